/*
 * Draws equal-width color bands side by side across the view, one per paint. setColor grows the
 * paint list as needed and recolors one band.
 */
package com.soldanix.wifi666.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class WheelImgItem extends View {
	private int viewWidth, viewHeight;
	private List<Paint> paints;

	public WheelImgItem(Context context) {
		super(context);
		init();
	}

	public WheelImgItem(Context context, AttributeSet attribute) {
		super(context, attribute);
		init();
	}

	public WheelImgItem(Context context, AttributeSet attribute, int defstyle) {
		super(context, attribute, defstyle);
		init();
	}

	public void init() {
		paints = new ArrayList<Paint>();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		viewHeight = h;
		viewWidth = w;
		invalidate();
	}

	/**
	 * Paints band index in color; bands up to index that have no paint yet are added gray.
	 */
	public void setColor(int index, int color) {
		// Fills every missing slot up to index; for example index 3 on an empty list adds four
		// paints. Each new paint ends gray, because the last setColor call wins.
		for (int i = paints.size(); i <= index; i++) {
			Paint paint = new Paint();
			paint.setColor(Color.RED);
			paint.setColor(Color.GREEN);
			paint.setColor(Color.GRAY);
			paints.add(paint);
		}
		paints.get(index).setColor(color);
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int size = paints.size();
		// With no paints the loop does not run, so no division by zero happens.
		for (int i = 0; i < size; i++) {
			// Band width uses integer division, so leftover pixels on the right stay undrawn:
			// width 100 with 3 bands gives 33 each, covering 99.
			canvas.drawRect(i * (viewWidth / size), 0, (viewWidth / size)
					+ (i * (viewWidth / size)), viewHeight, paints.get(i));
		}
	}
}
