/*
 * Fragment that shows a tool's connection state. Callers pass the state and texts through
 * setupConnectionStatusUI at any time; the values are stored, and applyConnectionStatus writes
 * them to the views only while those views exist, so values set before onCreateView or after
 * onDestroyView appear when the view is next created. The text colour comes from the dark theme
 * flag in the ConnectionWidgetLocalRepo injected in onCreate.
 */
package com.welsafen.softwaresolutions.connectionwidgetmodule.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.welsafen.softwaresolutions.connectionwidgetmodule.ConnectionWidgetApplication;
import com.welsafen.softwaresolutions.connectionwidgetmodule.R;
import com.welsafen.softwaresolutions.connectionwidgetmodule.customViews.RippleBackground;
import com.welsafen.softwaresolutions.connectionwidgetmodule.customViews.RelativeLayoutWithChevronAnimationOnTouch;
import com.welsafen.softwaresolutions.connectionwidgetmodule.dal.ConnectionWidgetLocalRepo;

import javax.inject.Inject;

/**
 * Shows whether a tool is connected. Connected: the title and subtitle, with the icon pulsing.
 * Disconnected: the device name and the instruction how to connect. A tap opens the Wi-Fi settings.
 */
public class ConnectionStatusWidgetFragment extends Fragment {

    public enum ConnectionStatus {
        Connected, Disconnected
    }

    @Inject
    ConnectionWidgetLocalRepo localRepo;

    private RelativeLayoutWithChevronAnimationOnTouch statusContainer;
    private RippleBackground rippleBackground;
    private ImageView statusIcon;
    private TextView titleText;
    private TextView subtitleText;

    // The last values given, applied again when the view is (re)created.
    private ConnectionStatus connectionStatus;
    private String title;
    private String subtitle;
    private int iconRes;
    private String deviceName;
    private String instruction;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before onCreateView, which reads localRepo for the text colour; onCreate comes
        // before it in the fragment lifecycle.
        ConnectionWidgetApplication.getComponent().inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_connection_status_widget, container, false);
        statusContainer = view.findViewById(R.id.connection_status_container);
        rippleBackground = view.findViewById(R.id.connection_status_ripple);
        statusIcon = view.findViewById(R.id.img_connection_status);
        titleText = view.findViewById(R.id.txt_connection_status_title);
        subtitleText = view.findViewById(R.id.txt_connection_status_subtitle);

        // The theme is read once per view creation, so a later change to the stored flag shows
        // only after the view is recreated.
        int textColor = ContextCompat.getColor(inflater.getContext(), localRepo.isDarkTheme() ? R.color.white : R.color.black);
        titleText.setTextColor(textColor);
        subtitleText.setTextColor(textColor);

        statusContainer.setOnClickListener(v -> openWifiSettings());
        // Shows any values given before the view existed.
        applyConnectionStatus();
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the ripple so its animation does not outlive the view; the references are then
        // cleared, and applyConnectionStatus checks titleText to see that.
        if (rippleBackground != null) {
            rippleBackground.stopRippleAnimation();
        }
        statusContainer = null;
        rippleBackground = null;
        statusIcon = null;
        titleText = null;
        subtitleText = null;
    }

    /**
     * Works with or without a view: the values are always stored, but they are shown now only if
     * the view exists.
     */
    public void setupConnectionStatusUI(ConnectionStatus connectionStatus, String title, String subtitle, int iconRes,
                                        String deviceName, String instruction) {
        this.connectionStatus = connectionStatus;
        this.title = title;
        this.subtitle = subtitle;
        this.iconRes = iconRes;
        this.deviceName = deviceName;
        this.instruction = instruction;
        applyConnectionStatus();
    }

    private void applyConnectionStatus() {
        // titleText stands in for all the views because they are set and cleared together; a null
        // status means setup was never called, so nothing is shown.
        if (titleText == null || connectionStatus == null) {
            return;
        }
        // 0 means no icon was given, so the image already in the layout stays.
        if (iconRes != 0) {
            statusIcon.setImageResource(iconRes);
        }
        // Any status other than Connected, which can only be Disconnected, shows the device name
        // and instruction and stops the ripple.
        if (connectionStatus == ConnectionStatus.Connected) {
            titleText.setText(title);
            subtitleText.setText(subtitle);
            rippleBackground.startRippleAnimation();
        } else {
            titleText.setText(deviceName);
            subtitleText.setText(instruction);
            rippleBackground.stopRippleAnimation();
        }
    }

    private void openWifiSettings() {
        // A fragment without an activity would throw from startActivity, so the tap is ignored.
        if (getActivity() == null) {
            return;
        }
        try {
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }
}
