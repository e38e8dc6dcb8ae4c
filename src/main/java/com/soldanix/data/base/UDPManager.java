package com.soldanix.data.base;

import android.content.Context;

import com.soldanix.socket.DatagramSocketConnector;
import com.soldanix.wifi666.cmd.CmdConstant;

import java.net.SocketException;

/**
 * The AT commands of the controllers' WiFi modules, over one UDP socket on the module port. The
 * search and the module queries go to the broadcast address: the environment variable
 * WIFI666_BROADCAST, else the system property wifi666.broadcast, else CmdConstant.UDP_ADDRESS.
 */
public class UDPManager {
	private static UDPManager udpManager;

	private final DatagramSocketConnector connector;
	private final int port;
	private final String broadcastAddress;

	public static synchronized UDPManager getInstance(Context context, int port) throws SocketException {
		if (udpManager == null) {
			udpManager = new UDPManager(port);
		}
		return udpManager;
	}

	private UDPManager(int port) throws SocketException {
		this.port = port;
		connector = DatagramSocketConnector.instance(port);
		String address = System.getenv("WIFI666_BROADCAST");
		if (address == null) {
			address = System.getProperty("wifi666.broadcast", CmdConstant.UDP_ADDRESS);
		}
		broadcastAddress = address;
	}

	public void startUdpReceive() {
		connector.startReceive();
	}

	public void setUdpReceiveListener(DatagramSocketConnector.ReceiveListener listener) {
		connector.setReceiveListener(listener);
	}

	private void broadcast(String cmd) {
		connector.send(cmd.getBytes(), broadcastAddress, port);
	}

	private void send(String cmd, String ip, int port) {
		connector.send(cmd.getBytes(), ip, port);
	}

	public void QuitAt() {
		broadcast(CmdConstant.WIFI_QUIT_AT);
	}

	/**
	 * The search: every module answers "ip,mac,model".
	 */
	public void connectWiFi() {
		broadcast(CmdConstant.WIFI_CONNECT);
	}

	/**
	 * Puts the modules into AT command mode.
	 */
	public void cmdForWifi() {
		broadcast(CmdConstant.WIFI_CMD);
	}

	public void queryAP() {
		broadcast(CmdConstant.QUERY_AP);
	}

	public void searchTabWifi() {
		broadcast(CmdConstant.WIFI_SEARCH);
	}

	public void setSsidWifi(String ssid, String ip, int port) {
		send(CmdConstant.SET_WSSSID + ssid + "\n", ip, port);
	}

	public void setSkeyWifi(String auth, String encry, String key, String ip, int port) {
		send(CmdConstant.SET_WSKEY + auth + "," + encry + "," + key + "\n", ip, port);
	}

	public void setSkeyWifi(String auth, String encry, String ip, int port) {
		send(CmdConstant.SET_WSKEY + auth + "," + encry + "\n", ip, port);
	}

	public void setFAPSTA(String ip, int port) {
		send(CmdConstant.FAPSTA, ip, port);
	}

	public void setModeSTA(String ip, int port) {
		send(CmdConstant.SET_MODE + "STA\n", ip, port);
	}

	public void setModeAP(String ip, int port) {
		send(CmdConstant.SET_MODE + "AP\n", ip, port);
	}

	public void restartDevice(String ip, int port) {
		send(CmdConstant.RESTART_DEVICE, ip, port);
	}

	/**
	 * Sets the access point's password: an empty one opens it, a null one (not changed) sends
	 * nothing.
	 */
	public void setAPSkeyWifi(String pwd, String ip, int port) {
		if (pwd == null) {
			return;
		}
		send(CmdConstant.SET_WAKEY + (pwd.isEmpty() ? "OPEN,NONE" : "WPA2PSK,AES," + pwd) + "\n", ip, port);
	}

	public void setAP(String mode, String ssid, String channel, String ip, int port) {
		send(CmdConstant.SET_AP + mode + "," + ssid + "," + channel + "\n", ip, port);
	}

	/**
	 * Asks the access point's password; the module answers "+ok=WPA2PSK,AES,password".
	 */
	public void searchPasswd(String ip, int port) {
		send(CmdConstant.WAKEY, ip, port);
	}
}
