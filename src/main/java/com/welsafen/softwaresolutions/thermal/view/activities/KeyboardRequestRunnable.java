/*
 * Opens the measurement keyboard for a line, reaching the sketch activity through the owning
 * page-change runnable and its listener.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import com.welsafen.softwaresolutions.thermal.view.measurementInputKeyboard.MeasurementInputKeyboardView;

class KeyboardRequestRunnable implements Runnable {

    final PageChangeRunnable owner;

    KeyboardRequestRunnable(PageChangeRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Runs only while the sketch still has unmeasured lines and a line is selected; the null
        // check also guards the isMeasured call below.
        if (!owner.holder.sketchActivity.sketchViewModel.isSketchFullyMeasured() &&
            owner.holder.sketchActivity.sketchViewModel.getSelectedLine() != null) {
            // The keyboard is bound to the results page text view for owner.line and pre-filled
            // with the computed line measurement. Its input type comes from the global unit, and
            // the selected line's measured flag is passed along with it.
            owner.holder.sketchActivity.keyboardView.newCall(owner.holder.sketchActivity.resultsPageAdapter.getTextViewForLine(owner.line),
                                                                    owner.holder.sketchActivity.sketchViewModel.computeMeasurementForKeyboard(MeasurementInputKeyboardView.Type.LINE_MEASUREMENT),
                                                                    MeasurementInputKeyboardView.getInputTypeForMeasurementUnit(owner.holder.sketchActivity.sketchViewModel.getCurrentGlobalMeasurementUnit()),
                                                                    MeasurementInputKeyboardView.Type.LINE_MEASUREMENT,
                                                                    owner.holder.sketchActivity.sketchViewModel.getSelectedLine().isMeasured(),
                                                                    owner.holder.sketchActivity.keyboardListener);
        }
    }
}
