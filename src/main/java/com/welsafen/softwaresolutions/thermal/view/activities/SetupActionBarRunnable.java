package com.welsafen.softwaresolutions.thermal.view.activities;

/**
 * Runnable that runs the activity's action bar setup (the @UiThread bridge).
 */
class SetupActionBarRunnable implements Runnable {
    final ThermalImageryActivity_ activity;

    SetupActionBarRunnable(ThermalImageryActivity_ activity) {
        this.activity = activity;
    }

    public void run() {
        ThermalImageryActivity_.callSuperSetupActionBar(activity);
    }
}
