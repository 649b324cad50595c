/*
 * Writes four computed sketch measurements into the activity's result text views. The values are
 * fixed when the runnable is built, while unit and formatting are applied only when run executes.
 * Each value is shown as a formatted spanned label when positive and as a plain dash otherwise.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import com.welsafen.softwaresolutions.thermal.view.measurementLabel.MeasurementLabel;

class SketchMeasurementLabelsRunnable implements Runnable {
    /**
     * All four values are final and read only by run, so later model changes do not alter an
     * already queued update.
     */
    final float area;
    final float perimeter;
    final float volume;
    final float lateralArea;
    final SketchModelChangedListener owner;

    SketchMeasurementLabelsRunnable(SketchModelChangedListener owner, float area, float perimeter, float volume, float lateralArea){
        this.owner = owner;

        this.area = area;
        this.perimeter = perimeter;
        this.volume = volume;
        this.lateralArea = lateralArea;
    }

    @Override
    public void run() {
        // Only a strictly positive value gets a label; 0 or a negative area shows "-". For example
        // area 12.5 becomes a square-unit label while 0 becomes "-".
        if (area > 0){
            // Areas use square units, volume cubic units and perimeter plain units, all with extra
            // decimals, in the global unit read when this runs.
            MeasurementLabel areaLabel = MeasurementLabel.Builder.with(area, owner.sketchActivity.sketchViewModel.getCurrentGlobalMeasurementUnit()).setWithExtraDecimals(true).setWithSquareUnit(true).build();
            // getSpannedString keeps the label's spans, so number and unit styling reach the text
            // view.
            owner.sketchActivity.areaText.setText(areaLabel.getSpannedString());
        } else {
            owner.sketchActivity.areaText.setText("-");
        }

        if (perimeter > 0){
            // No square or cubic flag is set, so the perimeter is shown with the plain length
            // unit.
            MeasurementLabel perimeterLabel = MeasurementLabel.Builder.with(perimeter, owner.sketchActivity.sketchViewModel.getCurrentGlobalMeasurementUnit()).setWithExtraDecimals(true).build();
            owner.sketchActivity.wallLengthText.setText(perimeterLabel.getSpannedString());
        } else {
            owner.sketchActivity.wallLengthText.setText("-");
        }

        // Volume alone uses setWithCubicUnit, following the same positive-or-dash rule.
        if (volume > 0){
            MeasurementLabel volumeLabel = MeasurementLabel.Builder.with(volume, owner.sketchActivity.sketchViewModel.getCurrentGlobalMeasurementUnit()).setWithExtraDecimals(true).setWithCubicUnit(true).build();
            owner.sketchActivity.volumeText.setText(volumeLabel.getSpannedString());
        } else {
            owner.sketchActivity.volumeText.setText("-");
        }

        // The lateral area goes into wallAreaText with square units, like the floor area.
        if (lateralArea > 0){
            MeasurementLabel lateralAreaLabel = MeasurementLabel.Builder.with(lateralArea, owner.sketchActivity.sketchViewModel.getCurrentGlobalMeasurementUnit()).setWithExtraDecimals(true).setWithSquareUnit(true).build();
            owner.sketchActivity.wallAreaText.setText(lateralAreaLabel.getSpannedString());
        } else {
            owner.sketchActivity.wallAreaText.setText("-");
        }
    }
}
