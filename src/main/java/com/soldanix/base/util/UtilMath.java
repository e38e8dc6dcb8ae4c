package com.soldanix.base.util;

/**
 * Bit and byte conversions for the controller's frames.
 */
public class UtilMath {
	/**
	 * Packs an array of 0/1 values into an int, element 0 as the lowest bit: {1,0,1} gives 5.
	 */
	public static int getInt(int[] bits) {
		int value = 0;
		for (int i = 0; i < bits.length; i++) {
			if (bits[i] != 0) {
				value |= 1 << i;
			}
		}
		return value;
	}

	/**
	 * A byte read as unsigned, 0 to 255.
	 */
	public static int getInt(byte b) {
		return b & 0xFF;
	}

	/**
	 * The 8 bits of a byte, lowest first: 0x05 gives {1,0,1,0,0,0,0,0}.
	 */
	public static int[] checkBit(byte b) {
		int[] bits = new int[8];
		for (int i = 0; i < 8; i++) {
			bits[i] = (b >> i) & 1;
		}
		return bits;
	}
}
