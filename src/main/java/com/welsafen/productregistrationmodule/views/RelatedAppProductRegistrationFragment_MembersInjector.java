/*
 * Dagger members injector that fills the fragment's @Inject viewModel field with a value obtained
 * from the provider each time injectMembers is called.
 */
package com.welsafen.productregistrationmodule.views;

import com.welsafen.productregistrationmodule.viewmodels.RelatedAppProductRegistrationFragmentViewModel;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class RelatedAppProductRegistrationFragment_MembersInjector
        implements MembersInjector<RelatedAppProductRegistrationFragment> {
    private final Provider<RelatedAppProductRegistrationFragmentViewModel> viewModelProvider;

    public RelatedAppProductRegistrationFragment_MembersInjector(
            Provider<RelatedAppProductRegistrationFragmentViewModel> viewModelProvider) {
        this.viewModelProvider = viewModelProvider;
    }

    public static MembersInjector<RelatedAppProductRegistrationFragment> create(
            Provider<RelatedAppProductRegistrationFragmentViewModel> viewModelProvider) {
        return new RelatedAppProductRegistrationFragment_MembersInjector(viewModelProvider);
    }

    @Override
    public void injectMembers(RelatedAppProductRegistrationFragment instance) {
        // Obtains one view model from the provider per injection and delegates the field write to
        // the static helper.
        injectMViewModel(instance, viewModelProvider.get());
    }

    /**
     * Static, so code already holding a view model can assign the package-private field directly
     * without going through a provider.
     */
    public static void injectMViewModel(RelatedAppProductRegistrationFragment instance,
                                 RelatedAppProductRegistrationFragmentViewModel viewModel) {
        instance.viewModel = viewModel;
    }
}
