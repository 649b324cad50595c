/*
 * Builds a PhotoOverlayDrawingManager for Dagger from a Context provider and a SharedPrefsManager
 * provider. The static create method produces the factory itself.
 */
package com.welsafen.softwaresolutions.thermal.managers.photoOverlay;

import android.content.Context;

import com.welsafen.softwaresolutions.thermal.managers.SharedPrefsManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PhotoOverlayDrawingManager_Factory implements Factory<PhotoOverlayDrawingManager> {
  private final Provider<Context> contextProvider;
  private final Provider<SharedPrefsManager> sharedPrefsProvider;

  public PhotoOverlayDrawingManager_Factory(
      Provider<Context> contextProvider, Provider<SharedPrefsManager> sharedPrefsProvider) {
    this.contextProvider = contextProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  @Override
  public PhotoOverlayDrawingManager get() {
    // Both providers are queried on each call, so each get() builds a separate manager from
    // whatever they supply at that moment.
    return new PhotoOverlayDrawingManager(contextProvider.get(), sharedPrefsProvider.get());  }

  public static PhotoOverlayDrawingManager_Factory create(
      Provider<Context> contextProvider, Provider<SharedPrefsManager> sharedPrefsProvider) {
    return new PhotoOverlayDrawingManager_Factory(contextProvider, sharedPrefsProvider);
  }
}
