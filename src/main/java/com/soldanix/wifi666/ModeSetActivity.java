/*
 * Shows one of four mode lists of the app-wide LightData, chosen by two intent flags, and lets the
 * user tick the entries that loop. Ticks are kept in a private array copied from the modes, so
 * nothing changes until OK. OK writes the array to the modes and to shared preferences; cancel
 * only closes the screen.
 */
package com.soldanix.wifi666;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.soldanix.base.ui.BaseActivity;
import com.soldanix.bean.LightDIY;
import com.soldanix.bean.LightStyle;
import com.soldanix.data.base.LightData;
import com.soldanix.wifi666.adapter.ModeSetCusAdapter;
import com.soldanix.wifi666.adapter.ModeSetDefAdapter;
import com.soldanix.wifi666.util.Constant;

import java.util.List;

/**
 * Picks which of the 12 preset (mode_is_def) or custom modes take part in loop play. OK stores
 * the choice on the modes and in the LOOP_STATUS file, under the keys the other mode settings
 * use.
 */
public class ModeSetActivity extends BaseActivity implements View.OnClickListener {
	private List<? extends LightStyle> modes;
	private boolean[] loops;
	/**
	 * Preference key stem. With mode_is_def false and mode_is_rgb false it is "cusRgbw_", so entry
	 * 3 is stored under "cusRgbw_3".
	 */
	private String keyPrefix;
	/**
	 * onCreate creates exactly one of these two adapters; select relies on the other staying null.
	 */
	private ModeSetDefAdapter defAdapter;
	private ModeSetCusAdapter cusAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mode_set);
		// Both flags default to true, so an intent without them edits the preset RGB list.
		boolean isDef = getIntent().getBooleanExtra("mode_is_def", true);
		boolean isRgb = getIntent().getBooleanExtra("mode_is_rgb", true);
		LightData lightData = ((Wifi104Application) getApplication()).getLightData();
		keyPrefix = (isDef ? "def" : "cus") + (isRgb ? "Rgb_" : "Rgbw_");
		if (isDef) {
			List<LightStyle> styles = isRgb ? lightData.getRgbStyles() : lightData.getRgbwStyles();
			defAdapter = new ModeSetDefAdapter(this, styles, isRgb);
			modes = styles;
		} else {
			List<LightDIY> diys = isRgb ? lightData.getRgbDiys() : lightData.getRgbwDiys();
			cusAdapter = new ModeSetCusAdapter(this, diys, isRgb);
			modes = diys;
		}
		// One flag per mode, with the same indexes as modes.
		loops = new boolean[modes.size()];
		for (int i = 0; i < loops.length; i++) {
			loops[i] = modes.get(i).isLoop();
			if (loops[i]) {
				// Marks the entries that already loop, so the grid opens showing the current
				// choice.
				select(i);
			}
		}
		GridView grid = (GridView) findViewById(R.id.mode_set_grid);
		grid.setAdapter(isDef ? defAdapter : cusAdapter);
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Flips the copy only; the modes keep their old flag until OK.
				loops[position] = !loops[position];
				select(position);
				((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
			}
		});
		findViewById(R.id.mode_set_ok).setOnClickListener(this);
		findViewById(R.id.mode_set_cancel).setOnClickListener(this);
	}

	/**
	 * Ticks or unticks the entry on the grid.
	 */
	private void select(int position) {
		if (defAdapter != null) {
			defAdapter.setSelectedPosition(position);
		} else {
			cusAdapter.setSelectedPosition(position);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.mode_set_ok) {
			SharedPreferences.Editor editor = getSharedPreferences(Constant.LOOP_STATUS,
					Context.MODE_PRIVATE).edit();
			for (int i = 0; i < loops.length; i++) {
				modes.get(i).setLoop(loops[i]);
				editor.putBoolean(keyPrefix + i, loops[i]);
			}
			// commit writes the file synchronously, before the screen closes.
			editor.commit();
			setResult(RESULT_OK, new Intent());
		}
		// Reached by both buttons; cancel sets no result.
		finish();
	}
}
