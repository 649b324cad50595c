/*
 * Dagger members injector for CreateSketchBookActivity: injectMembers takes a logger from the
 * provider, and the static setter writes it into the activity's analyticsLogger field.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import com.welsafen.softwaresolutions.thermal.analytics.AnalyticsLogger;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CreateSketchBookActivity_MembersInjector
    implements MembersInjector<CreateSketchBookActivity>
{

    private final Provider<AnalyticsLogger> analyticsLoggerProvider;

    public CreateSketchBookActivity_MembersInjector(Provider<AnalyticsLogger> analyticsLoggerProvider) {
        this.analyticsLoggerProvider = analyticsLoggerProvider;
    }

    public static MembersInjector<CreateSketchBookActivity> create(Provider<AnalyticsLogger> analyticsLoggerProvider) {
        return new CreateSketchBookActivity_MembersInjector(analyticsLoggerProvider);
    }

    @Override
    public void injectMembers(CreateSketchBookActivity instance) {
        // Calls get() on every injection, so each activity instance receives whatever the provider
        // supplies at that moment.
        injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
    }

    public static void injectMAnalyticsLogger(CreateSketchBookActivity instance, AnalyticsLogger mAnalyticsLogger) {
        instance.analyticsLogger = mAnalyticsLogger;
    }

}
