/*
 * Dagger factory that builds a ThermalImageryDrawingManager from a Context provider and a
 * TemperatureUnitsManager provider. get() asks both providers for values on every call and passes
 * them to a new instance, so each call yields a separate manager. create() is a static shortcut to
 * the constructor.
 */
package com.welsafen.softwaresolutions.thermal.managers.thermalImagery;

import android.content.Context;

import com.welsafen.softwaresolutions.thermal.managers.TemperatureUnitsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ThermalImageryDrawingManager_Factory implements Factory<ThermalImageryDrawingManager> {
  private final Provider<Context> contextProvider;

  private final Provider<TemperatureUnitsManager> temperatureUnitsManagerProvider;

  public ThermalImageryDrawingManager_Factory(
      Provider<Context> contextProvider,
      Provider<TemperatureUnitsManager> temperatureUnitsManagerProvider) {
    this.contextProvider = contextProvider;
    this.temperatureUnitsManagerProvider = temperatureUnitsManagerProvider;
  }

  @Override
  public ThermalImageryDrawingManager get() {
    return new ThermalImageryDrawingManager(
        contextProvider.get(), temperatureUnitsManagerProvider.get());
  }

  public static ThermalImageryDrawingManager_Factory create(
      Provider<Context> contextProvider,
      Provider<TemperatureUnitsManager> temperatureUnitsManagerProvider) {
    return new ThermalImageryDrawingManager_Factory(contextProvider, temperatureUnitsManagerProvider);
  }
}
