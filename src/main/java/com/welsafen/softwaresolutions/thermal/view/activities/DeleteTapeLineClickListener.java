package com.welsafen.softwaresolutions.thermal.view.activities;

import android.view.View;

/**
 * Forwards taps on the virtual tape line's delete button to the activity.
 */
class DeleteTapeLineClickListener implements View.OnClickListener {
    final PhotoOverlayActivity_ activity;

    DeleteTapeLineClickListener(PhotoOverlayActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBtnDeleteTapeMeasurementLinePressed();
    }
}
