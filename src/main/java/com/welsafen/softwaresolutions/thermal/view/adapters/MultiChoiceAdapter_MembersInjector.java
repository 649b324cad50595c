/*
 * Dagger members injector for MultiChoiceAdapter that fills its analyticsLogger and
 * sharedPrefsManager fields. Each injectMembers call asks each provider for one instance and sets
 * the logger before the preferences manager. The static setters assign the package-private fields
 * directly, which requires this class to share the adapter's package.
 */
package com.welsafen.softwaresolutions.thermal.view.adapters;

import com.welsafen.softwaresolutions.thermal.analytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.thermal.managers.SharedPrefsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings({
        "unchecked",
        "rawtypes"
})
public final class MultiChoiceAdapter_MembersInjector implements MembersInjector<MultiChoiceAdapter> {
    private final Provider<AnalyticsLogger> analyticsLoggerProvider;

    private final Provider<SharedPrefsManager> sharedPrefsManagerProvider;

    // Only stores the providers; nothing is fetched from them until injectMembers runs.
    public MultiChoiceAdapter_MembersInjector(Provider<AnalyticsLogger> analyticsLoggerProvider, Provider<SharedPrefsManager> sharedPrefsManagerProvider) {
        this.analyticsLoggerProvider = analyticsLoggerProvider;
        this.sharedPrefsManagerProvider = sharedPrefsManagerProvider;
    }

    public static MembersInjector<MultiChoiceAdapter> create(Provider<AnalyticsLogger> analyticsLoggerProvider, Provider<SharedPrefsManager> sharedPrefsManagerProvider) {
        return new MultiChoiceAdapter_MembersInjector(analyticsLoggerProvider, sharedPrefsManagerProvider);
    }

    @Override
    public void injectMembers(MultiChoiceAdapter instance) {
        // Gets fresh instances from both providers per adapter, so any sharing between adapters
        // depends on the providers' scope.
        injectMAnalyticsLogger(instance, analyticsLoggerProvider.get());
        injectMSharedPrefsManager(instance, sharedPrefsManagerProvider.get());
    }

    public static void injectMAnalyticsLogger(MultiChoiceAdapter instance, AnalyticsLogger analyticsLogger) {
        // Overwrites the field with no null check, as does injectMSharedPrefsManager.
        instance.analyticsLogger = analyticsLogger;
    }

    public static void injectMSharedPrefsManager(MultiChoiceAdapter instance, SharedPrefsManager sharedPrefsManager) {
        instance.sharedPrefsManager = sharedPrefsManager;
    }
}
