/*
 * Binds a list of LightStyle entries to numbered groups_item tiles, with the same type labels and
 * selection handling as the custom mode list. Selection is a per-position boolean array.
 * setSelectedPosition flips one slot. getView writes the slot into the entry's flag and chooses
 * the on or off background, so the entry flags only follow a toggle after the list is redrawn.
 */
package com.soldanix.wifi666.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.soldanix.bean.LightStyle;
import com.soldanix.wifi666.R;

import java.util.List;

public class ModeSetDefAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<LightStyle> lights;
    /**
     * One slot per list position, sized when the adapter is built, so positions added to the list
     * later have no slot here.
     */
    private boolean[] isCheck;

    public ModeSetDefAdapter(Context context, List<LightStyle> groups, boolean isRgb) {
        this.inflater = LayoutInflater.from(context);
        this.lights = groups;

        this.isCheck = new boolean[groups.size()];
        for (int i = 0; i < groups.size(); i++) {
            isCheck[i] = false;
        }
    }

    @Override
    public int getCount() {
        return lights.size();
    }

    @Override
    public Object getItem(int item) {
        return lights.get(item);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        // Inflation happens only for a fresh row; recycled rows bring their ViewHolder back
        // through the tag and keep the same two text views.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(R.layout.groups_item, null);
            viewHolder.typeView = (TextView) convertView.findViewById(R.id.group_typeview);
            viewHolder.numView = (TextView) convertView.findViewById(R.id.group_numview);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        LightStyle light = lights.get(position);

        // Because rows are recycled, both branches are needed: each bind resets the background and
        // the entry's flag, so an old row never keeps another entry's highlight.
        if (isCheck[position]) {
            light.setFlag(true);
            convertView.setBackgroundResource(R.drawable.groups_big_on);
        } else {
            light.setFlag(false);
            convertView.setBackgroundResource(R.drawable.groups_big_off);
        }
        String colorType = "";

        // Type values 1 to 4 map to the four labels, for example 1 gives "jump" and 3 gives
        // "Strobe"; other values show an empty string.
        if (2 == light.getType()) {
            colorType = "Gradual";
        }
        if (1 == light.getType()) {
            colorType = "jump";
        }

        if (3 == light.getType()) {
            colorType = "Strobe";
        }
        if (4 == light.getType()) {
            colorType = "Fadein dimming";
        }

        viewHolder.typeView.setTextSize(8);
        viewHolder.numView.setTextSize(20);
        viewHolder.typeView.setText(colorType);
        // The number is the position plus one, so the first tile reads "1".
        viewHolder.numView.setText(String.valueOf(position + 1));

        return convertView;
    }

    public void setSelectedPosition(int position) {

        // Flips the slot for one position and leaves every other slot alone, so selections add up
        // until each is toggled back.
        isCheck[position] = !isCheck[position];
    }

    class ViewHolder {
        TextView typeView;
        TextView numView;
    }
}
