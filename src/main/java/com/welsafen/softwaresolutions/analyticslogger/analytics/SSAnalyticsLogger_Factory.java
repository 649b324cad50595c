/*
 * Builds an SSAnalyticsLogger from a Context that is taken from the provider on each get(), so the
 * context is read when a logger is built, not when the factory is created.
 */
package com.welsafen.softwaresolutions.analyticslogger.analytics;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Each get() builds a new SSAnalyticsLogger; the component keeps the single instance.
 */
public final class SSAnalyticsLogger_Factory implements Factory<SSAnalyticsLogger> {
    private final Provider<Context> contextProvider;

    public SSAnalyticsLogger_Factory(Provider<Context> contextProvider) {
        this.contextProvider = contextProvider;
    }

    @Override
    public SSAnalyticsLogger get() {
        // Nothing is cached here; DaggerAppComponent wraps this factory in DoubleCheck.
        return new SSAnalyticsLogger(contextProvider.get());
    }

    public static SSAnalyticsLogger_Factory create(Provider<Context> contextProvider) {
        return new SSAnalyticsLogger_Factory(contextProvider);
    }
}
