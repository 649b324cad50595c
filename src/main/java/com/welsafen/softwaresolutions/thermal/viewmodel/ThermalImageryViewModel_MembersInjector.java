/*
 * Assigns the six injected dependencies of ThermalImageryViewModel from their providers. create
 * builds an injector that holds the providers; injectMembers asks each provider for a value on
 * every call and hands it to a static setter that writes the view model's package-private field
 * directly. The static setters can also be called alone to replace a single dependency.
 */
package com.welsafen.softwaresolutions.thermal.viewmodel;

import com.welsafen.softwaresolutions.thermal.managers.LocalThermalImagesManager;
import com.welsafen.softwaresolutions.thermal.managers.SharedPrefsManager;
import com.welsafen.softwaresolutions.thermal.managers.TemperatureUnitsManager;
import com.welsafen.softwaresolutions.thermal.managers.WifiConnectivityManager;
import com.welsafen.softwaresolutions.thermal.managers.photoOverlay.PhotoOverlayDrawingManager;
import com.welsafen.softwaresolutions.thermal.view.builders.ThumbnailBuilder;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds one Provider per injected field of the view model and never changes them after
 * construction.
 */
public final class ThermalImageryViewModel_MembersInjector implements MembersInjector<ThermalImageryViewModel> {
  private final Provider<ThumbnailBuilder> thumbnailBuilderProvider;
  private final Provider<PhotoOverlayDrawingManager> photoOverlayDrawingManagerProvider;
  private final Provider<LocalThermalImagesManager> localThermalImagesManagerProvider;
  private final Provider<SharedPrefsManager> sharedPrefsManagerProvider;
  private final Provider<TemperatureUnitsManager> temperatureUnitsManagerProvider;
  private final Provider<WifiConnectivityManager> wifiConnectivityManagerProvider;

  public ThermalImageryViewModel_MembersInjector(
      Provider<ThumbnailBuilder> thumbnailBuilderProvider, 
      Provider<PhotoOverlayDrawingManager> photoOverlayDrawingManagerProvider, 
      Provider<LocalThermalImagesManager> localThermalImagesManagerProvider, 
      Provider<SharedPrefsManager> sharedPrefsManagerProvider, 
      Provider<TemperatureUnitsManager> temperatureUnitsManagerProvider, 
      Provider<WifiConnectivityManager> wifiConnectivityManagerProvider) {  
    this.thumbnailBuilderProvider = thumbnailBuilderProvider;
    this.photoOverlayDrawingManagerProvider = photoOverlayDrawingManagerProvider;
    this.localThermalImagesManagerProvider = localThermalImagesManagerProvider;
    this.sharedPrefsManagerProvider = sharedPrefsManagerProvider;
    this.temperatureUnitsManagerProvider = temperatureUnitsManagerProvider;
    this.wifiConnectivityManagerProvider = wifiConnectivityManagerProvider;
  }

  /**
   * Static factory equivalent to the constructor, taking the providers in the same order.
   */
  public static MembersInjector<ThermalImageryViewModel> create(
      Provider<ThumbnailBuilder> thumbnailBuilderProvider, 
      Provider<PhotoOverlayDrawingManager> photoOverlayDrawingManagerProvider, 
      Provider<LocalThermalImagesManager> localThermalImagesManagerProvider, 
      Provider<SharedPrefsManager> sharedPrefsManagerProvider, 
      Provider<TemperatureUnitsManager> temperatureUnitsManagerProvider, 
      Provider<WifiConnectivityManager> wifiConnectivityManagerProvider) {  
    return new ThermalImageryViewModel_MembersInjector(
      thumbnailBuilderProvider, 
      photoOverlayDrawingManagerProvider, 
      localThermalImagesManagerProvider, 
      sharedPrefsManagerProvider, 
      temperatureUnitsManagerProvider, 
      wifiConnectivityManagerProvider);
  }

  /**
   * Calls get on each provider every time it runs, so whether instances are shared depends on how
   * each provider is bound.
   */
  @Override
  public void injectMembers(ThermalImageryViewModel instance) {
    injectMThumbnailBuilder(instance, thumbnailBuilderProvider.get());
    injectMPhotoOverlayDrawingManager(instance, photoOverlayDrawingManagerProvider.get());
    injectMLocalThermalImagesManager(instance, localThermalImagesManagerProvider.get());
    injectMSharedPrefsManager(instance, sharedPrefsManagerProvider.get());
    injectMTemperatureUnitsManager(instance, temperatureUnitsManagerProvider.get());
    injectMWifiConnectivityManager(instance, wifiConnectivityManagerProvider.get());
  }

  /**
   * Writes the field directly, which works because the field has package access and this class
   * shares the view model's package.
   */
  public static void injectMThumbnailBuilder(ThermalImageryViewModel instance, ThumbnailBuilder thumbnailBuilder) {
    instance.thumbnailBuilder = thumbnailBuilder;
  }

  public static void injectMPhotoOverlayDrawingManager(ThermalImageryViewModel instance, PhotoOverlayDrawingManager photoOverlayDrawingManager) {
    instance.photoOverlayDrawingManager = photoOverlayDrawingManager;
  }

  public static void injectMLocalThermalImagesManager(ThermalImageryViewModel instance, LocalThermalImagesManager localThermalImagesManager) {
    instance.localThermalImagesManager = localThermalImagesManager;
  }

  public static void injectMSharedPrefsManager(ThermalImageryViewModel instance, SharedPrefsManager sharedPrefsManager) {
    instance.sharedPrefsManager = sharedPrefsManager;
  }

  public static void injectMTemperatureUnitsManager(ThermalImageryViewModel instance, TemperatureUnitsManager temperatureUnitsManager) {
    instance.temperatureUnitsManager = temperatureUnitsManager;
  }

  public static void injectMWifiConnectivityManager(ThermalImageryViewModel instance, WifiConnectivityManager wifiConnectivityManager) {
    instance.wifiConnectivityManager = wifiConnectivityManager;
  }
}
