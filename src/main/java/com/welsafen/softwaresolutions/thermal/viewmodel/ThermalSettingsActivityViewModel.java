/*
 * Holds the settings screen's state, built by injection. The temperature unit and the camera
 * connection are read and written through the injected managers on every call, so this object
 * keeps no copy that could go stale. The scroll-to-product-registration flag is the only value
 * held in the instance itself.
 */
package com.welsafen.softwaresolutions.thermal.viewmodel;

import android.content.Context;

import com.welsafen.softwaresolutions.thermal.managers.TemperatureUnitsManager;
import com.welsafen.softwaresolutions.thermal.managers.ThermalCameraManager;
import com.welsafen.softwaresolutions.thermal.managers.WifiConnectivityManager;

import javax.inject.Inject;

/**
 * State of the settings screen: the temperature unit, the camera connection and whether the
 * screen opens scrolled to the product registration.
 */
public class ThermalSettingsActivityViewModel {

    private final Context context;
    private final ThermalCameraManager thermalCameraManager;
    private final TemperatureUnitsManager temperatureUnitsManager;
    private final WifiConnectivityManager wifiConnectivityManager;

    /**
     * Defaults to false and lives only in this instance, so a newly injected view model does not
     * scroll unless the caller sets the flag.
     */
    private boolean shouldScrollToProductRegistration;

    @Inject
    public ThermalSettingsActivityViewModel(Context context, ThermalCameraManager thermalCameraManager,
                                            TemperatureUnitsManager temperatureUnitsManager,
                                            WifiConnectivityManager wifiConnectivityManager) {
        this.context = context;
        this.thermalCameraManager = thermalCameraManager;
        this.temperatureUnitsManager = temperatureUnitsManager;
        this.wifiConnectivityManager = wifiConnectivityManager;
    }

    public boolean shouldScrollToProductRegistration() {
        return shouldScrollToProductRegistration;
    }

    public void setShouldScrollToProductRegistration(boolean shouldScrollToProductRegistration) {
        this.shouldScrollToProductRegistration = shouldScrollToProductRegistration;
    }

    /**
     * The Wi-Fi manager is asked on every call and the answer is never cached, so it follows the
     * current connection.
     */
    public boolean isConnectedToThermalCamera() {
        return wifiConnectivityManager.isConnectedToThermalCamera();
    }

    /**
     * Stored through TemperatureUnitsManager, so every screen reads the new unit.
     */
    public void setTemperatureUnit(TemperatureUnitsManager.TEMPERATURE_UNIT temperatureUnit) {
        temperatureUnitsManager.setTemperatureUnit(temperatureUnit);
    }

    /**
     * Read back from the shared manager, so a unit set on another screen is returned here as well.
     */
    public TemperatureUnitsManager.TEMPERATURE_UNIT getTemperatureUnit() {
        return temperatureUnitsManager.getTemperatureUnit();
    }
}
