/*
 * Sets up a device's Wi-Fi over UDP: it lists nearby networks, sends a chosen network's settings,
 * or switches the device back to access-point mode. Each public call stores its inputs and posts a
 * message to netDaoHandler. The handler starts a worker thread that sends a fixed run of UDP
 * commands with 30 ms pauses. Replies reach receiveListener, which turns a scan reply into rows of
 * the shared wifiCells list. A bare "+ok" is reported only while flag marks a pending command. One
 * static instance is reused, and its context must be a NetworkActivity.
 */
package com.soldanix.wifi666.net;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Message;

import com.soldanix.base.util.O;
import com.soldanix.bean.Device;
import com.soldanix.bean.WifiCell;
import com.soldanix.data.base.UDPManager;
import com.soldanix.socket.DatagramSocketConnector;
import com.soldanix.wifi666.NetworkActivity;
import com.soldanix.wifi666.cmd.CmdConstant;

import java.net.SocketException;
import java.util.List;

public class NetworkDao
{
	private final int REFRESH_WIF_OUT_TIME = 1000;

	/**
	 * Message codes for netDaoHandler; each one starts the matching Runnable on a new thread.
	 */
	private final int H_SEARCHWIFI_RECEIVE = 101;
	private final int H_REBOOT_RECEIVE = 111;
	private final int H_NOPASSWORD = 102;
	private final int H_HAVEPASSWORD = 103;

	public static NetworkDao netDao = null;
	Context context;

	UDPManager udpManager;
	private List<WifiCell> wifiCells;
	private Device device;

	private int wifiPosition;

	private String key;

	/**
	 * The listener is registered again before every command, so this object gets the replies even
	 * if the manager's listener was replaced since the last call.
	 */
	private Handler netDaoHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			udpManager.setUdpReceiveListener(receiveListener);
			switch (msg.what)
			{
			case H_SEARCHWIFI_RECEIVE:
				new Thread(searchWifiRunnable).start();
				break;
			case H_REBOOT_RECEIVE:
				new Thread(rebootRunnable).start();
				break;
			case H_NOPASSWORD:
				new Thread(sendNoPasswordRunnable).start();
				break;
			case H_HAVEPASSWORD:
				new Thread(sendHavePasswordRunnable).start();
				break;
			}
		}
	};

	/**
	 * Returns the one shared object and overwrites its context, cell list and device on each call.
	 * The list passed in is the one the listener clears and refills.
	 */
	public static NetworkDao instance(Context context, List<WifiCell> wifiCells, Device device)
	{
		if (netDao == null)
		{
			netDao = new NetworkDao();
		}
		netDao.context = context;
		netDao.wifiCells = wifiCells;
		netDao.device = device;
		return netDao;
	}

	private NetworkDao()
	{
		try
		{
			udpManager = UDPManager.getInstance(context, CmdConstant.UDP_PORT);
		} catch (SocketException e)
		{
			e.printStackTrace();
		}
		udpManager.startUdpReceive();
		udpManager.setUdpReceiveListener(receiveListener);
	}

	public void searchWifiTab()
	{
		netDaoHandler.sendEmptyMessage(H_SEARCHWIFI_RECEIVE);
	}

	public void reboot()
	{
		netDaoHandler.sendEmptyMessage(H_REBOOT_RECEIVE);
	}

	/**
	 * The position indexes wifiCells. It and the key are stored before the message is posted
	 * because the worker thread reads them later.
	 */
	public void sendHavePassword(int position, String key)
	{
		wifiPosition = position;
		this.key = key;
		netDaoHandler.sendEmptyMessage(H_HAVEPASSWORD);
	}

	public void sendNoPassword(int position)
	{
		wifiPosition = position;
		netDaoHandler.sendEmptyMessage(H_NOPASSWORD);
	}

	/**
	 * Reads the SSID, security and security type of the chosen cell. It sends the same three
	 * opening commands as a scan, then the SSID, the key, the FAPSTA and STA mode settings and a
	 * restart.
	 */
	private Runnable sendHavePasswordRunnable = new Runnable()
	{
		public void run()
		{
			String ssid = wifiCells.get(wifiPosition).getSsid();
			String auth = wifiCells.get(wifiPosition).getSecurity();
			String encry = wifiCells.get(wifiPosition).getSecurityType();
			try
			{
				udpManager.QuitAt();
				Thread.sleep(30L);
				udpManager.connectWiFi();
				Thread.sleep(30L);
				udpManager.cmdForWifi();
				Thread.sleep(30L);
				udpManager.setSsidWifi(ssid, device.getIp(), CmdConstant.UDP_PORT);
				Thread.sleep(30L);
				udpManager.setSkeyWifi(auth, encry, key, device.getIp(), CmdConstant.UDP_PORT);
				Thread.sleep(30L);
				udpManager.setFAPSTA(device.getIp(), CmdConstant.UDP_PORT);
				Thread.sleep(30L);
				udpManager.setModeSTA(device.getIp(), CmdConstant.UDP_PORT);
				Thread.sleep(30L);
				udpManager.restartDevice(device.getIp(), CmdConstant.UDP_PORT);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			// Marks the secured-network command as pending, so the listener's next bare "+ok" is
			// reported through rebootResult.
			flag = 3;
		}
	};
	/**
	 * Sends the network settings without the three opening commands. The key command passes "OPEN"
	 * and "NONE" and no key.
	 */
	private Runnable sendNoPasswordRunnable = new Runnable()
	{
		public void run()
		{
			String ssid = wifiCells.get(wifiPosition).getSsid();
			try
			{
				udpManager.setSsidWifi(ssid, device.getIp(), CmdConstant.UDP_PORT);
				Thread.sleep(30L);
				udpManager.setSkeyWifi("OPEN", "NONE", device.getIp(), CmdConstant.UDP_PORT);
				Thread.sleep(30L);
				udpManager.setFAPSTA(device.getIp(), CmdConstant.UDP_PORT);
				Thread.sleep(30L);
				udpManager.setModeSTA(device.getIp(), CmdConstant.UDP_PORT);
				udpManager.restartDevice(device.getIp(), CmdConstant.UDP_PORT);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			flag = 2;
		}
	};

	/**
	 * Sets no flag; the reply to searchTabWifi is recognised by its "+ok=\n\r" marker instead.
	 */
	private Runnable searchWifiRunnable = new Runnable()
	{
		public void run()
		{
			try
			{
				udpManager.QuitAt();
				Thread.sleep(30L);
				udpManager.connectWiFi();
				Thread.sleep(30L);
				udpManager.cmdForWifi();
				Thread.sleep(30L);
				udpManager.searchTabWifi();
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
		}
	};

	// Pending command: 1 = reboot to AP mode, 2 = open network sent, 3 = secured network sent
	int flag = 0;

	/**
	 * Puts the device in AP mode and restarts it, then sets flag to 1.
	 */
	private Runnable rebootRunnable = new Runnable()
	{
		public void run()
		{
			try
			{
				udpManager.QuitAt();
				Thread.sleep(30L);
				udpManager.connectWiFi();
				Thread.sleep(30L);
				udpManager.cmdForWifi();
				Thread.sleep(30L);
				udpManager.setModeAP(device.getIp(), CmdConstant.UDP_PORT);
				Thread.sleep(30L);
				udpManager.restartDevice(device.getIp(), CmdConstant.UDP_PORT);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			flag = 1;
		}
	};

	/**
	 * Waits one second, then handles the reply. Any exception is caught and printed, so a bad
	 * reply never reaches the caller.
	 */
	DatagramSocketConnector.ReceiveListener receiveListener = new DatagramSocketConnector.ReceiveListener()
	{
		@Override
		public void afterReceive(String ip, String callBack) throws InterruptedException
		{
			try
			{
				O.o("****************************");
				Thread.sleep(1000L);
				if (callBack.contains("+ok=\n\r"))
				{
					// The list is cleared as soon as the marker appears anywhere in the reply,
					// even if the reply does not start with it.
					wifiCells.clear();
					// Drops the last four characters. For "+ok=\n\rA\n\rr1\n\rr2\n\r\n\r" this
					// leaves "+ok=\n\rA\n\rr1\n\rr2". That splits into ["+ok=","A","r1","r2"], and
					// only rows 2 and 3 are read.
					String dataStr = callBack.substring(0, callBack.length() - 4);
					// The reply contains the six-character marker, so it has at least six
					// characters and this substring cannot fail.
					String str = callBack.substring(0, 6);
					String wserviceName = Context.WIFI_SERVICE;
					WifiManager wm = (WifiManager) context.getSystemService(wserviceName);
					WifiInfo wifiInfo = wm.getConnectionInfo();
					if ("+ok=\n\r".equals(str))
					{
						String[] wifiDatas = dataStr.split("\n\r");
						for (int i = 2; i < wifiDatas.length; i++)
						{
							String[] wifiSrcs = wifiDatas[i].split(",");
							WifiCell wifiCell = new WifiCell();
							// Only rows with exactly nine comma-separated fields are kept. An SSID
							// that contains a comma gives more fields, so its row is dropped.
							if (wifiSrcs.length == 9)
							{
								wifiCell.setCh(wifiSrcs[0]);
								wifiCell.setSsid(wifiSrcs[1]);
								wifiCell.setBssid(wifiSrcs[2]);
								wifiCell.setSecurity(wifiSrcs[3]);
								wifiCell.setMode(wifiSrcs[4]);
								wifiCell.setExtch(wifiSrcs[5]);
								wifiCell.setNt(wifiSrcs[6]);
								wifiCell.setWps(wifiSrcs[7]);
								wifiCell.setDpid(wifiSrcs[8]);
								// The platform gives the phone's SSID in double quotes.
								if (wifiInfo.getSSID().equals("\"" + wifiCell.getSsid() + "\""))
								{
									wifiCell.setCurrentNet(true);
								}
								wifiCells.add(wifiCell);
							}
						}
					}
					// Called even when no row was kept, so the activity may see an empty list.
					wifiTabResult();
				} else if ("+ok".equals(callBack.trim()) && flag == 1)
				{
					// Flags 1, 2 and 3 all lead to rebootResult, which clears the flag. Only the
					// first bare "+ok" after a command is reported, and with flag 0 it is ignored.
					rebootResult();
				} else if ("+ok".equals(callBack.trim()) && flag == 2)
				{
					rebootResult();
				} else if ("+ok".equals(callBack.trim()) && flag == 3)
				{
					rebootResult();
				}
			} catch (Exception e)
			{
				e.printStackTrace();
			}
		}
	};

	public void wifiTabResult()
	{
		NetworkActivity na = (NetworkActivity) context;
		na.wifiDataResult();
	}

	/**
	 * Clears the pending flag before notifying the activity, so later "+ok" replies are ignored.
	 */
	public void rebootResult()
	{
		flag = 0;
		NetworkActivity na = (NetworkActivity) context;
		na.rebootResult();
	}

}
