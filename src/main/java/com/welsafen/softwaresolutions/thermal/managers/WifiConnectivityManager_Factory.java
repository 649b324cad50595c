/*
 * Dagger factory that builds WifiConnectivityManager from five providers. create stores the
 * providers. Each get() asks every provider for a value and passes the values to the constructor
 * in its parameter order, producing a new manager on every call. Any single-instance scoping comes
 * from the component that uses this factory, not from this class.
 */
package com.welsafen.softwaresolutions.thermal.managers;

import android.content.Context;

import com.welsafen.productregistrationmodule.managers.ConnectionStatusManager;
import com.welsafen.softwaresolutions.thermal.analytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.thermal.broadcastReceiver.WifiBroadcastReceiver;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger Factory class that generates code for dependency injection, this should be ignored
 */
public final class WifiConnectivityManager_Factory implements Factory<WifiConnectivityManager> {
  /**
   * Providers are stored instead of values, so each get() resolves the dependencies at the moment
   * it is called.
   */
  private final Provider<Context> contextProvider;

  private final Provider<WifiBroadcastReceiver> wifiReceiverProvider;

  private final Provider<ThermalCameraManager> thermalCameraManagerProvider;

  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  private final Provider<ConnectionStatusManager> connectionStatusManagerProvider;

  public WifiConnectivityManager_Factory(
      Provider<Context> contextProvider,
      Provider<WifiBroadcastReceiver> wifiReceiverProvider,
      Provider<ThermalCameraManager> thermalCameraManagerProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider,
      Provider<ConnectionStatusManager> connectionStatusManagerProvider) {
    this.contextProvider = contextProvider;
    this.wifiReceiverProvider = wifiReceiverProvider;
    this.thermalCameraManagerProvider = thermalCameraManagerProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
    this.connectionStatusManagerProvider = connectionStatusManagerProvider;
  }

  /**
   * Static creation path; it behaves the same as calling the constructor with the same providers.
   */
  public static WifiConnectivityManager_Factory create(
      Provider<Context> contextProvider,
      Provider<WifiBroadcastReceiver> wifiReceiverProvider,
      Provider<ThermalCameraManager> thermalCameraManagerProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider,
      Provider<ConnectionStatusManager> connectionStatusManagerProvider) {
    return new WifiConnectivityManager_Factory(contextProvider, wifiReceiverProvider, thermalCameraManagerProvider, analyticsLoggerProvider, connectionStatusManagerProvider);
  }

  @Override
  public WifiConnectivityManager get() {
    // The arguments follow the constructor order: context, receiver, camera manager, analytics
    // logger, then connection status manager.
    return new WifiConnectivityManager(contextProvider.get(), wifiReceiverProvider.get(), thermalCameraManagerProvider.get(), analyticsLoggerProvider.get(), connectionStatusManagerProvider.get());
  }
}
