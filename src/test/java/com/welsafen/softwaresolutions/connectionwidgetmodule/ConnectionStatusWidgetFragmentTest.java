/*
 * Checks that the connection-status fragment swaps its title, subtitle and ripple animation
 * between the connected and disconnected states. It starts the widget module, hosts the fragment
 * in a Robolectric activity, then calls setupConnectionStatusUI twice on the same views: first
 * connected, then disconnected.
 */
package com.welsafen.softwaresolutions.connectionwidgetmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import org.robolectric.RuntimeEnvironment;

import com.welsafen.softwaresolutions.connectionwidgetmodule.customViews.RippleBackground;
import com.welsafen.softwaresolutions.connectionwidgetmodule.fragments.ConnectionStatusWidgetFragment;
import com.welsafen.softwaresolutions.connectionwidgetmodule.fragments.ConnectionStatusWidgetFragment.ConnectionStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ConnectionStatusWidgetFragmentTest {

    @Test
    public void showsConnectedTextsWithRippleAndDisconnectedInstruction() {
        // The module is initialised before the activity exists, so the setting it stores (passed
        // as true) is already in place when the fragment inflates and colours its texts.
        ConnectionWidgetApplication.init(RuntimeEnvironment.getApplication(), true);
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ConnectionStatusWidgetFragment fragment = new ConnectionStatusWidgetFragment();
        // commitNow attaches the fragment synchronously, so getView returns the inflated layout
        // right away instead of null.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Running the pending main-looper work lets any posted view setup finish before the state
        // is changed and read.
        shadowOf(Looper.getMainLooper()).idle();

        fragment.setupConnectionStatusUI(ConnectionStatus.Connected, "Connected to your RT-5x", "SN: 42",
                R.drawable.tool_connected, "Thermal Camera", "Connect to the Wi-Fi");
        // The same three views are looked up once and reused after the second call, so the test
        // shows that the views update in place.
        TextView title = fragment.getView().findViewById(R.id.txt_connection_status_title);
        TextView subtitle = fragment.getView().findViewById(R.id.txt_connection_status_subtitle);
        RippleBackground ripple = fragment.getView().findViewById(R.id.connection_status_ripple);
        assertEquals("Connected to your RT-5x", title.getText().toString());
        assertEquals("SN: 42", subtitle.getText().toString());
        assertTrue(ripple.isRippleAnimationRunning());
        // dark theme stored by init: white texts
        assertEquals(activity.getResources().getColor(R.color.white), title.getCurrentTextColor());

        // In the disconnected state the connected title and serial text are not shown. The title
        // and subtitle come from the last two arguments instead, and the ripple stops.
        fragment.setupConnectionStatusUI(ConnectionStatus.Disconnected, "Connected to your RT-5x", "SN: ",
                R.drawable.tool_not_connected, "Thermal Camera", "Connect to the Wi-Fi");
        assertEquals("Thermal Camera", title.getText().toString());
        assertEquals("Connect to the Wi-Fi", subtitle.getText().toString());
        assertFalse(ripple.isRippleAnimationRunning());
    }
}
