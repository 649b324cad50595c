/*
 * Dagger factory that builds a SketchBooksActivityViewModel through its constructor, taking each
 * of the seven dependencies from its own Provider. The providers are stored at construction and
 * read only inside get. Each call to get therefore asks every provider once, in
 * constructor-parameter order, and returns a new view model, which also runs that view model's
 * sketchbook query and filtering. create is a static shortcut that wraps the same seven providers.
 */
package com.welsafen.softwaresolutions.thermal.viewmodel;

import android.content.Context;

import com.welsafen.productregistrationmodule.managers.NotificationsManager;
import com.welsafen.productregistrationmodule.managers.ProductInfoManager;
import com.welsafen.softwaresolutions.thermal.analytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.thermal.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.thermal.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.thermal.managers.WifiConnectivityManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SketchBooksActivityViewModel_Factory implements Factory<SketchBooksActivityViewModel> {
  /**
   * One provider per constructor argument; the field order mirrors the view model's parameter
   * order.
   */
  private final Provider<Context> contextProvider;

  private final Provider<SharedPrefsManager> sharedPrefsManagerProvider;

  private final Provider<MeasurementUnitsManager> measurementUnitsManagerProvider;

  private final Provider<WifiConnectivityManager> wifiConnectivityManagerProvider;

  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  private final Provider<NotificationsManager> notificationsManagerProvider;

  private final Provider<ProductInfoManager> productInfoManagerProvider;

  public SketchBooksActivityViewModel_Factory(Provider<Context> contextProvider,
      Provider<SharedPrefsManager> sharedPrefsManagerProvider,
      Provider<MeasurementUnitsManager> measurementUnitsManagerProvider,
      Provider<WifiConnectivityManager> wifiConnectivityManagerProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider,
      Provider<NotificationsManager> notificationsManagerProvider,
      Provider<ProductInfoManager> productInfoManagerProvider) {
    this.contextProvider = contextProvider;
    this.sharedPrefsManagerProvider = sharedPrefsManagerProvider;
    this.measurementUnitsManagerProvider = measurementUnitsManagerProvider;
    this.wifiConnectivityManagerProvider = wifiConnectivityManagerProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
    this.notificationsManagerProvider = notificationsManagerProvider;
    this.productInfoManagerProvider = productInfoManagerProvider;
  }

  @Override
  public SketchBooksActivityViewModel get() {
    // No instance is cached here: every call constructs a fresh view model and so triggers its
    // database load again.
    return new SketchBooksActivityViewModel(
        contextProvider.get(),
        sharedPrefsManagerProvider.get(),
        measurementUnitsManagerProvider.get(),
        wifiConnectivityManagerProvider.get(),
        analyticsLoggerProvider.get(),
        notificationsManagerProvider.get(),
        productInfoManagerProvider.get());
  }

  /**
   * Static entry point that returns a new factory over the given providers without calling any of
   * them.
   */
  public static SketchBooksActivityViewModel_Factory create(
      Provider<Context> contextProvider,
      Provider<SharedPrefsManager> sharedPrefsManagerProvider,
      Provider<MeasurementUnitsManager> measurementUnitsManagerProvider,
      Provider<WifiConnectivityManager> wifiConnectivityManagerProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider,
      Provider<NotificationsManager> notificationsManagerProvider,
      Provider<ProductInfoManager> productInfoManagerProvider) {
    // Arguments are passed through unchanged and in the same order the constructor expects.
    return new SketchBooksActivityViewModel_Factory(
        contextProvider,
        sharedPrefsManagerProvider,
        measurementUnitsManagerProvider,
        wifiConnectivityManagerProvider,
        analyticsLoggerProvider,
        notificationsManagerProvider,
        productInfoManagerProvider);
  }
}
