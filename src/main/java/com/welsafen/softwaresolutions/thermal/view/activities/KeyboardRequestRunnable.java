package com.welsafen.softwaresolutions.thermal.view.activities;

import com.welsafen.softwaresolutions.thermal.view.measurementInputKeyboard.MeasurementInputKeyboardView;

/**
 * Opens the measurement keyboard for the line held by the page change step.
 */
class KeyboardRequestRunnable implements Runnable {

    final PageChangeRunnable owner;

    KeyboardRequestRunnable(PageChangeRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Acts only while the sketch still has unmeasured lines and a line is selected. The null
        // check also guards isMeasured below.
        if (!owner.holder.sketchActivity.sketchModel.isSketchFullyMeasured() &&
            owner.holder.sketchActivity.sketchModel.getSelectedLine() != null) {
            // The text view comes from the owner's line, while the measured flag comes from the
            // selected line.
            owner.holder.sketchActivity.measurementKeyboard.newCall(owner.holder.sketchActivity.lineTextProvider.getTextViewForLine(owner.line),
                                                                    owner.holder.sketchActivity.sketchModel.computeMeasurementForKeyboard(MeasurementInputKeyboardView.Type.LINE_MEASUREMENT),
                                                                    MeasurementInputKeyboardView.getInputTypeForMeasurementUnit(owner.holder.sketchActivity.sketchModel.getCurrentGlobalMeasurementUnit()),
                                                                    MeasurementInputKeyboardView.Type.LINE_MEASUREMENT,
                                                                    owner.holder.sketchActivity.sketchModel.getSelectedLine().isMeasured(),
                                                                    owner.holder.sketchActivity.measurementCallback);
        }
    }
}
