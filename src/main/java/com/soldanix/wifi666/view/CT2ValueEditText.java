/*
 * Compound view of three 0..255 channel fields over a background tinted with the current color and
 * alpha. An edit in any field goes to that field's listener, which moves the other fields onto a
 * warm to neutral to cool sequence, picks a preview color and calls save. save paints the
 * background and hands a new LightColor to the OnSendCmdListener. The alpha field is shared:
 * setColor and the listeners use it as the color's alpha, and save sends it as brightness.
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
import com.soldanix.wifi666.R;
import com.soldanix.wifi666.Wifi104Application;

import java.util.List;

public class CT2ValueEditText extends LinearLayout {

	private ColorEditText wwEdit;
	private ColorEditText nwEdit;
	private ColorEditText cwEdit;
	private Context context;
	/**
	 * Holds raw brightness after initAlpha, or the rescaled 76..255 value after setAlpha.
	 */
	private int alpha;
	private Wifi104Application application;
	private List<Zone> zones;
	/**
	 * Kept with its alpha so setAlpha can repaint the same color.
	 */
	private int curColor;
	private String ip;
	private int[] zoneIndex;
	private TextView wwText, nwText, cwText;
	private OnSendCmdListener onSendCmdListener;

	public int[] getZoneIndex() {
		return zoneIndex;
	}

	public void setZoneIndex(int[] zoneIndex) {
		this.zoneIndex = zoneIndex;
	}

	public CT2ValueEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public CT2ValueEditText(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		application = (Wifi104Application) context
				.getApplicationContext();
		zones = application.getLightData().getZones();
		View view = LayoutInflater.from(context).inflate(
				R.layout.ct2_value_edit, null);
		wwEdit = (ColorEditText) view.findViewById(R.id.ct2ValueEdit_ww);
		wwEdit.setOnEditColorChangeListener(wweditColorChangedListener);
		nwEdit = (ColorEditText) view.findViewById(R.id.ct2ValueEdit_nw);
		nwEdit.setOnEditColorChangeListener(nweditColorChangedListener);
		cwEdit = (ColorEditText) view.findViewById(R.id.ct2ValueEdit_cw);
		cwEdit.setOnEditColorChangeListener(cweditColorChangedListener);
		wwText = (TextView) view.findViewById(R.id.ww_text);
		nwText = (TextView) view.findViewById(R.id.nw_text);
		cwText = (TextView) view.findViewById(R.id.cw_text);
		// The fields hold "0" here, written by ColorEditText's own init, so this holds and the
		// labels start white; setColor turns them black for nonzero colors.
		if (getWW() == 0 || getNW() == 0 || getCW() == 0) {
			wwText.setTextColor(context.getResources().getColor(R.color.white));
			nwText.setTextColor(context.getResources().getColor(R.color.white));
			cwText.setTextColor(context.getResources().getColor(R.color.white));
		}
		setBackgroundResource(R.drawable.topcolour);
		addView(view);
		setGravity(Gravity.CENTER);
	}

	public void initAlpha(int alpha) {
		this.alpha = alpha;
	}

	public void setAlpha(int alpha) {
		// Example: brightness 100 gives 76.5 + 70 = 146.5, truncated to 146.
		this.alpha = (int) (76.5 + 0.7 * alpha);
		setColor(this.curColor);
	}

	public void setColor(int color) {
		// Only the rgb parts of color are kept; the alpha comes from the field. A color of 0
		// leaves the label colors unchanged.
		this.curColor = Color.argb(alpha, Color.red(color), Color.green(color),
				Color.blue(color));
		if (0 != color) {
			wwText.setTextColor(context.getResources().getColor(R.color.black));
			nwText.setTextColor(context.getResources().getColor(R.color.black));
			cwText.setTextColor(context.getResources().getColor(R.color.black));
		}
		setBackgroundColor(this.curColor);
	}

	public void setWW(int ww) {

		wwEdit.setText(String.valueOf(ww));

	}

	public void setNW(int nw) {

		nwEdit.setText(String.valueOf(nw));

	}

	public void setCW(int cw) {

		cwEdit.setText(String.valueOf(cw));

	}

	public int getWW() {
		String ww = wwEdit.getText().toString().trim();

		// Empty text reads as 0.
		return TextUtils.isEmpty(ww) ? 0 : Integer.valueOf(ww);
	}

	public int getNW() {
		String nw = nwEdit.getText().toString().trim();

		return TextUtils.isEmpty(nw) ? 0 : Integer.valueOf(nw);
	}

	public int getCW() {
		String cw = cwEdit.getText().toString().trim();

		return TextUtils.isEmpty(cw) ? 0 : Integer.valueOf(cw);
	}

	/**
	 * A ww strictly inside 0..255 forces nw 255 and cw 0, and the preview's blue rises as ww
	 * falls; ww 128 gives 75 + 180 * 127 / 255 = 164, so (255, 255, 164). Combinations with no
	 * matching case leave colour 0, a fully transparent background.
	 */
	private ColorEditText.OnEditColorChangedListener wweditColorChangedListener = new ColorEditText.OnEditColorChangedListener() {

		@Override
		public void onEditColorChanged(View view, int color) {
			String wwstr = wwEdit.getText().toString().trim();
			String nwstr = nwEdit.getText().toString().trim();
			String cwstr = cwEdit.getText().toString().trim();
			int ww = Integer.parseInt(wwstr);
			int nw = Integer.parseInt(nwstr);
			int cw = Integer.parseInt(cwstr);
			if (TextUtils.isEmpty(wwstr)) {
				ww = 0;
			}
			int colour = 0;
			if (ww > 0 && ww < 255) {
				// setColor on the other fields skips their listeners, so one edit never chains
				// into another.
				nwEdit.setColor(255);
				cwEdit.setColor(0);
				int y = (int) (75.0 + 180.0 * (255.0 - ww) / 255.0);
				colour = Color.argb(alpha, 255, 255, y);
			}
			if (ww == 255 && nw == 255 && cw == 0) {
				colour = Color.argb(alpha, 255, 255, 75);
			}
			if (ww == 0 && nw == 255 && cw == 0) {
				colour = Color.argb(alpha, 255, 255, 255);
			}
			
			// With ww at an end and nw strictly inside, cw is set to the opposite end.
			if(ww == 0 && nw != 255 && nw != 0){
				cwEdit.setColor(255);
			}
			if(ww == 255 && nw != 255 && nw != 0){
				cwEdit.setColor(0);
			}
			// Reads the fields again, so the values forced above are the ones sent.
			save(getWW(), getNW(), getCW(), colour);
		}
	};

	private ColorEditText.OnEditColorChangedListener nweditColorChangedListener = new ColorEditText.OnEditColorChangedListener() {

		@Override
		public void onEditColorChanged(View view, int color) {
			String wwstr = wwEdit.getText().toString().trim();
			String nwstr = nwEdit.getText().toString().trim();
			String cwstr = cwEdit.getText().toString().trim();
			int ww = Integer.parseInt(wwstr);
			int nw = Integer.parseInt(nwstr);
			int cw = Integer.parseInt(cwstr);
			if (TextUtils.isEmpty(nwstr)) {
				nw = 0;
			}
			int colour = 0;
			// nw strictly inside 0..255 picks a side: with ww 255 or cw 0 the warm side is forced;
			// otherwise, only with ww 0 or cw 255, the cool side; with ww and cw both inside their
			// range no field changes and colour stays 0.
			if (nw > 0 && nw < 255) {
				if (ww != 255 && cw != 0) {
					if (ww != 0 && cw != 255) {

					} else {
						wwEdit.setColor(0);
						cwEdit.setColor(255);
						// Cool preview: nw 100 gives r = 50 and g = 150 + 33.3 = 183, so (50, 183,
						// 255).
						int r = (int) (127.5 * nw / 255.0);
						int g = (int) (150 + 85 * nw / 255.0);
						colour = Color.argb(alpha, r, g, 255);
					}
				} else {
					wwEdit.setColor(255);
					cwEdit.setColor(0);
					int g = 255;
					int b = 0;
					// Warm preview: up to 42.5 green rises, nw 20 giving 184.5 + 70.5 * 20 / 42.5
					// = 217; above it blue rises, nw 170 giving 17000 / 212.5 = 80.
					if (nw <= 42.5) {
						g = (int) (184.5 + 70.5 * nw / 42.5);
					} else {
						b = (int) (nw * 100 / 212.5);
					}

					colour = Color.argb(alpha, 255, g, b);
				}
			}

			if (ww == 0 && nw == 255 && cw == 255) {
				colour = Color.argb(alpha, 135, 230, 255);
			}

			if (ww == 0 && nw == 0 && cw == 255) {
				colour = Color.argb(alpha, 0, 150, 255);
			}
			if (ww == 255 && nw == 0 && cw == 0) {
				colour = Color.argb(alpha, 255, 185, 0);
			}
			if (ww == 255 && nw == 255 && cw == 0) {
				colour = Color.argb(alpha, 255, 255, 85);
			}
			save(getWW(), getNW(), getCW(), colour);
		}
	};

	private ColorEditText.OnEditColorChangedListener cweditColorChangedListener = new ColorEditText.OnEditColorChangedListener() {

		@Override
		public void onEditColorChanged(View view, int color) {
			String wwstr = wwEdit.getText().toString().trim();
			String nwstr = nwEdit.getText().toString().trim();
			String cwstr = cwEdit.getText().toString().trim();
			int ww = Integer.parseInt(wwstr);
			int nw = Integer.parseInt(nwstr);
			int cw = Integer.parseInt(cwstr);
			if (TextUtils.isEmpty(cwstr)) {
				cw = 0;
			}
			int colour = 0;
			// cw strictly inside 0..255 forces ww 0 and nw 255, and the preview's red falls as cw
			// rises; cw 100 gives 255 - 50 = 205, so (205, 255, 255).
			if (cw > 0 && cw < 255) {
				wwEdit.setColor(0);
				nwEdit.setColor(255);
				int y = (int) (255.0 - 127.5 * cw / 255.0);
				colour = Color.argb(alpha, y, 255, 255);
			}
			if (cw == 255 && ww == 0 && nw == 255) {
				colour = Color.argb(alpha, 127, 255, 255);
			}
			if (cw == 0 && ww == 0 && nw == 255) {
				colour = Color.argb(alpha, 255, 255, 255);
			}
			// With cw at an end and nw strictly inside, ww is set to the opposite end.
			if(cw == 0 && nw != 255 && nw != 0){
				wwEdit.setColor(255);
			}
			if(cw == 255 && nw != 255 && nw != 0){
				wwEdit.setColor(0);
			}
			save(getWW(), getNW(), getCW(), colour);
		}
	};

	/**
	 * A fresh LightColor is built on each call; nothing is sent until a send listener is attached.
	 */
	private void save(int ww, int nw, int cw, int colour) {
		setBackgroundColor(colour);
		LightColor lightColor = new LightColor();
		lightColor.setWw(ww);
		lightColor.setNw(nw);
		lightColor.setCw(cw);
		lightColor.setBright(this.alpha);
		if (null != onSendCmdListener) {
			onSendCmdListener.onSendCmdListener(CT2ValueEditText.this,
					lightColor);
		}
	}

	public void setIP(String ip) {
		this.ip = ip;
	}

	public interface OnSendCmdListener {
		void onSendCmdListener(View view, LightColor lightColor);
	}

	public void setOnSendCmdListener(OnSendCmdListener onSendCmdListener) {
		this.onSendCmdListener = onSendCmdListener;
	}
}
