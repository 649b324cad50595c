/*
 * Tests the fragment that lists logged products and the Link app's install state. setUp logs two
 * connected cameras of the same model, A1 and B2. One test installs Link with a registration for
 * B2, then reads the list rows and the install label. The other leaves Link absent and checks that
 * tapping the app row opens an install dialog.
 */
package com.welsafen.productregistrationmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import org.robolectric.RuntimeEnvironment;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.welsafen.productregistrationmodule.views.RelatedAppProductRegistrationFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RelatedAppProductRegistrationFragmentTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        RelatedAppProductRegistrationApplication.init(context, false);
        ModuleTestSupport.logCamera(context, "RT-5x", "A1", true);
        ModuleTestSupport.logCamera(context, "RT-5x", "B2", true);
    }

    @After
    public void tearDown() throws Exception {
        ModuleTestSupport.closeDatabase();
    }

    /**
     * commitNow adds the fragment synchronously, and draining the looper runs its posted work, so
     * views exist before the tests look them up.
     */
    private AppCompatActivity hostWithFragment() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, RelatedAppProductRegistrationFragment.newInstance("Thermal", "Register it"))
                .commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * findViewHolderForAdapterPosition returns null for rows that are not laid out, so callers
     * must measure and lay out the list first.
     */
    private String rowLabel(RecyclerView list, int position) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView
                .findViewById(R.id.register_btn_label)).getText().toString();
    }

    @Test
    public void listsProductsRegisteredOrNotAsLinkHoldsThem() {
        ModuleTestSupport.installLink(context, 40);
        // Product id 77 matches the id that logCamera logs. The lowercase serial is expected to
        // match B2, so B2 shows as registered while A1 does not.
        ModuleTestSupport.registerInLink(context, 77, "b2");

        AppCompatActivity activity = hostWithFragment();
        RecyclerView list = activity.findViewById(R.id.product_registrations_list);
        // RecyclerView creates row views only during layout, so the list is measured and laid out
        // at a fixed size before its rows are read.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 2000);

        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Register your RT-5X (SN: A1)", rowLabel(list, 0));
        assertEquals("Your RT-5x (SN: B2) is registered", rowLabel(list, 1));
        assertEquals("Installed", ((TextView) activity.findViewById(R.id.txt_app_install_status)).getText().toString());
    }

    @Test
    public void offersToInstallLinkWhenItIsMissing() {
        AppCompatActivity activity = hostWithFragment();
        assertEquals("Not installed", ((TextView) activity.findViewById(R.id.txt_app_install_status)).getText().toString());

        activity.findViewById(R.id.related_app_container).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // Takes the most recently shown dialog; the tap above is the only action in this test that
        // opens one.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Install", dialog.getActionButton(DialogAction.POSITIVE).getText().toString());
    }
}
