package com.welsafen.softwaresolutions.thermal.ldm;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Connects an RFCOMM socket to the meter and forwards each 25-byte packet it reads to the handler
 * as a RECEIVED message.
 */
class MeterSessionThread extends Thread
{
	/**
	 * Standard Serial Port Profile UUID.
	 */
	private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");

	private final BluetoothDevice device;
	private final Handler handler;
	private BluetoothSocket socket;
	private InputStream inputStream;
	private OutputStream outputStream;
	private ThreadListener listener;

	public MeterSessionThread(BluetoothDevice device, Handler handler, ThreadListener listener)
	{
		this.device = device;
		BluetoothSocket tmp = null;
		try
		{
			tmp = device.createInsecureRfcommSocketToServiceRecord(SPP_UUID);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		socket = tmp;
		this.handler = handler;
		this.listener = listener;
	}

	/**
	 * outputStream is assigned only after run() has connected, while callers of this method run on
	 * other threads.
	 */
	public void sendCommand(byte commandCode)
	{
		byte[] packetToSend = MeterCommands.getCommandPacket(commandCode);
		if (packetToSend != null)
		{
			try
			{
				outputStream.write(packetToSend);
			}
			catch (IOException e)
			{
				e.printStackTrace();
			}
		}
	}

	@Override
	public void run()
	{
		try
		{
			handler.obtainMessage(LDMMessage.CONNECTING).sendToTarget();
			socket.connect();
			inputStream = socket.getInputStream();
			outputStream = socket.getOutputStream();
			handler.obtainMessage(LDMMessage.CONNECTED).sendToTarget();
		}
		catch (Exception connectException)
		{
			try
			{
				socket.close();
			}
			catch (Exception e)
			{
				e.printStackTrace();
				// not much we can really do here except write to any log file we have available
			}
			handler.obtainMessage(LDMMessage.FAILED).sendToTarget();
			// Clearing the manager's reference lets a later start() create a new thread.
			listener.dismissThread();
			return;
		}

		byte[] rawDataFromMeter = new byte[25];
		int numBytes = 0;
		while (true)
		{
			try
			{
				// sleep(0) throws if the thread is already interrupted. interrupted() then catches
				// the flag and clears it.
				Thread.sleep(0);

				if (Thread.interrupted())
				{
					throw new InterruptedException();
				}

				if (inputStream.available() > 0)
				{
					// Blocks until a full 25-byte packet is in the buffer, even if fewer bytes
					// were available.
					while (numBytes < 25)
					{
						numBytes += inputStream.read(rawDataFromMeter, numBytes, 25 - numBytes);
					}

					// The handler gets a copy because the buffer is zeroed and reused straight
					// after.
					handler.obtainMessage(LDMMessage.RECEIVED, numBytes, -1, rawDataFromMeter.clone()).sendToTarget();
					numBytes = 0;

					int idx = 0;
					while (idx < rawDataFromMeter.length)
					{
						rawDataFromMeter[idx] = (byte) 0x00;
						++idx;
					}
				}
			}
			catch (InterruptedException interruptedException)
			{
				try
				{
					socket.close();
				}
				catch (IOException e)
				{
					e.printStackTrace();
					// not much we can really do here except write to any log file we have available
				}
				break;
			}
			catch (Exception e)
			{
				// Other errors close the socket and end the loop; FAILED is reported below.
				try
				{
					socket.close();
				}
				catch (IOException closeException)
				{
					closeException.printStackTrace();
				}
				break;
			}
		}
		// Reached after an interrupt or a stream error. It reports FAILED and frees the manager's slot.
		handler.obtainMessage(LDMMessage.FAILED).sendToTarget();
		listener.dismissThread();
	}

	public interface ThreadListener
	{
		void dismissThread();
	}
}
