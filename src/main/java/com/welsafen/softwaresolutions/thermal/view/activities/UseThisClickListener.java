/*
 * Click handler that forwards a tap on its view to the onButtonUseThisTapped method of the
 * PhotoCaptureActivity3D_ it was given.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.view.View;

class UseThisClickListener implements View.OnClickListener {
    final PhotoCaptureActivity3D_ activity;

    UseThisClickListener(PhotoCaptureActivity3D_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onButtonUseThisTapped();
    }
}
