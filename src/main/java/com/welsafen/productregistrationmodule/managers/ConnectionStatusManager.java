/*
 * Turns each connection probe of a product into stored rows. It finds or creates the ProductInfo
 * by model and serial number, appends a ConnectionInfo, clears the product's don't-ask flag on its
 * first successful connection and broadcasts every successful connection within the app. The
 * method is synchronized, so on one instance two probes cannot both create the same product or
 * both count as its first connection.
 */
package com.welsafen.productregistrationmodule.managers;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.welsafen.productregistrationmodule.models.ConnectionInfo;
import com.welsafen.productregistrationmodule.models.ProductInfo;
import com.welsafen.productregistrationmodule.repos.ConnectionStatusLocalRepo;
import com.welsafen.productregistrationmodule.repos.ProductInfoLocalRepo;

import java.sql.SQLException;

import javax.inject.Inject;

/**
 * Records each connection probe of a product and decides when the product is to be offered for
 * registration.
 */
public class ConnectionStatusManager {
    /**
     * Action of the local broadcast sent after every successful connection; receivers register for
     * it through LocalBroadcastManager.
     */
    public static final String ACTION_NEW_CONNECTION = "ACTION_NEW_CONNECTION";

    private Context context;
    private ConnectionStatusLocalRepo connectionStatusLocalRepo;
    private ProductInfoLocalRepo productInfoLocalRepo;

    @Inject
    public ConnectionStatusManager(Context context, ConnectionStatusLocalRepo connectionStatusLocalRepo,
                                   ProductInfoLocalRepo productInfoLocalRepo) {
        this.context = context;
        this.connectionStatusLocalRepo = connectionStatusLocalRepo;
        this.productInfoLocalRepo = productInfoLocalRepo;
    }

    /**
     * Stores the product (first time it is seen) and the connection. A product becomes eligible
     * for the registration invitation (asked in the next session) on its first successful
     * connection; later connections leave its flag alone, so a "No thanks" stays. A successful
     * connection is broadcast locally as ACTION_NEW_CONNECTION.
     */
    public synchronized void logConnectionStatusAndMarkFlagToAskForProductRegistrationInNextSessionIfEligible(
            String model, String serialNumber, boolean isConnected, long time, double latitude, double longitude,
            int productId, int imageResource, String registerInvitationText, String notificationDestinationScreen)
            throws SQLException {
        ProductInfo productInfo = productInfoLocalRepo.get(model, serialNumber);
        if (productInfo == null) {
            // Not offered until it has been connected.
            productInfo = new ProductInfo(model, serialNumber, productId, imageResource, registerInvitationText,
                    notificationDestinationScreen, true);
            productInfoLocalRepo.create(productInfo);
        }

        // This must be computed before the insert, because afterwards the new row would itself
        // count as an earlier connection. Example: a new product probed disconnected, then
        // connected, then connected again has only its second probe counted as first.
        boolean firstConnection = isConnected && !hasBeenConnectedBefore(productInfo.getId());
        // Failed probes are stored too, but hasBeenConnectedBefore skips them.
        connectionStatusLocalRepo.insert(new ConnectionInfo(productInfo.getId(), isConnected, time, latitude, longitude));

        if (firstConnection) {
            productInfoLocalRepo.markFlagToNotAskAgainUserToRegisterProduct(productInfo, false);
        }
        if (isConnected) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(ACTION_NEW_CONNECTION));
        }
    }

    /**
     * Reads every stored connection and scans them in memory, stopping at the first successful one
     * for this product.
     */
    private boolean hasBeenConnectedBefore(int productInfoId) throws SQLException {
        for (ConnectionInfo connectionInfo : connectionStatusLocalRepo.getAll()) {
            if (connectionInfo.getProductInfoId() == productInfoId && connectionInfo.isConnected()) {
                return true;
            }
        }
        return false;
    }
}
