/*
 * Chooses the label generator for a measurement unit and gives the new generator the supplied
 * context.
 */
package com.welsafen.softwaresolutions.thermal.view.measurementLabel;

import android.content.Context;

import com.welsafen.softwaresolutions.thermal.managers.MeasurementUnitsManager;

public class LabelGeneratorFactory {
    public static ILabelGenerator getGenerator(Context context, MeasurementUnitsManager.Unit measurementUnit) {
        // A null unit makes this switch throw a NullPointerException.
        switch (measurementUnit) {
            case meters:
                return new MetricLabelGenerator(context);
            case feet:
                return new FeetLabelGenerator(context);
            case inches:
                return new InchesLabelGenerator(context);
            default:
                // Any unit outside the three cases yields null instead of a generator.
                return null;
        }
    }
}
