/*
 * One-shot network callback for importing from the thermal camera. When a network becomes
 * available, it binds the whole process to that network. It then either loads the thermal images,
 * passing on the permission and selection listeners it holds, or shows a camera-not-connected
 * dialog. Finally it unregisters itself and clears the activity's reference to it.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import android.net.ConnectivityManager;
import android.net.Network;

import com.afollestad.materialdialogs.MaterialDialog;
import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.view.adapters.ImportMultiChoiceAdapter;

class ThermalCameraNetworkCallback extends ConnectivityManager.NetworkCallback {
    final ThermalImageryImportActivity activity;
    final ImportMultiChoiceAdapter.OnPermissionRequestListener permissionListener;
    final ImportMultiChoiceAdapter.OnMultiChoiceListener selectionListener;

    ThermalCameraNetworkCallback(ThermalImageryImportActivity activity, ImportMultiChoiceAdapter.OnPermissionRequestListener permissionListener, ImportMultiChoiceAdapter.OnMultiChoiceListener selectionListener) {
        this.activity = activity;
        this.permissionListener = permissionListener;
        this.selectionListener = selectionListener;
    }

    @Override
    public void onAvailable(Network network) {
        // Binding first sends the process's later network traffic through this network instead of
        // the default one.
        activity.connectivityManager.bindProcessToNetwork(network);
        if (activity.viewModel.isConnectedToThermalCamera()) {
            activity.loadThermalImages(permissionListener, selectionListener);
        } else {
            new MaterialDialog.Builder(activity)
                    .title(R.string.txt_camera_not_connected)
                    .content(R.string.txt_message_camera_not_connected)
                    .positiveText(R.string.txt_ok)
                    .build()
                    .show();
        }
        // Unregistering here means only the first available network is handled. Clearing the field
        // leaves the activity with no reference to this finished callback.
        activity.connectivityManager.unregisterNetworkCallback(this);
        activity.networkCallback = null;
    }
}
