/*
 * Holds the app's shared constants: preference names and key strings, the gradient style codes 1
 * to 4, the lowest allowed brightness and a storage path. Every value is a plain literal except
 * CACHE_PATH, which is computed once, when the class is first loaded, by appending a fixed folder
 * name to whatever UtilSystem.getSDPath() returns. CT1Plate1 uses MODE_SELECT both as a
 * preferences file name and as the key inside that file.
 */
package com.soldanix.wifi666.util;

import com.soldanix.base.util.UtilSystem;

public class Constant {
	public static final String PREF_GROUP1 = "group1";
	public static final String PREF_GROUP2 = "group2";
	public static final String PREF_GROUP3 = "group3";
	public static final String PREF_CACHE = "pref_";
	public static final String NETWORK = "network";
	// 控制伪彩色方案
	public static final String COLOR_SIZE = "colorSize";
	public static final String COLOR_ITEM = "colorItem";
	public static final String COLOR_CACHE = "mode";
	public static final String COLOREDIT_W = "colorEdit_w_";
	// 音乐
	public static final String MODE_SELECT = "MODE_SELECT"; // 选择模式：自定义
															// 、预定义、正常模式
	public static final String MODE_BRIGHT = "MODE_BRIGHT"; // 亮度
	public static final String MODE_SPEED = "MODE_SPEED"; // 速度
	public static final String MODE_STYLE = "MODE_STYLE"; // 渐近类型
	public static final String MODE_WHITE = "MODE_WHITE"; // 白加倍
	public static final String LOOP_STATUS = "LOOP_STATUS";
	// 渐变
	public static final int STYLE_JUMP = 1; // 跳变
	public static final int STYLE_GRADUAL = 2; // 正常渐变
	public static final int STYLE_STROBE = 3; // 选滤
	public static final int STYLE_FADEIN = 4; // 正常渐入

	// 存储当前各场景名
	public static final String SCENE_CACHE = "SCENE_NAME_";

	// sharedPreferance 储存路径
	public static final String CACHE_PATH = UtilSystem.getSDPath() + "/"
			+ "wifi104";

	/**
	 * Lowest brightness on the 0 to 255 scale. CT1Plate1 raises seek bar values below it to 12,
	 * and UtilBright.convert100 maps 12 to 5 and 255 to 100.
	 */
	public static final int BRIGHT_MIN = 12;

	public static final String ZONE = "ZONE_";
	public static final String ZONE_NAME_INDEX = "ZONE_NAME_";
	public static final String ZONE_TYPE = "ZONE_TYPE_";
	public static final String ZONE_STATUS_INDEX = "ZONE_STATUS_";
	public static final String GROUP_STATUS_INDEX = "group_isUsing_";
	// 保存登陆的连接ip
	public static final String WIFI_NAME = "WIFI_NAME";

	public static final String SCENE_NAME1 = "scene1";
	public static final String SCENE_NAME2 = "scene2";
	public static final String SCENE_NAME3 = "scene3";
	public static final String SCENE_NAME4 = "scene4";
}
