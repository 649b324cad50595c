/*
 * Fills the two injected fields of ChooseColorPaletteFragment from Dagger providers. injectMembers
 * asks each provider for one instance per call, the view model first and then the analytics
 * logger, and assigns it directly to the package-visible field. The static helpers set a single
 * field and can be called on their own with an instance already in hand.
 */
package com.welsafen.softwaresolutions.thermal.view.fragments;

import com.welsafen.softwaresolutions.thermal.analytics.AnalyticsLogger;
import com.welsafen.softwaresolutions.thermal.viewmodel.ChooseColorPaletteViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ChooseColorPaletteFragment_MembersInjector implements MembersInjector<ChooseColorPaletteFragment> {
  private final Provider<ChooseColorPaletteViewModel> viewModelProvider;

  private final Provider<AnalyticsLogger> analyticsLoggerProvider;

  /**
   * Providers are kept rather than resolved here, so each injectMembers call gets whatever
   * instance its provider returns at that time.
   */
  public ChooseColorPaletteFragment_MembersInjector(Provider<ChooseColorPaletteViewModel> viewModelProvider, Provider<AnalyticsLogger> analyticsLoggerProvider) {
    this.viewModelProvider = viewModelProvider;
    this.analyticsLoggerProvider = analyticsLoggerProvider;
  }

  public static MembersInjector<ChooseColorPaletteFragment> create(Provider<ChooseColorPaletteViewModel> viewModelProvider, Provider<AnalyticsLogger> analyticsLoggerProvider) {
      return new ChooseColorPaletteFragment_MembersInjector(viewModelProvider, analyticsLoggerProvider);
  }

  @Override
  public void injectMembers(ChooseColorPaletteFragment instance) {
    injectMChooseColorPaletteViewModel(instance, this.viewModelProvider.get());
    injectMAnalyticsLogger(instance, this.analyticsLoggerProvider.get());
  }

  /**
   * Assigns the field directly, which works because viewModel is package-private in the same
   * package.
   */
  public static void injectMChooseColorPaletteViewModel(ChooseColorPaletteFragment instance, ChooseColorPaletteViewModel viewModel) {
    instance.viewModel = viewModel;
  }

  public static void injectMAnalyticsLogger(ChooseColorPaletteFragment instance, AnalyticsLogger analyticsLogger) {
    instance.analyticsLogger = analyticsLogger;
  }
}
