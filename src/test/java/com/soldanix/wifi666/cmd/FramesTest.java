/*
 * Robolectric tests of the bytes the app sends. Some build Cmd objects and read getCmd directly;
 * others call Manager and read what arrives over TCP at a ServerSocket this class opens on
 * loopback at CmdConstant.TCP_PORT. The socket lives for the whole class, and the first connection
 * accepted is kept in a static stream, so frames from later tests are read from that same
 * connection in the order Manager sends them. Cmd's current device and addresses are static, so
 * each test sets the device before it builds frames.
 */
package com.soldanix.wifi666.cmd;

import com.soldanix.bean.LightDIY;
import com.soldanix.bean.LightStyle;
import com.soldanix.data.base.Manager;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

/**
 * The frames the app sends: Cmd's layout, UtilCmd's packing and the data Manager puts in them,
 * as a controller on this machine (127.0.0.1:8899) receives them.
 */
@RunWith(RobolectricTestRunner.class)
public class FramesTest {
	private static final String HERE = "127.0.0.1";
	private static ServerSocket controller;
	private static DataInputStream received;

	@BeforeClass
	public static void listen() throws IOException {
		// The socket accepts one pending connection on loopback, and an accept gives up after ten
		// seconds rather than blocking the run.
		controller = new ServerSocket(CmdConstant.TCP_PORT, 1, InetAddress.getLoopbackAddress());
		controller.setSoTimeout(10000);
	}

	/** The next frame Manager sent to HERE. */
	private static int[] receive() throws IOException {
		// The connection is accepted only once and then read again by every later call.
		if (received == null) {
			Socket socket = controller.accept();
			socket.setSoTimeout(10000);
			received = new DataInputStream(socket.getInputStream());
		}
		// The first 11 bytes end with the data length at index 10, and a whole frame is that
		// length plus 14; for example, 37 data bytes make a 51-byte frame.
		byte[] head = new byte[11];
		received.readFully(head);
		byte[] frame = Arrays.copyOf(head, 14 + head[10]);
		received.readFully(frame, 11, frame.length - 11);
		// Masking with 0xFF lets the comparisons use unsigned values such as 0xEA.
		int[] unsigned = new int[frame.length];
		for (int i = 0; i < frame.length; i++) {
			unsigned[i] = frame[i] & 0xFF;
		}
		return unsigned;
	}

	@AfterClass
	public static void close() throws IOException {
		controller.close();
	}

	/**
	 * Gives the same unsigned view of a frame built in memory.
	 */
	private static int[] bytes(Cmd cmd) {
		int[] unsigned = new int[cmd.getCmd().length];
		for (int i = 0; i < unsigned.length; i++) {
			unsigned[i] = cmd.getCmd()[i] & 0xFF;
		}
		return unsigned;
	}

	@Test
	public void aFrameCarriesHeaderAddressZonesDataAndTrailer() {
		// Address 0A 0B 0C is recorded for HERE and HERE is made the current device, so frames
		// carry that address in bytes 5 to 7.
		Cmd.setAddress(HERE, new byte[] { 0x0A, 0x0B, 0x0C });
		Cmd.setCurrentDevice(HERE);
		Cmd cmd = new Cmd(CmdConstant.DEVICE_RGBW, CmdConstant.TYPE_COLOR);
		// Zones form a 16-bit mask sent low byte first: zones 0 and 3 give 0x09, and zones 9, 11
		// and 15 give 0x8A.
		cmd.setZone(0, 3, 9, 11, 15);
		cmd.setDataUnit(0, 255);
		// Only a unit's low byte is kept, so 300 goes out as 44; units that were never set stay 0.
		cmd.setDataUnit(4, 300);
		int[] frame = bytes(cmd);
		// The 19 bytes are 55 AA, the frame index, device 8, type 1, three address bytes, two zone
		// bytes, the length 5, five data bytes, then 0, 0 and 0xEA.
		assertEquals(19, frame.length);
		assertArrayEquals(new int[] { 0x55, 0xAA }, Arrays.copyOfRange(frame, 0, 2));
		assertArrayEquals(new int[] { 8, 1, 0x0A, 0x0B, 0x0C, 0x09, 0x8A, 5, 255, 0, 0, 0, 44, 0, 0, 0xEA },
				Arrays.copyOfRange(frame, 3, 19));

		// an ip no zone-type reply has come from
		Cmd.setCurrentDevice("127.0.0.99");
		// An IP with no recorded address yields 0 0 0 in bytes 5 to 7.
		assertArrayEquals(new int[] { 0, 0, 0 }, Arrays.copyOfRange(bytes(new Cmd(15, 9)), 5, 8));
		// The data length depends on the type: 37 bytes for TYPE_DIY and 24 for
		// TYPE_GROUP_SETTING.
		assertEquals(14 + 37, new Cmd(8, CmdConstant.TYPE_DIY).getCmd().length);
		assertEquals(14 + 24, new Cmd(15, CmdConstant.TYPE_GROUP_SETTING).getCmd().length);
	}

	@Test
	public void theFrameIndexCountsUpAndWrapsAfter255() {
		// Byte 2 is a counter shared by every Cmd, so its start depends on the frames built
		// earlier; 300 frames take it past 255 and back through 0.
		int first = bytes(new Cmd(15, 9))[2];
		for (int k = 1; k <= 300; k++) {
			assertEquals((first + k) % 256, bytes(new Cmd(15, 9))[2]);
		}
	}

	@Test
	public void zoneAndGroupDataArePackedLowBitFirst() {
		// Zone indexes set bits low byte first: 0, 2 and 7 make 0x85, and 8 and 11 make 0x09,
		// while 12 sets no bit. Empty input gives two zero bytes.
		assertArrayEquals(new int[] { 0x85, 0x09 }, UtilCmd.getZoneStatusData(new int[] { 0, 2, 7, 8, 11, 12 }));
		assertArrayEquals(new int[] { 0, 0 }, UtilCmd.getZoneStatusData(new int[0]));
		// Groups become bits as well: groups 0 and 2 give 1 + 4 = 5, and group 3 adds nothing.
		assertEquals(5, UtilCmd.getGroupSettingData(new int[] { 2, 0, 3 }));
		assertEquals(0, UtilCmd.getGroupSettingData(new int[0]));
	}

	@Test
	public void diyColoursFillFourUnitSlotsAndTheRestIsZero() throws IOException {
		Manager manager = Manager.getInstance(RuntimeEnvironment.getApplication());
		Cmd.setCurrentDevice(HERE);
		LightDIY diy = new LightDIY();
		diy.setCombination(3);
		diy.setType(4);
		diy.setSpeed(2);
		diy.setBright(200);
		diy.setWhiteBright(99);
		LightDIY.rgbwColor first = new LightDIY.rgbwColor();
		first.setR(10);
		first.setG(20);
		first.setB(30);
		first.setW(40);
		LightDIY.rgbwColor second = new LightDIY.rgbwColor();
		second.setR(50);
		second.setW(80);
		diy.setRgbwColors(List.of(first, second));
		// Manager sends the frame over TCP to HERE, and receive() reads it from the listening
		// socket.
		manager.setDiyRGBW(new int[] { 1 }, diy, HERE);
		int[] frame = receive();
		assertEquals(51, frame.length);
		assertArrayEquals(new int[] { 8, 3 }, Arrays.copyOfRange(frame, 3, 5));
		int[] data = new int[37];
		// The 37 data bytes are the combination, the type, the speed plus one (2 becomes 3), the
		// brightness and the white brightness, followed by four bytes R, G, B, W per colour; slots
		// past the two colours stay zero.
		System.arraycopy(new int[] { 3, 4, 3, 200, 99, 10, 20, 30, 40, 50, 0, 0, 80 }, 0, data, 0, 13);
		assertArrayEquals(data, Arrays.copyOfRange(frame, 11, 48));

		List<LightDIY.rgbColor> rgb = List.of(first, second);
		diy.setRgbColors(rgb);
		diy.setType(7);
		// The RGB frame uses the same slots but sends W and the white brightness as 0, and its
		// type byte reads 0 after setType(7).
		manager.setDiyRGB(new int[] { 1 }, diy, HERE);
		frame = receive();
		System.arraycopy(new int[] { 3, 0, 3, 200, 0, 10, 20, 30, 0, 50, 0, 0, 0 }, 0, data, 0, 13);
		assertArrayEquals(data, Arrays.copyOfRange(frame, 11, 48));
	}

	@Test
	public void stylesSendTheirTypeSpeedPlusOneAndWhiteOnlyForRgbw() throws IOException {
		Manager manager = Manager.getInstance(RuntimeEnvironment.getApplication());
		Cmd.setCurrentDevice(HERE);
		LightStyle style = new LightStyle();
		style.setCombination(11);
		style.setType(3);
		style.setSpeed(0);
		style.setBright(12);
		style.setWhiteBright(77);
		manager.setStyleRGBW(new int[] { 0, 5 }, style, HERE);
		int[] frame = receive();
		assertArrayEquals(new int[] { 8, 2 }, Arrays.copyOfRange(frame, 3, 5));
		// Zones 0 and 5 give the mask bytes 0x21 and 0; the data bytes are combination 11, type 3,
		// speed 0 + 1, brightness 12 and white 77.
		assertArrayEquals(new int[] { 0x21, 0, 5, 11, 3, 1, 12, 77 }, Arrays.copyOfRange(frame, 8, 16));
		manager.setStyleRGB(new int[] { 0 }, style, HERE);
		// The RGB style sends 0 where the RGBW style sent the white value 77.
		assertArrayEquals(new int[] { 11, 3, 1, 12, 0 }, Arrays.copyOfRange(receive(), 11, 16));
	}
}
