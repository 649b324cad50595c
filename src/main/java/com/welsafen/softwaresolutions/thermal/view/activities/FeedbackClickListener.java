/*
 * Forwards any click to the settings activity's send-feedback method; the clicked view itself is
 * ignored.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.view.View;

class FeedbackClickListener implements View.OnClickListener {

    final ThermalSettingsActivity_ activity;

    FeedbackClickListener(ThermalSettingsActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onBtnSendFeedbackClick();
    }
}
