/*
 * Dagger members injector that sets SampleDatabaseDAL's package-visible sharedPrefsManager field
 * from a provider whenever injection runs on an instance.
 */
package com.welsafen.softwaresolutions.thermal.dao;

import com.welsafen.softwaresolutions.thermal.managers.SharedPrefsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SampleDatabaseDAL_MembersInjector implements MembersInjector<SampleDatabaseDAL> {
    private final Provider<SharedPrefsManager> sharedPrefsManagerProvider;

    public SampleDatabaseDAL_MembersInjector(Provider<SharedPrefsManager> sharedPrefsManagerProvider) {
        this.sharedPrefsManagerProvider = sharedPrefsManagerProvider;
    }

    @Override
    public void injectMembers(SampleDatabaseDAL instance) {
        // Each injection asks the provider again, so whether instances are shared depends on the
        // provider's scope.
        injectMSharedPrefsManager(instance, sharedPrefsManagerProvider.get());
    }

    public static MembersInjector<SampleDatabaseDAL> create(Provider<SharedPrefsManager> sharedPrefsManagerProvider) {
        return new SampleDatabaseDAL_MembersInjector(sharedPrefsManagerProvider);
    }

    /**
     * Plain field assignment; it works from generated code because the field has package
     * visibility.
     */
    public static void injectMSharedPrefsManager(SampleDatabaseDAL instance, SharedPrefsManager sharedPrefsManager) {
        instance.sharedPrefsManager = sharedPrefsManager;
    }
}
