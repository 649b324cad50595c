/*
 * Dagger MembersInjector for ShareManager: it keeps one Provider for each @Inject field, and
 * injectMembers asks each provider for a value and writes it straight into the matching
 * package-private field of the instance.
 */
package com.welsafen.softwaresolutions.thermal.managers;

import com.welsafen.softwaresolutions.thermal.managers.photoOverlay.PhotoOverlayDrawingManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShareManager_MembersInjector implements MembersInjector<ShareManager> {
  private final Provider<SharedPrefsManager> sharedPrefsManagerProvider;
  private final Provider<MeasurementUnitsManager> measurementUnitsManagerProvider;
  private final Provider<DrawingManager> drawingManagerProvider;
  private final Provider<PhotoOverlayDrawingManager> photoOverlayDrawingManagerProvider;

  /**
   * Stores the four providers; nothing is fetched until injectMembers runs.
   */
  public ShareManager_MembersInjector(
      Provider<SharedPrefsManager> sharedPrefsManagerProvider,
      Provider<MeasurementUnitsManager> measurementUnitsManagerProvider,
      Provider<DrawingManager> drawingManagerProvider,
      Provider<PhotoOverlayDrawingManager> photoOverlayDrawingManagerProvider) {
    this.sharedPrefsManagerProvider = sharedPrefsManagerProvider;
    this.measurementUnitsManagerProvider = measurementUnitsManagerProvider;
    this.drawingManagerProvider = drawingManagerProvider;
    this.photoOverlayDrawingManagerProvider = photoOverlayDrawingManagerProvider;
  }

  public static MembersInjector<ShareManager> create(
      Provider<SharedPrefsManager> sharedPrefsManagerProvider,
      Provider<MeasurementUnitsManager> measurementUnitsManagerProvider,
      Provider<DrawingManager> drawingManagerProvider,
      Provider<PhotoOverlayDrawingManager> photoOverlayDrawingManagerProvider) {
    return new ShareManager_MembersInjector(
        sharedPrefsManagerProvider,
        measurementUnitsManagerProvider,
        drawingManagerProvider,
        photoOverlayDrawingManagerProvider);
  }

  /**
   * Fetches one value from each provider and assigns it; ShareManager's methods read these fields,
   * so this must finish before any of them runs.
   */
  @Override
  public void injectMembers(ShareManager instance) {
    injectMSharedPrefsManager(instance, sharedPrefsManagerProvider.get());
    injectMMeasurementUnitsManager(instance, measurementUnitsManagerProvider.get());
    injectMDrawingManager(instance, drawingManagerProvider.get());
    injectMPhotoOverlayDrawingManager(instance, photoOverlayDrawingManagerProvider.get());
  }

  /**
   * Static setters let each field be assigned on its own; they write the fields directly, which
   * works because ShareManager and this class share a package.
   */
  public static void injectMSharedPrefsManager(
      ShareManager instance, SharedPrefsManager sharedPrefsManager) {
    instance.sharedPrefsManager = sharedPrefsManager;
  }

  public static void injectMMeasurementUnitsManager(
      ShareManager instance, MeasurementUnitsManager measurementUnitsManager) {
    instance.measurementUnitsManager = measurementUnitsManager;
  }

  public static void injectMDrawingManager(
      ShareManager instance, DrawingManager drawingManager) {
    instance.drawingManager = drawingManager;
  }

  public static void injectMPhotoOverlayDrawingManager(
      ShareManager instance, PhotoOverlayDrawingManager photoOverlayDrawingManager) {
    instance.photoOverlayDrawingManager = photoOverlayDrawingManager;
  }
}
