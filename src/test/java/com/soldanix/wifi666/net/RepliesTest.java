/*
 * Robolectric tests that feed hand-built reply frames and scan text straight into the listeners of
 * DeviceListDao and NetworkDao. They then read the results from LightData, SharedPreferencesData,
 * Cmd and the network list's adapter. Each screen's UDPManager listener is set to null first, and
 * every frame comes from reply().
 */
package com.soldanix.wifi666.net;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.widget.ListView;

import com.soldanix.bean.Device;
import com.soldanix.bean.WifiCell;
import com.soldanix.bean.Zone;
import com.soldanix.data.base.LightData;
import com.soldanix.data.base.SharedPreferencesData;
import com.soldanix.data.base.UDPManager;
import com.soldanix.wifi666.DeviceListActivity;
import com.soldanix.wifi666.NetworkActivity;
import com.soldanix.wifi666.R;
import com.soldanix.wifi666.Wifi104Application;
import com.soldanix.wifi666.cmd.Cmd;
import com.soldanix.wifi666.cmd.CmdConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * How the app reads the controllers' replies: zone types and groups, zones on, and the networks
 * a WiFi scan finds. The replies are handed to the app's listeners as the network would.
 */
@RunWith(RobolectricTestRunner.class)
public class RepliesTest {
	private static final String HOST = "127.0.0.1";
	private static final String MAC = "0011223344AA";

	/** The list screen, reading replies from HOST only; the stand-ins' answers are left out. */
	private static DeviceListDao listDao(DeviceListActivity list) throws Exception {
		UDPManager.getInstance(list, CmdConstant.UDP_PORT).setUdpReceiveListener(null);
		Device device = new Device();
		device.setIp(HOST);
		device.setMac(MAC);
		List<Device> devices = new ArrayList<>();
		devices.add(device);
		// The tests call the listeners of the dao returned here directly.
		return DeviceListDao.instance(list, devices);
	}

	/**
	 * Lays out a reply: 55 AA, the type at byte 4, address 31 32 33 at bytes 5 to 7, the data
	 * length at byte 10, the data from byte 11 and 0xEA last. Bytes 2, 3, 8 and 9 and the two
	 * before the trailer stay 0, so 24 data bytes make 38.
	 */
	private static byte[] reply(int type, int... data) {
		byte[] frame = new byte[14 + data.length];
		frame[0] = 0x55;
		frame[1] = (byte) 0xAA;
		frame[4] = (byte) type;
		frame[5] = 0x31;
		frame[6] = 0x32;
		frame[7] = 0x33;
		frame[10] = (byte) data.length;
		for (int i = 0; i < data.length; i++) {
			frame[11 + i] = (byte) data[i];
		}
		frame[frame.length - 1] = (byte) 0xEA;
		return frame;
	}

	@Test
	public void zoneTypesGroupsAndTheAddressAreReadFromTheReply() throws Exception {
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		// A name saved under ZONE_NAME_2 before the reply arrives has to end up on the zone at
		// index 2.
		list.getSharedPreferences("ZONE_" + MAC, Context.MODE_PRIVATE).edit().putString("ZONE_NAME_2", "Porch").commit();
		DeviceListDao dao = listDao(list);
		// zone 1: none, 2: RGBW (wire 8) in groups 1 and 2, 3: DIM in group 1, 4: an unknown code in group 3
		int[] data = new int[24];
		// Each zone takes two bytes, its type and then its group bits: 3 means groups 1 and 2, 1
		// means group 1, and 4 means group 3.
		System.arraycopy(new int[] { 0, 0, 8, 3, 1, 1, 6, 4 }, 0, data, 0, 8);
		dao.zoneTypeReturnListener.onCmdReturn(reply(CmdConstant.TYPE_GROUP_RESULT, data), HOST);

		LightData lightData = ((Wifi104Application) list.getApplication()).getLightData(MAC);
		List<Zone> zones = lightData.getZones();
		// Zone 1 exists with type 5 even though its bytes are zero. Wire code 8 is read as type 5,
		// and DIM as type 1 with its saved name; the unknown code 6 leaves zone 4 absent.
		assertTrue(zones.get(0).isExist());
		assertEquals(5, zones.get(0).getType());
		assertEquals(5, zones.get(1).getType());
		assertEquals(1, zones.get(2).getType());
		assertEquals("Porch", zones.get(2).getName());
		assertFalse(zones.get(3).isExist());
		// Group 1 holds two zones and is in use, while group 3 holds the absent zone 4 and is not
		// in use.
		assertEquals(2, lightData.getGroup(0).size());
		assertTrue(lightData.getGroup(0).isUsing());
		assertFalse(lightData.getGroup(1).isUsing());
		assertTrue(lightData.getGroup(2).containZone(zones.get(3)));
		assertFalse(lightData.getGroup(2).isUsing());
		// The saved status marks indexes 1 and 2, the zones the reply typed; index 0 is 0 there
		// even though it exists in LightData.
		assertArrayEquals(new int[] { 0, 1, 1, 0, 0, 0, 0, 0, 0, 0, 0, 0 },
				SharedPreferencesData.instance(list).getZoneStaus(MAC));

		// frames to the controller shown keep its address when another controller replies
		Cmd.setCurrentDevice(HOST);
		// A second DeviceListDao.instance call is made for another controller, and that
		// controller's reply, with address byte 7 changed to 0x34, is passed through the first
		// dao's listener.
		Device other = new Device();
		other.setIp("127.0.0.2");
		other.setMac("0011223344BB");
		DeviceListDao.instance(list, new ArrayList<>(List.of(other)));
		byte[] otherReply = reply(CmdConstant.TYPE_GROUP_RESULT, new int[24]);
		otherReply[7] = 0x34;
		dao.zoneTypeReturnListener.onCmdReturn(otherReply, "127.0.0.2");
		// Frames for the current device still carry 31 32 33.
		byte[] frame = new Cmd(15, 9).getCmd();
		assertArrayEquals(new byte[] { 0x31, 0x32, 0x33 }, new byte[] { frame[5], frame[6], frame[7] });
	}

	@Test
	public void zonesOnAreReadBitByBitAndShortRepliesAreLeftAlone() throws Exception {
		DeviceListActivity list = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		DeviceListDao dao = listDao(list);
		LightData lightData = ((Wifi104Application) list.getApplication()).getLightData(MAC);
		// Twelve zero bytes are shorter than the 14 of an empty reply, so they change nothing and
		// zone index 1 keeps status 3.
		dao.zoneStautReturnListener.onCmdReturn(new byte[12], HOST);
		assertEquals(3, lightData.getZone(1).getStatus());

		// Each zone reads its bit from the two data bytes, low byte first: a set bit gives status
		// 3 and a clear bit gives 1. 0x85 sets zones 0, 2 and 7, and 0xF9 sets zones 8 and 11
		// among the twelve.
		dao.zoneStautReturnListener.onCmdReturn(reply(CmdConstant.TYPE_ZONE_STATUS_RESULT, 0x85, 0xF9), HOST);
		int[] status = new int[12];
		for (int i = 0; i < 12; i++) {
			status[i] = lightData.getZone(i).getStatus();
		}
		assertArrayEquals(new int[] { 3, 1, 3, 1, 1, 1, 1, 3, 3, 1, 1, 3 }, status);

		// a reply from a controller deleted from the list meanwhile: the saved store keeps no mac
		dao.zoneStautReturnListener.onCmdReturn(reply(CmdConstant.TYPE_ZONE_STATUS_RESULT, 1, 0), "127.0.0.5");
		assertFalse(SharedPreferencesData.instance(list).getMacSet().contains(null));
	}

	@Test
	public void scanRowsOfNineFieldsAreListed() throws Exception {
		Device device = new Device();
		device.setIp(HOST);
		WifiManager wifi = (WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE);
		// the controller's name is the phone's network, so the screen opens with LAN off
		device.setName(wifi.getConnectionInfo().getSSID());
		Intent intent = new Intent().putExtra("device", device).putExtra("ip", HOST);
		NetworkActivity network = Robolectric.buildActivity(NetworkActivity.class, intent).setup().get();
		UDPManager.getInstance(network, CmdConstant.UDP_PORT).setUdpReceiveListener(null);
		// The phone's SSID is switched to Home only after the screen has opened, so the Home row
		// is the one matched as the current network.
		WifiInfo phone = ShadowWifiInfo.newInstance();
		shadowOf(phone).setSSID("Home");
		shadowOf(wifi).setConnectionInfo(phone);

		// The reply starts with +ok=, rows are separated by \n\r and fields by commas; neither the
		// column heading nor the five-field Short row appears in the list.
		NetworkDao.netDao.receiveListener.afterReceive(HOST, "+ok=\n\rCh,SSID,BSSID,Security,Indicator\n\r"
				+ "1,Home,02:00:00:00:00:01,WPA2PSK/AES,90,NONE,In,OFF,NONE\n\r"
				+ "6,Short,02:00:00:00:00:02,OPEN/NONE,80\n\r"
				+ "11,Cafe,02:00:00:00:00:03,OPEN/NONE,70,NONE,In,OFF,NONE\n\r\n\r");
		// Idling the main looper lets posted UI work run before the adapter is read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView networks = network.findViewById(R.id.wirelessList);
		assertEquals(2, networks.getAdapter().getCount());
		WifiCell home = (WifiCell) networks.getAdapter().getItem(0);
		WifiCell cafe = (WifiCell) networks.getAdapter().getItem(1);
		assertEquals("Home", home.getSsid());
		// The security field splits at the slash into WPA2PSK and AES; getIsLock is false for that
		// row and true for OPEN/NONE.
		assertEquals("WPA2PSK", home.getSecurity());
		assertEquals("AES", home.getSecurityType());
		assertFalse(home.getIsLock());
		// Home equals the phone's SSID and Cafe does not.
		assertTrue(home.isCurrentNet());
		assertEquals("Cafe", cafe.getSsid());
		assertTrue(cafe.getIsLock());
		assertFalse(cafe.isCurrentNet());

		// A reply with any character before +ok= gives no rows, and the two rows listed earlier
		// are cleared.
		NetworkDao.netDao.receiveListener.afterReceive(HOST, "x+ok=\n\r1,Home,02:00:00:00:00:01,WPA2PSK/AES,90,NONE,In,OFF,NONE\n\r\n\r");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, networks.getAdapter().getCount());
	}
}
