/*
 * Renders a positive measurement as an inches label with an optional fraction, or as an area or
 * volume figure followed by a unit string, and returns it as both a Spanned and raw HTML. It reads
 * its unit strings under the same resource keys as the feet generator. generate tests the square
 * flag, then the cubic flag, and only otherwise builds the linear text from an
 * InchesMeasureFormat. The context is used only for the resource lookups.
 */
package com.welsafen.softwaresolutions.thermal.view.measurementLabel;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.entity.InchesMeasureFormat;

import java.text.DecimalFormat;
import java.util.Locale;

public class InchesLabelGenerator implements ILabelGenerator {

    Context context;

    public InchesLabelGenerator(Context context) {
        this.context = context;
    }

    /**
     * Produces the same stacked-fraction markup as the feet generator: the numerator in
     * superscript and the denominator in subscript around a fraction slash, with digits fixed to
     * ASCII by Locale.US.
     */
    private String formatFraction(int numerator, int denominator) {
        return String.format(
                Locale.US,
                "<sup><small><small>%d</small></small></sup>&frasl;<sub><small><small>%d</small></small></sub>",
                numerator,
                denominator
        );
    }

    @Override
    public MeasurementLabel generate(LabelConfig config) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

        String measureUnit = "";

        // Values of zero or below give an empty label in both forms.
        if (config.getMeasurementValue() > 0) {

            // Square takes precedence over cubic when both flags are set.
            if (config.isWithSquareUnit()) {
                stringBuilder.append(
                        putValueWithSquareUnit(
                                config.getMeasurementValue(),
                                config.isWithExtraDecimals(),
                                config.isNoDecimals()
                        )
                );
            } else if (config.isWithCubicUnit()) {
                stringBuilder.append(
                        putValueWithCubicUnit(
                                config.getMeasurementValue(),
                                config.isWithExtraDecimals(),
                                config.isNoDecimals()
                        )
                );
            } else {

                // Indexes from 0 upward get a "#n: " prefix; the default of -1 gets none.
                if (config.getIndex() > MeasurementLabel.Builder.DEFAULT_INDEX) {
                    stringBuilder.append("#").append(String.valueOf(config.getIndex())).append(": ");
                }

                InchesMeasureFormat inchesMeasureFormat = new InchesMeasureFormat(config.getMeasurementValue());

                // There is no feet part; the label starts with the whole inches, e.g. 14 inches
                // and 3/4 with extra decimals give 14, a space, the fraction markup and the inch
                // mark.
                stringBuilder.append(String.valueOf(inchesMeasureFormat.getInches()));

                // The space is appended even when the numerator is 0 and no fraction follows.
                if (config.isWithExtraDecimals()) {
                    stringBuilder.append(" ");
                    if (inchesMeasureFormat.getInchNominator() != 0) {
                        stringBuilder.append(
                                formatFraction(inchesMeasureFormat.getInchNominator(), inchesMeasureFormat.getInchDenominator())
                        );
                    }
                }

                // The inch mark belongs only to the linear form; area and volume text already ends
                // in its unit string.
                measureUnit = "\"";
            }

            stringBuilder.append(measureUnit);
        }
        // The Spanned form turns the sup, sub and small tags into spans, while the string keeps
        // the markup as written.
        return new MeasurementLabel(Html.fromHtml(stringBuilder.toString()), stringBuilder.toString());
    }

    /**
     * Formats a volume with 0, 2 or 3 fraction digits depending on the flags and appends the cubic
     * unit string. A value that is not above zero after rounding gives an empty string.
     */
    public String putValueWithCubicUnit(float value, boolean isWithExtraDecimals, boolean isNoDecimals) {

        DecimalFormat decimalFormat = new DecimalFormat();

        if (isNoDecimals) {
            decimalFormat.setMaximumFractionDigits(0);
            decimalFormat.setDecimalSeparatorAlwaysShown(false);
            // After rounding the value is whole, so no fraction digits are printed; 0.4 becomes 0
            // and the result is empty.
            value = Math.round(value);
        } else {
            decimalFormat.setDecimalSeparatorAlwaysShown(true);
            if (isWithExtraDecimals) {
                decimalFormat.setMinimumFractionDigits(3);
                decimalFormat.setMaximumFractionDigits(3);
            } else {
                decimalFormat.setMinimumFractionDigits(2);
                decimalFormat.setMaximumFractionDigits(2);
            }
        }

        StringBuilder volumeUnit = new StringBuilder(); // will contain cubic unit

        if (value > 0) {

            // A whole value drops the separator and fraction, e.g. 6.0 prints as 6 instead of 6.00
            // or 6.000.
            if (value - (int) value == 0) {
                decimalFormat.setMaximumFractionDigits(0);
                decimalFormat.setDecimalSeparatorAlwaysShown(false);
            }

            volumeUnit.append(decimalFormat.format(value));
            volumeUnit.append(" ");
            volumeUnit.append(context.getText(R.string.unit_cubic_feet));
        }

        return volumeUnit.toString();
    }

    /**
     * Same steps as the cubic variant with the square unit string, except the separator is not
     * forced on.
     */
    public String putValueWithSquareUnit(float value, boolean isWithExtraDecimals, boolean isNoDecimals) {

        DecimalFormat decimalFormat = new DecimalFormat();

        if (isNoDecimals) {
            decimalFormat.setMaximumFractionDigits(0);
            decimalFormat.setDecimalSeparatorAlwaysShown(false);
            value = Math.round(value);
        } else {
            if (isWithExtraDecimals) {
                decimalFormat.setMinimumFractionDigits(3);
                decimalFormat.setMaximumFractionDigits(3);
            } else {
                decimalFormat.setMinimumFractionDigits(2);
                decimalFormat.setMaximumFractionDigits(2);
            }
        }

        StringBuilder squareUnit = new StringBuilder(); // will contain square unit

        if (value > 0) {

            if (value - (int) value == 0) {
                decimalFormat.setMaximumFractionDigits(0);
                decimalFormat.setDecimalSeparatorAlwaysShown(false);
            }

            squareUnit.append(decimalFormat.format(value));
            squareUnit.append(" ");
            squareUnit.append(context.getText(R.string.unit_square_feet));
        }
        return squareUnit.toString();
    }
}
