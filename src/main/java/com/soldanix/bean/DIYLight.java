package com.soldanix.bean;

import java.io.Serializable;

/**
 * The colour a dynamic Light plays.
 */
public class DIYLight implements Serializable {

	private static final long serialVersionUID = 1L;

	private int color;

	public DIYLight(int color) {
		this.color = color;
	}
}
