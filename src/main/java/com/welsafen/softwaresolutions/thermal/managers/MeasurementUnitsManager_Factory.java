/*
 * Supplies MeasurementUnitsManager for Dagger through one shared factory instance. Each get call
 * constructs a new manager that starts in meters with an unset pixel scale.
 */
package com.welsafen.softwaresolutions.thermal.managers;

import dagger.internal.Factory;

public final class MeasurementUnitsManager_Factory implements Factory<MeasurementUnitsManager> {
  private static final MeasurementUnitsManager_Factory INSTANCE = new MeasurementUnitsManager_Factory();

  @Override
  public MeasurementUnitsManager get() {
    return new MeasurementUnitsManager();
  }

  public static MeasurementUnitsManager_Factory create() {
    return INSTANCE;
  }
}
