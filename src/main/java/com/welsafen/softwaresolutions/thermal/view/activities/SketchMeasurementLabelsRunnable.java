package com.welsafen.softwaresolutions.thermal.view.activities;

import com.welsafen.softwaresolutions.thermal.view.measurementLabel.MeasurementLabel;

/**
 * Writes four measurement values to the results text views; the values are fixed at construction
 * so the runnable can be posted and run later.
 */
class SketchMeasurementLabelsRunnable implements Runnable {
    final float areaOne;
    final float length;
    final float volume;
    final float areaTwo;
    final SketchModelChangedListener owner;

    SketchMeasurementLabelsRunnable(SketchModelChangedListener owner, float areaOne, float length, float volume, float areaTwo){
        this.owner = owner;

        this.areaOne = areaOne;
        this.length = length;
        this.volume = volume;
        this.areaTwo = areaTwo;
    }

    @Override
    public void run() {
        // A value of zero, a negative value or NaN fails this test and shows "-" instead of a
        // label.
        if (areaOne > 0){
            // Areas use square units, volume cubic units and length plain units, all with extra
            // decimals, in the global unit read when this runs.
            MeasurementLabel areaOneLabel = MeasurementLabel.Builder.with(areaOne, owner.sketchActivity.sketchViewModel.getCurrentGlobalMeasurementUnit()).setWithExtraDecimals(true).setWithSquareUnit(true).build();
            owner.sketchActivity.areaText.setText(areaOneLabel.getSpannedString());
        } else {
            owner.sketchActivity.areaText.setText("-");
        }

        if (length > 0){
            MeasurementLabel lengthLabel = MeasurementLabel.Builder.with(length, owner.sketchActivity.sketchViewModel.getCurrentGlobalMeasurementUnit()).setWithExtraDecimals(true).build();
            owner.sketchActivity.wallLengthText.setText(lengthLabel.getSpannedString());
        } else {
            owner.sketchActivity.wallLengthText.setText("-");
        }

        if (volume > 0){
            MeasurementLabel volumeLabel = MeasurementLabel.Builder.with(volume, owner.sketchActivity.sketchViewModel.getCurrentGlobalMeasurementUnit()).setWithExtraDecimals(true).setWithCubicUnit(true).build();
            owner.sketchActivity.volumeText.setText(volumeLabel.getSpannedString());
        } else {
            owner.sketchActivity.volumeText.setText("-");
        }

        if (areaTwo > 0){
            MeasurementLabel areaTwoLabel = MeasurementLabel.Builder.with(areaTwo, owner.sketchActivity.sketchViewModel.getCurrentGlobalMeasurementUnit()).setWithExtraDecimals(true).setWithSquareUnit(true).build();
            owner.sketchActivity.wallAreaText.setText(areaTwoLabel.getSpannedString());
        } else {
            owner.sketchActivity.wallAreaText.setText("-");
        }
    }
}
