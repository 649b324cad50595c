/*
 * Adapts the module's provideContext to Dagger's Factory. get() and the static proxy both call the
 * module on each request, and a null result is turned into an exception carrying the message
 * below.
 */
package test.component;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies the Context binding by asking the module on every get(). There is no caching here.
 */
public final class WelsafenSketchTestModule_ProvideContextFactory implements Factory<Context> {
  private final WelsafenSketchTestModule module;

  public WelsafenSketchTestModule_ProvideContextFactory(WelsafenSketchTestModule module) {
    this.module = module;
  }

  @Override
  public Context get() {
    return proxyProvideContext(module);
  }

  public static WelsafenSketchTestModule_ProvideContextFactory create(WelsafenSketchTestModule module) {
    return new WelsafenSketchTestModule_ProvideContextFactory(module);
  }

  public static Context proxyProvideContext(WelsafenSketchTestModule instance) {
    // Preconditions.checkNotNull throws a NullPointerException with this message if the module
    // returns null, so a null context never reaches an injected object.
    return Preconditions.checkNotNull(instance.provideContext(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
