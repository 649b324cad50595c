package com.welsafen.softwaresolutions.thermal.managers;

import dagger.internal.Factory;

/**
 * Dagger Factory class that generates code for dependency injection, this should be ignored
 */
public final class ThermalCameraManager_Factory implements Factory<ThermalCameraManager> {
  private static final ThermalCameraManager_Factory INSTANCE = new ThermalCameraManager_Factory();

  /**
   * One shared, stateless factory. Note that get() builds a new manager on every call.
   */
  public static ThermalCameraManager_Factory create() {
    return INSTANCE;
  }

  @Override
  public ThermalCameraManager get() {
    return new ThermalCameraManager();
  }
}
