/*
 * Builds the RGBW control panel: inflates rgb2_plate and wires a ColorView wheel, an
 * RGB2ValueEditText with R, G, B and W fields, and two seek bars for brightness and white. The
 * constructor restores the first indexed zone's saved point, color, progress and white, and unless
 * isFistCome is set, sends that color through Manager.setColorRGBW. After that, each wheel pick or
 * bar move updates the shared lightColor and zone, sends when allowed, and calls zoneStatus to
 * clear the main switch and status marks. Callers get only the inflated view, through
 * getContentView.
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

public class RGBWPlate implements SeekBar.OnSeekBarChangeListener, OnColorChangedListener {

	private Context context;
	private View contentView;
	private int[] zoneIndex;
	private String ip;
	private ZonesAdapter zonesAdapter;
	private ToggleButton groupBtn;
	private ToggleButton mainSwitch;
	private List<Zone> tempZones ;
	private RGB2ValueEditText valueEditText;
	private TextView brightText1;
	private SeekBar brightBar1;
	/**
	 * Static, so each new plate overwrites it and the W-field listener always moves the bar of the
	 * most recently built plate.
	 */
	public static SeekBar brightBar2;
	private TextView brightText2;
	private ColorView colorView;
	/**
	 * One LightColor builds up across callbacks: each send carries the latest R, G, B, W and
	 * brightness set by any earlier event.
	 */
	private LightColor lightColor;
	/**
	 * Static and reset by every constructor; while true, the constructor and bar events skip
	 * sending.
	 */
	public static  boolean isFistCome;
	private Wifi104Application application;
	private List<Zone> zones;
	private Zone zone;
	
	private ColorEditText rEditText,gEditText,bEditText,wEditText;
    /**
     * Touching the R, G or B field hides the wheel thumb; the W field shares this listener but is
     * not in the switch. Returning false lets the field still take focus and input.
     */
    View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch(v.getId())
			{
			case R.id.rgb2ValueEdit_r:
			case R.id.rgb2ValueEdit_g:
			case R.id.rgb2ValueEdit_b:
			
				colorView.dismissThumb();
				break;
			
			}
			return false;
		}
	};
	/**
	 * A typed W value is copied to brightBar2, whose change listener then updates the zone and
	 * sends the value.
	 */
	ColorEditText.OnEditColorChangedListener onEditColorChangedListener = new ColorEditText.OnEditColorChangedListener() {

		@Override
		public void onEditColorChanged(View v, int color) {
			switch (v.getId()) {
			case R.id.rgb2ValueEdit_w:
				brightBar2.setProgress(color);
				break;
			}
		}
	};



	private RGBWPlate(Context context, int[] zoneIndex, String ip, ZonesAdapter zonesAdapter, ToggleButton groupBtn, ToggleButton mainSwitch, List<Zone> tempZones, boolean fistCome) {
		this.context = context;
		this.zoneIndex = zoneIndex;
		this.ip = ip;
		this.zonesAdapter = zonesAdapter;
		this.groupBtn = groupBtn;
		this.mainSwitch = mainSwitch;
		this.tempZones = tempZones;
		isFistCome = fistCome;

		lightColor = new LightColor();

		contentView = LayoutInflater.from(context).inflate(R.layout.rgb2_plate,
				null);
		valueEditText = (RGB2ValueEditText) contentView
				.findViewById(R.id.rgb2_valueEdit);
		valueEditText.setZoneIndex(zoneIndex);
		valueEditText.setIP(ip);

		brightText1 = (TextView) contentView.findViewById(R.id.rgb2_barText1);
		brightText2 = (TextView) contentView.findViewById(R.id.rgb2_barText2);
		brightBar1 = (SeekBar) contentView.findViewById(R.id.rgb2_bar1);
		brightBar1.setOnSeekBarChangeListener(this);
		brightBar2 = (SeekBar) contentView.findViewById(R.id.rgb2_bar2);
		brightBar2.setOnSeekBarChangeListener(this);
		colorView = (ColorView) contentView.findViewById(R.id.rgb2_colorView);
		colorView.setColorImg(R.drawable.color_rgb);
		colorView.setOnColorChangedListener(this);

		// 根据区号获得对应颜色，点，亮度的对应关系
		application = (Wifi104Application) context.getApplicationContext();
		zones = application.getLightData().getZones();
		// Only the first zone index supplies the restored state.
		zone = zones.get(zoneIndex[0]);
		Point point = zone.getPoint();
		if (point != null) {
			// 如果有过上次的数据
			colorView.setThumbPosition(point);
		} else {
			// 如果没有
			colorView.setIsFirst(true);
		}
		rEditText=(ColorEditText) valueEditText.findViewById(R.id.rgb2ValueEdit_r);
		gEditText=(ColorEditText) valueEditText.findViewById(R.id.rgb2ValueEdit_g);
		bEditText=(ColorEditText) valueEditText.findViewById(R.id.rgb2ValueEdit_b);
		wEditText=(ColorEditText) valueEditText.findViewById(R.id.rgb2ValueEdit_w);
		rEditText.setOnTouchListener(onTouchListener);
		gEditText.setOnTouchListener(onTouchListener);
		bEditText.setOnTouchListener(onTouchListener);
		wEditText.setOnTouchListener(onTouchListener);
		int progress = zone.getProgress(); // 1~255
		// Progress 0 together with color 0 is taken as a zone that was never set, so the bar
		// starts at 255.
		if(progress==0 && zone.getColor()==0)
		{
			progress=255;
		}
		
		brightText1.setText(String.valueOf(UtilBright.convert100(progress)));
		int white = zone.getWhite(); // 1~255
		// Same default rule as progress, applied to white.
		if(white==0 && zone.getColor()==0)
		{
			white = 255;
		}
		
		brightText2.setText(String.valueOf(UtilBright.convert100(white)));

		int color = zone.getColor();
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);

		// 确保文本显示正确
		rEditText.setColor(r);
		gEditText.setColor(g);
		bEditText.setColor(b);
		wEditText.setColor(white);
		// Gets the raw saved progress, not the defaulted value above, so a never-set zone passes
		// 0.
		valueEditText.initAlpha(zone.getProgress());
		// 设置当前颜色值
		lightColor.setR(r);
		lightColor.setG(g);
		lightColor.setB(b);
		lightColor.setW(white);
//		若输入W值，判断isFistCome
		wEditText.setOnEditColorChangeListener(onEditColorChangedListener);
		// On a later visit the restored color is shown and re-sent to the lights at once; on the
		// first visit nothing is sent here.
		if (!isFistCome) {
			// 设置文本框颜色
			valueEditText.setColor(zone.getColor());
			Manager.getInstance(context).setColorRGBW(zoneIndex, lightColor, ip);
		} else {
			valueEditText.setColor(Color.WHITE);
		}

		// Runs after the branch above and overrides its text-box color: any non-zero saved color
		// wins, otherwise white.
		if (zone.getColor() != 0) {
			// 设置文本框颜色
			valueEditText.setColor(zone.getColor());
		} else {
			valueEditText.setColor(Color.WHITE);
		}

		// Set last, after the listeners are attached, so a value that differs from the bar's
		// current progress fires onProgressChanged, which may send and run zoneStatus.
		brightBar1.setProgress(progress);
		brightBar2.setProgress(white);
	}

	/**
	 * The only way to build a plate; the plate object itself is not returned.
	 */
	public static View getContentView(Context context, int[] zoneIndex,
			String ip,ZonesAdapter zonesAdapter,ToggleButton groupBtn,ToggleButton mainSwitch, List<Zone> tempZones, boolean fistCome) {
		return new RGBWPlate(context, zoneIndex, ip, zonesAdapter, groupBtn, mainSwitch, tempZones, fistCome).contentView;
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		if (seekBar.getId() == R.id.rgb2_bar1) {
			// 调光
			progress = progress < 12 ? 12 : progress;
			brightText1.setText(new StringBuilder().append(UtilBright.convert100(progress)).append("%").toString());
			valueEditText.setAplha(progress);
			lightColor.setBright(progress);
			zone.setProgress(progress);
			if (!isFistCome) {				
				// With no saved color, RGB is forced to full white so the brightness change has a
				// color to act on.
				if(zone.getColor() == 0){
					lightColor.setR(255);
					lightColor.setG(255);
					lightColor.setB(255);
				}
				Manager.getInstance(context).setColorRGBW(zoneIndex, lightColor, ip);

			}
		} else if (seekBar.getId() == R.id.rgb2_bar2) {
			// 调色温
			brightText2.setText(new StringBuilder().append(UtilBright.convert100(progress)).append("%").toString());

			valueEditText.setW(progress);
			lightColor.setW(progress);
			zone.setWhite(progress);
			// On the first visit the bar-2 send is skipped once and the flag is cleared, so later
			// moves send; bar 1 never clears the flag.
			if (!isFistCome) {
				if(zone.getColor() == 0){
					lightColor.setR(255);
					lightColor.setG(255);
					lightColor.setB(255);
				}
				Manager.getInstance(context).setColorRGBW(zoneIndex, lightColor,ip);
			} else {
				isFistCome = false;
			}
		}
		// Runs for both bars even when nothing was sent.
		zoneStatus();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onColorChanged(View view, int color) {
		valueEditText.setColor(color);
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);
		int w = valueEditText.getW();

		lightColor.setR(r);
		lightColor.setG(g);
		lightColor.setB(b);
		lightColor.setW(w);
		zone.setPoint(colorView.getThumbPosition());
		zone.setColor(color);
		zone.setWhite(w);
		zoneStatus();
		Manager.getInstance(context).setColorRGBW(zoneIndex, lightColor, ip);
		SharedPreferences sp = context.getSharedPreferences("MODE_SELECT", Context.MODE_PRIVATE);
		// Putting null for a key removes it from the preferences; commit writes synchronously.
		sp.edit().putString("MODE_SELECT", null).commit();

	}
	/**
	 * If the main switch is on, it is turned off and tempZones is emptied. Every zone with status
	 * 4 is reset to 0 and the group button is drawn in its on style. Then, only for a zone whose
	 * index is 0, status 1 or 4 becomes 4 and status 3 or 0 becomes 0. Because the status 4 reset
	 * runs first, such a zone that started at 4 ends at 0.
	 */
	private void zoneStatus() {
		if (mainSwitch.isChecked()) {
			tempZones.clear();
			mainSwitch.setChecked(false);
		}
		if (zone.getStatus() == 4) {
			zone.setStatus(3);
			zone.setStatus(0);
			zonesAdapter.notifyDataSetChanged();
		}
		// notifyDataSetChanged is called on every pass, not only when a status changed.
		for (int i = 0; i < zones.size(); i++) {
			if (zones.get(i).getStatus() == 4) {
				zones.get(i).setStatus(0);
			}
			zonesAdapter.notifyDataSetChanged();
		}
		groupBtn.setTextColor(context.getResources().getColor(R.color.white));
		groupBtn.setBackgroundResource(R.drawable.group_big_on);
		if (zone.getIndex() == 0) {
			if (zone.getStatus() == 1 || zone.getStatus() == 4) {
				zone.setStatus(4);
			} else if(zone.getStatus() == 3||zone.getStatus() == 0) {
				zone.setStatus(0);
			}
		}
	}
}
