/*
 * Dagger members injector that sets the mAnalyticsLogger field of a ThermalImageryActivity.
 * injectMembers asks the provider for a logger on each call and passes it to the static
 * injectMAnalyticsLogger. That static method writes the field directly, so it can also be used
 * with a logger already in hand.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import com.welsafen.softwaresolutions.thermal.analytics.AnalyticsLogger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ThermalImageryActivity_MembersInjector implements MembersInjector<ThermalImageryActivity> {
  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  public ThermalImageryActivity_MembersInjector(Provider<AnalyticsLogger> analyticsLoggerProvider) {
    this.analyticsLoggerProvider = analyticsLoggerProvider;
  }

  public static MembersInjector<ThermalImageryActivity> create(
      Provider<AnalyticsLogger> analyticsLoggerProvider) {
    return new ThermalImageryActivity_MembersInjector(analyticsLoggerProvider);
  }

  @Override
  public void injectMembers(ThermalImageryActivity instance) {
    injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
  }

  public static void injectMAnalyticsLogger(
      ThermalImageryActivity instance, AnalyticsLogger mAnalyticsLogger) {
    // A direct field write, so mAnalyticsLogger must be at least package-visible in
    // ThermalImageryActivity.
    instance.mAnalyticsLogger = mAnalyticsLogger;
  }
}
