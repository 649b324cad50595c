/*
 * Reruns the settings activity's thermal camera connection UI setup through a static helper that
 * takes the activity.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

class SettingsRefreshRunnable implements Runnable {

    final ThermalSettingsActivity_ activity;

    SettingsRefreshRunnable(ThermalSettingsActivity_ activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ThermalSettingsActivity_.callSetupUIForThermalCameraConnection(activity);
    }
}
