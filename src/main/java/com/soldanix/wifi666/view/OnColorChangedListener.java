/*
 * Callback through which a view reports a newly chosen color.
 */
package com.soldanix.wifi666.view;

import android.view.View;

/**
 * 	控件颜色变化接口
 *
 */
public interface OnColorChangedListener {

	public void onColorChanged(View view, int color);
	
}
