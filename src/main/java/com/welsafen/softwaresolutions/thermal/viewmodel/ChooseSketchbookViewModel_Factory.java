/*
 * Dagger factory that creates a new ChooseSketchbookViewModel on each get call, taking the Context
 * from its provider at that moment; create only wraps the provider.
 */
package com.welsafen.softwaresolutions.thermal.viewmodel;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChooseSketchbookViewModel_Factory implements Factory<ChooseSketchbookViewModel> {
  private final Provider<Context> contextProvider;

  public ChooseSketchbookViewModel_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ChooseSketchbookViewModel get() {
    return new ChooseSketchbookViewModel(contextProvider.get());
  }

  public static ChooseSketchbookViewModel_Factory create(Provider<Context> contextProvider) {
    return new ChooseSketchbookViewModel_Factory(contextProvider);
  }
}
