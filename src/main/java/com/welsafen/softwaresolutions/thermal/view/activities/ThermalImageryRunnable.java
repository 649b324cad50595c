package com.welsafen.softwaresolutions.thermal.view.activities;

/**
 * Runnable that runs the activity's service center details animation (the @UiThread bridge).
 */
class ThermalImageryRunnable implements Runnable {
    final ThermalImageryActivity_ activity;

    ThermalImageryRunnable(ThermalImageryActivity_ activity) {
        this.activity = activity;
    }

    public void run() {
        ThermalImageryActivity_.callSuperAnimateServiceCenterDetailsOnScreen(activity);
    }
}
