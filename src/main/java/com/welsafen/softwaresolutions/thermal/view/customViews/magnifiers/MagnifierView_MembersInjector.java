/*
 * Assigns MagnifierView's drawing manager field from a provider. injectMembers fetches a value on
 * each call and passes it to the static setter, which writes the package-private field directly.
 */
package com.welsafen.softwaresolutions.thermal.view.customViews.magnifiers;

import com.welsafen.softwaresolutions.thermal.managers.photoOverlay.PhotoOverlayDrawingManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class MagnifierView_MembersInjector implements MembersInjector<MagnifierView> {
  private final Provider<PhotoOverlayDrawingManager> drawingManagerProvider;
  
  public MagnifierView_MembersInjector(Provider<PhotoOverlayDrawingManager> drawingManagerProvider) {
    this.drawingManagerProvider = drawingManagerProvider;
  }
  
  /**
   * Factory that does the same as the constructor.
   */
  public static MembersInjector<MagnifierView> create(Provider<PhotoOverlayDrawingManager> drawingManagerProvider) {
    return new MagnifierView_MembersInjector(drawingManagerProvider);
  }
  
  @Override
  public void injectMembers(MagnifierView instance) {
    injectMPhotoOverlayDrawingManager(instance, this.drawingManagerProvider.get());
  }
  
  public static void injectMPhotoOverlayDrawingManager(MagnifierView instance, PhotoOverlayDrawingManager drawingManager) {
    instance.drawingManager = drawingManager;
  }
}
