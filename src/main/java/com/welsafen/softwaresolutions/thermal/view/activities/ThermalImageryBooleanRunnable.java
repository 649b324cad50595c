package com.welsafen.softwaresolutions.thermal.view.activities;

/**
 * Runnable that passes the stored direction flag to the activity's palette chooser slide-out
 * (the @UiThread bridge).
 */
class ThermalImageryBooleanRunnable implements Runnable {
    final ThermalImageryActivity_ activity;
    final boolean visible;

    ThermalImageryBooleanRunnable(ThermalImageryActivity_ activity, boolean visible) {
        this.activity = activity;
        this.visible = visible;
    }

    public void run() {
        ThermalImageryActivity_.callSuperAnimateChoosePaletteFragmentOffScreen(activity, visible);
    }
}
