/*
 * Tests the connection-logging path. Each ModuleTestSupport.logCamera call goes through
 * ConnectionStatusManager into the module database, and a ProductInfoManager then reads back which
 * products are eligible for a registration invitation. A disconnected log must make nothing
 * eligible. A connected log makes the product eligible and sends one local broadcast. Marking
 * not-ask-again keeps the product ineligible on reconnect without adding a second row. The
 * database helper is closed after each test so the next test starts on a fresh database.
 */
package com.welsafen.productregistrationmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import org.robolectric.RuntimeEnvironment;

import com.welsafen.productregistrationmodule.managers.ProductInfoManager;
import com.welsafen.productregistrationmodule.models.ProductInfo;
import com.welsafen.productregistrationmodule.repos.ProductInfoLocalRepo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConnectionStatusManagerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        ModuleTestSupport.closeDatabase();
    }

    /**
     * A new manager and repo are built on each call, so every check reads the database as it
     * stands at that moment.
     */
    private List<ProductInfo> eligible() throws Exception {
        return new ProductInfoManager(context, new ProductInfoLocalRepo(context)).getAllProductInfosEligibleForRegistration();
    }

    @Test
    public void onlyAFirstConnectionMakesAProductEligibleAndNoThanksStays() throws Exception {
        List<Intent> broadcasts = new ArrayList<>();
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent);
            }
        }, new IntentFilter("ACTION_NEW_CONNECTION"));

        ModuleTestSupport.logCamera(context, "RT-5x", "A1", false);
        assertTrue(eligible().isEmpty());

        ModuleTestSupport.logCamera(context, "RT-5x", "A1", true);
        // LocalBroadcastManager delivers through the main looper, so the looper is drained before
        // counting intents. One intent means the earlier disconnected log sent none.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, eligible().size());
        assertEquals(1, broadcasts.size());

        ProductInfoManager manager = new ProductInfoManager(context, new ProductInfoLocalRepo(context));
        manager.markFlagToNotAskAgainUserToRegisterProduct(eligible().get(0), true);
        ModuleTestSupport.logCamera(context, "RT-5x", "A1", true);
        assertTrue(eligible().isEmpty());
        // Still one product: the reconnect with the same model and serial updated the existing
        // record instead of adding another.
        assertEquals(1, manager.getAllProductInfos().size());
    }
}
