/*
 * Dagger factory that builds a ChooseColorPaletteViewModel by asking its provider for a
 * LocalThermalImagesManager on each get call, so every call yields a new view model.
 */
package com.welsafen.softwaresolutions.thermal.viewmodel;

import com.welsafen.softwaresolutions.thermal.managers.LocalThermalImagesManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ChooseColorPaletteViewModel_Factory implements Factory<ChooseColorPaletteViewModel> {
  private final Provider<LocalThermalImagesManager> localThermalImagesManagerProvider;

  public ChooseColorPaletteViewModel_Factory(
      Provider<LocalThermalImagesManager> localThermalImagesManagerProvider) {
    this.localThermalImagesManagerProvider = localThermalImagesManagerProvider;
  }

  @Override
  public ChooseColorPaletteViewModel get() {
    return new ChooseColorPaletteViewModel(localThermalImagesManagerProvider.get());
  }

  /**
   * Static entry point that only wraps the given provider; nothing is built until get runs.
   */
  public static ChooseColorPaletteViewModel_Factory create(
      Provider<LocalThermalImagesManager> localThermalImagesManagerProvider) {
    return new ChooseColorPaletteViewModel_Factory(localThermalImagesManagerProvider);
  }
}
