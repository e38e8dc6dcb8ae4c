/*
 * Lists the controllers already saved and those the LAN search turns up, and opens the main, zone,
 * network or photo screen for a row. DeviceListDao gets the devices list, which network threads
 * may change while it is read. The rows show shownDevices, a copy that updateAdapter refills on
 * the main thread. A photo edit keeps its controller in photoDevice until PhotoSettingActivity
 * returns.
 */
package com.soldanix.wifi666;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.soldanix.base.ui.BaseActivity;
import com.soldanix.base.util.UtilFile;
import com.soldanix.bean.Device;
import com.soldanix.data.base.SharedPreferencesData;
import com.soldanix.wifi666.adapter.DeviceListAdapter;
import com.soldanix.wifi666.cmd.Cmd;
import com.soldanix.wifi666.net.DeviceListDao;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The controller list: the controllers found on the LAN and those seen before. The search and
 * the controllers' replies change the list on network threads; the rows show a copy of it that
 * is taken on the main thread.
 */
public class DeviceListActivity extends BaseActivity implements DeviceListAdapter.OnItemBtnClickListener {
	private static final int REQ_PHOTO = 1;

	/**
	 * This is a CopyOnWriteArrayList, so the search threads can add to it while another thread
	 * walks over it.
	 */
	private final List<Device> devices = new CopyOnWriteArrayList<Device>();
	/**
	 * Only the main thread touches this list, and row positions index into it.
	 */
	private final List<Device> shownDevices = new ArrayList<Device>();
	private DeviceListAdapter adapter;
	private DeviceListDao deviceListDao;
	/**
	 * Set when a row's camera button is tapped and read once the photo screen returns.
	 */
	private Device photoDevice;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_device_list);

		// The adapter adds the saved controllers to the list it is given.
		adapter = new DeviceListAdapter(this, shownDevices);
		adapter.setOnItemBtnClickListener(this);
		// The saved controllers are copied into devices before the dao gets that list, so the
		// search starts from them.
		devices.addAll(shownDevices);
		deviceListDao = DeviceListDao.instance(this, devices);
		for (Device device : devices) {
			device.setImg(deviceListDao.getImgName(device.getMac()));
		}

		ListView listView = (ListView) findViewById(R.id.devicelistView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes the copy the rows show, not devices, which may have changed
				// since the last refresh.
				openDevice(shownDevices.get(position));
			}
		});
		findViewById(R.id.devicelist_search).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				deviceListDao.start();
			}
		});
		findViewById(R.id.deviceList_del).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				adapter.setEditable(!adapter.getEditable());
			}
		});
		// The search runs once when the screen opens, and the search button runs it again.
		deviceListDao.start();
	}

	/**
	 * Shows the list as it stands; callable from any thread.
	 */
	public void updateAdapter() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The copy is refilled on the main thread, so the adapter never sees a list that
				// changes while it draws.
				shownDevices.clear();
				shownDevices.addAll(devices);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * A controller's zone types came back.
	 */
	public void onZoneTypeReturn(byte[] data, String host) {
		updateAdapter();
	}

	private void openDevice(Device device) {
		// A connect value of 0 means the controller is offline, so a tap does nothing until its
		// zone types have come back.
		if (device.getConnect() == 0) {
			return;
		}
		((Wifi104Application) getApplication()).setCurrent(device.getMac());
		Cmd.setCurrentDevice(device.getIp());
		// The application and Cmd are both pointed at this controller before MainActivity opens.
		Intent intent = new Intent(this, MainActivity.class);
		intent.putExtra(MainActivity.DEVICE_MAC, device.getMac());
		intent.putExtra(MainActivity.IP, device.getIp());
		startActivity(intent);
	}

	@Override
	public void onItemZoneClick(View v, int position) {
		Device device = shownDevices.get(position);
		Cmd.setCurrentDevice(device.getIp());
		Intent intent = new Intent(this, ZoneSetActivity.class);
		intent.putExtra(ZoneSetActivity.DEVICE, device);
		intent.putExtra(ZoneSetActivity.IP, device.getIp());
		startActivity(intent);
	}

	@Override
	public void onItemNetClick(View v, int position) {
		Device device = shownDevices.get(position);
		Cmd.setCurrentDevice(device.getIp());
		Intent intent = new Intent(this, NetworkActivity.class);
		intent.putExtra(NetworkActivity.DEVICE, device);
		intent.putExtra(NetworkActivity.IP, device.getIp());
		startActivity(intent);
	}

	@Override
	public void onItemCameraClick(View v, int position) {
		photoDevice = shownDevices.get(position);
		Intent intent = new Intent(this, PhotoSettingActivity.class);
		intent.putExtra(PhotoSettingActivity.IMAGE_PATH, photoDevice.getImg());
		// The photo is asked for at 200 x 200.
		intent.putExtra(PhotoSettingActivity.IMAGE_WIDTH, 200);
		intent.putExtra(PhotoSettingActivity.IMAGE_HEIGHT, 200);
		startActivityForResult(intent, REQ_PHOTO);
	}

	@Override
	public void onItemDelClick(View v, int position) {
		Device device = shownDevices.get(position);
		// The controller is removed from the live list and from the store, and then the copy is
		// refreshed.
		devices.remove(device);
		SharedPreferencesData.instance(this).removeMac(device.getMac());
		updateAdapter();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQ_PHOTO && resultCode == RESULT_OK) {
			String path = data.getStringExtra(PhotoSettingActivity.IMAGE_PATH);
			// If the extra is missing, it counts as a cancel and not as a remove.
			if (data.getIntExtra(PhotoSettingActivity.IMAGE_SELECTED,
					PhotoSettingActivity.IMAGE_CANCEL) == PhotoSettingActivity.IMAGE_REMOVE) {
				// The remove only deletes the controller's photo file, and the returned path is
				// not used.
				new File(photoDevice.getImg()).delete();
			} else if (!photoDevice.getImg().equals(path)) {
				// A picture from the library comes back cropped to a file of its own.
				try {
					// A new picture is copied over the controller's own photo file, so getImg
					// keeps the same path.
					UtilFile.saveFile(new FileInputStream(path), photoDevice.getImg());
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}
			// The rows are redrawn so they pick up the changed or deleted photo file.
			adapter.notifyDataSetChanged();
		}
	}
}
