/*
 * Shows a picker of four mode styles and reports the user's choice to the activity that started it
 * for a result. Each style button goes through back2Mode, which returns RESULT_OK with the
 * matching Constant style value under MODE_STYLE. The cancel button only finishes, so the caller
 * gets the platform default RESULT_CANCELED with no data.
 */
package com.soldanix.wifi666;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.soldanix.base.ui.BaseActivity;
import com.soldanix.wifi666.util.Constant;

public class ModeStyleActivity extends BaseActivity {
	/**
	 * Extra key under which the caller reads the chosen int style.
	 */
	public static final String MODE_STYLE = "mode_style";
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.mode_style_jump:
				back2Mode(Constant.STYLE_JUMP);
				break;

			case R.id.mode_style_gradual:
				back2Mode(Constant.STYLE_GRADUAL);
				break;

			case R.id.mode_style_strobe:
				back2Mode(Constant.STYLE_STROBE);
				break;

			case R.id.mode_style_fadein:
				back2Mode(Constant.STYLE_FADEIN);
				break;

			case R.id.mode_style_cancel:
				finish();
				break;
			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mode_styles);
		findViewById(R.id.mode_style_cancel).setOnClickListener(clickListener);
		findViewById(R.id.mode_style_gradual)
				.setOnClickListener(clickListener);
		findViewById(R.id.mode_style_jump).setOnClickListener(clickListener);
		findViewById(R.id.mode_style_strobe).setOnClickListener(clickListener);
		findViewById(R.id.mode_style_fadein).setOnClickListener(clickListener);
	}

	/**
	 * setResult must run before finish, because a result set after the activity has finished is
	 * not delivered to the caller.
	 */
	private void back2Mode(int style) {
		Intent it = new Intent();
		it.putExtra(MODE_STYLE, style);
		setResult(RESULT_OK, it);
		finish();
	}

}
