/*
 * Dagger members injector that sets CreateSketchActivity's mAnalyticsLogger field from a provider;
 * injectMembers fetches a logger on each call and hands it to the static setter, which can also be
 * called directly.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import com.welsafen.softwaresolutions.thermal.analytics.AnalyticsLogger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CreateSketchActivity_MembersInjector
    implements MembersInjector<CreateSketchActivity>
{

    private final Provider<AnalyticsLogger> analyticsLoggerProvider;

    public CreateSketchActivity_MembersInjector(Provider<AnalyticsLogger> analyticsLoggerProvider) {
        this.analyticsLoggerProvider = analyticsLoggerProvider;
    }

    public static MembersInjector<CreateSketchActivity> create(Provider<AnalyticsLogger> analyticsLoggerProvider) {
        return new CreateSketchActivity_MembersInjector(analyticsLoggerProvider);
    }

    @Override
    public void injectMembers(CreateSketchActivity instance) {
        // Calls get() on every injection; whether instances are shared depends on the provider's
        // binding.
        injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
    }

    public static void injectMAnalyticsLogger(CreateSketchActivity instance, AnalyticsLogger mAnalyticsLogger) {
        instance.mAnalyticsLogger = mAnalyticsLogger;
    }

}
