/*
 * Adapts the module's provideMeasurementUnitsManager to Dagger's Factory. Each get() goes through
 * the static proxy to the module and fails on a null result.
 */
package test.component;

import com.welsafen.softwaresolutions.thermal.managers.MeasurementUnitsManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the MeasurementUnitsManager binding by asking the module on every get().
 */
public final class WelsafenSketchTestModule_ProvideMeasurementUnitsManagerFactory implements Factory<MeasurementUnitsManager> {
  private final WelsafenSketchTestModule module;

  public WelsafenSketchTestModule_ProvideMeasurementUnitsManagerFactory(WelsafenSketchTestModule module) {
    this.module = module;
  }

  @Override
  public MeasurementUnitsManager get() {
    // This factory holds nothing itself, but the module always returns the one manager it made in
    // its constructor, so repeated gets give the same object.
    return proxyProvideMeasurementUnitsManager(module);
  }

  public static WelsafenSketchTestModule_ProvideMeasurementUnitsManagerFactory create(WelsafenSketchTestModule module) {
    return new WelsafenSketchTestModule_ProvideMeasurementUnitsManagerFactory(module);
  }

  public static MeasurementUnitsManager proxyProvideMeasurementUnitsManager(WelsafenSketchTestModule instance) {
    // A null from the module becomes a NullPointerException with this message instead of being
    // injected.
    return Preconditions.checkNotNull(instance.provideMeasurementUnitsManager(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
