/*
 * Dagger members injector for ThermalShareManager. It holds one Provider per @Inject field, and
 * injectMembers takes a value from each provider and assigns it directly to the matching field.
 * Direct assignment works because the fields are package-private and this class shares their
 * package. The static inject methods can also set a single field without building an injector.
 */
package com.welsafen.softwaresolutions.thermal.managers.thermalImagery;

import com.welsafen.softwaresolutions.thermal.analytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.thermal.managers.LocalThermalImagesManager;
import com.welsafen.softwaresolutions.thermal.managers.TemperatureUnitsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ThermalShareManager_MembersInjector implements MembersInjector<ThermalShareManager> {
  /**
   * Providers are stored, not values. get() is called on each one at every injectMembers call, so
   * their scoping decides whether instances are shared.
   */
  private final Provider<ThermalImageryDrawingManager> mThermalImageryDrawingManagerProvider;

  private final Provider<TemperatureUnitsManager> mTemperatureUnitsManagerProvider;

  private final Provider<LocalThermalImagesManager> mLocalThermalImagesManagerProvider;

  private final Provider<AnalyticsLogger> mAnalyticsLoggerProvider;

  /**
   * Arguments follow the field order: drawing manager, temperature units, local images, analytics
   * logger.
   */
  public ThermalShareManager_MembersInjector(
      Provider<ThermalImageryDrawingManager> mThermalImageryDrawingManagerProvider,
      Provider<TemperatureUnitsManager> mTemperatureUnitsManagerProvider,
      Provider<LocalThermalImagesManager> mLocalThermalImagesManagerProvider,
      Provider<AnalyticsLogger> mAnalyticsLoggerProvider) {
    this.mThermalImageryDrawingManagerProvider = mThermalImageryDrawingManagerProvider;
    this.mTemperatureUnitsManagerProvider = mTemperatureUnitsManagerProvider;
    this.mLocalThermalImagesManagerProvider = mLocalThermalImagesManagerProvider;
    this.mAnalyticsLoggerProvider = mAnalyticsLoggerProvider;
  }

  /**
   * Static factory equivalent to the constructor, taking the providers in the same order.
   */
  public static MembersInjector<ThermalShareManager> create(
      Provider<ThermalImageryDrawingManager> mThermalImageryDrawingManagerProvider,
      Provider<TemperatureUnitsManager> mTemperatureUnitsManagerProvider,
      Provider<LocalThermalImagesManager> mLocalThermalImagesManagerProvider,
      Provider<AnalyticsLogger> mAnalyticsLoggerProvider) {
    return new ThermalShareManager_MembersInjector(
        mThermalImageryDrawingManagerProvider,
        mTemperatureUnitsManagerProvider,
        mLocalThermalImagesManagerProvider,
        mAnalyticsLoggerProvider);
  }

  @Override
  public void injectMembers(ThermalShareManager instance) {
    // Fields are set in declaration order, and each provider is queried exactly once per
    // injection.
    injectMThermalImageryDrawingManager(instance, mThermalImageryDrawingManagerProvider.get());
    injectMTemperatureUnitsManager(instance, mTemperatureUnitsManagerProvider.get());
    injectMLocalThermalImagesManager(instance, mLocalThermalImagesManagerProvider.get());
    injectMAnalyticsLogger(instance, mAnalyticsLoggerProvider.get());
  }

  /**
   * Each static injector writes one field and returns nothing, so it can be called alone to set
   * only that dependency.
   */
  public static void injectMThermalImageryDrawingManager(
      ThermalShareManager instance, ThermalImageryDrawingManager thermalImageryDrawingManager) {
    instance.thermalImageryDrawingManager = thermalImageryDrawingManager;
  }

  public static void injectMTemperatureUnitsManager(
      ThermalShareManager instance, TemperatureUnitsManager temperatureUnitsManager) {
    instance.temperatureUnitsManager = temperatureUnitsManager;
  }

  public static void injectMLocalThermalImagesManager(
      ThermalShareManager instance, LocalThermalImagesManager localThermalImagesManager) {
    instance.localThermalImagesManager = localThermalImagesManager;
  }

  public static void injectMAnalyticsLogger(
      ThermalShareManager instance, AnalyticsLogger analyticsLogger) {
    instance.analyticsLogger = analyticsLogger;
  }
}
