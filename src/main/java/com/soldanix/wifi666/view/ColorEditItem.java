/*
 * Wraps a RoundImageView filling the layout, inset 5 pixels on each side, inside a centered
 * LinearLayout whose own background drawable marks selection. Colors go to the inner view, and
 * each item starts unselected.
 */
package com.soldanix.wifi666.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.soldanix.wifi666.R;

public class ColorEditItem extends LinearLayout {

	private RoundImageView colorView;

	public ColorEditItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public ColorEditItem(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		setGravity(Gravity.CENTER);
		colorView = new RoundImageView(context);

		LayoutParams colorParams = new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		colorParams.leftMargin = 5;
		colorParams.topMargin = 5;
		colorParams.rightMargin = 5;
		colorParams.bottomMargin = 5;
		colorView.setLayoutParams(colorParams);
		addView(colorView);
		select(false);
	}

	public void setColor(int color) {
		colorView.setColor(color);
	}

	/**
	 * Writes a fully transparent background (alpha 0) on the inner view.
	 */
	public void clearColor() {
		colorView.setBackgroundColor(0x00000000);
	}

	public void select(boolean b) {
		if (b) {
			setBackgroundResource(R.drawable.select_color_on);
		} else {
			setBackgroundResource(R.drawable.select_color_off);
		}
	}
}
