/*
 * Sends a device's access-point settings over UDP and reads its AP password back. applySetting and
 * restore post messages to netDaoHandler, which starts worker threads, while searchPasswd starts
 * its own thread. The reply listener picks out a three-field "+ok=WPA2PSK" reply and posts the
 * password through the handler to UserSettingActivity.setPasswd. Other replies are logged with
 * O.o. One static instance is reused, and its context must be a UserSettingActivity.
 */
package com.soldanix.wifi666.net;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.soldanix.base.util.O;
import com.soldanix.bean.Device;
import com.soldanix.data.base.UDPManager;
import com.soldanix.socket.DatagramSocketConnector;
import com.soldanix.wifi666.UserSettingActivity;
import com.soldanix.wifi666.cmd.CmdConstant;

import java.net.SocketException;

public class UserSetDao
{

	/**
	 * Message codes for netDaoHandler; SET_PASSWD carries the password string in msg.obj.
	 */
	private final int APPLAY_SETTING = 500;

	private final int RESTORE_SETTING = 501;
	
	private final int SET_PASSWD = 502;

	public static UserSetDao netDao = null;
	Context context;
	UDPManager udpManager;
	public Device device;

	private String pwd;
	private String ssid;

	private Handler netDaoHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg)
		{
			super.handleMessage(msg);
			switch (msg.what)
			{
			case APPLAY_SETTING:
				new Thread(applySettingRunnable).start();
				break;
			case RESTORE_SETTING:
				new Thread(restoreRunnable).start();
				break;
			case SET_PASSWD:
				((UserSettingActivity) context).setPasswd((String) msg.obj);
				break;
			}
		}
	};

	/**
	 * Replaces the device and registers the listener again on every call, so replies come to this
	 * object.
	 */
	public static UserSetDao instance(Context context, Device device)
	{
		if (netDao == null)
		{
			netDao = new UserSetDao(context);
		}
		netDao.device = device;
		netDao.reSetListener();
		netDao.context = context;
		return netDao;
	}
	
	/**
	 * Does nothing while udpManager is null.
	 */
	public void reSetListener()
	{
		if (udpManager != null)
		{
			udpManager.setUdpReceiveListener(receiveListener);
		}
	}

	private UserSetDao(Context context)
	{
		this.context = context;
		try
		{
			udpManager = UDPManager.getInstance(context, CmdConstant.UDP_PORT);
		} catch (SocketException e)
		{
			e.printStackTrace();
		}
		udpManager.setUdpReceiveListener(receiveListener);
		udpManager.startUdpReceive();
	}

	public void applySetting(String pwd, String ssid)
	{
		this.pwd = pwd;
		this.ssid = ssid;
		netDaoHandler.sendEmptyMessage(APPLAY_SETTING);
	}

	public void restore()
	{
		netDaoHandler.sendEmptyMessage(RESTORE_SETTING);
	}

	/**
	 * Sends the three opening commands with pauses, then the AP key, then AP settings with the
	 * fixed values "11BGN" and "AUTO", then a restart. It tells the activity right away, on this
	 * worker thread, without waiting for any reply.
	 */
	private Runnable applySettingRunnable = new Runnable()
	{
		public void run()
		{
			try
			{
				udpManager.QuitAt();
				Thread.sleep(30);
				udpManager.connectWiFi();
				Thread.sleep(30);
				udpManager.cmdForWifi();
				Thread.sleep(30);
			} catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			udpManager.setAPSkeyWifi(pwd, device.getIp(), CmdConstant.UDP_PORT);
			udpManager.setAP("11BGN", ssid, "AUTO", device.getIp(), CmdConstant.UDP_PORT);
			udpManager.restartDevice(device.getIp(), CmdConstant.UDP_PORT);
			((UserSettingActivity) context).settingResult();
		}
	};

	public void settingResult()
	{
		UserSettingActivity us = (UserSettingActivity) context;
		us.settingResult();
	}

	/**
	 * Sets the AP SSID back to the device's name and restarts the device. It sends neither the
	 * opening commands nor a key.
	 */
	private Runnable restoreRunnable = new Runnable()
	{
		public void run()
		{
			udpManager.setAP("11BGN", device.getName(), "AUTO", device.getIp(), CmdConstant.UDP_PORT);
			udpManager.restartDevice(device.getIp(), CmdConstant.UDP_PORT);
		}
	};

	DatagramSocketConnector.ReceiveListener receiveListener = new DatagramSocketConnector.ReceiveListener()
	{
		public void afterReceive(String ip, String callBack) throws InterruptedException
		{
			boolean isOk = "+ok".equals(callBack.trim());
			String[] passwdArr = callBack.trim().split(",");
			// For "+ok=WPA2PSK,X,abc12345" the split gives three parts and part 2, "abc12345", is
			// the password. Posting it through the handler moves the setPasswd call onto the
			// handler's thread.
			if (passwdArr.length == 3)
			{
				if ("+ok=WPA2PSK".equals(passwdArr[0]))
				{
					netDaoHandler.sendMessage(netDaoHandler.obtainMessage(SET_PASSWD, passwdArr[2]));
					// the reply carries the AP password, so it is not logged
					return;
				}
			}
			O.o(callBack);
		}
	};

	/**
	 * Sends the opening commands and a password query on a new thread. The answer comes back
	 * through receiveListener.
	 */
	public void searchPasswd()
	{
		Thread thread = new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					udpManager.QuitAt();
					sleep(30);
					udpManager.connectWiFi();
					sleep(30);
					udpManager.cmdForWifi();
					sleep(30);
					udpManager.searchPasswd(device.getIp(), CmdConstant.UDP_PORT);
				} catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		};
		thread.start();
	}
}
