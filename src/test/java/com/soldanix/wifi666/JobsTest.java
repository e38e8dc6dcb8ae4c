/*
 * Exercises each user-facing job end to end under Robolectric. Every test drives the real
 * activities through the App helpers, then checks what the screens show and, through StandIn, the
 * lines the controllers print for what they received. The @Before step resets both controllers to
 * one starting state, so the tests do not depend on their order. Grid taps go through the item
 * click listeners, while hold sends real touch events to reach the long-press timer.
 */
package com.soldanix.wifi666;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.soldanix.bean.Device;
import com.soldanix.bean.Group;
import com.soldanix.bean.Zone;
import com.soldanix.wifi666.view.ColorView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import static com.soldanix.wifi666.App.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * One test for each job of the app, run as a user runs it, against the stand-in controllers.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

	/**
	 * With no indexes: zones 1 to 6 on and typed, and no group members. Tests that need members
	 * call baseline again with zone indexes.
	 */
	@Before
	public void controllersAsTheyStart() {
		baseline();
	}

	/**
	 * MACs in row order, as the list's adapter holds them.
	 */
	private static List<String> macs(DeviceListActivity list) {
		ListView rows = rows(list);
		List<String> macs = new ArrayList<String>();
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			macs.add(((Device) rows.getAdapter().getItem(i)).getMac());
		}
		return macs;
	}

	@Test
	public void startOpensTheControllerList() {
		// Built directly rather than through App.start, so the check below sees the splash finish
		// on its own within the 300 ms the looper is advanced.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		idleFor(300);
		assertTrue(splash.isFinishing());
		next(splash, DeviceListActivity.class);
	}

	@Test
	public void findsControllersAndBringsThemBackFromTheStore() {
		DeviceListActivity list = start();
		online(list, IP1);
		online(list, IP2);
		// The name is filled in later than the online flag, so it is awaited on its own; the row
		// is expected to show the access point name.
		waitUntil("the SSID as name", () -> text(row(list, position(list, IP1)), R.id.deviceItem_name).equals(SSID1));
		View row = row(list, position(list, IP1));
		// The row shows the mac split into colon-separated byte pairs.
		assertEquals("AC:CF:23:A1:B2:01", text(row, R.id.deviceItem_address));
		assertTrue(text(row, R.id.deviceItem_connectTo).startsWith("Connect to"));
		ViewGroup grid = row.findViewById(R.id.deviceItem_zones);
		StringBuilder zones = new StringBuilder();
		// Zone labels sit in rows of four cells: zone i is child i % 4 of row i / 4, so i = 5 is
		// cell 1 of row 1. Only the six typed zones carry a label, and type 0 zones stay blank.
		for (int i = 0; i < 12; i++) {
			zones.append(((TextView) ((ViewGroup) grid.getChildAt(i / 4)).getChildAt(i % 4)).getText()).append(',');
		}
		assertEquals("1,2,3,4,5,6,,,,,,,", zones.toString());

		// A second list screen, opened before any search answers, must rebuild both controllers
		// from the saved store, each shown as disconnected.
		DeviceListActivity again = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		assertEquals(2, rows(again).getAdapter().getCount());
		for (int i = 0; i < 2; i++) {
			assertEquals("Disconnected", text(row(again, i), R.id.deviceItem_connectTo));
		}
		online(again, IP1);
		// Created before the click, so only lines printed after it are searched.
		StandIn standIn = new StandIn(IP1);
		again.findViewById(R.id.devicelist_search).performClick();
		// The search button is expected to send the discovery datagram again.
		standIn.waitFor("UDP HF-A11ASSISTHREAD");
	}

	@Test
	public void deletingAControllerForgetsIt() {
		DeviceListActivity list = start();
		online(list, IP1);
		// Waits until the row is named, not only online, so its position is settled before the
		// delete button is tapped.
		int position = named(list, IP2);
		// Delete mode shows a delete button on each row and stops the zone and network buttons
		// from reacting.
		list.findViewById(R.id.deviceList_del).performClick();
		View row = row(list, position);
		assertEquals(View.VISIBLE, row.findViewById(R.id.deviceItem_del).getVisibility());
		assertFalse(row.findViewById(R.id.deviceItem_zoneBtn).isClickable());
		assertFalse(row.findViewById(R.id.deviceItem_networkBtn).isClickable());
		row.findViewById(R.id.deviceItem_del).performClick();
		idle();
		assertFalse(macs(list).contains(MAC2));

		// A new screen reads the store again, showing that the deletion was saved and not only
		// removed from the shown list.
		DeviceListActivity again = Robolectric.buildActivity(DeviceListActivity.class).setup().get();
		assertEquals(List.of(MAC1), macs(again));
	}

	/** A picture file, as a camera or the library would hand it over. */
	private static void picture(Uri where) throws IOException {
		// Writes at whatever path the app chose, creating parent folders; REPLACE_EXISTING lets
		// the same target be written twice.
		File file = new File(where.getPath());
		file.getParentFile().mkdirs();
		Files.copy(Paths.get("src/main/res/drawable/wifi_on.png"), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	@Test
	public void aPictureFromTheLibraryShowsOnTheRow() throws IOException {
		DeviceListActivity list = start();
		int position = online(list, IP1);
		tapRow(list, position, R.id.deviceItem_photographBtn);
		PhotoSettingActivity photo = next(list, PhotoSettingActivity.class);

		photo.findViewById(R.id.select_photoset_library).performClick();
		// The app asks the library for a picture; the test answers by writing a file and returning
		// its uri.
		Intent pick = shadowOf(photo).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		Uri picked = Uri.fromFile(new File(photo.getCacheDir(), "library.png"));
		picture(picked);
		shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		// The picked picture then goes to the crop action, whose EXTRA_OUTPUT is where the cropped
		// file has to appear.
		Intent crop = shadowOf(photo).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		picture(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(photo).receiveResult(crop, Activity.RESULT_OK, new Intent());
		back(list, photo);

		View row = row(list, position(list, IP1));
		// After the crop, the row uses the picture as its zone grid background and hides the zone
		// labels; zone 1 is checked as a sample.
		assertTrue(row.findViewById(R.id.deviceItem_zones).getBackground() instanceof BitmapDrawable);
		View zone1 = ((ViewGroup) ((ViewGroup) row.findViewById(R.id.deviceItem_zones)).getChildAt(0)).getChildAt(0);
		assertEquals(View.INVISIBLE, zone1.getVisibility());
	}

	private static View cell(GridView grid, int position) {
		// A fresh view built by the adapter, not the one on screen, handed to the listeners
		// together with the position.
		return grid.getAdapter().getView(position, null, grid);
	}

	private static void tap(GridView grid, int position) {
		// Calls the grid's item click listener, then runs whatever work it posted.
		grid.performItemClick(cell(grid, position), position, position);
		idle();
	}

	private static void longPress(GridView grid, int position) {
		// Calls the long-click listener directly, skipping the touch timing that hold exercises.
		grid.getOnItemLongClickListener().onItemLongClick(grid, cell(grid, position), position, position);
		idle();
	}

	/** A finger held on the shown cell at position past the long-press time, then lifted. */
	private static void hold(GridView grid, int position) {
		// Touch events need a laid-out child, so the position becomes a child index: with first
		// visible position 0, position 5 is child 5.
		View shown = grid.getChildAt(position - grid.getFirstVisiblePosition());
		float x = shown.getLeft() + shown.getWidth() / 2f, y = shown.getTop() + shown.getHeight() / 2f;
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		// Advances the looper past the long-press timeout, so the grid's pending long press runs
		// before the finger lifts.
		idleFor(ViewConfiguration.getLongPressTimeout() + 500);
		grid.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	@Test
	public void zonesAreTargetedAndSwitched() {
		MainActivity main = openController(IP1);
		GridView zones = main.findViewById(R.id.grid_zones);
		StringBuilder types = new StringBuilder();
		// Cell labels of the six typed zones follow the types that baseline set.
		for (int i = 0; i < 6; i++) {
			types.append(((TextView) cell(zones, i).findViewById(R.id.typeview)).getText()).append(' ');
		}
		assertEquals("RGBW RGB DIM CT1 CT2 RGBW ", types.toString());

		StandIn standIn = new StandIn(IP1);
		// Grid position p is zone p + 1 in the printed lines: tapping position 1 targets zone 2,
		// and the board title shows CONTROLLER2.
		tap(zones, 1);
		standIn.waitFor("TCP zones on 1,2,3,4,5,6");
		assertEquals("CONTROLLER2", ((TextView) main.findViewById(R.id.zoneBoard_name)).getText().toString());
		// A long press switches the targeted zone off, so zone 2 drops out of the zones that are
		// on.
		longPress(zones, 1);
		standIn.waitFor("TCP zones on 1,3,4,5,6");
		ToggleButton mainSwitch = main.findViewById(R.id.main_switch);
		// The main switch turns every zone off ("-" means none), and the second click restores the
		// same set.
		mainSwitch.performClick();
		standIn.waitFor("TCP zones on -");
		mainSwitch.performClick();
		standIn.waitFor("TCP zones on 1,3,4,5,6");

		// Two back presses in a row; after them the app is expected to send the user to the home
		// screen.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(shadowOf(main).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
	}

	@Test
	public void eachZoneTypeHasItsColourPlate() {
		MainActivity main = openController(IP1);
		GridView zones = main.findViewById(R.id.grid_zones);
		StandIn standIn = new StandIn(IP1);

		// Each tap selects a zone of another type, which brings up that type's controls. Each
		// expected line carries the zone number p + 1 and the values sent.
		tap(zones, 2);
		((SeekBar) main.findViewById(R.id.dim_bar)).setProgress(128);
		standIn.waitFor("TCP colour DIM zones 3: 128 0 0 0 0");

		tap(zones, 3);
		((SeekBar) main.findViewById(R.id.ct1_bar)).setProgress(100);
		standIn.waitFor("TCP colour CT1 zones 4: 0 255 0 0 100");

		tap(zones, 4);
		((SeekBar) main.findViewById(R.id.ct2_bar)).setProgress(90);
		// Only the prefix is awaited after the bar move, since its value is not checked; the
		// warm-white field then sets the second value to 100.
		standIn.waitFor("TCP colour CT2/RGB zones 5:");
		((EditText) main.findViewById(R.id.ct2ValueEdit_ww)).setText("100");
		standIn.waitFor("TCP colour CT2/RGB zones 5: 255 100 0 0");
		ColorView ring = main.findViewById(R.id.ct2_colorView);
		// Lets posted main-thread work run before the touches.
		idleFor(100);
		// Two moves on the ring, the last at its top centre; the expected line is the colour the
		// ring reports there.
		ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 1, 1, 0));
		ring.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, ring.getWidth() / 2, 1, 0));
		idleFor(100);
		standIn.waitFor("TCP colour CT2/RGB zones 5: 255 0 0 0");

		// Zone 2 is RGB: typing 200 in the red field sends red 200, and a touch on the wheel then
		// sends the wheel's colour instead.
		tap(zones, 1);
		((EditText) main.findViewById(R.id.rgbValueEdit_r)).setText("200");
		standIn.waitFor("TCP colour CT2/RGB zones 2: 200 ");
		ColorView wheel = main.findViewById(R.id.rgb_colorView);
		idleFor(100);
		wheel.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10, 0));
		idle();
		standIn.waitFor("TCP colour CT2/RGB zones 2: 255 48 128 0");

		// Zone 1 is RGBW: its second bar sets the fourth value, here 77, while the others stay
		// 255.
		tap(zones, 0);
		((SeekBar) main.findViewById(R.id.rgb2_bar2)).setProgress(77);
		standIn.waitFor("TCP colour RGBW zones 1: 255 255 255 77");
	}

	@Test
	public void groupsAreNamedFilledAndTargeted() {
		MainActivity main = openController(IP1);
		StandIn standIn = new StandIn(IP1);
		main.findViewById(R.id.main_group).performClick();
		GroupActivity group = next(main, GroupActivity.class);
		// The second radio button selects group index 1, which the printed map shows as g2.
		group.findViewById(R.id.group_radio_btn2).performClick();
		((EditText) group.findViewById(R.id.group_editText)).setText("Kitchen");
		GridView zones = group.findViewById(R.id.group_grid);
		// Adding positions 0 and 1 gives the group two zones, which turns its in-use toggle on.
		tap(zones, 0);
		tap(zones, 1);
		assertTrue(((ToggleButton) group.findViewById(R.id.group_toggle)).isChecked());
		group.findViewById(R.id.group_back).performClick();
		// Back on the group screen sends the map, with zones 1 and 2 tagged g2 and zone 3 onward
		// untagged.
		standIn.waitFor("TCP zone types 1=RGBW/g2 2=RGB/g2 3=DIM 4=CT1");
		back(main, group);
		// Coming back, the main screen sends the zone states again.
		standIn.waitFor("TCP zones on");

		// Only groups in use get a button: group 1 stays hidden and group 2 shows.
		assertEquals(View.GONE, main.findViewById(R.id.zone_group1).getVisibility());
		ToggleButton group2 = main.findViewById(R.id.zone_group2);
		assertEquals(View.VISIBLE, group2.getVisibility());
		// Clicking the group targets it, showing its name and switching all zones on; the long
		// click below switches its members, zones 1 and 2, off.
		group2.performClick();
		idle();
		assertEquals("Kitchen", ((TextView) main.findViewById(R.id.zoneBoard_name)).getText().toString());
		standIn.waitFor("TCP zones on 1,2,3,4,5,6");
		group2.performLongClick();
		standIn.waitFor("TCP zones on 3,4,5,6");
	}

	@Test
	public void modesArePlayedLoopedAndRemembered() {
		MainActivity main = openController(IP1);
		StandIn standIn = new StandIn(IP1);
		main.findViewById(R.id.main_mode).performClick();
		ModeActivity mode = next(main, ModeActivity.class);
		GridView modes = mode.findViewById(R.id.mode_grid);
		// Preset position 2 plays mode 2 with style type 2 for zone 1.
		tap(modes, 2);
		standIn.waitFor("TCP style RGBW zones 1: mode 2 type 2");
		((SeekBar) mode.findViewById(R.id.mode_speedbar)).setProgress(4);
		// Speed bar progress 4 goes out as speed 5.
		standIn.waitFor("TCP style RGBW zones 1: mode 2 type 2 speed 5");
		// A real held touch on position 5 also starts the style screen, yet the number shown stays
		// 3, as the tap on position 2 set it.
		hold(modes, 5);
		assertEquals(ModeStyleActivity.class.getName(), shadowOf(mode).getNextStartedActivity().getComponent().getClassName());
		assertEquals("3", ((TextView) mode.findViewById(R.id.mode_num)).getText().toString());

		longPress(modes, 2);
		// The long press opens the style screen of the playing mode; strobe changes the type to 3
		// while mode and speed stay the same.
		ModeStyleActivity style = next(mode, ModeStyleActivity.class);
		style.findViewById(R.id.mode_style_strobe).performClick();
		back(mode, style);
		standIn.waitFor("TCP style RGBW zones 1: mode 2 type 3 speed 5");

		mode.findViewById(R.id.mode_set).performClick();
		ModeSetActivity set = next(mode, ModeSetActivity.class);
		// Ticking positions 0 and 2 and pressing OK makes play loop modes 1 and 3, counted from 1.
		tap(set.findViewById(R.id.mode_set_grid), 0);
		tap(set.findViewById(R.id.mode_set_grid), 2);
		set.findViewById(R.id.mode_set_ok).performClick();
		back(mode, set);
		mode.findViewById(R.id.mode_play).performClick();
		standIn.waitFor("TCP loop RGBW zones 1: play 1 modes 1,3");

		// In the custom list, position 1 plays custom mode 1.
		mode.findViewById(R.id.mode_custom).performClick();
		tap(modes, 1);
		standIn.waitFor("TCP diy RGBW zones 1: mode 1");
		mode.findViewById(R.id.mode_edit).performClick();
		ColorEditActivity edit = next(mode, ColorEditActivity.class);
		idleFor(100);
		// A touch on the colour view picks the first colour; after apply, the printed line lists
		// three colour slots with the picked colour first.
		edit.findViewById(R.id.colorEdit_colorView)
				.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 10, 0));
		idle();
		edit.findViewById(R.id.colorEdit_apply).performClick();
		back(mode, edit);
		standIn.waitFor("colours 255 48 128 0 | 255 255 255 0 | 0 0 0 0");

		// Leaving the mode screen and opening it again replays the custom mode last played, so the
		// choice survives the round trip.
		mode.findViewById(R.id.mode_back).performClick();
		back(main, mode);
		main.findViewById(R.id.main_mode).performClick();
		next(main, ModeActivity.class);
		standIn.waitFor("TCP diy RGBW zones 1: mode 1");
	}

	@Test
	public void scenesArePlayedSavedAndPictured() throws IOException {
		MainActivity main = openController(IP1);
		StandIn standIn = new StandIn(IP1);
		// Targets zone 6 and uses the main switch before opening the scenes.
		tap(main.findViewById(R.id.grid_zones), 5);
		main.findViewById(R.id.main_switch).performClick();
		main.findViewById(R.id.main_scene).performClick();
		SceneActivity scene = next(main, SceneActivity.class);

		// Scene buttons are numbered from 1 on screen and from 0 in the printed lines: play 2
		// recalls 1, and save 3 stores 2.
		scene.findViewById(R.id.scene_play2).performClick();
		standIn.waitFor("TCP scene recall 1");

		scene.findViewById(R.id.scene_save3).performClick();
		SceneSaveActivity save = next(scene, SceneSaveActivity.class);
		((EditText) save.findViewById(R.id.scene_editText)).setText("Evening");
		save.findViewById(R.id.scene_ok).performClick();
		standIn.waitFor("TCP scene save 2");
		back(scene, save);
		// The saved name appears on that scene's picture button.
		assertEquals("Evening", ((Button) scene.findViewById(R.id.scene_camera3)).getText().toString());

		scene.findViewById(R.id.scene_camera3).performClick();
		PhotoSettingActivity photo = next(scene, PhotoSettingActivity.class);
		photo.findViewById(R.id.select_photoset_camera).performClick();
		Intent camera = shadowOf(photo).getNextStartedActivity();
		picture(camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, new Intent());
		// After the camera result the screen stays open, because the picture goes to crop next.
		assertFalse(photo.isFinishing());
		Intent crop = shadowOf(photo).getNextStartedActivity();
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		picture(crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
		shadowOf(photo).receiveResult(crop, Activity.RESULT_OK, new Intent());
		back(scene, photo);
		assertTrue(scene.findViewById(R.id.scene_bg3).getBackground() instanceof BitmapDrawable);

		scene.findViewById(R.id.scene_camera3).performClick();
		photo = next(scene, PhotoSettingActivity.class);
		// Removing the picture clears the scene's background.
		photo.findViewById(R.id.select_photoset_remove).performClick();
		back(scene, photo);
		assertEquals(null, scene.findViewById(R.id.scene_bg3).getBackground());
	}

	@Test
	public void zonesAreNamedSwitchedAndTyped() {
		// Zones 1 to 3 start in group 1 for this test.
		baseline(0, 1, 2);
		DeviceListActivity list = start();
		int position = online(list, IP1);
		StandIn standIn = new StandIn(IP1);
		tapRow(list, position, R.id.deviceItem_zoneBtn);
		ZoneSetActivity zoneSet = next(list, ZoneSetActivity.class);
		ListView zones = zoneSet.findViewById(R.id.zoneSet_list);
		((EditText) zones.getAdapter().getView(0, null, zones).findViewById(R.id.zoneItem_name)).setText("Desk");
		// Zone 3 (position 2) is switched off in the zone list.
		zones.getAdapter().getView(2, null, zones).findViewById(R.id.zoneItem_toggle).performClick();
		zones.getAdapter().getView(2, null, zones);
		// Group 1 loses the zone that was switched off, keeping indexes 0 and 1, and stays in use
		// with two zones.
		Group group1 = ((Wifi104Application) zoneSet.getApplication()).getLightData(MAC1).getGroup(0);
		assertEquals(List.of(0, 1), group1.getZones().stream().map(Zone::getIndex).toList());
		assertTrue(group1.isUsing());
		// Position 6 (zone 7) is switched on and given type CT2 through the type screen.
		zones.getAdapter().getView(6, null, zones).findViewById(R.id.zoneItem_toggle).performClick();
		zones.getAdapter().getView(6, null, zones).findViewById(R.id.zoneItem_type).performClick();
		ZoneTypeActivity type = next(zoneSet, ZoneTypeActivity.class);
		type.findViewById(R.id.select_type_ct2).performClick();
		back(zoneSet, type);
		assertEquals("CT2", ((Button) zones.getAdapter().getView(6, null, zones).findViewById(R.id.zoneItem_type))
				.getText().toString());
		zoneSet.findViewById(R.id.zone_back).performClick();
		// Back sends every type: zone 3 shows NONE now that it is off, zone 7 shows CT2, and zone
		// 8 is still NONE.
		standIn.waitFor("TCP zone types 1=RGBW 2=RGB 3=NONE 4=CT1 5=CT2 6=RGBW 7=CT2 8=NONE");
		assertTrue(zoneSet.isFinishing());

		// A fresh run to the main screen shows zone 1's new name, so the name was kept.
		MainActivity main = openController(IP1);
		assertEquals("Desk", ((TextView) main.findViewById(R.id.zoneBoard_name)).getText().toString());
	}

	@Test
	public void theControllerJoinsAWifiNetworkAndLeavesIt() {
		DeviceListActivity list = start();
		StandIn standIn = new StandIn(IP2);
		// Opening the network screen makes the controller print a TCP wifi connect, and the list
		// then fills with the two networks it reports.
		NetworkActivity network = network(list, IP2);
		standIn.waitFor("TCP wifi connect");
		ListView networks = network.findViewById(R.id.wirelessList);
		waitUntil("the scanned networks", () -> networks.getAdapter() != null && networks.getAdapter().getCount() == 2);
		View homeNet = networks.getAdapter().getView(0, null, networks);
		assertEquals("HomeNet", text(homeNet, R.id.netItem_name));
		// A visible password mark means a secured network; the second network shows none.
		assertEquals(View.VISIBLE, homeNet.findViewById(R.id.netItem_pwd).getVisibility());
		assertEquals(View.INVISIBLE, networks.getAdapter().getView(1, null, networks).findViewById(R.id.netItem_pwd).getVisibility());

		// Choosing the secured network asks for its password. OK then sends the network name, the
		// key and station mode, and the controller restarts in station mode while the screen
		// closes.
		networks.performItemClick(homeNet, 0, 0);
		WifiPasswordActivity password = next(network, WifiPasswordActivity.class);
		((EditText) password.findViewById(R.id.wifi_pwd)).setText("secret123");
		password.findViewById(R.id.wifipwd_ok).performClick();
		back(network, password);
		standIn.waitFor("UDP AT+WSSSID=HomeNet");
		standIn.waitFor("UDP AT+WSKEY=WPA2PSK,AES,secret123");
		standIn.waitFor("UDP AT+WMODE=STA");
		standIn.waitFor("restart: mode STA");
		waitUntil("the screen to close", network::isFinishing);

		network = network(list, IP2);
		standIn.waitFor("TCP wifi connect");
		// The LAN toggle undoes it: TCP disconnect, then access point mode and a restart.
		network.findViewById(R.id.lanTgBtn).performClick();
		standIn.waitFor("TCP wifi disconnect");
		standIn.waitFor("UDP AT+WMODE=AP");
		standIn.waitFor("restart: mode AP");
	}

	@Test
	public void theAccessPointIsRenamedGivenAPasswordAndRestored() {
		DeviceListActivity list = start();
		StandIn standIn = new StandIn(IP2);
		NetworkActivity network = network(list, IP2);
		UserSettingActivity settings = settings(network);
		// The settings screen shows the controller's current access point password.
		assertEquals("12345678", ((TextView) settings.findViewById(R.id.passwd)).getText().toString());

		((EditText) settings.findViewById(R.id.sssid_editText)).setText("Porch");
		// The new name is typed before the password screen, and both go out only on apply: the key
		// first, then the access point line with the new name.
		settings.findViewById(R.id.change_ssidpassword_btn).performClick();
		ChangeSSIDPasswordActivity change = next(settings, ChangeSSIDPasswordActivity.class);
		((EditText) change.findViewById(R.id.ssid_password)).setText("newpass12");
		((EditText) change.findViewById(R.id.ssid_password_again)).setText("newpass12");
		change.findViewById(R.id.ssid_ok).performClick();
		back(settings, change);
		settings.findViewById(R.id.setting_apply).performClick();
		standIn.waitFor("UDP AT+WAKEY=WPA2PSK,AES,newpass12");
		standIn.waitFor("UDP AT+WAP=11BGN,Porch,AUTO");
		standIn.waitFor("restart: mode AP, AP Porch (WPA2PSK newpass12)");
		UserSettingActivity applied = settings;
		// waitUntil only runs tasks already due, so each pass advances the looper 500 ms until the
		// delayed close happens.
		waitUntil("the screen to close 3 s later", () -> {
			idleFor(500);
			return applied.isFinishing();
		});

		network.findViewById(R.id.user_setting_btn).performClick();
		settings = next(network, UserSettingActivity.class);
		// Restore needs the dialog's positive button, and it puts back the controller's default
		// access point name.
		settings.findViewById(R.id.user_setting_restore).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		standIn.waitFor("UDP AT+WAP=11BGN,WiFi666-02,AUTO");
	}
}
