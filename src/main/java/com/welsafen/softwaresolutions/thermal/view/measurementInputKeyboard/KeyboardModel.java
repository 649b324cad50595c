/*
 * Holds the value being typed on a measurement keyboard in one of three modes: metric, feet with
 * inches, or inches only. It also keeps a snapshot of the value the keyboard started from, and
 * turns both into decimal numbers or styled display text. The caller stores a starting value with
 * setMeasurement and then calls init. init splits that value into whole feet or inches plus a
 * fraction and copies the result into the first* fields, and the setters then record edits. The
 * Spanned builders shrink the fraction digits with a size span, while toDecimalValue and
 * inchesOnlyToDecimalValue turn the parts back into a float.
 */
package com.welsafen.softwaresolutions.thermal.view.measurementInputKeyboard;

import android.content.Context;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.thermal.entity.FeetMeasureFormat;
import com.welsafen.softwaresolutions.thermal.entity.InchesMeasureFormat;
import com.welsafen.softwaresolutions.thermal.managers.MeasurementUnitsManager;

import java.text.DecimalFormat;

import javax.inject.Inject;

/**
 * Stores currently entered data from the keyboard, and calculates represented
 * values
 *
 */
public class KeyboardModel
{

	/**
	 * Parts of the value being edited in feet mode. numerator and denominator are also the
	 * fraction used in inches-only mode, and a numerator of 0 means no fraction is shown.
	 */
	private int feet, inches, numerator, denominator;
	/**
	 * Snapshot of the parts taken by init, read by the First and WithFirstValues getters so the
	 * starting value can be shown next to the edited one.
	 */
	private int firstFeet, firstInches, firstNumerator, firstDenominator;
	private int inchesOnly;
	/**
	 * firstInchesOnly is a float copy of the int inchesOnly, and getFirstInchesOnlyMeasurement
	 * prints it without a decimal part when it is whole.
	 */
	private float metric, firstMetric, firstInchesOnly;
	/**
	 * Raw value passed in through setMeasurement and read by init. In every mode a value at or
	 * below -1 is treated as no value.
	 */
	private float measurement;
	/**
	 * Shared by the metric and inches-only formatters. Only the metric branch of init sets its
	 * fraction digits, so other calls use whatever settings are current.
	 */
	private DecimalFormat df = new DecimalFormat();

	private int fractionTextSize;

	@Inject
	MeasurementUnitsManager measurementUnitsManager;

	public KeyboardModel(Context context)
	{
		// Fills measurementUnitsManager through the application component.
		WelsafenSketchApplication.component().inject(this);

		// The dimension is converted to pixels and truncated to an int, because
		// AbsoluteSizeSpan(int) takes a size in pixels.
		fractionTextSize = (int) context.getResources().getDimension(R.dimen.fraction_text_size);
	}

	public Spanned getCompleteFeetMeasurement()
	{
		String feetString = String.valueOf(feet);
		String inchString = String.valueOf(inches);

		final String numerator_string = String.valueOf(numerator);
		final String denominator_string = String.valueOf(denominator);

		SpannableStringBuilder builder = new SpannableStringBuilder();

		builder.append(feetString);
		builder.append("\' ");
		builder.append(inchString);
		builder.append(" ");

		// Html.fromHtml yields the text n/d with the numerator in a superscript span, so the
		// numerator characters begin exactly at offset.
		if(numerator != 0) builder.append(Html.fromHtml("<sup>" + numerator_string + "</sup>" + "/" + denominator_string));

		// Counts the feet digits, the two characters of the foot mark and space, the inch digits
		// and the trailing space. For 5' 7 that is 1+2+1+1 = 5, which is where the numerator
		// begins.
		int offset = inchString.length() + feetString.length() + 3;

		int numerator_string_length = numerator_string.length();
		int denominator_string_length = denominator_string.length();

		if(numerator != 0)
		{
			builder.setSpan(new AbsoluteSizeSpan(fractionTextSize), offset, offset + numerator_string_length,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			// The denominator is the last text in the builder until the closing inch mark is
			// appended below, so its span ends at builder.length(). The exclusive flags keep that
			// later mark outside the span.
			builder.setSpan(new AbsoluteSizeSpan(fractionTextSize), builder.length() - denominator_string_length, builder.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		builder.append("\"");

		return builder;
	}

	public Spanned getCompleteInchesOnlyMeasurement()
	{
		String inchString = String.valueOf(inchesOnly);

		final String numerator_string = String.valueOf(numerator);
		final String denominator_string = String.valueOf(denominator);

		SpannableStringBuilder builder = new SpannableStringBuilder();

		builder.append(inchString);
		builder.append("\" ");

		if(numerator != 0) builder.append(Html.fromHtml("<sup>" + numerator_string + "</sup>" + "/" + denominator_string));

		// Inch digits plus the inch mark and the space after it; for 12 that is 2+2 = 4.
		int offset = inchString.length() + 2;

		int numerator_string_length = numerator_string.length();
		int denominator_string_length = denominator_string.length();

		if(numerator != 0)
		{
			builder.setSpan(new AbsoluteSizeSpan(fractionTextSize), offset, offset + numerator_string_length,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(new AbsoluteSizeSpan(fractionTextSize), builder.length() - denominator_string_length, builder.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		builder.append("\"");

		return builder;
	}

	public int getFeet()
	{
		return feet;
	}

	public int getFirstFeetValue()
	{
		return firstFeet;
	}

	public Spannable getFirstInchesOnlyMeasurement()
	{
		String inchString = String.valueOf(firstInchesOnly);

		// Whole values print without the .0 that String.valueOf(float) adds, so 12.0f becomes 12.
		if(firstInchesOnly == (int) firstInchesOnly)
		{
			inchString = String.format("%d", (int) firstInchesOnly);
		}

		final String numerator_string = String.valueOf(firstNumerator);
		final String denominator_string = String.valueOf(firstDenominator);

		SpannableStringBuilder builder = new SpannableStringBuilder();

		builder.append(inchString);
		builder.append(" ");

		if(firstNumerator != 0)
			builder.append(Html.fromHtml("<sup>" + numerator_string + "</sup>" + "/" + denominator_string));

		// Inch digits plus one space, which is where the superscript numerator starts.
		int offset = inchString.length() + 1;

		int numerator_string_length = numerator_string.length();
		int denominator_string_length = denominator_string.length();

		if(firstNumerator != 0)
		{
			builder.setSpan(new AbsoluteSizeSpan(fractionTextSize), offset, offset + numerator_string_length,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(new AbsoluteSizeSpan(fractionTextSize), builder.length() - denominator_string_length, builder.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return builder;
	}

	public Spannable getFirstMetricMeasurement()
	{
		SpannableStringBuilder builder = new SpannableStringBuilder();

		builder.append(df.format(firstMetric));
		// The unit letter m is appended in small text after the number, so 1.5 with three fraction
		// digits shows as 1.500m.
		builder.append(Html.fromHtml("<small>m</small>"));

		return builder;
	}

	public Spanned getInchStringWithFraction()
	{
		String inchString = String.valueOf(inches);

		final String numerator_string = String.valueOf(numerator);
		final String denominator_string = String.valueOf(denominator);

		SpannableStringBuilder builder = new SpannableStringBuilder();

		builder.append(inchString);
		builder.append(" ");

		if(numerator != 0) builder.append(Html.fromHtml("<sup>" + numerator_string + "</sup>" + "/" + denominator_string));

		// Inch digits plus one space, which is where the numerator starts.
		int offset = inchString.length() + 1;

		int numerator_string_length = numerator_string.length();
		int denominator_string_length = denominator_string.length();

		if(numerator != 0)
		{
			builder.setSpan(new AbsoluteSizeSpan(fractionTextSize), offset, offset + numerator_string_length,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(new AbsoluteSizeSpan(fractionTextSize), builder.length() - denominator_string_length, builder.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return builder;
	}

	public Spanned getInchStringWithFractionWithFirstValues()
	{
		String inchString = String.valueOf(firstInches);

		final String numerator_string = String.valueOf(firstNumerator);
		final String denominator_string = String.valueOf(firstDenominator);

		SpannableStringBuilder builder = new SpannableStringBuilder();

		builder.append(inchString);
		builder.append(" ");

		if(firstNumerator != 0) builder.append(Html.fromHtml("<sup>" + numerator_string + "</sup>" + "/" + denominator_string));

		int offset = inchString.length() + 1;

		int numerator_string_length = numerator_string.length();
		int denominator_string_length = denominator_string.length();

		if(firstNumerator != 0)
		{
			builder.setSpan(new AbsoluteSizeSpan(fractionTextSize), offset, offset + numerator_string_length,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(new AbsoluteSizeSpan(fractionTextSize), builder.length() - denominator_string_length, builder.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return builder;
	}

	public int getInches()
	{
		return inches;
	}

	/**
	 * Returns the whole inch count widened to float; the fraction is not included, as it is in
	 * inchesOnlyToDecimalValue.
	 */
	public float getInchesOnly()
	{
		return inchesOnly;
	}

	public Spannable getInchesOnlyMeasurement()
	{
		SpannableStringBuilder builder = new SpannableStringBuilder();

		// Formats the int with df's current settings, so the number of fraction digits depends on
		// whether init last ran in metric mode.
		builder.append(df.format(inchesOnly));

		return builder;
	}

	public Spanned getInchesOnlyStringWithFraction()
	{
		String inchString = String.valueOf(inchesOnly);

		final String numerator_string = String.valueOf(numerator);
		final String denominator_string = String.valueOf(denominator);

		SpannableStringBuilder builder = new SpannableStringBuilder();

		builder.append(inchString);
		builder.append(" ");

		if(numerator != 0) builder.append(Html.fromHtml("<sup>" + numerator_string + "</sup>" + "/" + denominator_string));

		int offset = inchString.length() + 1;

		int numerator_string_length = numerator_string.length();
		int denominator_string_length = denominator_string.length();

		if(numerator != 0)
		{
			builder.setSpan(new AbsoluteSizeSpan(fractionTextSize), offset, offset + numerator_string_length,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(new AbsoluteSizeSpan(fractionTextSize), builder.length() - denominator_string_length, builder.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return builder;
	}

	public Spanned getInchesOnlyStringWithFractionWithFirstValues()
	{
		// Unlike getFirstInchesOnlyMeasurement, this keeps String.valueOf of the float, so a whole
		// value prints as 12.0.
		String inchString = String.valueOf(firstInchesOnly);

		final String numerator_string = String.valueOf(firstNumerator);
		final String denominator_string = String.valueOf(firstDenominator);

		SpannableStringBuilder builder = new SpannableStringBuilder();

		builder.append(inchString);
		builder.append(" ");

		if(firstNumerator != 0) builder.append(Html.fromHtml("<sup>" + numerator_string + "</sup>" + "/" + denominator_string));

		int offset = inchString.length() + 1;

		int numerator_string_length = numerator_string.length();
		int denominator_string_length = denominator_string.length();

		if(firstNumerator != 0)
		{
			builder.setSpan(new AbsoluteSizeSpan(fractionTextSize), offset, offset + numerator_string_length,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			builder.setSpan(new AbsoluteSizeSpan(fractionTextSize), builder.length() - denominator_string_length, builder.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return builder;
	}

	public float getMeasurement()
	{
		return measurement;
	}

	public float getMetric()
	{
		return metric;
	}

	public Spannable getMetricMeasurement()
	{
		SpannableStringBuilder builder = new SpannableStringBuilder();

		builder.append(df.format(metric));

		return builder;
	}

	public int getNumerator()
	{
		return numerator;
	}

	/**
	 * Converts the inches-only value and its fraction to a decimal inch value
	 */
	public float inchesOnlyToDecimalValue()
	{
		// With no fraction the denominator is never read, so a denominator of 0 from init or reset
		// does not reach the division. For example, 10 and 3/4 gives 10.75.
		if(numerator == 0) return inchesOnly;

		return inchesOnly + ((float) numerator / denominator);
	}

	/**
	 * Sets model values with passed in value
	 * 
	 * @param inputType
	 * @param isInchFractionEnabled
	 */
	public void init(KeyboardInputController.InputType inputType, boolean isInchFractionEnabled)
	{
		// Must be called after setMeasurement, since every case reads measurement.
		switch(inputType)
		{
			case metric:
				if(isInchFractionEnabled)
				{
					// Uses three fraction digits when fractions are on and two otherwise. Minimum
					// equals maximum, so 1.5 always prints as 1.500 or 1.50.
					df.setMaximumFractionDigits(3);
					df.setMinimumFractionDigits(3);
				}
				else
				{
					df.setMaximumFractionDigits(2);
					df.setMinimumFractionDigits(2);
				}

				metric = measurement;

				// a measurement at or below -1 means no value and clears both metric values
				if(metric > -1)
				{
					firstMetric = metric;
				}
				else
				{
					metric = 0.0f;
					firstMetric = 0.0f;
				}
				// Returns before the shared copy at the end, so in metric mode firstNumerator and
				// firstDenominator keep their earlier values.
				return;

			case feet_feet:
			case feet_inches:
				float measurementFloat = measurement;

				if(measurementFloat > -1)
				{
					// FeetMeasureFormat splits the decimal value into feet, inches and an inch
					// fraction.
					FeetMeasureFormat measurementFormat = new FeetMeasureFormat(measurementFloat);

					feet = measurementFormat.getFeet();
					inches = measurementFormat.getInches();

					if(isInchFractionEnabled)
					{
						numerator = measurementFormat.getInchNominator();
						denominator = measurementFormat.getInchDenominator();
					}
					else
					{
						// With fractions off, the fraction is dropped and only whole feet and
						// inches remain.
						numerator = 0;
						denominator = 0;
					}
				}
				else
				{
					feet = 0;
					inches = 0;
					numerator = 0;
					denominator = 0;
				}

				// Both feet modes share this branch and snapshot the split result.
				firstFeet = feet;
				firstInches = inches;
				break;

			case inches_only:
				float inchesMeasurement = measurement;

				if(inchesMeasurement > -1)
				{
					// InchesMeasureFormat splits the value into whole inches and an inch fraction.
					InchesMeasureFormat inchesMeasurementFormat = new InchesMeasureFormat(inchesMeasurement);

					inchesOnly = inchesMeasurementFormat.getInches();

					if(isInchFractionEnabled)
					{
						numerator = inchesMeasurementFormat.getInchNominator();
						denominator = inchesMeasurementFormat.getInchDenominator();
					}
					else
					{
						numerator = 0;
						denominator = 0;
					}
				}
				else
				{
					inchesOnly = 0;
					numerator = 0;
					denominator = 0;
				}

				firstInchesOnly = inchesOnly;
				break;

			default:
				return;
		}

		// Reached only by the feet and inches-only cases, since metric and default return early.
		firstNumerator = numerator;
		firstDenominator = denominator;
	}

	/**
	 * Returns true if keyboard is empty
	 * 
	 * @param inputType
	 * @return true if no value has been entered for the given input type
	 */
	public boolean isKeyboardEmpty(KeyboardInputController.InputType inputType)
	{
		switch(inputType)
		{
			case metric:
				// Exact float comparison: only a stored 0 counts as empty.
				if(metric == 0) return true;
				break;

			case feet_feet:
			case feet_inches:
				// All four parts must be zero, so a fraction on its own keeps the keyboard
				// non-empty.
				if(feet == 0 && inches == 0 && numerator == 0 && denominator == 0) return true;
				break;

			case inches_only:
				if(inchesOnly == 0) return true;
				break;

			// Any other input type never counts as empty.
			default:
				break;
		}
		return false;
	}

	/**
	 * Sets feet, inches, numerator, denominator to 0
	 */
	public void reset()
	{
		// Clears only the feet-mode parts. inchesOnly, metric and the first* snapshot keep their
		// values.
		setFeet(0);
		setInches(0);
		setNumerator(0);
		setDenominator(0);
	}

	public void setDenominator(int denominator)
	{
		this.denominator = denominator;
	}

	public void setFeet(int feet)
	{
		this.feet = feet;
	}

	public void setInches(int inches)
	{
		this.inches = inches;
	}

	public void setInchesOnly(final int inchesOnly)
	{
		this.inchesOnly = inchesOnly;
	}

	public void setMeasurement(float measurement)
	{
		this.measurement = measurement;
	}

	public void setMetric(float metric)
	{
		this.metric = metric;
	}

	public void setNumerator(int numerator)
	{
		this.numerator = numerator;
	}

	/**
	 * Converts feet/inches measurement to a decimal foot value
	 * 
	 * @return the measurement in decimal feet
	 */
	public float toDecimalValue()
	{
		// Inches and the fraction are divided by 12 to become feet. For 5 ft 6 1/2 in the result
		// is 5 + 0.5 + 0.5/12 ≈ 5.5417.
		if(inches == 0 && numerator == 0) { return feet; }

		// The fraction branches read denominator only when numerator is nonzero.
		if(inches == 0 && numerator != 0)
			return feet + ((float) numerator / denominator) / 12;
		else if(inches != 0 && numerator == 0) return feet + (inches / 12f);

		return feet + inches / 12f + ((float) numerator / denominator) / 12;
	}
}
