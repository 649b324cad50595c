package com.welsafen.softwaresolutions.thermal.view.activities;

import android.hardware.Camera;

import com.welsafen.softwaresolutions.thermal.view.customViews.CameraPreview;

/**
 * The preview focuses before each capture: the overlay shows the shutter while focusing, and the
 * picture is taken once focusing ends, into the activity's picture callback.
 */
class PhotoCaptureFocusCallback implements CameraPreview.FocusCallback {
    final PhotoCaptureActivity3D activity;

    PhotoCaptureFocusCallback(PhotoCaptureActivity3D activity) {
        this.activity = activity;
    }

    @Override
    public void startFocusing() {
        activity.cameraOverlay.setShouldDrawFocus(true);
    }

    @Override
    public void onFocused(Camera camera) {
        camera.takePicture(null, null, activity.pictureCallback);
    }
}
