/*
 * Shows a full-screen splash, creates the SocketManager instance, and after 300 ms opens
 * DeviceListActivity.
 */
package com.soldanix.wifi666;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.soldanix.base.ui.BaseActivity;
import com.soldanix.socket.SocketManager;

public class SplashActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.activity_splash);

		SocketManager.instance();
		Handler handler = new Handler();
		handler.postDelayed(new Splash(), 300);
	}

	class Splash implements Runnable {
		@Override
		public void run() {
			Intent intent = new Intent(SplashActivity.this,
					DeviceListActivity.class);
			startActivity(intent);
			// Finishing the splash keeps it out of the back stack, so pressing back from the
			// device list does not return here.
			finish();
		}
	}
}
