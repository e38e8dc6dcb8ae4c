/*
 * Lets the user edit the zone groups of the controller whose mac the intent names, working
 * directly on that controller's shared LightData. selectGroup switches the current group and
 * rebuilds the grid adapter. The name field, the toggle and grid taps each write through to that
 * group at once. onBackPressed saves every group's name and then sends the whole zone and group
 * map to the controller's ip.
 */
package com.soldanix.wifi666;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.ToggleButton;

import com.soldanix.base.ui.BaseActivity;
import com.soldanix.bean.Group;
import com.soldanix.bean.Zone;
import com.soldanix.data.base.LightData;
import com.soldanix.data.base.Manager;
import com.soldanix.wifi666.adapter.ZonesGroupAdapter;

/**
 * Edits the three groups of one controller: pick a group, name it, tap zones to add or remove
 * them. The toggle tells whether the group is in use; it follows the group reaching two zones
 * and can be switched by hand. Back saves the names and sends the zone/group map.
 */
public class GroupActivity extends BaseActivity {
	/**
	 * Address the map is sent to on back; it is read from the intent once.
	 */
	private String ip;
	private LightData lightData;
	/**
	 * group and groupIndex must always name the same group: selectGroup sets both, and every
	 * listener writes through them.
	 */
	private Group group;
	private int groupIndex;
	private GridView grid;
	private EditText nameEdit;
	private ToggleButton usingToggle;
	private ZonesGroupAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_group);
		ip = getIntent().getStringExtra(MainActivity.IP);
		lightData = ((Wifi104Application) getApplication())
				.getLightData(getIntent().getStringExtra(MainActivity.DEVICE_MAC));

		grid = (GridView) findViewById(R.id.group_grid);
		nameEdit = (EditText) findViewById(R.id.group_editText);
		usingToggle = (ToggleButton) findViewById(R.id.group_toggle);
		// Runs before the listeners are attached, so filling the name field and toggle for group 0
		// writes nothing back into lightData.
		selectGroup(0);

		nameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Fires on each edit and also when selectGroup fills the field, writing the shown
				// name back; that is why selectGroup changes groupIndex before setText.
				lightData.setGroupName(groupIndex, s.toString());
			}
		});
		usingToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Also fires when code calls setChecked, so the automatic check in the grid
				// listener stores the using flag too.
				lightData.setGroupUsing(groupIndex, isChecked);
			}
		});
		((RadioGroup) findViewById(R.id.group_radioGroup))
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
						if (checkedId == R.id.group_radio_btn1) {
							selectGroup(0);
						} else if (checkedId == R.id.group_radio_btn2) {
							selectGroup(1);
						} else if (checkedId == R.id.group_radio_btn3) {
							selectGroup(2);
						}
					}
				});
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Zone zone = lightData.getZone(position);
				// Grid positions map one to one onto lightData's zones; a tap on a zone that does
				// not exist changes nothing.
				if (!zone.isExist()) {
					return;
				}
				if (group.containZone(zone)) {
					group.getZones().remove(zone);
				} else {
					group.addZone(zone);
				}
				// Recomputed on every tap, overriding any manual switch: adding a second zone
				// turns it on, and going from 2 zones to 1 turns it off.
				usingToggle.setChecked(group.size() >= 2);
				adapter.notifyDataSetChanged();
			}
		});
		findViewById(R.id.group_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
	}

	private void selectGroup(int index) {
		groupIndex = index;
		group = lightData.getGroup(index);
		nameEdit.setText(group.getName());
		usingToggle.setChecked(group.isUsing());
		// A new adapter for each group, since each one is built around a single group.
		adapter = new ZonesGroupAdapter(this, lightData.getZones(), group);
		grid.setAdapter(adapter);
	}

	@Override
	public void onBackPressed() {
		// Saves the name of every group, not only the edited one, before the map is sent.
		for (int i = 0; i < lightData.getGroups().size(); i++) {
			lightData.saveGroupName(i, lightData.getGroup(i).getName());
		}
		Manager.getInstance(this).setDeviceTypeGroup(lightData.getZones(), lightData.getGroups(), ip);
		// The caller gets RESULT_OK with an empty intent, so no data comes back.
		setResult(RESULT_OK, new Intent());
		finish();
	}
}
