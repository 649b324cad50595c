/*
 * Wraps SSAnalyticsLogger so events logged from the app carry a culture plus the fixed catalog and
 * event-version values. The injected logger is kept for the object's lifetime, and logEvent does
 * nothing unless GOOGLE_ANALYTICS_ENABLED is set.
 */
package com.welsafen.softwaresolutions.thermal.analytics;

import android.util.Log;

import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsAction;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategory;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsLabel;
import com.welsafen.softwaresolutions.analyticslogger.analytics.SSAnalyticsLogger;
import com.welsafen.softwaresolutions.thermal.BuildConfig;
import com.welsafen.softwaresolutions.thermal.utils.UserDeviceLocaleUtils;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class AnalyticsLogger {

    public static final String PRODUCT_CATALOG_VALUE = "WELSAFEN";
    public static final String DOC_EVENTS_VERSION_VALUE = "1";


    private SSAnalyticsLogger ssAnalyticsLogger;

    @Inject
    public AnalyticsLogger(SSAnalyticsLogger ssAnalyticsLogger) {
        this.ssAnalyticsLogger = ssAnalyticsLogger;
    }

    public void logScreenView(String screenName) {

    }


    public void logEvent(AnalyticsCategory category, AnalyticsAction action, AnalyticsLabel label, boolean isInteraction) {
        if (BuildConfig.GOOGLE_ANALYTICS_ENABLED) {
            // A label that already has a culture keeps it; only a missing one is filled from the
            // device locale. A null label is reported to logcat but still forwarded, not dropped.
            if (label != null) {
                if (label.getCulture() == null)
                    label.setCulture(UserDeviceLocaleUtils.getDeviceCultureForGoogleAnalytics());
            } else {
                Log.e("AnalyticsLogger", "logEvent: analyticsLabel is NULL!!!!  this should never happen");
            }

            // The fifth argument is null here; the last two are this class's constants, "1" and
            // "WELSAFEN".
            ssAnalyticsLogger.logEvent(category, action, label, isInteraction, null,
                    DOC_EVENTS_VERSION_VALUE, PRODUCT_CATALOG_VALUE);
        }
    }
}
