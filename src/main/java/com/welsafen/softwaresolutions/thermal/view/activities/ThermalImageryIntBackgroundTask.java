package com.welsafen.softwaresolutions.thermal.view.activities;

import org.androidannotations.api.BackgroundExecutor;

class ThermalImageryIntBackgroundTask extends BackgroundExecutor.Task {
    final ThermalImageryActivity_ activity;
    final int value;

    ThermalImageryIntBackgroundTask(ThermalImageryActivity_ activity, String id, long delay, String tag, int value) {
        super(id, delay, tag);
        this.activity = activity;
        this.value = value;
    }

    public void execute() {
        // Any Throwable from moving the sketch goes to the default uncaught handler
        // instead of ending silently on the executor thread.
        try {
            ThermalImageryActivity_.callSuperOnMoveSketchRequest(activity, value);
        } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
    }
}
