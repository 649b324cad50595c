/*
 * Dagger factory that builds a new SketchBookDetailsViewModel on each get call, reading one value
 * from each of its five providers and passing them in the constructor's order: context, shared
 * prefs manager, measurement units manager, Wi-Fi connectivity manager and analytics logger. The
 * providers are stored unread at construction, so any failure in building a dependency surfaces
 * only when get runs.
 */
package com.welsafen.softwaresolutions.thermal.viewmodel;

import android.content.Context;

import com.welsafen.softwaresolutions.thermal.analytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.thermal.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.thermal.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.thermal.managers.WifiConnectivityManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SketchBookDetailsViewModel_Factory implements Factory<SketchBookDetailsViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<SharedPrefsManager> sharedPrefsManagerProvider;

  private final Provider<MeasurementUnitsManager> measurementUnitsManagerProvider;

  private final Provider<WifiConnectivityManager> wifiConnectivityManagerProvider;

  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  public SketchBookDetailsViewModel_Factory(
      Provider<Context> contextProvider,
      Provider<SharedPrefsManager> sharedPrefsManagerProvider,
      Provider<MeasurementUnitsManager> measurementUnitsManagerProvider,
      Provider<WifiConnectivityManager> wifiConnectivityManagerProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider) {
    this.contextProvider = contextProvider;
    this.sharedPrefsManagerProvider = sharedPrefsManagerProvider;
    this.measurementUnitsManagerProvider = measurementUnitsManagerProvider;
    this.wifiConnectivityManagerProvider = wifiConnectivityManagerProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
  }

  /**
   * Java evaluates the arguments left to right, so the providers' get calls, and any work they do
   * to create dependencies, happen in argument order each time.
   */
  @Override
  public SketchBookDetailsViewModel get() {
    return new SketchBookDetailsViewModel(contextProvider.get(), sharedPrefsManagerProvider.get(), measurementUnitsManagerProvider.get(), wifiConnectivityManagerProvider.get(), analyticsLoggerProvider.get());
  }

  /**
   * Static entry point matching the constructor; it only wraps the providers and builds nothing.
   */
  public static SketchBookDetailsViewModel_Factory create(Provider<Context> contextProvider,
      Provider<SharedPrefsManager> sharedPrefsManagerProvider,
      Provider<MeasurementUnitsManager> measurementUnitsManagerProvider,
      Provider<WifiConnectivityManager> wifiConnectivityManagerProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider) {
    return new SketchBookDetailsViewModel_Factory(contextProvider, sharedPrefsManagerProvider, measurementUnitsManagerProvider, wifiConnectivityManagerProvider, analyticsLoggerProvider);
  }
}
