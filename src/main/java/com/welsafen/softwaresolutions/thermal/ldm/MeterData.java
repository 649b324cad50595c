/*
 * Holds one decoded reply: location, type, and four text lines that parseResponsePacket fills in
 * reverse packet order, with "---" for invalid results; all fields are public and mutable.
 */
package com.welsafen.softwaresolutions.thermal.ldm;

public class MeterData
{
	public int mMeasureLocation		= 0;
	public int mMeasureType		= 0;
	public String mDataLine1		= null;
	public String mDataLine2		= null;
	public String mDataLine3		= null;
	public String mDataLine4		= null;

	public MeterData(int _location, int _type, String _dataLine1, String _dataLine2, String _dataLine3, String _dataLine4)
	{
		mMeasureLocation	= _location;
		mMeasureType		= _type;
		mDataLine1		= _dataLine1;
		mDataLine2		= _dataLine2;
		mDataLine3		= _dataLine3;
		mDataLine4		= _dataLine4;
	}
}
