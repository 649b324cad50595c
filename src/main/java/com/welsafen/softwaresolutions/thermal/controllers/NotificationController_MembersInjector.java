/*
 * Dagger members injector for NotificationController: injectMembers takes a SharedPrefsManager
 * from the provider and assigns it to the controller's field.
 */
package com.welsafen.softwaresolutions.thermal.controllers;

import com.welsafen.softwaresolutions.thermal.managers.SharedPrefsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationController_MembersInjector implements MembersInjector<NotificationController> {
  private final Provider<SharedPrefsManager> sharedPrefsManagerProvider;

  public NotificationController_MembersInjector(
      Provider<SharedPrefsManager> sharedPrefsManagerProvider) {
    this.sharedPrefsManagerProvider = sharedPrefsManagerProvider;
  }

  public static MembersInjector<NotificationController> create(
      Provider<SharedPrefsManager> sharedPrefsManagerProvider) {
    return new NotificationController_MembersInjector(sharedPrefsManagerProvider);
  }

  @Override
  public void injectMembers(NotificationController instance) {
    // Asks the provider on every call, so the provider decides whether instances are shared.
    injectMSharedPrefsManager(instance, sharedPrefsManagerProvider.get());
  }

  public static void injectMSharedPrefsManager(NotificationController instance,
      SharedPrefsManager mSharedPrefsManager) {
    // Writes the package-private field directly, which requires this class to sit in the
    // controller's package.
    instance.sharedPrefsManager = mSharedPrefsManager;
  }
}
