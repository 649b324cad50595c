package com.welsafen.softwaresolutions.thermal.view.activities;

import com.welsafen.softwaresolutions.thermal.analytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.thermal.managers.WifiConnectivityManager;
import com.welsafen.softwaresolutions.thermal.viewmodel.SketchBooksActivityViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger injector that writes straight into the fields, so viewModel, analyticsLogger and
 * wifiConnectivityManager must stay non-private.
 */
public final class ProjectsActivity_MembersInjector implements MembersInjector<ProjectsActivity> {
  private final Provider<SketchBooksActivityViewModel> viewModelProvider;
  private final Provider<AnalyticsLogger> analyticsLoggerProvider;
  private final Provider<WifiConnectivityManager> wifiManagerProvider;

  public ProjectsActivity_MembersInjector(
      Provider<SketchBooksActivityViewModel> viewModelProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider,
      Provider<WifiConnectivityManager> wifiManagerProvider) {
    this.viewModelProvider = viewModelProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
    this.wifiManagerProvider = wifiManagerProvider;
  }

  public static MembersInjector<ProjectsActivity> create(
      Provider<SketchBooksActivityViewModel> viewModelProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider,
      Provider<WifiConnectivityManager> wifiManagerProvider) {
    return new ProjectsActivity_MembersInjector(viewModelProvider, analyticsLoggerProvider, wifiManagerProvider);
  }

  @Override
  public void injectMembers(ProjectsActivity instance) {
    injectMViewModel(instance, viewModelProvider.get());
    injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
    injectMWifiConnectivityManager(instance, wifiManagerProvider.get());
  }

  public static void injectMViewModel(ProjectsActivity instance,
      SketchBooksActivityViewModel mViewModel) {
    instance.viewModel = mViewModel;
  }

  public static void injectMAnalyticsLogger(ProjectsActivity instance,
      AnalyticsLogger mAnalyticsLogger) {
    instance.analyticsLogger = mAnalyticsLogger;
  }

  public static void injectMWifiConnectivityManager(ProjectsActivity instance,
      WifiConnectivityManager mWifiConnectivityManager) {
    instance.wifiConnectivityManager = mWifiConnectivityManager;
  }
}
