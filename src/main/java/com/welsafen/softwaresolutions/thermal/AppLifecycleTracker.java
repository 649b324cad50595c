/*
 * Acts as ActivityLifecycleCallbacks and turns per-activity start and stop events into app-wide
 * calls to WifiConnectivityManager: onResume when the app becomes visible and onStop when it is
 * hidden. Only the started and stopped callbacks are used; the others are empty.
 */
package com.welsafen.softwaresolutions.thermal;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.welsafen.softwaresolutions.thermal.managers.WifiConnectivityManager;

import javax.inject.Inject;

/**
 * Counts the started activities to tell when the app comes to the foreground (the first one
 * starts) and goes to the background (the last one stops). The camera connection checks of
 * WifiConnectivityManager run only while the app is in the foreground.
 */
public class AppLifecycleTracker implements Application.ActivityLifecycleCallbacks {

    @Inject
    WifiConnectivityManager mWifiConnectivityManager;

    /**
     * Number of activities between their start and stop callbacks. A count is used rather than a
     * flag because one activity can start before the previous one stops.
     */
    private int startedActivities = 0;

    /**
     * Injects itself, so the application graph must exist already.
     */
    public AppLifecycleTracker() {
        WelsafenSketchApplication.component().inject(this);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // Only the change from 0 to 1 counts as coming to the foreground. For example, switching
        // from activity A to B gives started 1→2 and then stopped 2→1, so neither onResume nor
        // onStop is called.
        if (startedActivities == 0) {
            mWifiConnectivityManager.onResume();
        }
        startedActivities++;
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count at 0 or above if a stop arrives without a matching counted
        // start.
        if (startedActivities > 0) {
            startedActivities--;
            if (startedActivities == 0) {
                mWifiConnectivityManager.onStop();
            }
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
