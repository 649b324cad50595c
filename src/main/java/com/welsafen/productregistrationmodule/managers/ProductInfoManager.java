/*
 * A thin layer over ProductInfoLocalRepo: each method passes its arguments straight to the
 * repository and returns or throws whatever the repository does. SQLExceptions therefore reach the
 * caller, except from getProductInfoById.
 */
package com.welsafen.productregistrationmodule.managers;

import android.content.Context;

import com.welsafen.productregistrationmodule.models.ProductInfo;
import com.welsafen.productregistrationmodule.repos.ProductInfoLocalRepo;

import java.sql.SQLException;
import java.util.List;

import javax.inject.Inject;

/**
 * The products known to the module, read and changed through ProductInfoLocalRepo.
 */
public class ProductInfoManager {
    private Context context;
    private ProductInfoLocalRepo productInfoLocalRepo;

    @Inject
    public ProductInfoManager(Context context, ProductInfoLocalRepo productInfoLocalRepo) {
        this.context = context;
        this.productInfoLocalRepo = productInfoLocalRepo;
    }

    public List<ProductInfo> getAllProductInfos() throws SQLException {
        return productInfoLocalRepo.getAll();
    }

    /**
     * Which products count as eligible is decided by the repository's query.
     */
    public List<ProductInfo> getAllProductInfosEligibleForRegistration() throws SQLException {
        return productInfoLocalRepo.getAllProductInfosEligibleForRegistration();
    }

    /**
     * Null when no product has this id or the query failed.
     */
    public ProductInfo getProductInfoById(int id) {
        return productInfoLocalRepo.getProductInfoById(id);
    }

    /**
     * ConnectionStatusManager makes the same call on the repository, with false, after a product's
     * first successful connection.
     */
    public void markFlagToNotAskAgainUserToRegisterProduct(ProductInfo productInfo, boolean dontAskAgain) throws SQLException {
        productInfoLocalRepo.markFlagToNotAskAgainUserToRegisterProduct(productInfo, dontAskAgain);
    }

    /**
     * NotificationsManager saves the cleared notificationScheduled flag through this after each
     * delivery.
     */
    public void update(ProductInfo productInfo) throws SQLException {
        productInfoLocalRepo.update(productInfo);
    }
}
