package com.welsafen.softwaresolutions.thermal.view.activities;

import android.widget.Toast;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.entity.SketchLine;
import com.welsafen.softwaresolutions.thermal.view.measurementInputKeyboard.MeasurementInputKeyboardView;
import com.welsafen.softwaresolutions.thermal.view.measurementLabel.MeasurementLabel;
import com.welsafen.softwaresolutions.thermal.viewmodel.PhotoOverlayViewModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Relays measurement keyboard events to the photo overlay screen by reading and writing the
 * activity's fields directly, so it must only be used while that activity and its views exist.
 */
class PhotoOverlayKeyboardListener implements MeasurementInputKeyboardView.KeyboardListener {
    final PhotoOverlayActivity activity;

    PhotoOverlayKeyboardListener(PhotoOverlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onKeyboardVisibilityChanged(boolean isKeyboardVisible) {
        // Input state is recorded in the view model first, on both the opening and the closing
        // path.
        activity.viewModel.setInputOn(isKeyboardVisible);
        if (isKeyboardVisible) {
            // keyboard is going up so update the picture and the UI

            if (!activity.keyboardView.isKeyboardUp() && activity.viewModel.getSelectedLine() != null) {
                // keep the image focused on the line being measured
                activity.cameraManager.setOffset(activity.keyboardView.getHeight());
                // The offset is applied before the bounds are saved and the animation starts; this
                // only happens when a line is selected and the keyboard was not already up.
                activity.cameraManager.saveCurrentImageBounds();
                activity.cameraManager.animate();
            }

            activity.ldmPanel.open();
        } else {
            // keyboard is closing so update the UI

            // If the edit keyboard is up, reset the image and the label of the selected line
            if (activity.keyboardView.isKeyboardUp()) {
                // The offset goes back to zero before animating back, undoing the shift made when
                // the keyboard opened with a line selected.
                activity.cameraManager.setOffset(0);
                activity.cameraManager.animateBack();

                // With no line selected there is nothing to label, so line editing ends and the
                // panel closes.
                if (activity.viewModel.getSelectedLine() == null) {
                    activity.closeLineEditing();
                    activity.ldmPanel.close(false);
                } else {
                    // Show the measurement of the selected line
                    float measurement = activity.viewModel.getSelectedLine().getMeasurement();
                    // A measurement of zero or less counts as unmeasured and clears the label
                    // rather than showing a zero value.
                    if (measurement > 0) {
                        MeasurementLabel label = MeasurementLabel.Builder
                                .with(measurement, activity.viewModel.getCurrentGlobalMeasurementUnit())
                                .build();
                        activity.lineMeasurementInput.setText(label.getSpannedString());
                    } else {
                        activity.lineMeasurementInput.setText("");
                    }
                }
            }

            // The panel is closed on every hide, whether or not the edit keyboard was up.
            activity.ldmPanel.close(false);

            // also need to update the next step button when we're finishing up virtual tape measurement state
            if (activity.viewModel.getCurrentState() == PhotoOverlayViewModel.State.VirtualTapeMeasurementSetup) {

                activity.refreshStepViews();
                activity.refreshMeasurementViews();

                // toggle the enabled state so the state list drawable is updated
                activity.btnNextStep.setEnabled(true);
                activity.btnNextStep.setEnabled(false);

                // default is the gray button
                activity.btnNextStep.setTextColor(activity.getResources().getColor(R.color.material_gray400));

                // if any dimension line is measured, enable the button and change to red
                for (SketchLine line : activity.viewModel.getSketch().getShape().getLines()) {
                    // The button ends enabled and red if at least one line of type 1 has a
                    // positive measurement; otherwise it stays disabled and gray from the steps
                    // above. The loop does not stop at the first match, which only repeats the
                    // same settings.
                    if (line.getLineType() == SketchLine.SketchLineType.TAPE_REFERENCE
                            && line.getMeasurement() > 0
                            ) {
                        activity.btnNextStep.setEnabled(true);
                        activity.btnNextStep.setTextColor(activity.getResources().getColor(R.color.welsafen_red));
                    }
                }
            }


        }
    }

    @Override
    public void onLDMCalled() {
        // check to see if we're connected to an LDM and if so, go ahead and use the value
        // otherwise toast a message
        if (activity.viewModel.getLdmManager().isConnected) {
            // begin a measurement
            activity.viewModel.getLdmManager().sendMeasurementCommand();
        } else {
            // Without a connection no command is sent; the user only sees a short notice.
            Toast.makeText(activity, activity.getResources().getString(R.string.notification_connect), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onLineMeasurementSubmitted(float inches) {
        // The value is passed on in inches as received, with no range check here.
        activity.viewModel.manuallyMeasureSelectedLine(inches);
    }

    @Override
    public void onHeightMeasurementSubmitted(float inches) {
        activity.viewModel.manuallyMeasureRoomHeight(inches);
    }

    @Override
    public void onMeasurementUnitChangeRequest() {
        // select the current measurement unit, should be one of two options
        // feet -> 0, inches -> 1
        List<String> measurementUnits = new ArrayList<>();
        measurementUnits.add(activity.getString(R.string.measurement_unit_imperial_feet));
        measurementUnits.add(activity.getString(R.string.measurement_unit_imperial_inches));

        // Stays -1 when the unit maps to none of the listed input types, so the dialog opens with
        // nothing preselected.
        int currentSelection = -1;
        switch (MeasurementInputKeyboardView.getInputTypeForMeasurementUnit(activity.viewModel.getCurrentGlobalMeasurementUnit())) {
            // feet_feet and feet_inches both map to the feet entry at index 0; inches_only maps to
            // index 1.
            case feet_feet:
            case feet_inches:
                currentSelection = 0;
                break;
            case inches_only:
                currentSelection = 1;
                break;
        }


        // UnitSelectionCallback receives the choice and is given this listener.
        new MaterialDialog.Builder(activity)
                .title(R.string.label_unit_of_measure)
                .items(measurementUnits)
                .positiveText(R.string.txt_ok)
                .positiveColor(activity.getResources().getColor(R.color.welsafen_red))
                .itemsCallbackSingleChoice(currentSelection, new UnitSelectionCallback(this))
                .show();


    }
}
