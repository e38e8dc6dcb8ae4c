package com.soldanix.bean;

/**
 * One network of the controller's scan (AT+WSCAN). The security field holds authentication and
 * encryption as "AUTH/ENCRY", for example "WPA2PSK/AES" or "OPEN/NONE".
 */
public class WifiCell {
	private String ch;
	private String ssid;
	private String bssid;
	private String security;
	private String mode;
	private String extch;
	private String nt;
	private String wps;
	private String dpid;
	private boolean currentNet;

	public void setCh(String ch) {
		this.ch = ch;
	}

	public String getSsid() {
		return ssid;
	}

	public void setSsid(String ssid) {
		this.ssid = ssid;
	}

	public void setBssid(String bssid) {
		this.bssid = bssid;
	}

	/**
	 * The authentication part of the security field, as AT+WSKEY takes it.
	 */
	public String getSecurity() {
		return security.split("/")[0];
	}

	public void setSecurity(String security) {
		this.security = security;
	}

	/**
	 * The encryption part of the security field; NONE when the field names none.
	 */
	public String getSecurityType() {
		String[] parts = security.split("/");
		return parts.length > 1 ? parts[1] : "NONE";
	}

	/**
	 * True for an open network, one that needs no password.
	 */
	public boolean getIsLock() {
		return "OPEN".equalsIgnoreCase(getSecurity());
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public void setExtch(String extch) {
		this.extch = extch;
	}

	public void setNt(String nt) {
		this.nt = nt;
	}

	public void setWps(String wps) {
		this.wps = wps;
	}

	public void setDpid(String dpid) {
		this.dpid = dpid;
	}

	public boolean isCurrentNet() {
		return currentNet;
	}

	public void setCurrentNet(boolean currentNet) {
		this.currentNet = currentNet;
	}
}
