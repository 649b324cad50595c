/*
 * Builds a LocalThermalImagesManager for Dagger. On every get call it takes a Context from the
 * supplied provider and constructs a new manager with it.
 */
package com.welsafen.softwaresolutions.thermal.managers;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LocalThermalImagesManager_Factory implements Factory<LocalThermalImagesManager> {
  private final Provider<Context> contextProvider;

  public LocalThermalImagesManager_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LocalThermalImagesManager get() {
    return new LocalThermalImagesManager(contextProvider.get());
  }

  public static LocalThermalImagesManager_Factory create(Provider<Context> contextProvider) {
    return new LocalThermalImagesManager_Factory(contextProvider);
  }
}
