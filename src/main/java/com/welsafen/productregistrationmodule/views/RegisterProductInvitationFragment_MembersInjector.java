/*
 * Fills the fragment's package-private viewModel field with an instance taken from a Provider.
 * injectMembers asks the provider for a view model on every call, so whether instances are shared
 * depends on how the provider is scoped.
 */
package com.welsafen.productregistrationmodule.views;

import com.welsafen.productregistrationmodule.viewmodels.RegisterProductInvitationFragmentViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RegisterProductInvitationFragment_MembersInjector implements
    MembersInjector<RegisterProductInvitationFragment> {
  private final Provider<RegisterProductInvitationFragmentViewModel> viewModelProvider;

  public RegisterProductInvitationFragment_MembersInjector(
      Provider<RegisterProductInvitationFragmentViewModel> viewModelProvider) {
    this.viewModelProvider = viewModelProvider;
  }

  public static MembersInjector<RegisterProductInvitationFragment> create(
      Provider<RegisterProductInvitationFragmentViewModel> viewModelProvider) {
    return new RegisterProductInvitationFragment_MembersInjector(viewModelProvider);
  }

  @Override
  public void injectMembers(RegisterProductInvitationFragment instance) {
    // Each injection calls get once and overwrites the field even if it is already set.
    injectMViewModel(instance, viewModelProvider.get());
  }

  public static void injectMViewModel(
      RegisterProductInvitationFragment instance,
      RegisterProductInvitationFragmentViewModel viewModel) {
    instance.viewModel = viewModel;
  }
}
