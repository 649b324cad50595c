/*
 * Dagger factory for TemperatureUnitsLocalRepo. Each get() asks the provider for a Context and
 * builds a new repo, with nothing cached between calls. create is a static shortcut for building
 * the factory from a provider.
 */
package com.welsafen.softwaresolutions.thermal.dao;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TemperatureUnitsLocalRepo_Factory implements Factory<TemperatureUnitsLocalRepo> {
  private final Provider<Context> contextProvider;

  public TemperatureUnitsLocalRepo_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public TemperatureUnitsLocalRepo get() {
    return new TemperatureUnitsLocalRepo(contextProvider.get());
  }

  public static TemperatureUnitsLocalRepo_Factory create(Provider<Context> contextProvider) {
    return new TemperatureUnitsLocalRepo_Factory(contextProvider);
  }
}
