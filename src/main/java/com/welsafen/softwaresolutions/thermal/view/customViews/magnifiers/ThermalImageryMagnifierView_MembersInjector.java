/*
 * Dagger members injector for ThermalImageryMagnifierView: it holds a provider and, on each
 * injectMembers call, asks it for a ThermalImageryDrawingManager and writes that straight into the
 * view's drawingManager field.
 */
package com.welsafen.softwaresolutions.thermal.view.customViews.magnifiers;

import com.welsafen.softwaresolutions.thermal.managers.thermalImagery.ThermalImageryDrawingManager;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ThermalImageryMagnifierView_MembersInjector implements MembersInjector<ThermalImageryMagnifierView> {
  private final Provider<ThermalImageryDrawingManager> drawingManagerProvider;
  
  public ThermalImageryMagnifierView_MembersInjector(Provider<ThermalImageryDrawingManager> drawingManagerProvider) {
    this.drawingManagerProvider = drawingManagerProvider;
  }
  
  public static MembersInjector<ThermalImageryMagnifierView> create(Provider<ThermalImageryDrawingManager> drawingManagerProvider) {
    return new ThermalImageryMagnifierView_MembersInjector(drawingManagerProvider);
  }
  
  @Override
  public void injectMembers(ThermalImageryMagnifierView instance) {
    // The provider is asked on every call, so whether views share one manager depends on how the
    // manager is bound.
    injectMThermalImageryDrawingManager(instance, this.drawingManagerProvider.get());
  }
  
  /**
   * Static so a component can set the field with a manager it already holds.
   */
  public static void injectMThermalImageryDrawingManager(ThermalImageryMagnifierView instance, ThermalImageryDrawingManager drawingManager) {
    instance.drawingManager = drawingManager;
  }
}
