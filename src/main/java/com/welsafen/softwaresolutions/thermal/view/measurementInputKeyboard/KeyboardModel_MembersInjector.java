/*
 * Sets the measurementUnitsManager field of a KeyboardModel from a Provider. This is done either
 * through injectMembers on an instance built by create, or through the static helper called
 * directly.
 */
package com.welsafen.softwaresolutions.thermal.view.measurementInputKeyboard;

import com.welsafen.softwaresolutions.thermal.managers.MeasurementUnitsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class KeyboardModel_MembersInjector implements MembersInjector<KeyboardModel> {
  private final Provider<MeasurementUnitsManager> measurementUnitsManagerProvider;

  public KeyboardModel_MembersInjector(
      Provider<MeasurementUnitsManager> measurementUnitsManagerProvider) {
    this.measurementUnitsManagerProvider = measurementUnitsManagerProvider;
  }

  @Override
  public void injectMembers(KeyboardModel instance) {
    // Calls get on the provider for each injected instance, so the provider's scope decides
    // whether instances share one manager.
    injectMMeasurementUnitsManager(instance, measurementUnitsManagerProvider.get());
  }

  public static MembersInjector<KeyboardModel> create(
      Provider<MeasurementUnitsManager> measurementUnitsManagerProvider) {
    return new KeyboardModel_MembersInjector(measurementUnitsManagerProvider);
  }

  public static void injectMMeasurementUnitsManager(
      KeyboardModel instance, MeasurementUnitsManager measurementUnitsManager) {
    // Writes the field directly, so it must not be private and this class must stay in the same
    // package.
    instance.measurementUnitsManager = measurementUnitsManager;
  }
}
