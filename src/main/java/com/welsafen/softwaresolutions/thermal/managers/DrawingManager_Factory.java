/*
 * Dagger factory that builds a DrawingManager from context, measurement-units and
 * shared-preferences providers.
 */
package com.welsafen.softwaresolutions.thermal.managers;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DrawingManager_Factory implements Factory<DrawingManager> {
  private final Provider<Context> contextProvider;

  private final Provider<MeasurementUnitsManager> measurementUnitsProvider;

  private final Provider<SharedPrefsManager> sharedPrefsProvider;

  public DrawingManager_Factory(Provider<Context> contextProvider,
      Provider<MeasurementUnitsManager> measurementUnitsProvider,
      Provider<SharedPrefsManager> sharedPrefsProvider) {
    this.contextProvider = contextProvider;
    this.measurementUnitsProvider = measurementUnitsProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  /**
   * Each call reads all three providers and constructs a new DrawingManager; nothing is cached
   * here.
   */
  @Override public DrawingManager get() {
    return new DrawingManager(contextProvider.get(), measurementUnitsProvider.get(),
        sharedPrefsProvider.get());
  }

  /**
   * Static entry point equivalent to the constructor.
   */
  public static DrawingManager_Factory create(
      Provider<Context> contextProvider,
      Provider<MeasurementUnitsManager> measurementUnitsProvider,
      Provider<SharedPrefsManager> sharedPrefsProvider) {
    return new DrawingManager_Factory(contextProvider, measurementUnitsProvider, sharedPrefsProvider);
  }
}
