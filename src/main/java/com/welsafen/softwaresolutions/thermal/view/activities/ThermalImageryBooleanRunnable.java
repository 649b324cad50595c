package com.welsafen.softwaresolutions.thermal.view.activities;

/**
 * Runnable that passes the stored visibility flag to the activity's exploratory temperature
 * update.
 */
class ThermalImageryBooleanRunnable implements Runnable {
    final ThermalImageryActivity_ activity;
    final boolean visible;

    ThermalImageryBooleanRunnable(ThermalImageryActivity_ activity, boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }

    public void run() {
        activity.updateExploratoryTemp(visible);
    }
}
