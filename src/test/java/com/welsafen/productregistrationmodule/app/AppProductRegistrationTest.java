/*
 * Uses the app's own Application class, because no @Config overrides it, so the app's start-up
 * code runs before each test. The first test checks that start-up created both module components
 * and selected the dark theme in both. The second logs a connected camera and has the projects
 * screen's view model offer it. It then taps no thanks in the invitation dialog and checks that
 * nothing is offered afterwards.
 */
package com.welsafen.productregistrationmodule.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.welsafen.productregistrationmodule.ModuleTestSupport;
import com.welsafen.productregistrationmodule.R;
import com.welsafen.productregistrationmodule.RelatedAppProductRegistrationApplication;
import com.welsafen.productregistrationmodule.dal.ProductRegistrationSettingsRepo;
import com.welsafen.productregistrationmodule.managers.NotificationsManager;
import com.welsafen.productregistrationmodule.managers.ProductInfoManager;
import com.welsafen.productregistrationmodule.managers.QueryLinkProductRegistrationsManager;
import com.welsafen.productregistrationmodule.models.ProductInfo;
import com.welsafen.productregistrationmodule.repos.ProductInfoLocalRepo;
import com.welsafen.productregistrationmodule.views.RegisterProductInvitationFragment;
import com.welsafen.softwaresolutions.connectionwidgetmodule.ConnectionWidgetApplication;
import com.welsafen.softwaresolutions.connectionwidgetmodule.dal.ConnectionWidgetLocalRepo;
import com.welsafen.softwaresolutions.thermal.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.thermal.viewmodel.SketchBooksActivityViewModel;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The side modules as the app's start and its projects screen use them. */
@RunWith(RobolectricTestRunner.class)
public class AppProductRegistrationTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        ModuleTestSupport.closeDatabase();
    }

    @Test
    public void appStartInitsBothModulesWithTheDarkTheme() {
        // Holds only because no application is set in @Config, so Robolectric uses the one
        // declared in the manifest.
        assertTrue(context instanceof WelsafenSketchApplication);
        assertNotNull(RelatedAppProductRegistrationApplication.getComponent());
        assertNotNull(ConnectionWidgetApplication.getComponent());
        assertTrue(new ProductRegistrationSettingsRepo(context).isDarkThemeColorSelected());
        assertTrue(new ConnectionWidgetLocalRepo(context).isDarkTheme());
    }

    /** Built as DaggerSketchComponent builds it. */
    private SketchBooksActivityViewModel sketchBooksViewModel() {
        // Each manager gets its own ProductInfoManager over its own repo, so they see each other's
        // changes only through the shared database.
        ProductInfoManager direct = new ProductInfoManager(context, new ProductInfoLocalRepo(context));
        NotificationsManager notificationsManager = new NotificationsManager(context,
                new ProductInfoManager(context, new ProductInfoLocalRepo(context)),
                new QueryLinkProductRegistrationsManager(context, new ProductInfoManager(context, new ProductInfoLocalRepo(context))));
        // The test relies on the eligibility query not touching the four null dependencies.
        return new SketchBooksActivityViewModel(context, null, null, null, null, notificationsManager, direct);
    }

    @Test
    public void connectedCameraIsOfferedUntilNoThanks() throws Exception {
        ModuleTestSupport.logCamera(context, "RT-5x", "A1", true);
        // A1 is the only product logged, so it is the one offered.
        ProductInfo offered = sketchBooksViewModel().getProductEligibleForProductRegistrationInvitationDialog();
        assertEquals("A1", offered.getSerialNumber());

        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        RegisterProductInvitationFragment.newInstance(offered).show(activity.getSupportFragmentManager(), "invitation");
        shadowOf(Looper.getMainLooper()).idle();
        ((RegisterProductInvitationFragment) activity.getSupportFragmentManager().findFragmentByTag("invitation"))
                .getDialog().findViewById(R.id.no_thanks_btn).performClick();
        // Drained so the no-thanks click reaches the database before a new view model is built and
        // queried.
        shadowOf(Looper.getMainLooper()).idle();

        // A freshly built view model offers nothing once the only product is marked not to ask
        // again.
        assertNull(sketchBooksViewModel().getProductEligibleForProductRegistrationInvitationDialog());
    }
}
