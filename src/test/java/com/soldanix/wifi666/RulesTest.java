/*
 * Robolectric tests that drive screens, an adapter and LightData directly and check the values
 * they keep. Each test builds its activity with Robolectric.buildActivity, clicks views as a user
 * would, then reads results through shadows, the Wifi104Application's LightData, or a fresh
 * LightData for the same mac. The ModeActivity tests first set the current mac with app.setCurrent
 * and set the static MainActivity.isRgb to match the RGB flag in the intent. All tests use the mac
 * 0011223344AA.
 */
package com.soldanix.wifi666;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.soldanix.bean.LightDIY;
import com.soldanix.bean.Zone;
import com.soldanix.data.base.LightData;
import com.soldanix.wifi666.adapter.ZoneSetAdapter;
import com.soldanix.wifi666.util.UtilBright;
import com.soldanix.wifi666.view.ColorShower;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the jobs rest on: the access point password's, the brightness scales, the presets
 * and saved mode settings LightData builds from, edited custom colours, and zone setup's rows.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	/**
	 * Builds and sets up the password screen, then types both fields; callers read the OK button's
	 * state straight after this with nothing clicked, so the screen updates that state as the text
	 * changes.
	 */
	private static ChangeSSIDPasswordActivity passwords(String first, String again) {
		ChangeSSIDPasswordActivity screen = Robolectric.buildActivity(ChangeSSIDPasswordActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.ssid_password)).setText(first);
		((EditText) screen.findViewById(R.id.ssid_password_again)).setText(again);
		return screen;
	}

	@Test
	public void aPasswordMustMatchUseLettersAndDigitsAndHaveEightOrBeEmpty() {
		// Entries that differ only in the last character raise an alert dialog and leave the
		// screen open.
		ChangeSSIDPasswordActivity screen = passwords("abcdefgh", "abcdefgX");
		screen.findViewById(R.id.ssid_ok).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Password not match!", shadowOf(dialog).getMessage().toString());
		assertFalse(screen.isFinishing());

		// Both entries match but contain a hyphen, so a toast lists the allowed characters and the
		// screen stays open.
		screen = passwords("abcd-efgh", "abcd-efgh");
		screen.findViewById(R.id.ssid_ok).performClick();
		assertEquals("By the Numbers 0 to 9, the letters a-z,A-Z to make up!", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		// Seven characters is one short of eight, so OK becomes unclickable and its label turns
		// grey before any click.
		screen = passwords("abc1234", "abc1234");
		assertFalse(screen.findViewById(R.id.ssid_ok).isClickable());
		assertEquals(Color.GRAY, ((TextView) screen.findViewById(R.id.ssid_ok_text)).getCurrentTextColor());

		// An empty password is accepted: the screen finishes with RESULT_OK and returns "" under
		// SSID_PW.
		screen = passwords("", "");
		assertTrue(screen.findViewById(R.id.ssid_ok).isClickable());
		screen.findViewById(R.id.ssid_ok).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("", shadowOf(screen).getResultIntent().getStringExtra(ChangeSSIDPasswordActivity.SSID_PW));
	}

	@Test
	public void brightnessConvertsBetweenTheWireAndPercent() {
		// convert100 maps 0..255 to a percent rounded to the nearest whole number: 12 is 4.7% and
		// gives 5, 133 is 52.2% and gives 52.
		assertEquals(5, UtilBright.convert100(12));
		assertEquals(52, UtilBright.convert100(133));
		assertEquals(100, UtilBright.convert100(255));
		// convert255 does not round a half up: 50% is 127.5 and gives 127, while 100 gives the
		// full 255.
		assertEquals(127, UtilBright.convert255(50));
		assertEquals(255, UtilBright.convert255(100));
	}

	@Test
	public void presetsStartAsBuiltAndShareTheirColours() {
		// A new LightData for a mac starts with twelve zones named CONTROLLER1 to CONTROLLER12, of
		// which the first exists and the second does not, and three groups with no name.
		LightData data = new LightData("0011223344AA", (Wifi104Application) RuntimeEnvironment.getApplication());
		assertEquals(12, data.getZones().size());
		assertEquals("CONTROLLER12", data.getZone(11).getName());
		assertTrue(data.getZone(0).isExist());
		assertFalse(data.getZone(1).isExist());
		assertEquals(3, data.getGroups().size());
		assertNull(data.getGroup(0).getName());

		// Across all twelve presets, an RGBW style's combination equals its index and its
		// brightness is 255, RGB styles have type 2 and speed 0, and RGB custom entries do not
		// loop.
		for (int i = 0; i < 12; i++) {
			assertEquals(i, data.getRgbwStyles().get(i).getCombination());
			assertEquals(255, data.getRgbwStyles().get(i).getBright());
			assertEquals(2, data.getRgbStyles().get(i).getType());
			assertEquals(0, data.getRgbStyles().get(i).getSpeed());
			assertFalse(data.getRgbDiys().get(i).isLoop());
		}
		// Preset 0 carries white brightness 255 as an RGBW style but 0 as an RGB style.
		assertEquals(255, data.getRgbwStyles().get(0).getWhiteBright());
		assertEquals(0, data.getRgbStyles().get(0).getWhiteBright());

		// RGB custom entry 11 holds eight colours, and the second of them is (255, 97, 0).
		List<LightDIY.rgbColor> eight = data.getRgbDiys().get(11).getRgbColors();
		assertEquals(8, eight.size());
		assertEquals(255, eight.get(1).getR());
		assertEquals(97, eight.get(1).getG());
		assertEquals(0, eight.get(1).getB());
		assertEquals(3, data.getRgbwDiys().get(9).getRgbwColors().size());
		// RGBW custom entries 0 and 3 hold the same colour object rather than equal copies, so
		// changing one in place also changes the other.
		assertSame(data.getRgbwDiys().get(0).getRgbwColors().get(0), data.getRgbwDiys().get(3).getRgbwColors().get(0));
	}

	@Test
	public void modeSettingsAndLoopsComeBackNextTime() {
		Wifi104Application app = (Wifi104Application) RuntimeEnvironment.getApplication();
		app.setCurrent("0011223344AA");
		// as MainActivity leaves it when it shows an RGBW zone
		MainActivity.isRgb = false;
		// ModeActivity receives the controller's IP, the RGBW flag and a zone array holding only
		// zone 0.
		Intent intent = new Intent().putExtra(ModeActivity.IP, "127.0.0.1").putExtra(MainActivity.MODE_ISRGB, false)
				.putExtra(MainActivity.MODE_CODE, new int[] { 0 });
		ModeActivity mode = Robolectric.buildActivity(ModeActivity.class, intent).setup().get();
		GridView modes = mode.findViewById(R.id.mode_grid);
		// Choosing grid entry 4 makes it the preset that the speed and brightness bars then
		// change.
		modes.performItemClick(modes.getAdapter().getView(4, null, modes), 4, 4);
		((SeekBar) mode.findViewById(R.id.mode_speedbar)).setProgress(7);
		((SeekBar) mode.findViewById(R.id.mode_brightbar)).setProgress(99);

		// ModeSetActivity opens with mode_is_def false and mode_is_rgb true; ticking entry 7 and
		// pressing OK marks that entry to loop.
		Intent loops = new Intent().putExtra("mode_is_def", false).putExtra("mode_is_rgb", true);
		ModeSetActivity set = Robolectric.buildActivity(ModeSetActivity.class, loops).setup().get();
		GridView entries = set.findViewById(R.id.mode_set_grid);
		entries.performItemClick(entries.getAdapter().getView(7, null, entries), 7, 7);
		set.findViewById(R.id.mode_set_ok).performClick();

		// A fresh LightData for the mac reads the changes back, so they are stored outside the
		// objects that made them. Preset 4 has speed 7 and brightness 99, preset 3 keeps speed 0,
		// and the loop flag is set on RGB entry 7 but not on RGBW entry 7.
		LightData next = new LightData("0011223344AA", app);
		assertEquals(7, next.getRgbwStyles().get(4).getSpeed());
		assertEquals(99, next.getRgbwStyles().get(4).getBright());
		assertEquals(0, next.getRgbwStyles().get(3).getSpeed());
		assertTrue(next.getRgbDiys().get(7).isLoop());
		assertFalse(next.getRgbwDiys().get(7).isLoop());
	}

	@Test
	public void editedCustomColoursStayWithTheirEntry() {
		Wifi104Application app = (Wifi104Application) RuntimeEnvironment.getApplication();
		app.setCurrent("0011223344AA");
		// The colour editor gets entry 3 and a single colour; applying it stores blue as that RGB
		// custom entry's first colour, (0, 0, 255).
		Intent edit = new Intent().putExtra(ModeActivity.IP, "127.0.0.1").putExtra("zones", new int[] { 0 })
				.putExtra(ModeActivity.EDITITEM, 3)
				.putIntegerArrayListExtra(ModeActivity.ITEM_COLORS, new ArrayList<>(List.of(Color.BLUE)));
		ColorEditActivity colours = Robolectric.buildActivity(ColorEditActivity.class, edit).setup().get();
		colours.findViewById(R.id.colorEdit_apply).performClick();
		LightDIY.rgbColor first = app.getLightData().getRgbDiys().get(3).getRgbColors().get(0);
		assertEquals(List.of(0, 0, 255), List.of(first.getR(), first.getG(), first.getB()));

		// colours saved before give way to those edited since when the custom tab shows again
		app.getSharedPreferences("mode", Context.MODE_PRIVATE).edit().putInt("colorSize-1", 1)
				.putInt("colorItem-1-0", Color.BLUE).commit();
		MainActivity.isRgb = true;
		Intent intent = new Intent().putExtra(ModeActivity.IP, "127.0.0.1").putExtra(MainActivity.MODE_ISRGB, true)
				.putExtra(MainActivity.MODE_CODE, new int[] { 0 });
		ModeActivity mode = Robolectric.buildActivity(ModeActivity.class, intent).setup().get();
		// This opens the custom tab, chooses entry 1 and presses Edit; the editor's result is then
		// handed straight back with red and green.
		mode.findViewById(R.id.mode_custom).performClick();
		GridView modes = mode.findViewById(R.id.mode_grid);
		modes.performItemClick(modes.getAdapter().getView(1, null, modes), 1, 1);
		mode.findViewById(R.id.mode_edit).performClick();
		ArrayList<Integer> edited = new ArrayList<>(List.of(Color.RED, Color.GREEN));
		shadowOf(mode).receiveResult(shadowOf(mode).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putIntegerArrayListExtra("colors", edited));
		// Leaving the custom tab and returning reloads it, and the shower shows the red and green
		// pair, not the blue stored under colorSize-1 and colorItem-1-0.
		mode.findViewById(R.id.mode_default).performClick();
		mode.findViewById(R.id.mode_custom).performClick();
		assertEquals(edited, ((ColorShower) mode.findViewById(R.id.mode_colorShower)).getColors());
	}

	@Test
	public void aReusedZoneRowTakesNothingFromTheZoneItShowedBefore() {
		Wifi104Application app = (Wifi104Application) RuntimeEnvironment.getApplication();
		String mac = "0011223344AA";
		List<Zone> zones = app.getLightData(mac).getZones();
		zones.get(1).setExist(true);
		// Zone index 1 is made to exist so that its row's toggle is on; that row view is then
		// reused for index 2.
		ZoneSetAdapter adapter = new ZoneSetAdapter(app, zones, mac, app);
		List<Integer> toggled = new ArrayList<>();
		// Records every toggle callback; the list has to stay empty, because rebinding a row to
		// another zone is not a toggle.
		adapter.setOnToggleChangedListener((index, on) -> toggled.add(index));
		ListView list = new ListView(app);
		View row = adapter.getView(1, null, list);
		adapter.getView(2, row, list);
		((EditText) row.findViewById(R.id.zoneItem_name)).setText("Porch");
		assertEquals(List.of(), toggled);
		assertEquals("CONTROLLER2", zones.get(1).getName());
		assertEquals("Porch", zones.get(2).getName());

		// zone 1 is always on, whatever the stored data says
		zones.get(0).setExist(false);
		assertTrue(((ToggleButton) adapter.getView(0, null, list).findViewById(R.id.zoneItem_toggle)).isChecked());
	}
}
