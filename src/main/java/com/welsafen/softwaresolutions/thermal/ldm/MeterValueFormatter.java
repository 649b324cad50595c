/*
 * formatValue converts the raw count to metres and inches once, then chooses the text form by unit
 * code. The two fraction forms share formatFraction, which counts whole sixteenths of an inch so
 * that rounding happens only once.
 */
package com.welsafen.softwaresolutions.thermal.ldm;

import java.util.Locale;

/**
 * Turns a raw result of a response packet into the text the meter shows, in the unit the packet
 * names. The raw value is a distance in tenths of a millimetre. The forms are those
 * LDMManager.convertLDMValueToCurrentUnit reads back:
 * "1.234 m", "4.05 ft", "48.6 in", "48 5/8 in" and "4'0\" 5/8 in" (fractions to 1/16 inch).
 */
public class MeterValueFormatter
{
	/**
	 * Unit codes as carried in the packet; any other value falls through to the metre form.
	 */
	public static final byte UNIT_METERS = 0;
	public static final byte UNIT_FEET = 1;
	public static final byte UNIT_INCHES = 2;
	public static final byte UNIT_INCHES_FRACTION = 3;
	public static final byte UNIT_FEET_INCHES_FRACTION = 4;

	private static final double RAW_PER_METER = 10000.0;
	private static final double METERS_PER_INCH = 0.0254;
	private static final int FRACTION_DENOMINATOR = 16;

	/**
	 * An unknown unit code is shown in metres.
	 */
	public static String formatValue(byte unitCode, int raw)
	{
		// For example, raw 10000 is 1 m, which is about 39.37 in.
		double meters = raw / RAW_PER_METER;
		double inches = meters / METERS_PER_INCH;
		switch (unitCode)
		{
			case UNIT_FEET:
				// Locale.US keeps the decimal separator a dot whatever the device locale; feet are
				// decimal, so 39.37 in gives 3.28 ft.
				return String.format(Locale.US, "%.2f ft", inches / 12.0);
			case UNIT_INCHES:
				return String.format(Locale.US, "%.1f in", inches);
			case UNIT_INCHES_FRACTION:
				return formatFraction(inches, false);
			case UNIT_FEET_INCHES_FRACTION:
				return formatFraction(inches, true);
			case UNIT_METERS:
			default:
				return String.format(Locale.US, "%.3f m", meters);
		}
	}

	/**
	 * Rounds to the nearest 1/16 inch and reduces the fraction (8/16 gives 1/2); a whole number
	 * keeps "0/16" so the text always has its three parts.
	 */
	private static String formatFraction(double inches, boolean withFeet)
	{
		// The sign is kept apart and only the magnitude is rounded, so negative values round the
		// same way as positive ones.
		String sign = inches < 0 ? "-" : "";
		// For raw 10000: 39.37 in is 629.92 sixteenths, rounded to 630, which is 39 whole inches
		// and 6/16, reduced to 3/8, giving 39 3/8 in or 3'3" 3/8 in.
		long sixteenths = Math.round(Math.abs(inches) * FRACTION_DENOMINATOR);
		long wholeInches = sixteenths / FRACTION_DENOMINATOR;
		int numerator = (int) (sixteenths % FRACTION_DENOMINATOR);
		int denominator = FRACTION_DENOMINATOR;
		// Stops at an odd numerator; because the denominator is a power of two, that fraction is
		// fully reduced, e.g. 12/16 → 6/8 → 3/4.
		while (numerator != 0 && numerator % 2 == 0)
		{
			numerator /= 2;
			denominator /= 2;
		}
		String fraction = numerator + "/" + denominator;
		if (withFeet)
		{
			// Whole inches are split into feet and the remaining inches, which range from 0 to 11.
			return sign + (wholeInches / 12) + "'" + (wholeInches % 12) + "\" " + fraction + " in";
		}
		return sign + wholeInches + " " + fraction + " in";
	}
}
