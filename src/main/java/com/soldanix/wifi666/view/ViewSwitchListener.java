package com.soldanix.wifi666.view;

import android.view.View;

/**
 * Callback that reports a switch to the view at the given index.
 */
public interface ViewSwitchListener {

	public void onSwitched(View v, int index);

}
