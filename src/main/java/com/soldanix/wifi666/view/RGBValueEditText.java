/*
 * A LinearLayout that wraps three ColorEditText fields for red, green and blue, taken from an
 * inflated layout, plus labels whose text is white when any channel is below 30 and black
 * otherwise. An edit in any field runs resetColor. Once all three fields hold text, resetColor
 * paints the background at the current alpha, sends the color through Manager for zoneIndex and
 * ip, stores it on the first indexed zone, and notifies the return listener. setColor fills the
 * fields from code. setZoneIndex and setIP need to be called before any edit, because resetColor
 * reads both.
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

public class RGBValueEditText extends LinearLayout {

	private ColorEditText rEdit;
	private ColorEditText gEdit;
	private ColorEditText bEdit;
	private TextView rText;
	private TextView gText;
	private TextView bText;
	private int alpha;
	private int curColor;
	private Context context;

	private Wifi104Application application;
	private List<Zone> zones;
	/**
	 * Zone indices passed with every send; only element 0 picks which entry of zones is updated
	 * locally, so the array must hold at least one index before the first edit.
	 */
	private int[] zoneIndex;
	private OnEditColorReturnListener onEditColorReturnListener;
	private String ip;
	/**
	 * Shared by all three fields, so a change in any one channel re-reads all three.
	 */
	private ColorEditText.OnEditColorChangedListener editColorChangedListener = new ColorEditText.OnEditColorChangedListener() {

		@Override
		public void onEditColorChanged(View v, int color) {
			resetColor();
		}
	};
	public int[] getZoneIndex() {
		return zoneIndex;
	}

	public void setZoneIndex(int[] zoneIndex) {
		this.zoneIndex = zoneIndex;
	}

	public RGBValueEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RGBValueEditText(Context context) {
		super(context);
		init(context);
	}

	/**
	 * The zone list is read from the application once, here, and reused by every later resetColor.
	 */
	private void init(Context context) {
		this.context = context;
		application = (Wifi104Application) context.getApplicationContext();
		zones = application.getLightData().getZones();

		View view = LayoutInflater.from(context).inflate(
				R.layout.rgb_value_edit, null);
		rEdit = (ColorEditText) view.findViewById(R.id.rgbValueEdit_r);
		rEdit.setOnEditColorChangeListener(editColorChangedListener);
		gEdit = (ColorEditText) view.findViewById(R.id.rgbValueEdit_g);
		gEdit.setOnEditColorChangeListener(editColorChangedListener);
		bEdit = (ColorEditText) view.findViewById(R.id.rgbValueEdit_b);
		bEdit.setOnEditColorChangeListener(editColorChangedListener);

		rText = (TextView) view.findViewById(R.id.r_rgb_text);
		gText = (TextView) view.findViewById(R.id.g_rgb_text);
		bText = (TextView) view.findViewById(R.id.b_rgb_text);

		// Empty fields read as 0 through getR/getG/getB, so labels start white unless the layout
		// fills in every field with 30 or more.
		if (getR() < 30 || getG() < 30 || getB() < 30) {
			rText.setTextColor(context.getResources().getColor(R.color.white));
			gText.setTextColor(context.getResources().getColor(R.color.white));
			bText.setTextColor(context.getResources().getColor(R.color.white));

		} else {
			rText.setTextColor(context.getResources().getColor(R.color.black));
			gText.setTextColor(context.getResources().getColor(R.color.black));
			bText.setTextColor(context.getResources().getColor(R.color.black));
		}
		setBackgroundResource(R.drawable.topcolour_tou);
		// Starts fully opaque; initAlpha and setAlpha change it later.
		alpha = 255;
		addView(view);

		setGravity(Gravity.CENTER);
	}
	/**
	 * 初始化时，不改变操作区灯光的亮度
	 * 
	 * @param alpha
	 */
	public void initAlpha(int alpha) {
		// Unlike setAlpha, the value is stored unscaled and nothing is repainted.
		this.alpha = alpha;
	}

	public void setAlpha(int alpha) {
		// Maps 0..255 onto 76..255 so the background never drops below 30% opacity: 0 gives
		// (int)76.5 = 76, 128 gives 76.5 + 89.6 = 166, 255 stays 255.
		this.alpha = (int) ((255.0 * 0.3 + alpha * 0.7));
		// Repaints the remembered color so the new alpha shows at once.
		setColor(curColor);
	}

	public void setColor(int color) {

		// Only the RGB parts are kept; the alpha of the incoming color is replaced by the field
		// alpha in the three-argument overload.
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);
		setColor(r, g, b);
	}

	public void setColor(int r, int g, int b) {
		rEdit.setColor(r);
		gEdit.setColor(g);
		bEdit.setColor(b);
		if (r < 30 || g < 30 || b < 30) {
			rText.setTextColor(context.getResources().getColor(R.color.white));
			gText.setTextColor(context.getResources().getColor(R.color.white));
			bText.setTextColor(context.getResources().getColor(R.color.white));

		} else {
			rText.setTextColor(context.getResources().getColor(R.color.black));
			gText.setTextColor(context.getResources().getColor(R.color.black));
			bText.setTextColor(context.getResources().getColor(R.color.black));
		}
		// Remembered so setAlpha can repaint with a new alpha later.
		curColor = Color.argb(alpha, r, g, b);
		this.setBackgroundColor(curColor);
	}

	public int getR() {
		String str = rEdit.getText().toString().trim();
		if (TextUtils.isEmpty(str)) {
			return 0;
		}
		// Empty text yields 0, but non-numeric text makes Integer.valueOf throw
		// NumberFormatException.
		return Integer.valueOf(str);
	}

	public int getG() {
		String str = gEdit.getText().toString().trim();
		if (TextUtils.isEmpty(str)) {
			return 0;
		}
		return Integer.valueOf(str);
	}

	public int getB() {
		String str = bEdit.getText().toString().trim();
		if (TextUtils.isEmpty(str)) {
			return 0;
		}
		return Integer.valueOf(str);
	}

	private void resetColor() {

		String strR = rEdit.getText().toString().trim();
		String strG = gEdit.getText().toString().trim();
		String strB = bEdit.getText().toString().trim();

		// Nothing is sent while any field is empty; partial input leaves the previous background
		// in place.
		if (!TextUtils.isEmpty(strR) && !TextUtils.isEmpty(strG)
				&& !TextUtils.isEmpty(strB)) {
			int r = Integer.valueOf(strR);
			int g = Integer.valueOf(strG);
			int b = Integer.valueOf(strB);

			int color = Color.argb(alpha, r, g, b);
			this.setBackgroundColor(color);
			LightColor lightColor = new LightColor();
			lightColor.setR(r);
			lightColor.setG(g);
			lightColor.setB(b);
			// Brightness sent is the same alpha used for the background.
			lightColor.setBright(alpha);
			Manager.getInstance(context).setColorRGB(zoneIndex, lightColor, ip);
			// Although the manager receives the whole index array, only the first zone gets the
			// new color, which includes alpha, in local data.
			Zone zone = zones.get(zoneIndex[0]);
			zone.setColor(color);
			if (onEditColorReturnListener != null) {
				onEditColorReturnListener.onEditColorReturn(this, color);
			}
		}

	}

	public interface OnEditColorReturnListener {
		public void onEditColorReturn(View view, int color);
	}

	public void setOnEditColorReturnListener(
			OnEditColorReturnListener onEditColorReturnListener) {
		this.onEditColorReturnListener = onEditColorReturnListener;
	}

	public void setIP(String iP) {
		ip = iP;
	}
}
