/*
 * Builds the colour-temperature panel for the first selected zone and turns user input into lamp
 * commands. The constructor inflates the layout, registers this object on the colour wheel and the
 * brightness seek bar, and fills the bar and the value edit box from the stored zone state. Bar
 * moves, wheel drags, wheel colour picks and edits in the value box all end in Manager.setColorCT1
 * with the zone indexes and ip. The bar and wheel-drag paths skip sending while isFistCome is set.
 * The shared Zone is updated in place, and zoneStatus then resets status codes and refreshes the
 * adapter.
 */
package com.soldanix.wifi666.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.soldanix.base.util.O;
import com.soldanix.bean.LightColor;
import com.soldanix.bean.Zone;
import com.soldanix.data.base.Manager;
import com.soldanix.wifi666.R;
import com.soldanix.wifi666.Wifi104Application;
import com.soldanix.wifi666.adapter.ZonesAdapter;
import com.soldanix.wifi666.util.Constant;
import com.soldanix.wifi666.util.UtilBright;

import java.util.List;

public class CT1Plate1 implements SeekBar.OnSeekBarChangeListener, OnColorChangedListener,
		ColorView.OnProgressChangedListener {
	private Context context;
	private View contentView;
	/**
	 * Only element 0 is read here, to choose the zone; the whole array is passed to Manager and to
	 * the value edit box.
	 */
	private int[] zoneIndex;
	private LightColor lightColor;
	private ToggleButton groupBtn;
	private ToggleButton mainSwitch;
	private List<Zone> tempZones;
	private Wifi104Application application;
	private List<Zone>zones;
	private Zone zone;
	
	private TextView brightText;
	private ColorView colorView;
	private ColorEditText wEditText;
	private ColorEditText nEditText;
	private CT1ValueEditText valueEditText;
	/**
	 * While true, the constructor and both progress callbacks update the colour without sending
	 * it. The first seek bar callback clears it, so later bar and wheel moves are sent.
	 */
	private boolean isFistCome;
	// 用于更新zone状态
	private ZonesAdapter zonesAdapter;
	
	private String ip;

	private CT1Plate1(Context context, int[] zoneIndex, String ip, ZonesAdapter zonesAdapter, ToggleButton groupBtn,
			ToggleButton mainSwitch, List<Zone> tempZones, boolean isFistCome) {
		this.context = context;
		this.zoneIndex = zoneIndex;
		this.ip = ip;
		this.zonesAdapter = zonesAdapter;
		this.groupBtn = groupBtn;
		this.mainSwitch = mainSwitch;
		this.tempZones = tempZones;
		this.isFistCome = isFistCome;
		lightColor = new LightColor();
		contentView = LayoutInflater.from(context).inflate(R.layout.ct1_plate, null);
		colorView = (ColorView) contentView.findViewById(R.id.ct1_colorView);
		colorView.setColorImg(R.drawable.colourct1);
		colorView.setOnColorChangedListener(this);
		colorView.setOnProgressChangedListener(this);
		// 初始化颜色转盘选择的当前点
		// 初次进入时，无缓存，不可发送数据，点更新为null
		application = (Wifi104Application) context.getApplicationContext();
		zones = application.getLightData().getZones();
		// This is the live Zone from the application's list, so every setter called on it below
		// changes the shared light data.
		zone = zones.get(zoneIndex[0]);
		Point thumbPosition = zone.getPoint();
		if (thumbPosition != null) {
			colorView.setThumbPosition(thumbPosition);
		} else {
			// 设置该标志，使得滚动不发送数据，滑动温度条为0,要手动设置
			colorView.setIsFirst(true);
		}
		// 初始化值编辑框
		valueEditText = (CT1ValueEditText) contentView.findViewById(R.id.ct1_valueEdit);
		valueEditText.setZoneIndex(zoneIndex);
		valueEditText.setIP(ip);
		// 初始化
		brightText = (TextView) contentView.findViewById(R.id.ct1_barText);
		SeekBar brightBar = (SeekBar) contentView.findViewById(R.id.ct1_bar);
		brightBar.setOnSeekBarChangeListener(this);
		wEditText = (ColorEditText)valueEditText.findViewById(R.id.ct1ValueEdit_ww);
		nEditText = (ColorEditText)valueEditText.findViewById(R.id.ct1ValueEdit_nw);
		
		wEditText.setOnTouchListener(onTouchListener);
		nEditText.setOnTouchListener(onTouchListener);

		// 使用颜色转盘控制颜色
		int progress = zone.getProgress();
		// A stored progress of 0 is treated as unset and shown as full brightness: 255 gives
		// convert100(255) = 100.
		progress = (progress == 0) ? 255 : progress;
		int ww = zone.getWw();
		// White defaults to 255 only when both ww and the stored colour are 0; nw keeps its stored
		// value.
		ww = ((ww == 0) && (zone.getColor() == 0)) ? 255 : ww;
		int nw = zone.getNw();
		brightText.setText(String.valueOf(UtilBright.convert100(progress)));
		brightBar.setProgress(progress); 
		O.o("ww: "+ww+" nw: "+nw);
		valueEditText.setWW(ww);
		valueEditText.setNW(nw);
		// The raw progress becomes the box's alpha for the setColor call below. Later bar moves go
		// through setAlpha, which rescales the value.
		valueEditText.initAlpha(progress);
		valueEditText.setColor(zone.getColor());
		
		lightColor.setNw(valueEditText.getNW());
		lightColor.setWw(valueEditText.getWW());
		if (!isFistCome) {
			Manager.getInstance(context).setColorCT1(zoneIndex, lightColor, ip);
		}
		valueEditText.setOnSendCmdListener(onSendCmdListener);
	}

	
	/**
	 * Touching either value field hides the wheel thumb. Returning false lets the field still
	 * receive the touch for focus and typing.
	 */
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.ct1ValueEdit_ww:
				colorView.dismissThumb();	
				break;
			case R.id.ct1ValueEdit_nw:
				colorView.dismissThumb();	
				break;
			default:
				break;
			}
			return false;
		}
	};
	
	

	/**
	 * Receives the LightColor that CT1ValueEditText.resetColor builds from the typed values and
	 * sends it unchanged, without touching this panel's own lightColor.
	 */
	private CT1ValueEditText.OnSendCmdListener onSendCmdListener = new CT1ValueEditText.OnSendCmdListener() {
		
		@Override
		public void onSendCmdListener(View view, LightColor lightColor) {
			Manager.getInstance(context).setColorCT1(zoneIndex, lightColor, ip);
		}
	};
	

	/**
	 * 获取分灯颜色
	 */
	public LightColor getLightColor() {
		return lightColor;
	}

	public void setLightColor(LightColor lightColor) {
		this.lightColor = lightColor;
	}

	/**
	 * After construction, the panel object stays reachable only through the listeners it
	 * registered on the returned views.
	 */
	public static View getContentView(Context context, int[] zoneIndex, String ip ,ZonesAdapter zonesAdapter,
			ToggleButton groupBtn, ToggleButton mainSwitch, List<Zone> tempZones, boolean isFistCome) {
		return new CT1Plate1(context, zoneIndex, ip , zonesAdapter, groupBtn, mainSwitch, tempZones, isFistCome).contentView;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Values below BRIGHT_MIN are raised to it, so a bar position of 5 becomes 12 and shows
		// 5%.
		progress = (progress < Constant.BRIGHT_MIN) ? Constant.BRIGHT_MIN : progress;
		brightText.setText(UtilBright.convert100(progress) + "%");
		// 设置值编辑框的alpha值
		valueEditText.setAlpha(progress);
		// 更新灯的颜色
		lightColor.setBright(progress);
		if (!isFistCome) {
			Manager.getInstance(context).setColorCT1(zoneIndex, lightColor, ip);
		}
		// 统计当前灯的信息
		zone.setProgress(progress);
		isFistCome = false;
		zoneStatus();

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}

	/**
	 * Called when a colour is picked on the wheel. The send uses lightColor as last set by the bar
	 * and wheel-drag callbacks, and it does not check isFistCome. Integer.parseInt throws
	 * NumberFormatException if either edit field is empty.
	 */
	@Override
	public void onColorChanged(View view, int color) {
		// 在值编辑框显示
		valueEditText.setColor(color);
		// 更新灯的颜色
		Manager.getInstance(context).setColorCT1(zoneIndex, lightColor, ip);
		zone.setPoint(colorView.getThumbPosition());
		zone.setColor(color);
		zone.setWw(Integer.parseInt(wEditText.getText().toString().trim()));
		zone.setNw(Integer.parseInt(nEditText.getText().toString().trim()));
		zoneStatus();

		groupBtn.setTextColor(context.getResources().getColor(R.color.white));
		groupBtn.setBackgroundResource(R.drawable.group_big_on);

		// 回到ManageGroup页面的时候不能显示颜色方案
		SharedPreferences sp = context.getSharedPreferences(Constant.MODE_SELECT, Context.MODE_PRIVATE);
		// commit writes the cleared value synchronously before returning.
		sp.edit().putString(Constant.MODE_SELECT, null).commit();

	}

	/**
	 * Leaves no zone in the list at status 4. If the main switch is on, it is turned off and
	 * tempZones is emptied. A zone with index 0 goes from 1 or 4 to 4, and from 3 or 0 to 0. A
	 * zone at 4 is then refreshed, set to 3 and finally to 0. Other status values are left as they
	 * are.
	 */
	private void zoneStatus() { // 1.添加首先判断是否是点击的是灯
		// 2.该灯状态更新(不置-1，可能会在(,4),之后的次数点击时被重新置为3)
		// 3.判断关灯全部灭灯
		if (mainSwitch.isChecked()) {
			tempZones.clear();
			mainSwitch.setChecked(false);
		}
		if (zone.getIndex() == 0) { // 灯点击
			if ((zone.getStatus() == 1) || (zone.getStatus() == 4)) { // 亮灯变状态
				zone.setStatus(4);
			}else if ((zone.getStatus() == 3) || (zone.getStatus() == 0)) { // 如果灯被灭
				zone.setStatus(0);
			}

		}

		if (zone.getStatus() == 4) { // 使用进行分灯颜色修改
			zonesAdapter.notifyDataSetChanged();
			zone.setStatus(3);
			zone.setStatus(0);
		}

		for (int i = 0; i < zones.size(); i++) { // 设置其他的灯
			if (zones.get(i).getStatus() == 4) {
				zones.get(i).setStatus(0);
			}
			zonesAdapter.notifyDataSetChanged();

		}
	}

	/**
	 * Maps the thumb's x position across the wheel width to ww and nw. With a width of 500, offSet
	 * is 40, the white band ends at 240 and ratio is 1.275. Then x = 140 gives ww 255 and nw 127,
	 * any x between 240 and 260 gives both 255, and x = 360 gives nw 255 and ww 127, with ww
	 * falling to 0 at 460 and beyond.
	 */
	@Override
	public void onProgressChanged(int progress, int x) { 
		int length = colorView.getWidth();
		double colorScope = length * 0.4;
		double ratio = 255 / colorScope;
		double offSet = length * 0.08;
		int ww = 0;
		int nw = 0;
		if (x <= (colorScope + offSet)) { // 控制白灯
			ww = 255;
			if (x >= offSet) {
				double xx = (x - offSet) * ratio;
				nw = (int) xx;
				nw = (nw <= 0) ? 0 : nw;
			}
		} else if (x >= (colorScope + offSet + length * 0.04)) { // 控制黄灯
			nw = 255;
			if (x < (length - offSet)) {
				double xx = (255 - (x - (colorScope + offSet) - length * 0.04) * ratio);
				ww = (int) xx;
			} else {
				ww = 0;
			}
		} else { // 控制白灯,黄灯
			ww = 255;
			nw = 255;
		}
		lightColor.setWw(ww);
		lightColor.setNw(nw);
		wEditText.setColor(ww);
		nEditText.setColor(nw);

		if (!isFistCome) {
			Manager.getInstance(context).setColorCT1(zoneIndex, lightColor, ip);
		}

	}

}
