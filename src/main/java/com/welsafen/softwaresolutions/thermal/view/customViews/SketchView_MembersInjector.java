/*
 * Fills the three manager fields of a SketchView from Dagger providers. injectMembers asks each
 * provider once per call and assigns the results in this order: measurement units, shared
 * preferences, drawing. Each static inject method sets one field and can also be called on its
 * own. Assigning the fields directly only works because they are not private and this class sits
 * in SketchView's package.
 */
package com.welsafen.softwaresolutions.thermal.view.customViews;

import com.welsafen.softwaresolutions.thermal.managers.DrawingManager;
import com.welsafen.softwaresolutions.thermal.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.thermal.managers.SharedPrefsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SketchView_MembersInjector implements MembersInjector<SketchView> {
  private final Provider<MeasurementUnitsManager> measurementUnitsManagerProvider;

  private final Provider<SharedPrefsManager> sharedPrefsManagerProvider;

  private final Provider<DrawingManager> drawingManagerProvider;

  public SketchView_MembersInjector(
      Provider<MeasurementUnitsManager> measurementUnitsManagerProvider,
      Provider<SharedPrefsManager> sharedPrefsManagerProvider,
      Provider<DrawingManager> drawingManagerProvider) {
    this.measurementUnitsManagerProvider = measurementUnitsManagerProvider;
    this.sharedPrefsManagerProvider = sharedPrefsManagerProvider;
    this.drawingManagerProvider = drawingManagerProvider;
  }

  public static MembersInjector<SketchView> create(
      Provider<MeasurementUnitsManager> measurementUnitsManagerProvider,
      Provider<SharedPrefsManager> sharedPrefsManagerProvider,
      Provider<DrawingManager> drawingManagerProvider) {
    // Only the three providers are wrapped here; no provider is asked for an instance until
    // injectMembers runs.
    return new SketchView_MembersInjector(
        measurementUnitsManagerProvider,
        sharedPrefsManagerProvider,
        drawingManagerProvider);
  }

  @Override
  public void injectMembers(SketchView instance) {
    // Whether get returns a fresh or a shared manager depends on how each provider is bound in the
    // component.
    injectMMeasurementUnitsManager(instance, measurementUnitsManagerProvider.get());
    injectMSharedPrefsManager(instance, sharedPrefsManagerProvider.get());
    injectMDrawingManager(instance, drawingManagerProvider.get());
  }

  public static void injectMMeasurementUnitsManager(
      SketchView instance, MeasurementUnitsManager mMeasurementUnitsManager) {
    instance.measurementUnitsManager = mMeasurementUnitsManager;
  }

  public static void injectMSharedPrefsManager(
      SketchView instance, SharedPrefsManager mSharedPrefsManager) {
    instance.sharedPrefsManager = mSharedPrefsManager;
  }

  public static void injectMDrawingManager(SketchView instance, DrawingManager mDrawingManager) {
    instance.drawingManager = mDrawingManager;
  }
}
