/*
 * Edits a device's SSID and password, or resets the device to factory settings. The Device arrives
 * serialized in the intent, its name pre-fills the SSID field, and UserSetDao is asked for the
 * current password at start. Apply and restore show a progress dialog and call UserSetDao.
 * settingResult then schedules a message that, 3 seconds later, dismisses the dialog, returns
 * RESULT_OK to the caller and finishes. A new password comes back from ChangeSSIDPasswordActivity
 * and is kept in pwd and shown on screen.
 */
package com.soldanix.wifi666;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.TextView;

import com.soldanix.base.ui.BaseActivity;
import com.soldanix.base.util.O;
import com.soldanix.bean.Device;
import com.soldanix.wifi666.net.UserSetDao;

public class UserSettingActivity extends BaseActivity implements OnClickListener {

	protected static String DEVICE = "device";
	private Device device;
	private final int REQCOD = 101;
	/**
	 * Message code posted by settingResult and matched in handler.
	 */
	private final int H_SHOW_PROGRESS_DIALOG = 0x0DE;
	private ProgressDialog progressDialog;
	private EditText ssidEditText;
	/**
	 * Stays null until ChangeSSIDPasswordActivity returns a password, so pressing Apply before
	 * that passes null to applySetting.
	 */
	private String pwd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_setting);
		Intent i = getIntent();
		device = (Device) i.getSerializableExtra(DEVICE);
		String ssid = device.getName();
		ssidEditText = (EditText) findViewById(R.id.sssid_editText);
		ssidEditText.setText(ssid);
		// 光标移到SSID输入框末尾
		ssidEditText.setSelection(ssidEditText.getText().length());
		findViewById(R.id.setting_apply).setOnClickListener(this);
		findViewById(R.id.user_setting_back).setOnClickListener(this);
		findViewById(R.id.change_ssidpassword_btn).setOnClickListener(this);
		findViewById(R.id.user_setting_restore).setOnClickListener(this);
		UserSetDao.instance(this, device).searchPasswd();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.user_setting_back:
			finish();
			break;
		case R.id.setting_apply:
			showProgress("Setting...");
			UserSetDao.instance(this, device).applySetting(pwd,
					ssidEditText.getText().toString());
			break;
		case R.id.change_ssidpassword_btn:
			Intent intent2 = new Intent(this, ChangeSSIDPasswordActivity.class);
			startActivityForResult(intent2, REQCOD);
			break;
		case R.id.user_setting_restore:
			restoreShowDialog();
			break;
		}

	}

	/**
	 * Created while the activity is constructed on the main thread, so its messages run there and
	 * may dismiss the dialog and finish the activity.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case H_SHOW_PROGRESS_DIALOG:
				if (progressDialog != null) {
					progressDialog.dismiss();
				}

				Intent i = new Intent();
				// -1 is the value of RESULT_OK.
				setResult(-1, i);
				finish();
				break;
			}

		}

	};

	/**
	 * Posts the close message 3000 ms later rather than closing at once.
	 */
	public void settingResult() {
		handler.sendEmptyMessageDelayed(H_SHOW_PROGRESS_DIALOG, 3000);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 得到新Activity 关闭后返回的数据
		if (requestCode == REQCOD && resultCode == RESULT_OK) {
			pwd = data.getStringExtra("sssidPw");
			setPasswd(pwd);
			O.o("----------");
		}
	}

	private void restoreShowDialog() {
		// 创建恢复出厂设置对话框
		AlertDialog.Builder builder = new AlertDialog.Builder(
				UserSettingActivity.this);
		// 设置对话框内容
		builder.setMessage("Are you sure restore factory settings")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						showProgress("Setting...");
						UserSetDao.instance(UserSettingActivity.this, device)
								.restore();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		// 生成对话框
		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * Each call replaces progressDialog, so the handler dismisses only the most recent dialog.
	 */
	private void showProgress(String msg) {
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	/**
	 * Writes passwd into the passwd TextView; onActivityResult calls it with the new password.
	 */
	public void setPasswd(String passwd) {
		TextView tv = (TextView) findViewById(R.id.passwd);
		tv.setText(passwd);
	}
}
