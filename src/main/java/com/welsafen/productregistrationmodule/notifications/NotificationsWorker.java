/*
 * Holds only an injected ProductInfoManager, which stays null until a component's
 * inject(NotificationsWorker) fills the package-private field.
 */
package com.welsafen.productregistrationmodule.notifications;

import com.welsafen.productregistrationmodule.managers.ProductInfoManager;

import javax.inject.Inject;

/**
 * Gets its ProductInfoManager through RelatedAppProductRegistrationApplication.getComponent()
 * .inject(worker).
 */
public class NotificationsWorker {
    @Inject
    ProductInfoManager mProductInfoManager;
}
