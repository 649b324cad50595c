package com.welsafen.productregistrationmodule.viewmodels;

import com.welsafen.productregistrationmodule.managers.QueryLinkProductRegistrationsManager;

import java.util.List;

/**
 * Forwards fetch results from the manager to the view model's current
 * {@link RelatedAppProductRegistrationFragmentViewModel.ProductRegistrationsFetchListener},
 * refreshing the view model's cached list on success.
 */
class ProductRegistrationsFetchCallback implements QueryLinkProductRegistrationsManager.FetchProductRegistrationsListener {
    /**
     * The model's fields are read on each event, not copied here, so a listener set later applies
     * to later results.
     */
    final RelatedAppProductRegistrationFragmentViewModel model;

    ProductRegistrationsFetchCallback(RelatedAppProductRegistrationFragmentViewModel model) {
        this.model = model;
    }

    /**
     * Triggered when fetching the product registrations fails.
     *
     * @param message failure description
     */
    @Override
    public void onFailed(String message) {
        // With no listener attached, the failure is dropped.
        if (model.fetchListener != null) {
            model.fetchListener.onFailure(message);
        }
    }

    /**
     * Triggered when the product registrations were fetched successfully.
     *
     * @param list of fetched {@link ProductRegistrationViewModel}
     */
    @Override
    public void onSuccess(List<ProductRegistrationViewModel> list) {
        // The cache is refreshed only while a listener is attached. Without one, the results are
        // discarded and the previous list stays.
        if (model.fetchListener != null) {
            // Cleared and refilled in place, so anyone holding the list from
            // getProductRegistrationViewModelList sees the new contents.
            model.productRegistrationViewModelList.clear();
            model.productRegistrationViewModelList.addAll(list);
            model.fetchListener.onSuccess(list);
        }
    }
}
