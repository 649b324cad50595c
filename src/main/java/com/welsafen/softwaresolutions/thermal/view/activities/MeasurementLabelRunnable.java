/*
 * Shows a measurement in the room height text, in the current global unit with extra decimals, and
 * refreshes the results pages; a value of zero or below clears the text instead.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import com.welsafen.softwaresolutions.thermal.view.measurementLabel.MeasurementLabel;

class MeasurementLabelRunnable implements Runnable {
    final SketchModelChangedListener holder;
    final float measurement;

    MeasurementLabelRunnable(SketchModelChangedListener holder, float measurement) {
        this.holder = holder;
        this.measurement = measurement;
    }

    @Override
    public void run() {
        if (measurement > 0) {
            MeasurementLabel label = MeasurementLabel.Builder
                    .with(measurement, holder.sketchActivity.sketchViewModel.getCurrentGlobalMeasurementUnit())
                    .setWithExtraDecimals(true)
                    .build();
            holder.sketchActivity.roomHeightText.setText(label.getSpannedString());
            holder.sketchActivity.resultsPageAdapter.notifyDataSetChanged();
        } else {
            // Zero or negative counts as unmeasured; the results adapter is not refreshed on this
            // path.
            holder.sketchActivity.roomHeightText.setText("");
        }
    }
}
