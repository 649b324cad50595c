/*
 * Receiver that, on each broadcast delivered to it, asks the owning fragment's view model to
 * refetch camera connections and product registrations; the fragment registers it for
 * "ACTION_NEW_CONNECTION".
 */
package com.welsafen.productregistrationmodule.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ConnectionChangeReceiver extends BroadcastReceiver {
    final RelatedAppProductRegistrationFragment fragment;

    ConnectionChangeReceiver(RelatedAppProductRegistrationFragment relatedAppProductRegistrationFragment) {
        this.fragment = relatedAppProductRegistrationFragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.viewModel.fetchForCameraConnectionsAndProductRegistrations();
    }
}
