/*
 * Holds the in-memory model for one controller identified by a MAC: twelve zones, its groups, and
 * twelve preset styles and twelve DIY colour programs each for RGBW and RGB lights. The
 * constructor registers the MAC with SharedPreferencesData, loads any saved groups and then calls
 * patternInit, which reads per-slot brightness, speed, type and loop values from the same
 * preferences. Only saveGroupName writes back to preferences; the other setters change in-memory
 * objects alone. The getters return the live lists, so callers that edit them change this model
 * directly.
 */
package com.soldanix.data.base;

import android.app.Application;
import android.graphics.Color;

import com.soldanix.base.util.UtilFile;
import com.soldanix.bean.Group;
import com.soldanix.bean.LightDIY;
import com.soldanix.bean.LightStyle;
import com.soldanix.bean.Zone;
import com.soldanix.wifi666.util.Constant;

import java.util.ArrayList;
import java.util.List;

public class LightData {
    /**
     * Key passed to preferences when registering the controller, reading its groups and saving
     * group names.
     */
    private String mac;

    private List<Group> groups;
    private List<Zone> zones;
    private List<LightDIY> rgbwDiys;
    private List<LightDIY> rgbDiys;
    private List<LightStyle> rgbwStyles;
    private List<LightStyle> rgbStyles;
    /**
     * Preferences wrapper used for every stored value read in patternInit and for saveGroupName.
     */
    private SharedPreferencesData spd;

    /**
     * Builds twelve zone slots indexed 0 to 11 and named CONTROLLER1 to CONTROLLER12, all with
     * type 5 and status 3. Only zone 0 is marked as existing.
     */
    public LightData(String mac, Application app) {
        this.mac = mac;
        spd = SharedPreferencesData.instance(app);
        // Makes sure the cache folder exists before the rest of the model is built.
        UtilFile.createFolder(Constant.CACHE_PATH);
        zones = new ArrayList<>();
        for (int i = 0;i < 12;i++) {
            Zone zone = new Zone();
            zone.setIndex(i);
            zone.setName("CONTROLLER" + (i+1));
            zone.setType(5);
            zone.setStatus(3);
            zone.setExist(false);
            zones.add(zone);
        }
        zones.get(0).setType(5);
        zones.get(0).setStatus(3);
        zones.get(0).setExist(true);
        SharedPreferencesData data = SharedPreferencesData.instance(app);
        // Registers this MAC with preferences before its groups are read.
        data.addMac(mac);
        groups = spd.getGroupList(mac);
        // A null result means nothing is stored for this MAC, and three unused groups are created
        // instead. A stored list is used as loaded, whatever its size, including empty.
        if (groups == null) {
            groups = new ArrayList<>();
            for (int i = 0;i < 3;i++) {
                Group group = new Group();
                group.setUsing(false);
                groups.add(group);
            }
        }

        // Must run after spd is assigned, since every style and DIY value is read from it.
        patternInit();
    }

    /**
     * Rebuilds all four style and DIY lists from scratch, so calling it again discards in-memory
     * edits to them and reloads the stored per-slot values. For each entry, combination is set to
     * its slot index, 0 to 11.
     */
    public void patternInit() {
        rgbwStyles = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            LightStyle style = new LightStyle();
            style.setBright(spd.getRgbwDefBright(i));
            style.setCombination(i);
            style.setSpeed(spd.getRgbwDefSpeed(i));
            style.setType(spd.getRgbwStyle(i));
            // RGBW styles get full white brightness 255; the RGB styles below set no white
            // brightness.
            style.setWhiteBright(255);
            style.setLoop(spd.getRgbwStyleLoop(i));
            rgbwStyles.add(style);
        }
        rgbStyles = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            LightStyle style = new LightStyle();
            style.setBright(spd.getRgbDefBright(i));
            style.setCombination(i);
            style.setSpeed(spd.getRgbDefSpeed(i));
            style.setType(spd.getRgbStyle(i));
            style.setLoop(spd.getRgbStyleLoop(i));
            rgbStyles.add(style);
        }

        // RGB Color
        LightDIY.rgbColor rgbColor1 = new LightDIY().getRgbColor();
        // Each preset takes its channels from colour ints through Color.red, green and blue.
        // 16777215 is 0xFFFFFF, so Color.red(16777215) gives 255 and an argument of 0 gives 0,
        // which makes this preset pure red.
        rgbColor1.setR(Color.red(16777215));
        rgbColor1.setG(Color.green(0));
        rgbColor1.setB(Color.blue(0));

        LightDIY.rgbColor rgbColor2 = new LightDIY().getRgbColor();
        rgbColor2.setR(Color.red(0));
        rgbColor2.setG(Color.green(16777215));
        rgbColor2.setB(Color.blue(0));

        LightDIY.rgbColor rgbColor3 = new LightDIY().getRgbColor();
        rgbColor3.setR(Color.red(0));
        rgbColor3.setG(Color.green(0));
        rgbColor3.setB(Color.blue(16777215));

        LightDIY.rgbColor rgbColor4 = new LightDIY().getRgbColor();
        rgbColor4.setR(Color.red(16777215));
        rgbColor4.setG(Color.green(16777215));
        rgbColor4.setB(Color.blue(0));

        LightDIY.rgbColor rgbColor5 = new LightDIY().getRgbColor();
        rgbColor5.setR(Color.red(16777215));
        rgbColor5.setG(Color.green(0));
        rgbColor5.setB(Color.blue(16777215));

        LightDIY.rgbColor rgbColor6 = new LightDIY().getRgbColor();
        rgbColor6.setR(Color.red(0));
        rgbColor6.setG(Color.green(16777215));
        rgbColor6.setB(Color.blue(16777215));

        LightDIY.rgbColor rgbColor7 = new LightDIY().getRgbColor();
        rgbColor7.setR(Color.red(16777215));
        rgbColor7.setG(Color.green(16777215));
        rgbColor7.setB(Color.blue(16777215));

        LightDIY.rgbColor rgbColor8 = new LightDIY().getRgbColor();
        // 16736512 is 0xFF6100, so this preset gets red 255, green 97 and blue 0.
        rgbColor8.setR(Color.red(16736512));
        rgbColor8.setG(Color.green(16736512));
        rgbColor8.setB(Color.blue(16736512));

        // RGBW Color
        LightDIY.rgbwColor rgbwColor1 = new LightDIY().getRgbwColor();
        rgbwColor1.setR(Color.red(16777215));
        rgbwColor1.setG(Color.green(0));
        rgbwColor1.setB(Color.blue(0));

        LightDIY.rgbwColor rgbwColor2 = new LightDIY().getRgbwColor();
        rgbwColor2.setR(Color.red(0));
        rgbwColor2.setG(Color.green(16777215));
        rgbwColor2.setB(Color.blue(0));

        LightDIY.rgbwColor rgbwColor3 = new LightDIY().getRgbwColor();
        rgbwColor3.setR(Color.red(0));
        rgbwColor3.setG(Color.green(0));
        rgbwColor3.setB(Color.blue(16777215));

        LightDIY.rgbwColor rgbwColor4 = new LightDIY().getRgbwColor();
        rgbwColor4.setR(Color.red(16777215));
        rgbwColor4.setG(Color.green(16777215));
        rgbwColor4.setB(Color.blue(0));

        LightDIY.rgbwColor rgbwColor5 = new LightDIY().getRgbwColor();
        rgbwColor5.setR(Color.red(16777215));
        rgbwColor5.setG(Color.green(0));
        rgbwColor5.setB(Color.blue(16777215));

        LightDIY.rgbwColor rgbwColor6 = new LightDIY().getRgbwColor();
        rgbwColor6.setR(Color.red(0));
        rgbwColor6.setG(Color.green(16777215));
        rgbwColor6.setB(Color.blue(16777215));

        LightDIY.rgbwColor rgbwColor7 = new LightDIY().getRgbwColor();
        rgbwColor7.setR(Color.red(16777215));
        rgbwColor7.setG(Color.green(16777215));
        rgbwColor7.setB(Color.blue(16777215));

        LightDIY.rgbwColor rgbwColor8 = new LightDIY().getRgbwColor();
        rgbwColor8.setR(Color.red(16736512));
        rgbwColor8.setG(Color.green(16736512));
        rgbwColor8.setB(Color.blue(16736512));

        // Each of the twelve RGBW DIY slots gets a fixed list of preset colours chosen by index.
        // Slots 0 to 8 get two colours, slot 9 three, slot 10 six and slot 11 all eight.
        // Brightness, speed, type and loop come from preferences.
        rgbwDiys = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            LightDIY diy = new LightDIY();
            diy.setBright(spd.getRgbwCusBright(i));
            diy.setCombination(i);
            diy.setSpeed(spd.getRgbwCusSpeed(i));
            diy.setType(spd.getRgbwDiyStyle(i));
            diy.setWhiteBright(255);
            diy.setLoop(spd.getRgbwDiyLoop(i));

            // The same colour objects go into several lists; for example, rgbwColor1 sits in slots
            // 0, 3, 4, 10 and 11. Changing a channel on one entry therefore changes it in every
            // slot that holds that object.
            List<LightDIY.rgbwColor> rgbwColors = new ArrayList<>();
            switch (i) {
                case 0:
                    rgbwColors.add(rgbwColor1);
                    rgbwColors.add(rgbwColor7);
                    diy.setRgbwColors(rgbwColors);
                    break;
                case 1:
                    rgbwColors.add(rgbwColor2);
                    rgbwColors.add(rgbwColor7);
                    diy.setRgbwColors(rgbwColors);
                    break;
                case 2:
                    rgbwColors.add(rgbwColor3);
                    rgbwColors.add(rgbwColor7);
                    diy.setRgbwColors(rgbwColors);
                    break;
                case 3:
                    rgbwColors.add(rgbwColor1);
                    rgbwColors.add(rgbwColor4);
                    diy.setRgbwColors(rgbwColors);
                    break;
                case 4:
                    rgbwColors.add(rgbwColor1);
                    rgbwColors.add(rgbwColor5);
                    diy.setRgbwColors(rgbwColors);
                    break;
                case 5:
                    rgbwColors.add(rgbwColor2);
                    rgbwColors.add(rgbwColor4);
                    diy.setRgbwColors(rgbwColors);
                    break;
                case 6:
                    rgbwColors.add(rgbwColor2);
                    rgbwColors.add(rgbwColor6);
                    diy.setRgbwColors(rgbwColors);
                    break;
                case 7:
                    rgbwColors.add(rgbwColor3);
                    rgbwColors.add(rgbwColor5);
                    diy.setRgbwColors(rgbwColors);
                    break;
                case 8:
                    rgbwColors.add(rgbwColor3);
                    rgbwColors.add(rgbwColor6);
                    diy.setRgbwColors(rgbwColors);
                    break;
                case 9:
                    rgbwColors.add(rgbwColor4);
                    rgbwColors.add(rgbwColor5);
                    rgbwColors.add(rgbwColor6);
                    diy.setRgbwColors(rgbwColors);
                    break;
                case 10:
                    rgbwColors.add(rgbwColor1);
                    rgbwColors.add(rgbwColor5);
                    rgbwColors.add(rgbwColor3);
                    rgbwColors.add(rgbwColor6);
                    rgbwColors.add(rgbwColor2);
                    rgbwColors.add(rgbwColor4);
                    diy.setRgbwColors(rgbwColors);
                    break;
                case 11:
                    rgbwColors.add(rgbwColor1);
                    rgbwColors.add(rgbwColor8);
                    rgbwColors.add(rgbwColor4);
                    rgbwColors.add(rgbwColor2);
                    rgbwColors.add(rgbwColor6);
                    rgbwColors.add(rgbwColor3);
                    rgbwColors.add(rgbwColor5);
                    rgbwColors.add(rgbwColor7);
                    diy.setRgbwColors(rgbwColors);
                    break;
            }
            rgbwDiys.add(diy);
        }

        // The RGB DIY slots follow the same index-to-colour layout as the RGBW ones but read the
        // RGB preference keys. White brightness is still set to 255 here.
        rgbDiys = new ArrayList<>();
        for (int i = 0; i < 12; i++) {
            LightDIY diy = new LightDIY();
            diy.setBright(spd.getRgbCusBright(i));
            diy.setCombination(i);
            diy.setSpeed(spd.getRgbCusSpeed(i));
            diy.setType(spd.getRgbDiyStyle(i));
            diy.setWhiteBright(255);
            diy.setLoop(spd.getRgbDiyLoop(i));

            List<LightDIY.rgbColor> rgbColors = new ArrayList<>();
            switch (i) {
                case 0:
                    rgbColors.add(rgbColor1);
                    rgbColors.add(rgbColor7);
                    diy.setRgbColors(rgbColors);
                    break;
                case 1:
                    rgbColors.add(rgbColor2);
                    rgbColors.add(rgbColor7);
                    diy.setRgbColors(rgbColors);
                    break;
                case 2:
                    rgbColors.add(rgbColor3);
                    rgbColors.add(rgbColor7);
                    diy.setRgbColors(rgbColors);
                    break;
                case 3:
                    rgbColors.add(rgbColor1);
                    rgbColors.add(rgbColor4);
                    diy.setRgbColors(rgbColors);
                    break;
                case 4:
                    rgbColors.add(rgbwColor1);
                    rgbColors.add(rgbwColor5);
                    diy.setRgbColors(rgbColors);
                    break;
                case 5:
                    rgbColors.add(rgbColor2);
                    rgbColors.add(rgbColor4);
                    diy.setRgbColors(rgbColors);
                    break;
                case 6:
                    rgbColors.add(rgbColor2);
                    rgbColors.add(rgbColor6);
                    diy.setRgbColors(rgbColors);
                    break;
                case 7:
                    rgbColors.add(rgbColor3);
                    rgbColors.add(rgbColor5);
                    diy.setRgbColors(rgbColors);
                    break;
                case 8:
                    rgbColors.add(rgbColor3);
                    rgbColors.add(rgbColor6);
                    diy.setRgbColors(rgbColors);
                    break;
                case 9:
                    rgbColors.add(rgbColor4);
                    rgbColors.add(rgbColor5);
                    rgbColors.add(rgbColor6);
                    diy.setRgbColors(rgbColors);
                    break;
                case 10:
                    rgbColors.add(rgbColor1);
                    rgbColors.add(rgbColor5);
                    rgbColors.add(rgbColor3);
                    rgbColors.add(rgbColor6);
                    rgbColors.add(rgbColor2);
                    rgbColors.add(rgbColor4);
                    diy.setRgbColors(rgbColors);
                    break;
                case 11:
                    rgbColors.add(rgbColor1);
                    rgbColors.add(rgbColor8);
                    rgbColors.add(rgbColor4);
                    rgbColors.add(rgbColor2);
                    rgbColors.add(rgbColor6);
                    rgbColors.add(rgbColor3);
                    rgbColors.add(rgbColor5);
                    rgbColors.add(rgbColor7);
                    diy.setRgbColors(rgbColors);
                    break;
            }
            rgbDiys.add(diy);
        }
    }

    /**
     * Writes the name to preferences first and only then to the in-memory group. gIndex must be a
     * valid index into groups; otherwise get throws after the name has already been stored.
     */
    public void saveGroupName(int gIndex, String name) {
        spd.saveGroupName(gIndex, name, mac);
        this.groups.get(gIndex).setName(name);
    }

    /**
     * Replaces the zone object at the index, which must be 0 to 11. The passed zone keeps its own
     * index field, which is not updated to match its position.
     */
    public void setZone(int zoneIndex, Zone zone) {
        zones.set(zoneIndex,zone);
    }

    /**
     * Zone setters change the object in place and are not written to preferences.
     */
    public void setZoneName(int zoneIndex, String name) {
        zones.get(zoneIndex).setName(name);
    }

    public void setZoneType(int zoneIndex, int type) {
        zones.get(zoneIndex).setType(type);
    }

    public void setZoneStatus(int zoneIndex, int status) {
        zones.get(zoneIndex).setStatus(status);
    }

    public List<Zone> getZones() {
        return zones;
    }

    public Zone getZone(int position) {
        return zones.get(position);
    }

    /**
     * Group changes made here stay in memory; only saveGroupName stores a name.
     */
    public void setGroupUsing(int groupIndex, boolean using) {
        groups.get(groupIndex).setUsing(using);
    }

    public void setGroupName(int groupIndex, String name) {
        groups.get(groupIndex).setName(name);
    }

    public List<Group> getGroups() {
        return groups;
    }

    /**
     * Replaces the list reference, so later index-based calls are bounded by the new list's size.
     */
    public void setGroups(List<Group> groups) {
        this.groups = groups;
    }

    public Group getGroup(int index) {
        return groups.get(index);
    }

    public List<LightStyle> getRgbwStyles() {
        return rgbwStyles;
    }

    /**
     * A list set here is replaced again by the next patternInit call.
     */
    public void setRgbwStyles(List<LightStyle> rgbwStyles) {
        this.rgbwStyles = rgbwStyles;
    }

    public List<LightStyle> getRgbStyles() {
        return rgbStyles;
    }

    public void setRgbStyles(List<LightStyle> rgbStyles) {
        this.rgbStyles = rgbStyles;
    }

    public List<LightDIY> getRgbwDiys() {
        return rgbwDiys;
    }

    public void setRgbwDiys(List<LightDIY> rgbwDiys) {
        this.rgbwDiys = rgbwDiys;
    }

    public List<LightDIY> getRgbDiys() {
        return rgbDiys;
    }

    public void setRgbDiys(List<LightDIY> rgbDiys) {
        this.rgbDiys = rgbDiys;
    }
}
