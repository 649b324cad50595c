/*
 * Keeps the Context provider and reads it only in get(), so every ProductInfoLocalRepo is built
 * lazily and separately; create() wraps the constructor.
 */
package com.welsafen.productregistrationmodule.repos;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() builds a new ProductInfoLocalRepo on the provided context.
 */
public final class ProductInfoLocalRepo_Factory implements Factory<ProductInfoLocalRepo> {
  private final Provider<Context> contextProvider;

  public ProductInfoLocalRepo_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ProductInfoLocalRepo get() {
    // Nothing is cached here: two get() calls give two repositories.
    return new ProductInfoLocalRepo(contextProvider.get());
  }

  public static ProductInfoLocalRepo_Factory create(Provider<Context> contextProvider) {
    return new ProductInfoLocalRepo_Factory(contextProvider);
  }
}
