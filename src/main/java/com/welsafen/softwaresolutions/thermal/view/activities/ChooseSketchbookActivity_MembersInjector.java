package com.welsafen.softwaresolutions.thermal.view.activities;

import com.welsafen.softwaresolutions.thermal.analytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.thermal.viewmodel.ChooseSketchbookViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger injector for ChooseSketchbookActivity. It assigns the package-private fields directly.
 */
public final class ChooseSketchbookActivity_MembersInjector
    implements MembersInjector<ChooseSketchbookActivity>
{

    private final Provider<ChooseSketchbookViewModel> viewModelProvider;
    private final Provider<AnalyticsLogger> analyticsLoggerProvider;

    public ChooseSketchbookActivity_MembersInjector(Provider<ChooseSketchbookViewModel> viewModelProvider,
                                                    Provider<AnalyticsLogger> analyticsLoggerProvider) {
        this.viewModelProvider = viewModelProvider;
        this.analyticsLoggerProvider = analyticsLoggerProvider;
    }

    public static MembersInjector<ChooseSketchbookActivity> create(Provider<ChooseSketchbookViewModel> viewModelProvider,
                                                                   Provider<AnalyticsLogger> analyticsLoggerProvider) {
        return new ChooseSketchbookActivity_MembersInjector(viewModelProvider, analyticsLoggerProvider);
    }

    @Override
    public void injectMembers(ChooseSketchbookActivity instance) {
        injectMChooseSketchbookViewModel(instance, viewModelProvider.get());
        injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
    }

    public static void injectMChooseSketchbookViewModel(ChooseSketchbookActivity instance, ChooseSketchbookViewModel mChooseSketchbookViewModel) {
        instance.chooseSketchbookViewModel = mChooseSketchbookViewModel;
    }

    public static void injectMAnalyticsLogger(ChooseSketchbookActivity instance, AnalyticsLogger mAnalyticsLogger) {
        instance.analyticsLogger = mAnalyticsLogger;
    }

}
