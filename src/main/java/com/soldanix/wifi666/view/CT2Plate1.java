/*
 * Builds the panel for a zone's three white channels (ww, nw, cw) and brightness, and sends each
 * change to the device through Manager.setColorCT2 with the zone indices and ip. getContentView
 * builds an instance and returns only its inflated view; the instance stays reachable through the
 * listeners it registers on the ColorView, the SeekBar and the CT2ValueEditText. The shared
 * lightColor gathers channel values from the ring callback and brightness from the seek bar before
 * each send. The Zone taken from the application's light data keeps progress, thumb point, color
 * and channel values for the next time the panel opens, and brightness or color changes also run
 * zoneStatus to turn off the main switch and refresh the zone list.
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

public class CT2Plate1 implements SeekBar.OnSeekBarChangeListener, OnColorChangedListener,
		ColorView.OnProgressChangedListener {

	private View contentView;

	private Context context;
	private CT2ValueEditText valueEditText;
	private TextView brightText;
	private int[] zoneIndex;

	private ColorView colorView;

	/**
	 * While true, the seek bar callback skips sending; onProgressChanged clears it on its first
	 * call, so later changes send.
	 */
	private boolean isFistCome;
	private ColorEditText wEditText;
	private ColorEditText nEditText;
	private ColorEditText cEditText;

	private Zone zone;

	private List<Zone> zones;
	private Wifi104Application application;

	private LightColor lightColor;

	/**
	 * Touching any channel field hides the ring thumb; returning false lets the field still take
	 * focus and the cursor.
	 */
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (v.getId()) {
			case R.id.ct2ValueEdit_ww:
			case R.id.ct2ValueEdit_nw:
			case R.id.ct2ValueEdit_cw:
				colorView.dismissThumb();
				break;
			}

			return false;
		}
	};

	private String ip;
	private ZonesAdapter zonesAdapter;
	private ToggleButton groupBtn;
	private ToggleButton mainSwitch;
	private List<Zone> tempZones;

	private CT2Plate1(Context context, int[] zoneIndex, String ip, ZonesAdapter zonesAdapter,
			ToggleButton groupBtn, ToggleButton mainSwitch, List<Zone> tempZones, boolean isFistCome) {
		this.context = context;
		this.zoneIndex = zoneIndex;
		this.ip = ip;
		this.zonesAdapter = zonesAdapter;
		this.groupBtn = groupBtn;
		this.mainSwitch = mainSwitch;
		this.tempZones = tempZones;
		this.isFistCome = isFistCome;
		lightColor = new LightColor();
		contentView = LayoutInflater.from(context).inflate(R.layout.ct2_plate,
				null);
		colorView = (ColorView) contentView.findViewById(R.id.ct2_colorView);
		colorView.setColorImg(R.drawable.colournewct2);
		colorView.setOnColorChangedListener(this);
		colorView.setOnProgressChangedListener(this);
		application = (Wifi104Application) context
				.getApplicationContext();
		zones = application.getLightData().getZones();
		// Only zoneIndex[0] picks the zone whose stored state fills the panel; the whole array
		// goes to Manager and the editor.
		zone = zones.get(zoneIndex[0]);
		Point point = zone.getPoint();
		// A saved point restores the thumb; without one the ColorView is put in its first state.
		if (null != point) {
			colorView.setThumbPosition(point);
		}else{
			colorView.setIsFirst(true);
		}
		valueEditText = (CT2ValueEditText) contentView
				.findViewById(R.id.ct2_valueEdit);
		valueEditText.setZoneIndex(zoneIndex);
		valueEditText.setIP(ip);

		wEditText = (ColorEditText) valueEditText
				.findViewById(R.id.ct2ValueEdit_ww);
		nEditText = (ColorEditText) valueEditText
				.findViewById(R.id.ct2ValueEdit_nw);
		cEditText = (ColorEditText) valueEditText
				.findViewById(R.id.ct2ValueEdit_cw);
		wEditText.setOnTouchListener(onTouchListener);
		nEditText.setOnTouchListener(onTouchListener);
		cEditText.setOnTouchListener(onTouchListener);

		brightText = (TextView) contentView.findViewById(R.id.ct2_barText);
		SeekBar bar = (SeekBar) contentView.findViewById(R.id.ct2_bar);
		bar.setOnSeekBarChangeListener(this);

		int progress = zone.getProgress();
		// A zone with progress and color both 0 counts as never set, so it opens at brightness 255
		// and ww 255.
		if (progress == 0 && zone.getColor() == 0) {
			progress = 255;
		}
		int ww = zone.getWw();
		if (ww == 0 && zone.getColor() == 0) {
			ww = 255;
		}
		int nw = zone.getNw();
		int cw = zone.getCw();
		brightText.setText(String.valueOf(UtilBright.convert100(progress)));
		valueEditText.setWW(ww);
		valueEditText.setNW(nw);
		valueEditText.setCW(cw);
		// initAlpha stores progress unscaled, unlike setAlpha; it comes before setColor so the
		// first background uses this alpha.
		valueEditText.initAlpha(progress);
		
		valueEditText.setColor(zone.getColor());
		
		// Read back from the fields, so lightColor holds exactly what the editor shows.
		lightColor.setNw(valueEditText.getNW());
		lightColor.setWw(valueEditText.getWW());
		lightColor.setCw(valueEditText.getCW());

		// When this changes the bar's value, SeekBar calls onProgressChanged at once; that call
		// clears isFistCome, so the check below then takes the sending branch.
		bar.setProgress(progress);
		// Otherwise the zone's color, or yellow when it has none, is restored and the current
		// lightColor is sent; on a first visit only the yellow is shown.
		if (!isFistCome) {
			if (zone.getColor() != 0) {

				valueEditText.setColor(zone.getColor());
			} else {

				valueEditText.setColor(Color.rgb(255, 255, 0));
			}
			Manager.getInstance(context).setColorCT2(zoneIndex, lightColor,
					ip);
		} else {
			valueEditText.setColor(Color.rgb(255, 255, 0));
		}
		// Attached last, so the setWW, setNW and setCW writes above, which do run the field
		// watchers and save, find no send listener and send nothing.
		valueEditText.setOnSendCmdListener(onSendCmdListener);
	}

	public static View getContentView(Context context, int[] zoneIndex,
			String ip, ZonesAdapter zonesAdapter, ToggleButton groupBtn,
			ToggleButton mainSwitch, List<Zone> tempZones, boolean isFistCome) {

		return new CT2Plate1(context, zoneIndex, ip, zonesAdapter, groupBtn,
				mainSwitch, tempZones, isFistCome).contentView;
	}

	/**
	 * Sends the LightColor the editor builds from typed values; neither the shared lightColor
	 * field nor the zone is updated here.
	 */
	private CT2ValueEditText.OnSendCmdListener onSendCmdListener = new CT2ValueEditText.OnSendCmdListener() {

		@Override
		public void onSendCmdListener(View view, LightColor lightColor) {
			Manager.getInstance(context)
					.setColorCT2(zoneIndex, lightColor, ip);
		}
	};

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// Brightness floors at 12; for example progress 3 is shown, sent and stored as 12.
		if (progress < 12) {
			progress = 12;
		}
		brightText.setText(new StringBuilder().append(UtilBright.convert100(progress))
				.append("%").toString());
		// setAlpha rescales brightness for the background, so 12 gives alpha 84 and 255 stays 255.
		valueEditText.setAlpha(progress);
		lightColor.setBright(progress);

		if (!isFistCome) {
			Manager.getInstance(contentView.getContext()).setColorCT2(
					zoneIndex, lightColor, ip);
		}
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
	 * Sends lightColor as last set by the ring and seek bar, then stores the thumb point, color
	 * and the three field values in the zone.
	 */
	@Override
	public void onColorChanged(View view, int color) {
		valueEditText.setColor(color);
		Manager.getInstance(context).setColorCT2(zoneIndex, lightColor,
				ip);
		zone.setPoint(colorView.getThumbPosition());
		zone.setColor(color);
		zone.setWw(Integer.parseInt(wEditText.getText().toString().trim()));
		zone.setNw(Integer.parseInt(nEditText.getText().toString().trim()));
		zone.setCw(Integer.parseInt(cEditText.getText().toString().trim()));
		
		zoneStatus();
		// Marks the group button as on and removes the MODE_SELECT preference; putString with null
		// removes the key, and commit writes it synchronously.
		groupBtn.setTextColor(context.getResources().getColor(R.color.white));
		groupBtn.setBackgroundResource(R.drawable.group_big_on);
		SharedPreferences sp = context.getSharedPreferences("MODE_SELECT", Context.MODE_PRIVATE);
		sp.edit().putString("MODE_SELECT", null).commit();
	}

	/**
	 * Turning the main switch off also empties tempZones. For the zone with index 0, status 1 or 4
	 * becomes 4 and status 3 becomes 0; status 4 then refreshes the adapter and ends at 0, and any
	 * list zone still at 4 is reset to 0.
	 */
	private void zoneStatus() {
		if (mainSwitch.isChecked()) {
			tempZones.clear();
			mainSwitch.setChecked(false);
		}
		if (zone.getIndex() == 0) {
			if (zone.getStatus() != 1
					&& zone.getStatus() != 4) {
				if (zone.getStatus() == 3 || zone.getStatus() == 0) {
					zone.setStatus(0);
				}

			} else {
				zone.setStatus(4);
			}

		}
		if (zone.getStatus() == 4) {

			zonesAdapter.notifyDataSetChanged();
			zone.setStatus(3);
			zone.setStatus(0);
		}
		for (int i = 0; i < zones.size(); i++) {
			if (zones.get(i).getStatus() == 4) {
				zones.get(i).setStatus(0);
			}
			zonesAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onProgressChanged(int maxColor_half, int currentColor) {
		int ww = 0;
		int nw = 0;
		int cw = 0;
		// Position along the ring (0..1) is mapped piecewise onto the warm, neutral and cool white channels.
		float num = (float) (maxColor_half * 0.01);
		if (num <= 0.055) {
			ww = 255;
			nw = 0;
			cw = 0;
		}
		// Each ramp slope is 255 divided by its band width; for example 255 / 0.14 = 1821.4 gives
		// nw 0 at 0.055 and about 255 at 0.195.
		if (num > 0.055 && num < 0.195) {
			ww = 255;
			nw = (int) (1821.4285714285713 * (num - 0.055));
			cw = 0;
		}
		if (num >= 0.195 && num < 0.25) {
			ww = 255;
			nw = 255;
			cw = 0;
		}
		// ww falls by 255 / 0.245 per unit; for example position 0.40 gives 255 - 1040.8 * 0.15 =
		// 98.9, so ww 98, nw 255, cw 0.
		if (num >= 0.25 && num < 0.495) {
			ww = (int) (255.0 - 1040.8163265306123 * (num - 0.25));
			nw = 255;
			cw = 0;
		}
		// At exactly 0.53 this block and the next both match; the next runs later and also gives
		// cw 0.
		if (num >= 0.495 && num <= 0.53) {
			ww = 0;
			nw = 255;
			cw = 0;
		}
		// cw rises by 255 / 0.195 per unit; position 0.60 gives 1307.7 * 0.07 = 91.5, so cw 91.
		if (num >= 0.53 && num < 0.725) {
			ww = 0;
			nw = 255;
			cw = (int) (1307.6923076923076 * (num - 0.53));
		}
		if (num >= 0.725 && num <= 0.75) {
			ww = 0;
			nw = 255;
			cw = 255;
		}
		// nw falls by 255 / 0.205 per unit, reaching about 0 at 0.955.
		if (num >= 0.75 && num < 0.955) {
			ww = 0;
			nw = (int) (255.0 - 1243.9024390243903 * (num - 0.75));
			cw = 255;
		}
		if (num >= 0.955) {
			ww = 0;
			nw = 0;
			cw = 255;
		}

		// ColorEditText.setColor does not fire the editor's listeners, so this path sends only
		// through the call below, with the brightness last set by the seek bar.
		wEditText.setColor(ww);
		nEditText.setColor(nw);
		cEditText.setColor(cw);

		lightColor.setWw(ww);
		lightColor.setNw(nw);
		lightColor.setCw(cw);

		Manager.getInstance(context).setColorCT2(zoneIndex, lightColor,
				ip);
	}
}
