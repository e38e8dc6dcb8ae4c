package com.soldanix.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * A named set of zones that the main screen targets together. Zones are matched by index.
 */
public class Group {
	private List<Zone> zones = new ArrayList<Zone>();
	private String name;
	private boolean using;

	public void addZone(Zone zone) {
		if (!containZone(zone)) {
			zones.add(zone);
		}
	}

	public boolean containZone(Zone zone) {
		for (Zone z : zones) {
			if (z.getIndex() == zone.getIndex()) {
				return true;
			}
		}
		return false;
	}

	public void removeAllZone() {
		zones.clear();
	}

	public int size() {
		return zones.size();
	}

	/**
	 * The live list, so callers may remove zones from it.
	 */
	public List<Zone> getZones() {
		return zones;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isUsing() {
		return using;
	}

	public void setUsing(boolean using) {
		this.using = using;
	}
}
