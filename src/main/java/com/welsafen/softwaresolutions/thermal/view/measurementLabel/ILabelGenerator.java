/*
 * Contract for turning a LabelConfig into a finished MeasurementLabel.
 */
package com.welsafen.softwaresolutions.thermal.view.measurementLabel;

public interface ILabelGenerator {
    public MeasurementLabel generate(LabelConfig config);
}
