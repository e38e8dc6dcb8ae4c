package com.soldanix.base.ui;

import android.app.Activity;
import android.widget.Toast;

/**
 * The screen every activity of the app extends.
 */
public class BaseActivity extends Activity {

	protected void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}
}
