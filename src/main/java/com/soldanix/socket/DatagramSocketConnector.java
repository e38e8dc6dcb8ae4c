/*
 * Wraps a single UDP DatagramSocket, shared through a static instance, that sends text datagrams
 * and receives them on one background thread. instance() must be called first to bind the port.
 * startReceive() then starts the thread that loops in receive() and hands each decoded datagram,
 * with its sender's IP, to the listener. close() releases the socket and clears the shared
 * instance, so the next instance() call binds again.
 */
package com.soldanix.socket;

import android.os.SystemClock;

import com.soldanix.base.util.O;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;

/*
 * UDP发送消息和若干处理
 */
public class DatagramSocketConnector {

	private DatagramSocket socket;
	private static DatagramSocketConnector datagramSocketConnector;
	int port;
	private DatagramSocketConnector(int port) throws SocketException{
		if(socket ==null ||!socket.isConnected() ){
			socket = new DatagramSocket(port);
			this.port = port;
		}
	}
	/**
	 * Only the first call, or the first after close(), binds a socket; a later call with another
	 * port still gets the socket bound earlier.
	 */
	public static DatagramSocketConnector instance(int port) throws SocketException{
		if(datagramSocketConnector == null){
			datagramSocketConnector = new DatagramSocketConnector(port);
		
		}
		O.o("socket端口为:"+port);
		return datagramSocketConnector;
	}
	
	public void startReceive(){
		// A Thread can be started only once, so while it is running, repeated calls do nothing
		// instead of throwing IllegalThreadStateException.
		if(!receiveThread.isAlive()){
			receiveThread.start();
		}
		
	}
	public	 void send(final byte[] bt,final SocketAddress add){
		O.o(socket.isConnected()+"向"+((InetSocketAddress)add).getAddress()+"_"+((InetSocketAddress)add).getPort()+"发出："+new String(bt));
				 // Send failures are only printed and never thrown, so callers get no signal that
				 // a datagram was not sent.
				 try
				  {
				    DatagramPacket pack=new DatagramPacket(bt, bt.length,add);
				    socket.send(pack);
				   
				  }
				  catch(SocketException e)
				  {
				    e.printStackTrace();
				  }
				  catch(IOException e)
				  {
				    e.printStackTrace();
				  }
	}
	public void send(final byte[] bt,final String address,final int port){
		// The InetSocketAddress constructor tries to resolve a host name here, before anything is
		// sent.
		final SocketAddress socketAddress = new  InetSocketAddress(address, port);
		try{ 
			send(bt, socketAddress);
          }
          catch(Exception e)  {e.printStackTrace();}
	}
	
	public void close() {
		datagramSocketConnector = null;
		// Closing the socket also makes a blocked receive() throw, which ends the receive loop
		// through its outer catch.
		socket.close();
		socket = null;
	}
	
	
	
	private  Thread receiveThread = new Thread() 
	{
		public void run() 
		{ 
		  receive();
		};
	};
	private void receive()
	{
		// A datagram longer than this buffer is cut to its size, and the text is decoded with the
		// platform default charset.
		byte[] bs=new byte[1048];
		DatagramPacket recpack=new DatagramPacket(bs, bs.length);
		try{
		while(true){
			// The one-second pause before every receive means packets are taken off the socket at
			// most about once per second.
			SystemClock.sleep(1000);
			socket.receive(recpack);
			String receiveResult = new String(recpack.getData(), 0, recpack.getLength());
			O.o("DatagramPacketreceive" + recpack.getAddress() + " 收到：" + receiveResult);
			// The listener is read on every packet, so it can be set after receiving has started. What
			// it throws ends only this packet's handling, not the receiving.
			if(receiveListener!=null)
				try { receiveListener.afterReceive(recpack.getAddress().getHostAddress(),receiveResult); }
				catch(Exception e1) { e1.printStackTrace(); }
		}
		}
		catch(Exception e2) { e2.printStackTrace();}
		
	}
	private ReceiveListener receiveListener;
	public void setReceiveListener(ReceiveListener receiveListener){
		this.receiveListener = receiveListener;
		
	}
	public static interface ReceiveListener{
		public void afterReceive(String ip,String msg) throws InterruptedException;
	}
}
