package com.soldanix.base.util;

import android.os.Environment;

public class UtilSystem {
	/**
	 * The shared storage folder, where the app keeps its pictures.
	 */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getPath();
	}
}
