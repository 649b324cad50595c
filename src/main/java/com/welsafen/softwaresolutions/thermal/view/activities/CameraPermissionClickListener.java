/*
 * Click handler that asks the photo capture activity to request its permissions each time the view
 * it is attached to is clicked.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.view.View;

class CameraPermissionClickListener implements View.OnClickListener {
    final PhotoCaptureActivity3D activity;

    CameraPermissionClickListener(PhotoCaptureActivity3D activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.requestPermissions();
    }
}
