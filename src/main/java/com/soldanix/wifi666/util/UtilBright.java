package com.soldanix.wifi666.util;

/**
 * Conversions between the 0~255 brightness scale and the percentage shown on screen.
 */
public class UtilBright {
	/**
	 * 将亮度值转化为0~100
	 * 
	 * @param progress
	 *            0~255
	 * @return 0~100 整数
	 */
	public static int convert100(double progress) {
		// Maps BRIGHT_MIN..255 onto 5..100, e.g. 12 gives 5, 255 gives 100 and 133 gives 52;
		// values under 12 fall below 5.
		return (int) (5 + (progress - Constant.BRIGHT_MIN) / (255 - Constant.BRIGHT_MIN) * 95);
	}

	/**
	 * 将亮度值转化为0~255
	 * 
	 * @param progress
	 *            0~100
	 * @return 0~255 整数
	 */
	public static int convert255(double progress) {
		// Truncates, so 50 gives 127 rather than 128.
		return (int) (progress * 255 / 100);
	}
}
