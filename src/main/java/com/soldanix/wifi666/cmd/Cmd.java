/*
 * Builds binary command frames for the lighting controller. The constructor lays out a fixed
 * header, a data area sized by the command type and a three-byte trailer. Callers then fill the
 * zone bytes and data units before reading the array with getCmd. The device address and the frame
 * counter are static and shared, so a frame takes the address chosen last by setAddress or
 * setCurrentDevice, and the order of construction decides frame numbers.
 */
package com.soldanix.wifi666.cmd;

import com.soldanix.base.util.O;
import com.soldanix.base.util.UtilMath;

import java.util.HashMap;
import java.util.Map;

public class Cmd {
	private byte[] cmd;
	private static byte[] address = new byte[3];
	private static int frameIndex = 0;
	private static Map<String,byte[]> addresses = new HashMap<String, byte[]>();
	public Cmd(int device,int type){
		int dataLen = 0;
		// Unlisted types, such as TYPE_WIFI_SEARCH, keep dataLen 0 and get a frame with no data
		// area.
		switch (type) {
		case CmdConstant.TYPE_COLOR:
			dataLen = 5;
			break;
		case CmdConstant.TYPE_ZONE_STATUS_QUERY:
			dataLen = 0;
			break;
		case CmdConstant.TYPE_DIY:
			dataLen = 37;
			break;
		case CmdConstant.TYPE_SCENE:
			dataLen = 2;
			break;
		case CmdConstant.TYPE_STYLE:
			dataLen = 5;
			break;
		case CmdConstant.TYPE_ZONE_STATUS_SETTING:
			dataLen = 2;
			break;			
		case CmdConstant.TYPE_GROUP_SETTING:
			dataLen = 24;
			break;
		case CmdConstant.TYPE_GROUP_QUERY:
			dataLen = 0;
			break;
		case CmdConstant.TYPE_WIFI_CONTROL:
			dataLen = 1;
			break;
		case CmdConstant.LOOP_PLAY:
			dataLen = 3;
			break;
		default:
			break;
		}
		// The frame is 14 fixed bytes plus the data; for TYPE_COLOR that is 19 bytes, with data at
		// 11 to 15, zero bytes at 16 and 17 and the end byte at 18.
		int len = 14+dataLen;
		cmd = new byte[len];
		cmd[0]=(byte) 0x55;
		cmd[1]=(byte) 0xAA;
		cmd[2]=(byte) frameIndex;
		cmd[3]=(byte) device;
		cmd[4]=(byte) type;
		O.o("address"+address);
		// Bytes 5 to 7 carry the current three-byte address; bytes 8 and 9 stay zero until setZone
		// is called.
		for (int i = 0; i < address.length; i++) {
			cmd[5+i]=address[i];
		}
		cmd[10]=(byte) dataLen;
		cmd[len-3]=0;
		cmd[len-2]=0;
		cmd[len-1]=(byte) 0xEA;		
		// The byte written wraps: after 255 comes 256, sent as 0, and then the counter is reset so
		// the next frame carries 1.
		if(frameIndex >255){
			frameIndex = 0;
		}
		frameIndex ++;
	}
	public static void setAddress(byte[] add){
		address=add;
	}
	public void setDataUnit(int index,int data){
		// Index 0 is byte 11, the first data byte; the cast keeps only the low eight bits of the
		// int.
		cmd[11+index] = (byte) data;
	}
	public void setDataUnit(int [] data){
		for (int i = 0,len = data.length; i < len; i++) {
			cmd[11+i] = (byte) data[i];
		}
	}

	/**
	 * 将队列号转换成16位的位图，写入cmd[8]和cmd[9]
	 */
	public void setZone(int...zones){
		if (zones != null) {
			int [] data = new int [16];
			for (int i = 0; i < data.length; i++) {
				for (int j = 0; j < zones.length; j++) {
					if(zones[j] == i){
						data[i] = 1;
						break;
					}
				}
			}
			
			int [] data1 = new int [8];
			System.arraycopy(data, 0, data1, 0, 8);
			int [] data2 = new int [8];
			System.arraycopy(data, 8, data2, 0, 8);
			int d1 = UtilMath.getInt(data1);
			int d2 = UtilMath.getInt(data2);
			cmd[8] = (byte) d1;
			cmd[9] = (byte) d2;
		}
	}
	public void setZone(int zone1,int zone2){
		cmd[8] = (byte) zone1;
		cmd[9] = (byte) zone2;
	}
	public static void setAddress(String ip, byte[] address) {
		addresses.put(ip, address);
	}
	public static void setCurrentDevice(String ip){
		address = addresses.get(ip);
		if(address == null){
			address = new byte[3];
		}
	}
	
	public byte [] getCmd(){
		return cmd;
	}
	
	

	@Override
	public String toString() {
		String ret = "";
		for(byte b:cmd){
			int d = UtilMath.getInt(b);			
			if(d<0x10){
				ret+="0"+Integer.toHexString(d);
			}else{
				ret+=Integer.toHexString(d);
			}
			ret+=" ";
		}
		return ret.trim();
	}
}
