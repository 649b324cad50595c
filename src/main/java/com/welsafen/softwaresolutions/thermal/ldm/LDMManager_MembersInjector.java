/*
 * Fills an LDMManager's unitsManager field. injectMembers takes a fresh value from the provider on
 * each call, so the provider's scoping decides whether managers share one instance. The static
 * setter lets a component assign a given instance directly.
 */
package com.welsafen.softwaresolutions.thermal.ldm;

import com.welsafen.softwaresolutions.thermal.managers.MeasurementUnitsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LDMManager_MembersInjector implements MembersInjector<LDMManager> {
  private final Provider<MeasurementUnitsManager> unitsManagerProvider;

  public LDMManager_MembersInjector(Provider<MeasurementUnitsManager> unitsManagerProvider) {
    this.unitsManagerProvider = unitsManagerProvider;
  }

  public static MembersInjector<LDMManager> create(
      Provider<MeasurementUnitsManager> unitsManagerProvider) {
    return new LDMManager_MembersInjector(unitsManagerProvider);
  }

  @Override
  public void injectMembers(LDMManager instance) {
    injectMMeasurementUnitsManager(instance, unitsManagerProvider.get());
  }

  public static void injectMMeasurementUnitsManager(
      LDMManager instance, MeasurementUnitsManager unitsManager) {
    instance.unitsManager = unitsManager;
  }
}
