package com.soldanix.wifi666;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.soldanix.bean.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app under Robolectric as its host would, follows it from SplashActivity to the
 * controller list, waits for the search and prints what the list shows. Run it through the
 * README's start command, with the stand-in controllers up.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

	@Test
	public void start() {
		DeviceListActivity list = App.start();
		ListView rows = list.findViewById(R.id.devicelistView);
		try {
			App.waitUntil("every controller online and named", () -> {
				for (int i = 0; i < rows.getAdapter().getCount(); i++) {
					Device device = (Device) rows.getAdapter().getItem(i);
					if (device.getConnect() == 0 || device.getName() == null) {
						return false;
					}
				}
				return rows.getAdapter().getCount() > 0;
			});
		} catch (AssertionError e) {
			System.out.println("(the search found no more within 30 s)");
		}
		System.out.println();
		System.out.println("Controller list:");
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			View row = App.row(list, i);
			ViewGroup grid = row.findViewById(R.id.deviceItem_zones);
			StringBuilder zones = new StringBuilder();
			for (int z = 0; z < 12; z++) {
				CharSequence zone = ((TextView) ((ViewGroup) grid.getChildAt(z / 4)).getChildAt(z % 4)).getText();
				zones.append(zone.length() == 0 ? "." : zone).append(z % 4 == 3 ? "  " : " ");
			}
			String connectTo = App.text(row, R.id.deviceItem_connectTo);
			System.out.printf("  %-12s %s  %-7s %-28s zones %s%n", App.text(row, R.id.deviceItem_name),
					App.text(row, R.id.deviceItem_address), "Disconnected".equals(connectTo) ? "offline" : "online",
					connectTo, zones.toString().trim());
		}
	}
}
