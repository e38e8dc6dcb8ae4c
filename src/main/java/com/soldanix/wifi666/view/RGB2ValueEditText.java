/*
 * A panel of four ColorEditText boxes for R, G, B and W, inflated from rgb2_value_edit, whose
 * background shows the entered RGB at the current alpha. A change in the R, G or B box runs
 * resetColor, which reads all four boxes, stores white and color on the selected zone in the
 * shared light data and sends them through Manager.setColorRGBW with zoneIndex and ip. The W box
 * has no listener, so its value is only picked up on the next R, G or B change. setColor and setW
 * fill the boxes from code; setZoneIndex and setIP are expected before the first R, G or B edit.
 */
package com.soldanix.wifi666.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldanix.bean.LightColor;
import com.soldanix.bean.Zone;
import com.soldanix.data.base.Manager;
import com.soldanix.wifi666.R;
import com.soldanix.wifi666.Wifi104Application;

import java.util.List;

/**
 *	输入颜色值，包含RGBW四个分量输入框和网络ip
 */
public class RGB2ValueEditText extends LinearLayout{
	
	private ColorEditText rEdit;
	private ColorEditText gEdit;
	private ColorEditText bEdit;
	private ColorEditText wEdit;
	
	private TextView rText;
	private TextView gText;
	private TextView bText;
	private TextView wText;
	
	/**
	 * Background alpha, also sent as the brightness; init sets it to 255.
	 */
	private int alpha;
	private int curColor;
	
	/**
	 * Zone indices passed to Manager; the first entry selects which Zone is updated locally.
	 */
	private int[] zoneIndex;
	
	private List<Zone> zones;
	public int[] getZoneIndex() {
		return zoneIndex;
	}
	public void setZoneIndex(int[] zoneIndex) {
		this.zoneIndex = zoneIndex;
	}

	private Wifi104Application application;
	/**
	 * Device address passed to every Manager call; set through setIP.
	 */
	private String ip;
		
	public RGB2ValueEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public RGB2ValueEditText(Context context) {
		super(context);
		init(context);
	}
	
	private Context context;
	private void init(Context context) {
		this.context = context;
		application = (Wifi104Application) context.getApplicationContext();
		
		zones = application.getLightData().getZones();
		// 初始化布局
		View contentView = LayoutInflater.from(context).inflate(R.layout.rgb2_value_edit, null);
		rEdit = (ColorEditText) contentView.findViewById(R.id.rgb2ValueEdit_r);
		rEdit.setOnEditColorChangeListener(editColorChangedListener);
		gEdit = (ColorEditText) contentView.findViewById(R.id.rgb2ValueEdit_g);
		gEdit.setOnEditColorChangeListener(editColorChangedListener);
		bEdit = (ColorEditText) contentView.findViewById(R.id.rgb2ValueEdit_b);
		bEdit.setOnEditColorChangeListener(editColorChangedListener);
		wEdit = (ColorEditText) contentView.findViewById(R.id.rgb2ValueEdit_w);
		
		rText = (TextView) contentView.findViewById(R.id.r_rgbw_text);
		gText = (TextView) contentView.findViewById(R.id.g_rgbw_text);
		bText = (TextView) contentView.findViewById(R.id.b_rgbw_text);
		wText = (TextView) contentView.findViewById(R.id.w_rgbw_text);
		// Label colors follow the same rule as setColor(int, int, int), applied here to whatever
		// the inflated boxes hold; empty boxes read as 0, which gives white labels.
		if(getR() >=30 && getG() >=30 && getB() >= 30){
		rText.setTextColor(context.getResources().getColor(R.color.black));
		gText.setTextColor(context.getResources().getColor(R.color.black));
		bText.setTextColor(context.getResources().getColor(R.color.black));
		wText.setTextColor(context.getResources().getColor(R.color.black));
		}else{
			rText.setTextColor(context.getResources().getColor(R.color.white));
			gText.setTextColor(context.getResources().getColor(R.color.white));
			bText.setTextColor(context.getResources().getColor(R.color.white));
			wText.setTextColor(context.getResources().getColor(R.color.white));
		}
		this.setBackgroundResource(R.drawable.topcolour_tou);
		
		alpha = 255;
		addView(contentView);
		setGravity(Gravity.CENTER);
	}
	
	/**
	 * Stores alpha as given, without the 76 to 255 rescaling that setAplha applies and without
	 * repainting.
	 */
	public void initAlpha(int alpha){
		this.alpha = alpha;
	}
	/**
	 * Maps a 0 to 255 level onto alpha 76 to 255, e.g. 0 gives 76 and 255 gives 255, then repaints
	 * curColor with the new alpha.
	 */
	public void setAplha(int alpha) {
		this.alpha = (int) (76.5+alpha*0.7);
		setColor(curColor);
	}
	
	/**
	 * Only the RGB channels are kept; the color's own alpha is replaced by the field alpha.
	 */
	public void setColor(int color) {
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);

		setColor(r, g, b);
	}
	
	private void setColor(int r, int g, int b) {
		rEdit.setColor(r);
		gEdit.setColor(g);
		bEdit.setColor(b);
		
		// Labels turn black only when every channel is at least 30, e.g. (200, 200, 200) gives
		// black labels but (200, 20, 200) gives white, so the text stays readable on the tinted
		// background.
		if(r >=30 && g >=30 && b >= 30){
			rText.setTextColor(context.getResources().getColor(R.color.black));
			gText.setTextColor(context.getResources().getColor(R.color.black));
			bText.setTextColor(context.getResources().getColor(R.color.black));
			wText.setTextColor(context.getResources().getColor(R.color.black));
			
		}else{
			rText.setTextColor(context.getResources().getColor(R.color.white));
			gText.setTextColor(context.getResources().getColor(R.color.white));
			bText.setTextColor(context.getResources().getColor(R.color.white));
			wText.setTextColor(context.getResources().getColor(R.color.white));
		}
		curColor = Color.argb(alpha, r, g, b);
		this.setBackgroundColor(curColor);
	}
	
	/**
	 * Only sets the W box; since wEdit has no listener, nothing is stored or sent until an R, G or
	 * B change runs resetColor.
	 */
	public void setW(int w) {
		wEdit.setText(String.valueOf(w));
			
	}
	
	public int getR() {
		String rStr = rEdit.getText().toString().trim();
		// Empty text reads as 0, and text that is not an integer makes Integer.valueOf throw
		// NumberFormatException; getG, getB and getW follow the same rule.
		return TextUtils.isEmpty(rStr) ? 0 : Integer.valueOf(rStr);
	}
	
	public int getG() {
		String gStr = gEdit.getText().toString().trim();
		return TextUtils.isEmpty(gStr) ? 0 : Integer.valueOf(gStr);
	}
	
	public int getB() {
		String bStr = bEdit.getText().toString().trim();
		return TextUtils.isEmpty(bStr) ? 0 : Integer.valueOf(bStr);
	}
	
	public int getW() {
		String wStr = wEdit.getText().toString().trim();
		return TextUtils.isEmpty(wStr) ? 0 : Integer.valueOf(wStr);
	}
	
	private ColorEditText.OnEditColorChangedListener editColorChangedListener = new ColorEditText.OnEditColorChangedListener() {
		
		@Override
		public void onEditColorChanged(View view, int color) {
			resetColor();
		}
	};
	
	private void resetColor() {
		String rStr = rEdit.getText().toString().trim();
		String gStr = gEdit.getText().toString().trim();
		String bStr = bEdit.getText().toString().trim();
		String wStr = wEdit.getText().toString().trim();
		// Nothing is stored or sent while any of R, G or B is empty; an empty W alone falls back
		// to 0.
		if(!TextUtils.isEmpty(rStr) && !TextUtils.isEmpty(gStr) && !TextUtils.isEmpty(bStr)) {
			int r = Integer.valueOf(rStr);
			int g = Integer.valueOf(gStr);
			int b = Integer.valueOf(bStr);
			int w = TextUtils.isEmpty(wStr) ? 0 : Integer.valueOf(wStr);
			// The background is painted from the boxes at the current alpha, while curColor keeps
			// the value last set by setColor, which is what setAplha repaints.
			int color = Color.argb(alpha, r, g, b);
			this.setBackgroundColor(color);
			
			// Needs setZoneIndex first; the zone is the shared object from the application's light
			// data, so other readers see the new white and color values.
			Zone zone = zones.get(zoneIndex[0]);
			zone.setWhite(w);
			zone.setColor(color);

			LightColor lightColor = new LightColor();
			lightColor.setR(r);
			lightColor.setG(g);
			lightColor.setB(b);
			lightColor.setW(w);
			// Brightness is the alpha itself, e.g. 255 after init or 146 after setAplha(100).
			lightColor.setBright(alpha);
			Manager.getInstance(context).setColorRGBW(zoneIndex, lightColor, ip);
		}
	}
	
	public void setIP(String ip){
		this.ip = ip;
	}

}
