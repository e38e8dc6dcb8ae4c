package com.soldanix.wifi666;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.soldanix.bean.LightDIY;
import com.soldanix.data.base.LightData;
import com.soldanix.wifi666.util.UtilBright;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the jobs rest on: the access point password's, the brightness scales, and the
 * presets and saved mode settings LightData builds from.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

	private static ChangeSSIDPasswordActivity passwords(String first, String again) {
		ChangeSSIDPasswordActivity screen = Robolectric.buildActivity(ChangeSSIDPasswordActivity.class).setup().get();
		((EditText) screen.findViewById(R.id.ssid_password)).setText(first);
		((EditText) screen.findViewById(R.id.ssid_password_again)).setText(again);
		return screen;
	}

	@Test
	public void aPasswordMustMatchUseLettersAndDigitsAndHaveEightOrBeEmpty() {
		ChangeSSIDPasswordActivity screen = passwords("abcdefgh", "abcdefgX");
		screen.findViewById(R.id.ssid_ok).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Password not match!", shadowOf(dialog).getMessage().toString());
		assertFalse(screen.isFinishing());

		screen = passwords("abcd-efgh", "abcd-efgh");
		screen.findViewById(R.id.ssid_ok).performClick();
		assertEquals("By the Numbers 0 to 9, the letters a-z,A-Z to make up!", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		screen = passwords("abc1234", "abc1234");
		assertFalse(screen.findViewById(R.id.ssid_ok).isClickable());
		assertEquals(Color.GRAY, ((TextView) screen.findViewById(R.id.ssid_ok_text)).getCurrentTextColor());

		screen = passwords("", "");
		assertTrue(screen.findViewById(R.id.ssid_ok).isClickable());
		screen.findViewById(R.id.ssid_ok).performClick();
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertEquals("", shadowOf(screen).getResultIntent().getStringExtra(ChangeSSIDPasswordActivity.SSID_PW));
	}

	@Test
	public void brightnessConvertsBetweenTheWireAndPercent() {
		assertEquals(5, UtilBright.convert100(12));
		assertEquals(52, UtilBright.convert100(133));
		assertEquals(100, UtilBright.convert100(255));
		assertEquals(127, UtilBright.convert255(50));
		assertEquals(255, UtilBright.convert255(100));
	}

	@Test
	public void presetsStartAsBuiltAndShareTheirColours() {
		LightData data = new LightData("0011223344AA", (Wifi104Application) RuntimeEnvironment.getApplication());
		assertEquals(12, data.getZones().size());
		assertEquals("CONTROLLER12", data.getZone(11).getName());
		assertTrue(data.getZone(0).isExist());
		assertFalse(data.getZone(1).isExist());
		assertEquals(3, data.getGroups().size());
		assertNull(data.getGroup(0).getName());

		for (int i = 0; i < 12; i++) {
			assertEquals(i, data.getRgbwStyles().get(i).getCombination());
			assertEquals(255, data.getRgbwStyles().get(i).getBright());
			assertEquals(2, data.getRgbStyles().get(i).getType());
			assertEquals(0, data.getRgbStyles().get(i).getSpeed());
			assertFalse(data.getRgbDiys().get(i).isLoop());
		}
		assertEquals(255, data.getRgbwStyles().get(0).getWhiteBright());
		assertEquals(0, data.getRgbStyles().get(0).getWhiteBright());

		List<LightDIY.rgbColor> eight = data.getRgbDiys().get(11).getRgbColors();
		assertEquals(8, eight.size());
		assertEquals(255, eight.get(1).getR());
		assertEquals(97, eight.get(1).getG());
		assertEquals(0, eight.get(1).getB());
		assertEquals(3, data.getRgbwDiys().get(9).getRgbwColors().size());
		assertSame(data.getRgbwDiys().get(0).getRgbwColors().get(0), data.getRgbwDiys().get(3).getRgbwColors().get(0));
	}

	@Test
	public void modeSettingsAndLoopsComeBackNextTime() {
		Wifi104Application app = (Wifi104Application) RuntimeEnvironment.getApplication();
		app.setCurrent("0011223344AA");
		// as MainActivity leaves it when it shows an RGBW zone
		MainActivity.isRgb = false;
		Intent intent = new Intent().putExtra(ModeActivity.IP, "127.0.0.1").putExtra(MainActivity.MODE_ISRGB, false)
				.putExtra(MainActivity.MODE_CODE, new int[] { 0 });
		ModeActivity mode = Robolectric.buildActivity(ModeActivity.class, intent).setup().get();
		GridView modes = mode.findViewById(R.id.mode_grid);
		modes.performItemClick(modes.getAdapter().getView(4, null, modes), 4, 4);
		((SeekBar) mode.findViewById(R.id.mode_speedbar)).setProgress(7);
		((SeekBar) mode.findViewById(R.id.mode_brightbar)).setProgress(99);

		Intent loops = new Intent().putExtra("mode_is_def", false).putExtra("mode_is_rgb", true);
		ModeSetActivity set = Robolectric.buildActivity(ModeSetActivity.class, loops).setup().get();
		GridView entries = set.findViewById(R.id.mode_set_grid);
		entries.performItemClick(entries.getAdapter().getView(7, null, entries), 7, 7);
		set.findViewById(R.id.mode_set_ok).performClick();

		LightData next = new LightData("0011223344AA", app);
		assertEquals(7, next.getRgbwStyles().get(4).getSpeed());
		assertEquals(99, next.getRgbwStyles().get(4).getBright());
		assertEquals(0, next.getRgbwStyles().get(3).getSpeed());
		assertTrue(next.getRgbDiys().get(7).isLoop());
		assertFalse(next.getRgbwDiys().get(7).isLoop());
	}
}
