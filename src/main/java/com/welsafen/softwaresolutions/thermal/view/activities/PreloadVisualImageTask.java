/*
 * Background executor task, built with an id, delay and tag, that runs the thermal imagery
 * activity's visual image preload; any Throwable it raises is handed to the default uncaught
 * exception handler instead of being lost on the executor thread.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import org.androidannotations.api.BackgroundExecutor;

class PreloadVisualImageTask extends BackgroundExecutor.Task {
    final ThermalImageryActivity_ activity;

    PreloadVisualImageTask(ThermalImageryActivity_ activity, String id, long delay, String tag) {
        super(id, delay, tag);
        this.activity = activity;
    }

    public void execute() {
        try {
            ThermalImageryActivity_.callSuperPreloadVisualImage(activity);
        } catch (Throwable e) {
            Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
        }
    }
}
