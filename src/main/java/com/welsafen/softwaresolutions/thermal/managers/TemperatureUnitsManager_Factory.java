/*
 * Dagger factory whose get() builds a new TemperatureUnitsManager from the repository provider, so
 * each construction reads the current unit from that repository. Any single-instance scoping comes
 * from the component that wraps this factory.
 */
package com.welsafen.softwaresolutions.thermal.managers;

import com.welsafen.softwaresolutions.thermal.dao.TemperatureUnitsLocalRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TemperatureUnitsManager_Factory implements Factory<TemperatureUnitsManager> {
  private final Provider<TemperatureUnitsLocalRepo> repoProvider;

  public TemperatureUnitsManager_Factory(Provider<TemperatureUnitsLocalRepo> repoProvider) {
    this.repoProvider = repoProvider;
  }

  @Override
  public TemperatureUnitsManager get() {
    return new TemperatureUnitsManager(
        repoProvider.get());
  }

  public static TemperatureUnitsManager_Factory create(
      Provider<TemperatureUnitsLocalRepo> repoProvider) {
    return new TemperatureUnitsManager_Factory(repoProvider);
  }
}
