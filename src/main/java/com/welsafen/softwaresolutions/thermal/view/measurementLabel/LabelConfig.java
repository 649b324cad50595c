/*
 * Carries the inputs for one label: the value, its unit, an optional index, the area, volume,
 * extra-decimals and no-decimals flags, and two DecimalFormat objects used by the metric
 * generator. MeasurementLabel.Builder fills it in and the generators read it. Fields start at Java
 * defaults except the index, which starts at DEFAULT_INDEX so no prefix is drawn.
 */
package com.welsafen.softwaresolutions.thermal.view.measurementLabel;

import com.welsafen.softwaresolutions.thermal.managers.MeasurementUnitsManager;

import java.text.DecimalFormat;

public class LabelConfig {
    /**
     * Starts with exactly two fraction digits and the separator always shown. The getter returns
     * this same object and MetricLabelGenerator sets its digit counts in place, so a change made
     * while generating stays on this config.
     */
    private DecimalFormat decimalFormat;
    /**
     * Prints no fraction digits; the metric generator uses it for whole values and when no
     * decimals is requested.
     */
    private DecimalFormat noDecimalsFormat;

    private int index = MeasurementLabel.Builder.DEFAULT_INDEX;
    private float measurementValue;
    private MeasurementUnitsManager.Unit unit;
    private boolean withCubicUnit;
    private boolean withExtraDecimals;
    private boolean withSquareUnit;
    private boolean noDecimals;

    /**
     * Both formats use the default locale's pattern and symbols, so separator and grouping
     * characters follow the device.
     */
    public LabelConfig() {
        decimalFormat = new DecimalFormat();

        decimalFormat.setDecimalSeparatorAlwaysShown(true);
        decimalFormat.setMinimumFractionDigits(2);
        decimalFormat.setMaximumFractionDigits(2);

        noDecimalsFormat = new DecimalFormat();

        noDecimalsFormat.setMaximumFractionDigits(0);
        noDecimalsFormat.setDecimalSeparatorAlwaysShown(false);
    }

    public DecimalFormat getDecimalFormat() {
        return decimalFormat;
    }

    public int getIndex() {
        return index;
    }

    public MeasurementUnitsManager.Unit getMeasurementUnit() {
        return unit;
    }

    public float getMeasurementValue() {
        return measurementValue;
    }

    public DecimalFormat getNoDecimalsFormat() {
        return noDecimalsFormat;
    }

    public boolean isNoDecimals() {
        return noDecimals;
    }

    public boolean isWithCubicUnit() {
        return withCubicUnit;
    }

    public boolean isWithExtraDecimals() {
        return withExtraDecimals;
    }

    public boolean isWithSquareUnit() {
        return withSquareUnit;
    }

    public void setDecimalFormat(DecimalFormat decimalFormat) {
        this.decimalFormat = decimalFormat;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setMeasurementUnit(MeasurementUnitsManager.Unit unit) {
        this.unit = unit;
    }

    public void setMeasurementValue(float measurementValue) {
        this.measurementValue = measurementValue;
    }

    public void setNoDecimals(boolean noDecimals) {
        this.noDecimals = noDecimals;
    }

    public void setNoDecimalsFormat(DecimalFormat noDecimalsFormat) {
        this.noDecimalsFormat = noDecimalsFormat;
    }

    public void setWithCubicUnit(boolean withCubicUnit) {
        this.withCubicUnit = withCubicUnit;
    }

    public void setWithExtraDecimals(boolean withExtraDecimals) {
        this.withExtraDecimals = withExtraDecimals;
    }

    public void setWithSquareUnit(boolean withSquareUnit) {
        this.withSquareUnit = withSquareUnit;
    }
}
