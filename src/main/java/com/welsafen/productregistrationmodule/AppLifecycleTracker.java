/*
 * Forwards the background check to AppLifecycle unchanged, so module code can ask through one
 * static call without holding an instance.
 */
package com.welsafen.productregistrationmodule;

import android.content.Context;

import com.welsafen.softwaresolutions.thermal.utils.AppLifecycle;

/**
 * Tells whether the app runs in the background; the check itself lives in the app's
 * AppLifecycle.
 */
public class AppLifecycleTracker {

    public static boolean isAppInBackground(Context context) {
        return AppLifecycle.isAppInBackground(context);
    }
}
