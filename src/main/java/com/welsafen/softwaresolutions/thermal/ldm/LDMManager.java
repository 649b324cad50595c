/*
 * Owns the Bluetooth link to a laser distance meter and turns the meter's replies into
 * measurements for one listener. A connect call resolves the device, and start launches a
 * MeterSessionThread that opens the socket and sends CONNECTING, CONNECTED, RECEIVED or FAILED
 * messages to a MeterSessionHandler. The handler calls updateStatus, or delivers converted
 * readings through MeasurementForwarder. Each status change is posted on the Otto bus and passed
 * to statusChangeListener. The sessionThread and device fields are shared with the receiver and
 * listener helpers, which clear or test them; start creates a thread only while sessionThread is
 * null.
 */
package com.welsafen.softwaresolutions.thermal.ldm;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.provider.Settings;

import androidx.appcompat.app.AppCompatActivity;

import com.welsafen.softwaresolutions.thermal.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.thermal.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.thermal.utils.BusProvider;
import com.squareup.otto.Produce;

import java.util.Set;

import javax.inject.Inject;

public class LDMManager
{
	public static final int REQUEST_ENABLE_BT = 100;
	/**
	 * A paired device counts as a meter when its whole name is a substring of this string, so
	 * names such as "LM-400" or "iLDM-150" match.
	 */
	public static final String BT_LDM = "LM-400 WELSAFEN LM-400 iLDM-150";
	public static final byte SINGLE_MEASURE_COMMAND = MeterCommands.SINGLE_MEASURE_COMMAND;
	private Status status = Status.Idle;
	private BluetoothAdapter mBluetoothAdapter;
	private MeterSessionHandler sessionHandler;
	MeterSessionThread sessionThread;
	BluetoothDevice device;
	private Context context;
	private MeterSessionHandler.MeasurementListener measurementListener = new MeasurementForwarder(this);
	private MeterSessionThread.ThreadListener threadListener = new ThreadDismissListener(this);
	private BroadcastReceiver statusReceiver = new BluetoothStateReceiver(this);
	/**
	 * updateStatus sets this to true on Connected and false on Disconnected; other statuses leave
	 * it unchanged.
	 */
	public boolean isConnected;
	LDMStatusChangeListener statusChangeListener;
	@Inject
	MeasurementUnitsManager unitsManager;

	public LDMManager(Context context, LDMStatusChangeListener listener)
	{
		// Injection has to run before convertLDMValueToCurrentUnit, which calls unitsManager.
		WelsafenSketchApplication.component().inject(this);
		this.context = context;
		this.statusChangeListener = listener;
		// The handler binds to the calling thread's looper, so every status change and measurement
		// callback from the session runs on that thread.
		sessionHandler = new MeterSessionHandler(this, measurementListener);
		mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	/**
	 * While this object is registered on the bus, Otto calls this producer to give the current
	 * status to each new Status subscriber.
	 */
	@Produce
	public Status getStatus()
	{
		return status;
	}

	public void updateStatus(Status status)
	{
		this.status = status;

		// Interrupting the thread makes its loop close the socket, post FAILED and clear
		// sessionThread, so a Disconnected update is followed by a ConnectionFailed update.
		if (this.status == Status.Disconnected)
		{
			if (sessionThread != null)
			{
				synchronized (sessionThread)
				{
					sessionThread.interrupt();
					sessionThread = null;
				}
			}
			isConnected = false;
		}
		else if (this.status == Status.Connected)
		{
			context.registerReceiver(statusReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED));
			context.registerReceiver(statusReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED));
			isConnected = true;
		}

		// The post and the listener call happen for every status, including Connecting and
		// ConnectionFailed, which need no other work here.
		BusProvider.getInstance().post(this.status);
		statusChangeListener.onStatusChanged(status);
	}

	public boolean isBluetoothEnabled()
	{
		return mBluetoothAdapter.isEnabled();
	}

	public boolean isLDMPaired()
	{
		try
		{
			Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
			for (BluetoothDevice d : pairedDevices)
			{
				if (d.getName() != null && BT_LDM.contains(d.getName()))
				{
					// Connects to the first matching bonded device and returns true without
					// checking the rest; any exception while reading bonded devices is logged and
					// the result is false.
					connect(d.getAddress());
					return true;
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}

		return false;
	}

	public void goToBTSettings()
	{
		Intent enableBluetooth = new Intent(Settings.ACTION_BLUETOOTH_SETTINGS);
		((AppCompatActivity) context).startActivityForResult(enableBluetooth, REQUEST_ENABLE_BT);
	}

	public void compareAndConnect(String macAddress)
	{
		Set<BluetoothDevice> pairedDevices = mBluetoothAdapter.getBondedDevices();
		for (BluetoothDevice d : pairedDevices)
		{
			// Only the first paired device with a meter name is compared; if its address differs
			// from macAddress the loop still stops, so nothing connects.
			if (d.getName() != null && BT_LDM.contains(d.getName()))
			{
				if (d.getAddress().equals(macAddress))
				{
					connect(d.getAddress());
				}
				break;
			}
		}
	}

	public void connect(String strAddress)
	{
		// A malformed address makes getRemoteDevice throw before device or the thread change.
		device = mBluetoothAdapter.getRemoteDevice(strAddress);
		start();
	}

	public void start()
	{
		// The null check on sessionThread stops a second session from starting while one is
		// running or connecting; ThreadDismissListener clears it when the thread ends.
		if (device != null && sessionThread == null)
		{
			sessionThread = new MeterSessionThread(device, sessionHandler, threadListener);
			// Discovery is cancelled before the new thread attempts its socket connect.
			mBluetoothAdapter.cancelDiscovery();
			sessionThread.start();
			context.registerReceiver(statusReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED));
			context.registerReceiver(statusReceiver, new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED));
		}
	}

	public void stop()
	{
		if (sessionThread != null)
		{
			synchronized (sessionThread)
			{
				sessionThread.interrupt();
				sessionThread = null;
			}
		}
		try
		{
			// unregisterReceiver throws when the receiver is not registered, so the exception is
			// only logged.
			context.unregisterReceiver(statusReceiver);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	public void reset()
	{
		// Unlike updateStatus, this neither posts to the bus nor notifies the listener, and it
		// leaves isConnected and the session thread as they are.
		this.status = Status.Idle;
	}

	public void sendMeasurementCommand()
	{
		// Nothing is sent without a session thread; otherwise the single-measure command goes out
		// twice, and the 50 ms sleep between them blocks the calling thread.
		if (sessionThread != null)
		{
			sessionThread.sendCommand(SINGLE_MEASURE_COMMAND);
			try
			{
				Thread.sleep(50);
			}
			catch (InterruptedException e)
			{
				e.printStackTrace();
			}
			sessionThread.sendCommand(SINGLE_MEASURE_COMMAND);
		}
	}

	/**
	 * Returns -1 when the text splits into neither two nor three space-separated parts, or when a
	 * two-part unit is not ft, in or m. Malformed numbers throw NumberFormatException to the
	 * caller.
	 */
	public float convertLDMValueToCurrentUnit(String value, MeasurementUnitsManager.Unit toUnit)
	{
		//two parts: a value and its unit (m, ft or in)
		//three parts: whole inches or feet'inches followed by a fraction of an inch
		float realValue = -1f;

		String[] parts = value.split(" ");
		if (parts.length == 2)
		{
			String unit = parts[1];
			// A decimal comma is accepted only in this two-part form, so "1,25 m" becomes 1.25
			// metres.
			float measuredValue = Float.valueOf(parts[0].replace(",", "."));
			switch (unit)
			{
				case "ft":
					realValue = unitsManager.convertValue(measuredValue, MeasurementUnitsManager.Unit.feet, toUnit);
					break;
				case "in":
					realValue = unitsManager.convertValue(measuredValue, MeasurementUnitsManager.Unit.inches, toUnit);
					break;
				case "m":
					realValue = unitsManager.convertValue(measuredValue, MeasurementUnitsManager.Unit.meters, toUnit);
					break;
			}
		}

		if (parts.length == 3)
		{
			String whole = parts[0];
			String remainder = parts[1];

			float totalInches = 0;

			if (!whole.contains("'"))
			{
				// Plain inches plus a fraction, for example whole "5" and remainder "3/8" gives 5
				// + 0.375 = 5.375 inches.
				totalInches += Float.valueOf(whole);
				// A remainder without "/" leaves rem with one element and rem[1] throws.
				String[] rem = remainder.split("/");
				totalInches += Float.valueOf(rem[0]) / Float.valueOf(rem[1]);
				realValue = unitsManager.convertValue(totalInches, MeasurementUnitsManager.Unit.inches, toUnit);
			}
			else
			{
				// Feet and inches, for example whole "4'7\"" and remainder "1/2" gives 4 * 12 + 7
				// + 0.5 = 55.5 inches; the third part is never read.
				String[] feetAndInches = whole.replace("\"", "").split("'");
				totalInches += Float.valueOf(feetAndInches[0]) * 12;
				totalInches += Float.valueOf(feetAndInches[1]);
				String[] rem = remainder.split("/");
				totalInches += Float.valueOf(rem[0]) / Float.valueOf(rem[1]);
				realValue = unitsManager.convertValue(totalInches, MeasurementUnitsManager.Unit.inches, toUnit);
			}
		}
		return realValue;
	}

	public interface LDMStatusChangeListener
	{
		void onStatusChanged(Status status);

		void onMeasurement(float measurement, MeasurementType measurementType);
	}

	public Status getCurrentStatus()
	{
		return status;
	}

	public enum Status
	{
		Idle,
		Connected,
		Disconnected,
		Connecting,
		ConnectionFailed,
	}

	public enum MeasurementType
	{
		LDM,
		Manually
	}

	public void destroy()
	{
		try
		{
			// Only the bus registration is removed here; the session thread and the broadcast
			// receiver are left as they are.
			BusProvider.getInstance().unregister(this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
