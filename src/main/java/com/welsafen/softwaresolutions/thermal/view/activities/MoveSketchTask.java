package com.welsafen.softwaresolutions.thermal.view.activities;

import org.androidannotations.api.BackgroundExecutor;

class MoveSketchTask extends BackgroundExecutor.Task {
    final ThermalImageryActivity_ activity;
    final int sketchBookId;

    MoveSketchTask(ThermalImageryActivity_ activity, String id, long delay, String tag, int sketchBookId) {
        super(id, delay, tag);
        this.activity = activity;
        this.sketchBookId = sketchBookId;
    }

    public void execute() {
        // Any Throwable from moving the sketch goes to the default uncaught handler
        // instead of ending silently on the executor thread.
        try {
            ThermalImageryActivity_.callSuperOnMoveSketchRequest(activity, sketchBookId);
        } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
    }
}
