/*
 * Shows a banner that reflects the LDMManager connection status and slides it in and out.
 * changeState recolors and relabels the banner for each status and opens it on Connected. open and
 * close animate its vertical translation, and the open and close listeners flip
 * notificationShowable at the end of each animation. A manual close records a display date through
 * SharedPrefsManager, which open() checks before showing the banner again.
 */
package com.welsafen.softwaresolutions.thermal.controllers;

import android.content.Context;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;
import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.WelsafenSketchApplication;
import com.welsafen.softwaresolutions.thermal.ldm.LDMManager;
import com.welsafen.softwaresolutions.thermal.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.thermal.viewmodel.IMainViewModel;

import javax.inject.Inject;

public class NotificationController implements View.OnClickListener
{
    @Inject
    SharedPrefsManager sharedPrefsManager;

    View notificationView;
    TextView messageView;
    ImageButton closeButton;
    /**
     * Shared with the animation listeners: it is cleared when an open finishes and set again when
     * a close finishes, so Connected reopens the banner only after it has been closed.
     */
    boolean notificationShowable = true;
    IMainViewModel viewModel;
    Context context;
    boolean closedByUser = false;


    public NotificationController(IMainViewModel viewModel, View notificationView)
    {
        // Injection must run first, because the changeState call below uses sharedPrefsManager on
        // the Connected path.
        WelsafenSketchApplication.component().inject(this);
        this.viewModel = viewModel;
        this.notificationView = notificationView;
        this.context = notificationView.getContext();
        this.notificationView.bringToFront();
        this.messageView = notificationView.findViewById(R.id.txt_message);
        this.closeButton = notificationView.findViewById(R.id.btn_close_notification);
        this.closeButton.setOnClickListener(this);
        changeState(viewModel.getLdmManager().getCurrentStatus());
    }

    public void changeState(LDMManager.Status newStatus)
    {
        switch (newStatus)
        {
            case Idle:
                // In Idle and failure states the whole banner is clickable and leads to
                // ldmConnection; the other states remove that handler.
                notificationView.setOnClickListener(this);
                notificationView.setBackgroundResource(R.color.notification_error);
                messageView.setText(R.string.notification_connect);
                break;

            case Connected:
                notificationView.setOnClickListener(null);
                notificationView.setBackgroundResource(R.color.notification_connected);
                messageView.setText(R.string.notification_connected);
                if (notificationShowable)
                {
                    open();
                    // Resets the stored display date that open() checks.
                    sharedPrefsManager.resetLastDisplayDate();
                }
                break;

            case Connecting:
                notificationView.setOnClickListener(null);
                notificationView.setBackgroundResource(R.color.notification_connecting);
                messageView.setText(R.string.notification_connecting);
                break;

            case Disconnected:
            case ConnectionFailed:
                notificationView.setOnClickListener(this);
                notificationView.setBackgroundResource(R.color.notification_error);
                messageView.setText(R.string.notification_connection_failed);
                break;
        }

    }

    public void close(boolean manualClose)
    {
        // In line mode only a manual close hides the banner, which slides up by its own height.
        if(!viewModel.isInLineMode() || manualClose)
        {
            ViewPropertyAnimator.animate(notificationView).translationY(-notificationView.getHeight()).setListener(new NotificationCloseListener(this));

            if (manualClose)
            {
                closedByUser = true;
                // A manual close while not connected records the date that open() checks, so later
                // opens return early while that check holds and there is no connection.
                if(viewModel.getLdmManager().getStatus()!= LDMManager.Status.Connected)
                {
                    sharedPrefsManager.saveSettingNotificationLastDisplayedDate();
                }
            }
        }
    }

    public void ldmConnection()
    {
        // Sends the user to Bluetooth settings when Bluetooth is off or the device is unpaired;
        // otherwise nothing happens.
        if (!viewModel.getLdmManager().isBluetoothEnabled() || !viewModel.getLdmManager().isLDMPaired())
        {
            viewModel.getLdmManager().goToBTSettings();
        }
    }

    @Override
    public void onClick(View view)
    {
        int id = view.getId();

        if (id == R.id.btn_close_notification)
        {
            close(true);
        }
        else if (id == R.id.view_notification)
        {
            ldmConnection();
        }
    }

    public void open()
    {
        LDMManager.Status status = viewModel.getLdmManager().getCurrentStatus();
        if(status!= LDMManager.Status.Connecting)
        {
            viewModel.getLdmManager().isLDMPaired();
        }
        // The banner stays hidden when it was already shown today and the device is not connected.
        if (sharedPrefsManager.isLastDisplayDateToday() && viewModel.getLdmManager().getStatus()!= LDMManager.Status.Connected)
        {
            return;
        }

        if(viewModel.isInLineMode())
        {
            closedByUser = false;
            // A hidden banner is first placed one height above its spot, so the animation to 0
            // slides it down into view.
            if (!notificationView.isShown())
            {
                notificationView.setVisibility(View.VISIBLE);
                ViewHelper.setTranslationY(notificationView, -notificationView.getHeight());
            }

            ViewPropertyAnimator.animate(notificationView).translationY(0).setListener(new NotificationOpenListener(this));
        }

    }

}
