/*
 * Static helpers around another app's package name: check that it is installed, launch it, or send
 * the user to its Google Play page, first in the store app and then on the web. Every activity
 * start adds FLAG_ACTIVITY_NEW_TASK, so a context that is not an activity, such as the application
 * context, can be passed.
 */
package com.welsafen.productregistrationmodule.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Finding, opening and installing a related app.
 */
public class RelatedAppsUtils {

    public static boolean isApplicationInstalledByPackageName(String packageName, PackageManager packageManager) {
        try {
            // Flags 0 asks for no extra data; only whether the lookup throws matters.
            packageManager.getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Opens the app's store page in the Play Store app, or on the web when there is none.
     */
    public static void openPlayStore(Context context, String packageName) {
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            web.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // This start is not caught: when no app handles the web link either,
            // ActivityNotFoundException reaches the caller.
            context.startActivity(web);
        }
    }

    /**
     * Launches the app, or opens its store page when it has no launch activity.
     */
    public static void startRelatedApp(Context context, String packageName) {
        Intent launchIntent = context.getPackageManager().getLaunchIntentForPackage(packageName);
        // Null both when the package is missing and when it has no launcher activity, so both
        // cases go to the store page.
        if (launchIntent == null) {
            openPlayStore(context, packageName);
            return;
        }
        launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launchIntent);
    }
}
