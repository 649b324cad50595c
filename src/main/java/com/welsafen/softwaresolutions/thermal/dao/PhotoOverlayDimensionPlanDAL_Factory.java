/*
 * Dagger factory that builds a new PhotoOverlayDimensionPlanDAL on each get, passing it the
 * DatabaseHelper the provider supplies at that moment.
 */
package com.welsafen.softwaresolutions.thermal.dao;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PhotoOverlayDimensionPlanDAL_Factory implements Factory<PhotoOverlayDimensionPlanDAL> {
    private final Provider<DatabaseHelper> databaseHelperProvider;

    public PhotoOverlayDimensionPlanDAL_Factory(Provider<DatabaseHelper> databaseHelperProvider) {
        this.databaseHelperProvider = databaseHelperProvider;
    }

    @Override
    public PhotoOverlayDimensionPlanDAL get() {
        return new PhotoOverlayDimensionPlanDAL(databaseHelperProvider.get());
    }

    /**
     * Static entry point that wraps a helper provider; no DAL is made until get is called.
     */
    public static PhotoOverlayDimensionPlanDAL_Factory create(Provider<DatabaseHelper> databaseHelperProvider) {
        return new PhotoOverlayDimensionPlanDAL_Factory(databaseHelperProvider);
    }
}
