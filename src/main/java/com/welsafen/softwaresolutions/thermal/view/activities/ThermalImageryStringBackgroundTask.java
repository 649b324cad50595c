package com.welsafen.softwaresolutions.thermal.view.activities;

import org.androidannotations.api.BackgroundExecutor;

class ThermalImageryStringBackgroundTask extends BackgroundExecutor.Task {
    final ThermalImageryActivity_ activity;
    final String value;

    ThermalImageryStringBackgroundTask(ThermalImageryActivity_ activity, String id, long delay, String tag, String value) {
        super(id, delay, tag);
        this.activity = activity;
        this.value = value;
    }

    public void execute() {
        // Any Throwable from applying the chosen palette goes to the default uncaught handler instead
        // of ending silently on the executor thread.
        try {
            ThermalImageryActivity_.callSuperOnChooseColorPaletteItemViewModelClicked(activity, value);
        } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
    }
}
