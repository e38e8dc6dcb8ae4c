/*
 * Builds the rows of the home screen's device list. The constructor adds a Device for each MAC
 * saved in SharedPreferencesData to the caller's list, marked unconnected. Each row shows name,
 * MAC with colons, image and connection state; a row whose device is connected and named gets
 * active buttons, zone status from preferences and the phone's current Wi-Fi name. In edit mode a
 * delete button appears and the other buttons stop responding; every button click carries its row
 * position in the view tag and is passed on to OnItemBtnClickListener.
 */
package com.soldanix.wifi666.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.soldanix.base.util.O;
import com.soldanix.base.util.UtilBitmap;
import com.soldanix.bean.Device;
import com.soldanix.data.base.SharedPreferencesData;
import com.soldanix.wifi666.R;
import com.soldanix.wifi666.view.DeviceGridView;

import java.util.List;
import java.util.Set;

/**
 * 主页局域网设备列表的adapter
 */
public class DeviceListAdapter extends BaseAdapter {

	private LayoutInflater mInflater;
	private List<Device> mData;
	private OnItemBtnClickListener btnClickListener;
	private Context context;
	private SharedPreferencesData sharedPreferencesData;
	private boolean isEditable;
	
	public DeviceListAdapter(Context context, List<Device> data) {
		mInflater = LayoutInflater.from(context);
		this.mData = data;
		this.context = context;
		sharedPreferencesData = SharedPreferencesData.instance(context);
		// Adds to the caller's list itself, so it grows by one per saved MAC; entries already in
		// it are not checked for the same MAC.
		Set<String> macSet = sharedPreferencesData.getMacSet();
		for(String mac : macSet){
			Device device = new Device();
			device.setMac(mac);
			device.setIp(sharedPreferencesData.getIp(mac));
			device.setName(sharedPreferencesData.getSsid(mac));
			device.setConnect(0);
			data.add(device);
		}
		isEditable = false;
	}

	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.device_list_item, null);

			holder.delBtn = (Button) convertView
					.findViewById(R.id.deviceItem_del);
			holder.deviceView = (DeviceGridView) convertView
					.findViewById(R.id.deviceItem_zones);
			holder.wifiImg = (ImageView) convertView
					.findViewById(R.id.deviceItem_wifi);
			holder.netWorkBtn = (Button) convertView
					.findViewById(R.id.deviceItem_networkBtn);
			holder.zoneBtn = (Button) convertView
					.findViewById(R.id.deviceItem_zoneBtn);
			holder.photographBtn = (ImageButton) convertView
					.findViewById(R.id.deviceItem_photographBtn);
			holder.name = (TextView) convertView
					.findViewById(R.id.deviceItem_name);
			holder.address = (TextView) convertView
					.findViewById(R.id.deviceItem_address);
			holder.connectTo = (TextView) convertView
					.findViewById(R.id.deviceItem_connectTo);
			convertView.setTag(holder);
		}

		// The holder comes from the tag for both new and recycled views.
		holder = (ViewHolder) convertView.getTag();
		// Listeners are set only outside edit mode; a recycled view keeps its earlier listeners
		// and tags, and the setClickable calls decide whether they respond.
		if (!isEditable) {
			holder.netWorkBtn.setTag(position);
			holder.netWorkBtn.setOnClickListener(clickListener);
			holder.zoneBtn.setTag(position);
			holder.zoneBtn.setOnClickListener(clickListener);
			holder.photographBtn.setTag(position);
			holder.photographBtn.setOnClickListener(clickListener);

			holder.delBtn.setVisibility(View.GONE);

			holder.netWorkBtn.setClickable(true);
			holder.zoneBtn.setClickable(true);
			holder.photographBtn.setClickable(true);
		} else {
			holder.delBtn.setVisibility(View.VISIBLE);
			// The delete button carries this row's position so the listener can report which
			// device to delete.
			holder.delBtn.setTag(position);
			holder.delBtn.setOnClickListener(clickListener);
			
			holder.netWorkBtn.setClickable(false);
			holder.zoneBtn.setClickable(false);
			holder.photographBtn.setClickable(false);
		}
		
		Device device = mData.get(position);
		holder.name.setText(device.getName());
		String address = device.getMac();
		StringBuffer sb = new StringBuffer(address);

		// 每两位插入冒号，显示为MAC地址格式
		for (int i = 10; i > 0; i -= 2) {
			sb.insert(i, ":");
		}
		holder.address.setText(sb.toString());

		// Clears the image when none loads, so a recycled row does not keep the previous device's
		// picture.
		Bitmap b = UtilBitmap.getBitmap(device.getImg(), 200, 200);
		if (b != null) {
			holder.deviceView.setImage(b);
		} else {
			holder.deviceView.clearImage();
		}
		O.o("###" + device.toString());
		// A device counts as connected only when connect is non-zero and it has a non-empty name.
		if (device.getConnect()!=0 && device.getName() != null
				&& !"".equals(device.getName())) {
			holder.wifiImg.setBackgroundResource(R.drawable.wifi_on);
			// Follows edit mode, so in edit mode these buttons stay inactive even for a connected
			// device.
			holder.netWorkBtn.setClickable(!isEditable);
			holder.zoneBtn.setClickable(!isEditable);
			holder.netWorkBtn
					.setBackgroundResource(R.drawable.default_button_selector);
			holder.zoneBtn
					.setBackgroundResource(R.drawable.default_button_selector);

			// Zone status is read from preferences by MAC, stored on the device, then given to the
			// grid view.
			int[] status=sharedPreferencesData.getZoneStaus(device.getMac());
			
			device.setZoneStatus(status);
			holder.deviceView.setZoneStatus(device.getZonesStatus());
			
			String wserviceName = Context.WIFI_SERVICE;
			WifiManager wm = (WifiManager) context.getSystemService(wserviceName);
			// Shows the network the phone is on now, so every connected row gets the same text.
			WifiInfo wifiInfo = wm.getConnectionInfo();
			holder.connectTo.setText("Connect to " + wifiInfo.getSSID());
			
		} else {
			if (device == null) {
				device.setConnect(0);
			}
			holder.wifiImg.setBackgroundResource(R.drawable.wifi_off);
			holder.netWorkBtn.setClickable(false);
			holder.zoneBtn.setClickable(false);

			holder.netWorkBtn
					.setBackgroundResource(R.drawable.home_button_on);
			holder.zoneBtn.setBackgroundResource(R.drawable.home_button_on);

			// A disconnected device gets null zone status, so the grid shows no saved zone state.
			int[] status = null;
			device.setZoneStatus(status);
			holder.deviceView.setZoneStatus(device.getZonesStatus());
			holder.connectTo.setText("Disconnected");
		}
		return convertView;
	}

	public class ViewHolder {
		DeviceGridView deviceView;
		public TextView name;
		public ImageButton photographBtn;
		public TextView address;
		public ImageView wifiImg;
		public TextView connectTo;
		public Button zoneBtn;
		public Button netWorkBtn;
		public Button delBtn;

	}
	
	public void setOnItemBtnClickListener(OnItemBtnClickListener btnListener) {
		btnClickListener = btnListener;
	}

	/**
	 * Each callback gets the clicked view and the row position saved in its tag when the row was
	 * bound.
	 */
	public interface OnItemBtnClickListener {
		void onItemZoneClick(View v, int position);

		void onItemNetClick(View v, int position);

		void onItemCameraClick(View v, int position);

		void onItemDelClick(View v, int position);
	}

	/**
	 * One listener serves all rows: the view id picks the callback and the tag gives the position;
	 * clicks are dropped until setOnItemBtnClickListener is called.
	 */
	private View.OnClickListener clickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (btnClickListener != null) {
				switch (v.getId()) {
				case R.id.deviceItem_zoneBtn:
					btnClickListener.onItemZoneClick(v, (Integer) v.getTag());
					break;
				case R.id.deviceItem_networkBtn:
					btnClickListener.onItemNetClick(v, (Integer) v.getTag());
					break;
				case R.id.deviceItem_photographBtn:
					btnClickListener.onItemCameraClick(v, (Integer) v.getTag());
					break;
				case R.id.deviceItem_del:
					btnClickListener.onItemDelClick(v, (Integer) v.getTag());
					break;
				}
			}
		}
	};

	/**
	 * 改变状态
	 * @param isEdit
	 */
	public void setEditable(boolean isEdit) {
		this.isEditable = isEdit;
		// Rebinds every visible row so the delete button and button states follow the new mode.
		notifyDataSetChanged();
	}
	
	/**
	 * 获得状态
	 */
	public boolean getEditable() {
		return this.isEditable;
	}
	
	public interface OnItemDelClickListener{
		public void OnItemDelClick(int position);
	}
	
}
