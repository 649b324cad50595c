/*
 * Dagger factory that builds a new SharedPrefsManager on each get(), asking the context provider
 * for a Context at that moment rather than when the factory is made; create() is the static way to
 * obtain the factory.
 */
package com.welsafen.softwaresolutions.thermal.managers;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SharedPrefsManager_Factory implements Factory<SharedPrefsManager> {
  private final Provider<Context> contextProvider;

  public SharedPrefsManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPrefsManager get() {
    return new SharedPrefsManager(
        contextProvider.get());
  }

  public static SharedPrefsManager_Factory create(Provider<Context> contextProvider) {
    return new SharedPrefsManager_Factory(contextProvider);
  }
}
