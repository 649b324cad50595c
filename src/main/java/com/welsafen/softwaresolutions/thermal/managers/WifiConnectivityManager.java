/*
 * Tracks whether the phone's Wi-Fi is joined to a thermal camera and reads the camera's details
 * through ThermalCameraManager. The constructor registers this class with WifiBroadcastReceiver,
 * while onResume and onStop register and unregister that receiver for connectivity broadcasts.
 * Each broadcast runs checkConnectionToCamera on a new thread. When the link is absent, the check
 * clears state, logs a disconnect analytics event and notifies the listener. When the link is
 * present and no read is pending, it starts one delayed, time-limited detail read that feeds a
 * CameraConnectionObserver. Known details are later used for product-registration logging.
 */
package com.welsafen.softwaresolutions.thermal.managers;

import android.content.Context;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.util.Log;

import com.welsafen.productregistrationmodule.managers.ConnectionStatusManager;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsAction;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategory;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategoryType;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsLabel;
import com.welsafen.softwaresolutions.thermal.R;
import com.welsafen.softwaresolutions.thermal.analytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.thermal.analytics.CameraDetails;
import com.welsafen.softwaresolutions.thermal.broadcastReceiver.WifiBroadcastReceiver;
import com.welsafen.softwaresolutions.thermal.utils.UserDeviceLocaleUtils;
import com.welsafen.softwaresolutions.thermal.view.activities.ThermalSettingsActivity_;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;

import java.sql.SQLException;
import java.util.LinkedHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class WifiConnectivityManager implements WifiBroadcastReceiver.OnInternetConnectionStateChangedListener {
    private static final String TAG = WifiConnectivityManager.class.getSimpleName();

    /**
     * Cleared to null when the camera link is lost. getCameraDetails returns it, and
     * logCameraConnectionStatus does nothing while it is null.
     */
    CameraDetails cameraDetails;
    /**
     * Atomic because it is written on the background check threads and read from other threads
     * through isConnectedToThermalCamera. It starts false.
     */
    AtomicBoolean connected;
    boolean wasConnected;
    /**
     * Sent as the product id in both analytics labels and connection-status logging.
     */
    public static final int THERMAL_CAMERA_PRODUCT_ID =1397;

    private Context context;
    private ThermalCameraManager thermalCameraManager;
    private AnalyticsLogger analyticsLogger;
    private WifiBroadcastReceiver wifiReceiver;
    private ConnectionStatusManager connectionStatusManager;

    OnCameraConnectionChangedListener connectionChangedListener;
    /**
     * The pending camera-details subscription, or null when none is pending. It is volatile
     * because doFinally and disposeObservers can clear it on threads other than the one running a
     * check.
     */
    private volatile DisposableObserver connectionObserver;

    @Inject
    public WifiConnectivityManager(Context context, WifiBroadcastReceiver wifiReceiver, ThermalCameraManager thermalCameraManager,
                                   AnalyticsLogger analyticsLogger, ConnectionStatusManager connectionStatusManager) {
        this.context = context;
        connected = new AtomicBoolean(false);
        this.wifiReceiver = wifiReceiver;
        this.analyticsLogger = analyticsLogger;
        this.thermalCameraManager = thermalCameraManager;
        //  listen to the wifi receiver to track connectivity changes
        this.wifiReceiver.setOnInternetConnectionChangeListener(this);
        this.connectionStatusManager = connectionStatusManager;
    }

    static String getTag() {
        return TAG;
    }

    /**
     * LinkedHashMap keeps insertion order, so the model entry always comes before the serial
     * number.
     */
    final void logCameraConnected(CameraDetails details) {
        LinkedHashMap<String, String> linkedHashMap = new LinkedHashMap<>();
        linkedHashMap.put("CameraModel", details.getCameraModel());
        linkedHashMap.put("SerialNumber", details.getSerialNumber());

        analyticsLogger.logEvent(
                new AnalyticsCategory(AnalyticsCategoryType.I,
                        "Camera Connected"),
                new AnalyticsAction(null, "R",
                        "Camera-Connected"),
                new AnalyticsLabel(String.valueOf(THERMAL_CAMERA_PRODUCT_ID),
                        "Thermal Imagers",
                        UserDeviceLocaleUtils.getDeviceCultureForGoogleAnalytics(),
                        linkedHashMap),
                true);

    }

    /**
     * Same event structure as logCameraConnected, but with no detail map.
     */
    final void logCameraDisconnected() {

        analyticsLogger.logEvent(
                new AnalyticsCategory(AnalyticsCategoryType.I,
                        "Camera Disconnected"),
                new AnalyticsAction(null, "R",
                        "Camera-Disconnected"),
                new AnalyticsLabel(String.valueOf(THERMAL_CAMERA_PRODUCT_ID),
                        "Thermal Imagers",
                        UserDeviceLocaleUtils.getDeviceCultureForGoogleAnalytics(),
                        null),
                true);

    }

    private boolean isWifiConnectedToCamera() {
        boolean wifiEnabledAndConnected = false;
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        // A network id of -1 means Wi-Fi has no current network, so a disabled or unjoined radio
        // leaves the flag false.
        if ((wifiManager != null) && wifiManager.isWifiEnabled() && wifiManager.getConnectionInfo().getNetworkId() != -1) {
            wifiEnabledAndConnected = true;
        }
        // Up to Android O (API 26) the SSID must contain "rt-" in any letter case, so "RT-1234"
        // and "rt-1234" both match.
        if (wifiEnabledAndConnected && Build.VERSION.SDK_INT <= Build.VERSION_CODES.O) {
            final WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            return (wifiInfo != null && wifiInfo.getNetworkId() != -1 && wifiInfo.getSSID() != null && wifiInfo.getSSID().toLowerCase().contains("RT-".toLowerCase()));
        } else {
            // This fallback, used on newer releases or when Wi-Fi is off or unjoined, reports only
            // whether a Wi-Fi network is connected and does not check the SSID.
            final ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            final NetworkInfo nwInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            return nwInfo.isConnected();
        }
    }

    /**
     * Runs in two phases: first a teardown when the camera link is missing, then a new detail read
     * when the link is present and no read is pending.
     */
    public synchronized void checkConnectionToCamera() {
        if (!isWifiConnectedToCamera()) {
            // If WIFI disconnected cancel any observer that was connecting to the camera
            Log.e(TAG, "HANDLE WIFI CONNECTIVITY CHANGE - Wireless Off");

            disposeObservers();
            cameraDetails = null;
            // Logs only on a true-to-false change, so repeated broadcasts while offline add no
            // extra disconnect events.
            if (connected.get()) {
                logCameraDisconnected();
            }
            connected.set(false);

            // call connectionChangedListener
            if (connectionChangedListener != null) {
                connectionChangedListener.onCameraConnectionChanged();
            }

            // Frees the native camera object so the next read starts with a fresh handle.
            thermalCameraManager.releasePointerToIRImage();
        }

        // After the teardown above, disposeObservers has already nulled this field, so that path
        // always falls through to the link check below.
        if (connectionObserver != null && !connectionObserver.isDisposed()) {
            // there is already a connection in progress
            Log.e(TAG, "HANDLE WIFI CONNECTIVITY CHANGE - Connection already in progress");
            return;
        }


        // Queried again because the link can change between the first check and this one.
        if (isWifiConnectedToCamera()) {
            Log.e(TAG, "HANDLE WIFI CONNECTIVITY CHANGE - Try Connection");
            if (connectionObserver == null) {
                connectionObserver = new CameraConnectionObserver(this);
                // The read waits 2 seconds after subscription. timeout(7) times the whole wait
                // from subscription, delay included, so the native read has roughly 5 seconds. The
                // read runs on the computation pool and results arrive on the main thread.
                Observable observable =
                        thermalCameraManager.getCameraDetails()
                                .delay(2, TimeUnit.SECONDS)
                                .timeout(7, TimeUnit.SECONDS)
                                .subscribeOn(Schedulers.computation())
                                .observeOn(AndroidSchedulers.mainThread())
                                .doFinally(() -> {
                                    // once finished, clear the observer and release the native pointer
                                    connectionObserver = null;
                                    // doFinally runs on completion, error or dispose, so each of
                                    // these frees the native handle and allows a later check to
                                    // start a new read.
                                    thermalCameraManager.releasePointerToIRImage();

                                });

                if (connectionObserver != null && !connectionObserver.isDisposed()) {
                    observable.subscribe(connectionObserver);
                }
            }
        }
    }


    /**
     * Disposing fires the read chain's doFinally. Nulling the field here lets the next check start
     * a read immediately.
     */
    public void disposeObservers() {
        if (connectionObserver != null && !connectionObserver.isDisposed()) {
            connectionObserver.dispose();
        }

        connectionObserver = null;
    }

    public CameraDetails getCameraDetails() {
        return cameraDetails;
    }

    public boolean isConnectedToThermalCamera() {
        return connected.get();
    }

    public interface OnCameraConnectionChangedListener {
        void onCameraConnectionChanged();
    }


    /**
     * Skipped until details are known. The support message is the string resource filled with the
     * model and serial number, and it is sent along with the current connection flag and the
     * current time.
     */
    public void logCameraConnectionStatus() throws SQLException {
        if (getCameraDetails() != null) {
            String supportAndWarrantyMessage = String.format(context.getResources().getString(R.string.register_your_and_get_support_and_service_for_your_camera), getCameraDetails().getCameraModel(), getCameraDetails().getSerialNumber());
            connectionStatusManager.logConnectionStatusAndMarkFlagToAskForProductRegistrationInNextSessionIfEligible(getCameraDetails().getCameraModel(),
                    getCameraDetails().getSerialNumber(), isConnectedToThermalCamera(), System.currentTimeMillis(),
                    0.0, 0.0, THERMAL_CAMERA_PRODUCT_ID, R.drawable.tool_not_connected,
                    supportAndWarrantyMessage, ThermalSettingsActivity_.class.getCanonicalName());
        }
    }

    // check camera connectivity on a background thread
    @Override
    public void onInternetConnectionStateChangedListener() {
        // Each broadcast starts its own thread; checks from overlapping broadcasts run one at a
        // time because checkConnectionToCamera is synchronized.
        new Thread(this::checkConnectionToCamera).start();
    }

    /**
     * Must be paired with onStop, because Android's unregisterReceiver throws
     * IllegalArgumentException for a receiver that is not registered.
     */
    public void onResume() {
        context.registerReceiver(wifiReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void onStop() {
        if (wifiReceiver != null) {
            context.unregisterReceiver(wifiReceiver);
        }
    }

    /**
     * The new listener is called at once so it sees the current state. Passing null throws
     * NullPointerException on that call.
     */
    public void setOnCameraConnectionChangedListener(OnCameraConnectionChangedListener connectionChangedListener) {
        this.connectionChangedListener = connectionChangedListener;
        this.connectionChangedListener.onCameraConnectionChanged();
    }
}
