/*
 * Wraps the dim_value_edit layout, whose one ColorEditText holds a level that drives both this
 * panel's background alpha and the Ww value of the selected zone in the application's shared light
 * data. Edits in the box pass through editColorChangedListener, which rescales the level into
 * alpha, writes it to the zone at zoneIndex[0] and forwards it to any OnEditDimChangedListener.
 * setW pushes a value in from code without that write-back.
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

import com.soldanix.bean.Zone;
import com.soldanix.wifi666.R;
import com.soldanix.wifi666.Wifi104Application;

import java.util.List;

public class DIMValueEditText extends LinearLayout{
	
	
	private ColorEditText wEdit;
	
	public TextView wText;
	
	/**
	 * Background alpha derived from the level; it is 0 until setAlpha runs, so a setColor call
	 * before that paints a fully transparent background.
	 */
	private int alpha;
	/**
	 * Last color applied to the background, alpha included; init starts it as opaque white.
	 */
	private int curColor;
	
	/**
	 * Selected zone indices; only the first entry is read here.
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
		
	public DIMValueEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init(context);
	}
	
	public DIMValueEditText(Context context) {
		super(context);
		this.context = context;
		init(context);
	}
	
	private Context context;
	private void init(Context context) {
		application = (Wifi104Application) context.getApplicationContext();
		zones = application.getLightData().getZones();
		// 初始化布局
		View contentView = LayoutInflater.from(context).inflate(R.layout.dim_value_edit, null);
		wEdit = (ColorEditText) contentView.findViewById(R.id.dimValueEdit_w);
		wEdit.setOnEditColorChangeListener(editColorChangedListener);
		wText = (TextView) contentView.findViewById(R.id.w_dim_text);
		wText.setTextColor(getResources().getColor(R.color.black));
		
		this.setBackgroundResource(R.drawable.topcolour_tou);
		
		addView(contentView);
		setGravity(Gravity.CENTER);
		curColor = 0xFFFFFFFF;
	}
	
	/**
	 * Maps a 0 to 255 level onto alpha 76 to 255, so level 0 still leaves the panel visible: 0
	 * gives 76, 100 gives 146, 255 gives 255; curColor is then repainted with it.
	 */
	public void setAlpha(int alpha) {
		this.alpha = (int) (76.5+alpha*0.7);
		setColor(curColor);
	}
	
	/**
	 * Keeps only the RGB channels of color and pairs them with the field alpha, so the caller's
	 * alpha is ignored.
	 */
	public void setColor(int color) {
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);
		curColor = Color.argb(alpha, r, g, b);
		this.setBackgroundColor(curColor);
	}
	
	public void setW(int w) {
		setAlpha(w);
		// The listener is detached around setText so that, if the box reports this programmatic
		// change, it is not written to the zone or passed to onEditDimChangedListener.
		wEdit.setOnEditColorChangeListener(null);
		wEdit.setText(String.valueOf(w));
		wEdit.setOnEditColorChangeListener(editColorChangedListener);
	}
	
	public int getW() {
		String wStr = wEdit.getText().toString().trim();
		// An empty box reads as 0; text that is not an integer makes Integer.valueOf throw
		// NumberFormatException.
		return TextUtils.isEmpty(wStr) ? 0 : Integer.valueOf(wStr);
	}
	
	private ColorEditText.OnEditColorChangedListener editColorChangedListener = new ColorEditText.OnEditColorChangedListener() {
		
		@Override
		public void onEditColorChanged(View view, int color) {
			setAlpha(color);
			// Needs setZoneIndex to have been called first; the level is stored on the shared Zone
			// object, so other views reading the same light data see it.
			zones.get(zoneIndex[0]).setWw(color);
			if(onEditDimChangedListener != null) {
				onEditDimChangedListener.onEditDimChanged(DIMValueEditText.this, color);
			}
		}
	};
	
	
	private OnEditDimChangedListener onEditDimChangedListener;
	public void setOnEditDimChangeListener(OnEditDimChangedListener onEditDimChangedListener) {
		this.onEditDimChangedListener = onEditDimChangedListener;
	}
	public interface OnEditDimChangedListener {
		
		public void onEditDimChanged(View view, int color);
	}

}
