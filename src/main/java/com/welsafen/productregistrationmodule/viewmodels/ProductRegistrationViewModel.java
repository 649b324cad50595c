/*
 * Immutable pairing of a ProductInfo with a registration flag for one list row; both fields are
 * final, so a changed registration state needs a new instance.
 */
package com.welsafen.productregistrationmodule.viewmodels;

import com.welsafen.productregistrationmodule.models.ProductInfo;

/**
 * One row of the registration list: a product and whether Link has it registered.
 */
public class ProductRegistrationViewModel {
    private final ProductInfo productInfo;
    private final boolean registered;

    public ProductRegistrationViewModel(ProductInfo productInfo, boolean registered) {
        this.productInfo = productInfo;
        this.registered = registered;
    }

    public ProductInfo getProductInfo() {
        return productInfo;
    }

    public boolean isRegistered() {
        return registered;
    }
}
