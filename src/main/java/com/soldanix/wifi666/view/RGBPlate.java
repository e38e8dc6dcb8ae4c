/*
 * Builds the RGB color plate view and keeps a controller behind it that listens to the brightness
 * SeekBar and the ColorView wheel. Both inputs update one LightColor and the selected Zone, the
 * one at zoneIndex[0] in the application's shared light data, and send it through
 * Manager.setColorRGB with zoneIndex and ip. The constructor restores the zone's saved wheel
 * position, color and brightness, and isFistCome holds back the device send for the first
 * brightness change. Each change also unchecks mainSwitch and resets zones with status 4 through
 * zoneStatus.
 */
package com.soldanix.wifi666.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.soldanix.bean.LightColor;
import com.soldanix.bean.Zone;
import com.soldanix.data.base.Manager;
import com.soldanix.wifi666.R;
import com.soldanix.wifi666.Wifi104Application;
import com.soldanix.wifi666.adapter.ZonesAdapter;
import com.soldanix.wifi666.util.UtilBright;

import java.util.List;

/**
 * 	RGB颜色选择板
 *
 */
public class RGBPlate implements SeekBar.OnSeekBarChangeListener, OnColorChangedListener{
	
	private Context context;
	
	private int[] zoneIndex;
	private String ip;
	
	private View contentView;
	
	private RGBValueEditText valueEditText;
	private TextView brightText;
	private ColorView colorView;
	
	private ColorEditText rEditText;
	private ColorEditText gEditText;
	private ColorEditText bEditText;
	
	private Wifi104Application application;
	private List<Zone> zones;
	private Zone zone;
	
	private ZonesAdapter zonesAdapter;
	private List<Zone> tempZones;
	private ToggleButton groupBtn;
	private ToggleButton mainSwitch;
	/**
	 * When true, the constructor and the next onProgressChanged skip the device send;
	 * onProgressChanged then clears it.
	 */
	private boolean isFistCome;

	/**
	 * Last RGB and brightness to be sent; updated across calls rather than rebuilt.
	 */
	private LightColor lightColor;
	
	
	/**
	 * Instances are made only through getContentView and stay reachable through the listeners they
	 * register.
	 */
	private RGBPlate(Context context, int[] zoneIndex, String ip, ZonesAdapter zonesAdapter, ToggleButton groupBtn, ToggleButton mainSwitch, List<Zone> tempZones, boolean isFistCome) {
		this.context = context;
		this.zoneIndex = zoneIndex;
		this.ip = ip;
		
		this.zonesAdapter = zonesAdapter;
		this.groupBtn = groupBtn;
		this.mainSwitch = mainSwitch;
		this.tempZones = tempZones;
		this.isFistCome = isFistCome;
		
		lightColor = new LightColor();
		
		// 初始化布局
		contentView = LayoutInflater.from(context).inflate(R.layout.rgb_plate, null);
		valueEditText = (RGBValueEditText) contentView.findViewById(R.id.rgb_valueEdit);
		valueEditText.setZoneIndex(zoneIndex);
		valueEditText.setIP(ip);
		brightText = (TextView) contentView.findViewById(R.id.rgb_barText);
		// 初始化亮度条
		SeekBar brightBar = (SeekBar) contentView.findViewById(R.id.rgb_bar);
		brightBar.setOnSeekBarChangeListener(this);
		// 初始化颜色版
		colorView = (ColorView) contentView.findViewById(R.id.rgb_colorView);
		colorView.setColorImg(R.drawable.color_rgb);
		colorView.setOnColorChangedListener(this);
		
		application = (Wifi104Application) context.getApplicationContext();
		zones = application.getLightData().getZones();
		zone = zones.get(zoneIndex[0]);
		Point point = zone.getPoint();
		
		// A zone with no saved position asks the ColorView to treat this as its first show.
		if(point != null) {
			colorView.setThumbPosition(point);
		} else {
			colorView.setIsFirst(true);
		}
		
		rEditText = (ColorEditText) valueEditText.findViewById(R.id.rgbValueEdit_r);
		gEditText = (ColorEditText) valueEditText.findViewById(R.id.rgbValueEdit_g);
		bEditText = (ColorEditText) valueEditText.findViewById(R.id.rgbValueEdit_b);
		
		rEditText.setOnTouchListener(onTouchListener);
		gEditText.setOnTouchListener(onTouchListener);
		bEditText.setOnTouchListener(onTouchListener);
		
		int progress = zone.getProgress();
		// A zone with neither brightness nor color yet starts at full brightness, 255, instead of
		// 0.
		if(progress == 0 && zone.getColor() == 0){
			progress = 255;
		}
		brightText.setText(String.valueOf(UtilBright.convert100(progress)));
		int color = zone.getColor();
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);
		
		rEditText.setColor(r);
		gEditText.setColor(g);
		bEditText.setColor(b);
		// Reads zone.getProgress() directly, so a fresh zone passes 0 here even though progress
		// was raised to 255 above.
		valueEditText.initAlpha(zone.getProgress());
		lightColor.setR(r);
		lightColor.setG(g);
		lightColor.setB(b);
		// Only a plate opened with isFistCome false sends the zone's saved RGB right away;
		// setBright has not been called on lightColor at this point.
		if(!isFistCome) {
			Manager.getInstance(context).setColorRGB(zoneIndex, lightColor, ip);
			valueEditText.setColor(zone.getColor());
		}else{
			valueEditText.setColor(0xFFFFFFFF);
		}
		// Runs after the branch above, so it decides what the value box finally shows: the zone's
		// color, or white for a zone whose color is 0.
		if(0 != zone.getColor()) {
			valueEditText.setColor(zone.getColor());
		}else{
			valueEditText.setColor(0xFFFFFFFF);
		}
		// SeekBar calls onProgressChanged when this changes its progress, which applies the
		// brightness and, if isFistCome is true, only clears the flag without sending.
		brightBar.setProgress(progress);
	}
	
	public static View getContentView(Context context, int[] zoneIndex, String ip, ZonesAdapter zonesAdapter, ToggleButton groupBtn, ToggleButton mainSwitch, List<Zone> tempZones, boolean isFistCome) {
		// Only the view is returned; the plate lives on as the listener of its SeekBar and
		// ColorView.
		RGBPlate rgbPlate = new RGBPlate(context, zoneIndex, ip, zonesAdapter, groupBtn, mainSwitch, tempZones, isFistCome);
		return rgbPlate.contentView;
	}
	
	
	/* (non-Javadoc)
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onProgressChanged(android.widget.SeekBar, int, boolean)
	 */
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		// Brightness has a floor of 12, e.g. a bar at 5 is treated as 12 for the text, the value
		// box and the device.
		if(progress < 12) {
			progress = 12; 
		}
		brightText.setText(String.valueOf(UtilBright.convert100(progress))+"%");
		valueEditText.setAlpha(progress);
		lightColor.setBright(progress);
		if(!isFistCome) {
			// A zone with color 0 is sent as white, 255 on every channel, at the chosen
			// brightness.
			if(zone.getColor()==0){
				lightColor.setR(255);
				lightColor.setG(255);
				lightColor.setB(255);
			}
			Manager.getInstance(context).setColorRGB(zoneIndex, lightColor, ip);
		}
		zone.setProgress(progress);
		// Cleared after the first change, so every later movement is sent.
		isFistCome = false;
		zoneStatus();
	}
	
	
	/* (non-Javadoc)
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onStartTrackingTouch(android.widget.SeekBar)
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}
	
	
	/* (non-Javadoc)
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch(android.widget.SeekBar)
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	
	
	/* (non-Javadoc)
	 * @see com.soldanix.wifi666.view.OnColorChangedListener#onColorChanged(android.view.View, int)
	 */
	@Override
	public void onColorChanged(View view, int color) {
		// 颜色值以至值输入框颜色相同
		valueEditText.setColor(color);
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);
		
		lightColor.setR(r);
		lightColor.setG(g);
		lightColor.setB(b);
		
		// 更新zone点位置
		zone.setPoint(colorView.getThumbPosition());
		// Saving the point and color lets the constructor restore the wheel the next time this
		// zone's plate opens.
		zone.setColor(color);	
		zoneStatus();
		groupBtn.setTextColor(context.getResources().getColor(R.color.white));
		groupBtn.setBackgroundResource(R.drawable.group_big_on);
		// Color changes are sent even while isFistCome is still true.
		Manager.getInstance(context).setColorRGB(zoneIndex, lightColor, ip);
		
		SharedPreferences sp = context.getSharedPreferences("MODE_SELECT", Context.MODE_PRIVATE);
		// Putting null removes the MODE_SELECT key, and commit writes the change synchronously.
		sp.edit().putString("MODE_SELECT", null).commit();
		
	}
	
	// 关闭总开关并复位状态为4的区域
	private void zoneStatus() {
		// Any manual change turns the main switch off and drops the zones it had collected in
		// tempZones.
		if(mainSwitch.isChecked()) {
			tempZones.clear();
			mainSwitch.setChecked(false);
		}
		// The selected zone, and then every zone, with status 4 is reset to 0, and the adapter is
		// told to refresh so the zone list redraws.
		if(zone.getStatus() == 4) {
			zone.setStatus(3);
			
			zone.setStatus(0);
			zonesAdapter.notifyDataSetChanged();
		}
		for(int i =0; i< zones.size(); i++){
			if(zones.get(i).getStatus()==4){
				zones.get(i).setStatus(0);
			}
			
			zonesAdapter.notifyDataSetChanged();
		}
	}
	

	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			
			// Touching any R, G or B box hides the wheel thumb; returning false lets the box still
			// take focus and handle the touch.
			switch (v.getId()) {
			case R.id.rgbValueEdit_r:
			case R.id.rgbValueEdit_g:
			case R.id.rgbValueEdit_b:
				colorView.dismissThumb();
				break;
			}
			return false;
		}
	};
	
}
