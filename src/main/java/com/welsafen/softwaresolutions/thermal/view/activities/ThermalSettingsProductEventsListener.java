/*
 * Turns the product registration fragment's user events on the settings screen into analytics
 * events through the activity's analyticsLogger. Every handler builds a category, an action whose
 * first part is "Settings", and a label carrying the device culture string, then logs them with
 * the flag true. The four related-app events use the "Related App" category and differ only in
 * their action text. The two product events add "R" to the action and put the thermal camera
 * product id and "Thermal Imagers" into the label.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import com.welsafen.productregistrationmodule.views.RelatedAppProductRegistrationFragment;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsAction;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategory;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategoryType;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsLabel;
import com.welsafen.softwaresolutions.thermal.managers.WifiConnectivityManager;
import com.welsafen.softwaresolutions.thermal.utils.UserDeviceLocaleUtils;

class ThermalSettingsProductEventsListener implements RelatedAppProductRegistrationFragment.OnEventsListener {
    final ThermalSettingsActivity activity;

    ThermalSettingsProductEventsListener(ThermalSettingsActivity activity){
        this.activity = activity;
    }

    @Override
    public void onRelatedAppOpenClick() {
        // Category type S with "Related App"; only the action text, "RelatedApp-Open-Tap" here,
        // changes between the four related-app handlers.
        activity.analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "Related App"), new AnalyticsAction("Settings", null, "RelatedApp-Open-Tap"), new AnalyticsLabel(null, null, UserDeviceLocaleUtils.getDeviceCultureForGoogleAnalytics(), null), true);
    }

    @Override
    public void onRelatedAppInstallClick() {
        // Same event shape as the open handler, with the action text "RelatedApp-Install-Tap".
        activity.analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "Related App"), new AnalyticsAction("Settings", null, "RelatedApp-Install-Tap"), new AnalyticsLabel(null, null, UserDeviceLocaleUtils.getDeviceCultureForGoogleAnalytics(), null), true);
    }

    @Override
    public void onRelatedAppClick() {
        // Same event shape, with the action text "RelatedApp-Tap".
        activity.analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "Related App"), new AnalyticsAction("Settings", null, "RelatedApp-Tap"), new AnalyticsLabel(null, null, UserDeviceLocaleUtils.getDeviceCultureForGoogleAnalytics(), null), true);
    }

    @Override
    public void onRelatedAppCancelClick() {
        // Same event shape, with the action text "RelatedApp-Cancel-Tap".
        activity.analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "Related App"), new AnalyticsAction("Settings", null, "RelatedApp-Cancel-Tap"), new AnalyticsLabel(null, null, UserDeviceLocaleUtils.getDeviceCultureForGoogleAnalytics(), null), true);
    }

    @Override
    public void onRegisteredProductClick() {
        // Category "View PDP"; the label's first field is
        // WifiConnectivityManager.THERMAL_CAMERA_PRODUCT_ID converted with String.valueOf.
        activity.analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "View PDP"), new AnalyticsAction("Settings", "R", "RelatedApp-ViewProductDetails-Tap"), new AnalyticsLabel(String.valueOf(WifiConnectivityManager.THERMAL_CAMERA_PRODUCT_ID), "Thermal Imagers", UserDeviceLocaleUtils.getDeviceCultureForGoogleAnalytics(), null), true);
    }

    @Override
    public void onRegisterProductClick() {
        // Same label as the registered-product event, under category "Register Product" and action
        // "RelatedApp-RegisterProduct-Tap".
        activity.analyticsLogger.logEvent(new AnalyticsCategory(AnalyticsCategoryType.S, "Register Product"), new AnalyticsAction("Settings", "R", "RelatedApp-RegisterProduct-Tap"), new AnalyticsLabel(String.valueOf(WifiConnectivityManager.THERMAL_CAMERA_PRODUCT_ID), "Thermal Imagers", UserDeviceLocaleUtils.getDeviceCultureForGoogleAnalytics(), null), true);
    }
}
