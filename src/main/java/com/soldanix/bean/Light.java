/*
 * Serializable value holding one light setting: an RGB colour, a pair of colour-temperature
 * levels, a dim level, or a dynamic effect with mode, speed, brightness and a DIYLight. Each init
 * method builds and returns a new Light rather than changing the one it is called on, so any
 * instance, even an empty one, can act as a factory. isDynamic separates the static settings from
 * the effect kind, and isEmpty marks a blank slot that is kept black.
 */
package com.soldanix.bean;

import android.graphics.Color;

import com.soldanix.wifi666.R;

import java.io.Serializable;

public class Light implements Serializable {

    /**
     * Fixed so that serialized Light objects can still be read after fields are added or removed;
     * changing it makes earlier serialized copies unreadable.
     */
    private static final long serialVersionUID = -2114194930835030373L;

    private int color = Color.BLACK; // color
    private int bright = 0; // bright
    private int ctW; // CT
    private int ctWW; // CT
    private int dimW; // dim
    private int speed; // speed
    private int brt;
    private boolean isDynamic;
    private boolean isEmpty = false;
    private int mode; // mode
    private String name;
    // rgb light effect save
    private DIYLight diyLight;


    public Light initEmptyLight() {
        Light light = new Light();
        light.setColor(Color.BLACK);
        // setEmpty also forces the colour to black, so the explicit black colour set just before
        // is repeated by this call.
        light.setEmpty(true);
        return light;
    }

    public Light initRGBLight(int color) {
        Light light = new Light();
        light.setColor(color);
        light.setDynamic(false);
        return light;
    }

    public Light initCTLight(int ctW, int ctWW) {
        Light light = new Light();
        light.setCtW(ctW);
        light.setCtWW(ctWW);
        light.setDynamic(false);
        return light;
    }

    public Light initDimLight(int dimW) {
        Light light = new Light();
        light.setDimW(dimW);
        // The dim level is copied into bright as well, so getBright reports it for a dim light.
        light.setBright(dimW);
        light.setDynamic(false);
        return light;
    }

    public Light initDynamicLight(int mode, int speed, int brt, int color) {
        Light light = new Light();
        light.setMode(mode);
        light.setSpeed(speed);
        light.setBrt(brt);
        light.setDynamic(true);
        // Besides configuring the returned light, this stores the new DIYLight in the caller's own
        // diyLight field, so the caller and the result share one DIYLight object.
        diyLight = new DIYLight(color);
        light.setDiyLight(diyLight);
        return light;
    }

    public int getBright() {
        return bright;
    }

    public void setBright(int bright) {
        this.bright = bright;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getCtW() {
        return ctW;
    }

    public void setCtW(int ctW) {
        this.ctW = ctW;
    }

    public int getCtWW() {
        return ctWW;
    }

    public void setCtWW(int ctWW) {
        this.ctWW = ctWW;
    }

    public int getDimW() {
        return dimW;
    }

    public void setDimW(int dimW) {
        this.dimW = dimW;
    }

    public boolean isDynamic() {
        return isDynamic;
    }

    public void setDynamic(boolean isDynamic) {
        this.isDynamic = isDynamic;
    }

    /**
     * Returns the same drawable for every instance, whatever its mode or colour.
     */
    public int getDynamicBitmapResId() {
        return R.drawable.box2;
    }

    /**
     * Any call, including setEmpty(false), resets the colour to black, so set the colour after
     * this call when both are needed.
     */
    public void setEmpty(boolean isEmpty) {
        this.isEmpty = isEmpty;
        color = Color.BLACK;
    }

    public boolean isEmpty() {
        return isEmpty;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getBrt() {
        return brt;
    }

    public void setBrt(int brt) {
        this.brt = brt;
    }

    public DIYLight getDiyLight() {
        return diyLight;
    }

    public void setDiyLight(DIYLight diyLight) {
        this.diyLight = diyLight;
    }
}
