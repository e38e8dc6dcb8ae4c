/*
 * Turns lists of zone or group numbers into 0/1 flag arrays and packs them with UtilMath.getInt
 * into values for command data bytes.
 */
package com.soldanix.wifi666.cmd;

import com.soldanix.base.util.UtilMath;

public class UtilCmd {
	public static final int [] getZoneStatusData(int[] zones){
		int[] low = new int[8];
		for (int i = 0; i < low.length; i++) {
			for (int j = 0; j < zones.length; j++) {
				if(i == zones[j]){
					low[i] = 1;
					break;
				}else{
					low[i] = 0;
				}
			}
		}
		// Only zones 8 to 11 go into the second value; numbers outside 0 to 11 are ignored, and an
		// empty array leaves every flag at 0.
		int[] high = new int[4];
		for (int i = 8; i <12; i++) {
			for (int j = 0; j < zones.length; j++) {
				if(i == zones[j]){
					high[i-8] = 1;
					break;
				}else{
					high[i-8] = 0;
				}
			}
			
		}
		int lowVale = UtilMath.getInt(low);
		int highVale = UtilMath.getInt(high);
		return new int[] {lowVale,highVale};
	}
	
	public static int getGroupSettingData(int[] groups){
		int[] ret = new int[3];
		for (int i = 0; i < ret.length; i++) {
			for (int j = 0; j <groups.length; j++) {
				if(i == groups[j]){
					ret[i] = 1;
					break;
				}else{
					ret[i] = 0;
				}
			}
		}
		return UtilMath.getInt(ret);
	}
	
	
	
}
