/*
 * Dagger factory that builds AnalyticsLogger from a provider of SSAnalyticsLogger.
 */
package com.welsafen.softwaresolutions.thermal.analytics;

import com.welsafen.softwaresolutions.analyticslogger.analytics.SSAnalyticsLogger;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AnalyticsLogger_Factory implements Factory<AnalyticsLogger> {
    private final Provider<SSAnalyticsLogger> ssAnalyticsLoggerProvider;

    public AnalyticsLogger_Factory(Provider<SSAnalyticsLogger> ssAnalyticsLoggerProvider) {
        this.ssAnalyticsLoggerProvider = ssAnalyticsLoggerProvider;
    }

    @Override
    public AnalyticsLogger get() {
        // Builds a new AnalyticsLogger on every call with a fresh provider lookup; this class
        // caches nothing, so single-instance behaviour has to come from where the factory is used.
        return new AnalyticsLogger(ssAnalyticsLoggerProvider.get());
    }

    public static AnalyticsLogger_Factory create(Provider<SSAnalyticsLogger> ssAnalyticsLoggerProvider) {
        return new AnalyticsLogger_Factory(ssAnalyticsLoggerProvider);
    }
}
