/*
 * Screen that picks and plays a lighting mode for the zones in `zones` on the device at `ip`. It
 * has two tabs, default styles (`lightStyles`) and custom entries (`lightDIYs`), which share one
 * `GridView` by swapping adapters. Tapping a cell sends that entry through `Manager`. The play
 * toggle sends one loop command whose masks flag which of the 12 entries loop. The live seek bars
 * change speed, brightness and white level of the current entry, save them and resend it.
 * `onBackPressed` saves the tab and cell as "def@N" or "cus@N" (N = 12 when play was on), and
 * `initSelect` restores them on the next launch.
 */
package com.soldanix.wifi666;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.soldanix.base.ui.BaseActivity;
import com.soldanix.base.util.UtilMath;
import com.soldanix.bean.LightDIY;
import com.soldanix.bean.LightDIY.rgbColor;
import com.soldanix.bean.LightDIY.rgbwColor;
import com.soldanix.bean.LightStyle;
import com.soldanix.bean.ModeColor;
import com.soldanix.bean.Zone;
import com.soldanix.data.base.Manager;
import com.soldanix.wifi666.adapter.ModeCusGridAdapter;
import com.soldanix.wifi666.adapter.ModeDefGridAdapter;
import com.soldanix.wifi666.util.Constant;
import com.soldanix.wifi666.util.UtilBright;
import com.soldanix.wifi666.view.ColorShower;

import java.util.ArrayList;
import java.util.List;

public class ModeActivity extends BaseActivity {

	/**
	 * Zone indexes from the "mode_code" extra. Every per-entry command gets the whole array. The
	 * RGBW white start value and the loop commands use only `zones[0]`.
	 */
	private int[] zones;
	/**
	 * These keys label the extras handed to `ColorEditActivity`. `IP` is also the key this screen
	 * reads its own address from.
	 */
	public static final String ITEM_COLORS = "item_colors";
	public static final String EDITITEM = "item";
	public static final String ISRGB = "isrgb";
	public static final String IP = "ip";
	private Wifi104Application app;
	private String ip;
	private List<LightStyle> lightStyles;
	private List<LightDIY> lightDIYs;

	/**
	 * Picks the RGB or the RGBW lists from `LightData` and the matching `Manager` call. It comes
	 * from the "mode_rgb" extra, falling back to `MainActivity.isRgb`.
	 */
	private Boolean isRgb;
	private ColorShower colorShower;

	private RadioGroup radioGroup;

	private RadioButton defaultRbt;
	private RadioButton customRbt;
	/**
	 * Set true by a grid click or a play toggle, and false by a tab change. `onBackPressed` stores
	 * the selection only when this is true, and otherwise clears it.
	 */
	private boolean isTouch;

	private ToggleButton play;
	private GridView gridView;
	private ModeDefGridAdapter defAdapter;

	/**
	 * The live bars, which carry listeners that send commands. The "2" bars below are display
	 * copies: `touchListener` swallows their touches and `seekBarSwitch` shows one set at a time.
	 */
	private SeekBar speed;

	private SeekBar bright;

	private SeekBar wBright;

	private SeekBar speed2;

	private SeekBar bright2;

	private SeekBar wBright2;

	private TextView number;

	private TextView speedText;

	private TextView brightText;

	private TextView wBrightText;

	private SharedPreferences preferences;

	private TextView speedText2;

	private TextView brightText2;

	private TextView wBrightText2;

	private LinearLayout wLayout;

	private LinearLayout wLayout2;

	private LinearLayout seekBarLayout;

	private LinearLayout seekBarLayout2;

	/**
	 * Colour sets for the preview strip. `getDefColor` fills the default list and `initCustomItem`
	 * fills the custom one, indexed like the grid cells.
	 */
	private List<ModeColor> defColors;

	private List<ModeColor> cusColors;

	/**
	 * Grid position of the last long-press, read when `ModeStyleActivity` returns a style.
	 */
	private int longIndex;

	private ModeCusGridAdapter cusAdapter;

	/**
	 * Current cell of the default tab, 0 until a cell is clicked or restored. Speed, brightness,
	 * white and play all act on the entry at this index.
	 */
	private int defIndex;

	/**
	 * Current cell of the custom tab. It is also the entry that `ColorEditActivity` edits and that
	 * `setCustomItemColor` overwrites.
	 */
	private int cusIndex;

	private Button edit;

	/**
	 * Request code passed to `startActivityForResult`. `onActivityResult` switches on it to route
	 * each returned Intent.
	 */
	private static final int REQ_STYLE = 1;

	private static final int REQ_SET = 2;

	private final int REQ_EDIT = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mode_new);

		Intent intent = getIntent();
		ip = intent.getStringExtra(IP);
		// The extra overrides the app-wide flag, so one launch can drive RGB or RGBW zones.
		isRgb = intent.getBooleanExtra("mode_rgb",
				MainActivity.isRgb);
		zones = intent.getIntArrayExtra("mode_code");
		app = (Wifi104Application) getApplicationContext();

		// Both click listeners are attached before `initSelect`, because it replays a stored
		// choice through `performItemClick`.
		gridView = (GridView) findViewById(R.id.mode_grid);
		gridView.setOnItemClickListener(itemClickListener);
		gridView.setOnItemLongClickListener(longClickListener);
		colorShower = (ColorShower) findViewById(R.id.mode_colorShower);

		radioGroup = (RadioGroup) findViewById(R.id.mode_radioGroup);
		radioGroup.setOnCheckedChangeListener(radioChangeListener);
		defaultRbt = (RadioButton) findViewById(R.id.mode_default);
		customRbt = (RadioButton) findViewById(R.id.mode_custom);

		play = (ToggleButton) findViewById(R.id.mode_play);
		play.setOnCheckedChangeListener(playChangeListener);

		// controller
		speedText = (TextView) findViewById(R.id.mode_speed_text);
		brightText = (TextView) findViewById(R.id.mode_bright_text);
		wBrightText = (TextView) findViewById(R.id.mode_whitebright_text);
		speed = (SeekBar) findViewById(R.id.mode_speedbar);
		bright = (SeekBar) findViewById(R.id.mode_brightbar);
		wBright = (SeekBar) findViewById(R.id.mode_whitebrightbar);
		speed.setOnSeekBarChangeListener(speedBarChangeListener);
		bright.setOnSeekBarChangeListener(brightBarChangeListener);

		speedText2 = (TextView) findViewById(R.id.mode_speed_text_copy);
		brightText2 = (TextView) findViewById(R.id.mode_bright_text_copy);
		wBrightText2 = (TextView) findViewById(R.id.mode_whitebright_text_copy);
		speed2 = (SeekBar) findViewById(R.id.mode_speedbar_copy);
		bright2 = (SeekBar) findViewById(R.id.mode_brightbar_copy);
		wBright2 = (SeekBar) findViewById(R.id.mode_whitebrightbar_copy);

		speed2.setFocusable(false);
		// `touchListener` returns true for every event, so the copy bars never move under a
		// finger. They only mirror the values copied in by `seekBarSwitch` and the white listener.
		speed2.setOnTouchListener(touchListener);
		bright2.setOnTouchListener(touchListener);
		wBright2.setOnTouchListener(touchListener);
		seekBarLayout = (LinearLayout) findViewById(R.id.mode_seekbar_control);
		seekBarLayout2 = (LinearLayout) findViewById(R.id.mode_seekbar_control_copy);
		// controller

		// num
		number = (TextView) findViewById(R.id.mode_num);
		edit = (Button) findViewById(R.id.mode_edit);
		edit.setOnClickListener(clickListener);

		findViewById(R.id.mode_back).setOnClickListener(clickListener);
		findViewById(R.id.mode_set).setOnClickListener(clickListener);

		// rgbw
		if (!isRgb) {
			// The RGBW white level is read from the first zone only. The listener is attached
			// after `setProgress`, so filling in the start value does not send a command.
			Zone zone = app.getLightData().getZone(zones[0]);
			wBrightText.setText(UtilBright.convert100(zone.getWhite()) + "%");
			wBrightText2.setText(UtilBright.convert100(zone.getWhite()) + "%");
			wBright.setProgress(zone.getWhite());
			wBright2.setProgress(zone.getWhite());
			wBright.setOnSeekBarChangeListener(wBrightBarChangeListener);
		} else {
			// The white rows are looked up and hidden only for RGB, so `wLayout` stays null in
			// RGBW mode.
			wLayout = (LinearLayout) findViewById(R.id.wLayout);
			wLayout2 = (LinearLayout) findViewById(R.id.wLayout_copy);
			wLayout.setVisibility(View.GONE);
			wLayout2.setVisibility(View.GONE);
		}
		// rgbw

		seekBarSwitch(false);
		// Both lists must exist before `initSelect`, which fills them and reads from them.
		defColors = new ArrayList<ModeColor>();
		cusColors = new ArrayList<ModeColor>();

		initSelect();
	}

	/**
	 * Restores the last choice from "MODE_SELECT", stored as tab@cell. For example "cus@3" opens
	 * the custom tab, sets `cusIndex` to 3, shows its colours and clicks cell 3, which sends it.
	 * "def@12" opens the default tab and presses play. With nothing stored, the default tab shows
	 * cell 0's colours and the custom sets are prepared.
	 */
	private void initSelect() {
		preferences = getSharedPreferences("MODE_SELECT", Context.MODE_PRIVATE);
		String data = preferences.getString("MODE_SELECT", null);

		if (data != null) {
			String[] buf = data.split("@");
			String radioIndex = buf[0];
			int gridIndex = Integer.valueOf(buf[1]);

			if ("def".equals(radioIndex)) {
				setDefData();
				// A change of checked button here also runs `radioChangeListener`, which clears
				// "MODE_SELECT" and resets `isTouch`. The stored value was already read into
				// `data`.
				defaultRbt.setChecked(true);
				if (gridIndex == 12) {
					// `performClick` toggles play on, so `playChangeListener` sends the loop
					// command for this tab.
					play.performClick();
					colorShower.initColor(getDefColor(0));
				} else {
					// Runs `itemClickListener`, which sets `defIndex`, sends the style and sets
					// `isTouch`.
					gridView.performItemClick(null, gridIndex, 0);
					colorShower.initColor(getDefColor(gridIndex));
				}
				// The edit button is marked and made unclickable on the default tab. Only custom
				// colour sets open `ColorEditActivity`.
				edit.setSelected(true);
				edit.setClickable(false);
			} else if ("cus".equals(radioIndex)) {
				setCusData();
				// The built-in sets are added first and the saved ones laid over them. Both steps
				// must come before any `cusColors.get`.
				initCustomItem();
				customRbt.setChecked(true);
				if (gridIndex == 12) {
					play.performClick();
					initCustomColor();
					colorShower.initColor(cusColors.get(0).getColors());
				} else {
					// `cusIndex` is set before the colour lookup so the preview shows this cell's
					// set before the click sends it.
					cusIndex = gridIndex;
					initCustomColor();
					colorShower.initColor(cusColors.get(cusIndex).getColors());
					gridView.performItemClick(null, gridIndex, 0);
				}
			}
		} else {
			setDefData();
			edit.setSelected(true);
			edit.setClickable(false);
			colorShower.initColor(getDefColor(0));
			initCustomItem();
			initCustomColor();
		}
	}

	/**
	 * Overlays saved custom colours from the "mode" file. "colorSize-i" defaults to -1 when
	 * absent, so the inner loop does not run and built-in set i stays. For example colorSize-2 = 3
	 * reads "colorItem-2-0" to "colorItem-2-2", and a missing item reads as opaque black
	 * 0xff000000. A set is replaced only when its stored size is above 0.
	 */
	private void initCustomColor() {
		preferences = getSharedPreferences("mode", Context.MODE_PRIVATE);
		for (int i = 0; i < cusColors.size(); i++) {
			ModeColor item = cusColors.get(i);
			int colorSize = preferences.getInt("colorSize-" + i, -1);
			List<Integer> cs = new ArrayList<Integer>();
			for (int j = 0; j < colorSize; j++) {
				int colorItem = preferences.getInt("colorItem-" + i + "-" + j,
						0xff000000);
				cs.add(colorItem);
			}
			if (colorSize > 0) {
				item.setColors(cs);
				cusColors.set(i, new ModeColor(cs));
			}
		}
	}

	/**
	 * Writes every custom set as its size plus one key per colour, and `commit` writes
	 * synchronously. If a set shrinks, its old items past the new size stay in the file but are
	 * never read, since reading stops at the stored size.
	 */
	private void saveCustomColor() {
		preferences = getSharedPreferences("mode", Context.MODE_PRIVATE);
		Editor editor = preferences.edit();
		for (int i = 0; i < cusColors.size(); i++) {
			ModeColor item = cusColors.get(i);
			List<Integer> colors = item.getColors();
			editor.putInt("colorSize-" + i, colors.size());
			for (int j = 0; j < colors.size(); j++) {
				editor.putInt("colorItem-" + i + "-" + j, colors.get(j));
			}
		}
		editor.commit();
	}

	private void setDefData() {
		// The adapter is built once from the list matching `isRgb`. Later calls reattach the same
		// adapter, so `lightStyles` stays the list that `onBackPressed` stores back into
		// `LightData`.
		if (defAdapter == null) {
			if (isRgb) {
				lightStyles = app.getLightData().getRgbStyles();
			} else {
				lightStyles = app.getLightData().getRgbwStyles();
			}
			defAdapter = new ModeDefGridAdapter(this, lightStyles);
			gridView.setAdapter(defAdapter);
		} else {
			gridView.setAdapter(defAdapter);
		}
		defAdapter.notifyDataSetChanged();
	}

	private void setCusData() {
		// Same lazy build as `setDefData`, for the custom entries held in `lightDIYs`.
		if (cusAdapter == null) {
			if (isRgb) {
				lightDIYs = app.getLightData().getRgbDiys();
			} else {
				lightDIYs = app.getLightData().getRgbwDiys();
			}
			cusAdapter = new ModeCusGridAdapter(this, lightDIYs);
			gridView.setAdapter(cusAdapter);
		} else {
			gridView.setAdapter(cusAdapter);
		}
		cusAdapter.notifyDataSetChanged();
	}

	/**
	 * 设置自定义颜色(vector<color>)
	 * 
	 * @param colors
	 */
	private void setCustomItemColor(List<Integer> colors) {
		// An empty list changes nothing. Otherwise each ARGB int is split into red, green and blue
		// and alpha is dropped; for example ORANGE, rgb(255, 97, 0), becomes r 255, g 97, b 0. The
		// `cusIndex` entry in `cusColors` and the `LightData` DIY at that index are then replaced,
		// and the DIY is sent to the zones.
		if (colors.size() != 0) {
			if (isRgb) {
				List<rgbColor> cs = new ArrayList<rgbColor>();
				for (Integer i : colors) {
					rgbColor color = new rgbColor();
					color.setR(Color.red(i));
					color.setG(Color.green(i));
					color.setB(Color.blue(i));
					cs.add(color);
				}
				cusColors.set(cusIndex, new ModeColor(colors));
				List<LightDIY> rgbDiy = app.getLightData().getRgbDiys();
				LightDIY lightDIY = rgbDiy.get(cusIndex);
				lightDIY.setRgbColors(cs);
				Manager.getInstance(app).setDiyRGB(zones, lightDIY, ip);
			} else {
				List<rgbwColor> cs = new ArrayList<rgbwColor>();
				for (Integer i : colors) {
					rgbwColor color = new rgbwColor();
					color.setR(Color.red(i));
					color.setG(Color.green(i));
					color.setB(Color.blue(i));
					cs.add(color);
				}
				cusColors.set(cusIndex, new ModeColor(colors));
				List<LightDIY> diys = app.getLightData().getRgbwDiys();
				LightDIY diy = diys.get(cusIndex);
				diy.setRgbwColors(cs);
				Manager.getInstance(app).setDiyRGBW(zones, diy, ip);
			}
		}
	}

	/**
	 * true shows the live bars. false first copies the speed and brightness text and positions
	 * into the copies, then shows the copies, so they display the current values. The white copy
	 * is kept in step by `wBrightBarChangeListener` instead.
	 */
	private void seekBarSwitch(boolean is) {
		if (is) {
			seekBarLayout.setVisibility(View.VISIBLE);
			seekBarLayout2.setVisibility(View.GONE);

		} else {
			speedText2.setText(speedText.getText().toString());
			brightText2.setText(brightText.getText().toString());
			speed2.setProgress(speed.getProgress());
			bright2.setProgress(bright.getProgress());
			seekBarLayout.setVisibility(View.GONE);
			seekBarLayout2.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Sets the status flag of the current cell in the checked tab and redraws the grid. Play
	 * passes false when it starts and true when it stops.
	 */
	private void modeZoneSwitch(boolean is) {
		if (defaultRbt.isChecked()) {
			// Grid positions run 0 to 11, so the check keeps the list lookup inside the 12
			// entries.
			if (defIndex < 12) {
				lightStyles.get(defIndex).setStatus(is);
			}
			defAdapter.notifyDataSetChanged();
		} else if (customRbt.isChecked()) {
			if (cusIndex < 12) {
				lightDIYs.get(cusIndex).setStatus(is);
			}
			cusAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Marks `defIndex` selected and active, then loads its speed and brightness into the live
	 * bars. Either `setProgress` can run the bar listeners, which also send the style. For RGBW,
	 * the current white bar value is put into the style before it is sent.
	 */
	private void defPlay() {
		defAdapter.setSelectedPosition(defIndex);
		lightStyles.get(defIndex).setStatus(true);

		LightStyle lightStyle = lightStyles.get(defIndex);
		speed.setProgress(lightStyle.getSpeed());
		bright.setProgress(lightStyle.getBright());

		if (isRgb) {
			Manager.getInstance(app).setStyleRGB(zones, lightStyle, ip);
		} else {
			lightStyle.setWhiteBright(wBright.getProgress());
			Manager.getInstance(app).setStyleRGBW(zones, lightStyle, ip);
		}

		defAdapter.notifyDataSetChanged();
	}

	/**
	 * Same flow as `defPlay`, for the custom entry at `cusIndex`.
	 */
	private void cusPlay() {
		cusAdapter.setSelectedPosition(cusIndex);
		lightDIYs.get(cusIndex).setStatus(true);
		LightDIY lightDIY = lightDIYs.get(cusIndex);
		speed.setProgress(lightDIY.getSpeed());
		bright.setProgress(lightDIY.getBright());

		if (isRgb) {
			Manager.getInstance(app).setDiyRGB(zones, lightDIY, ip);
		} else {
			lightDIY.setWhiteBright(wBright.getProgress());
			Manager.getInstance(app).setDiyRGBW(zones, lightDIY, ip);
		}
		cusAdapter.notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		// Saves the custom colours, then writes the checked tab's list back into `LightData`.
		saveCustomColor();// 保存颜色
		if (defaultRbt.isChecked()) {
			if (isRgb) {
				app.getLightData().setRgbStyles(lightStyles);
			} else {
				app.getLightData().setRgbwStyles(lightStyles);
			}
		} else if (customRbt.isChecked()) {
			if (isRgb) {
				app.getLightData().setRgbDiys(lightDIYs);
			} else {
				app.getLightData().setRgbwDiys(lightDIYs);
			}
		}

		preferences = getSharedPreferences("MODE_SELECT", Context.MODE_PRIVATE);
		// With `isTouch` true this stores "def@12" or "cus@12" if play is on, or else the tab's
		// cell, such as "def@5". Otherwise it stores null, which for `SharedPreferences` removes
		// the key, so `initSelect` falls back to the default tab.
		if (isTouch) {
			if (play.isChecked()) {
				if (defaultRbt.isChecked()) {
					preferences.edit().putString("MODE_SELECT", "def@" + 12)
							.commit();
				} else if (customRbt.isChecked()) {
					preferences.edit().putString("MODE_SELECT", "cus@" + 12)
							.commit();
				}
			} else {
				if (defaultRbt.isChecked()) {
					preferences.edit()
							.putString("MODE_SELECT", "def@" + defIndex)
							.commit();
				} else if (customRbt.isChecked()) {
					preferences.edit()
							.putString("MODE_SELECT", "cus@" + cusIndex)
							.commit();
				}
			}
		} else {
			preferences.edit().putString("MODE_SELECT", null).commit();
		}

		// The white bar position goes back to the caller as "mode_white", which holds a value in
		// both modes.
		Intent i = new Intent();
		i.putExtra("mode_white", wBright.getProgress());
		setResult(RESULT_OK, i);
		finish();
	}

	private GridView.OnItemLongClickListener longClickListener = new GridView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Saved so `requestStyle` knows which cell the returned style belongs to, even if it
			// differs from the current cell.
			longIndex = position;

			Intent intent = new Intent(ModeActivity.this,
					ModeStyleActivity.class);
			intent.putExtra("mode_style", position);
			startActivityForResult(intent, REQ_STYLE);
			// Consumed, so lifting the finger does not also click, and play, the cell.
			return true;
		}
	};

	private OnTouchListener touchListener = new OnTouchListener() {

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			return true;
		}
	};

	private OnClickListener clickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// One listener serves the back, set and edit buttons, chosen by view id.
			if (v.getId() == R.id.mode_back) {
				onBackPressed();
			} else if (v.getId() == R.id.mode_set) {
				go2ModeSet();
			} else if (v.getId() == R.id.mode_edit) {
				go2ColorEdit();
			}
		}

	};

	private void go2ModeSet() {
		Intent intent = new Intent(ModeActivity.this, ModeSetActivity.class);

		// Tells `ModeSetActivity` which tab is checked and whether it should handle RGB or RGBW.
		if (defaultRbt.isChecked()) {
			intent.putExtra("mode_is_def", true);
			intent.putExtra("mode_is_rgb", isRgb);
		} else if (customRbt.isChecked()) {
			intent.putExtra("mode_is_def", false);
			intent.putExtra("mode_is_rgb", isRgb);
		}
		startActivityForResult(intent, REQ_SET);
	}

	private void go2ColorEdit() {
		Intent intent = new Intent(ModeActivity.this, ColorEditActivity.class);
		intent.putExtra(ModeActivity.IP, ip);
		// Hands over the current custom set plus the index, mode, address and zones. The edited
		// colours come back under "colors" as `REQ_EDIT`.
		intent.putIntegerArrayListExtra(ITEM_COLORS,
				(ArrayList<Integer>) cusColors.get(cusIndex).getColors());
		intent.putExtra(EDITITEM, cusIndex);
		intent.putExtra(ISRGB, isRgb);
		intent.putExtra("zones", zones);

		startActivityForResult(intent, REQ_EDIT);
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only `RESULT_OK` results are handled, so a cancelled child screen leaves everything
		// unchanged.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case REQ_STYLE:
				requestStyle(data);
				break;

			case REQ_EDIT:
				// The returned colours replace the current custom set, are sent to the zones, and
				// refresh the preview.
				ArrayList<Integer> colors = data
						.getIntegerArrayListExtra("colors");
				cusColors.get(cusIndex).setColors(colors);
				setCustomItemColor(colors);
				colorShower.initColor(cusColors.get(cusIndex).getColors());
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Applies the style chosen for the long-pressed cell. The `if` chain sets the type only for
	 * the four known constants, but the returned value is stored in "MODE_STYLE" under a
	 * tab-and-mode prefix plus `longIndex` in all cases. A missing extra counts as
	 * `STYLE_GRADUAL`.
	 */
	private void requestStyle(Intent data) {
		preferences = getSharedPreferences(
				"MODE_STYLE", Context.MODE_PRIVATE);
		int style = data.getIntExtra("mode_style",
				Constant.STYLE_GRADUAL);

		if (defaultRbt.isChecked()) {
			LightStyle lightStyle = lightStyles.get(longIndex);
			if (style == Constant.STYLE_GRADUAL) {
				lightStyle.setType(Constant.STYLE_GRADUAL);
			} else if (style == Constant.STYLE_JUMP) {
				lightStyle.setType(Constant.STYLE_JUMP);
			} else if (style == Constant.STYLE_STROBE) {
				lightStyle.setType(Constant.STYLE_STROBE);
			} else if (style == Constant.STYLE_FADEIN) {
				lightStyle.setType(Constant.STYLE_FADEIN);
			}

			if (isRgb) {
				preferences
						.edit()
						.putInt("defRgb_" + longIndex,
								style).commit();
				// A command goes out only when the long-pressed cell is the current one. Other
				// cells change only in memory and in the stored style.
				if (longIndex == defIndex) {
					Manager.getInstance(app).setStyleRGB(zones, lightStyle, ip);
				}
			} else {
				preferences
						.edit()
						.putInt("defRgbw_" + longIndex,
								style).commit();
				if (longIndex == defIndex) {
					// In RGBW mode the restyled current entry is sent with white brightness 0, not
					// the white bar value.
					lightStyle.setWhiteBright(0);
					Manager.getInstance(app).setStyleRGBW(zones, lightStyle, ip);
				}
			}
			defAdapter.notifyDataSetChanged();
		} else if (customRbt.isChecked()) {
			LightDIY lightDIY = lightDIYs.get(longIndex);
			if (style == Constant.STYLE_GRADUAL) {
				lightDIY.setType(Constant.STYLE_GRADUAL);
			} else if (style == Constant.STYLE_JUMP) {
				lightDIY.setType(Constant.STYLE_JUMP);
			} else if (style == Constant.STYLE_STROBE) {
				lightDIY.setType(Constant.STYLE_STROBE);
			} else if (style == Constant.STYLE_FADEIN) {
				lightDIY.setType(Constant.STYLE_FADEIN);
			}
			if (isRgb) {
				preferences.edit()
						.putInt("cusRgb_" + longIndex,
								style).commit();
				if (longIndex == cusIndex) {
					Manager.getInstance(app).setDiyRGB(zones, lightDIY, ip);
				}
			} else {
				preferences.edit()
						.putInt("cusRgbw_" + longIndex,
								style).commit();
				if (longIndex == cusIndex) {
					lightDIY.setWhiteBright(0);
					Manager.getInstance(app).setDiyRGBW(zones, lightDIY, ip);
				}
			}
			cusAdapter.notifyDataSetChanged();
		}
	}

	private RadioGroup.OnCheckedChangeListener radioChangeListener = new RadioGroup.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			// A tab change drops the stored selection and `isTouch`. Until a cell or play is
			// touched again, backing out stores nothing.
			isTouch = false;

			preferences = getSharedPreferences("MODE_SELECT",
					Context.MODE_PRIVATE);
			preferences.edit().putString("MODE_SELECT", null).commit();

			if (checkedId == R.id.mode_default) {
				// The custom colours are saved first, so showing the custom tab again reads these.
				saveCustomColor();
				number.setText(defIndex + 1 + "");
				edit.setSelected(true);
				edit.setClickable(false);
				setDefData();
				// The new tab's current entry is shown inactive, and the copy bars lock the
				// controls until a cell is clicked.
				lightStyles.get(defIndex).setStatus(false);
				colorShower.initColor(getDefColor(defIndex));
				seekBarSwitch(false);
				defAdapter.notifyDataSetInvalidated();
			} else if (checkedId == R.id.mode_custom) {
				number.setText(cusIndex + 1 + "");
				edit.setSelected(false);
				edit.setClickable(true);
				setCusData();
				lightDIYs.get(cusIndex).setStatus(false);
				// The custom sets are rebuilt and the saved colours reread, picking up what
				// `saveCustomColor` wrote on the way out.
				initCustomItem();
				initCustomColor();
				if (cusColors.get(cusIndex).getColors() != null) {
					colorShower
							.initColor(cusColors.get(cusIndex).getColors());
				}
				seekBarSwitch(false);
				cusAdapter.notifyDataSetInvalidated();
			}

			if (play.isChecked()) {
				play.setChecked(false);
				// `setChecked(false)` runs `playChangeListener`, which sets `isTouch` true, so it
				// is reset here to keep the tab change unrecorded.
				isTouch = false;
			}
		}
	};

	private CompoundButton.OnCheckedChangeListener playChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// Turning play on marks the current cell inactive, locks the bars and sends the loop
			// command for the checked tab. It also makes play unclickable, so play is turned off
			// only through `setChecked(false)` from a cell click or a tab change. Turning it off
			// unlocks the bars and reactivates the current cell.
			isTouch = true;
			if (isChecked) {
				modeZoneSwitch(false);
				seekBarSwitch(false);
				if (defaultRbt.isChecked()) {
					if (isRgb) {
						sendDefRgbCmd();
					} else {
						sendDefRgbwCmd();
					}
				} else {
					if (isRgb) {
						sendCusRgbCmd();
					} else {
						sendCusRgbwCmd();
					}
				}
				edit.setSelected(true);
				play.setClickable(false);
			} else {
				seekBarSwitch(true);
				modeZoneSwitch(true);
				play.setClickable(true);
			}
		}
	};

	private GridView.OnItemClickListener itemClickListener = new GridView.OnItemClickListener() {

		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// Clicking a cell unlocks the live bars and shows a 1-based number, so position 0
			// shows "1".
			seekBarSwitch(true);
			isTouch = true;
			number.setText(position + 1 + "");
			// If play was on, this runs the off path of `playChangeListener` before the new index
			// is set, so the old cell is the one reactivated.
			play.setChecked(false);

			if (defaultRbt.isChecked()) {
				defIndex = position;
				defPlay();
				colorShower.initColor(getDefColor(position));
			} else if (customRbt.isChecked()) {
				edit.setSelected(false);
				edit.setClickable(true);
				cusIndex = position;
				cusPlay();
				colorShower.initColor(cusColors.get(position).getColors());
				// The custom set's colours are sent after `cusPlay`, so the device gets both the
				// entry and its colours.
				setCustomItemColor(cusColors.get(position).getColors());
			}
		}
	};

	private SeekBar.OnSeekBarChangeListener speedBarChangeListener = new OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// The label is one more than the bar, so progress 0 shows "1". `fromUser` is ignored,
			// so `setProgress` calls from `defPlay` or `cusPlay` also save and send.
			speedText.setText(String.valueOf(progress + 1));
			// The speed is saved in "MODE_SPEED" under a tab-and-mode prefix plus the cell, for
			// example "cusRgbw_4". The current entry is then updated and resent.
			SharedPreferences speedPf = getSharedPreferences(
					"MODE_SPEED", Context.MODE_PRIVATE);
			if (defaultRbt.isChecked()) {
				LightStyle lightStyle = lightStyles.get(defIndex);
				lightStyle.setSpeed(speed.getProgress());
				if (isRgb) {
					speedPf.edit()
							.putInt("defRgb_" + defIndex,
									speed.getProgress()).commit();
					Manager.getInstance(app).setStyleRGB(zones, lightStyle, ip);
				} else {
					speedPf.edit()
							.putInt("defRgbw_"
									+ defIndex, speed.getProgress()).commit();
					Manager.getInstance(app)
							.setStyleRGBW(zones, lightStyle, ip);
				}
				defAdapter.notifyDataSetChanged();
			} else {
				LightDIY lightDIY = lightDIYs.get(cusIndex);
				lightDIY.setSpeed(speed.getProgress());
				if (isRgb) {
					speedPf.edit()
							.putInt("cusRgb_"
									+ cusIndex, speed.getProgress()).commit();
					Manager.getInstance(app).setDiyRGB(zones, lightDIY, ip);
				} else {
					speedPf.edit()
							.putInt("cusRgbw_"
									+ cusIndex, speed.getProgress()).commit();
					Manager.getInstance(app).setDiyRGBW(zones, lightDIY, ip);
				}
				cusAdapter.notifyDataSetChanged();
			}
		}
	};

	private SeekBar.OnSeekBarChangeListener brightBarChangeListener = new OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// Positions below 12 count as 12 for the label and the entry. For example dragging to
			// 5 sets the entry's brightness to 12.
			if (progress < 12) {
				progress = 12;
			}
			brightText.setText(UtilBright.convert100(progress) + "%");

			// Saved in "MODE_BRIGHT" with the same key scheme as speed, before the entry is
			// resent.
			SharedPreferences brightPf = getSharedPreferences(
					"MODE_BRIGHT", Context.MODE_PRIVATE);
			if (defaultRbt.isChecked()) {
				LightStyle lightStyle = lightStyles.get(defIndex);
				lightStyle.setBright(progress);
				if (isRgb) {
					brightPf.edit()
							.putInt("defRgb_"
									+ defIndex, bright.getProgress()).commit();
					Manager.getInstance(app).setStyleRGB(zones, lightStyle, ip);
				} else {
					brightPf.edit()
							.putInt("defRgbw_"
									+ defIndex, bright.getProgress()).commit();
					Manager.getInstance(app)
							.setStyleRGBW(zones, lightStyle, ip);
				}
				defAdapter.notifyDataSetChanged();
			} else {
				LightDIY lightDIY = lightDIYs.get(cusIndex);
				lightDIY.setBright(progress);
				if (isRgb) {
					brightPf.edit()
							.putInt("cusRgb_"
									+ cusIndex, bright.getProgress()).commit();
					Manager.getInstance(app).setDiyRGB(zones, lightDIY, ip);
				} else {
					brightPf.edit()
							.putInt("cusRgbw_"
									+ cusIndex, bright.getProgress()).commit();
					Manager.getInstance(app).setDiyRGBW(zones, lightDIY, ip);
				}
				cusAdapter.notifyDataSetChanged();
			}
		}
	};

	private SeekBar.OnSeekBarChangeListener wBrightBarChangeListener = new OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {

			// Both white labels and the copy bar follow the live bar, so the locked copy stays
			// current.
			wBrightText.setText(UtilBright.convert100(progress) + "%");
			wBrightText2.setText(UtilBright.convert100(progress) + "%");
			wBright2.setProgress(progress);

			// The white level is written into every zone in `zones` through `LightData`, and then
			// into the current entry of the checked tab before it is sent.
			for (int i = 0; i < zones.length; i++) {
				Zone zone = app.getLightData().getZones().get(zones[i]);
				zone.setWhite(progress);
				app.getLightData().setZone(zone.getIndex(), zone);
			}

			if (defaultRbt.isChecked()) {
				LightStyle lightStyle = lightStyles.get(defIndex);
				lightStyle.setWhiteBright(progress);
				Manager.getInstance(app).setStyleRGBW(zones, lightStyle, ip);
				defAdapter.notifyDataSetChanged();
			} else if (customRbt.isChecked()) {
				LightDIY lightDIY = lightDIYs.get(cusIndex);
				lightDIY.setWhiteBright(progress);
				Manager.getInstance(app).setDiyRGBW(zones, lightDIY, ip);
				cusAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Builds the 12 default colour sets in grid order and returns the set at `colorNum`. The sets
	 * are seven single colours, three pairs, red-green-blue, and all seven colours. `colorNum`
	 * must be 0 to 11; callers pass 0 or a cell index.
	 */
	private List<Integer> getDefColor(int colorNum) {
		int RED = Color.rgb(255, 0, 0);
		int GREEN = Color.rgb(0, 255, 0);
		int BLUE = Color.rgb(0, 0, 255);
		int YELLOW = Color.rgb(255, 255, 0);
		int PURPLE = Color.rgb(255, 0, 255);
		int CYAN = Color.rgb(0, 255, 255);
		int WHITE = Color.rgb(255, 255, 255);

		ModeColor color1 = new ModeColor();
		color1.addColor(RED);
		defColors.add(color1);

		ModeColor color2 = new ModeColor();
		color2.addColor(GREEN);
		defColors.add(color2);

		ModeColor color3 = new ModeColor();
		color3.addColor(BLUE);
		defColors.add(color3);

		ModeColor color4 = new ModeColor();
		color4.addColor(YELLOW);
		defColors.add(color4);

		ModeColor color5 = new ModeColor();
		color5.addColor(PURPLE);
		defColors.add(color5);

		ModeColor color6 = new ModeColor();
		color6.addColor(CYAN);
		defColors.add(color6);

		ModeColor color7 = new ModeColor();
		color7.addColor(WHITE);
		defColors.add(color7);

		ModeColor color8 = new ModeColor();
		color8.addColor(RED);
		color8.addColor(GREEN);
		defColors.add(color8);

		ModeColor color9 = new ModeColor();
		color9.addColor(GREEN);
		color9.addColor(BLUE);
		defColors.add(color9);

		ModeColor color10 = new ModeColor();
		color10.addColor(BLUE);
		color10.addColor(RED);
		defColors.add(color10);

		ModeColor color11 = new ModeColor();
		color11.addColor(RED);
		color11.addColor(GREEN);
		color11.addColor(BLUE);
		defColors.add(color11);

		ModeColor color12 = new ModeColor();
		color12.addColor(RED);
		color12.addColor(GREEN);
		color12.addColor(BLUE);
		color12.addColor(YELLOW);
		color12.addColor(PURPLE);
		color12.addColor(CYAN);
		color12.addColor(WHITE);
		defColors.add(color12);

		List<Integer> colors = defColors.get(colorNum).getColors();

		return colors;
	}

	/**
	 * Appends the 12 built-in custom colour sets in grid order, before saved colours are laid over
	 * them. ORANGE is used only in the last set, which has eight colours.
	 */
	private void initCustomItem() {
		int RED = Color.rgb(255, 0, 0);
		int GREEN = Color.rgb(0, 255, 0);
		int BLUE = Color.rgb(0, 0, 255);
		int YELLOW = Color.rgb(255, 255, 0);
		int PURPLE = Color.rgb(255, 0, 255);
		int CYAN = Color.rgb(0, 255, 255);
		int WHITE = Color.rgb(255, 255, 255);
		int ORANGE = Color.rgb(255, 97, 0);

		ModeColor color1 = new ModeColor();
		color1.addColor(RED);
		color1.addColor(WHITE);
		cusColors.add(color1);

		ModeColor color2 = new ModeColor();
		color2.addColor(GREEN);
		color2.addColor(WHITE);
		cusColors.add(color2);

		ModeColor color3 = new ModeColor();
		color3.addColor(BLUE);
		color3.addColor(WHITE);
		cusColors.add(color3);

		ModeColor color4 = new ModeColor();
		color4.addColor(RED);
		color4.addColor(YELLOW);
		cusColors.add(color4);

		ModeColor color5 = new ModeColor();
		color5.addColor(RED);
		color5.addColor(PURPLE);
		cusColors.add(color5);

		ModeColor color6 = new ModeColor();
		color6.addColor(GREEN);
		color6.addColor(YELLOW);
		cusColors.add(color6);

		ModeColor color7 = new ModeColor();
		color7.addColor(GREEN);
		color7.addColor(CYAN);
		cusColors.add(color7);

		ModeColor color8 = new ModeColor();
		color8.addColor(BLUE);
		color8.addColor(PURPLE);
		cusColors.add(color8);

		ModeColor color9 = new ModeColor();
		color9.addColor(BLUE);
		color9.addColor(CYAN);
		cusColors.add(color9);

		ModeColor color10 = new ModeColor();
		color10.addColor(YELLOW);
		color10.addColor(PURPLE);
		color10.addColor(CYAN);
		cusColors.add(color10);

		ModeColor color11 = new ModeColor();
		color11.addColor(RED);
		color11.addColor(PURPLE);
		color11.addColor(BLUE);
		color11.addColor(CYAN);
		color11.addColor(GREEN);
		color11.addColor(YELLOW);
		cusColors.add(color11);

		ModeColor color12 = new ModeColor();
		color12.addColor(RED);
		color12.addColor(ORANGE);
		color12.addColor(YELLOW);
		color12.addColor(GREEN);
		color12.addColor(CYAN);
		color12.addColor(BLUE);
		color12.addColor(PURPLE);
		color12.addColor(WHITE);
		cusColors.add(color12);
	}

	private void test() {
		int[] mask1 = new int[8];
		int[] mask2 = new int[4];
		for (int i = 0; i < 8; i++) {
			if (lightStyles.get(i).isLoop()) {
				mask1[i] = 1;
			} else {
				mask1[i] = 0;
			}
		}

		for (int i = 0; i < 4; i++) {
			if (lightStyles.get(i + 8).isLoop()) {
				mask2[i] = 1;
			} else {
				mask2[i] = 0;
			}
		}

		int value1 = UtilMath.getInt(mask1);
		int value2 = UtilMath.getInt(mask2);
		Manager.getInstance(app).loopPlayRgb(zones[0], 1, value1, value2, ip);
	}

	/**
	 * Builds the loop masks for the default RGB styles: entries 0 to 7 fill `mask1`, and entries 8
	 * to 11 fill `mask2`, with 1 where `isLoop` is true. `UtilMath.getInt` turns each mask into an
	 * int. The command goes to `zones[0]` only, with 1 as the second argument. The list must hold
	 * at least 12 entries.
	 */
	private void sendDefRgbCmd() {
		int[] mask1 = new int[8];
		int[] mask2 = new int[4];
		for (int i = 0; i < 8; i++) {
			if (lightStyles.get(i).isLoop()) {
				mask1[i] = 1;
			} else {
				mask1[i] = 0;
			}
		}

		for (int i = 0; i < 4; i++) {
			if (lightStyles.get(i + 8).isLoop()) {
				mask2[i] = 1;
			} else {
				mask2[i] = 0;
			}
		}

		int value1 = UtilMath.getInt(mask1);
		int value2 = UtilMath.getInt(mask2);

		Manager.getInstance(app).loopPlayRgb(zones[0], 1, value1, value2, ip);
	}

	/**
	 * Same masks as `sendDefRgbCmd`, sent through the RGBW loop call.
	 */
	private void sendDefRgbwCmd() {
		int[] mask1 = new int[8];
		int[] mask2 = new int[4];
		for (int i = 0; i < 8; i++) {
			if (lightStyles.get(i).isLoop()) {
				mask1[i] = 1;
			} else {
				mask1[i] = 0;
			}
		}

		for (int i = 0; i < 4; i++) {
			if (lightStyles.get(i + 8).isLoop()) {
				mask2[i] = 1;
			} else {
				mask2[i] = 0;
			}
		}

		int value1 = UtilMath.getInt(mask1);
		int value2 = UtilMath.getInt(mask2);

		Manager.getInstance(app).loopPlayRgbw(zones[0], 1, value1, value2, ip);
	}

	/**
	 * Same masks built from the custom entries. The custom loop calls pass 2 where the default
	 * ones pass 1.
	 */
	private void sendCusRgbCmd() {
		int[] mask1 = new int[8];
		int[] mask2 = new int[4];
		for (int i = 0; i < 8; i++) {
			if (lightDIYs.get(i).isLoop()) {
				mask1[i] = 1;
			} else {
				mask1[i] = 0;
			}
		}

		for (int i = 0; i < 4; i++) {
			if (lightDIYs.get(i + 8).isLoop()) {
				mask2[i] = 1;
			} else {
				mask2[i] = 0;
			}
		}

		int value1 = UtilMath.getInt(mask1);
		int value2 = UtilMath.getInt(mask2);

		Manager.getInstance(app).loopPlayDiyRgb(zones[0], 2, value1, value2, ip);
	}

	/**
	 * The RGBW form of `sendCusRgbCmd`, with the same masks and the same 2.
	 */
	private void sendCusRgbwCmd() {
		int[] mask1 = new int[8];
		int[] mask2 = new int[4];
		for (int i = 0; i < 8; i++) {
			if (lightDIYs.get(i).isLoop()) {
				mask1[i] = 1;
			} else {
				mask1[i] = 0;
			}
		}

		for (int i = 0; i < 4; i++) {
			if (lightDIYs.get(i + 8).isLoop()) {
				mask2[i] = 1;
			} else {
				mask2[i] = 0;
			}
		}

		int value1 = UtilMath.getInt(mask1);
		int value2 = UtilMath.getInt(mask2);

		Manager.getInstance(app).loopPlayDiyRgbw(zones[0], 2, value1, value2, ip);
	}
}
