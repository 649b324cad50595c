/*
 * Turns each emitted CameraDetails into the connection state held on the parent
 * WifiConnectivityManager. It writes the parent's cameraDetails, connected and wasConnected fields
 * directly. It logs a connect or disconnect only when the state changes, then notifies the
 * parent's listener and records the status. An error marks the camera as disconnected and notifies
 * the listener.
 */
package com.welsafen.softwaresolutions.thermal.managers;

import android.util.Log;

import com.welsafen.softwaresolutions.thermal.analytics.CameraDetails;

import io.reactivex.observers.DisposableObserver;

import java.sql.SQLException;

class CameraConnectionObserver extends DisposableObserver<CameraDetails> {


    final WifiConnectivityManager parent;

    CameraConnectionObserver(WifiConnectivityManager parent) {
        this.parent = parent;
    }

    @Override
    public void onNext(CameraDetails value) {
        Log.e(WifiConnectivityManager.getTag(), "onNext: ");

        // The model is lowercased and checked for "rt-", so "RT-" and "rt-" models both match. A
        // null value, or a missing model or serial, counts as disconnected, and cameraDetails then
        // keeps its earlier value.
        if (value != null && value.getCameraModel() != null && value.getSerialNumber() != null &&
                value.getCameraModel().toLowerCase().contains("RT-".toLowerCase())) {
            parent.cameraDetails = value;
            parent.connected.set(true);
        } else {
            parent.connected.set(false);
        }
        if (parent.isConnectedToThermalCamera()) {
            // wasConnected holds the previous state, so connect and disconnect are logged only on a
            // change, not on every repeated emission.
            if (!parent.wasConnected) {
                parent.logCameraConnected(value);
            }
            parent.wasConnected = true;
        } else {
            if (parent.wasConnected) {
                parent.logCameraDisconnected();
            }
            parent.wasConnected = false;
        }

        if (parent.connectionChangedListener != null) {
            parent.connectionChangedListener.onCameraConnectionChanged();
        }

        // A SQLException from status logging is printed and swallowed, so the stream is not ended
        // and the listener has already been told.
        try {
            parent.logCameraConnectionStatus();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(Throwable e) {
        Log.e(WifiConnectivityManager.getTag(), "onError: " + e.getMessage());
        // An error clears the flag and notifies, but neither logs a disconnection nor resets
        // wasConnected.
        parent.connected.set(false);
        if (parent.connectionChangedListener != null) {
            parent.connectionChangedListener.onCameraConnectionChanged();
        }
    }

    /**
     * Completion only logs and leaves the connected flag as last set.
     */
    @Override
    public void onComplete() {
        Log.e(WifiConnectivityManager.getTag(), "onComplete: ");
    }
}
