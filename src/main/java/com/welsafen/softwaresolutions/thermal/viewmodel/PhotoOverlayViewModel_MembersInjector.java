/*
 * Dagger members injector that fills four fields of an already constructed PhotoOverlayViewModel:
 * the thumbnail builder, drawing manager, measurement units manager and shared prefs manager.
 * injectMembers asks each provider for one value and hands it to a static setter, which writes the
 * field directly, so those fields must be visible within this package. The static setters can also
 * be called on their own to set a single field.
 */
package com.welsafen.softwaresolutions.thermal.viewmodel;

import com.welsafen.softwaresolutions.thermal.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.thermal.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.thermal.managers.photoOverlay.PhotoOverlayDrawingManager;
import com.welsafen.softwaresolutions.thermal.view.builders.ThumbnailBuilder;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PhotoOverlayViewModel_MembersInjector implements MembersInjector<PhotoOverlayViewModel> {
  private final Provider<ThumbnailBuilder> thumbnailBuilderProvider;

  private final Provider<PhotoOverlayDrawingManager> photoOverlayDrawingManagerProvider;

  private final Provider<MeasurementUnitsManager> measurementUnitsManagerProvider;

  private final Provider<SharedPrefsManager> sharedPrefsManagerProvider;

  public PhotoOverlayViewModel_MembersInjector(
      Provider<ThumbnailBuilder> thumbnailBuilderProvider,
      Provider<PhotoOverlayDrawingManager> photoOverlayDrawingManagerProvider,
      Provider<MeasurementUnitsManager> measurementUnitsManagerProvider,
      Provider<SharedPrefsManager> sharedPrefsManagerProvider) {
    this.thumbnailBuilderProvider = thumbnailBuilderProvider;
    this.photoOverlayDrawingManagerProvider = photoOverlayDrawingManagerProvider;
    this.measurementUnitsManagerProvider = measurementUnitsManagerProvider;
    this.sharedPrefsManagerProvider = sharedPrefsManagerProvider;
  }

  /**
   * Static entry point that only stores the four providers; no provider is read until
   * injectMembers runs.
   */
  public static MembersInjector<PhotoOverlayViewModel> create(
      Provider<ThumbnailBuilder> thumbnailBuilderProvider,
      Provider<PhotoOverlayDrawingManager> photoOverlayDrawingManagerProvider,
      Provider<MeasurementUnitsManager> measurementUnitsManagerProvider,
      Provider<SharedPrefsManager> sharedPrefsManagerProvider) {
    return new PhotoOverlayViewModel_MembersInjector(thumbnailBuilderProvider, photoOverlayDrawingManagerProvider, measurementUnitsManagerProvider, sharedPrefsManagerProvider);
  }

  /**
   * Each provider is read once per call in a fixed order, so a provider that creates new objects
   * gives each injected instance its own.
   */
  @Override
  public void injectMembers(PhotoOverlayViewModel instance) {
    injectMThumbnailBuilder(instance, thumbnailBuilderProvider.get());
    injectMPhotoOverlayDrawingManager(instance, photoOverlayDrawingManagerProvider.get());
    injectMMeasurementUnitsManager(instance, measurementUnitsManagerProvider.get());
    injectMSharedPrefsManager(instance, sharedPrefsManagerProvider.get());
  }

  public static void injectMThumbnailBuilder(PhotoOverlayViewModel instance,
      ThumbnailBuilder mThumbnailBuilder) {
    instance.thumbnailBuilder = mThumbnailBuilder;
  }

  /**
   * The method name and the field it writes differ; the target field is drawingManager.
   */
  public static void injectMPhotoOverlayDrawingManager(PhotoOverlayViewModel instance,
      PhotoOverlayDrawingManager mPhotoOverlayDrawingManager) {
    instance.drawingManager = mPhotoOverlayDrawingManager;
  }

  public static void injectMMeasurementUnitsManager(PhotoOverlayViewModel instance,
      MeasurementUnitsManager mMeasurementUnitsManager) {
    instance.measurementUnitsManager = mMeasurementUnitsManager;
  }

  public static void injectMSharedPrefsManager(PhotoOverlayViewModel instance,
      SharedPrefsManager mSharedPrefsManager) {
    instance.sharedPrefsManager = mSharedPrefsManager;
  }
}
