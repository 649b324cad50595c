/*
 * Keyboard listener that links the sketch activity's measurement keyboard to its view model.
 * Submitted line and height values are passed straight on, and visibility changes update the input
 * flag. The measuring-device key sends a command only while the device manager reports a
 * connection. A unit-change request opens a choice dialog whose selection is handled by
 * MeasurementUnitChoiceListener.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.view.measurementInputKeyboard.MeasurementInputKeyboardView;

import java.util.ArrayList;
import java.util.List;

class SketchKeyboardListener implements MeasurementInputKeyboardView.KeyboardListener {
    final SketchActivity activity;

    SketchKeyboardListener(SketchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onLDMCalled() {
        // When the device is not connected, only a short toast asking the user to connect is shown
        // and no command is sent.
        if (activity.sketchViewModel.getLdmManager().isConnected) {
            activity.sketchViewModel.getLdmManager().sendMeasurementCommand();
        } else {
            Toast.makeText(activity, activity.getResources().getString(R.string.notification_connect), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLineMeasurementSubmitted(float measurementInFeet) {
        activity.sketchViewModel.manuallyMeasureSelectedLine(measurementInFeet);
    }

    @Override
    public void onHeightMeasurementSubmitted(float measurementInInches) {
        activity.sketchViewModel.manuallyMeasureRoomHeight(measurementInInches);
    }

    @Override
    public void onKeyboardVisibilityChanged(boolean visible) {
        activity.sketchViewModel.setInputOn(visible);
    }

    @Override
    public void onMeasurementUnitChangeRequest() {
        List<String> choices = new ArrayList<>();
        choices.add(activity.getString(R.string.measurement_unit_imperial_feet));
        choices.add(activity.getString(R.string.measurement_unit_imperial_inches));
        // The preselected row follows the keyboard input type of the current global unit:
        // feet_feet and feet_inches both mark the feet row, and inches_only marks the inches row.
        // Any other type leaves the value at -1.
        int indexSelected = -1;
        switch (MeasurementInputKeyboardView.getInputTypeForMeasurementUnit(activity.sketchViewModel.getCurrentGlobalMeasurementUnit())) {
            case feet_feet:
                indexSelected = 0;
                break;
            case inches_only:
                indexSelected = 1;
                break;
            case feet_inches:
                indexSelected = 0;
                break;
        }
        new MaterialDialog.Builder(activity)
                .title(R.string.label_unit_of_measure)
                .items(choices)
                .positiveText(R.string.txt_ok)
                .positiveColor(activity.getResources().getColor(R.color.welsafen_red))
                .itemsCallbackSingleChoice(indexSelected, new MeasurementUnitChoiceListener(this))
                .show();

    }
}
