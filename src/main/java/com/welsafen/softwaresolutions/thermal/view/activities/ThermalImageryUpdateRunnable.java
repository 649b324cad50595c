package com.welsafen.softwaresolutions.thermal.view.activities;

/**
 * Runnable that tells the activity to update its colors.
 */
class ThermalImageryUpdateRunnable implements Runnable {
    final ThermalImageryActivity_ activity;

    ThermalImageryUpdateRunnable(ThermalImageryActivity_ activity) {
        this.activity = activity;
    }

    public void run() {
        activity.updateColors();
    }
}
