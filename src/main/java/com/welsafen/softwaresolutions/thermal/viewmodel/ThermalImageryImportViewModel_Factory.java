/*
 * Dagger factory that creates a new ThermalImageryImportViewModel on every get call. It pulls the
 * context, camera manager, Wi-Fi manager and local image manager from their providers in
 * constructor order. Because nothing is cached, each view model starts with its own empty image
 * list and no selected sketchbook. create builds the factory without resolving any provider.
 */
package com.welsafen.softwaresolutions.thermal.viewmodel;

import android.content.Context;

import com.welsafen.softwaresolutions.thermal.managers.LocalThermalImagesManager;
import com.welsafen.softwaresolutions.thermal.managers.ThermalCameraManager;
import com.welsafen.softwaresolutions.thermal.managers.WifiConnectivityManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ThermalImageryImportViewModel_Factory implements Factory<ThermalImageryImportViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<ThermalCameraManager> thermalCameraManagerProvider;

  private final Provider<WifiConnectivityManager> wifiConnectivityManagerProvider;

  private final Provider<LocalThermalImagesManager> localThermalImagesManagerProvider;

  public ThermalImageryImportViewModel_Factory(Provider<Context> contextProvider,
      Provider<ThermalCameraManager> thermalCameraManagerProvider,
      Provider<WifiConnectivityManager> wifiConnectivityManagerProvider,
      Provider<LocalThermalImagesManager> localThermalImagesManagerProvider) {
    this.contextProvider = contextProvider;
    this.thermalCameraManagerProvider = thermalCameraManagerProvider;
    this.wifiConnectivityManagerProvider = wifiConnectivityManagerProvider;
    this.localThermalImagesManagerProvider = localThermalImagesManagerProvider;
  }

  @Override
  public ThermalImageryImportViewModel get() {
    // Providers are resolved only here, once each per call.
    return new ThermalImageryImportViewModel(
        contextProvider.get(),
        thermalCameraManagerProvider.get(),
        wifiConnectivityManagerProvider.get(),
        localThermalImagesManagerProvider.get());
  }

  public static ThermalImageryImportViewModel_Factory create(Provider<Context> contextProvider,
      Provider<ThermalCameraManager> thermalCameraManagerProvider,
      Provider<WifiConnectivityManager> wifiConnectivityManagerProvider,
      Provider<LocalThermalImagesManager> localThermalImagesManagerProvider) {
    // Static counterpart of the constructor; the providers are stored, not called.
    return new ThermalImageryImportViewModel_Factory(
        contextProvider,
        thermalCameraManagerProvider,
        wifiConnectivityManagerProvider,
        localThermalImagesManagerProvider);
  }
}
