/*
 * Dagger members injector that sets ShareThermalContentTask's package-visible
 * temperatureUnitsManager from a provider, fetching a value on each injectMembers call. The static
 * setter assigns an instance the caller already has.
 */
package com.welsafen.softwaresolutions.thermal.tasks;

import com.welsafen.softwaresolutions.thermal.managers.TemperatureUnitsManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShareThermalContentTask_MembersInjector implements MembersInjector<ShareThermalContentTask> {
    private final Provider<TemperatureUnitsManager> temperatureUnitsProvider;

    public ShareThermalContentTask_MembersInjector(Provider<TemperatureUnitsManager> temperatureUnitsProvider) {
        this.temperatureUnitsProvider = temperatureUnitsProvider;
    }

    public static MembersInjector<ShareThermalContentTask> create(Provider<TemperatureUnitsManager> temperatureUnitsProvider) {
        return new ShareThermalContentTask_MembersInjector(temperatureUnitsProvider);
    }

    /**
     * Overwrites any value already on the instance, and a null is stored as given.
     */
    public static void injectMTemperatureUnitsManager(ShareThermalContentTask instance, TemperatureUnitsManager temperatureUnitsManager) {
        instance.temperatureUnitsManager = temperatureUnitsManager;
    }

    @Override
    public void injectMembers(ShareThermalContentTask instance) {
        injectMTemperatureUnitsManager(instance, temperatureUnitsProvider.get());
    }
}
