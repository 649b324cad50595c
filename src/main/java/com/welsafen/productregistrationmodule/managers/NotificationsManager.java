/*
 * Drives the remind-me-later reminder for one product. scheduleNotification sets a wake-up alarm
 * whose broadcast reaches NotificationPublisher carrying the product id. deliverNotification,
 * given that id, looks the product up, asks the companion app whether it is registered, and either
 * posts a notification that opens the product's screen or posts nothing. The alarm's
 * PendingIntent, the notification's PendingIntent and the notification id all use the ProductInfo
 * id, so each product has at most one pending alarm and one shown reminder.
 */
package com.welsafen.productregistrationmodule.managers;

import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.welsafen.productregistrationmodule.R;
import com.welsafen.productregistrationmodule.broadcastReceiver.NotificationPublisher;
import com.welsafen.productregistrationmodule.models.ProductInfo;
import com.welsafen.productregistrationmodule.utils.ActivityUtils;

import java.sql.SQLException;

import javax.inject.Inject;

/**
 * Schedules and shows the "register your product" reminder notifications.
 */
public class NotificationsManager {
    /**
     * Key of the int ProductInfo id in the alarm intent, not of a serialized ProductInfo.
     */
    public static final String EXTRA_PRODUCT_INFO = "extraProductInfo";
    public static final String EXTRA_SHOULD_OPEN_SETTINGS_SCREEN = "shouldOpenSettingsScreen";
    public static final String EXTRA_SHOULD_SCROLL_TO_REGISTER_PRODUCT = "shouldScrollToRegisterProduct";
    public static final String CHANNEL_ID = "productRegistrationReminders";
    /** "Remind me later" means a day later. */
    public static final long REMIND_ME_LATER_DELAY_MILLIS = AlarmManager.INTERVAL_DAY;

    private Context context;
    private ProductInfoManager productInfoManager;
    private QueryLinkProductRegistrationsManager queryLinkManager;

    @Inject
    public NotificationsManager(Context context, ProductInfoManager productInfoManager,
                                QueryLinkProductRegistrationsManager queryLinkManager) {
        this.context = context;
        this.productInfoManager = productInfoManager;
        this.queryLinkManager = queryLinkManager;
    }

    public boolean isProductRegisteredAtThisMomentInLink(String serialNumber, int productId) {
        return queryLinkManager.isProductRegistered(serialNumber, productId);
    }

    /**
     * Sets an alarm that fires NotificationPublisher for this product after
     * REMIND_ME_LATER_DELAY_MILLIS. A later call for the same product replaces the alarm.
     */
    public void scheduleNotification(int productInfoId, boolean shouldOpenSettingsScreen) {
        Intent intent = new Intent(context, NotificationPublisher.class);
        intent.putExtra(EXTRA_PRODUCT_INFO, productInfoId);
        intent.putExtra(EXTRA_SHOULD_OPEN_SETTINGS_SCREEN, shouldOpenSettingsScreen);
        // Using the ProductInfo id as request code keeps the PendingIntents of different products
        // apart. FLAG_UPDATE_CURRENT writes this call's extras into an existing PendingIntent for
        // the same product.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, productInfoId, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | immutableFlag());
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // set rather than setExact, so the system may deliver the alarm somewhat later than the
        // exact day; RTC_WAKEUP wakes the device for it.
        alarmManager.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + REMIND_ME_LATER_DELAY_MILLIS, pendingIntent);
    }

    /**
     * Posts the product's invitation as a notification that opens its destination screen
     * (scrolled to the registration when shouldOpenSettingsScreen), unless the product is unknown
     * or already registered in Link. Afterwards the product has no notification scheduled.
     */
    public void deliverNotification(boolean shouldOpenSettingsScreen, int productInfoId) {
        ProductInfo productInfo = productInfoManager.getProductInfoById(productInfoId);
        if (productInfo == null) {
            return;
        }
        // Asked at delivery time, so a product registered in the companion app during the waiting
        // day gets no notification, yet its flag is still cleared below.
        if (!isProductRegisteredAtThisMomentInLink(productInfo.getSerialNumber(), productInfo.getProductId())) {
            Intent destination = ActivityUtils.getIntentWithClassNameDestination(context,
                    productInfo.getNotificationDestinationScreen(), EXTRA_SHOULD_SCROLL_TO_REGISTER_PRODUCT,
                    shouldOpenSettingsScreen);
            // When no intent can be made from the named screen, the app's launcher activity is
            // used instead.
            if (destination == null) {
                destination = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            }
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                    .setSmallIcon(productInfo.getImageResource())
                    .setContentTitle(context.getApplicationInfo().loadLabel(context.getPackageManager()))
                    .setContentText(productInfo.getRegisterInvitationText())
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(productInfo.getRegisterInvitationText()))
                    .setAutoCancel(true);
            // Still null when the app has no launch activity; the notification is then posted
            // without a tap action.
            if (destination != null) {
                destination.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                builder.setContentIntent(PendingIntent.getActivity(context, productInfoId, destination,
                        PendingIntent.FLAG_UPDATE_CURRENT | immutableFlag()));
            }
            // On Android 8 and later the channel must exist before notify. Repeating the call on
            // each delivery keeps the existing channel and the user's settings for it.
            createNotificationChannel();
            // With the ProductInfo id as notification id, a second reminder for the same product
            // replaces the first.
            NotificationManagerCompat.from(context).notify(productInfoId, builder.build());
        }

        // This runs whether or not a notification was posted, so a product that is already
        // registered is not treated as still waiting.
        productInfo.setNotificationScheduled(false);
        try {
            productInfoManager.update(productInfo);
        } catch (SQLException e) {
            // A failed update is only printed, so the stored flag may stay true.
            e.printStackTrace();
        }
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.product_registration_notification_channel),
                    NotificationManager.IMPORTANCE_DEFAULT);
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
    }

    private static int immutableFlag() {
        // FLAG_IMMUTABLE exists from API 23; below that no extra flag is added.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M ? PendingIntent.FLAG_IMMUTABLE : 0;
    }
}
