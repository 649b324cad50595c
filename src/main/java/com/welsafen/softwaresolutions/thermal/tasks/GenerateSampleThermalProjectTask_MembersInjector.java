/*
 * Dagger members injector for GenerateSampleThermalProjectTask. It keeps a provider, and each
 * injectMembers call assigns the provider's current result to the task's package-visible
 * localThermalImagesManager field. The static inject method sets that field from an instance the
 * caller already has, without the provider.
 */
package com.welsafen.softwaresolutions.thermal.tasks;

import com.welsafen.softwaresolutions.thermal.managers.LocalThermalImagesManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class GenerateSampleThermalProjectTask_MembersInjector implements MembersInjector<GenerateSampleThermalProjectTask> {
    private final Provider<LocalThermalImagesManager> localThermalImagesManagerProvider;

    public GenerateSampleThermalProjectTask_MembersInjector(Provider<LocalThermalImagesManager> localThermalImagesManagerProvider) {
        this.localThermalImagesManagerProvider = localThermalImagesManagerProvider;
    }

    public static MembersInjector<GenerateSampleThermalProjectTask> create(Provider<LocalThermalImagesManager> localThermalImagesManagerProvider) {
        return new GenerateSampleThermalProjectTask_MembersInjector(localThermalImagesManagerProvider);
    }

    public static void injectMLocalThermalImagesManager(GenerateSampleThermalProjectTask instance, LocalThermalImagesManager localThermalImagesManager) {
        instance.localThermalImagesManager = localThermalImagesManager;
    }

    @Override
    public void injectMembers(GenerateSampleThermalProjectTask instance) {
        // get() runs on every injection, so whether tasks share a manager depends on the
        // provider's scope.
        injectMLocalThermalImagesManager(instance, localThermalImagesManagerProvider.get());
    }
}
