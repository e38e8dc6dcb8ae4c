/*
 * Drives one lighting device's control screen, keyed by the MAC and IP passed in the launching
 * intent: a grid of zones, three group toggles, a master switch and a body area holding a colour
 * plate chosen by zone type. The grid, switch and group handlers rewrite the integer status of the
 * Zone objects held in the application's light data. Except for programmatic grid clicks, they
 * then call sendZoneOpenCmd, which turns those statuses into an index list for the device. Group
 * button text turns gray when every zone of that group is at status 1 or 4. groupFlag and
 * resumeIndex record the last selection, so onResume can rebuild it after the group, mode or scene
 * screens return.
 */
package com.soldanix.wifi666;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.soldanix.base.ui.BaseActivity;
import com.soldanix.bean.Group;
import com.soldanix.bean.Zone;
import com.soldanix.data.base.Manager;
import com.soldanix.wifi666.adapter.ZonesAdapter;
import com.soldanix.wifi666.view.CT1Plate1;
import com.soldanix.wifi666.view.CT2Plate1;
import com.soldanix.wifi666.view.DIMPlate;
import com.soldanix.wifi666.view.RGBPlate;
import com.soldanix.wifi666.view.RGBWPlate;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MainActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Static, so it is shared by every instance; setColorPlate sets it true for type 4 and false
	 * for type 5, and it is read when the mode screen is launched and when its result arrives.
	 */
	public static Boolean isRgb;
	private LinearLayout body;
	private GridView zonesGridView;
	private ZonesAdapter zonesAdapter;
	/**
	 * 0 after a single zone was picked in the grid, 1 to 3 after the matching group button was
	 * chosen; onResume branches on it.
	 */
	private int groupFlag = 0;
	/**
	 * Grid position clicked by the delayed handler message posted in onCreate.
	 */
	private int performIndex = 0;
	/**
	 * Last grid position clicked; restored by onCreate and onResume and sent to the mode and scene
	 * screens.
	 */
	private int resumeIndex = 0;
	/**
	 * Result extra read from the mode screen; it is applied to the RGBW plate's second bar.
	 */
	static final String MODE_WHITE = "mode_white";
	public static final String MODE_ISRGB = "mode_rgb";
	public static final String MODE_INDEX = "mode_index";
	public static final String MODE_CODE = "mode_code";
	public static final String IP = "ip";
	public static final String DEVICE_MAC = "device_mac";
	/**
	 * Plates receive this array when they are built; handlers later assign a fresh array rather
	 * than editing it, so a built plate keeps the indices it was given.
	 */
	private int[] zoneIndex;
	private String ip;
	private String deviceMac;
	public boolean isFirstCome = true;
	/**
	 * Static flag for the double-back exit; a timer clears it 2 s after the first press.
	 */
	private static Boolean isExit = false;

	private List<Group> groups;
	private ToggleButton zoneGroup1;
	private ToggleButton zoneGroup2;
	private ToggleButton zoneGroup3;
	private ToggleButton zoneGroup4;
	private List<Zone> allZones;
	/**
	 * Copies of zone statuses taken when the master switch is turned on and restored when it is
	 * turned off; it is also handed to every plate.
	 */
	private List<Zone> tempZones;
	private Button modeBtn;
	/**
	 * Zones whose indices are sent to the mode screen as MODE_CODE.
	 */
	private List<Zone> modeZones;
	private ToggleButton mainSwitch;
	private TextView nameText;

	private Wifi104Application application;

	private static final int REQ_MODE = 0x6f;
	private static final int RESEND_COD = 0x64;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Starts as a one-element array holding 0 until a zone or group is chosen.
		zoneIndex = new int[1];
		modeZones = new ArrayList<>();
		Intent intent = this.getIntent();
		deviceMac = intent.getStringExtra(DEVICE_MAC);
		ip = intent.getStringExtra(IP);
		initViews();
		// After 500 ms the handler clicks performIndex and clears isFirstCome, so only plates
		// built before then receive isFirstCome as true.
		handler.sendMessageDelayed(handler.obtainMessage(), 500);
		// A null view marks the click as programmatic, so the zone handler rebuilds the plate but
		// sends no command.
		zonesGridView.performItemClick(null, resumeIndex, 0);
	}

	/**
	 * Created on the main thread, so it handles messages on the main looper; only the single
	 * delayed message from onCreate is posted to it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			zonesGridView.performItemClick(null, performIndex, 0);
			isFirstCome = false;

		};
	};

	private void initViews() {
		body = (LinearLayout) findViewById(R.id.body);
		zonesGridView = (GridView) findViewById(R.id.grid_zones);
		application = (Wifi104Application) getApplication();
		// allZones and the adapter list both come from getZones() for this MAC, and handlers mix
		// both with getZone(i) lookups.
		allZones = application.getLightData(deviceMac).getZones();
		tempZones = new ArrayList<>();

		nameText = (TextView) findViewById(R.id.zoneBoard_name);

		zonesAdapter = new ZonesAdapter(this, application.getLightData(deviceMac).getZones());
		zonesGridView.setAdapter(zonesAdapter);
		zonesGridView.setOnItemClickListener(zoneItemClickListener);
		zonesGridView.setOnItemLongClickListener(itemLongClickListener);

		zoneGroup1 = (ToggleButton) findViewById(R.id.zone_group1);
		zoneGroup2 = (ToggleButton) findViewById(R.id.zone_group2);
		zoneGroup3 = (ToggleButton) findViewById(R.id.zone_group3);
		zoneGroup4 = (ToggleButton) findViewById(R.id.zone_group4);
		// zoneGroup4 gets no listeners; setColorPlate only uses it as the view handed to a plate.
		zoneGroup1.setOnLongClickListener(groupLongClickListener);
		zoneGroup2.setOnLongClickListener(groupLongClickListener);
		zoneGroup3.setOnLongClickListener(groupLongClickListener);

		zoneGroup1.setOnCheckedChangeListener(groupChangeListener);
		zoneGroup2.setOnCheckedChangeListener(groupChangeListener);
		zoneGroup3.setOnCheckedChangeListener(groupChangeListener);
		findViewById(R.id.main_list).setOnClickListener(this);
		findViewById(R.id.main_group).setOnClickListener(this);
		findViewById(R.id.main_scene).setOnClickListener(this);
		modeBtn = (Button) findViewById(R.id.main_mode);
		modeBtn.setOnClickListener(this);
		mainSwitch = (ToggleButton) findViewById(R.id.main_switch);
		mainSwitch.setOnCheckedChangeListener(zoneSwitchListener);

	}

	private CompoundButton.OnCheckedChangeListener zoneSwitchListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Turning on copies the adapter's zones first, so the previous statuses can be
			// restored on turning off.
			if (isChecked) {
				tempZones.clear();
				for (Zone zone : zonesAdapter.getZones()) {
					tempZones.add(zone.copy());
				}
				List<Zone> zones = allZones;
				// Every zone ends at status 1 or 4, for example [0,3,2] becomes [4,1,1], so
				// sendZoneOpenCmd below finds no index to send.
				for (Zone zone : zones) {
					if (zone.getStatus() == 0) {
						zone.setStatus(4);
					} else if (zone.getStatus() == 4) {
						zone.setStatus(4);
					} else {
						zone.setStatus(1);
					}

				}
				zoneGroup1.setTextColor(Color.GRAY);
				zoneGroup2.setTextColor(Color.GRAY);
				zoneGroup3.setTextColor(Color.GRAY);

			} else {
				// Restores each status by position from the snapshot; this is skipped when
				// tempZones is empty, which is the case after a grid click has cleared it.
				int size = application.getLightData(deviceMac).getZones().size();
				for (int position = 0; position < size; position++) {
					Zone zone = application.getLightData(deviceMac).getZone(position);
					if (tempZones.size() != 0) {
						zone.setStatus(tempZones.get(position).getStatus());
					}

				}
				zoneGroup1.setTextColor(Color.WHITE);
				zoneGroup2.setTextColor(Color.WHITE);
				zoneGroup3.setTextColor(Color.WHITE);
			}
			// For groups 0 to 2, text turns gray when the count of contained zones at status 1 or
			// 4 equals g.size(); otherwise it turns white.
			for (int i = 0; i < 3; i++) {
				Group g = application.getLightData(deviceMac).getGroup(i);
				List<Zone> zones = g.getZones();
				int selectCount = 0;
				for (Zone z : zones) {
					if (g.containZone(z)) {
						if (z.getStatus() == 4 || z.getStatus() == 1) {
							selectCount++;
						}
					}
				}
				if (selectCount == g.size()) {
					if (i == 0) {
						zoneGroup1.setTextColor(Color.GRAY);
					} else if (i == 1) {
						zoneGroup2.setTextColor(Color.GRAY);
					} else if (i == 2) {
						zoneGroup3.setTextColor(Color.GRAY);
					}
				} else {
					if (i == 0) {
						zoneGroup1.setTextColor(Color.WHITE);
					} else if (i == 1) {
						zoneGroup2.setTextColor(Color.WHITE);
					} else if (i == 2) {
						zoneGroup3.setTextColor(Color.WHITE);
					}
				}
			}

			// Clears the saved selection string in the private MODE_SELECT preferences; commit
			// writes it synchronously before the command is sent.
			SharedPreferences sp = getSharedPreferences("MODE_SELECT", Context.MODE_PRIVATE);
			sp.edit().putString("MODE_SELECT", null).commit();
			zonesAdapter.notifyDataSetChanged();
			sendZoneOpenCmd(application.getLightData(deviceMac).getZones());
		}
	};

	private AdapterView.OnItemClickListener zoneItemClickListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Clearing tempZones before unchecking makes the switch listener, which fires inside
			// setChecked, skip its restore step.
			if (mainSwitch.isChecked()) {
				tempZones.clear();
				mainSwitch.setChecked(false);
			}
			groupFlag = 0;
			zoneIndex = new int[1];
			zoneIndex[0] = position;
			resumeIndex = position;
			modeZones.clear();
			modeZones.add(allZones.get(position));
			Zone z = application.getLightData(deviceMac).getZone(position);
			if (z.isExist()) {
				// Status 4 first drops to 1. With a real tap, the tapped zone becomes 0 and other
				// zones at 0 become 3; for example [0,1,4] tapped at position 2 gives [3,1,0].
				// With a null view and a tapped zone at status 1 or 4, that zone is set to 4
				// instead.
				for (int i = 0; i < allZones.size(); i++) {
					Zone zone = application.getLightData(deviceMac).getZone(i);
					if (zone.getStatus() == 4) {
						zone.setStatus(1);
					}
					if (view == null && (allZones.get(position).getStatus() == 1
							|| allZones.get(position).getStatus() == 4)) {
						allZones.get(position).setStatus(4);
					} else if (i == position) {
						zone.setStatus(0);
					} else if (zone.getStatus() == 0) {
						zone.setStatus(3);
					} else if (zone.getStatus() == 4) {
						zone.setStatus(3);
					}
				}

				// Only whitens groups that have a contained zone at status 0 or 3; the colours of
				// other groups are left as they were.
				for (int i = 0; i < 3; i++) {
					Group g = application.getLightData(deviceMac).getGroup(i);
					List<Zone> zones = g.getZones();

					for (Zone zone : zones) {
						if (g.containZone(zone)) {
							if (zone.getStatus() == 3 || zone.getStatus() == 0) {
								if (i == 0) {
									zoneGroup1.setTextColor(getResources().getColor(R.color.white));
								} else if (i == 1) {
									zoneGroup2.setTextColor(getResources().getColor(R.color.white));
								} else if (i == 2) {
									zoneGroup3.setTextColor(getResources().getColor(R.color.white));
								}
							}
						}
					}
				}

				zonesAdapter.notifyDataSetChanged();

				nameText.setText(z.getName());
				// Always builds the plate with group slot 4, so the plate receives zoneGroup4 as
				// its view.
				initColorPlate(position, z.getType());
				// Programmatic clicks from onCreate, the handler and onResume pass a null view and
				// so do not send a command.
				if (view != null) {
					sendZoneOpenCmd(allZones);
				}
				zoneGroup1.setClickable(true);
				zoneGroup2.setClickable(true);
				zoneGroup3.setClickable(true);
				zoneGroup1.setChecked(false);
				zoneGroup2.setChecked(false);
				zoneGroup3.setChecked(false);
				zoneGroup1.setBackgroundResource(R.drawable.group_big_off);
				zoneGroup2.setBackgroundResource(R.drawable.group_big_off);
				zoneGroup3.setBackgroundResource(R.drawable.group_big_off);
				SharedPreferences sp = getSharedPreferences("MODE_SELECT", Context.MODE_PRIVATE);
				sp.edit().putString("MODE_SELECT", null).commit();
			}
		}
	};

	private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
			// A long press on a zone that belongs to the currently checked group is consumed
			// without any change.
			zoneIndex = new int[1];
			zoneIndex[0] = position;
			Zone zone = application.getLightData(deviceMac).getZone(position);
			if (zone.isExist()) {
				int index = -1;
				if (zoneGroup1.isChecked()) {
					index = 0;
				} else if (zoneGroup2.isChecked()) {
					index = 1;
				} else if (zoneGroup3.isChecked()) {
					index = 2;
				}
				if (index >= 0 && application.getLightData(deviceMac).getGroup(index).containZone(zone)) {
					return true;
				}
				int size = allZones.size();
				for (int i = 0; i < size; i++) {
					// Only the pressed zone changes: 0 becomes 4, 4 disables the pressed grid
					// cell, and any other status becomes 1.
					if (i == position) {
						if (allZones.get(i).getStatus() == 0) {
							allZones.get(i).setStatus(4);
						} else if (allZones.get(i).getStatus() == 4) {
							v.setClickable(false);
							continue;
						} else {
							allZones.get(i).setStatus(1);
						}
					}
				}
				// Uses the groups field, which is loaded in onResume; unlike the other refreshes,
				// this one only grays groups and never whitens them.
				for (int i = 0; i < 3; i++) {
					Group g = groups.get(i);
					List<Zone> zones = g.getZones();
					int selectCount = 0;
					for (Zone z : zones) {
						if (g.containZone(z)) {
							if (z.getStatus() == 4 || z.getStatus() == 1) {
								selectCount++;
							}
						}
					}
					if (selectCount == g.size()) {
						if (i == 0) {
							zoneGroup1.setTextColor(Color.GRAY);
						} else if (i == 1) {
							zoneGroup2.setTextColor(Color.GRAY);
						} else if (i == 2) {
							zoneGroup3.setTextColor(Color.GRAY);
						}
					}
				}
				sendZoneOpenCmd(application.getLightData(deviceMac).getZones());
				zonesAdapter.notifyDataSetChanged();
				SharedPreferences sp = getSharedPreferences("MODE_SELECT", Context.MODE_PRIVATE);
				sp.edit().putString("MODE_SELECT", null).commit();
			}
			return true;
		}
	};

	private CompoundButton.OnCheckedChangeListener groupChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			int index = 0;
			// Only the checked transition selects a group; unchecking skips to the colour refresh
			// and command send below.
			if (isChecked) {
				if (buttonView == zoneGroup1) {
					index = 0;
					zoneGroup1.setChecked(true);
					zoneGroup2.setChecked(false);
					zoneGroup3.setChecked(false);
					zoneGroup1.setTextColor(Color.WHITE);
					zoneGroup1.setBackgroundResource(R.drawable.group_big_on);
					zoneGroup2.setBackgroundResource(R.drawable.group_big_off);
					zoneGroup3.setBackgroundResource(R.drawable.group_big_off);
					// Unchecking the tapped button re-enters this listener with isChecked false,
					// which runs the refresh and send before this call continues. The button is
					// left unchecked, so its on background, not its checked state, marks the
					// chosen group.
					buttonView.setChecked(false);
					groupFlag = 1;
				} else if (buttonView == zoneGroup2) {
					index = 1;
					zoneGroup2.setChecked(true);
					zoneGroup1.setChecked(false);
					zoneGroup3.setChecked(false);
					zoneGroup2.setTextColor(Color.WHITE);
					zoneGroup1.setBackgroundResource(R.drawable.group_big_off);
					zoneGroup2.setBackgroundResource(R.drawable.group_big_on);
					zoneGroup3.setBackgroundResource(R.drawable.group_big_off);
					buttonView.setChecked(false);
					groupFlag = 2;
				} else if (buttonView == zoneGroup3) {
					index = 2;
					zoneGroup3.setChecked(true);
					zoneGroup2.setChecked(false);
					zoneGroup1.setChecked(false);
					zoneGroup3.setTextColor(Color.WHITE);
					zoneGroup1.setBackgroundResource(R.drawable.group_big_off);
					zoneGroup2.setBackgroundResource(R.drawable.group_big_off);
					zoneGroup3.setBackgroundResource(R.drawable.group_big_on);
					buttonView.setChecked(false);
					groupFlag = 3;
				}

				// Group zones become 0, while other zones go from 0 to 3 and from 4 to 1. For
				// example, a group of zones 1 and 2 with statuses [0,4,3,1] gives [3,0,0,1].
				Group g = groups.get(index);
				List<Zone> zones = application.getLightData(deviceMac).getZones();
				for (Zone zone : zones) {
					if (g.containZone(zone)) {
						zone.setStatus(0);
					} else {
						if (zone.getStatus() == 0) {
							zone.setStatus(3);
							continue;
						}
						if (zone.getStatus() == 4) {
							zone.setStatus(1);
							continue;
						}

					}

				}
				zones = g.getZones();
				// The plate built below receives the device indices of the group's zones.
				zoneIndex = new int[zones.size()];
				for (int i = 0; i < zones.size(); i++) {
					zoneIndex[i] = zones.get(i).getIndex();
				}
				
				String gName=g.getName();
				if(gName==null || "".equals(gName)){
					// A blank group name falls back to a 1-based label, such as "Group2" for the
					// second button.
					gName ="Group"+groupFlag;
				}
				nameText.setText(gName);

				// The new adapter is in place before setColorPlate runs, so the new plate gets it;
				// an empty group rebuilds no plate.
				zonesAdapter = new ZonesAdapter(MainActivity.this,
						application.getLightData(deviceMac).getZones());
				zonesGridView.setAdapter(zonesAdapter);
				if (zones.size() > 0) {
					setColorPlate(zones.get(0).getType(), index);
				}

				modeZones.clear();
				// The mode screen receives the group zones now at status 0.
				for (int i = 0; i < zones.size(); i++) {
					if (zones.get(i).getStatus() == 0) {
						modeZones.add(zones.get(i));
					}

				}

			}
			for (int i = 0; i < 3; i++) {
				Group g = application.getLightData(deviceMac).getGroup(i);
				List<Zone> zones = g.getZones();
				int selectCount = 0;
				for (Zone z : zones) {
					if (g.containZone(z)) {
						if (z.getStatus() == 4 || z.getStatus() == 1) {
							selectCount++;
						}
					}
				}
				if (selectCount == g.size()) {
					if (i == 0) {
						zoneGroup1.setTextColor(Color.GRAY);
					} else if (i == 1) {
						zoneGroup2.setTextColor(Color.GRAY);
					} else if (i == 2) {
						zoneGroup3.setTextColor(Color.GRAY);
					}
				} else {
					if (i == 0) {
						zoneGroup1.setTextColor(Color.WHITE);
					} else if (i == 1) {
						zoneGroup2.setTextColor(Color.WHITE);
					} else if (i == 2) {
						zoneGroup3.setTextColor(Color.WHITE);
					}
				}
			}

			SharedPreferences sp = getSharedPreferences("MODE_SELECT", Context.MODE_PRIVATE);
			sp.edit().putString("MODE_SELECT", null).commit();
			sendZoneOpenCmd(application.getLightData(deviceMac).getZones());
			zonesAdapter.notifyDataSetChanged();
		}
	};

	private View.OnLongClickListener groupLongClickListener = new View.OnLongClickListener() {

		@Override
		public boolean onLongClick(View v) {
			// Long-pressing a group grays its text; its zones go from 3 to 1 and from 0 to 4, and
			// groupFlag is not changed.
			int groudId = 0;
			if (v == zoneGroup1) {
				groudId = 0;
				zoneGroup1.setTextColor(Color.GRAY);
			} else if (v == zoneGroup2) {
				groudId = 1;
				zoneGroup2.setTextColor(Color.GRAY);
			} else if (v == zoneGroup3) {
				groudId = 2;
				zoneGroup3.setTextColor(Color.GRAY);
			}

			Group g = groups.get(groudId);
			List<Zone> zones = g.getZones();
			for (Zone zone : zones) {
				if (g.containZone(zone)) {
					if (zone.getStatus() == 3) {
						zone.setStatus(1);
						continue;
					}
					if (zone.getStatus() == 0) {
						zone.setStatus(4);
						continue;
					}

				}

			}
			SharedPreferences sp = getSharedPreferences("MODE_SELECT", Context.MODE_PRIVATE);
			sp.edit().putString("MODE_SELECT", null).commit();
			sendZoneOpenCmd(application.getLightData(deviceMac).getZones());
			zonesAdapter.notifyDataSetChanged();
			return true;
		}
	};

	/**
	 * Passing false disables the mode button and sets its selected state.
	 */
	private void modeStatus(boolean isEnable) {
		if (!isEnable) {
			modeBtn.setClickable(false);
			modeBtn.setSelected(true);

		} else {
			modeBtn.setClickable(true);
			modeBtn.setSelected(false);

		}
	}

	private void initColorPlate(int index, int type) {
		setColorPlate(type, 4);
	}

	/**
	 * The groupFlag parameter shadows the field: 0 to 2 pick zoneGroup1 to 3, and any other value
	 * picks zoneGroup4. Types 4 and 5 also set isRgb and enable the mode button, types 1 to 3
	 * disable it, and any other type leaves the body unchanged.
	 */
	private void setColorPlate(int type, int groupFlag) {
		ToggleButton view = null;
		if (groupFlag == 0) {
			view = zoneGroup1;
		} else if (groupFlag == 1) {
			view = zoneGroup2;
		} else if (groupFlag == 2) {
			view = zoneGroup3;
		} else {
			view = zoneGroup4;
		}
		switch (type) {
		case 4: {
			View contentView = RGBPlate.getContentView(MainActivity.this, zoneIndex, ip, zonesAdapter, view,
					mainSwitch, tempZones,isFirstCome);
			body.removeAllViews();
			body.addView(contentView);
			isRgb = true;
			modeStatus(true);
		}
			break;
		case 5: {
			View contentView = RGBWPlate.getContentView(MainActivity.this, zoneIndex, ip, zonesAdapter, view,
					mainSwitch, tempZones,isFirstCome);
			body.removeAllViews();
			body.addView(contentView);
			isRgb = false;
			modeStatus(true);
		}
			break;
		case 1: {
			View contentView = DIMPlate.getContentView(MainActivity.this, zoneIndex, ip, zonesAdapter, view, mainSwitch,
					tempZones,isFirstCome);
			body.removeAllViews();
			body.addView(contentView);

			modeStatus(false);
		}
			break;
		case 2: {
			View contentView = CT1Plate1.getContentView(MainActivity.this, zoneIndex, ip, zonesAdapter, view, mainSwitch,
					tempZones,isFirstCome);
			body.removeAllViews();
			body.addView(contentView);

			modeStatus(false);
		}
			break;
		case 3: {
			View contentView = CT2Plate1.getContentView(MainActivity.this, zoneIndex, ip, zonesAdapter, view, mainSwitch,
					tempZones,isFirstCome);
			body.removeAllViews();
			body.addView(contentView);

			modeStatus(false);
		}
			break;

		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		Intent i = null;
		switch (v.getId()) {
		case R.id.main_list:
			i = new Intent();
			// Returns RESULT_OK with an empty intent to the caller and closes this screen.
			setResult(RESULT_OK, i);

			finish();
			break;
		case R.id.main_group:
			sendZoneOpenCmd(application.getLightData(deviceMac).getZones());
			i = new Intent(this, GroupActivity.class);
			i.putExtra(IP, ip);
			i.putExtra(DEVICE_MAC, deviceMac);
			// RESEND_COD makes onActivityResult send the zone command again on an OK result.
			startActivityForResult(i, RESEND_COD);
			break;
		case R.id.main_mode: {

			int[] zones = new int[modeZones.size()];
			// Uses getIndex() as a position in allZones, so a zone's index must equal its list
			// position. A zone at status 4 ends at 0, so the command then includes it.
			for (int m = 0; m < modeZones.size(); m++) {
				zones[m] = modeZones.get(m).getIndex();
				if (allZones.get(zones[m]).getStatus() == 4) {
					allZones.get(zones[m]).setStatus(3);
					allZones.get(zones[m]).setStatus(0);
				}
			}
			sendZoneOpenCmd(application.getLightData(deviceMac).getZones());
			i = new Intent(this, ModeActivity.class);
			i.putExtra(IP, ip);
			i.putExtra(MODE_ISRGB, isRgb);
			i.putExtra(MODE_INDEX, resumeIndex);
			i.putExtra(MODE_CODE, zones);
			startActivityForResult(i, REQ_MODE);
		}

			break;
		case R.id.main_scene:
			sendZoneOpenCmd(application.getLightData(deviceMac).getZones());
			i = new Intent(this, SceneActivity.class);
			i.putExtra(DEVICE_MAC, deviceMac);
			i.putExtra(IP, ip);
			i.putExtra("zoneIndex", resumeIndex);
			// Started without a request code, so the scene screen returns no result here.
			startActivity(i);
			break;

		default:
			break;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		// Groups are reloaded on each resume, since the group screen may have changed them; the
		// long-click handlers rely on this field.
		groups = application.getLightData(deviceMac).getGroups();
		Group group = null;
		// In single-zone mode the last zone comes back as selected: 1 or 4 becomes 4, and 3 or 0
		// becomes 0.
		if (groupFlag == 0) {
			Zone zone = allZones.get(resumeIndex);
			if (zone.getStatus() == 1 || zone.getStatus() == 4) {
				zone.setStatus(4);
			} else if (zone.getStatus() == 3 || zone.getStatus() == 0) {
				zone.setStatus(0);
			}
		}
		if (groupFlag > 0) {
			if (groupFlag - 1 < groups.size()) {
				group = groups.get(groupFlag - 1);
			} else {
				group = null;
			}

		}
		// In group mode only status 0 changes, to 3; the loop below returns the active group's
		// zones from 3 to 0.
		if (groupFlag != 0) {
			for (int i = 0; i < allZones.size(); i++) {
				if (allZones.get(i).getStatus() == 3) {
					allZones.get(i).setStatus(3);
				} else if (allZones.get(i).getStatus() == 4) {
					allZones.get(i).setStatus(4);
				} else if (allZones.get(i).getStatus() == 0) {
					allZones.get(i).setStatus(3);
				}

			}

		}
		for (int i = 0; i < 3; i++) {
			Group g = groups.get(i);
			// Groups with fewer than two zones are marked unused, which hides their button below.
			if (g.getZones().size() < 2) {
				g.setUsing(false);
			} else {
				for (int j = 0; j < g.getZones().size(); j++) {
					Zone z = g.getZones().get(j);
					if (!g.containZone(z)) {
						continue;
					}
					ToggleButton btn = null;
					if (i == 0) {
						btn = zoneGroup1;
					} else if (i == 1) {
						btn = zoneGroup2;
					} else if (i == 2) {
						btn = zoneGroup3;
					}
					if (btn != null) {
						if (groupFlag == i + 1) {
							if (g.getZones().get(j).getIndex() == z.getIndex()) {
								if (z.getStatus() == 1) {
									z.setStatus(1);
								} else if (z.getStatus() == 3) {
									z.setStatus(0);
								}
								btn.setTextColor(getResources().getColor(R.color.white));
							}
						}
					}
				}
			}
		}
		// Same gray or white rule as in the toggle handlers; the loops here assume at least three
		// groups exist.
		for (int g_i = 0; g_i < 3; g_i++) {
			Group g = groups.get(g_i);
			List<Zone> zones = g.getZones();
			int selectCount = 0;
			for (Zone z : zones) {
				if (g.containZone(z)) {
					if (z.getStatus() == 4 || z.getStatus() == 1) {
						selectCount++;
					}
				}
			}
			if (selectCount == g.size()) {
				if (g_i == 0) {
					zoneGroup1.setTextColor(Color.GRAY);
				} else if (g_i == 1) {
					zoneGroup2.setTextColor(Color.GRAY);
				} else if (g_i == 2) {
					zoneGroup3.setTextColor(Color.GRAY);
				}
			} else {
				if (g_i == 0) {
					zoneGroup1.setTextColor(Color.WHITE);
				} else if (g_i == 1) {
					zoneGroup2.setTextColor(Color.WHITE);
				} else if (g_i == 2) {
					zoneGroup3.setTextColor(Color.WHITE);
				}
			}
		}
		if (groupFlag > 0) {
			String name = group == null ? null : group.getName();
			if (name == null || "".equals(name)) {
				name = "Group" + groupFlag;
			}
			nameText.setText(name);
		}
		if (groups.get(0).isUsing()) {
			zoneGroup1.setVisibility(View.VISIBLE);
		} else {
			zoneGroup1.setVisibility(View.GONE);
			// If the active group has been hidden, the screen falls back to a programmatic click
			// on grid position 0.
			if (groupFlag == 1) {
				zonesGridView.performItemClick(null, 0, 0);
			}
		}
		if (groups.get(1).isUsing()) {
			zoneGroup2.setVisibility(View.VISIBLE);
		} else {
			zoneGroup2.setVisibility(View.GONE);
			if (groupFlag == 2) {
				zonesGridView.performItemClick(null, 0, 0);
			}
		}
		if (groups.get(2).isUsing()) {
			zoneGroup3.setVisibility(View.VISIBLE);
		} else {
			zoneGroup3.setVisibility(View.GONE);
			if (groupFlag == 3) {
				zonesGridView.performItemClick(null, 0, 0);
			}
		}

		zonesAdapter.notifyDataSetChanged();
	};

	@Override
	protected void onPause() {
		super.onPause();
		// Sends the zone-type query for this IP twice each time the activity is paused.
		Manager.getInstance(this).queryZoneType(ip);
		Manager.getInstance(this).queryZoneType(ip);
	}

	private void sendZoneOpenCmd(List<Zone> zones) {
		List<Integer> index = new ArrayList<>();

		// Collects positions of existing zones whose status is not 1, 2 or 4; for example,
		// statuses [0,1,3,4,2,0] give [0,2,5]. An empty result is still sent.
		for (int i = 0; i < zones.size(); i++) {
			if (zones.get(i).isExist()) {
				int status = zones.get(i).getStatus();
				if (status != 1 && status != 4 && status != 2) {
					index.add(i);
				}
			}

		}
		// Overwrites the zoneIndex field, but plates that were built earlier keep their own
		// arrays.
		zoneIndex = new int[index.size()];
		for (int i = 0; i < zoneIndex.length; i++) {
			zoneIndex[i] = index.get(i);
		}
		// The same partition command is sent twice in a row.
		Manager.getInstance(this).setPartitionStatus(zoneIndex, ip);
		Manager.getInstance(this).setPartitionStatus(zoneIndex, ip);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back goes to the double-click exit; every key returns false without calling super.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			exitBy2Click();
			break;
		}
		return false;

	}

	private void exitBy2Click() {
		// The first press arms the flag and a 2000 ms timer clears it. A second press inside that
		// window starts the home screen instead of finishing this activity.
		if (!isExit) {
			isExit = true;
			Toast.makeText(this, "Quit On Double Click", Toast.LENGTH_SHORT).show();
			Timer tExit = new Timer();

			tExit.schedule(new TimerTask() {
				@Override
				public void run() {
					isExit = false;
					tExit.cancel();
				}
			}, 2000);
		} else {
			Intent intent = new Intent(Intent.ACTION_MAIN);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addCategory(Intent.CATEGORY_HOME);
			startActivity(intent);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only OK results are handled: RESEND_COD resends the command, and REQ_MODE refreshes the
		// grid.
		if (resultCode == RESULT_OK) {
			if (requestCode == RESEND_COD) {
				sendZoneOpenCmd(application.getLightData(deviceMac).getZones());
			} else if (requestCode == REQ_MODE) {
				// isRgb false means the RGBW plate was last built, so its static first-visit flag
				// is set and its second bar is set to the returned white value, 255 by default.
				if (!isRgb) {
					RGBWPlate.isFistCome = true;
					int white = data.getIntExtra(MODE_WHITE, 255);
					RGBWPlate.brightBar2.setProgress(white);
				}

				zonesAdapter.notifyDataSetChanged();
			}
		}
	}
}
