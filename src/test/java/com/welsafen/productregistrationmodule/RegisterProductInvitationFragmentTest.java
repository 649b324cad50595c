/*
 * Tests the remind-me-later path. setUp initialises the module and logs one connected camera. The
 * helper shows the invitation dialog for that product, taps remind me later and captures the
 * intent the alarm would deliver to NotificationPublisher. Each test then calls the receiver
 * directly with that intent, after setting the process list on the ActivityManager shadow. With no
 * app process in the foreground, a notification is posted. Tapping it opens the destination with
 * the scroll extra, and the scheduled flag is cleared. With the app in the foreground, nothing is
 * posted.
 */
package com.welsafen.productregistrationmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import org.robolectric.RuntimeEnvironment;

import com.welsafen.productregistrationmodule.broadcastReceiver.NotificationPublisher;
import com.welsafen.productregistrationmodule.managers.ProductInfoManager;
import com.welsafen.productregistrationmodule.models.ProductInfo;
import com.welsafen.productregistrationmodule.repos.ProductInfoLocalRepo;
import com.welsafen.productregistrationmodule.views.RegisterProductInvitationFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RegisterProductInvitationFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ProductInfoManager productInfoManager;

    @Before
    public void setUp() throws Exception {
        RelatedAppProductRegistrationApplication.init(context, false);
        ModuleTestSupport.logCamera(context, "RT-5x", "A1", true);
        productInfoManager = new ProductInfoManager(context, new ProductInfoLocalRepo(context));
    }

    @After
    public void tearDown() throws Exception {
        ModuleTestSupport.closeDatabase();
    }

    private Intent fireAlarmAfterRemindMeLater() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // The test relies on the single product logged in setUp getting id 1 in the fresh
        // database.
        ProductInfo productInfo = productInfoManager.getProductInfoById(1);
        RegisterProductInvitationFragment.newInstance(productInfo).show(activity.getSupportFragmentManager(), "invitation");
        // show() commits the fragment asynchronously, so the main looper is drained before the
        // fragment and its dialog are looked up.
        shadowOf(Looper.getMainLooper()).idle();

        Dialog dialog = ((RegisterProductInvitationFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("invitation")).getDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Register your RT-5x", ((TextView) dialog.findViewById(R.id.message)).getText().toString());

        dialog.findViewById(R.id.remind_me_later_btn).performClick();
        // Drained so any work posted by the click runs before the scheduled flag and the alarm are
        // checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(productInfoManager.getProductInfoById(1).hasNotificationScheduled());
        ShadowAlarmManager.ScheduledAlarm alarm = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE))
                .getNextScheduledAlarm();
        // The alarm's PendingIntent is unwrapped to the Intent it was built from, so the test can
        // deliver exactly what the alarm would.
        Intent intent = shadowOf(alarm.operation).getSavedIntent();
        assertEquals(NotificationPublisher.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void remindMeLaterSchedulesANotificationPostedWhileInBackground() {
        Intent intent = fireAlarmAfterRemindMeLater();
        // nothing of the app in the foreground
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.emptyList());

        // Calling onReceive directly with the captured intent takes the place of waiting for the
        // alarm to fire.
        new NotificationPublisher().onReceive(context, intent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The receiver is expected to post under notification id 1.
        Notification notification = shadowOf(notificationManager).getNotification(1);
        assertNotNull(notification);
        assertEquals("Register your RT-5x", shadowOf(notification).getContentText().toString());
        Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(ModuleTestSupport.DESTINATION, opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("shouldScrollToRegisterProduct", false));
        // Posting the notification is expected to clear the scheduled flag that remind me later
        // set.
        assertFalse(productInfoManager.getProductInfoById(1).hasNotificationScheduled());
    }

    @Test
    public void noNotificationWhileTheAppIsInTheForeground() {
        Intent intent = fireAlarmAfterRemindMeLater();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        // Foreground importance together with this package name marks the app as visible, so the
        // receiver is expected to skip posting.
        process.pkgList = new String[]{context.getPackageName()};
        shadowOf((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));

        new NotificationPublisher().onReceive(context, intent);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(0, shadowOf(notificationManager).size());
    }
}
