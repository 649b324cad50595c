/*
 * Switches the 3D photo capture screen between manual and automatic measurement when the tape
 * switch changes. The new mode is the inverse of the activity's isAutoMeasurement flag; the
 * isChecked argument is not read. Each branch sets the overlay mode and redraws it, turns off the
 * take-photo state, sets the tape label text and color, and starts the matching animator set. Both
 * branches end with the capture button on the red selector background.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.widget.CompoundButton;

import com.welsafen.softwaresolutions.thermal.R;

class VirtualMeasurementTapeToggleListener implements CompoundButton.OnCheckedChangeListener {
    final PhotoCaptureActivity3D activity;

    VirtualMeasurementTapeToggleListener(PhotoCaptureActivity3D activity) {
        this.activity = activity;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Leaving auto mode: the overlay stops drawing in auto-measurement mode and is redrawn
        // with invalidate.
        if (activity.isAutoMeasurement) {
            activity.isAutoMeasurement = false;
            activity.cameraOverlay.setIsInAutomeasurementMode(false);
            activity.cameraOverlay.invalidate();
            activity.setTakePhotoState(false);

            activity.tapeText.setText(
                    activity.getResources().getString(R.string.txt_virtual_measurement_tape_inactive));
            activity.tapeText.setTextColor(activity.getResources().getColor(R.color.material_gray700));
            // The show animators start only if they are not already running, and
            // isPhotoReviewShown is set only when they do start.
            if (!activity.showAnimators.isRunning()) {
                activity.showAnimators.start();

                activity.isPhotoReviewShown = true;
            }
        } else {
            // Entering auto mode also forces the overlay out of vertical orientation before the
            // redraw.
            activity.isAutoMeasurement = true;
            activity.setTakePhotoState(false);
            activity.cameraOverlay.setVertical(false);
            activity.cameraOverlay.setIsInAutomeasurementMode(true);
            activity.cameraOverlay.invalidate();

            activity.tapeText.setText(
                    activity.getResources().getString(R.string.txt_virtual_measurement_tape_active));
            activity.tapeText.setTextColor(activity.getResources().getColor(R.color.welsafen_red));
            // The hide animators are not restarted while already running; isPhotoReviewShown is
            // left unchanged on this path.
            if (!activity.hideAnimators.isRunning()) {
                activity.hideAnimators.start();
            }
        }

        // Runs in both branches, so the button background ends up the same whichever mode was
        // entered.
        activity.captureButton.setBackground(
                activity.getResources().getDrawable(R.drawable.btn_take_photo_selector_red));
    }
}
