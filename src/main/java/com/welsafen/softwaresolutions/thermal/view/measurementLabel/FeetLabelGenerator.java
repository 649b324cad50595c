/*
 * Renders a positive measurement as a feet-and-inches label, or as an area or volume figure
 * followed by a unit string from resources. The label comes back both as raw HTML and as the
 * Spanned that Html.fromHtml parses from it. generate takes every choice from a LabelConfig: it
 * checks the square flag before the cubic flag. Only when neither is set does it build linear text
 * from a FeetMeasureFormat, with an optional "#n: " prefix and an inch fraction drawn as small
 * superscript and subscript numbers. The context is used only to read the unit strings.
 */
package com.welsafen.softwaresolutions.thermal.view.measurementLabel;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;

import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.entity.FeetMeasureFormat;

import java.text.DecimalFormat;
import java.util.Locale;

public class FeetLabelGenerator implements ILabelGenerator {

    Context context;

    public FeetLabelGenerator(Context context) {
        this.context = context;
    }

    /**
     * Builds HTML for a stacked fraction: the numerator in superscript, the fraction slash entity,
     * then the denominator in subscript, each shrunk by two nested small tags; Locale.US keeps the
     * digits ASCII whatever the device locale.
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

        // A value of zero or below skips every branch, so both forms of the returned label are
        // empty strings.
        if (config.getMeasurementValue() > 0) {

            // Square is tested first, so it wins if both flags were set on the config directly;
            // the Builder setters keep only one of them set.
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

                // DEFAULT_INDEX is -1, so any index of 0 or more gets a prefix, e.g. index 2 gives
                // "#2: ".
                if (config.getIndex() > MeasurementLabel.Builder.DEFAULT_INDEX) {
                    stringBuilder.append("#").append(String.valueOf(config.getIndex())).append(": ");
                }

                FeetMeasureFormat feetMeasureFormat = new FeetMeasureFormat(config.getMeasurementValue());

                stringBuilder.append(String.valueOf(feetMeasureFormat.getFeet()));
                stringBuilder.append("'");
                stringBuilder.append(" ");

                stringBuilder.append(String.valueOf(feetMeasureFormat.getInches()));

                // With extra decimals a space follows the inches even when the numerator is 0 and
                // no fraction is drawn; e.g. 5 feet, 3 inches and 1/2 give 5' 3, a space, the
                // fraction markup and then the inch mark.
                if (config.isWithExtraDecimals()) {
                    stringBuilder.append(" ");
                    if (feetMeasureFormat.getInchNominator() != 0) {
                        stringBuilder.append(
                                formatFraction(feetMeasureFormat.getInchNominator(), feetMeasureFormat.getInchDenominator())
                        );
                    }
                }

                // Only the linear branch sets the inch mark; the area and volume strings carry
                // their own unit text, so measureUnit stays empty there.
                measureUnit = "\"";
            }

            stringBuilder.append(measureUnit);
        }
        // The same text is returned twice: once parsed so the sup, sub and small tags become
        // spans, and once as the raw markup.
        return new MeasurementLabel(Html.fromHtml(stringBuilder.toString()), stringBuilder.toString());
    }

    /**
     * Formats a volume and appends the cubic feet unit string. It returns an empty string when the
     * value, after any rounding, is not above zero. Unlike the square variant it forces the
     * decimal separator on for fractional values.
     */
    public String putValueWithCubicUnit(float value, boolean isWithExtraDecimals, boolean isNoDecimals) {
        DecimalFormat decimalFormat = new DecimalFormat();

        if (isNoDecimals) {
            decimalFormat.setMaximumFractionDigits(0);
            decimalFormat.setDecimalSeparatorAlwaysShown(false);
            // After rounding, the whole-number check below always passes; a value such as 0.4
            // rounds to 0 and yields an empty string.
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

            // Whole values drop the fraction, e.g. 3.0 prints as 3 rather than 3.00, while 2.5
            // with two digits prints as 2.50.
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
     * Follows the same steps as putValueWithCubicUnit but appends the square feet unit and leaves
     * the separator setting alone, which changes nothing here because non-whole values always show
     * at least two fraction digits.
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
