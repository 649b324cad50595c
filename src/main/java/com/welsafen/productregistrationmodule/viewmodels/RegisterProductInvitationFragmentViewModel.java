/*
 * Backs the registration invitation for one product: the fragment sets the ProductInfo first, then
 * reads display values and calls the actions, which go through ProductInfoManager to storage.
 * scheduleNotification and incrementNumberOfTimesAskedToRegisterProduct reload the product by id,
 * change and update the stored row, then replace the held ProductInfo with it, so later reads see
 * the stored state. Link queries go through QueryLinkProductRegistrationsManager and the theme
 * flag through the settings repo.
 */
package com.welsafen.productregistrationmodule.viewmodels;

import com.welsafen.productregistrationmodule.dal.ProductRegistrationSettingsRepo;
import com.welsafen.productregistrationmodule.managers.NotificationsManager;
import com.welsafen.productregistrationmodule.managers.ProductInfoManager;
import com.welsafen.productregistrationmodule.managers.QueryLinkProductRegistrationsManager;
import com.welsafen.productregistrationmodule.models.ProductInfo;

import java.sql.SQLException;

import javax.inject.Inject;

/**
 * State and actions of the registration invitation bottom sheet for one product.
 */
public class RegisterProductInvitationFragmentViewModel {
    private ProductInfoManager productInfoManager;
    private NotificationsManager notificationsManager;
    private ProductRegistrationSettingsRepo settingsRepo;
    private QueryLinkProductRegistrationsManager linkManager;
    /**
     * Null until setProductInfo is called; getToolImageResource and both update actions
     * dereference it, so it must be set first.
     */
    private ProductInfo productInfo;

    @Inject
    public RegisterProductInvitationFragmentViewModel(ProductInfoManager productInfoManager,
                                                      NotificationsManager notificationsManager,
                                                      ProductRegistrationSettingsRepo settingsRepo,
                                                      QueryLinkProductRegistrationsManager linkManager) {
        this.productInfoManager = productInfoManager;
        this.notificationsManager = notificationsManager;
        this.settingsRepo = settingsRepo;
        this.linkManager = linkManager;
    }

    public ProductInfo getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(ProductInfo productInfo) {
        this.productInfo = productInfo;
    }

    /**
     * Read from the settings repo on every call, not cached.
     */
    public boolean isBlackThemeEnabled() {
        return settingsRepo.isDarkThemeColorSelected();
    }

    public int getToolImageResource() {
        return productInfo.getImageResource();
    }

    /**
     * How many products the registration list offers; 0 when they cannot be read.
     */
    public int getProductCountForProductRegistration() {
        // A SQLException is printed and turned into 0, so callers cannot tell an empty list from a
        // failed read.
        try {
            return productInfoManager.getAllProductInfos().size();
        } catch (SQLException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public int getLinkVersionCode() {
        return linkManager.getLinkVersionCode();
    }

    /**
     * When the user is not logged in to Link, every product id counts as supported.
     */
    public boolean isProductIdSupportedInLink(int productId) {
        if (linkManager.isUserLoggedInLink()) {
            return linkManager.isProductIdSupportedInLink(productId);
        }
        return true;
    }

    /**
     * Marks the stored product as having a reminder and sets the alarm; the reminder opens the
     * settings screen at the product registration.
     */
    public void scheduleNotification() throws SQLException {
        // Reloads by id rather than updating the held instance, so fields stored since
        // setProductInfo are kept; a missing row becomes a SQLException for the caller.
        ProductInfo storedProductInfo = productInfoManager.getProductInfoById(productInfo.getId());
        if (storedProductInfo == null) {
            throw new SQLException("No product with id " + productInfo.getId());
        }
        // The flag is stored before the alarm is set, so a failing update throws and no alarm is
        // scheduled.
        storedProductInfo.setNotificationScheduled(true);
        productInfoManager.update(storedProductInfo);
        productInfo = storedProductInfo;
        notificationsManager.scheduleNotification(storedProductInfo.getId(), true);
    }

    public void incrementNumberOfTimesAskedToRegisterProduct() throws SQLException {
        ProductInfo storedProductInfo = productInfoManager.getProductInfoById(productInfo.getId());
        if (storedProductInfo == null) {
            throw new SQLException("No product with id " + productInfo.getId());
        }
        // Counts from the stored value, not the held one: a stored 2 becomes 3 even if the held
        // copy still says 1.
        storedProductInfo.setNumberOfTimesAskedToRegisterProduct(storedProductInfo.getNumberOfTimesAskedToRegisterProduct() + 1);
        productInfoManager.update(storedProductInfo);
        productInfo = storedProductInfo;
    }

    /**
     * Acts on the product passed in, not on the held one, and leaves the held productInfo
     * unchanged.
     */
    public void markFlagToNeverAskProductRegistrationForThisToolAgain(ProductInfo productInfo) throws SQLException {
        productInfoManager.markFlagToNotAskAgainUserToRegisterProduct(productInfo, true);
    }
}
