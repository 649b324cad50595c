/*
 * Dagger Factory that builds HowToManager from providers of a Context, a MeasurementUnitsManager
 * and a SharedPrefsManager.
 */
package com.welsafen.softwaresolutions.thermal.managers;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HowToManager_Factory implements Factory<HowToManager> {
  private final Provider<Context> contextProvider;

  private final Provider<MeasurementUnitsManager> measurementUnitsManagerProvider;

  private final Provider<SharedPrefsManager> sharedPrefsManagerProvider;

  public HowToManager_Factory(
      Provider<Context> contextProvider,
      Provider<MeasurementUnitsManager> measurementUnitsManagerProvider,
      Provider<SharedPrefsManager> sharedPrefsManagerProvider) {
    this.contextProvider = contextProvider;
    this.measurementUnitsManagerProvider = measurementUnitsManagerProvider;
    this.sharedPrefsManagerProvider = sharedPrefsManagerProvider;
  }

  /**
   * Each call takes values from the three providers and returns a new HowToManager, whose how-to
   * caches start empty.
   */
  @Override
  public HowToManager get() {
    return new HowToManager(
        contextProvider.get(),
        measurementUnitsManagerProvider.get(),
        sharedPrefsManagerProvider.get());
  }

  /**
   * Static entry point that only stores the providers; nothing is resolved until get is called.
   */
  public static HowToManager_Factory create(
      Provider<Context> contextProvider,
      Provider<MeasurementUnitsManager> measurementUnitsManagerProvider,
      Provider<SharedPrefsManager> sharedPrefsManagerProvider) {
    return new HowToManager_Factory(
        contextProvider, measurementUnitsManagerProvider, sharedPrefsManagerProvider);
  }
}
