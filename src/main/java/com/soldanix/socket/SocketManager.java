package com.soldanix.socket;

import com.soldanix.base.util.O;
import com.soldanix.wifi666.cmd.CmdConstant;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * TCP connections to the controllers (port 8899), one per ip. Frames are written on a worker
 * thread in the order they are sent; a reader thread per connection cuts the stream into frames
 * and hands each to the listener added for its type byte.
 */
public class SocketManager {
	private static final int CONNECT_TIMEOUT = 3000;

	private static SocketManager socketManager;

	private final Map<String, Socket> sockets = new ConcurrentHashMap<String, Socket>();
	private final Map<Integer, OnCmdReturnListener> cmdListeners = new ConcurrentHashMap<Integer, OnCmdReturnListener>();
	private final ExecutorService sender = Executors.newSingleThreadExecutor();
	private SocketManagerDisconnectListener disconnectListener;

	public static synchronized SocketManager instance() {
		if (socketManager == null) {
			socketManager = new SocketManager();
		}
		return socketManager;
	}

	/**
	 * Opens a connection to ip unless one stands; blocks, so call it off the main thread.
	 * 
	 * @return whether a connection to ip stands
	 */
	public synchronized boolean connect(String ip, int port) {
		if (sockets.containsKey(ip)) {
			return true;
		}
		try {
			Socket socket = new Socket();
			socket.connect(new InetSocketAddress(ip, port), CONNECT_TIMEOUT);
			sockets.put(ip, socket);
			new Thread(new Reader(ip, socket)).start();
			return true;
		} catch (IOException e) {
			O.o("connect " + ip + " failed: " + e);
			return false;
		}
	}

	/**
	 * Queues the frame for the controller at ip, connecting first when no connection stands.
	 */
	public void send(final byte[] cmd, final String ip) {
		sender.execute(new Runnable() {
			@Override
			public void run() {
				if (!connect(ip, CmdConstant.TCP_PORT)) {
					return;
				}
				Socket socket = sockets.get(ip);
				try {
					socket.getOutputStream().write(cmd);
					socket.getOutputStream().flush();
				} catch (IOException e) {
					O.o("send to " + ip + " failed: " + e);
					lost(ip, socket);
				}
			}
		});
	}

	public void addCmdListener(int type, OnCmdReturnListener listener) {
		cmdListeners.put(type, listener);
	}

	public void setSocketManagerDisconnectListener(SocketManagerDisconnectListener listener) {
		disconnectListener = listener;
	}

	private void lost(String ip, Socket socket) {
		if (sockets.remove(ip, socket)) {
			try {
				socket.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (disconnectListener != null) {
				disconnectListener.disconnect(ip);
			}
		}
	}

	private class Reader implements Runnable {
		private final String ip;
		private final Socket socket;

		Reader(String ip, Socket socket) {
			this.ip = ip;
			this.socket = socket;
		}

		@Override
		public void run() {
			try {
				InputStream in = socket.getInputStream();
				byte[] head = new byte[11];
				while (true) {
					// Frame: 0x55 0xAA, index, device, type, address [5..7], zones [8..9], data
					// length [10], data, then 0x00 0x00 0xEA.
					if (read(in) != 0x55 || read(in) != 0xAA) {
						continue;
					}
					head[0] = (byte) 0x55;
					head[1] = (byte) 0xAA;
					readFully(in, head, 2, 9);
					byte[] frame = Arrays.copyOf(head, 14 + (head[10] & 0xFF));
					readFully(in, frame, 11, frame.length - 11);
					OnCmdReturnListener listener = cmdListeners.get(frame[4] & 0xFF);
					try {
						if (listener != null) {
							listener.onCmdReturn(frame, ip);
						}
					} catch (RuntimeException e) {
						// a listener's fault loses that frame, not the connection
						e.printStackTrace();
					}
				}
			} catch (IOException e) {
				lost(ip, socket);
			}
		}

		private int read(InputStream in) throws IOException {
			int b = in.read();
			if (b < 0) {
				throw new IOException("closed by " + ip);
			}
			return b;
		}

		private void readFully(InputStream in, byte[] buffer, int offset, int length) throws IOException {
			while (length > 0) {
				int n = in.read(buffer, offset, length);
				if (n < 0) {
					throw new IOException("closed by " + ip);
				}
				offset += n;
				length -= n;
			}
		}
	}

	public interface SocketManagerDisconnectListener {
		void disconnect(String host);
	}
}
