/*
 * Builds a fixed grid of three rows by four centered TextView cells, twelve zone boxes in all,
 * kept in zoneViews in row-major order so index i sits at row i/4, column i%4. setZoneStatus
 * labels the cells from an occupancy array, while setImage and clearImage switch between a bitmap
 * background with the cells hidden and the bare grid.
 */
package com.soldanix.wifi666.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldanix.wifi666.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 	设备图片层视图
 *
 */
public class DeviceGridView extends LinearLayout{
	
	// 区域视图
	private List<View> zoneViews;
	
	public DeviceGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}
	
	public DeviceGridView(Context context) {
		super(context);
		init(context);
	}
	
	private void init(Context context) {
		zoneViews = new ArrayList<View>();
		
		setGravity(Gravity.CENTER);
		setOrientation(VERTICAL);
		for(int i=0; i<3; i++) {
			LinearLayout rowLayout = new LinearLayout(context);
			rowLayout.setOrientation(HORIZONTAL);
			rowLayout.setGravity(Gravity.CENTER);
			for(int j=0; j<4; j++) {
				TextView zoneView = new TextView(context);
				zoneView.setBackgroundResource(R.drawable.zone_box);
				zoneView.setTextSize(14);
				zoneView.setTextColor(context.getResources().getColor(R.color.white));
				zoneView.setGravity(Gravity.CENTER);
				LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				// Margins are raw pixels, 2 on each side, not scaled for screen density.
				lp.leftMargin = 2;
				lp.topMargin = 2;
				lp.rightMargin = 2;
				lp.bottomMargin = 2;
				zoneView.setLayoutParams(lp);
				rowLayout.addView(zoneView);
				zoneViews.add(zoneView);
			}
			addView(rowLayout);
		}
	}
	
	/**
	 * 
	 * @param zones 0空闲 1占用
	 */
	public void setZoneStatus(int[] zones) {
		// A null array leaves every label unchanged; a shorter array leaves later cells as they
		// were, but more than twelve entries makes zoneViews.get throw.
		if(zones != null) {
			// 循环区域视图
			int count = zones.length;
			// Occupied cells show their 1-based number, e.g. index 5 shows "6"; any value other
			// than 1 clears the label.
			for(int i=0; i<count; i++) {
				// 1占用
				if(zones[i] == 1) {
					((TextView)zoneViews.get(i)).setText(String.valueOf((i+1)));
				} else {
					// 0空闲
					((TextView)zoneViews.get(i)).setText("");
				}
			}
		}
	}
	
	/**
	 * 	设置图片时，隐藏区域视图
	 * @param bitmap
	 */
	public void setImage(Bitmap bitmap) {
		setBackgroundDrawable(new BitmapDrawable(bitmap));
		for(View v : zoneViews) {
			// INVISIBLE rather than GONE keeps the cells' space, so the grid and the background
			// area keep their size.
			v.setVisibility(View.INVISIBLE);
		}
	}
	
	/**
	 * 	清除图片，显示区域视图
	 */
	public void clearImage() {
		setBackgroundDrawable(null);
		for(View v : zoneViews) {
			v.setVisibility(View.VISIBLE);
		}
	}
	
}
