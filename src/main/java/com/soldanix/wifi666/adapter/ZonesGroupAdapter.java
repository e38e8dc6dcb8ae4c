/*
 * Shows which zones belong to one Group. Every Zone becomes a numbered groups_item tile with its
 * type label, lit when the group contains it. The group is only read through containZone, so after
 * a caller changes membership the list must redraw for the tiles to follow. Zones that do not
 * exist show a blank, unlit tile even when the group holds them.
 */
package com.soldanix.wifi666.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldanix.bean.Group;
import com.soldanix.bean.Zone;
import com.soldanix.wifi666.R;

import java.util.List;

/**
 * 灯线组 --- 针对 组内添加灯线
 */
public class ZonesGroupAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<Zone> zones;
    /**
     * Last zone bound; getView sets it and reads it in the same call, and nothing else uses it.
     */
    private Zone zone;
    private Group group;

    public ZonesGroupAdapter(Context context, List<Zone> zones, Group group) {
        this.inflater = LayoutInflater.from(context);
        this.zones = zones;
        this.group = group;
    }

    @Override
    public int getCount() {
        return zones.size();
    }

    @Override
    public Object getItem(int item) {
        return zones.get(item);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.groups_item, null);
            viewHolder.typeView = (TextView) convertView.findViewById(R.id.group_typeview);
            viewHolder.numView = (TextView) convertView.findViewById(R.id.group_numview);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        String colorType = "";

        // Types 0 and 5 both show "RGBW", 1 to 4 show DIM, CT1, CT2 and RGB, and any other type
        // shows an empty label.
        if (0 == zones.get(position).getType()) {
            colorType = "RGBW";
        }
        if (1 == zones.get(position).getType()) {
            colorType = "DIM";
        }
        if (2 == zones.get(position).getType()) {

            colorType = "CT1";
        }
        if (3 == zones.get(position).getType()) {
            colorType = "CT2";
        }

        if (4 == zones.get(position).getType()) {

            colorType = "RGB";
        }
        if (5 == zones.get(position).getType()) {

            colorType = "RGBW";
        }
        viewHolder.typeView.setText(colorType);// 灯线模式
        // Sizes are set on every bind, so these tiles use 14 and 28 sp whatever the shared
        // groups_item layout sets.
        viewHolder.typeView.setTextSize(14);
        viewHolder.numView.setText(String.valueOf(position + 1));// 灯线名称 -
        // 默认为1,2,3,4
        viewHolder.numView.setTextSize(28);

        // 判断组内是否包含此灯线 --显示不同颜色
        zone = zones.get(position);
        // Membership sets the background first; the existence checks below can still switch it to
        // off.
        if (group.containZone(zone)) {
            convertView.setBackgroundResource(R.drawable.groups_big_on);
        } else {
            convertView.setBackgroundResource(R.drawable.groups_big_off);
        }

        // Both texts are shown or hidden with INVISIBLE, so a missing zone keeps its tile's size
        // but shows no number or label.
        if (zone.isExist()) {
            viewHolder.typeView.setVisibility(View.VISIBLE);
            viewHolder.numView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.typeView.setVisibility(View.INVISIBLE);
            viewHolder.numView.setVisibility(View.INVISIBLE);
        }

        // This reads back the visibility just set, so it is the same test as the zone not
        // existing: such a tile is always unlit, even when the group contains the zone.
        if(viewHolder.numView.getVisibility() == View.INVISIBLE){
            convertView.setBackgroundResource(R.drawable.groups_big_off);
        }


        return convertView;
    }

    class ViewHolder {
        TextView typeView;
        TextView numView;
    }

}
