package com.welsafen.softwaresolutions.thermal.view.activities;

/**
 * Runnable that passes the stored direction flag to the activity's palette chooser slide-out
 * (the @UiThread bridge).
 */
class ChoosePaletteOffScreenRunnable implements Runnable {
    final ThermalImageryActivity_ activity;
    final boolean moveRight;

    ChoosePaletteOffScreenRunnable(ThermalImageryActivity_ activity, boolean moveRight) {
        this.activity = activity;
        this.moveRight = moveRight;
    }

    public void run() {
        ThermalImageryActivity_.callSuperAnimateChoosePaletteFragmentOffScreen(activity, moveRight);
    }
}
