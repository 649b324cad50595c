package com.welsafen.softwaresolutions.thermal.view.activities;

import org.androidannotations.api.BackgroundExecutor;

class ChooseColorPaletteTask extends BackgroundExecutor.Task {
    final ThermalImageryActivity_ activity;
    final String colorPalette;

    ChooseColorPaletteTask(ThermalImageryActivity_ activity, String id, long delay, String tag, String colorPalette) {
        super(id, delay, tag);
        this.activity = activity;
        this.colorPalette = colorPalette;
    }

    public void execute() {
        // Any Throwable from applying the chosen palette goes to the default uncaught handler instead
        // of ending silently on the executor thread.
        try {
            ThermalImageryActivity_.callSuperOnChooseColorPaletteItemViewModelClicked(activity, colorPalette);
        } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
    }
}
