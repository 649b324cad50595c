package com.welsafen.softwaresolutions.thermal.view.activities;

import android.view.View;

/**
 * Calls the palette button click for the given view at the time the runnable is run.
 */
class ViewActionRunnable implements Runnable {
    final ThermalImageryActivity_ activity;
    final View view;

    ViewActionRunnable(ThermalImageryActivity_ activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public void run() {
        ThermalImageryActivity_.callSuperOnPaletteButtonClick(activity, view);
    }
}
