package com.welsafen.softwaresolutions.thermal.view.activities;

import android.view.View;

/**
 * Forwards taps on the LDM measure button to the activity.
 */
class SendMeasurementClickListener implements View.OnClickListener {
    final PhotoOverlayActivity_ activity;

    SendMeasurementClickListener(PhotoOverlayActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBtnSendMeasurementPressed();
    }
}
