/*
 * Starts or ends a keyboard input call for the selected sketch line as a Runnable that can be
 * posted for deferred execution; every step reaches the activity through the holder's
 * sketchActivity.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import com.welsafen.softwaresolutions.thermal.view.measurementInputKeyboard.MeasurementInputKeyboardView;
import com.welsafen.softwaresolutions.thermal.viewmodel.SketchViewModel;

class MeasurementCallRunnable implements Runnable {
    final SketchModelChangedListener holder;
    final boolean start;
    final boolean editing;

    MeasurementCallRunnable(SketchModelChangedListener holder, boolean start, boolean editing) {
        this.holder = holder;
        this.start = start;
        this.editing = editing;
    }

    @Override
    public void run() {
        if (start) {
            // Opens the call on the results page's text view for the selected line, seeding the
            // current measurement and an input type derived from the global unit; getSelectedLine
            // must be non-null here because isMeasured is read from it.
            holder.sketchActivity.keyboardView.newCall(
                    holder.sketchActivity.resultsPageAdapter.getTextViewForLine(holder.sketchActivity.sketchViewModel.getSelectedLine()),
                    holder.sketchActivity.sketchViewModel.computeMeasurementForKeyboard(MeasurementInputKeyboardView.Type.LINE_MEASUREMENT),
                    MeasurementInputKeyboardView.getInputTypeForMeasurementUnit(holder.sketchActivity.sketchViewModel.getCurrentGlobalMeasurementUnit()),
                    MeasurementInputKeyboardView.Type.LINE_MEASUREMENT, holder.sketchActivity.sketchViewModel.getSelectedLine().isMeasured(), holder.sketchActivity.keyboardListener);
        } else {
            // end the call
            // if the keyboard is up call the tap handler since we are editing
            if (editing && holder.sketchActivity.sketchViewModel.getCurrentStatus() == SketchViewModel.Status.EditLine) {
                holder.sketchActivity.keyboardTapListener.onClick(null);
            }
            // The call ends only after any tap has been delivered, and onUpdate then refreshes the
            // holder.
            holder.sketchActivity.keyboardView.endCall(true);
            holder.onUpdate();
        }
    }
}
