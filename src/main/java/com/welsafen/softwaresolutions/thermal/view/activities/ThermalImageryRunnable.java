package com.welsafen.softwaresolutions.thermal.view.activities;

/**
 * Runnable that asks the activity to redraw its custom views.
 */
class ThermalImageryRunnable implements Runnable {
    final ThermalImageryActivity_ activity;

    ThermalImageryRunnable(ThermalImageryActivity_ activity) {
        this.activity = activity;
    }

    public void run() {
        activity.redrawCustomViews();
    }
}
