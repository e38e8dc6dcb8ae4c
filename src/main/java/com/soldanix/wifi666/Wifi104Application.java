/*
 * Keeps one LightData per device MAC for the whole app, creating each on first request. setCurrent
 * picks the MAC that the no-argument getLightData uses.
 */
package com.soldanix.wifi666;

import com.soldanix.base.ui.BaseApplication;
import com.soldanix.data.base.LightData;

import java.util.HashMap;
import java.util.Map;

public class Wifi104Application extends BaseApplication {
	
	private String mac;
	private Map<String, LightData> lightDataMap;

	@Override
	public void onCreate() {
		// Created before super.onCreate(), so the map already exists while the base class's
		// onCreate runs.
		lightDataMap = new HashMap<String, LightData>();

		super.onCreate();
	}

	public LightData getLightData() {
		// Before setCurrent is called, mac is null; HashMap accepts a null key, so a LightData is
		// created and stored for it.
		LightData lightData = lightDataMap.get(mac);
		if (lightData == null) {
			LightData newLightData = new LightData(mac, this);
			lightDataMap.put(mac, newLightData);
		}
		return lightDataMap.get(mac);
	}

	public LightData getLightData(String mac) {
		LightData lightData = lightDataMap.get(mac);
		if (lightData == null) {
			LightData newLightData = new LightData(mac, this);
			lightDataMap.put(mac, newLightData);
		}
		return lightDataMap.get(mac);
	}

	public void setCurrent(String mac) {
		this.mac = mac;
	}

}
