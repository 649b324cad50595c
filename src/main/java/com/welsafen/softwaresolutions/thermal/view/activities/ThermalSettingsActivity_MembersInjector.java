/*
 * Dependency injector that fills the settings activity's view model, analytics logger and Wi-Fi
 * manager fields. Each value comes from its own Provider. It assigns the package-visible fields
 * directly, so it must stay in the same package as the activity.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import com.welsafen.softwaresolutions.thermal.analytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.thermal.managers.WifiConnectivityManager;
import com.welsafen.softwaresolutions.thermal.viewmodel.ThermalSettingsActivityViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ThermalSettingsActivity_MembersInjector implements MembersInjector<ThermalSettingsActivity> {
  /**
   * Each provider is asked once per injectMembers call, and its value is assigned without any null
   * check.
   */
  private final Provider<ThermalSettingsActivityViewModel> viewModelProvider;
  private final Provider<AnalyticsLogger> analyticsLoggerProvider;
  private final Provider<WifiConnectivityManager> wifiManagerProvider;

  public ThermalSettingsActivity_MembersInjector(
      Provider<ThermalSettingsActivityViewModel> viewModelProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider,
      Provider<WifiConnectivityManager> wifiManagerProvider) {
    this.viewModelProvider = viewModelProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
    this.wifiManagerProvider = wifiManagerProvider;
  }

  public static MembersInjector<ThermalSettingsActivity> create(
      Provider<ThermalSettingsActivityViewModel> viewModelProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider,
      Provider<WifiConnectivityManager> wifiManagerProvider) {
    return new ThermalSettingsActivity_MembersInjector(viewModelProvider, analyticsLoggerProvider, wifiManagerProvider);
  }

  @Override
  public void injectMembers(ThermalSettingsActivity instance) {
    // Fields are filled in the order view model, logger, Wi-Fi manager. This finishes before the
    // activity's onCreate uses any of them.
    injectMViewModel(instance, viewModelProvider.get());
    injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
    injectMWifiConnectivityManager(instance, wifiManagerProvider.get());
  }

  /**
   * The static setters let a single field be assigned without creating a whole injector.
   */
  public static void injectMViewModel(ThermalSettingsActivity instance,
      ThermalSettingsActivityViewModel mViewModel) {
    instance.viewModel = mViewModel;
  }

  public static void injectMAnalyticsLogger(ThermalSettingsActivity instance,
      AnalyticsLogger mAnalyticsLogger) {
    instance.analyticsLogger = mAnalyticsLogger;
  }

  public static void injectMWifiConnectivityManager(ThermalSettingsActivity instance,
      WifiConnectivityManager mWifiConnectivityManager) {
    instance.wifiConnectivityManager = mWifiConnectivityManager;
  }
}
