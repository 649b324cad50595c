/*
 * Click handler that puts the given ThermalImageryActivity_ into hotspot mode by calling its
 * enableHotspot on each tap.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.view.View;

class HotspotClickListener implements View.OnClickListener {
    final ThermalImageryActivity_ activity;

    HotspotClickListener(ThermalImageryActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.enableHotspot();
    }
}
