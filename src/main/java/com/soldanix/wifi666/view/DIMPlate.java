/*
 * Builds the dimming panel for one zone and links its three controls: the color image, the
 * brightness seek bar and a value text field. A drag on the color image is read as a horizontal
 * brightness gauge and written to the bar, and the text field writes its value to the bar too.
 * Each bar change updates the label, the text field, lightColor and the zone, then sends
 * setColorDIM for the zone indices to ip. A color pick sends the same command and stores the thumb
 * point, color and white value on the zone. Zone state comes from the application's light data at
 * the first entry of zoneIndex.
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

import com.soldanix.bean.LightColor;
import com.soldanix.bean.Zone;
import com.soldanix.data.base.Manager;
import com.soldanix.wifi666.R;
import com.soldanix.wifi666.Wifi104Application;
import com.soldanix.wifi666.adapter.ZonesAdapter;
import com.soldanix.wifi666.util.UtilBright;

import java.util.List;

public class DIMPlate implements SeekBar.OnSeekBarChangeListener, OnColorChangedListener, ColorView.OnProgressChangedListener {
	private Context context;
	private int[] zoneIndex;
	private String ip;
	private ZonesAdapter zonesAdapter;
	private ToggleButton groupBtn;
	private ToggleButton mainSwitch;
	private List<Zone> tempZones;
	private boolean isFirstCome;
	private DIMValueEditText valueEditText;
	private TextView brightText;
	private SeekBar brightBar;
	private ColorView colorView;
	private LightColor lightColor;
	private View contentView;
	private final int CONVERT255_MIN_PROGRESS = 5;
	/**
	 * Lowest brightness the bar callback stores or sends; lower values are raised to it.
	 */
	private final int MIN_PROGRESS = 12;
	
	private Wifi104Application application;
	
	private List<Zone> zones;
	private Zone zone;
	
	public DIMPlate(Context context, int[] zoneIndex, String ip, ZonesAdapter zonesAdapter, ToggleButton groupBtn, ToggleButton mainSwitch, List<Zone> tempZones, boolean isFistCome) {
		this.context = context;
		this.zoneIndex = zoneIndex;
		this.ip = ip;
		this.zonesAdapter = zonesAdapter;
		this.groupBtn = groupBtn;
		this.mainSwitch = mainSwitch;
		this.tempZones = tempZones;
		this.isFirstCome = isFistCome;
		lightColor = new LightColor();	
		contentView = LayoutInflater.from(context).inflate(R.layout.dim_plate, null);
		valueEditText = (DIMValueEditText) contentView.findViewById(R.id.dim_valueEdit);
		brightText = (TextView)contentView.findViewById(R.id.dim_barText);
		brightBar = (SeekBar)contentView.findViewById(R.id.dim_bar);
		brightBar.setOnSeekBarChangeListener(this);
		colorView = (ColorView) contentView.findViewById(R.id.dim_colorView);
		colorView.setColorImg(R.drawable.colour5_2);
		colorView.setOnColorChangedListener(this);
		colorView.setOnProgressChangedListener(this);
		colorView.setThumbInRight(true);
		application = (Wifi104Application) context.getApplicationContext();
		zones = application.getLightData().getZones();
		zone = zones.get(zoneIndex[0]);
		// A stored Point is handed over by reference, so thumb moves update the zone's point
		// directly. Without one, setIsFirst makes the view put the thumb at the bottom-right
		// corner when it is first sized.
		Point thumbPosition = zone.getPoint();
		if(null != thumbPosition){
			colorView.setThumbPosition(thumbPosition);
		}else{
			colorView.setIsFirst(true);
		}
		valueEditText.setZoneIndex(zoneIndex);
		brightBar.setOnSeekBarChangeListener(this);
		int progress = zone.getProgress();
		int ww = zone.getWw();
		valueEditText.setW(ww);
		// A zone with neither progress nor color starts at full brightness 255.
		if(progress == 0 && zone.getColor()==0){
			progress = 255;
		}
		colorView.appearThumb();
		brightText.setText(String.valueOf(UtilBright.convert100(progress)));
		valueEditText.setW(progress);
		brightBar.setProgress(progress);
		brightBar.setOnTouchListener(brightBarOnTouchListener);
		valueEditText.setBackgroundColor(zone.getColor());
		lightColor.setW(valueEditText.getW());
		valueEditText.setColor(0xffffffff);
		valueEditText.setOnTouchListener(onTouchListener);
		valueEditText.setOnEditDimChangeListener(onEditDimChangedListener);
	}
	
	/**
	 * Touching the bar hides the color thumb. Returning false leaves the touch to the bar itself.
	 */
	View.OnTouchListener brightBarOnTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			colorView.dismissThumb();
			return false;
		}
	};

	/**
	 * The plate object stays reachable only through the listeners it registers on its views.
	 */
	public static View getContentView(Context context, int[] zoneIndex, String ip, ZonesAdapter zonesAdapter, ToggleButton groupBtn, ToggleButton mainSwitch, List<Zone> tempZones, boolean isFistCome){
		DIMPlate dimPlate = new DIMPlate(context, zoneIndex, ip, zonesAdapter, groupBtn, mainSwitch, tempZones, isFistCome);
		return dimPlate.contentView;
	}
	
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		
	}
	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		
	}
	
	@Override
	public void onColorChanged(View view, int color) {
		// A color pick leaves main-switch mode: tempZones is emptied and the switch unchecked.
		if(mainSwitch.isChecked()){
			tempZones.clear();
			mainSwitch.setChecked(false);
		}
		// The command carries lightColor as it stands, with W following the bar. The picked color
		// is stored only on the zone.
		Manager.getInstance(context).setColorDIM(zoneIndex, lightColor, ip);
		zone.setPoint(colorView.getThumbPosition());
		zone.setColor(color);
		zone.setWw(valueEditText.getW());
		zoneStatust();
		groupBtn.setTextColor(context.getResources().getColor(R.color.white));
		groupBtn.setBackgroundResource(R.drawable.group_big_on);
        SharedPreferences sp = context.getSharedPreferences("MODE_SELECT", Context.MODE_PRIVATE);
		// Putting null removes the MODE_SELECT key under SharedPreferences rules, and commit
		// writes it synchronously.
		sp.edit().putString("MODE_SELECT", null).commit();
	}
	
	DIMValueEditText.OnEditDimChangedListener onEditDimChangedListener = new DIMValueEditText.OnEditDimChangedListener() {
		@Override
		public void onEditDimChanged(View view, int color) {
			colorView.dismissThumb();
			// Values below 12 are raised before they reach the bar, whose listener then sends the
			// command.
			int i = color<MIN_PROGRESS?MIN_PROGRESS:color;
			brightBar.setProgress(i);
		}
	};
	
	/**
	 * For zone index 0, status 1 or 4 becomes 4, and 3 or 0 becomes 0. A status of 4 on this zone
	 * is reset to 0 after a refresh, and the loop resets 4 to 0 on every zone, so no zone is left
	 * at 4 on return.
	 */
	private void zoneStatust() {
		if(zone.getIndex() == 0){
			if(zone.getStatus() == 1 || zone.getStatus() == 4){
				zone.setStatus(4);
			}else if(zone.getStatus() == 3 || zone.getStatus() == 0){
				zone.setStatus(0);
			}
		}
		 if(zone.getStatus() == 4){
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

	/**
	 * Touching the text field hides the color thumb. Returning false keeps normal editing.
	 */
	View.OnTouchListener onTouchListener = new View.OnTouchListener() {
		public boolean onTouch(View v, MotionEvent event) {
			colorView.dismissThumb();
			return false;
		}
	};
	
	@Override
	public void onProgressChanged(int progress, int x) {
		colorView.appearThumb();
		int colorWidth = colorView.getWidth();
		int bright;
		// Maps x to brightness with 10 px margins. With width 530 the unit is 255/510 = 0.5, so x
		// 270 gives 12 + 260*0.5 = 142. An x under 10 gives 12, which is then turned into 0.
		if(x<10){
			bright = MIN_PROGRESS;
		}else if(x<(colorWidth - 10)){
			double unit = 255.0/(colorWidth -20);
			bright = (int) (MIN_PROGRESS + (x - 10) * unit);
		}else{
			bright = 255;
		}
		// 0 moves the bar to its start, and the bar callback still raises the stored and sent
		// value to 12.
		if(bright == MIN_PROGRESS){
			bright = 0;
		}
		brightBar.setProgress(bright);
	}
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		
		int b = progress;
		if(b < MIN_PROGRESS){
			b = MIN_PROGRESS;
		}
		brightText.setText(UtilBright.convert100(b)+"%");
		valueEditText.setW(b);
		lightColor.setW(b);
		zone.setProgress(b);
		// With isFirstCome set, the first bar change, such as one raised by the constructor's
		// setProgress, updates state without sending a command. The flag then clears for all later
		// changes.
		if(!isFirstCome){  
			Manager.getInstance(context).setColorDIM(
					zoneIndex, lightColor, ip);
		}
		isFirstCome = false;
		zoneStatust();
        SharedPreferences sp = context.getSharedPreferences("MODE_SELECT", Context.MODE_PRIVATE);
		sp.edit().putString("MODE_SELECT", null).commit();
	}
}
