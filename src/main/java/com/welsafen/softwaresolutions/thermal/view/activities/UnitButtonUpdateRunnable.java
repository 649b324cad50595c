/*
 * Refreshes a unit button's text through the settings activity's static helper, holding both the
 * activity and the button until it runs.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.widget.Button;

class UnitButtonUpdateRunnable implements Runnable {

    final ThermalSettingsActivity_ activity;
    final Button button;

    UnitButtonUpdateRunnable(ThermalSettingsActivity_ activity, Button button) {
        this.activity = activity;
        this.button = button;
    }

    @Override
    public void run() {
        ThermalSettingsActivity_.callUpdateUnitButtonText(activity, button);
    }
}
