/*
 * Receives the three button events of the product registration invitation pop-up and logs each one
 * through the activity's analytics logger. Every handler builds the same shape: a category naming
 * the outcome, an action naming the pop-up and the clicked button, and a label carrying the
 * thermal camera product id, the product line name and the serial number. The user id and country
 * id parameters are not used by any handler.
 */
package com.welsafen.softwaresolutions.thermal.view.activities;

import com.welsafen.productregistrationmodule.views.RegisterProductInvitationFragment;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsAction;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategory;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategoryType;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsLabel;
import com.welsafen.softwaresolutions.thermal.managers.WifiConnectivityManager;

import java.util.LinkedHashMap;

class ProjectsRegistrationListener implements RegisterProductInvitationFragment.OnEventsListener {
    final ProjectsActivity activity;

    ProjectsRegistrationListener(ProjectsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onNoThanksClick(int loggedInUserId, String countryId, String serialNumber) {
        // LinkedHashMap keeps insertion order, so the eVar entries reach the logger in the order
        // they were put.
        LinkedHashMap<String, String> eVarMap = new LinkedHashMap<>();
        eVarMap.put("SerialNumber", serialNumber);
        // The product id constant is turned into text for the label; the trailing true is passed
        // to logEvent unchanged in all three handlers.
        activity.analyticsLogger.logEvent(
                new AnalyticsCategory(AnalyticsCategoryType.P, "Deny Product Registration"),
                new AnalyticsAction("Product Registration Invitation Pop-Up", "R", "NoThanks-Click"),
                new AnalyticsLabel(String.valueOf(WifiConnectivityManager.THERMAL_CAMERA_PRODUCT_ID), "Thermal Imagers", null, eVarMap),
                true
        );
    }

    @Override
    public void onRegisterClick(int loggedInUserId, String countryId, String serialNumber) {
        // Same payload as the deny handler; only the category and action texts differ.
        LinkedHashMap<String, String> eVarMap = new LinkedHashMap<>();
        eVarMap.put("SerialNumber", serialNumber);
        activity.analyticsLogger.logEvent(
                new AnalyticsCategory(AnalyticsCategoryType.P, "Register Product"),
                new AnalyticsAction("Product Registration Invitation Pop-Up", "R", "Register-Click"),
                new AnalyticsLabel(String.valueOf(WifiConnectivityManager.THERMAL_CAMERA_PRODUCT_ID), "Thermal Imagers", null, eVarMap),
                true
        );
    }

    @Override
    public void onRemindMeLaterClick(int loggedInUserId, String countryId, String serialNumber) {
        // Same structure again, with the category for scheduling a reminder.
        LinkedHashMap<String, String> eVarMap = new LinkedHashMap<>();
        eVarMap.put("SerialNumber", serialNumber);
        activity.analyticsLogger.logEvent(
                new AnalyticsCategory(AnalyticsCategoryType.P, "Schedule Notification To Register Product"),
                new AnalyticsAction("Product Registration Invitation Pop-Up", "R", "RemindMeLater-Click"),
                new AnalyticsLabel(String.valueOf(WifiConnectivityManager.THERMAL_CAMERA_PRODUCT_ID), "Thermal Imagers", null, eVarMap),
                true
        );
    }
}
