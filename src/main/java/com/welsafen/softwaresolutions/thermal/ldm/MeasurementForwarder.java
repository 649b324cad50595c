/*
 * Passes each measurement from the session handler straight to the manager's statusChangeListener,
 * reading that field at call time.
 */
package com.welsafen.softwaresolutions.thermal.ldm;

class MeasurementForwarder implements MeterSessionHandler.MeasurementListener
{
	final LDMManager mgr;

	MeasurementForwarder(LDMManager ldmManager)
	{
		this.mgr = ldmManager;
	}

	@Override
	public void onMeasurement(float measurement, LDMManager.MeasurementType measurementType)
	{
		mgr.statusChangeListener.onMeasurement(measurement, measurementType);
	}
}
