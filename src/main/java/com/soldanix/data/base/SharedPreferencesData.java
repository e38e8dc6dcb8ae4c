package com.soldanix.data.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.soldanix.bean.Group;
import com.soldanix.wifi666.util.Constant;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The app's saved store. The controllers seen (their macs) sit in the "network" file; per mac the
 * "pref_<mac>" file holds its ip, SSID and group names, and "ZONE_<mac>" the zone switches that
 * zone setup writes. The mode settings are read from the files the mode screens write:
 * MODE_SPEED, MODE_BRIGHT, MODE_STYLE and LOOP_STATUS, each keyed "defRgb_N", "defRgbw_N",
 * "cusRgb_N" or "cusRgbw_N".
 */
public class SharedPreferencesData {
	private static final String MAC_SET = "mac_set";
	private static final String IP = "ip";
	private static final String[] GROUP_NAMES = { Constant.PREF_GROUP1, Constant.PREF_GROUP2,
			Constant.PREF_GROUP3 };

	private static SharedPreferencesData spd;
	private Context context;

	/**
	 * The one instance, reading through the latest caller's application.
	 */
	public static synchronized SharedPreferencesData instance(Context context) {
		if (spd == null) {
			spd = new SharedPreferencesData();
		}
		spd.context = context.getApplicationContext();
		return spd;
	}

	private SharedPreferences prefs(String name) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	private SharedPreferences device(String mac) {
		return prefs(Constant.PREF_CACHE + mac);
	}

	/**
	 * Keeps the controller for next time; a LightData made before any controller is current has
	 * no mac, and that one is not kept.
	 */
	public synchronized void addMac(String mac) {
		Set<String> macs = getMacSet();
		if (mac != null && macs.add(mac)) {
			prefs(Constant.NETWORK).edit().putStringSet(MAC_SET, macs).commit();
		}
	}

	/**
	 * Forgets the controller: its mac and its ip, SSID and group names.
	 */
	public synchronized void removeMac(String mac) {
		Set<String> macs = getMacSet();
		macs.remove(mac);
		prefs(Constant.NETWORK).edit().putStringSet(MAC_SET, macs).commit();
		device(mac).edit().clear().commit();
	}

	public Set<String> getMacSet() {
		return new HashSet<String>(prefs(Constant.NETWORK).getStringSet(MAC_SET, new HashSet<String>()));
	}

	public void setIp(String ip, String mac) {
		device(mac).edit().putString(IP, ip).commit();
	}

	public String getIp(String mac) {
		return device(mac).getString(IP, null);
	}

	public void setSsid(String ssid, String mac) {
		device(mac).edit().putString(Constant.WIFI_NAME, ssid).commit();
	}

	public String getSsid(String mac) {
		return device(mac).getString(Constant.WIFI_NAME, null);
	}

	/**
	 * Per zone 1 when zone setup has it switched on, else 0.
	 */
	public int[] getZoneStaus(String mac) {
		SharedPreferences sp = prefs(Constant.ZONE + mac);
		int[] status = new int[12];
		for (int i = 0; i < status.length; i++) {
			status[i] = sp.getBoolean(Constant.ZONE_STATUS_INDEX + i, false) ? 1 : 0;
		}
		return status;
	}

	public void saveGroupName(int gIndex, String name, String mac) {
		device(mac).edit().putString(GROUP_NAMES[gIndex], name).commit();
	}

	/**
	 * The three groups with their saved names, or null when no name has been saved for this mac.
	 * Which zones a group holds is kept by the controller.
	 */
	public List<Group> getGroupList(String mac) {
		SharedPreferences sp = device(mac);
		List<Group> groups = new ArrayList<Group>();
		boolean saved = false;
		for (String key : GROUP_NAMES) {
			Group group = new Group();
			group.setName(sp.getString(key, null));
			saved |= sp.contains(key);
			groups.add(group);
		}
		return saved ? groups : null;
	}

	private int getInt(String file, String key, int defValue) {
		return prefs(file).getInt(key, defValue);
	}

	private boolean getLoop(String key) {
		return prefs(Constant.LOOP_STATUS).getBoolean(key, false);
	}

	public int getRgbDefSpeed(int i) {
		return getInt(Constant.MODE_SPEED, "defRgb_" + i, 0);
	}

	public int getRgbwDefSpeed(int i) {
		return getInt(Constant.MODE_SPEED, "defRgbw_" + i, 0);
	}

	public int getRgbCusSpeed(int i) {
		return getInt(Constant.MODE_SPEED, "cusRgb_" + i, 0);
	}

	public int getRgbwCusSpeed(int i) {
		return getInt(Constant.MODE_SPEED, "cusRgbw_" + i, 0);
	}

	public int getRgbDefBright(int i) {
		return getInt(Constant.MODE_BRIGHT, "defRgb_" + i, 255);
	}

	public int getRgbwDefBright(int i) {
		return getInt(Constant.MODE_BRIGHT, "defRgbw_" + i, 255);
	}

	public int getRgbCusBright(int i) {
		return getInt(Constant.MODE_BRIGHT, "cusRgb_" + i, 255);
	}

	public int getRgbwCusBright(int i) {
		return getInt(Constant.MODE_BRIGHT, "cusRgbw_" + i, 255);
	}

	/**
	 * The change style, 1 to 4; gradual (2) until one is picked.
	 */
	public int getRgbStyle(int i) {
		return getInt(Constant.MODE_STYLE, "defRgb_" + i, Constant.STYLE_GRADUAL);
	}

	public int getRgbwStyle(int i) {
		return getInt(Constant.MODE_STYLE, "defRgbw_" + i, Constant.STYLE_GRADUAL);
	}

	public int getRgbDiyStyle(int i) {
		return getInt(Constant.MODE_STYLE, "cusRgb_" + i, Constant.STYLE_GRADUAL);
	}

	public int getRgbwDiyStyle(int i) {
		return getInt(Constant.MODE_STYLE, "cusRgbw_" + i, Constant.STYLE_GRADUAL);
	}

	public boolean getRgbStyleLoop(int i) {
		return getLoop("defRgb_" + i);
	}

	public boolean getRgbwStyleLoop(int i) {
		return getLoop("defRgbw_" + i);
	}

	public boolean getRgbDiyLoop(int i) {
		return getLoop("cusRgb_" + i);
	}

	public boolean getRgbwDiyLoop(int i) {
		return getLoop("cusRgbw_" + i);
	}
}
