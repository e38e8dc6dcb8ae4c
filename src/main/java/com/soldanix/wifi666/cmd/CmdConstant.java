/*
 * Holds the numeric codes placed into Cmd frames, plus the text commands and ports used to talk to
 * the Wi-Fi module over UDP and TCP.
 */
package com.soldanix.wifi666.cmd;

public class CmdConstant {
	
	/**
	 * Each device code is a single bit, and DEVICE_ALL, 0xf, is the OR of 0x1, 0x2, 0x4 and 0x8.
	 */
	public static final int DEVICE_DIM = 0x1;
	public static final int DEVICE_CT1 = 0x2;
	public static final int DEVICE_CT2 = 0x4;
	public static final int DEVICE_RGB = 0x4;
	public static final int DEVICE_RGBW = 0x8;
	public static final int DEVICE_ALL = 0xf;
		
	public static final int LOOP_PLAY = 0xE;
	/**
	 * 0x8E is LOOP_PLAY plus 0x80, the same offset the reply types below use.
	 */
	public static final int LOOP_PLAY_REQ = 0x8E;
	
	/**
	 * Cmd uses these type codes both as frame byte 4 and to choose the length of the data area.
	 */
	public static final int TYPE_COLOR = 0x1;
	public static final int TYPE_STYLE = 0x2;
	public static final int TYPE_DIY = 0x3;
	public static final int TYPE_SCENE = 0x4;
	public static final int TYPE_ZONE_STATUS_SETTING = 0x8;
	public static final int TYPE_ZONE_STATUS_QUERY = 0x9;
	public static final int TYPE_GROUP_SETTING = 0xA;
	public static final int TYPE_GROUP_QUERY = 0xB;
	public static final int TYPE_WIFI_CONTROL = 0x11;
	public static final int TYPE_WIFI_SEARCH = 0x12;
	
	
	/**
	 * Reply types for zone status query 0x09, group query 0x0B and WiFi search 0x12, each with
	 * 0x80 added.
	 */
	public static final int TYPE_ZONE_STATUS_RESULT = 0x89;
	public static final int TYPE_GROUP_RESULT = 0x8B;
	public static final int TYPE_WIFI_SEARCH_RESULT = 0x92;
	
	public static final String TCP_ADDRESS = "";
	/**
	 * DeviceListDao opens a TCP connection to each device it finds on this port.
	 */
	public static final int TCP_PORT = 8899;
	
	
	/**UDP链接*/
	public static final int UDP_PORT = 48899;
	/**
	 * This is the limited broadcast address, so a UDP packet reaches every host on the local
	 * network.
	 */
	public static final String UDP_ADDRESS = "255.255.255.255";
	/**AT指令返回的前几个字符*/
	public static final String WIFI_CMD = "+ok";
	/**查询WIFI模块信息*/
	public static final String QUERY_MODULE = "AT+VER"+"\n";
	/**进入AT指令模式*/
	public static final String WIFI_CONNECT = "HF-A11ASSISTHREAD";
	/**退出AT指令模式*/
	public static final String WIFI_QUIT_AT = "AT+Q\n";
	/**查询WIFI模块AP信息*/
	public static final String QUERY_AP = "AT+WAP\n";
	/**查询WIFI模块WAN信息*/
	public static final String QUERY_WAN = "AT+WANN\n";

	public static final String QUERY_LINKSTATUS = "AT+WSLK\n";
	/**查询模块工作模式*/
	public static final String WIFI_MODE = "AT+WMODE\n";
	/**设置WIFI模块模式*/
	public static final String SET_MODE = "AT+WMODE=";
	/**设置WIFI模块AP信息*/
	public static final String SET_AP = "AT+WAP=";
	/**查询WIFI参数*/
	public static final String WAKEY = "AT+WAKEY\n";
	/**重启设备*/
	public static final String RESTART_DEVICE = "AT+Z\n";
	/**设置路由器SSID*/
	public static final String SET_WSSSID = "AT+WSSSID=";
	/**
	 * Like the other SET_ prefixes, SET_WSKEY ends with '=' and no newline, so the caller appends
	 * the value and any line ending; the matching query form ends in a newline.
	 */
	public static final String QUERY_WSKEY = "AT+WSKEY\n";
	public static final String SET_WSKEY = "AT+WSKEY=";
	/**查询路由器SSID*/
	public static final String QUERY_WSSSID = "AT+WSSSID\n";
	/**设置WIFI参数*/
	public static final String SET_WAKEY = "AT+WAKEY=";
	
	/**搜索热点*/
	public static final String WIFI_SEARCH = "AT+WSCAN\n";
	/**开启模块AP+STA*/
	public static final String FAPSTA = "AT+FAPSTA=on\n";
	/**
	 * 保持WIFI连接*/
	public static final String KEEP_LINK = "AT+W\n";
}
