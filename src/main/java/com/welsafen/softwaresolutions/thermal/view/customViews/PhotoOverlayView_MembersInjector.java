/*
 * Dagger members injector for PhotoOverlayView: create wraps the provider, and each injectMembers
 * call asks the provider for a drawing manager and stores it through the static helper, which can
 * also be called on its own with a ready instance.
 */
package com.welsafen.softwaresolutions.thermal.view.customViews;

import com.welsafen.softwaresolutions.thermal.managers.photoOverlay.PhotoOverlayDrawingManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Sets PhotoOverlayView.drawingManager by direct field assignment, so that field must stay
 * non-private.
 */
@SuppressWarnings("ALL")
public final class PhotoOverlayView_MembersInjector implements MembersInjector<PhotoOverlayView> {
  private final Provider<PhotoOverlayDrawingManager> drawingManagerProvider;

  public PhotoOverlayView_MembersInjector(
      Provider<PhotoOverlayDrawingManager> drawingManagerProvider) {
    this.drawingManagerProvider = drawingManagerProvider;
  }

  public static MembersInjector<PhotoOverlayView> create(
      Provider<PhotoOverlayDrawingManager> drawingManagerProvider) {
    return new PhotoOverlayView_MembersInjector(drawingManagerProvider);
  }

  @Override
  public void injectMembers(PhotoOverlayView instance) {
    // The provider is asked once per injected view, so whether views share one manager depends on
    // how the provider is scoped.
    injectMPhotoOverlayDrawingManager(instance, drawingManagerProvider.get());
  }

  public static void injectMPhotoOverlayDrawingManager(
      PhotoOverlayView instance, PhotoOverlayDrawingManager mPhotoOverlayDrawingManager) {
    instance.drawingManager = mPhotoOverlayDrawingManager;
  }
}
