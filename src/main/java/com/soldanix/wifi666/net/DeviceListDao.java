/*
 * Finds Wi-Fi lighting controllers over UDP, keeps the shared device list in order and connects to
 * each controller over TCP to read its zones and groups. start posts a message whose handler runs
 * a thread that sends quit-AT and later asks for Wi-Fi data. Replies reach receiveListener, which
 * adds devices, names them from SSID replies and redraws the list. connect then chains TCP
 * replies: the group-result listener rebuilds zones and groups and queries zone status, and the
 * zone-status listener sets each zone's status.
 */
package com.soldanix.wifi666.net;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.soldanix.base.util.UtilMath;
import com.soldanix.bean.Device;
import com.soldanix.bean.Group;
import com.soldanix.bean.Zone;
import com.soldanix.data.base.Manager;
import com.soldanix.data.base.SharedPreferencesData;
import com.soldanix.data.base.UDPManager;
import com.soldanix.socket.DatagramSocketConnector;
import com.soldanix.socket.OnCmdReturnListener;
import com.soldanix.socket.SocketManager;
import com.soldanix.wifi666.DeviceListActivity;
import com.soldanix.wifi666.Wifi104Application;
import com.soldanix.wifi666.cmd.Cmd;
import com.soldanix.wifi666.cmd.CmdConstant;
import com.soldanix.wifi666.util.Constant;

import java.net.SocketException;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 设备列表页面的相关业务，包括连接设备，刷新wifi设备列表等。
 */
public class DeviceListDao {
	/**
	 * 单例实例
	 */
	public static DeviceListDao netDao;
	/**
	 * 用于全局上下文
	 */
	Context context;
	/**
	 * 刷新wifi列表超时时间间隔
	 */
	private final int REFRESH_WIF_OUT_TIME = 3 * 1000;
	/**
	 * 开始监听UDP端口
	 */
	private final int H_START_RECEIVE = 1000;
	/**
	 * 发送搜索wifi设备的UDP数据包
	 */
	private final int H_SEARCHWIFI_RECEIVE = 1001;

	/**
	 * 处理开始搜索设备的消息
	 */
	private Handler handler = new Handler() {
		// Starting a thread keeps the runnable's sleeps, at most 1 + 3 + 3 = 7 seconds, off the
		// thread this handler runs on.
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case H_START_RECEIVE:
				/**
				 * 启动线程来搜索设备
				 */
				new Thread(wifiRunnable).start();
				break;
			}
		};
	};

	/**
	 * 退出AT指令模式，等待返回后刷新列表并查询wifi
	 */
	private Runnable wifiRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				// Waits 1 s, sends quit-AT and waits 3 s; only when the list already holds devices
				// does it wait 3 s more, redraw and ask for Wi-Fi data, so with an empty list the
				// pass ends after about 4 s.
				Thread.sleep(1000);
				udpManager.QuitAt();
				Thread.sleep(REFRESH_WIF_OUT_TIME);
				if (deviceList.size() != 0) {
					Thread.sleep(REFRESH_WIF_OUT_TIME);
					DeviceListActivity da = (DeviceListActivity) context;
					da.updateAdapter();
					udpManager.cmdForWifi();
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * UDP数据连接管理
	 */
	UDPManager udpManager;
	/**
	 * IP地址正则
	 */
	private final String ipAtFront = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}(.+?)";
	/**
	 * SSID正则
	 */
	private final String ssidRegex = "((\\+ok=11)(BG||B||G||BGN||N)){1}(.+?),(.+?),(.+?)";
	/**
	 * 处理UDP返回包，按正则解析返回结果并更新设备列表。
	 */
	DatagramSocketConnector.ReceiveListener receiveListener = new DatagramSocketConnector.ReceiveListener() {
		@Override
		public void afterReceive(String host, String callBack)
				throws InterruptedException {
			 // Branches are tried in order and the first match wins: a reply equal to
			 // WIFI_QUIT_AT, then a reply starting with an IPv4 address while onRefreshWiFi is
			 // set, then the bare WIFI_CMD reply, then an SSID reply from a non-blank host; every
			 // reply ends in refreshUI.
			 if (CmdConstant.WIFI_QUIT_AT.equals(callBack)) {
				/**
				 * 收到退出AT指令的返回后，重新发起连接。
				 */
				Thread.sleep(30);
				udpManager.connectWiFi();
			} else if (onRefreshWiFi
					&& Pattern.matches(ipAtFront, callBack)) {
				/**
				 * 初次搜索进行的设备请求返回包，将返回的信息添加进列表。
				 */
				System.out.print("onRefreshWiFi = " + onRefreshWiFi
						+ "   callBack      =       " + callBack);
				Thread.sleep(30);
				// ipAtFront needs the whole reply to be a dotted address, with a first octet from
				// 1 to 255, followed by at least one more character; add2DeviceList reads the
				// reply as comma-separated address and MAC.
				add2DeviceList(callBack, host);
			} else if (CmdConstant.WIFI_CMD.equals(callBack)) {
				/**
				 * 进入AT指令后的返回，下一步查询AP信息
				 */
				udpManager.queryAP();
			} else if (Pattern.matches(ssidRegex, callBack.trim())
					&& host != null && !"".equals(host.trim())) {
				/**
				 * 进入某个设备的AT指令，并且查询其AP信息返回回来。设置其SSID
				 */
				String[] deviceData = callBack.split(",");
				for (Device device : deviceList) {
					if (host.equals(device.getIp())) {
						device.setName(deviceData[1]);
						/**
						 * 同时存入sp
						 */
						SharedPreferencesData spd = SharedPreferencesData.instance(context);
						spd.setSsid(deviceData[1], device.getMac());
						break;
					}
				}
			}
			refreshUI();
		}
	};

	/**
	 * One instance lives for the process, but each call replaces context and deviceList, so the
	 * listeners act on the latest activity and list; context must be a DeviceListActivity, since
	 * refreshUI and the listeners cast it.
	 */
	public static DeviceListDao instance(Context va, List<Device> deviceList) {
		if (DeviceListDao.netDao == null) {
			DeviceListDao.netDao = new DeviceListDao(va);
		}
		DeviceListDao.netDao.context = va;
		DeviceListDao.netDao.deviceList = deviceList;
		return DeviceListDao.netDao;
	}

	private DeviceListDao(Context va) {
		try {
			udpManager = UDPManager.getInstance(va, CmdConstant.UDP_PORT);
		} catch (SocketException e) {
			e.printStackTrace();
		}
		udpManager.setUdpReceiveListener(receiveListener);
		udpManager.startUdpReceive();
		SocketManager.instance().setSocketManagerDisconnectListener(socketManagerDisconnectListener);
	}

	private List<Device> deviceList;

	public void start() {
		udpManager.setUdpReceiveListener(receiveListener);
		handler.sendEmptyMessage(H_START_RECEIVE);
	}

	
	public void searchWifiTab() {
		handler.sendEmptyMessage(H_SEARCHWIFI_RECEIVE);
	}

	private void refreshUI() {
		DeviceListActivity da = (DeviceListActivity) context;
		da.updateAdapter();
	}

	/*为true时，把搜索返回的设备添加进列表*/
	private boolean onRefreshWiFi = true;

	public void setOnRefreshWiFi(boolean onRefreshWiFi) {
		this.onRefreshWiFi = onRefreshWiFi;
	}

	
	/**
	 * The quit-AT reply is what leads receiveListener to call connectWiFi, and setting the flag
	 * lets the new address replies be added to the list.
	 */
	public void reconnectWiFi() {
		onRefreshWiFi = true;
		udpManager.QuitAt();
	}

	/**
	 * 
	 * @param deviceSSID
	 *            mac地址
	 */
	public String getImgName(String deviceSSID) {
		return new StringBuilder(Constant.CACHE_PATH).append("/device-")
				.append(deviceSSID).append(".png").toString();
	}

	/**
	 * 添加到列表
	 */
	private void add2DeviceList(String ipAndMac, String ip) {
		// Expects at least two comma fields, address then MAC; the device's IP comes from the
		// packet's sender, while the address field is what gets saved against the MAC.
		String[] strArr = ipAndMac.split(",");
		Device device = new Device();
		device.setIp(ip);
		device.setMac(strArr[1]);
		/**
		 * 存ip（按mac）到sp中
		 */
		SharedPreferencesData spd = SharedPreferencesData.instance(context);
		spd.setIp(strArr[0], strArr[1]);
		/* 下面的操作是：如果在列表中有这个设备，让他到第一个显示，否则添加。 */
		for (int i = 0; i < deviceList.size(); i++) {
			Device deviceOnList = deviceList.get(i);
			if (deviceOnList.getMac().equals(strArr[1])) {
				deviceList.remove(deviceOnList);
				deviceOnList.setIp(device.getIp());
				device = deviceOnList;
			}
		}
		device.setImg(getImgName(strArr[1]));
		refreshUI();
		deviceList.add(0, device);
		/*
		 * 连接设备
		 */
		connect(device);
	}

	
	public void connect(Device device) {
		// Only devices with connect state 0 are dialed; zoneTypeReturnListener sets the state to
		// 1, and the disconnect listener sets it back to 0.
		if (device.getConnect() == 0) {
			boolean isConnected = SocketManager.instance().connect(
					device.getIp(), CmdConstant.TCP_PORT);
			if (isConnected) {
				// The listener is registered before queryZoneType so that the group-result reply,
				// type 0x8B, finds it.
				SocketManager.instance().addCmdListener(
						CmdConstant.TYPE_GROUP_RESULT,
						zoneTypeReturnListener);
				Manager.getInstance(context).queryZoneType(device.getIp());
			}
		}
	}

	
	public void getAllInfo() {
		for (int i = 0; i < deviceList.size(); i++) {
			Device dev = deviceList.get(i);
			if (dev.getConnect() != 0) {
				Manager.getInstance(context).queryZoneType(dev.getIp());
			}
		}
	}

	OnCmdReturnListener zoneStautReturnListener = new OnCmdReturnListener() {
		@Override
		public void onCmdReturn(byte[] data, String host) {
			if (data == null || data.length < 13) {
				return;
			}
			Wifi104Application application = (Wifi104Application) ((DeviceListActivity)context).getApplication();
			StringBuffer sb = new StringBuffer();
			for (int i = 0; i < data.length; i++) {
				int n = UtilMath.getInt(data[i]);
				String hex = Integer.toHexString(n);
				if (hex.length() == 1) {
					hex = "0" + hex;
				}
				sb.append(hex + " ");
			}
			byte[] data1 = new byte[2];
			for (int i = 0; i < data1.length; i++) {
				data1[i] = data[11 + i];
			}
			
			/* 获取MAC地址 */
			String mac= null;
			for (int i = 0; i <deviceList.size(); i++) {
				if (host.trim().equals(deviceList.get(i).getIp())) {
					mac = deviceList.get(i).getMac();
					break;
				}
			}
			
			// Bit j of byte i is zone i*8+j, and zones stop at 11: 0x05 in byte 11 sets zones 0
			// and 2 to status 3 and zones 1 and 3 to 7 to status 1, and only the low four bits of
			// byte 12 count.
			for (int i = 0; i < data1.length; i++) {
				int tmp = data1[i];
				for (int j = 0; j < 8; j++) {
					int index = i * 8 + j;
					if (index >= 12) {
						break;
					}
					boolean isTrue = ((1 << j) & tmp) > 0;
					if (isTrue) {
						application.getLightData(mac).setZoneStatus(index, 3);
					} else {
						application.getLightData(mac).setZoneStatus(index, 1);
					}
				}
			}

			refreshUI();
		}
	};

	OnCmdReturnListener zoneTypeReturnListener = new OnCmdReturnListener() {
		@Override
		public void onCmdReturn(byte[] data, String host) {
			// The last zone's group byte is data[34], so a reply needs at least 35 bytes.
			if (data == null || data.length < 35) {
				return;
			}
			Device device = null;
			for (int i = 0; i < deviceList.size(); i++) {
				device = deviceList.get(i);
				if (host.equals(device.getIp())) {
					break;
				} else {
					device = null;
				}
			}
			SharedPreferences sp = context
					.getSharedPreferences("ZONE_" + device.getMac(),
							Context.MODE_PRIVATE);
			Wifi104Application application = (Wifi104Application) ((DeviceListActivity)context).getApplication();
			// The controller address taken from this reply is kept for the frames sent to host.
			byte[] address = new byte[] { data[5], data[6], data[7] };
			Cmd.setAddress(host, address);
			device.setAddress(address);
			device.setConnect(1);

			/* ============清空原有的数据 ============ */
			for (int i = 0; i < 3; i++) {
				Group group = application.getLightData(device.getMac()).getGroup(i);
				if (group.size() != 0) {
					group.removeAllZone();
				}
			}

			/* ============以下的循环是取各个队列的设备信息 ============ */
			for (int i = 0; i <=22; i += 2) {
				int index = i / 2;
				Zone zone = application.getLightData(device.getMac()).getZone(index);
				zone.setName(sp.getString("ZONE_NAME_" + index,
						"CONTROLLER" + (index + 1)));
				int type = data[i + 11];
				// Wire types 1 to 4 keep their value, 8 becomes type 5 and 0 marks the zone
				// absent; any other value leaves the zone's previous existence and type untouched.
				switch (type) {
				case 0:
					zone.setExist(false);
					zone.setType(0);
					break;
				case 1:
					zone.setExist(true);
					zone.setType(1);
					break;
				case 2:
					zone.setExist(true);
					zone.setType(2);
					break;
				case 3:
					zone.setExist(true);
					zone.setType(3);
					break;
				case 4:
					zone.setExist(true);
					zone.setType(4);
					break;
				case 8:
					zone.setExist(true);
					zone.setType(5);
					break;
				default:
					break;
				}
				/**
				 * 每个队列类型字节后的一个字节，以位的形式（bit0,1,2）标识其所属的群组
				 */
				
				byte groupBits = data[i + 1 + 11];
				int[] b = UtilMath.checkBit(groupBits);
				for (int j = 0; j < 3; j++) {
					Group group = application.getLightData(device.getMac()).getGroup(j);
					if (b[j] == 1) {
						group.addZone(zone);
					}
				}
			}
			List<Group> groups = application.getLightData(device.getMac()).getGroups();
			for (int i = 0; i < groups.size(); i++) {
				if (groups.get(i).size() < 2) {
					groups.get(i).setUsing(false);
				} else {
					groups.get(i).setUsing(true);
				}
			}

			/**
			 * 下面都是获取控制器下的控制点状态
			 */
			SharedPreferences sp2 = context.getSharedPreferences(
					"ZONE_" + device.getMac(), Context.MODE_PRIVATE);
			List<Zone> zones = application.getLightData(device.getMac()).getZones();
			int[] data1 = new int[12];
			
			for (int i = 0; i < 12; i++) {
				if (zones.get(i).isExist()) {
					data1[i] = 1;
					sp2.edit()
							.putBoolean("ZONE_STATUS_" + i, true)
							.commit();
				} else {
					data1[i] = 0;
					sp2.edit()
							.putBoolean("ZONE_STATUS_" + i, false)
							.commit();
				}
				/**
				 * zone0 固定存在，类型为0时设为5
				 */
				zones.get(0).setExist(true);
				if (zones.get(0).getType() == 0) {
					zones.get(0).setType(5);
				}
			}
			SharedPreferencesData spd = SharedPreferencesData.instance(context);
			int[] bt = spd.getZoneStaus(device.getMac());
			device.setZoneStatus(bt);
			DeviceListActivity da = (DeviceListActivity) context;
			da.onZoneTypeReturn(data, host);
			// The zone-status listener is registered and the status queried only after the zones
			// are rebuilt, so its replies update the zones just parsed.
			SocketManager.instance().addCmdListener(
					CmdConstant.TYPE_ZONE_STATUS_RESULT, zoneStautReturnListener);
			Manager.getInstance(context).queryZoneStatus(host);
		}
	};
	SocketManager.SocketManagerDisconnectListener socketManagerDisconnectListener = new SocketManager.SocketManagerDisconnectListener() {
		@Override
		public void disconnect(String host) {
			Device device = null;
			for (int i = 0; i < deviceList.size(); i++) {
				device = deviceList.get(i);
				// Only the first device with that IP is reset to 0, which lets connect dial it
				// again.
				if (device.getIp().equals(host)) {
					device.setConnect(0);
					break;
				}
			}
			DeviceListActivity da = (DeviceListActivity) context;
			da.updateAdapter();
		}
	};
}
