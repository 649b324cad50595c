/*
 * Says whether the device has a connected active network, asking the system ConnectivityManager on
 * every call and caching nothing.
 */
package com.welsafen.softwaresolutions.thermal.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetConnectionUtils {

    /**
     * True when the active network is connected (or connecting is finished); false without a
     * network or a ConnectivityManager.
     */
    public static boolean isInternetConnectionActive(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // A network that is still connecting counts as not connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
