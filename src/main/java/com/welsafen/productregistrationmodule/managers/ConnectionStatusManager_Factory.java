/*
 * Builds a ConnectionStatusManager on demand from three providers, one for each constructor
 * argument. The providers are kept as given and read only inside get(), so every get() makes a new
 * manager and asks each provider again. create() is a static shortcut for the constructor.
 */
package com.welsafen.productregistrationmodule.managers;

import android.content.Context;

import com.welsafen.productregistrationmodule.repos.ConnectionStatusLocalRepo;
import com.welsafen.productregistrationmodule.repos.ProductInfoLocalRepo;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ConnectionStatusManager_Factory implements Factory<ConnectionStatusManager> {
  private final Provider<Context> contextProvider;

  private final Provider<ConnectionStatusLocalRepo> connectionStatusLocalRepoProvider;

  private final Provider<ProductInfoLocalRepo> productInfoLocalRepoProvider;

  public ConnectionStatusManager_Factory(
      Provider<Context> contextProvider,
      Provider<ConnectionStatusLocalRepo> connectionStatusLocalRepoProvider,
      Provider<ProductInfoLocalRepo> productInfoLocalRepoProvider) {
    this.contextProvider = contextProvider;
    this.connectionStatusLocalRepoProvider = connectionStatusLocalRepoProvider;
    this.productInfoLocalRepoProvider = productInfoLocalRepoProvider;
  }

  @Override
  public ConnectionStatusManager get() {
    // The argument order must match ConnectionStatusManager's constructor: context, then the
    // connection repository, then the product repository.
    return new ConnectionStatusManager(contextProvider.get(), connectionStatusLocalRepoProvider.get(), productInfoLocalRepoProvider.get());
  }

  public static ConnectionStatusManager_Factory create(
      Provider<Context> contextProvider,
      Provider<ConnectionStatusLocalRepo> connectionStatusLocalRepoProvider,
      Provider<ProductInfoLocalRepo> productInfoLocalRepoProvider) {
    return new ConnectionStatusManager_Factory(contextProvider, connectionStatusLocalRepoProvider, productInfoLocalRepoProvider);
  }
}
