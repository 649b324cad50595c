/*
 * Click handler that forwards a tap on its view to the onBtnInformationVirtualTapeTapped method of
 * the PhotoCaptureActivity3D_ it was given.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.view.View;

class VirtualTapeInfoClickListener implements View.OnClickListener {
    final PhotoCaptureActivity3D_ activity;

    VirtualTapeInfoClickListener(PhotoCaptureActivity3D_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBtnInformationVirtualTapeTapped();
    }
}
