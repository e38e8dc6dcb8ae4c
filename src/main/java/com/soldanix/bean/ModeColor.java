package com.soldanix.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * The colours a mode shows, in order.
 */
public class ModeColor {
	private ArrayList<Integer> colors;

	public ModeColor() {
		colors = new ArrayList<Integer>();
	}

	public ModeColor(List<Integer> colors) {
		this.colors = new ArrayList<Integer>(colors);
	}

	public void addColor(int color) {
		colors.add(color);
	}

	/**
	 * Always an ArrayList, so it can go into an intent as it is.
	 */
	public List<Integer> getColors() {
		return colors;
	}

	public void setColors(List<Integer> colors) {
		this.colors = new ArrayList<Integer>(colors);
	}
}
