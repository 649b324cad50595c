/*
 * Sets a NotificationsWorker's ProductInfoManager field from a Provider. injectMembers fetches one
 * manager per call and passes it to the static setter, which writes the field directly and so has
 * to be in the worker's package.
 */
package com.welsafen.productregistrationmodule.notifications;

import com.welsafen.productregistrationmodule.managers.ProductInfoManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class NotificationsWorker_MembersInjector implements MembersInjector<NotificationsWorker> {
  private final Provider<ProductInfoManager> mProductInfoManagerProvider;

  public NotificationsWorker_MembersInjector(Provider<ProductInfoManager> mProductInfoManagerProvider) {
    this.mProductInfoManagerProvider = mProductInfoManagerProvider;
  }

  public static MembersInjector<NotificationsWorker> create(
      Provider<ProductInfoManager> mProductInfoManagerProvider) {
    return new NotificationsWorker_MembersInjector(mProductInfoManagerProvider);
  }

  @Override
  public void injectMembers(NotificationsWorker instance) {
    // The provider is asked again on each call, so injecting twice may set a different manager.
    injectMProductInfoManager(instance, mProductInfoManagerProvider.get());
  }

  public static void injectMProductInfoManager(
      NotificationsWorker instance, ProductInfoManager mProductInfoManager) {
    instance.mProductInfoManager = mProductInfoManager;
  }
}
