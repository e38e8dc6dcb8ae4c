/*
 * Robolectric tests that go from the device list to the network screens, with a StandIn answering
 * for IP2, and then wait for the lines it logs. Each step waits with waitUntil or waitFor until
 * its condition holds.
 */
package com.soldanix.wifi666;

import android.content.DialogInterface;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import static com.soldanix.wifi666.App.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The branches of the WiFi jobs that JobsTest does not take: an open network, and access point
 * settings applied with the password left as it is.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiBranchesTest {

	@Test
	public void anOpenNetworkIsJoinedAfterAConfirmWithoutAKey() {
		DeviceListActivity list = start();
		StandIn standIn = new StandIn(IP2);
		NetworkActivity network = network(list, IP2);
		ListView networks = network.findViewById(R.id.wirelessList);
		// The list fills only after the scan reply arrives, so the code polls until the adapter
		// holds two rows.
		waitUntil("the scanned networks", () -> networks.getAdapter() != null && networks.getAdapter().getCount() == 2);
		networks.performItemClick(networks.getAdapter().getView(1, null, networks), 1, 1);
		assertEquals("Are you sure you connect to this WIFI",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Choosing the row at position 1 sends the SSID line and then the OPEN,NONE key line; only
		// after those does the controller restart in STA mode.
		standIn.waitFor("UDP AT+WSSSID=GuestOpen");
		standIn.waitFor("UDP AT+WSKEY=OPEN,NONE");
		standIn.waitFor("restart: mode STA");
		waitUntil("the screen to close", network::isFinishing);
	}

	@Test
	public void settingsAppliedWithThePasswordUnchangedKeepIt() {
		DeviceListActivity list = start();
		StandIn standIn = new StandIn(IP2);
		UserSettingActivity settings = settings(network(list, IP2));
		TextView password = settings.findViewById(R.id.passwd);
		settings.findViewById(R.id.setting_apply).performClick();
		standIn.waitFor("UDP AT+WAP=11BGN,WiFi666-02,AUTO");
		// The restart line carries the password the settings screen showed, so applying the
		// settings without touching the field sends it again as WPA2PSK.
		assertTrue(standIn.waitFor("restart:").contains("(WPA2PSK " + password.getText() + ")"));
	}
}
