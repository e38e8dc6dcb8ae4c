package com.soldanix.base.util;

import android.util.Log;

/**
 * The app's log output: one debug line per call, its arguments joined by spaces.
 */
public class O {
	private static final String TAG = "wifi666";

	public static void o(Object... msgs) {
		StringBuilder sb = new StringBuilder();
		for (Object msg : msgs) {
			if (sb.length() > 0) {
				sb.append(' ');
			}
			sb.append(msg);
		}
		Log.d(TAG, sb.toString());
	}
}
