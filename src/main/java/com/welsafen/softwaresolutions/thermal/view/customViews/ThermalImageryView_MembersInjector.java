/*
 * Dagger members injector for ThermalImageryView. It holds a provider of
 * ThermalImageryDrawingManager. injectMembers asks the provider for an instance on each call and
 * assigns it to the view's drawingManager field. The static helper sets that field directly from a
 * given manager. Whether instances are shared depends on the provider.
 */
package com.welsafen.softwaresolutions.thermal.view.customViews;

import com.welsafen.softwaresolutions.thermal.managers.thermalImagery.ThermalImageryDrawingManager;

import dagger.MembersInjector;

import javax.inject.Provider;

@SuppressWarnings("ALL")
public final class ThermalImageryView_MembersInjector implements MembersInjector<ThermalImageryView> {
  private final Provider<ThermalImageryDrawingManager> drawingManagerProvider;

  public ThermalImageryView_MembersInjector(
      Provider<ThermalImageryDrawingManager> drawingManagerProvider) {
    this.drawingManagerProvider = drawingManagerProvider;
  }

  public static MembersInjector<ThermalImageryView> create(
      Provider<ThermalImageryDrawingManager> drawingManagerProvider) {
    return new ThermalImageryView_MembersInjector(drawingManagerProvider);
  }

  @Override
  public void injectMembers(ThermalImageryView instance) {
    injectMThermalImageryDrawingManager(instance, drawingManagerProvider.get());
  }

  public static void injectMThermalImageryDrawingManager(
      ThermalImageryView instance, ThermalImageryDrawingManager mThermalImageryDrawingManager) {
    // A direct field write works because the injector is in the view's package and the field is
    // not private.
    instance.drawingManager = mThermalImageryDrawingManager;
  }
}
