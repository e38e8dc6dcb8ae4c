/*
 * Builds the zone settings list. Each Zone gets a zoneset_item row with an index, an editable
 * name, a type button and an on/off toggle. Names and type labels are saved to SharedPreferences
 * under keys built from deviceMac and the row position. Whether a zone is on is read from the
 * application's light data for that device, not from the list item. Taps and toggles are passed to
 * caller-set listeners by row position, and a toggle also redraws the whole list.
 */
package com.soldanix.wifi666.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.soldanix.bean.Group;
import com.soldanix.bean.Zone;
import com.soldanix.wifi666.R;
import com.soldanix.wifi666.Wifi104Application;

import java.util.List;

public class ZoneSetAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private List<Zone> zones;
    /**
     * Zone of the row bound most recently; getView reassigns it on each call, and the row's
     * listeners do not read it.
     */
    private Zone zone;
    private Context context;
    private String deviceMac;
    private Wifi104Application application;
    int zoneIndex;

    public ZoneSetAdapter(Context context, List<Zone> zones, String deviceMac,
                          Wifi104Application app) {
        this.inflater = LayoutInflater.from(context);
        this.zones = zones;
        this.context = context;
        this.deviceMac = deviceMac;
        this.application = app;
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

    /**
     * Holder of the row bound last, reassigned on every getView; the listeners find their row
     * through view tags, not through this field.
     */
    Holder holder = null;

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        zoneIndex = position;
        if (convertView == null) {
            holder = new Holder();
            convertView = inflater.inflate(R.layout.zoneset_item, null);
            holder.indexText = (TextView) convertView.findViewById(R.id.zoneItem_index);
            holder.nameText = (EditText) convertView.findViewById(R.id.zoneItem_name);
            holder.typeButton = (Button) convertView.findViewById(R.id.zoneItem_type);
            holder.toggleButton = (ToggleButton) convertView.findViewById(R.id.zoneItem_toggle);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        // Each button carries its row position as its tag; the shared click and toggle listeners
        // read it back to know which zone was touched.
        holder.toggleButton.setTag(position);
        holder.typeButton.setTag(position);
        // A reused row keeps its last listeners: they go before the row shows this zone, so
        // neither its name nor its toggle is reported for the zone it showed before.
        holder.toggleButton.setOnCheckedChangeListener(null);
        holder.nameText.removeTextChangedListener(holder.nameWatcher);
        zone = zones.get(position);
        holder.indexText.setText(String.valueOf(zone.getIndex() + 1));
        holder.nameText.setText(zone.getName());
        // The new watcher captures this row's position, so edits go to cacheData for the zone now
        // shown; setText above runs while no watcher is attached, so showing a name does not save
        // it.
        holder.nameText.addTextChangedListener(holder.nameWatcher = new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                cacheData(s.toString(), position);
            }
        });
        // One preferences file per device ("ZONE_TYPE_" plus deviceMac), holding one type label
        // per position under "ZONE_TYPE_" plus the position.
        SharedPreferences preferences = context.getSharedPreferences("ZONE_TYPE_" + deviceMac,
                Context.MODE_PRIVATE);
        if (zone.getType() == 1) {
            holder.typeButton.setText("DIM");
            zone.setType(1);
        } else if (zone.getType() == 2) {
            holder.typeButton.setText("CT1");
            zone.setType(2);
        } else if (zone.getType() == 3) {
            holder.typeButton.setText("CT2");
            zone.setType(3);
        } else if (zone.getType() == 4) {
            holder.typeButton.setText("RGB");
            zone.setType(4);
        } else if (zone.getType() == 5) {
            holder.typeButton.setText("RGBW");
            zone.setType(5);
        } else if (zone.getType() == 0) {
            // A type of 0 is restored from the saved label, defaulting to "RGBW": "CT2" gives type
            // 3, while no saved value or an unknown label gives type 5. The button shows the saved
            // text as it is.
            String type = preferences.getString("ZONE_TYPE_" + position, "RGBW");
            if ("DIM".equals(type)) {
                zone.setType(1);
            } else if ("CT1".equals(type)) {
                zone.setType(2);
            } else if ("CT2".equals(type)) {
                zone.setType(3);
            } else if ("RGB".equals(type)) {
                zone.setType(4);
            } else {
                zone.setType(5);
            }
            holder.typeButton.setText(type);
        }

        holder.typeButton.setOnClickListener(clickListener);
        // Existence comes from the application's light data for this device at this position, so
        // the toggle shows that state even if the list item says otherwise.
        boolean isExist = application.getLightData(deviceMac).getZone(position).isExist();
        // The first zone is always treated as on: its toggle is checked and cannot be tapped, and
        // its list item is marked as existing.
        if (position == 0) {
            isExist = true;
            zones.get(0).setExist(true);
            holder.toggleButton.setChecked(true);
            holder.toggleButton.setClickable(false);

        }
        if (isExist) {
            holder.toggleButton.setChecked(true);
            // The current label is saved each time an existing zone is drawn, so a zone that is
            // later turned off (type 0, label "NONE") gets its old type back when it is turned on,
            // e.g. a saved "DIM" restores type 1.
            preferences.edit().putString("ZONE_TYPE_" + position, holder.typeButton.getText().toString()).commit();
        } else {
            holder.toggleButton.setChecked(false);
            holder.typeButton.setText("NONE");
            zone.setType(0);
            // 灯线关闭 ，组的状态改为不可用
            for (Group g : application.getLightData(deviceMac).getGroups()) {
                // The zone that is off leaves every group; a group left with fewer than two zones
                // is no longer used.
                g.getZones().remove(zone);
                // This runs after the removal and for every group, including those that never held
                // the zone, so any group whose size is below 2 is marked as not in use.
                if (g.size() < 2) {
                    g.setUsing(false);
                }
            }
        }
        // Set after setChecked above, so binding a row does not fire the toggle callback.
        holder.toggleButton.setOnCheckedChangeListener(checkedChangeListener);

        return convertView;
    }

    // 点击设置灯线模式 事件监听
    private View.OnClickListener clickListener = new View.OnClickListener() {
        // The zone is looked up in the application's data by the button's tag. A zone of type 0
        // gets a toast and no callback; nothing happens at all while no type listener is set.
        public void onClick(View v) {
            if (onTypeClickListener != null) {
                Zone z = application.getLightData(deviceMac).getZone((Integer) v.getTag());
                if (z.getType() == 0) {
                    Toast.makeText(context, "Please open this zone", Toast.LENGTH_SHORT).show();
                } else {
                    onTypeClickListener.onTypeClick((Integer) v.getTag());
                }
            }
        }
    };

    // 灯线开关监听事件
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        // After the callback the whole list is redrawn, and getView sets each toggle from the
        // application's data. A toggle therefore stays in its new state only if the listener has
        // updated that data.
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (onToggleChangedListener != null) {
                onToggleChangedListener.onToggleChanged((Integer) buttonView.getTag(), isChecked);
            }
            notifyDataSetChanged();
        }
    };

    // 保存灯线名称
    private void cacheData(String str, int position) {
        // Names go to a separate preferences file, "ZONE_" plus deviceMac, under "ZONE_NAME_" plus
        // the position. commit writes synchronously on each text change, and the list item's name
        // is updated to match.
        SharedPreferences preferences = context.getSharedPreferences("ZONE_" + deviceMac,
                Context.MODE_PRIVATE);
        preferences.edit().putString("ZONE_NAME_" + position, str).commit();
        zones.get(position).setName(str);
    }

    private class Holder {
        TextView indexText;
        EditText nameText;
        Button typeButton;
        ToggleButton toggleButton;
        TextWatcher nameWatcher;
    }

    public interface OnToggleChangedListener {
        void onToggleChanged(int index, boolean isChecked);
    }

    public interface OnTypeClickListener {
        void onTypeClick(int index);
    }

    /**
     * Only one listener is kept; a new call replaces it, and null turns off the type callback.
     */
    public void setOnTypeClickListener(OnTypeClickListener listener) {
        onTypeClickListener = listener;
    }

    /**
     * Replaces any earlier toggle listener; with none set, a toggle still redraws the list.
     */
    public void setOnToggleChangedListener(OnToggleChangedListener listener) {
        onToggleChangedListener = listener;
    }

    private OnTypeClickListener onTypeClickListener;
    private OnToggleChangedListener onToggleChangedListener;

    /**
     * Returns the adapter's own list, including names and types changed while rows were drawn or
     * edited.
     */
    public List<Zone> getZones() {
        return zones;
    }
}
