/*
 * Implements the widget component: build() requires an AppModule, and initialize only keeps it.
 * Each inject call creates a fresh ConnectionWidgetLocalRepo from the module's Context and writes
 * it into the fragment's localRepo field.
 */
package com.welsafen.softwaresolutions.connectionwidgetmodule.di;

import com.welsafen.softwaresolutions.connectionwidgetmodule.dal.ConnectionWidgetLocalRepo;
import com.welsafen.softwaresolutions.connectionwidgetmodule.fragments.ConnectionStatusWidgetFragment;
import com.welsafen.softwaresolutions.connectionwidgetmodule.fragments.ConnectionStatusWidgetFragment_MembersInjector;

import dagger.internal.Preconditions;

/**
 * Nothing is scoped: every injection builds a new ConnectionWidgetLocalRepo.
 */
public final class DaggerAppComponent implements AppComponent {
  private AppModule appModule;

  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // Only the module is kept; no providers are prepared, because repos are built when they are
    // needed.
    this.appModule = builder.appModule;
  }

  @Override
  public void inject(ConnectionStatusWidgetFragment target) {
    injectConnectionStatusWidgetFragment(target);
  }

  /**
   * Returns a new repo on every call; proxyGetContext throws if the module's Context is null.
   */
  private ConnectionWidgetLocalRepo createConnectionWidgetLocalRepo() {
    return new ConnectionWidgetLocalRepo(AppModule_GetContextFactory.proxyGetContext(appModule));
  }

  private ConnectionStatusWidgetFragment injectConnectionStatusWidgetFragment(
      ConnectionStatusWidgetFragment instance) {
    // Sets the field through the static setter instead of creating a MembersInjector instance.
    ConnectionStatusWidgetFragment_MembersInjector.injectLocalRepo(instance, createConnectionWidgetLocalRepo());
    return instance;
  }

  public static final class Builder {
    private AppModule appModule;

    private Builder() {
    }

    public Builder appModule(AppModule appModule) {
      // Null is rejected here, so build() throws only when this setter was never called.
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }

    public AppComponent build() {
      if (appModule == null) {
        throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
      }
      return new DaggerAppComponent(this);
    }
  }
}
