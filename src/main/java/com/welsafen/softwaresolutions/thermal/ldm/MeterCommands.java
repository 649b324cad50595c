/*
 * Builds the four-byte command packets sent to the meter and decodes its reply packets into
 * MeterData. getCommandPacket accepts only codes inside the command range and places each one
 * between the prefix and id bytes and an end byte. parseResponsePacket reads the type, location
 * and unit bytes and up to four 4-byte results; each result is turned into text by
 * MeterValueFormatter or replaced with "---".
 */
package com.welsafen.softwaresolutions.thermal.ldm;

import android.util.Log;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class MeterCommands
{
	private static final byte COMMAND_PREFIX		= (byte)0xD5;
	private static final byte COMMAND_ID			= (byte)0xF0;
	private static final byte EOL				= (byte)0x0D;

	private static final byte RESPONSE_PREFIX		= (byte)0xD5;
	/**
	 * Reply offsets: type, location and unit are single bytes, and the results start at offset 8
	 * as four consecutive 4-byte groups, so a reply needs at least 24 bytes.
	 */
	private static final byte MEASURE_TYPE_INDEX	=  5;
	private static final byte MEASURE_LOCATION_INDEX	=  6;
	private static final byte MEASURE_UNIT_INDEX	=  7;
	private static final byte MEASURE_RESULT_INDEX	=  8;
	/**
	 * A result group whose first byte equals this value is shown as "---" and not decoded.
	 */
	private static final byte MEASURE_TYPE_INVALID	= (byte)0xEF;

	public static final byte SINGLE_MEASURE_COMMAND		= (byte)0xE1;
	public static final byte CONTINUOUS_MEASURE_COMMAND		= (byte)0xE2;
	public static final byte AREA_MEASURE_COMMAND		= (byte)0xE3;
	public static final byte VOLUME_MEASURE_COMMAND		= (byte)0xE4;
	public static final byte TWO_EDGE_TRIANGLE_COMMAND		= (byte)0xE5;
	public static final byte THREE_EDGE_TRIANGLE_ONE_COMMAND	= (byte)0xE6;
	public static final byte THREE_EDGE_TRIANGLE_TWO_COMMAND	= (byte)0xE7;
	public static final byte DIP_HORIZONTAL_DISTANCE_COMMAND	= (byte)0xE8;
	public static final byte SUBTRACTION_COMMAND			= (byte)0xEA;
	public static final byte ADDITION_COMMAND			= (byte)0xE9;
	public static final byte TIMING_FUNCTION_COMMAND		= (byte)0xEB;
	public static final byte STAKEOUT_FUNCTION_COMMAND		= (byte)0xEC;
	public static final byte AUTO_LEVEL_COMMAND		= (byte)0xED;
	public static final byte AUTO_VERTICAL_COMMAND		= (byte)0xEE;
	public static final byte AUTO_THREE_EDGE_TRIANGLE_ONE_COMMAND	= (byte)0xEF;
	public static final byte AUTO_THREE_EDGE_TRIANGLE_TWO_COMMAND	= (byte)0xF0;

	public static byte[] getCommandPacket(byte _command)
	{
		if (isValidCommand(_command))
		{
			// Only single bytes are written, so the byte order setting does not change the packet:
			// prefix, id, command, end byte.
			ByteBuffer commandBuffer = ByteBuffer.allocate(4); //Allocate a byte buffer.
			commandBuffer.order(ByteOrder.LITTLE_ENDIAN); //Set little-endian. The default is Big-Endian the setting for Java.
			commandBuffer.put(COMMAND_PREFIX);
			commandBuffer.put(COMMAND_ID);
			commandBuffer.put(_command);
			commandBuffer.put(EOL);

			return commandBuffer.array();
		}

		// An out-of-range code yields null, and sendCommand then writes nothing.
		return null;
	}

	public static boolean isValidCommand(byte _rawCommand)
	{
		// The comparison uses signed bytes: 0xE1 is -31 and 0xF0 is -16, so 0xE1 through 0xF0
		// pass, while a positive byte such as 0x05 is above -16 and fails.
		if(_rawCommand <= AUTO_THREE_EDGE_TRIANGLE_TWO_COMMAND && _rawCommand >= SINGLE_MEASURE_COMMAND)
		{
			return true;
		}

		return false;
	}

	public static MeterData parseResponsePacket(byte[] _rawData)
	{
		StringBuilder sb = new StringBuilder(75);
		for (byte b : _rawData) {
			// Masking with 0xff prints each byte as two hex digits, for example "d5|", without
			// sign extension.
			sb.append(String.format("%02x|", b&0xff));
		}
		Log.d("MeterCommands", sb.toString());

		MeterData decodedData = null;

		// A packet with any other first byte returns null, which the handler skips; an empty array
		// throws here.
		if (_rawData[0] == RESPONSE_PREFIX)
		{
			// Type and location are read as signed bytes, so values above 0x7F come out negative.
			int measureType = _rawData[MEASURE_TYPE_INDEX];
			int measureLocation = _rawData[MEASURE_LOCATION_INDEX];
			byte measureUnit = _rawData[MEASURE_UNIT_INDEX];
			// bb keeps the default big-endian order, so bytes 00 00 01 F4 give getInt(0) = 500;
			// clear resets the position before each group, and getInt(0) reads from the start.
			ByteBuffer bb = ByteBuffer.allocate(4);
			String measureResult1 = null;
			String measureResult2 = null;
			String measureResult3 = null;
			String measureResult4 = null;

			// type 11 carries a timer value
			if(measureType == 11)
			{
				bb.clear();
				bb.put(_rawData[MEASURE_RESULT_INDEX + 4]);
				bb.put(_rawData[MEASURE_RESULT_INDEX + 5]);
				bb.put(_rawData[MEASURE_RESULT_INDEX + 6]);
				bb.put(_rawData[MEASURE_RESULT_INDEX + 7]);
				String secondsAsString = String.format("%02d", bb.getInt(0));
				return new MeterData(measureLocation, measureType, MeterValueFormatter.formatValue(measureUnit, 0), "SEC", secondsAsString, "");
			}

			if(_rawData[MEASURE_RESULT_INDEX] != MEASURE_TYPE_INVALID)
			{
				bb.clear();
				bb.put(_rawData[MEASURE_RESULT_INDEX]);
				bb.put(_rawData[MEASURE_RESULT_INDEX + 1]);
				bb.put(_rawData[MEASURE_RESULT_INDEX + 2]);
				bb.put(_rawData[MEASURE_RESULT_INDEX + 3]);
				int valueInt = bb.getInt(0);
				measureResult1 = MeterValueFormatter.formatValue(measureUnit, valueInt);
			}
			else
			{
				measureResult1 = "---";
			}

			if(_rawData[MEASURE_RESULT_INDEX + 4] != MEASURE_TYPE_INVALID)
			{
				bb.clear();
				bb.put(_rawData[MEASURE_RESULT_INDEX + 4]);
				bb.put(_rawData[MEASURE_RESULT_INDEX + 5]);
				bb.put(_rawData[MEASURE_RESULT_INDEX + 6]);
				bb.put(_rawData[MEASURE_RESULT_INDEX + 7]);
				int valueInt = bb.getInt(0);
				measureResult2 = MeterValueFormatter.formatValue(measureUnit, valueInt);
			}
			else
			{
				measureResult2 = "---";
			}

			if(_rawData[MEASURE_RESULT_INDEX + 8] != MEASURE_TYPE_INVALID)
			{
				bb.clear();
				bb.put(_rawData[MEASURE_RESULT_INDEX + 8]);
				bb.put(_rawData[MEASURE_RESULT_INDEX + 9]);
				bb.put(_rawData[MEASURE_RESULT_INDEX + 10]);
				bb.put(_rawData[MEASURE_RESULT_INDEX + 11]);
				int valueInt = bb.getInt(0);
				measureResult3 = MeterValueFormatter.formatValue(measureUnit, valueInt);
			}
			else
			{
				measureResult3 = "---";
			}

			if(_rawData[MEASURE_RESULT_INDEX + 12] != MEASURE_TYPE_INVALID)
			{
				bb.clear();
				bb.put(_rawData[MEASURE_RESULT_INDEX + 12]);
				bb.put(_rawData[MEASURE_RESULT_INDEX + 13]);
				bb.put(_rawData[MEASURE_RESULT_INDEX + 14]);
				bb.put(_rawData[MEASURE_RESULT_INDEX + 15]);
				int valueInt = bb.getInt(0);
				measureResult4 = MeterValueFormatter.formatValue(measureUnit, valueInt);
			}
			else
			{
				measureResult4 = "---";
			}

			// the last result in the packet is the first data line
			decodedData = new MeterData(measureLocation, measureType, measureResult4, measureResult3, measureResult2, measureResult1);
		}

		return decodedData;
	}
}
