package com.soldanix.wifi666;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.soldanix.bean.Device;
import com.soldanix.bean.Group;
import com.soldanix.bean.Zone;
import com.soldanix.data.base.Manager;
import com.soldanix.wifi666.cmd.Cmd;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.IOException;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Drives the app as its host would: builds each started activity from its intent, hands results
 * back, and reads what the stand-in controllers (stubs/with-controllers.sh) print.
 */
final class App {
	/** The stand-in controllers: address, mac and access point name. */
	static final String IP1 = "10.104.66.2", MAC1 = "ACCF23A1B201", SSID1 = "WiFi666-01";
	static final String IP2 = "10.104.66.3", MAC2 = "ACCF23A1B202";

	private App() {
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void idleFor(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	/** Runs the main thread's work until the condition holds, for up to 30 s. */
	static void waitUntil(String what, BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 30000;
		while (true) {
			idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				fail("timed out waiting for " + what);
			}
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	private static final Map<Activity, ActivityController<?>> screens = new HashMap<>();

	private static <T extends Activity> T show(Class<T> type, Intent intent) {
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		screens.put(controller.get(), controller);
		return controller.get();
	}

	/**
	 * The activity that from started last, built and shown as the host would; from goes to the
	 * background.
	 */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("nothing was started", intent);
		assertEquals(type.getName(), intent.getComponent().getClassName());
		if (screens.containsKey(from) && !from.isFinishing()) {
			screens.get(from).pause().stop();
		}
		return show(type, intent);
	}

	/** The child has finished: its result goes to the parent, which comes to the front again. */
	static void back(Activity parent, Activity child) {
		ShadowActivity shadow = shadowOf(child);
		assertTrue("not finished: " + child, child.isFinishing());
		shadowOf(parent).receiveResult(child.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
		screens.get(parent).restart().resume();
		idle();
	}

	/**
	 * Sets both stand-ins back to how they start: zones 1 to 6 on, typed RGBW, RGB, DIM, CT1, CT2,
	 * RGBW, with the zones given by index in group 1 and no other group. Sent with the app's own
	 * Manager.
	 */
	static void baseline(int... group1) {
		List<Zone> zones = new ArrayList<>();
		int[] types = { 5, 4, 1, 2, 3, 5, 0, 0, 0, 0, 0, 0 };
		for (int i = 0; i < types.length; i++) {
			Zone zone = new Zone();
			zone.setIndex(i);
			zone.setType(types[i]);
			zones.add(zone);
		}
		List<Group> groups = List.of(new Group(), new Group(), new Group());
		String[] shown = { "1=RGBW", "2=RGB", "3=DIM", "4=CT1", "5=CT2", "6=RGBW", "7=NONE" };
		for (int i : group1) {
			groups.get(0).addZone(zones.get(i));
			shown[i] += "/g1";
		}
		Manager manager = Manager.getInstance(RuntimeEnvironment.getApplication());
		for (String[] controller : new String[][] { { IP1, MAC1 }, { IP2, MAC2 } }) {
			StandIn standIn = new StandIn(controller[0]);
			Cmd.setAddress(controller[0], HexFormat.of().parseHex(controller[1].substring(6)));
			Cmd.setCurrentDevice(controller[0]);
			manager.setPartitionStatus(new int[] { 0, 1, 2, 3, 4, 5 }, controller[0]);
			manager.setDeviceTypeGroup(zones, groups, controller[0]);
			standIn.waitFor("TCP zone types " + String.join(" ", shown));
		}
	}

	/** The app from its start to the controller list. */
	static DeviceListActivity start() {
		screens.clear();
		SplashActivity splash = show(SplashActivity.class, null);
		idleFor(300);
		return next(splash, DeviceListActivity.class);
	}

	static ListView rows(DeviceListActivity list) {
		return list.findViewById(R.id.devicelistView);
	}

	/**
	 * The list row of the controller at ip, once it is online. A search may move the row: use the
	 * position before the main thread runs again.
	 */
	static int online(DeviceListActivity list, String ip) {
		waitUntil(ip + " online", () -> position(list, ip) >= 0
				&& ((Device) rows(list).getAdapter().getItem(position(list, ip))).getConnect() != 0);
		return position(list, ip);
	}

	/** The list row of the controller at ip now, or -1. */
	static int position(DeviceListActivity list, String ip) {
		ListView rows = rows(list);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			if (ip.equals(((Device) rows.getAdapter().getItem(i)).getIp())) {
				return i;
			}
		}
		return -1;
	}

	/** The row view the list shows at position. */
	static View row(DeviceListActivity list, int position) {
		ListView rows = rows(list);
		return rows.getAdapter().getView(position, null, rows);
	}

	/** Taps a button of the row at position. */
	static void tapRow(DeviceListActivity list, int position, int button) {
		row(list, position).findViewById(button).performClick();
		idle();
	}

	/** From the start to the zones of the controller at ip. */
	static MainActivity openController(String ip) {
		DeviceListActivity list = start();
		int position = online(list, ip);
		ListView rows = rows(list);
		rows.performItemClick(row(list, position), position, position);
		MainActivity main = next(list, MainActivity.class);
		idleFor(500);
		return main;
	}

	/**
	 * The list row of the controller at ip, once it is online and named. A search may move the
	 * row: use the position before the main thread runs again.
	 */
	static int named(DeviceListActivity list, String ip) {
		online(list, ip);
		waitUntil("the name", () -> text(row(list, position(list, ip)), R.id.deviceItem_name).startsWith("WiFi666"));
		return position(list, ip);
	}

	/** The list with the controller at ip online and named, and its row's network screen. */
	static NetworkActivity network(DeviceListActivity list, String ip) {
		tapRow(list, named(list, ip), R.id.deviceItem_networkBtn);
		return next(list, NetworkActivity.class);
	}

	/** The text that a row's TextView shows. */
	static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** The network screen's access point settings, once they show the controller's password. */
	static UserSettingActivity settings(NetworkActivity network) {
		network.findViewById(R.id.user_setting_btn).performClick();
		UserSettingActivity settings = next(network, UserSettingActivity.class);
		waitUntil("the password", () -> ((TextView) settings.findViewById(R.id.passwd)).getText().length() > 0);
		return settings;
	}

	/**
	 * What a stand-in controller prints, read in order: each line found is passed, so the next
	 * wait looks after it.
	 */
	static final class StandIn {
		private final Path log;
		private int read;

		StandIn(String ip) {
			String logs = System.getenv("WIFI666_STUB_LOGS");
			assertNotNull("run the tests with the stand-in controllers (see README)", logs);
			log = Paths.get(logs, ip + ".log");
			read = (int) log.toFile().length();
		}

		private String unread() {
			try {
				byte[] all = Files.readAllBytes(log);
				return new String(all, read, all.length - read, StandardCharsets.UTF_8);
			} catch (IOException e) {
				throw new AssertionError(e);
			}
		}

		/** Waits for a printed line that contains text, and returns it. */
		String waitFor(String text) {
			String[] found = { null };
			try {
				waitUntil("stand-in line with \"" + text + "\"", () -> {
					String unread = unread();
					int at = unread.indexOf(text);
					int end = unread.indexOf('\n', at);
					if (at < 0 || end < 0) {
						return false;
					}
					found[0] = unread.substring(unread.lastIndexOf('\n', at) + 1, end);
					read += unread.substring(0, end + 1).getBytes(StandardCharsets.UTF_8).length;
					return true;
				});
			} catch (AssertionError e) {
				throw new AssertionError(e.getMessage() + "; it printed:\n" + unread());
			}
			return found[0];
		}
	}
}
