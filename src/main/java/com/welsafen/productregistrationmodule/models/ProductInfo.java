/*
 * Persistent record of one product, looked up by model plus serial number. It holds what the
 * product's invitation and reminder show, and the flags used to decide whether to ask about
 * registering it. ConnectionStatusManager creates it with dontAskToRegisterProductAgain true and
 * clears that flag on the first successful connection. Serializable, so the whole object can be
 * put into an Intent or Bundle.
 */
package com.welsafen.productregistrationmodule.models;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * A product (tool) seen by the app, identified by model and serial number, with what the
 * registration invitation and its notification show.
 */
@DatabaseTable(tableName = "ProductInfo")
public class ProductInfo implements Serializable {
    /**
     * A fixed value keeps earlier serialized forms readable after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Key assigned by the database. It is also used as productInfoId in ConnectionInfo, as the
     * alarm request code and as the notification id.
     */
    @DatabaseField(generatedId = true, columnName = "id")
    private int id;
    /**
     * model and serialNumber are the pair ConnectionStatusManager looks the product up by.
     */
    @DatabaseField(columnName = "model")
    private String model;
    @DatabaseField(columnName = "serialNumber")
    private String serialNumber;
    /**
     * The id the companion app uses for registrations and supported products, unlike id, which is
     * local.
     */
    @DatabaseField(columnName = "productId")
    private int productId;
    /**
     * An Android resource id, used as the notification's small icon.
     */
    @DatabaseField(columnName = "imageResource")
    private int imageResource;
    @DatabaseField(columnName = "registerInvitationText")
    private String registerInvitationText;
    /**
     * Passed to ActivityUtils.getIntentWithClassNameDestination; when that gives no intent, the
     * notification opens the launcher activity.
     */
    @DatabaseField(columnName = "notificationDestinationScreen")
    private String notificationDestinationScreen;
    /**
     * Starts true for a product that ConnectionStatusManager creates, and is set to false on its
     * first successful connection; later connections leave it unchanged.
     */
    @DatabaseField(columnName = "dontAskToRegisterProductAgain")
    private boolean dontAskToRegisterProductAgain;
    /**
     * Set to false by NotificationsManager after each delivery attempt; false on a new object.
     */
    @DatabaseField(columnName = "notificationScheduled")
    private boolean notificationScheduled;
    /**
     * Starts at 0 for a new product.
     */
    @DatabaseField(columnName = "numberOfTimesAskedToRegisterProduct")
    private int numberOfTimesAskedToRegisterProduct;

    /**
     * For ORMLite.
     */
    ProductInfo() {
    }

    public ProductInfo(String model, String serialNumber, int productId, int imageResource,
                       String registerInvitationText, String notificationDestinationScreen,
                       boolean dontAskToRegisterProductAgain) {
        this.model = model;
        this.serialNumber = serialNumber;
        this.productId = productId;
        this.imageResource = imageResource;
        this.registerInvitationText = registerInvitationText;
        this.notificationDestinationScreen = notificationDestinationScreen;
        this.dontAskToRegisterProductAgain = dontAskToRegisterProductAgain;
    }

    public int getId() {
        return id;
    }

    public String getModel() {
        return model;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public int getProductId() {
        return productId;
    }

    public int getImageResource() {
        return imageResource;
    }

    public String getRegisterInvitationText() {
        return registerInvitationText;
    }

    public String getNotificationDestinationScreen() {
        return notificationDestinationScreen;
    }

    public boolean isDontAskToRegisterProductAgain() {
        return dontAskToRegisterProductAgain;
    }

    public void setDontAskToRegisterProductAgainFlag(boolean dontAskToRegisterProductAgain) {
        this.dontAskToRegisterProductAgain = dontAskToRegisterProductAgain;
    }

    public boolean hasNotificationScheduled() {
        return notificationScheduled;
    }

    public void setNotificationScheduled(boolean notificationScheduled) {
        this.notificationScheduled = notificationScheduled;
    }

    public int getNumberOfTimesAskedToRegisterProduct() {
        return numberOfTimesAskedToRegisterProduct;
    }

    public void setNumberOfTimesAskedToRegisterProduct(int numberOfTimesAskedToRegisterProduct) {
        this.numberOfTimesAskedToRegisterProduct = numberOfTimesAskedToRegisterProduct;
    }
}
