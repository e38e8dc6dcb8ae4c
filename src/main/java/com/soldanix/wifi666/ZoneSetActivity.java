/*
 * Lists the zones of one device and lets the user change each zone's type and whether it exists.
 * The device and its IP come from the launching intent, and the zones are the list held in the
 * application's light data for the device's MAC, so every edit here changes that shared data
 * directly. A type button opens ZoneTypeActivity for a result, and a changed type resets the
 * zone's mode values and empties the device's groups. Leaving by the back button or the Back key
 * passes zones, groups and IP to Manager before finishing.
 */
package com.soldanix.wifi666;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.soldanix.base.ui.BaseActivity;
import com.soldanix.base.util.O;
import com.soldanix.bean.Device;
import com.soldanix.bean.Group;
import com.soldanix.bean.Zone;
import com.soldanix.data.base.Manager;
import com.soldanix.wifi666.adapter.ZoneSetAdapter;

import java.util.List;

/**
 * 类型设置界面
 * 
 */
public class ZoneSetActivity extends BaseActivity implements View.OnClickListener{
	
	/** 回传信号 **/
	public static final String ZONESET = "zoneset";
	/**
	 * Request code that onActivityResult checks to recognise the type picker's answer.
	 */
	private static final int REQUEST_TYPE = 100;
	public static final String DEVICE = "device";
	public static final String IP = "ip";
	
	private Device device;//当前设备信息
	private String ip;//设备IP地址
	
	private List<Zone> zones;
	private ListView zonesView;
	private ZoneSetAdapter zoneSetAdapter;
	/**
	 * Written by selectType just before the picker opens and read when its result arrives, so it
	 * names the zone whose type is being changed.
	 */
	private int selectIndex = 0;//选中的Zone索引
	private Wifi104Application application;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zone_set);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		O.o("屏幕分辨率为:" + dm.widthPixels + " * " +dm.heightPixels);
		
		//获取传输过来的设备信息
		Intent intent = getIntent();
		// The DEVICE extra must be present: device.getMac() is called below with no null check.
		device = (Device) intent.getSerializableExtra(DEVICE);
		ip = intent.getStringExtra(IP);
		
		findViewById(R.id.zone_back).setOnClickListener(this);
		application = (Wifi104Application)getApplication();
		zones = application.getLightData(device.getMac()).getZones();
		for(int i=0; i<zones.size(); i++){
			O.o("zone" + i + ":"+ zones.get(i).getType());
		}
		
		zonesView = (ListView)findViewById(R.id.zoneSet_list);
		zoneSetAdapter = new ZoneSetAdapter(this, zones, device.getMac(), application);
		zoneSetAdapter.setOnTypeClickListener(typeClickListener);
		zoneSetAdapter.setOnToggleChangedListener(onToggleChangedListener);
		zonesView.setAdapter(zoneSetAdapter);
		
		// Sets the list's height to the sum of its rows so every zone shows at once instead of the
		// list scrolling.
		setListViewHeightBasedOnChildren(zonesView);
	}

	/**
	 * 选择类型
	 * @param i zone对应的索引
	 */
	public void selectType(int i) {
		selectIndex = i;
		Intent intent = new Intent(ZoneSetActivity.this, ZoneTypeActivity.class);
		startActivityForResult(intent, REQUEST_TYPE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == REQUEST_TYPE && resultCode == RESULT_OK){
			// On RESULT_OK data is never null here, because ZoneTypeActivity sets a result only
			// through intentResult, which always passes an intent.
			Bundle bundle = data.getExtras();
			String type = bundle.getString(ZoneTypeActivity.TYPE);
			Zone zone = zones.get(selectIndex);
			int oldType = zone.getType();
			int newType = zone.getType();
			// Maps the picker's code to a numeric type: DIM 1, CT1 2, CT2 3, RGB 4, RGBW 5; any
			// other string leaves the type as it was. For example, choosing RGB on a zone of type
			// 1 sets it to 4.
			if("DIM".equals(type)){
				zone.setType(1);
			}else if("CT1".equals(type)){
				zone.setType(2);
			}else if("CT2".equals(type)){
				zone.setType(3);
			}else if("RGB".equals(type)){
				zone.setType(4);
			}else if("RGBW".equals(type)){
				zone.setType(5);
			}
			newType = zone.getType();
			// When the type changed, removeAll(zones) strips every zone of this device from each
			// group, not only the edited one, and every group is marked unused.
			if(oldType != newType){
				List<Group> groups = application.getLightData(device.getMac()).getGroups();
				for(Group group: groups){
					group.getZones().removeAll(zones);
					group.setUsing(false);
				}
			}
			if(zone.getType() != oldType){
				zone.setPoint(null);//每次修改zone类型，指向的模式设置为空
				// Along with clearing the mode, progress and white go back to 255.
				zone.setProgress(255);
				zone.setWhite(255);
			}
				// Runs on every OK result, even when the chosen type equals the old one.
				zoneSetAdapter.notifyDataSetChanged();
			}
	}
	
	/**
	 * 监听该Item内的按钮所发生的选择事件
	 */
	private ZoneSetAdapter.OnTypeClickListener typeClickListener = new ZoneSetAdapter.OnTypeClickListener() {
		@Override
		public void onTypeClick(int index) {
			selectType(index);
		}
	};
	
	/**
	 * 设置zone的存在状态
	 */
	private ZoneSetAdapter.OnToggleChangedListener onToggleChangedListener = new ZoneSetAdapter.OnToggleChangedListener() {
		@Override
		public void onToggleChanged(int index, boolean isExist) {
			// One preferences file per device MAC, one key per zone index; commit writes
			// synchronously, so the stored flag and the in-memory zone stay in step.
			SharedPreferences sp = getSharedPreferences("ZONE_" + device.getMac(), 0);
			if(isExist){
				zones.get(index).setExist(true);
				sp.edit().putBoolean("ZONE_STATUS_" + index, true).commit();
			}else{
				zones.get(index).setExist(false);
				sp.edit().putBoolean("ZONE_STATUS_" + index, false).commit();
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.zone_back:
			back();
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		back();
	}
	
	/**
	 * 保存zone类型与分组后关闭activity
	 */
	private void back() {
		// Hands over the same zone and group lists edited above, so every change made on this
		// screen is what gets saved.
		Manager.getInstance(application).setDeviceTypeGroup(zones, application.getLightData(device.getMac()).getGroups(), ip);
		finish();
	}
	
	/** 
	 * 动态设置ListView的高度 
	 * @param listView
	 * */
	public void setListViewHeightBasedOnChildren(ListView listView) { 
		// The cast means this only works for a list backed by ZoneSetAdapter; with no adapter the
		// height is left unchanged.
		ZoneSetAdapter listAdapter = (ZoneSetAdapter) listView.getAdapter(); 
		if (listAdapter == null) { 
			// pre-condition 
			return; 
		} 
		
		int totalHeight = 0; 
		for (int i = 0; i < listAdapter.getCount(); i++) { 
			// Each row is built fresh and measured with 0, 0, which is an UNSPECIFIED measure
			// spec, so each row reports its natural height.
			View listItem = listAdapter.getView(i, null, listView); 
			listItem.measure(0, 0); // 计算子项View 的宽高 
			totalHeight += listItem.getMeasuredHeight(); // 统计所有子项的总高度 
		} 
		
		ViewGroup.LayoutParams params = listView.getLayoutParams(); 
		// Adds the dividers between rows plus 50 pixels of padding; for example 3 rows of 100 px
		// with a 2 px divider give 300 + 4 + 50 = 354.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapter.getCount() - 1)) + 50;
		listView.setLayoutParams(params); 
		} 
}
