/*
 * Forwards every click on the view it is attached to straight to the capture activity's
 * onButtonChooseOtherPressed handler, holding no state beyond that activity reference.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.view.View;

class PhotoCaptureChooseOtherClickListener implements android.view.View.OnClickListener {
    final PhotoCaptureActivity3D_ activity;

    PhotoCaptureChooseOtherClickListener(PhotoCaptureActivity3D_ activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onButtonChooseOtherPressed();
    }
}
