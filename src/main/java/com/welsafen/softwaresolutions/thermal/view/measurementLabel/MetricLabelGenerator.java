/*
 * Renders a positive metric measurement as HTML with an optional "#n: " prefix and a number
 * formatted by one of the config's DecimalFormat objects. A unit follows: the square or cubic
 * meter string from resources, or a small m for a length. Returns both the parsed Spanned and the
 * raw markup.
 */
package com.welsafen.softwaresolutions.thermal.view.measurementLabel;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;

import com.welsafen.softwaresolutions.thermal.R;

import java.text.DecimalFormat;

public class MetricLabelGenerator implements ILabelGenerator {
    Context context;

    public MetricLabelGenerator(Context context) {
        this.context = context;
    }

    @Override
    public MeasurementLabel generate(LabelConfig config) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();

        if (config.getMeasurementValue() > 0) {

            if (config.getIndex() > MeasurementLabel.Builder.DEFAULT_INDEX) {
                stringBuilder.append("#").append(String.valueOf(config.getIndex())).append(": ");
            }

            String decimalUnitString = "";
            // A whole value such as 4.0 always uses the no-decimals format and prints as 4,
            // whatever the decimal flags say.
            boolean isInteger = !(config.getMeasurementValue() - (int) config.getMeasurementValue() != 0);

            DecimalFormat decimalFormat;
            if (isInteger) {
                decimalFormat = config.getNoDecimalsFormat();
            } else {
                // For non-whole values extra decimals wins over no decimals: 2.5 with both flags
                // gives 2.500, while 2.7 with only no decimals gives 3.
                if (config.isWithExtraDecimals()) {
                    // These setters change the config's own format object, so the new digit count
                    // stays on it after this call.
                    config.getDecimalFormat().setMinimumFractionDigits(3);
                    config.getDecimalFormat().setMaximumFractionDigits(3);
                    decimalFormat = config.getDecimalFormat();
                } else if (config.isNoDecimals()) {
                    decimalFormat = config.getNoDecimalsFormat();
                } else {
                    config.getDecimalFormat().setMinimumFractionDigits(2);
                    config.getDecimalFormat().setMaximumFractionDigits(2);
                    decimalFormat = config.getDecimalFormat();

                }
            }

            stringBuilder.append(decimalFormat.format(config.getMeasurementValue()));

            if (config.isWithSquareUnit()) {
                decimalUnitString = context.getText(R.string.unit_square_meters).toString();
            } else if (config.isWithCubicUnit()) {
                decimalUnitString = context.getText(R.string.unit_cubic_meters).toString();
            } else {
                // Only a length gets the small markup, opened here and closed in the unit string,
                // e.g. 3.25 becomes 3.25<small>m</small>.
                stringBuilder.append("<small>");
                decimalUnitString = "m";
                decimalUnitString += "</small>";
            }

            stringBuilder.append(decimalUnitString);
        }
        return new MeasurementLabel(Html.fromHtml(stringBuilder.toString()), stringBuilder.toString());
    }
}
