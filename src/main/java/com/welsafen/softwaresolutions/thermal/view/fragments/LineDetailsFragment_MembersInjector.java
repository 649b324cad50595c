/*
 * Fills the two injected fields of LineDetailsFragment from Dagger providers. injectMembers
 * resolves the measurement units manager first, then the shared preferences manager, each once per
 * call, and assigns them straight to the package-visible fields. The static helpers assign one
 * field each, so a caller holding an instance can set either dependency directly. The fragment
 * runs this from its constructor.
 */
package com.welsafen.softwaresolutions.thermal.view.fragments;

import com.welsafen.softwaresolutions.thermal.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.thermal.managers.SharedPrefsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LineDetailsFragment_MembersInjector implements MembersInjector<LineDetailsFragment> {
  private final Provider<MeasurementUnitsManager> measurementUnitsManagerProvider;

  private final Provider<SharedPrefsManager> sharedPrefsManagerProvider;

  /**
   * Stores providers, not instances, so each injection call resolves fresh values from them.
   */
  public LineDetailsFragment_MembersInjector(Provider<MeasurementUnitsManager> measurementUnitsManagerProvider, Provider<SharedPrefsManager> sharedPrefsManagerProvider) {
    this.measurementUnitsManagerProvider = measurementUnitsManagerProvider;
    this.sharedPrefsManagerProvider = sharedPrefsManagerProvider;
  }

  public static MembersInjector<LineDetailsFragment> create(Provider<MeasurementUnitsManager> measurementUnitsManagerProvider, Provider<SharedPrefsManager> sharedPrefsManagerProvider) {
      return new LineDetailsFragment_MembersInjector(measurementUnitsManagerProvider, sharedPrefsManagerProvider);
  }

  @Override
  public void injectMembers(LineDetailsFragment instance) {
    injectMMeasurementUnitsManager(instance, this.measurementUnitsManagerProvider.get());
    injectMSharedPrefsManager(instance, this.sharedPrefsManagerProvider.get());
  }

  /**
   * Direct field assignment relies on the field being package-private in this package.
   */
  public static void injectMMeasurementUnitsManager(LineDetailsFragment instance, MeasurementUnitsManager measurementUnitsManager) {
    instance.measurementUnitsManager = measurementUnitsManager;
  }

  public static void injectMSharedPrefsManager(LineDetailsFragment instance, SharedPrefsManager sharedPrefsManager) {
    instance.sharedPrefsManager = sharedPrefsManager;
  }
}
