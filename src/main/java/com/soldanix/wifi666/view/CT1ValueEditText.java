/*
 * A LinearLayout holding two ColorEditText fields for the ww and nw values; its own background
 * previews the resulting colour. Editing either field runs resetColor, which turns the two numbers
 * into a preview colour. It then sends a LightColor through the registered OnSendCmdListener and
 * writes colour, ww and nw into the zone at zoneIndex[0] of the application's shared list. Because
 * of that write, setZoneIndex must be called before any edit fires.
 */
package com.soldanix.wifi666.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.soldanix.bean.LightColor;
import com.soldanix.bean.Zone;
import com.soldanix.wifi666.R;
import com.soldanix.wifi666.Wifi104Application;

import java.util.List;

public class CT1ValueEditText extends LinearLayout {
	private int[] zoneIndex;
	public int[] getZoneIndex() {
		return zoneIndex;
	}

	public void setZoneIndex(int[] zoneIndex) {
		this.zoneIndex = zoneIndex;
	}

	private int curColor;
	private ColorEditText wwEdit;
	private ColorEditText nwEdit;
	/**
	 * Background alpha from 0 to 255. setColor and resetColor use it, and resetColor also sends it
	 * as the brightness.
	 */
	private int alpha;
	private Context context;
	private Wifi104Application application;
	private List<Zone> zones;
	private String ip;

	public CT1ValueEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CT1ValueEditText(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		application = (Wifi104Application) context.getApplicationContext();
		zones = application.getLightData().getZones();
		View view = LayoutInflater.from(context).inflate(R.layout.ct1_value_edit, null);
		wwEdit = (ColorEditText) view.findViewById(R.id.ct1ValueEdit_ww);
		wwEdit.setOnEditColorChangeListener(editColorChangedListener);
		nwEdit = (ColorEditText) view.findViewById(R.id.ct1ValueEdit_nw);
		nwEdit.setOnEditColorChangeListener(editColorChangedListener);
		setBackgroundResource(R.drawable.topcolour_tou);
		addView(view);
		setGravity(Gravity.CENTER);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

	// 初始化透明度
	public void initAlpha(int alpha) {
		this.alpha = alpha;
	}

	public void setAlpha(int alpha) {
		// Maps 0 to 255 onto about 76 to 255; for example, 100 gives 76.5 + 70 = 146. It then
		// reapplies curColor so the new alpha shows at once.
		this.alpha = (int) (76.5 + alpha * 0.7);
		this.setColor(curColor);
	}

	public void setColor(int color) {
		// Only the RGB part of color is kept; its alpha is replaced by the current alpha field.
		// The result is stored so that setAlpha can reapply it.
		curColor = Color.argb(alpha, Color.red(color),
				Color.green(color), Color.blue(color));
		this.setBackgroundColor(curColor);

	}

	public void setWW(int ww) {
		wwEdit.setText(String.valueOf(ww));
	}

	public void setNW(int nw) {
		nwEdit.setText(String.valueOf(nw));
	}

	public int getWW() {
		String ww = wwEdit.getText().toString().trim();
		// Empty text reads as 0. Text that is not a number makes Integer.valueOf throw
		// NumberFormatException.
		return (TextUtils.isEmpty(ww)) ? 0 : Integer.valueOf(ww);
	}

	public int getNW() {
		String nw = nwEdit.getText().toString().trim();
		return (TextUtils.isEmpty(nw)) ? 0 : Integer.valueOf(nw);
	}

	/**
	 * 为了更新颜色
	 */
	private ColorEditText.OnEditColorChangedListener editColorChangedListener = new ColorEditText.OnEditColorChangedListener() {

		@Override
		public void onEditColorChanged(View view, int color) {
			resetColor();
		}
	};

	/**
	 * Does nothing unless both fields have text. ww below 255 gives blue = 255 - ww*176/255 in
	 * integer arithmetic, so ww 128 gives 167. ww 255 with nw below 191.25 gives green = 127 +
	 * nw*128/191.25 and no blue, so nw 100 gives 193. nw from 191.25 up to 255 gives blue rising
	 * to 79, and both at 255 give (255,255,75). Any other pair, such as ww above 255, leaves color
	 * at 0.
	 */
	private void resetColor() {
		int color = 0;
		if ((!TextUtils.isEmpty(wwEdit.getText().toString().trim()))
				&& (!TextUtils.isEmpty(nwEdit.getText().toString().trim()))) {
			String wwStr = wwEdit.getText().toString().trim();
			int ww = Integer.parseInt(wwStr);
			String nwStr = nwEdit.getText().toString().trim();
			int nw = Integer.parseInt(nwStr);
			if (ww < 255) {
				nwEdit.setColor(255);
				int b = 255 - (ww * (255 - 79) / 255);
				color = Color.argb(alpha, 255, 255, b);
			} else if ((ww == 255) && nw != 255) { // 变化黄灯
				if ((nw >= 0) && (nw < 191.25)) {
					wwEdit.setColor(255);
					int g = (int) (127 + nw * (255 - 127) / 191.25);
					color = Color.argb(alpha, 255, g, 0);
				}
				if ((nw >= 191.25) && (nw < 255)) {
					wwEdit.setColor(255);
					int b = (int) (79 * (nw - 191.25) / (255 - 191.25));
					color = Color.argb(alpha, 255, 255, b);
				}
			} else if ((ww == 255) && nw == 255) {
				color = Color.argb(alpha, 255, 255, 75);
			}
			// 变化颜色
			this.setBackgroundColor(color);
			// 发送数据
			LightColor lightColor = new LightColor();
			lightColor.setWw(ww);
			lightColor.setNw(nw);
			// The brightness sent is the box's alpha, not the seek bar progress.
			lightColor.setBright(alpha);
			if (onSendCmdListener != null) {
				onSendCmdListener.onSendCmdListener(this, lightColor);
			}
			Zone zone0 = zones.get(zoneIndex[0]);
			zone0.setColor(color);
			zone0.setWw(ww);
			zone0.setNw(nw);
		}
	}
	public void setIP(String ip) {
		this.ip = ip;
	}
	
	public interface OnSendCmdListener{
		public void onSendCmdListener(View view , LightColor lightColor);
	}
	
	private OnSendCmdListener onSendCmdListener ;


	public void setOnSendCmdListener(OnSendCmdListener onSendCmdListener) {
		this.onSendCmdListener = onSendCmdListener;
	}

	
}
