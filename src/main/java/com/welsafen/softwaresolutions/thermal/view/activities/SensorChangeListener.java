/*
 * Sensor listener that drives the capture screen from device tilt. Each event is first remapped
 * from device axes to screen axes by the display rotation and used to pick one of four preview
 * orientations. Gravity events then, only during auto measurement and before a photo is confirmed,
 * store the raw vector, update the tape indicators by the sign of z, and toggle the overlay's
 * vertical mode and the show and hide animator sets. All state lives in fields of the activity,
 * which this class reads and writes directly.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.content.pm.ActivityInfo;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.view.Surface;

class SensorChangeListener implements SensorEventListener {
    final PhotoCaptureActivity3D activity;

    SensorChangeListener(PhotoCaptureActivity3D activity) {
        this.activity = activity;
    }

    public void onSensorChanged(SensorEvent event) {
        // These stay zero if the rotation matches no case, and zero meets no threshold, so
        // previewOrientation is then left unchanged.
        float x = 0;
        float y = 0;
        switch (activity.display.getRotation()) {
            case Surface.ROTATION_0:
                x = event.values[0];
                y = event.values[1];
                break;
            case Surface.ROTATION_90:
                // Remaps so x and y follow the screen's own width and height; for example at 90
                // degrees a device y reading of 9.8 gives x = -9.8, which selects reverse
                // landscape below.
                x = -event.values[1];
                y = event.values[0];
                break;
            case Surface.ROTATION_180:
                x = -event.values[0];
                y = -event.values[1];
                break;
            case Surface.ROTATION_270:
                x = event.values[1];
                y = -event.values[0];
                break;
        }
        // 4.903325 is half of standard gravity
        if (y > 4.903325f) {
            activity.previewOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        } else if (y < -4.903325f) {
            activity.previewOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT;
        } else {
            if (x > 4.903325f) {
                activity.previewOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            } else if (x < -4.903325f) {
                activity.previewOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
            }
        }
        // The orientation is updated for every sensor type this listener receives, but only
        // gravity events go further.
        switch (event.sensor.getType()) {
            case Sensor.TYPE_GRAVITY:
                // Outside auto measurement, or once the photo is confirmed, the gravity vector is
                // neither stored nor acted on.
                if (!activity.isAutoMeasurement || activity.photoConfirmed) {
                    break;
                }
                activity.gravityValues[0] = event.values[0];
                activity.gravityValues[1] = event.values[1];
                activity.gravityValues[2] = event.values[2];
                // z below -0.22 shows the tape inactive and z above 0.22 shows it active; each
                // picks views and text for the current orientation, with reverse portrait sharing
                // the portrait set, landscape using the Reversed set and reverse landscape the
                // Landscape set.
                if (activity.gravityValues[2] < -0.22f) {
                    switch (activity.previewOrientation) {
                        case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                        case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                            activity.setTakePhotoState(activity.isAutoMeasurement);
                            activity.showTapeInactive(activity.tiltBottomPortrait,
                                    activity.tiltTopPortrait, activity.offsetTopPortraitText);
                            break;
                        case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                            activity.setTakePhotoState(activity.isAutoMeasurement);
                            activity.showTapeInactive(activity.tiltBottomReversed,
                                    activity.tiltTopReversed, activity.offsetTopReversedText);
                            break;
                        case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                            activity.setTakePhotoState(activity.isAutoMeasurement);
                            activity.showTapeInactive(activity.tiltBottomLandscape,
                                    activity.tiltTopLandscape, activity.offsetTopLandscapeText);
                            break;
                    }
                } else if (activity.gravityValues[2] > 0.22f) {
                    switch (activity.previewOrientation) {
                        case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                        case ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT:
                            activity.setTakePhotoState(activity.isAutoMeasurement);
                            activity.showTapeActive(activity.tiltBottomPortrait,
                                    activity.tiltTopPortrait, activity.offsetBottomPortraitText);
                            break;
                        case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                            activity.setTakePhotoState(activity.isAutoMeasurement);
                            activity.showTapeActive(activity.tiltBottomReversed,
                                    activity.tiltTopReversed, activity.offsetBottomReversedText);
                            break;
                        case ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE:
                            activity.setTakePhotoState(activity.isAutoMeasurement);
                            activity.showTapeActive(activity.tiltBottomLandscape,
                                    activity.tiltTopLandscape, activity.offsetBottomLandscapeText);
                            break;
                    }
                }
                // Inside the open band (-0.22, 0.22) the overlay goes vertical and the show
                // animators start, otherwise the hide animators start; each start waits until the
                // opposite set stops running, and isPhotoReviewShown stops repeats, so z = 0.1 on
                // two events starts showAnimators only once.
                if (activity.gravityValues[2] > -0.22f && activity.gravityValues[2] < 0.22f) {
                    activity.cameraOverlay.setVertical(true);
                    activity.setTakePhotoState(activity.isAutoMeasurement);
                    if (!activity.hideAnimators.isRunning() && !activity.isPhotoReviewShown) {
                        activity.showAnimators.start();
                        activity.isPhotoReviewShown = true;
                    }
                } else {
                    activity.cameraOverlay.setVertical(false);
                    if (!activity.showAnimators.isRunning() && activity.isPhotoReviewShown) {
                        activity.hideAnimators.start();
                        activity.isPhotoReviewShown = false;
                    }
                }
                break;
        }
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }
}
