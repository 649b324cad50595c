/*
 * Supplies the module's Context on each get() call by delegating to SketchModule.provideContext,
 * creating no instance and caching nothing itself.
 */
package com.welsafen.softwaresolutions.thermal.di;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SketchModule_ProvideContextFactory implements Factory<Context> {
  private final SketchModule module;

  public SketchModule_ProvideContextFactory(SketchModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return proxyProvideContext(module);
  }

  public static SketchModule_ProvideContextFactory create(SketchModule module) {
    return new SketchModule_ProvideContextFactory(module);
  }

  public static Context proxyProvideContext(SketchModule instance) {
    // A null Context from provideContext fails here with a NullPointerException that carries this
    // message, rather than failing later where the Context is used.
    return Preconditions.checkNotNull(instance.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
