/*
 * Forwards every broadcast it receives to one registered listener as a bare callback, ignoring the
 * intent's contents. Because it is a singleton, all injection points share that single listener
 * slot.
 */
package com.welsafen.softwaresolutions.thermal.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class WifiBroadcastReceiver extends BroadcastReceiver
{
    private OnInternetConnectionStateChangedListener connectionListener;

    @Inject
    public WifiBroadcastReceiver()
    {
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if(connectionListener!=null)
        {
            connectionListener.onInternetConnectionStateChangedListener();
        }
    }

    /**
     * Each call replaces the earlier listener, and passing null stops the forwarding.
     */
    public void setOnInternetConnectionChangeListener(OnInternetConnectionStateChangedListener listener)
    {
        this.connectionListener =listener;
    }

    public interface OnInternetConnectionStateChangedListener
    {
        void onInternetConnectionStateChangedListener();
    }
}
