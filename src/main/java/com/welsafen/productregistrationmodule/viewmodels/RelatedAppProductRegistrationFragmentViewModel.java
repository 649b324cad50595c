/*
 * Holds the state for the related-app product registration screen and passes its actions on to
 * QueryLinkProductRegistrationsManager and the settings repository.
 * setupProductRegistrationsFetchListener registers the callback through which fetch results come
 * back here, so it belongs before fetchForCameraConnectionsAndProductRegistrations. On each
 * success that callback replaces productRegistrationViewModelList and forwards the result to
 * whatever fetchListener is set at that moment. With no listener set, results are dropped and the
 * list stays unchanged.
 */
package com.welsafen.productregistrationmodule.viewmodels;

import android.content.Context;

import com.welsafen.productregistrationmodule.dal.ProductRegistrationSettingsRepo;
import com.welsafen.productregistrationmodule.managers.QueryLinkProductRegistrationsManager;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class RelatedAppProductRegistrationFragmentViewModel {
    protected final String TAG = RelatedAppProductRegistrationFragmentViewModel.class.getSimpleName();
    /**
     * Package-private so ProductRegistrationsFetchCallback can read it; while it is null, fetch
     * results are neither forwarded nor stored.
     */
    ProductRegistrationsFetchListener fetchListener;
    /**
     * Returned as-is by getProductRegistrationViewModelList, so callers see it change in place
     * after each successful fetch.
     */
    ArrayList<ProductRegistrationViewModel> productRegistrationViewModelList = new ArrayList<>();
    private Context context;
    private String registerYourProductText;
    private QueryLinkProductRegistrationsManager linkManager;
    private ProductRegistrationSettingsRepo settingsRepo;
    private String sourceName;

    @Inject
    public RelatedAppProductRegistrationFragmentViewModel(Context context,
                                                          QueryLinkProductRegistrationsManager linkManager,
                                                          ProductRegistrationSettingsRepo productRegistrationSettingsRepo) {
        this.context = context;
        this.linkManager = linkManager;
        this.settingsRepo = productRegistrationSettingsRepo;
    }

    public void fetchForCameraConnectionsAndProductRegistrations() {
        linkManager.getRemoteProductRegistrationFromLink();
    }

    public int getLinkVersionCode() {
        return linkManager.getLinkVersionCode();
    }

    public ArrayList<ProductRegistrationViewModel> getProductRegistrationViewModelList() {
        return productRegistrationViewModelList;
    }

    public String getRegisterYourProductText() {
        return registerYourProductText;
    }

    public String getSourceName() {
        return sourceName;
    }

    public boolean isDarkThemeSelected() {
        return settingsRepo.isDarkThemeColorSelected();
    }

    /**
     * When the user is not logged in, every product id counts as supported; only a logged-in state
     * defers to the manager's check.
     */
    public boolean isProductIdSupportedInLink(int productId) {
        if (linkManager.isUserLoggedInLink()) {
            return linkManager.isProductIdSupportedInLink(productId);
        }
        return true;
    }

    public void setProductRegistrationsFetchListener(ProductRegistrationsFetchListener fetchListener) {
        this.fetchListener = fetchListener;
    }

    public void setRegisterYourProductText(String registerYourProduct) {
        this.registerYourProductText = registerYourProduct;
    }

    public void setSourceName(String sourceName) {
        this.sourceName = sourceName;
    }

    public void setupProductRegistrationsFetchListener() {
        linkManager.setFetchProductRegistrationsListener(new ProductRegistrationsFetchCallback(this));
    }


    public interface ProductRegistrationsFetchListener {
        void onFailure(String message);

        void onSuccess(List<ProductRegistrationViewModel> modelList);
    }
}
