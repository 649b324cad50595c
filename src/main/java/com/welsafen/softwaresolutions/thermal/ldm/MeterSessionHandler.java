/*
 * Handles session thread messages on the looper it was created on. It turns the connection codes
 * into manager status updates and decodes data packets. For type-1 packets it converts the first
 * data line to the unit stored in SharedPrefsManager and passes the result to the listener.
 */
package com.welsafen.softwaresolutions.thermal.ldm;

import android.os.Handler;
import android.os.Message;

import com.welsafen.softwaresolutions.thermal.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.thermal.managers.SharedPrefsManager;

import javax.inject.Inject;

public class MeterSessionHandler extends Handler
{
	/**
	 * Trace for type-1 packets: "---" sets this and nothing is reported; the next reading is
	 * converted, reported and clears it; a reading with no "---" before it is dropped. Other types
	 * and any exception also clear it.
	 */
	private boolean dashPending = false;

	private LDMManager manager;
	private MeasurementListener measurementListener;

	public MeterSessionHandler(LDMManager mgr, MeasurementListener l)
	{
		WelsafenSketchApplication.component().inject(this);
		this.manager = mgr;
		this.measurementListener = l;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
			case LDMMessage.CONNECTING:
				manager.updateStatus(LDMManager.Status.Connecting);
				break;
			case LDMMessage.CONNECTED:
				manager.updateStatus(LDMManager.Status.Connected);
				break;

			case LDMMessage.RECEIVED:
				MeterData dataFromMeter = MeterCommands.parseResponsePacket(((byte[]) msg.obj));
				if (dataFromMeter != null)
				{
					try
					{
						if (dataFromMeter.mMeasureType == 1)
						{
							// a reading is only reported after a "---" placeholder has been seen
							if (!dashPending || dataFromMeter.mDataLine1.contains("---"))
							{
								if (dataFromMeter.mDataLine1.contains("---"))
								{
									dashPending = true;
								}
								return;
							}
							String data = dataFromMeter.mDataLine1;
							float value = manager.convertLDMValueToCurrentUnit(data, sharedPrefsManager.getCurrentMeasurementUnit());
							measurementListener.onMeasurement(value, LDMManager.MeasurementType.LDM);
						}
						dashPending = false;
					}
					catch (Exception e)
					{
						e.printStackTrace();
						dashPending = false;
					}
				}
				break;

			case LDMMessage.FAILED:
				manager.updateStatus(LDMManager.Status.ConnectionFailed);
				break;
		}
	}

	@Inject
	SharedPrefsManager sharedPrefsManager;

	public interface MeasurementListener
	{
		void onMeasurement(float measurement, LDMManager.MeasurementType measurementType);
	}
}
