/*
 * Fills four dependency fields of an already constructed SketchViewModel instead of passing them
 * through a constructor. injectMembers calls each provider once and hands each result to a static
 * inject method. Each inject method assigns straight to the matching field, so those fields must
 * stay visible to this package. The static methods can also be called one at a time to set a
 * single field.
 */
package com.welsafen.softwaresolutions.thermal.viewmodel;

import com.welsafen.softwaresolutions.thermal.managers.DrawingManager;
import com.welsafen.softwaresolutions.thermal.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.thermal.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.thermal.view.builders.ThumbnailBuilder;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SketchViewModel_MembersInjector implements MembersInjector<SketchViewModel> {
  /**
   * Providers are held unresolved; get is called on them only inside injectMembers.
   */
  private final Provider<MeasurementUnitsManager> measurementUnitsManagerProvider;

  private final Provider<SharedPrefsManager> sharedPrefsManagerProvider;

  private final Provider<DrawingManager> drawingManagerProvider;

  private final Provider<ThumbnailBuilder> thumbnailBuilderProvider;

  public SketchViewModel_MembersInjector(Provider<MeasurementUnitsManager> measurementUnitsManagerProvider,
      Provider<SharedPrefsManager> sharedPrefsManagerProvider,
      Provider<DrawingManager> drawingManagerProvider,
      Provider<ThumbnailBuilder> thumbnailBuilderProvider) {
    this.measurementUnitsManagerProvider = measurementUnitsManagerProvider;
    this.sharedPrefsManagerProvider = sharedPrefsManagerProvider;
    this.drawingManagerProvider = drawingManagerProvider;
    this.thumbnailBuilderProvider = thumbnailBuilderProvider;
  }

  public static MembersInjector<SketchViewModel> create(
      Provider<MeasurementUnitsManager> measurementUnitsManagerProvider,
      Provider<SharedPrefsManager> sharedPrefsManagerProvider,
      Provider<DrawingManager> drawingManagerProvider,
      Provider<ThumbnailBuilder> thumbnailBuilderProvider) {
    return new SketchViewModel_MembersInjector(
        measurementUnitsManagerProvider,
        sharedPrefsManagerProvider,
        drawingManagerProvider,
        thumbnailBuilderProvider);
  }

  @Override
  public void injectMembers(SketchViewModel instance) {
    // Each injectMembers call resolves every provider again, so injecting the same instance twice
    // replaces the fields with whatever the providers return the second time.
    injectMMeasurementUnitsManager(instance, measurementUnitsManagerProvider.get());
    injectMSharedPrefsManager(instance, sharedPrefsManagerProvider.get());
    injectMDrawingManager(instance, drawingManagerProvider.get());
    injectMThumbnailBuilder(instance, thumbnailBuilderProvider.get());
  }

  /**
   * Writes the field directly with no null check, so passing null leaves the view model without a
   * drawing manager.
   */
  public static void injectMDrawingManager(SketchViewModel instance,
      DrawingManager mDrawingManager) {
    instance.drawingManager = mDrawingManager;
  }

  public static void injectMMeasurementUnitsManager(SketchViewModel instance,
      MeasurementUnitsManager mMeasurementUnitsManager) {
    instance.measurementUnitsManager = mMeasurementUnitsManager;
  }

  public static void injectMSharedPrefsManager(SketchViewModel instance,
      SharedPrefsManager mSharedPrefsManager) {
    instance.sharedPrefsManager = mSharedPrefsManager;
  }

  public static void injectMThumbnailBuilder(SketchViewModel instance,
      ThumbnailBuilder mThumbnailBuilder) {
    instance.thumbnailBuilder = mThumbnailBuilder;
  }
}
