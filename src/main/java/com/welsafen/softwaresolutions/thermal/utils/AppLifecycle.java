/*
 * Reports whether the app is in the background by querying ActivityManager. On API levels above 20
 * it scans running processes; on older levels it checks the top running task. The result is true
 * unless a foreground match for this package is found.
 */
package com.welsafen.softwaresolutions.thermal.utils;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;

import java.util.List;

public class AppLifecycle {
    public static boolean isAppInBackground(Context context) {
        boolean isInBackground = true;
        ActivityManager am = (ActivityManager) context.getSystemService(Context
                .ACTIVITY_SERVICE);
        if (Build.VERSION.SDK_INT > 20) {
            List<ActivityManager.RunningAppProcessInfo> runningProcesses = am
                    .getRunningAppProcesses();
            // A null or empty process list leaves the default, so the app is reported as in the
            // background.
            if (runningProcesses != null && !runningProcesses.isEmpty())
                for (ActivityManager.RunningAppProcessInfo processInfo :
                        runningProcesses) {
                    // Only foreground-importance processes count, and any package in such a
                    // process equal to this app's package marks it as foreground.
                    if (processInfo.importance == ActivityManager
                            .RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        for (String activeProcess : processInfo.pkgList) {
                            if (activeProcess.equals(context.getPackageName())) {
                                isInBackground = false;
                            }
                        }
                    }
                }
        } else {
            // On older levels only the single topmost task is inspected, and its top activity's
            // package decides the result.
            List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks
                    (1);
            if (taskInfo != null && !taskInfo.isEmpty())
            {
                ComponentName componentInfo = taskInfo.get(0).topActivity;
                if (componentInfo.getPackageName().equals(context
                        .getPackageName())) {
                    isInBackground = false;
                }
            }
        }
        return isInBackground;
    }
}
