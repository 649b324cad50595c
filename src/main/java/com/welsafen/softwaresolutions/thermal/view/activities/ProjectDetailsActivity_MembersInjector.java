package com.welsafen.softwaresolutions.thermal.view.activities;

import com.welsafen.softwaresolutions.thermal.analytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.thermal.managers.WifiConnectivityManager;
import com.welsafen.softwaresolutions.thermal.viewmodel.SketchBookDetailsViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger injector that writes straight into the fields, so viewModel, analyticsLogger and
 * wifiConnectivityManager must stay non-private.
 */
public final class ProjectDetailsActivity_MembersInjector implements MembersInjector<ProjectDetailsActivity> {
  private final Provider<SketchBookDetailsViewModel> viewModelProvider;
  private final Provider<AnalyticsLogger> analyticsLoggerProvider;
  private final Provider<WifiConnectivityManager> wifiManagerProvider;

  public ProjectDetailsActivity_MembersInjector(
      Provider<SketchBookDetailsViewModel> viewModelProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider,
      Provider<WifiConnectivityManager> wifiManagerProvider) {
    this.viewModelProvider = viewModelProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
    this.wifiManagerProvider = wifiManagerProvider;
  }

  public static MembersInjector<ProjectDetailsActivity> create(
      Provider<SketchBookDetailsViewModel> viewModelProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider,
      Provider<WifiConnectivityManager> wifiManagerProvider) {
    return new ProjectDetailsActivity_MembersInjector(viewModelProvider, analyticsLoggerProvider, wifiManagerProvider);
  }

  @Override
  public void injectMembers(ProjectDetailsActivity instance) {
    // Each provider is asked once per injection, in this order: view model, logger, Wi-Fi manager.
    injectMViewModel(instance, viewModelProvider.get());
    injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
    injectMWifiConnectivityManager(instance, wifiManagerProvider.get());
  }

  public static void injectMViewModel(ProjectDetailsActivity instance,
      SketchBookDetailsViewModel mViewModel) {
    instance.viewModel = mViewModel;
  }

  public static void injectMAnalyticsLogger(ProjectDetailsActivity instance,
      AnalyticsLogger mAnalyticsLogger) {
    instance.analyticsLogger = mAnalyticsLogger;
  }

  public static void injectMWifiConnectivityManager(ProjectDetailsActivity instance,
      WifiConnectivityManager mWifiConnectivityManager) {
    instance.wifiConnectivityManager = mWifiConnectivityManager;
  }
}
