/*
 * Dagger members injector for ShareContentTask that sets its four package-visible manager fields:
 * measurement units, shared preferences, drawing and photo overlay drawing. The constructor and
 * create take one Provider per field. injectMembers asks each provider once per call and assigns
 * the results in a fixed order, measurement units first and photo overlay last. Each static inject
 * method sets one field from an instance the caller already has, with no provider involved.
 */
package com.welsafen.softwaresolutions.thermal.tasks;

import com.welsafen.softwaresolutions.thermal.managers.DrawingManager;
import com.welsafen.softwaresolutions.thermal.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.thermal.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.thermal.managers.photoOverlay.PhotoOverlayDrawingManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ShareContentTask_MembersInjector implements MembersInjector<ShareContentTask> {
    /**
     * The providers are stored rather than their values, so every injectMembers call fetches
     * again, and scoping is decided by the providers.
     */
    private final Provider<MeasurementUnitsManager> measurementUnitsProvider;

    private final Provider<SharedPrefsManager> sharedPrefsProvider;

    private final Provider<DrawingManager> drawingManagerProvider;

    private final Provider<PhotoOverlayDrawingManager> photoOverlayDrawingManagerProvider;

    public ShareContentTask_MembersInjector(Provider<MeasurementUnitsManager> measurementUnitsProvider, Provider<SharedPrefsManager> sharedPrefsProvider, Provider<DrawingManager> drawingManagerProvider, Provider<PhotoOverlayDrawingManager> photoOverlayDrawingManagerProvider) {
        this.measurementUnitsProvider = measurementUnitsProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.drawingManagerProvider = drawingManagerProvider;
        this.photoOverlayDrawingManagerProvider = photoOverlayDrawingManagerProvider;
    }

    /**
     * Takes the same parameters in the same order as the constructor, and only forwards them.
     */
    public static MembersInjector<ShareContentTask> create(Provider<MeasurementUnitsManager> measurementUnitsProvider, Provider<SharedPrefsManager> sharedPrefsProvider, Provider<DrawingManager> drawingManagerProvider, Provider<PhotoOverlayDrawingManager> photoOverlayDrawingManagerProvider) {
        return new ShareContentTask_MembersInjector(measurementUnitsProvider, sharedPrefsProvider, drawingManagerProvider, photoOverlayDrawingManagerProvider);
    }

    /**
     * These static setters overwrite whatever value the field already holds on the instance.
     */
    public static void injectMDrawingManager(ShareContentTask instance, DrawingManager drawingManager) {
        instance.drawingManager = drawingManager;
    }

    public static void injectMMeasurementUnitsManager(ShareContentTask instance, MeasurementUnitsManager measurementUnitsManager) {
        instance.measurementUnitsManager = measurementUnitsManager;
    }

    public static void injectMPhotoOverlayDrawingManager(ShareContentTask instance, PhotoOverlayDrawingManager photoOverlayDrawingManager) {
        instance.photoOverlayDrawingManager = photoOverlayDrawingManager;
    }

    public static void injectMSharedPrefsManager(ShareContentTask instance, SharedPrefsManager sharedPrefsManager) {
        instance.sharedPrefsManager = sharedPrefsManager;
    }

    @Override
    public void injectMembers(ShareContentTask instance) {
        // Each get() may create its dependency, so with unscoped providers this order is the order
        // in which the four managers are built.
        injectMMeasurementUnitsManager(instance, measurementUnitsProvider.get());
        injectMSharedPrefsManager(instance, sharedPrefsProvider.get());
        injectMDrawingManager(instance, drawingManagerProvider.get());
        injectMPhotoOverlayDrawingManager(instance, photoOverlayDrawingManagerProvider.get());
    }
}
