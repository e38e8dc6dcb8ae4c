/*
 * Holds a custom mode as the preset settings it inherits from LightStyle plus two ordered colour
 * lists, one of RGB and one of RGBW entries. Callers get an empty entry from a factory method,
 * fill it and add it to the list they want.
 */
package com.soldanix.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * One of the 12 custom modes: the settings of a preset plus the colours it plays, as RGB or RGBW
 * values in playback order.
 */
public class LightDIY extends LightStyle {
	private List<rgbColor> rgbColors = new ArrayList<rgbColor>();
	private List<rgbwColor> rgbwColors = new ArrayList<rgbwColor>();

	/**
	 * Each call returns a new entry with every channel at 0 that sits in neither list until a
	 * caller adds it through getRgbColors.
	 */
	public rgbColor getRgbColor() {
		return new rgbColor();
	}

	public rgbwColor getRgbwColor() {
		return new rgbwColor();
	}

	public List<rgbColor> getRgbColors() {
		return rgbColors;
	}

	public void setRgbColors(List<rgbColor> rgbColors) {
		this.rgbColors = rgbColors;
	}

	public List<rgbwColor> getRgbwColors() {
		return rgbwColors;
	}

	public void setRgbwColors(List<rgbwColor> rgbwColors) {
		this.rgbwColors = rgbwColors;
	}

	public static class rgbColor {
		private int r;
		private int g;
		private int b;

		public int getR() {
			return r;
		}

		public void setR(int r) {
			this.r = r;
		}

		public int getG() {
			return g;
		}

		public void setG(int g) {
			this.g = g;
		}

		public int getB() {
			return b;
		}

		public void setB(int b) {
			this.b = b;
		}
	}

	/**
	 * Adds the W channel to the three RGB ones, so an RGBW entry also passes wherever an RGB entry
	 * is taken.
	 */
	public static class rgbwColor extends rgbColor {
		private int w;

		public int getW() {
			return w;
		}

		public void setW(int w) {
			this.w = w;
		}
	}
}
