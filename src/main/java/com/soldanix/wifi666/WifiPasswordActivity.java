/*
 * Shows a password entry screen and hands the typed text back to the calling activity as its
 * result. OK returns the field's text under SSID_PW with RESULT_OK; cancel finishes without
 * setting a result, so the caller receives RESULT_CANCELED and no data. Both buttons hide the soft
 * keyboard first.
 */
package com.soldanix.wifi666;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.soldanix.base.ui.BaseActivity;

public class WifiPasswordActivity extends BaseActivity implements View.OnClickListener{

	private EditText wifiPwd;
	/**
	 * Extra key for the returned password; the caller reads it with getStringExtra on the result
	 * intent.
	 */
	public static final String SSID_PW="sssidPw";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifipassword );
		findViewById(R.id.wifipwd_cancel).setOnClickListener(this);
		findViewById(R.id.wifipwd_ok).setOnClickListener(this);
		wifiPwd = (EditText) findViewById(R.id.wifi_pwd);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.wifipwd_ok:
				// The keyboard is hidden before finish so it does not stay on screen over the
				// caller.
				InputMethodManager imm2 = (InputMethodManager) getSystemService(
						INPUT_METHOD_SERVICE);
		        imm2.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				Intent i = new Intent();
				// An empty field yields an empty string, not null, so the caller always gets a
				// value on RESULT_OK.
				String ssidPw=wifiPwd.getText().toString();
				i.putExtra(SSID_PW, ssidPw);
				setResult(RESULT_OK,i);
				finish();
				break;
			case R.id.wifipwd_cancel:
				InputMethodManager imm = (InputMethodManager) getSystemService(
						INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				finish();
				break;
		}
			}

}
