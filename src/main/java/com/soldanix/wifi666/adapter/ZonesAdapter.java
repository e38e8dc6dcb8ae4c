/*
 * Draws each Zone as a numbered group_singlezone tile showing its type label. The tile's
 * background and text colour come first from whether the zone exists and then from its status. The
 * list is only read here, and getZones returns the same list object.
 */
package com.soldanix.wifi666.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldanix.bean.Zone;
import com.soldanix.wifi666.R;

import java.util.List;

/**
 * 灯线组
 */
public class ZonesAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Zone> zones;

    public ZonesAdapter(Context context, List<Zone> zones) {
        this.inflater = LayoutInflater.from(context);
        this.zones = zones;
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
            convertView = inflater.inflate(R.layout.group_singlezone, null);
            viewHolder.typeView = (TextView) convertView.findViewById(R.id.typeview);
            viewHolder.numView = (TextView) convertView.findViewById(R.id.numview);
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Numbers come from the position, not from the zone, so the first tile reads "1" whatever
        // the zone's own index is.
        Zone zone = zones.get(position);

        String colorType = "";
        // Types 0 and 5 both show "RGBW", and 1 to 4 give DIM, CT1, CT2 and RGB; any other value
        // leaves the label empty.
        if (zone.getType() == 0) {
            colorType = "RGBW";
        }
        if (1 == zone.getType()) {
            colorType = "DIM";
        }
        if (2 == zone.getType()) {

            colorType = "CT1";
        }
        if (3 == zone.getType()) {
            colorType = "CT2";
        }

        if (4 == zone.getType()) {

            colorType = "RGB";
        }
        if (5 == zone.getType()) {
            colorType = "RGBW";
        }
        viewHolder.typeView.setText(colorType);// 灯线模式
        viewHolder.numView.setText(String.valueOf(position + 1));// 灯线名称 --默认为1,2,3,4

        // A zone that does not exist gets the off background with transparent text, so its label
        // and number are hidden whatever its status is.
        if (!zone.isExist()) {
            convertView.setBackgroundResource(R.drawable.group_big_off);
            viewHolder.typeView.setTextColor(Color.TRANSPARENT);
            viewHolder.numView.setTextColor(Color.TRANSPARENT);
        } else {
            // Status picks the look. 2 looks like a missing zone. 3 is white and 1 gray on the off
            // background. 0 is white and 4 gray on the on background. Any other status sets
            // neither background nor colour in this call.
            if (2 == zone.getStatus()) {
                convertView.setBackgroundResource(R.drawable.group_big_off);
                viewHolder.typeView.setTextColor(Color.TRANSPARENT);
                viewHolder.numView.setTextColor(Color.TRANSPARENT);
            } else if (3 == zone.getStatus()) {
                convertView.setBackgroundResource(R.drawable.group_big_off);
                viewHolder.typeView.setTextColor(Color.WHITE);
                viewHolder.numView.setTextColor(Color.WHITE);
            } else if (1 == zone.getStatus()) {
                convertView.setBackgroundResource(R.drawable.group_big_off);
                viewHolder.typeView.setTextColor(Color.GRAY);
                viewHolder.numView.setTextColor(Color.GRAY);

            } else if (0 == zone.getStatus()) {
                convertView.setBackgroundResource(R.drawable.group_big_on);
                viewHolder.typeView.setTextColor(Color.WHITE);
                viewHolder.numView.setTextColor(Color.WHITE);

            } else if (4 == zone.getStatus()) {
                convertView.setBackgroundResource(R.drawable.group_big_on);
                viewHolder.typeView.setTextColor(Color.GRAY);
                viewHolder.numView.setTextColor(Color.GRAY);
            }
        }
        return convertView;
    }

    class ViewHolder {
        TextView typeView;
        TextView numView;
    }

    /**
     * Hands back the list passed to the constructor, not a copy.
     */
    public List<Zone> getZones() {
        return zones;
    }
}
