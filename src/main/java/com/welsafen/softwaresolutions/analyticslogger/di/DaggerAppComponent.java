/*
 * Implements AppComponent: build() checks that an AppModule was set, then initialize feeds a
 * Context provider from that module into the logger factory.
 */
package com.welsafen.softwaresolutions.analyticslogger.di;

import android.content.Context;

import com.welsafen.softwaresolutions.analyticslogger.analytics.SSAnalyticsLogger;
import com.welsafen.softwaresolutions.analyticslogger.analytics.SSAnalyticsLogger_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * SSAnalyticsLogger is a singleton: one instance per component.
 */
public final class DaggerAppComponent implements AppComponent {
  private Provider<Context> getContextProvider;

  private Provider<SSAnalyticsLogger> sSAnalyticsLoggerProvider;

  private DaggerAppComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // The Context is fetched through this provider only when the logger is actually built.
    this.getContextProvider = AppModule_GetContextFactory.create(builder.appModule);
    // DoubleCheck.provider memoizes the factory, so the first getAnalyticsLogger call builds the
    // logger and later calls return that same instance.
    this.sSAnalyticsLoggerProvider = DoubleCheck.provider(SSAnalyticsLogger_Factory.create(getContextProvider));
  }

  @Override
  public SSAnalyticsLogger getAnalyticsLogger() {
    return sSAnalyticsLoggerProvider.get();
  }

  public static final class Builder {
    private AppModule appModule;

    private Builder() {
    }

    public Builder appModule(AppModule appModule) {
      // Null is rejected here, so build() fails only when appModule was never called.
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
