/*
 * Routes input requests from the results pages to the activity. Text fields go to
 * inputTextController, and measurement fields open the activity's measurement keyboard.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.widget.TextView;

import com.welsafen.softwaresolutions.thermal.controllers.InputTextController;
import com.welsafen.softwaresolutions.thermal.view.adapters.ResultsPageAdapter;
import com.welsafen.softwaresolutions.thermal.view.measurementInputKeyboard.MeasurementInputKeyboardView;

class SketchInputRequestListener implements ResultsPageAdapter.OnInputRequestListener {
    final SketchActivity activity;

    SketchInputRequestListener(SketchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOpenInputRequest(TextView textView, InputTextController.Type type) {
        activity.inputTextController.newCall(textView, type);
    }

    @Override
    public void onOpenInputRequest(TextView textView, MeasurementInputKeyboardView.Type type) {
        // The keyboard receives the target view and the current value computed for the requested
        // type. It also gets an input type derived from the global measurement unit, the selected
        // line's measured flag and the activity's keyboard listener. getSelectedLine() is
        // dereferenced, so a line must be selected here.
        activity.keyboardView.newCall(textView, activity.sketchViewModel.computeMeasurementForKeyboard(type),
                MeasurementInputKeyboardView.getInputTypeForMeasurementUnit(
                        activity.sketchViewModel.getCurrentGlobalMeasurementUnit()), type,
                activity.sketchViewModel.getSelectedLine().isMeasured(), activity.keyboardListener);
    }
}
