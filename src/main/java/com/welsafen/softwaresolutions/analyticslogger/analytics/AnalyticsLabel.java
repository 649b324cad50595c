/*
 * Holds the product fields, culture and extra key-value pairs of an analytics event. All fields
 * but culture are final, so culture can be filled in after construction through setCulture.
 */
package com.welsafen.softwaresolutions.analyticslogger.analytics;

import java.util.Map;

/**
 * The product the event is about, the user's culture, and any further keys, logged after the fixed
 * fields.
 */
public class AnalyticsLabel {
    private final String productId;
    private final String productName;
    private String culture;
    /**
     * Stored by reference, not copied, so later changes to the caller's map show through
     * getOtherKeys.
     */
    private final Map<String, String> otherKeys;

    public AnalyticsLabel(String productId, String productName, String culture, Map<String, String> otherKeys) {
        this.productId = productId;
        this.productName = productName;
        this.culture = culture;
        this.otherKeys = otherKeys;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductName() {
        return productName;
    }

    public String getCulture() {
        return culture;
    }

    public void setCulture(String culture) {
        this.culture = culture;
    }

    public Map<String, String> getOtherKeys() {
        return otherKeys;
    }
}
