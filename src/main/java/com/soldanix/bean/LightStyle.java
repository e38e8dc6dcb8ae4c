package com.soldanix.bean;

/**
 * One of the 12 preset modes: combination is its slot, type the change style (1 jump, 2 gradual,
 * 3 strobe, 4 fade-in), loop whether it takes part in loop play, status whether it is playing and
 * flag whether it is ticked on the loop-set screen.
 */
public class LightStyle {
	private int combination;
	private int type;
	private int speed;
	private int bright;
	private int whiteBright;
	private boolean loop;
	private boolean status;
	private boolean flag;

	public int getCombination() {
		return combination;
	}

	public void setCombination(int combination) {
		this.combination = combination;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getSpeed() {
		return speed;
	}

	public void setSpeed(int speed) {
		this.speed = speed;
	}

	public int getBright() {
		return bright;
	}

	public void setBright(int bright) {
		this.bright = bright;
	}

	public int getWhiteBright() {
		return whiteBright;
	}

	public void setWhiteBright(int whiteBright) {
		this.whiteBright = whiteBright;
	}

	public boolean isLoop() {
		return loop;
	}

	public void setLoop(boolean loop) {
		this.loop = loop;
	}

	public boolean isStatus() {
		return status;
	}

	public void setStatus(boolean status) {
		this.status = status;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
