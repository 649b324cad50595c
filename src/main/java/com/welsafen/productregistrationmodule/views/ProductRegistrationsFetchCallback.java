/*
 * Listener the fragment hands to its view model; each fetch outcome either hides the fragment's
 * registration list or shows it and refreshes its adapter when rows exist.
 */
package com.welsafen.productregistrationmodule.views;

import android.view.View;

import com.welsafen.productregistrationmodule.viewmodels.ProductRegistrationViewModel;
import com.welsafen.productregistrationmodule.viewmodels.RelatedAppProductRegistrationFragmentViewModel;

import java.util.List;

class ProductRegistrationsFetchCallback implements
        RelatedAppProductRegistrationFragmentViewModel.ProductRegistrationsFetchListener {
    final RelatedAppProductRegistrationFragment fragment;

    ProductRegistrationsFetchCallback(RelatedAppProductRegistrationFragment relatedAppProductRegistrationFragment) {
        this.fragment = relatedAppProductRegistrationFragment;
    }

    @Override
    public void onSuccess(List<ProductRegistrationViewModel> productRegistrationViewModels) {
        // Checks the view model's list rather than the argument, since the adapter was built from
        // that getter's list; an empty result hides the list and skips the refresh.
        if (fragment.viewModel.getProductRegistrationViewModelList().isEmpty()) {
            fragment.productRegistrationsList.setVisibility(View.GONE);
        } else {
            fragment.productRegistrationsList.setVisibility(View.VISIBLE);
            fragment.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onFailure(String errorMessage) {
        // A failed fetch hides the list and the message is not shown anywhere.
        fragment.productRegistrationsList.setVisibility(View.GONE);
    }
}
