package com.soldanix.bean;

import java.io.Serializable;

/**
 * A controller on the LAN, passed between screens in intents. connect is 0 while offline and 1
 * once its zone types have been read.
 */
public class Device implements Serializable {

	private static final long serialVersionUID = 1L;

	private String ip;
	private String mac;
	private String name;
	private String img;
	private int connect;
	private byte[] address;
	private int[] zoneStatus;

	public String getIp() {
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Path of the controller's photo file.
	 */
	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public int getConnect() {
		return connect;
	}

	public void setConnect(int connect) {
		this.connect = connect;
	}

	public void setAddress(byte[] address) {
		this.address = address;
	}

	/**
	 * Per zone 1 when the zone is switched on in zone setup, else 0.
	 */
	public int[] getZonesStatus() {
		return zoneStatus;
	}

	public void setZoneStatus(int[] zoneStatus) {
		this.zoneStatus = zoneStatus;
	}
}
