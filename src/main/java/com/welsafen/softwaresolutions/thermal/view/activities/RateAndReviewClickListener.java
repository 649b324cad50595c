/*
 * Forwards any click to the settings activity's rate-and-review method, whichever view was
 * clicked.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.view.View;

class RateAndReviewClickListener implements View.OnClickListener {

    final ThermalSettingsActivity_ activity;

    RateAndReviewClickListener(ThermalSettingsActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.onRateAndReviewApp();
    }
}
