/*
 * Click handler that puts the given ThermalImageryActivity_ into cold-spot mode by calling its
 * enableColdSpot on each tap.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.view.View;

class ColdSpotClickListener implements View.OnClickListener {
    final ThermalImageryActivity_ activity;

    ColdSpotClickListener(ThermalImageryActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.enableColdSpot();
    }
}
