/*
 * Fills the two injected manager fields of MagnifierLength from providers that the injector holds.
 * injectMembers asks each provider for a value at call time and passes it to the matching static
 * method. That method assigns the package-private field directly, and each static method can also
 * be called on its own to set only one field.
 */
package com.welsafen.softwaresolutions.thermal.view.customViews.magnifiers;

import com.welsafen.softwaresolutions.thermal.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.thermal.managers.SharedPrefsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MagnifierLength_MembersInjector implements MembersInjector<MagnifierLength> {
  private final Provider<MeasurementUnitsManager> mMeasurementUnitsManagerProvider;
  
  private final Provider<SharedPrefsManager> mSharedPrefsManagerProvider;
  
  public MagnifierLength_MembersInjector(Provider<MeasurementUnitsManager> mMeasurementUnitsManagerProvider, Provider<SharedPrefsManager> mSharedPrefsManagerProvider) {
    this.mMeasurementUnitsManagerProvider = mMeasurementUnitsManagerProvider;
    this.mSharedPrefsManagerProvider = mSharedPrefsManagerProvider;
  }
  
  public static MembersInjector<MagnifierLength> create(Provider<MeasurementUnitsManager> mMeasurementUnitsManagerProvider, Provider<SharedPrefsManager> mSharedPrefsManagerProvider) {
    return new MagnifierLength_MembersInjector(mMeasurementUnitsManagerProvider, mSharedPrefsManagerProvider);
  }
  
  /**
   * get runs on every call, so whether views share one manager instance depends on the provider.
   */
  @Override
  public void injectMembers(MagnifierLength instance) {
    injectMMeasurementUnitsManager(instance, this.mMeasurementUnitsManagerProvider.get());
    injectMSharedPrefsManager(instance, this.mSharedPrefsManagerProvider.get());
  }
  
  public static void injectMMeasurementUnitsManager(MagnifierLength instance, MeasurementUnitsManager mMeasurementUnitsManager) {
    instance.measurementUnitsManager = mMeasurementUnitsManager;
  }
  
  public static void injectMSharedPrefsManager(MagnifierLength instance, SharedPrefsManager mSharedPrefsManager) {
    instance.sharedPrefsManager = mSharedPrefsManager;
  }
}
