/*
 * Sets up the network of a device passed in the intent: joining or leaving its network, choosing a
 * WiFi network for it, and opening user settings. Turning the toggle on or off connects or
 * disconnects through Manager, then asks NetworkDao to search or reboot while a progress dialog
 * shows. NetworkDao gets the same wifiCells list that NetsAdapter later displays. wifiDataResult
 * and rebootResult post to the handler, which closes the dialog and redraws the list. Picking a
 * row either confirms and sends with no password, or collects a password from WifiPasswordActivity
 * and sends it for selectIndex.
 */
package com.soldanix.wifi666;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ToggleButton;

import com.soldanix.base.ui.BaseActivity;
import com.soldanix.bean.Device;
import com.soldanix.bean.WifiCell;
import com.soldanix.data.base.Manager;
import com.soldanix.wifi666.adapter.NetsAdapter;
import com.soldanix.wifi666.net.NetworkDao;

import java.util.ArrayList;
import java.util.List;

/**
 * Wifi 666 设置界面
 */
public class NetworkActivity extends BaseActivity implements View.OnClickListener {

	private LinearLayout showLAN;
	private ToggleButton lanTgBtn;

	private Button userSetBtn;

	private ListView wirelessList;

	/**
	 * Intent extra keys; DEVICE carries the Serializable Device this screen works on.
	 */
	protected static final String DEVICE = "device";
	protected static final String IP = "ip";

	private String ip;
	private Device device;
	private List<WifiCell> wifiCells;
	private NetworkDao netWorkDao;
	/**
	 * Request codes that let onActivityResult tell the password screen apart from the
	 * user-settings screen.
	 */
	private final int NETREQ_COD = 101;
	private final int USERSETTING_COD = 102;
	private ProgressDialog progressDialog;
	private NetsAdapter adapter = null;
	/**
	 * Row picked last, kept so the password returned in onActivityResult is sent for that same
	 * cell.
	 */
	private int selectIndex;

	/**
	 * Handler message codes; despite its name, H_SHOW_PROGRESS_DIALOG only closes the dialog.
	 */
	private final int H_WIFI_DATA_RESULT = 200;
	private final int H_SHOW_PROGRESS_DIALOG = 201;

	/**
	 * Created with no Looper argument while the activity is constructed, so it handles messages on
	 * the main thread and can safely touch views whatever thread posts to it.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {
			case H_WIFI_DATA_RESULT:
				if (wifiCells != null) {

					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}

					// The adapter is made once over the shared wifiCells list; later results only
					// notify it, so whatever that list holds at notify time is shown.
					if (adapter == null) {
						adapter = new NetsAdapter(NetworkActivity.this,
								wifiCells);
						wirelessList.setAdapter(adapter);

					}
					wirelessList.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
					// Grows the list to the full height of all its rows after every refresh.
					setListViewHeightBasedOnChildren(wirelessList);
				}
				break;

			case H_SHOW_PROGRESS_DIALOG:
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				break;

			default:
				break;
			}

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_network);
		Intent i = getIntent();
		ip = i.getStringExtra(IP);
		// The Device extra must be present, since device.getName() is called below without a
		// check.
		device = (Device) i.getSerializableExtra(DEVICE);
		initView();
		// The list and netWorkDao are built after initView registers the toggle listener but
		// before setChecked, because setChecked can fire that listener, which calls searchWiFi or
		// reboot on netWorkDao.
		wifiCells = new ArrayList<WifiCell>();
		netWorkDao = NetworkDao.instance(this, wifiCells, device);
		WifiManager wm = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		WifiInfo wifiInfo = wm.getConnectionInfo();
		// The toggle is set off when the phone's current SSID equals the device name and on
		// otherwise; setChecked fires the listener only when the state actually changes.
		if (device.getName().equals(wifiInfo.getSSID())) {
			lanTgBtn.setChecked(false);
		} else {
			lanTgBtn.setChecked(true);
		}
	}

	public void wifiDataResult() {
		handler.sendEmptyMessage(H_WIFI_DATA_RESULT);
	}

	/**
	 * Closes the progress dialog through the handler, then hands RESULT_OK back to the caller and
	 * closes this screen.
	 */
	public void rebootResult() {
		handler.sendEmptyMessage(H_SHOW_PROGRESS_DIALOG);
		Intent i = new Intent();
		setResult(RESULT_OK, i);
		finish();
	}

	private void initView() {
		showLAN = (LinearLayout) findViewById(R.id.showLAN_setting);
		lanTgBtn = (ToggleButton) findViewById(R.id.lanTgBtn);
		userSetBtn = (Button) findViewById(R.id.user_setting_btn);
		wirelessList = (ListView) findViewById(R.id.wirelessList);
		lanTgBtn.setOnCheckedChangeListener(onCheckedChangeListener);
		userSetBtn.setOnClickListener(this);
		wirelessList.setOnItemClickListener(selectWifiListener);
		findViewById(R.id.network_back).setOnClickListener(this);
		findViewById(R.id.network_search).setOnClickListener(this);
		findViewById(R.id.network_search).setOnClickListener(this);
	}

	/**
	 * WIFI开关
	 */
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView,
				boolean isChecked) {
			// On: show the LAN panel, connect through Manager using ip, and search. Off: hide the
			// panel, disconnect, and reboot the device.
			if (buttonView == lanTgBtn) {
				if (isChecked) {
					showLAN.setVisibility(View.VISIBLE);
					Manager.getInstance(NetworkActivity.this)
							.connetCurrentNet(ip);
					searchWiFi();
				} else {
					showLAN.setVisibility(View.GONE);
					Manager.getInstance(NetworkActivity.this)
							.disConnetCurrentNet(ip);
					reboot();
				}
			}

		}
	};

	/**
	 * 选择wifi网络
	 */
	private AdapterView.OnItemClickListener selectWifiListener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				final int position, long id) {
			selectIndex = position;
			// Locked cells get a yes/no confirmation and are sent with no password; all other
			// cells go to WifiPasswordActivity to get a key.
			if (wifiCells.get(position).getIsLock()) {
				showConnectDialog(position);
			} else {
				setPassword();
			}
		}
	};

	/**
	 * 搜索WiFi
	 */
	private void searchWiFi() {
		showProgress("Search...");
		netWorkDao.searchWifiTab();
	}

	/**
	 * 重启设备
	 */
	private void reboot() {
		showProgress("Restart device...");
		netWorkDao.reboot();
	}

	/**
	 * 是否连接
	 */
	private void showConnectDialog(final int position) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage("Are you sure you connect to this WIFI")
				.setCancelable(false)
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						showProgress("Connectting...");
						// Sends by position into the list shared with NetworkDao, so the row index
						// must still match that list.
						netWorkDao.sendNoPassword(position);
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * 设置密码
	 */
	private void setPassword() {
		Intent intent = new Intent(this, WifiPasswordActivity.class);
		startActivityForResult(intent, NETREQ_COD);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The password comes back under the "sssidPw" extra and is sent for the row saved in
		// selectIndex.
		if (requestCode == NETREQ_COD && resultCode == RESULT_OK) {
			showProgress("Connectting...");
			String key = data.getStringExtra("sssidPw");
			netWorkDao.sendHavePassword(selectIndex, key);

		}

		// When user settings succeed, this screen also returns RESULT_OK and closes, passing the
		// success up to its own caller.
		if (requestCode == USERSETTING_COD && resultCode == RESULT_OK) {
			Intent i = new Intent();
			setResult(RESULT_OK, i);
			finish();
		}
	}

	private void showProgress(String msg) {
		// Each call builds a new dialog and replaces the field, so the later dismiss calls reach
		// only the latest dialog.
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(msg);
		progressDialog.setCancelable(true);
		progressDialog.show();
	}

	@Override
	public void onClick(View v) {
		// Back first closes an open progress dialog; only a press with no dialog showing leaves
		// the screen.
		if (v.getId() == R.id.network_back) {

			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			} else {
				finish();
			}

		} else if (v.getId() == R.id.user_setting_btn) {
			Intent intent = new Intent(this, UserSettingActivity.class);
			intent.putExtra(UserSettingActivity.DEVICE, device);
			startActivityForResult(intent, USERSETTING_COD);

		} else if (v.getId() == R.id.network_search) {
			searchWiFi();

		}
	}

	/**
	 * Adds up each row's height, measured with unspecified specs (0, 0), plus one divider between
	 * each pair of rows and 20 px. For example, 3 rows of 100 px with 2 px dividers give 300 + 2*2
	 * + 20 = 324 px.
	 */
	private void setListViewHeightBasedOnChildren(ListView listView) {

		NetsAdapter listAdapter = (NetsAdapter) listView.getAdapter();
		if (listAdapter == null)
			return;
		int totalHeight = 0;
		for (int i = 0; i < listAdapter.getCount(); i++) {
			View listItem = listAdapter.getView(i, null, listView);
			listItem.measure(0, 0);
			totalHeight += listItem.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = totalHeight
				+ (listView.getDividerHeight() * (listAdapter.getCount() - 1))
				+ 20;
		listView.setLayoutParams(params);

	}

}
