/*
 * Builds lighting-controller commands and sends them over a socket to a given IP address. Each
 * public method creates a Cmd from a device constant and a command-type constant, sets the target
 * zone(s), fills numbered data units from bean values or fixed codes, and passes cmd.getCmd() to
 * the shared SocketManager. One Manager is shared through getInstance, and it holds the one
 * SocketManager used for every send. The methods keep no state between calls, so they can be
 * called in any order.
 */
package com.soldanix.data.base;

import android.content.Context;

import com.soldanix.base.util.O;
import com.soldanix.bean.Group;
import com.soldanix.bean.LightColor;
import com.soldanix.bean.LightDIY;
import com.soldanix.bean.LightStyle;
import com.soldanix.bean.Zone;
import com.soldanix.socket.SocketManager;
import com.soldanix.wifi666.cmd.Cmd;
import com.soldanix.wifi666.cmd.CmdConstant;
import com.soldanix.wifi666.cmd.UtilCmd;

import java.util.ArrayList;
import java.util.List;

public class Manager {

    /**
     * Lazily created shared instance. It is null until the first getInstance call.
     */
    private static Manager manager;
    /**
     * Taken from SocketManager.instance() when the Manager is constructed, so every command from
     * this Manager goes through that one socket manager.
     */
    private SocketManager socketManager = SocketManager.instance();

    //获取
    public static Manager getInstance(Context context) {
        if (manager == null)
            manager = new Manager(context);

        return manager;
    }

    public Manager(Context context) {

    }

    //==============// 单区指令 B //==================//

    /**
     * 设置调光
     */
    public void setColorDIM(int[] zones, LightColor color, String ip) {
        // Dimming sends only the white level from the colour, in unit 0. Units 1–4 are set to zero
        // explicitly, so all five colour units are always written.
        Cmd cmd = new Cmd(CmdConstant.DEVICE_DIM, CmdConstant.TYPE_COLOR);
        cmd.setZone(zones);
        cmd.setDataUnit(0, color.getW());
        cmd.setDataUnit(1, 0);
        cmd.setDataUnit(2, 0);
        cmd.setDataUnit(3, 0);
        cmd.setDataUnit(4, 0);

        socketManager.send(cmd.getCmd(), ip);
    }

    /**
     * 设置调色1
     */
    public void setColorCT1(int[] zones, LightColor color, String ip) {
        // CT1 uses two channels: nw in unit 0 and ww in unit 1. Brightness goes in unit 4, the
        // same slot the other colour commands use, and units 2–3 are zeroed.
        Cmd cmd = new Cmd(CmdConstant.DEVICE_CT1, CmdConstant.TYPE_COLOR);
        cmd.setZone(zones);
        cmd.setDataUnit(0, color.getNw());
        cmd.setDataUnit(1, color.getWw());
        cmd.setDataUnit(2, 0);
        cmd.setDataUnit(3, 0);
        cmd.setDataUnit(4, color.getBright());

        socketManager.send(cmd.getCmd(), ip);
    }

    /**
     * 设置调色2
     */
    public void setColorCT2(int[] zones, LightColor color, String ip) {
        Cmd cmd = new Cmd(CmdConstant.DEVICE_CT2, CmdConstant.TYPE_COLOR);
        cmd.setZone(zones);
        cmd.setDataUnit(0, color.getNw());
        cmd.setDataUnit(1, color.getWw());
        // CT2 is the CT1 layout plus a third channel, cw, in unit 2.
        cmd.setDataUnit(2, color.getCw());
        cmd.setDataUnit(3, 0);
        cmd.setDataUnit(4, color.getBright());

        socketManager.send(cmd.getCmd(), ip);
    }

    /**
     * 设置RGB
     */
    public void setColorRGB(int[] zones, LightColor color, String ip) {
        Cmd cmd = new Cmd(CmdConstant.DEVICE_RGB, CmdConstant.TYPE_COLOR);
        cmd.setZone(zones);
        cmd.setDataUnit(0, color.getR());
        cmd.setDataUnit(1, color.getG());
        cmd.setDataUnit(2, color.getB());
        // Unit 3 is the white slot in the RGBW layout. RGB zeroes it so brightness stays in unit 4
        // for both device types.
        cmd.setDataUnit(3, 0);
        cmd.setDataUnit(4, color.getBright());

        socketManager.send(cmd.getCmd(), ip);
    }

    /**
     * 设置RGBW
     */
    public void setColorRGBW(int[] zones, LightColor color, String ip) {
        Cmd cmd = new Cmd(CmdConstant.DEVICE_RGBW, CmdConstant.TYPE_COLOR);
        cmd.setZone(zones);
        cmd.setDataUnit(0, color.getR());
        cmd.setDataUnit(1, color.getG());
        cmd.setDataUnit(2, color.getB());
        cmd.setDataUnit(3, color.getW());
        cmd.setDataUnit(4, color.getBright());

        socketManager.send(cmd.getCmd(), ip);
    }

    /**
     * 设置RGB 风格
     */
    public void setStyleRGB(int[] zones, LightStyle style, String ip) {
        Cmd cmd = new Cmd(CmdConstant.DEVICE_RGB, CmdConstant.TYPE_STYLE);
        cmd.setZone(zones);
        // Style layout: unit 0 is the combination, unit 1 the type, unit 2 the speed, unit 3 the
        // brightness, and unit 4 the white brightness (RGBW) or 0 (RGB).
        cmd.setDataUnit(0, style.getCombination());

        // Only types 1–4 are copied into unit 1. For any other type, unit 1 is not set here, so it
        // keeps whatever the Cmd held before.
        if (style.getType() == 1) {
            cmd.setDataUnit(1, 1);
        } else if (style.getType() == 2) {
            cmd.setDataUnit(1, 2);
        } else if (style.getType() == 3) {
            cmd.setDataUnit(1, 3);
        } else if (style.getType() == 4) {
            cmd.setDataUnit(1, 4);
        }

        // Speed goes on the wire one higher than the bean value. For example, a stored speed of 0
        // is sent as 1 and 4 as 5.
        cmd.setDataUnit(2, style.getSpeed() + 1);
        cmd.setDataUnit(3, style.getBright());
        cmd.setDataUnit(4, 0);

        socketManager.send(cmd.getCmd(), ip);

    }

    /**
     * 设置RGBW 风格
     */
    public void setStyleRGBW(int[] zones, LightStyle style, String ip) {
        Cmd cmd = new Cmd(CmdConstant.DEVICE_RGBW, CmdConstant.TYPE_STYLE);
        cmd.setZone(zones);
        cmd.setDataUnit(0, style.getCombination());

        if (style.getType() == 1) {
            cmd.setDataUnit(1, 1);
        } else if (style.getType() == 2) {
            cmd.setDataUnit(1, 2);
        } else if (style.getType() == 3) {
            cmd.setDataUnit(1, 3);
        } else if (style.getType() == 4) {
            cmd.setDataUnit(1, 4);
        }

        cmd.setDataUnit(2, style.getSpeed() + 1);
        cmd.setDataUnit(3, style.getBright());
        // This differs from setStyleRGB only in the device constant and in filling unit 4 with the
        // white brightness instead of 0.
        cmd.setDataUnit(4, style.getWhiteBright());

        socketManager.send(cmd.getCmd(), ip);

    }

    /**
     * 设置DIY的RGB
     */
    public void setDiyRGB(int[] zones, LightDIY diy, String ip) {
        Cmd cmd = new Cmd(CmdConstant.DEVICE_RGB, CmdConstant.TYPE_DIY);
        cmd.setZone(zones);
        // Units 0–4 follow the same header layout as setStyleRGB, including the type check and
        // speed + 1. The DIY colours then follow from unit 5.
        cmd.setDataUnit(0, diy.getCombination());

        if (diy.getType() == 1) {
            cmd.setDataUnit(1, 1);
        } else if (diy.getType() == 2) {
            cmd.setDataUnit(1, 2);
        } else if (diy.getType() == 3) {
            cmd.setDataUnit(1, 3);
        } else if (diy.getType() == 4) {
            cmd.setDataUnit(1, 4);
        }

        cmd.setDataUnit(2, diy.getSpeed() + 1);
        cmd.setDataUnit(3, diy.getBright());
        cmd.setDataUnit(4, 0);

        // Colour i takes the four-unit block starting at 5 + 4·i. RGB fills only the first three
        // units of each block (R, G, B), so the fourth unit of an occupied block is not written by
        // this loop.
        for (int i = 0; i < diy.getRgbColors().size(); i++) {
            LightDIY.rgbColor c = diy.getRgbColors().get(i);
            cmd.setDataUnit(i * 4 + 5, c.getR());
            cmd.setDataUnit(i * 4 + 6, c.getG());
            cmd.setDataUnit(i * 4 + 7, c.getB());
        }

        // Pads the unused blocks up to eight colours with zeros, all four units each. For example,
        // with 3 colours, blocks 3–7 (units 17–36) are zeroed. With 8 or more colours this loop
        // does not run.
        for (int i = diy.getRgbColors().size(); i < 8; i++) {
            cmd.setDataUnit(i * 4 + 5, 0);
            cmd.setDataUnit(i * 4 + 6, 0);
            cmd.setDataUnit(i * 4 + 7, 0);
            cmd.setDataUnit(i * 4 + 8, 0);
        }

        socketManager.send(cmd.getCmd(), ip);

    }

    /**
     * 设置DIY的RGBW
     */
    public void setDiyRGBW(int[] zones, LightDIY diy, String ip) {
        Cmd cmd = new Cmd(CmdConstant.DEVICE_RGBW, CmdConstant.TYPE_DIY);
        cmd.setZone(zones);
        cmd.setDataUnit(0, diy.getCombination());

        if (diy.getType() == 1) {
            cmd.setDataUnit(1, 1);
        } else if (diy.getType() == 2) {
            cmd.setDataUnit(1, 2);
        } else if (diy.getType() == 3) {
            cmd.setDataUnit(1, 3);
        } else if (diy.getType() == 4) {
            cmd.setDataUnit(1, 4);
        }

        cmd.setDataUnit(2, diy.getSpeed() + 1);
        cmd.setDataUnit(3, diy.getBright());
        cmd.setDataUnit(4, diy.getWhiteBright());

        // Text for the debug log only; it does not affect the command. Its first number is type +
        // 1, while unit 1 carries the type unchanged.
        String rgb = String.valueOf(diy.getType() + 1) + " " + String.valueOf(diy.getSpeed() + 1) + " " + diy.getBright() + " " + diy.getWhiteBright();

        // Same block layout as setDiyRGB, but each block is fully used: R, G, B, W at 5 + 4·i
        // through 8 + 4·i. For example, colour 1 fills units 9–12.
        for (int i = 0; i < diy.getRgbwColors().size(); i++) {
            LightDIY.rgbwColor c = diy.getRgbwColors().get(i);
            cmd.setDataUnit(i * 4 + 5, c.getR());
            cmd.setDataUnit(i * 4 + 6, c.getG());
            cmd.setDataUnit(i * 4 + 7, c.getB());
            cmd.setDataUnit(i * 4 + 8, c.getW());

            rgb = rgb + " " + c.getR() + " " + c.getG() + " " + c.getB() + " " + c.getW();
        }

        for (int i = diy.getRgbwColors().size(); i < 8; i++) {
            cmd.setDataUnit(i * 4 + 5, 0);
            cmd.setDataUnit(i * 4 + 6, 0);
            cmd.setDataUnit(i * 4 + 7, 0);
            cmd.setDataUnit(i * 4 + 8, 0);
        }

        O.o("rgb: " + rgb);
        socketManager.send(cmd.getCmd(), ip);
    }

    //==============// 单区指令 E //==================//

    //==============// 全场景 B //==================//

    /**
     * 保存场景
     */
    public void saveScene(int scene, String ip) {
        // Scene commands target every zone with setZone(255, 255). Unit 0 selects the action: 1
        // here saves, and sendScene uses 2. Unit 1 carries the scene number.
        Cmd cmd = new Cmd(CmdConstant.DEVICE_ALL, CmdConstant.TYPE_SCENE);
        cmd.setZone(255, 255);
        cmd.setDataUnit(0, 1);
        cmd.setDataUnit(1, scene);
        socketManager.send(cmd.getCmd(), ip);
    }

    /**
     * 发送场景
     */
    public void sendScene(int scene, String ip) {
        Cmd cmd = new Cmd(CmdConstant.DEVICE_ALL, CmdConstant.TYPE_SCENE);
        cmd.setZone(255, 255);
        cmd.setDataUnit(0, 2);
        cmd.setDataUnit(1, scene);
        socketManager.send(cmd.getCmd(), ip);
    }

    //==============// 全场景 E //==================//


    //==============// 分区管理 B //==================//

    /**
     * 设置区状态
     */
    public void setPartitionStatus(int[] status, String ip) {
        Cmd cmd = new Cmd(CmdConstant.DEVICE_ALL, CmdConstant.TYPE_ZONE_STATUS_SETTING);
        cmd.setZone(255, 255);
        // The whole data payload comes from UtilCmd.getZoneStatusData, which encodes the status
        // array, rather than from individual unit writes.
        cmd.setDataUnit(UtilCmd.getZoneStatusData(status));
        socketManager.send(cmd.getCmd(), ip);
    }

    /**
     * 区和组的映射
     */
    public void setDeviceTypeGroup(List<Zone> zones, List<Group> groups, String ip) {
        Cmd cmd = new Cmd(CmdConstant.DEVICE_ALL, CmdConstant.TYPE_GROUP_SETTING);
        cmd.setZone(255, 255);

        // Writes two units per zone in list order: the device-type code at 2·i and the encoded
        // group membership at 2·i + 1.
        for (int i = 0; i < zones.size(); i++) {
            Zone zone = zones.get(i);
            int type = zone.getType();
            // Types 0–4 map to the same code, and type 5 maps to 0x08. Any other value falls
            // through unchanged.
            switch (type) {
                case 0:
                    type = 0x00;
                    break;
                case 1:
                    type = 0x01;
                    break;
                case 2:
                    type = 0x02;
                    break;
                case 3:
                    type = 0x03;
                    break;
                case 4:
                    type = 0x04;
                    break;
                case 5:
                    type = 0x08;
                    break;
            }

            cmd.setDataUnit(i * 2, type);

            List<Integer> cg = new ArrayList<>();
            // Collects the indices of every group that contains this zone. For example, if groups
            // 0 and 2 contain zone i = 1, then unit 3 gets getGroupSettingData([0, 2]).
            for (int j = 0; j < groups.size(); j++) {
                if (groups.get(j).containZone(zone)) {
                    cg.add(j);
                }
            }

            int[] g = new int[cg.size()];
            for (int j = 0; j < cg.size(); j++) {
                g[j] = cg.get(j);
            }

            // A zone that is in no group passes an empty array to getGroupSettingData.
            cmd.setDataUnit(i * 2 + 1, UtilCmd.getGroupSettingData(g));
        }

        socketManager.send(cmd.getCmd(), ip);
    }


    /**
     * 查询区状态
     */
    public void queryZoneStatus(String ip) {
        Cmd cmd = new Cmd(CmdConstant.DEVICE_ALL, CmdConstant.TYPE_ZONE_STATUS_QUERY);
        cmd.setZone(255, 255);//此处不用参数
        socketManager.send(cmd.getCmd(), ip);
    }

    /**
     * 查询区类型
     */
    public void queryZoneType(String ip) {
        Cmd cmd = new Cmd(CmdConstant.DEVICE_ALL, CmdConstant.TYPE_GROUP_QUERY);
        // Like queryZoneStatus, this query carries no data units. Any reply would come back
        // through the socket layer, not through this method.
        cmd.setZone(255, 255);//此处不用参数
        socketManager.send(cmd.getCmd(), ip);
    }

    //==============// 分区管理 E //==================//

    //==============// 连接外网 B //==================//

    /**
     * 断开当前网络
     */
    public void disConnetCurrentNet(String ip) {
        Cmd cmd = new Cmd(CmdConstant.DEVICE_ALL, CmdConstant.TYPE_WIFI_CONTROL);
        cmd.setZone(255, 255);
        // Only unit 1 is set, with 1 for disconnect. connetCurrentNet sends the same command with
        // 2. Unit 0 is left at the Cmd's initial value in both.
        cmd.setDataUnit(1, 1);
        socketManager.send(cmd.getCmd(), ip);
    }

    /**
     * 连接网络
     */
    public void connetCurrentNet(String ip) {
        Cmd cmd = new Cmd(CmdConstant.DEVICE_ALL, CmdConstant.TYPE_WIFI_CONTROL);
        cmd.setZone(255, 255);
        cmd.setDataUnit(1, 2);
        socketManager.send(cmd.getCmd(), ip);
    }

    //==============// 连接外网 E //==================//

    //==============// 轮播 B //==================//

    /**
     * RGBW 轮播
     */
    public void loopPlayRgbw(int zone, int speed, int stillTime, int changeTime, String ip) {
        // Carousel commands address a single zone number and put speed, still time and change time
        // in units 0–2, passed through unchanged.
        Cmd cmd = new Cmd(CmdConstant.DEVICE_RGBW, CmdConstant.LOOP_PLAY);
        cmd.setZone(zone);
        cmd.setDataUnit(0, speed);
        cmd.setDataUnit(1, stillTime);
        cmd.setDataUnit(2, changeTime);
        socketManager.send(cmd.getCmd(), ip);
    }

    /**
     * RGB 轮播
     */
    public void loopPlayRgb(int zone, int speed, int stillTime, int changeTime, String ip) {
        Cmd cmd = new Cmd(CmdConstant.DEVICE_RGB, CmdConstant.LOOP_PLAY);
        cmd.setZone(zone);
        cmd.setDataUnit(0, speed);
        cmd.setDataUnit(1, stillTime);
        cmd.setDataUnit(2, changeTime);
        socketManager.send(cmd.getCmd(), ip);
    }

    /**
     * DIY RGBW 轮播
     */
    public void loopPlayDiyRgbw(int zone, int speed, int stillTime, int changeTime, String ip) {
        // Builds the same command as loopPlayRgbw, with the same device, type and data. Nothing
        // here marks it as DIY.
        Cmd cmd = new Cmd(CmdConstant.DEVICE_RGBW, CmdConstant.LOOP_PLAY);
        cmd.setZone(zone);
        cmd.setDataUnit(0, speed);
        cmd.setDataUnit(1, stillTime);
        cmd.setDataUnit(2, changeTime);
        socketManager.send(cmd.getCmd(), ip);
    }

    /**
     * DIY RGB 轮播
     */
    public void loopPlayDiyRgb(int zone, int speed, int stillTime, int changeTime, String ip) {
        // Builds the same command as loopPlayRgb, so a device receiving it cannot tell the two
        // calls apart.
        Cmd cmd = new Cmd(CmdConstant.DEVICE_RGB, CmdConstant.LOOP_PLAY);
        cmd.setZone(zone);
        cmd.setDataUnit(0, speed);
        cmd.setDataUnit(1, stillTime);
        cmd.setDataUnit(2, changeTime);
        socketManager.send(cmd.getCmd(), ip);
    }


    //==============// 轮播 E //==================//

}
