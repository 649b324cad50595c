/*
 * Dagger members injector for PhotoCaptureActivity3D. It holds a provider of SharedPrefsManager,
 * and on each injectMembers it writes one value from that provider into the activity's
 * mSharedPrefsManager field.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import com.welsafen.softwaresolutions.thermal.managers.SharedPrefsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PhotoCaptureActivity3D_MembersInjector implements MembersInjector<PhotoCaptureActivity3D> {
  private final Provider<SharedPrefsManager> mSharedPrefsManagerProvider;

  public PhotoCaptureActivity3D_MembersInjector(
      Provider<SharedPrefsManager> mSharedPrefsManagerProvider) {
    this.mSharedPrefsManagerProvider = mSharedPrefsManagerProvider;
  }

  public static MembersInjector<PhotoCaptureActivity3D> create(
      Provider<SharedPrefsManager> mSharedPrefsManagerProvider) {
    return new PhotoCaptureActivity3D_MembersInjector(mSharedPrefsManagerProvider);
  }

  /**
   * Asks the provider on every call, so whether two activities share one SharedPrefsManager
   * depends on how the provider is bound.
   */
  @Override
  public void injectMembers(PhotoCaptureActivity3D instance) {
    injectMSharedPrefsManager(instance, mSharedPrefsManagerProvider.get());
  }

  /**
   * Assigns the field directly, so mSharedPrefsManager must stay visible to this package.
   */
  public static void injectMSharedPrefsManager(PhotoCaptureActivity3D instance,
      SharedPrefsManager mSharedPrefsManager) {
    instance.mSharedPrefsManager = mSharedPrefsManager;
  }
}
