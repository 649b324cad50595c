/*
 * Fills a MeterSessionHandler's sharedPrefsManager field. injectMembers takes a value from the
 * provider on each call, so the provider's scoping decides whether handlers share one instance.
 * The static setter lets a component assign a given instance directly.
 */
package com.welsafen.softwaresolutions.thermal.ldm;

import com.welsafen.softwaresolutions.thermal.managers.SharedPrefsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MeterSessionHandler_MembersInjector implements MembersInjector<MeterSessionHandler> {
  private final Provider<SharedPrefsManager> sharedPrefsManagerProvider;

  public MeterSessionHandler_MembersInjector(
      Provider<SharedPrefsManager> sharedPrefsManagerProvider) {
    this.sharedPrefsManagerProvider = sharedPrefsManagerProvider;
  }

  public static MembersInjector<MeterSessionHandler> create(
      Provider<SharedPrefsManager> sharedPrefsManagerProvider) {
    return new MeterSessionHandler_MembersInjector(sharedPrefsManagerProvider);
  }

  @Override
  public void injectMembers(MeterSessionHandler instance) {
    injectMSharedPrefsManager(instance, sharedPrefsManagerProvider.get());
  }

  public static void injectMSharedPrefsManager(
      MeterSessionHandler instance, SharedPrefsManager sharedPrefsManager) {
    instance.sharedPrefsManager = sharedPrefsManager;
  }
}
