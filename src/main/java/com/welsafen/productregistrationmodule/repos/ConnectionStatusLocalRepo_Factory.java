/*
 * Keeps the Context provider and reads it only when get() runs, so each repository is built
 * lazily; create() is the constructor as a static call.
 */
package com.welsafen.productregistrationmodule.repos;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() builds a new ConnectionStatusLocalRepo on the provided context.
 */
public final class ConnectionStatusLocalRepo_Factory implements Factory<ConnectionStatusLocalRepo> {
  private final Provider<Context> contextProvider;

  public ConnectionStatusLocalRepo_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ConnectionStatusLocalRepo get() {
    // The context is asked for again on every get().
    return new ConnectionStatusLocalRepo(contextProvider.get());
  }

  public static ConnectionStatusLocalRepo_Factory create(Provider<Context> contextProvider) {
    return new ConnectionStatusLocalRepo_Factory(contextProvider);
  }
}
