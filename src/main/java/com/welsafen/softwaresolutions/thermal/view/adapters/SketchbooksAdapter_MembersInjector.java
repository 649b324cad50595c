/*
 * Dagger MembersInjector that fills the three injected fields of SketchbooksAdapter from
 * providers. The constructor stores one Provider per field. injectMembers takes a value from each
 * provider and writes it through the static inject helpers in a fixed order: measurement units,
 * shared prefs, then analytics logger. The helpers assign directly to the adapter's
 * package-visible fields, which is why this class sits in the same package.
 */
package com.welsafen.softwaresolutions.thermal.view.adapters;

import com.welsafen.softwaresolutions.thermal.analytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.thermal.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.thermal.managers.SharedPrefsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SketchbooksAdapter_MembersInjector
    implements MembersInjector<SketchbooksAdapter> {
  private final Provider<MeasurementUnitsManager> measurementUnitsManagerProvider;

  private final Provider<SharedPrefsManager> sharedPrefsManagerProvider;

  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  public SketchbooksAdapter_MembersInjector(
      Provider<MeasurementUnitsManager> measurementUnitsManagerProvider,
      Provider<SharedPrefsManager> sharedPrefsManagerProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider) {
    this.measurementUnitsManagerProvider = measurementUnitsManagerProvider;
    this.sharedPrefsManagerProvider = sharedPrefsManagerProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
  }

  /**
   * A static factory that only forwards the same three providers to the constructor.
   */
  public static MembersInjector<SketchbooksAdapter> create(
      Provider<MeasurementUnitsManager> measurementUnitsManagerProvider,
      Provider<SharedPrefsManager> sharedPrefsManagerProvider,
      Provider<AnalyticsLogger> analyticsLoggerProvider) {
    return new SketchbooksAdapter_MembersInjector(
        measurementUnitsManagerProvider, sharedPrefsManagerProvider, analyticsLoggerProvider);
  }

  /**
   * Each helper sets exactly one field and can be called on its own, without the providers.
   */
  public static void injectMAnalyticsLogger(
      SketchbooksAdapter instance, AnalyticsLogger mAnalyticsLogger) {
    instance.analyticsLogger = mAnalyticsLogger;
  }

  public static void injectMMeasurementUnitsManager(
      SketchbooksAdapter instance,
      MeasurementUnitsManager mMeasurementUnitsManager) {
    instance.measurementUnitsManager = mMeasurementUnitsManager;
  }

  public static void injectMSharedPrefsManager(
      SketchbooksAdapter instance, SharedPrefsManager mSharedPrefsManager) {
    instance.sharedPrefsManager = mSharedPrefsManager;
  }

  @Override
  public void injectMembers(SketchbooksAdapter instance) {
    // Each get call may create a new instance or reuse one, depending on how the provider is
    // scoped; nothing here keeps the value.
    injectMMeasurementUnitsManager(instance, measurementUnitsManagerProvider.get());
    injectMSharedPrefsManager(instance, sharedPrefsManagerProvider.get());
    injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
  }
}
