/*
 * Sets the activity's view model and analytics logger from two Dagger providers. injectMembers
 * calls get on each provider and assigns the results through static helpers, view model first. The
 * helpers write the package-private fields directly, so they can also be used on an instance
 * without an injector.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import com.welsafen.softwaresolutions.thermal.analytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.thermal.viewmodel.ThermalImageryImportViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ThermalImageryImportActivity_MembersInjector implements MembersInjector<ThermalImageryImportActivity> {
    private final Provider<ThermalImageryImportViewModel> viewModelProvider;
    private final Provider<AnalyticsLogger> analyticsLoggerProvider;

    public ThermalImageryImportActivity_MembersInjector(
            Provider<ThermalImageryImportViewModel> viewModelProvider,
            Provider<AnalyticsLogger> analyticsLoggerProvider) {

        this.viewModelProvider = viewModelProvider;
        this.analyticsLoggerProvider = analyticsLoggerProvider;
    }

    @Override
    public void injectMembers(ThermalImageryImportActivity instance) {
        // get is called on every injection, so which instance arrives depends on how each provider
        // is scoped.
        injectMViewModel(instance, viewModelProvider.get());
        injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
    }

    public static MembersInjector<ThermalImageryImportActivity> create(
            Provider<ThermalImageryImportViewModel> viewModelProvider,
            Provider<AnalyticsLogger> analyticsLoggerProvider) {

        return new ThermalImageryImportActivity_MembersInjector(viewModelProvider, analyticsLoggerProvider);
    }

    /**
     * Stores the argument in the field as given, with no check.
     */
    public static void injectMViewModel(ThermalImageryImportActivity instance, ThermalImageryImportViewModel viewModel) {
        instance.viewModel = viewModel;
    }

    public static void injectMAnalyticsLogger(ThermalImageryImportActivity instance, AnalyticsLogger analyticsLogger) {
        instance.analyticsLogger = analyticsLogger;
    }
}
