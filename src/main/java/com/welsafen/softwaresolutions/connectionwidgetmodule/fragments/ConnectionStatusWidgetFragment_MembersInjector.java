/*
 * Sets the @Inject localRepo field of ConnectionStatusWidgetFragment, either from a provider
 * through injectMembers or directly through the static injectLocalRepo that DaggerAppComponent
 * calls.
 */
package com.welsafen.softwaresolutions.connectionwidgetmodule.fragments;

import com.welsafen.softwaresolutions.connectionwidgetmodule.dal.ConnectionWidgetLocalRepo;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConnectionStatusWidgetFragment_MembersInjector
    implements MembersInjector<ConnectionStatusWidgetFragment> {
  private final Provider<ConnectionWidgetLocalRepo> localRepoProvider;

  public ConnectionStatusWidgetFragment_MembersInjector(
      Provider<ConnectionWidgetLocalRepo> localRepoProvider) {
    this.localRepoProvider = localRepoProvider;
  }

  public static MembersInjector<ConnectionStatusWidgetFragment> create(
      Provider<ConnectionWidgetLocalRepo> localRepoProvider) {
    return new ConnectionStatusWidgetFragment_MembersInjector(localRepoProvider);
  }

  @Override
  public void injectMembers(ConnectionStatusWidgetFragment instance) {
    // Asks the provider for a repo at each injection; whether that repo is new depends on the
    // provider passed to create.
    injectLocalRepo(instance, localRepoProvider.get());
  }

  public static void injectLocalRepo(
      ConnectionStatusWidgetFragment instance, ConnectionWidgetLocalRepo localRepo) {
    // Writes the package-private field directly, so this class has to be in the fragment's
    // package.
    instance.localRepo = localRepo;
  }
}
