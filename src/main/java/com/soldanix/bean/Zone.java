package com.soldanix.bean;

import android.graphics.Point;

/**
 * One of a controller's 12 light zones, with the colour and levels last chosen for it. Status as
 * MainActivity reads it: 0 target, 3 on, 1 off, 4 off and target, 2 off. Type: 1 DIM, 2 CT1,
 * 3 CT2, 4 RGB, 5 RGBW, 0 none.
 */
public class Zone {
	private int index;
	private String name;
	private int type;
	private int status;
	private boolean exist;
	private int color;
	private int progress;
	private int white;
	private Point point;
	private int nw;
	private int ww;
	private int cw;

	/**
	 * A copy with the same values, for keeping a zone's state while the original changes.
	 */
	public Zone copy() {
		Zone zone = new Zone();
		zone.index = index;
		zone.name = name;
		zone.type = type;
		zone.status = status;
		zone.exist = exist;
		zone.color = color;
		zone.progress = progress;
		zone.white = white;
		zone.point = point == null ? null : new Point(point);
		zone.nw = nw;
		zone.ww = ww;
		zone.cw = cw;
		return zone;
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isExist() {
		return exist;
	}

	public void setExist(boolean exist) {
		this.exist = exist;
	}

	public int getColor() {
		return color;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public int getProgress() {
		return progress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getWhite() {
		return white;
	}

	public void setWhite(int white) {
		this.white = white;
	}

	public Point getPoint() {
		return point;
	}

	public void setPoint(Point point) {
		this.point = point;
	}

	public int getNw() {
		return nw;
	}

	public void setNw(int nw) {
		this.nw = nw;
	}

	public int getWw() {
		return ww;
	}

	public void setWw(int ww) {
		this.ww = ww;
	}

	public int getCw() {
		return cw;
	}

	public void setCw(int cw) {
		this.cw = cw;
	}
}
