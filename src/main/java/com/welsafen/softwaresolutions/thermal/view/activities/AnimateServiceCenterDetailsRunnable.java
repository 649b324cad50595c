package com.welsafen.softwaresolutions.thermal.view.activities;

/**
 * Runnable that runs the activity's service center details animation (the @UiThread bridge).
 */
class AnimateServiceCenterDetailsRunnable implements Runnable {
    final ThermalImageryActivity_ activity;

    AnimateServiceCenterDetailsRunnable(ThermalImageryActivity_ activity) {
        this.activity = activity;
    }

    public void run() {
        ThermalImageryActivity_.callSuperAnimateServiceCenterDetailsOnScreen(activity);
    }
}
