/*
 * Receives notification broadcasts and, only while the app is in the background, asks the injected
 * NotificationsManager to deliver one.
 */
package com.welsafen.productregistrationmodule.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.welsafen.productregistrationmodule.AppLifecycleTracker;
import com.welsafen.productregistrationmodule.RelatedAppProductRegistrationApplication;
import com.welsafen.productregistrationmodule.managers.NotificationsManager;

import javax.inject.Inject;

public class NotificationPublisher extends BroadcastReceiver {

    private final String tag = NotificationPublisher.class.getSimpleName();
    @Inject
    NotificationsManager mNotificationsManager;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Field injection runs on every receive, so the static graph must already be set up by
        // init.
        RelatedAppProductRegistrationApplication.getComponent().inject(this);
        if (AppLifecycleTracker.isAppInBackground(context)) {
            // Missing extras fall back to product id 0 and to not opening the settings screen.
            int productInfoId = intent.getIntExtra("extraProductInfo", 0);
            boolean shouldOpenSettingsScreen = intent.getBooleanExtra("shouldOpenSettingsScreen", false);
            mNotificationsManager.deliverNotification(shouldOpenSettingsScreen,productInfoId);
        }
    }
}
