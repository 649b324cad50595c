/*
 * Sets AppLifecycleTracker's WifiConnectivityManager from a Provider. The constructor or create
 * stores the provider; injectMembers then asks it for one instance per call and passes that to the
 * static setter, which a component can also call directly with its own value.
 */
package com.welsafen.softwaresolutions.thermal;

import com.welsafen.softwaresolutions.thermal.managers.WifiConnectivityManager;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector that sets AppLifecycleTracker's field after construction. The field must
 * stay visible to this package, because injectMWifiConnectivityManager assigns it directly.
 */
public final class AppLifecycleTracker_MembersInjector implements MembersInjector<AppLifecycleTracker> {
  private final Provider<WifiConnectivityManager> wifiConnectivityManagerProvider;

  public AppLifecycleTracker_MembersInjector(
      Provider<WifiConnectivityManager> wifiConnectivityManagerProvider) {
    this.wifiConnectivityManagerProvider = wifiConnectivityManagerProvider;
  }

  public static MembersInjector<AppLifecycleTracker> create(
      Provider<WifiConnectivityManager> wifiConnectivityManagerProvider) {
    return new AppLifecycleTracker_MembersInjector(wifiConnectivityManagerProvider);
  }

  @Override
  public void injectMembers(AppLifecycleTracker instance) {
    // Whether trackers share one manager depends on the provider's scope, since nothing here
    // caches the result.
    injectMWifiConnectivityManager(instance, wifiConnectivityManagerProvider.get());
  }

  public static void injectMWifiConnectivityManager(AppLifecycleTracker instance,
      WifiConnectivityManager mWifiConnectivityManager) {
    instance.mWifiConnectivityManager = mWifiConnectivityManager;
  }
}
