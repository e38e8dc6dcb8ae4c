package com.soldanix.socket;

/**
 * Gets each frame a controller sends of the type it was added for.
 */
public interface OnCmdReturnListener {
	void onCmdReturn(byte[] data, String host);
}
