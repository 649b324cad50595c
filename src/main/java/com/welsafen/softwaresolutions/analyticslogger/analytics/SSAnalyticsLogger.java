/*
 * Builds one Firebase Analytics event per call from a category, an action, a label and
 * caller-supplied version and catalog strings, and sends it under the fixed event name
 * AnalyticsEvent. Both public methods first set the Firebase user ID from their segment argument,
 * so the most recent call decides which ID later events carry. Logcat output is guarded by a flag
 * that the constructor sets to false and that no method here changes.
 */
package com.welsafen.softwaresolutions.analyticslogger.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.Map;

import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class SSAnalyticsLogger {
    public static final String TAG = "SSAnalyticsLogger";

    private FirebaseAnalytics analytics;
    private boolean loggingEnabled;
    public static final String STANDARD_EVENTS_VERSION_VALUE = "1";

    @Inject
    public SSAnalyticsLogger(Context context) {
        analytics = FirebaseAnalytics.getInstance(context);
        loggingEnabled = false;
    }

    public void logEvent(AnalyticsCategory category, AnalyticsAction action, AnalyticsLabel label, boolean isInteraction, String userSegment, String docEventVersion, String catalog) {

        Bundle bundle = new Bundle();
        bundle.putString("EventType", category.getAnalyticsCategoryType().name());
        bundle.putString("UserIntention", category.getDescription());
        bundle.putString("AppLocation", action.getLocation());
        bundle.putString("ProductSegment", action.getSegment());
        bundle.putString("UserAction", action.getTrigger());
        bundle.putString("ProductID", label.getProductId());
        bundle.putString("ProductName", label.getProductName());
        bundle.putString("Culture", label.getCulture());
        bundle.putString("DocEventsVersion", docEventVersion);
        bundle.putString("StandardEventsVersion", STANDARD_EVENTS_VERSION_VALUE);
        bundle.putString("ProductCatalog", catalog);
        // Stored as the text TRUE or FALSE, not as a boolean value.
        bundle.putString("UserInteraction", Boolean.toString(isInteraction).toUpperCase());

        // Echoes each field at error level; the three dot lines only separate one event's output
        // from the next in logcat.
        if (loggingEnabled) {
            Log.e(TAG, ".");
            Log.e(TAG, ".");
            Log.e(TAG, ".");

            Log.e(TAG, "EventType : " + category.getAnalyticsCategoryType().name());
            Log.e(TAG, "UserIntention : " + category.getDescription());
            Log.e(TAG, "AppLocation : " + action.getLocation());
            Log.e(TAG, "ProductSegment : " + action.getSegment());
            Log.e(TAG, "UserAction : " + action.getTrigger());
            Log.e(TAG, "ProductID : " + label.getProductId());
            Log.e(TAG, "ProductName : " + label.getProductName());
            Log.e(TAG, "Culture : " + label.getCulture());
            Log.e(TAG, "DocEventsVersion : " + docEventVersion);
            Log.e(TAG, "StandardEventsVersion : " + STANDARD_EVENTS_VERSION_VALUE);
            Log.e(TAG, "ProductCatalog : " + catalog);
            Log.e(TAG, "UserInteraction : " + Boolean.toString(isInteraction).toUpperCase());
        }

        Map<String, String> otherLabels = label.getOtherKeys();
        // Extra label keys are written after the fixed fields, so an extra key with the same name,
        // such as Culture, replaces the fixed value in the bundle.
        if (otherLabels != null && !otherLabels.isEmpty()) {
            for (Map.Entry<String, String> entry : otherLabels.entrySet()) {
                if (loggingEnabled) {
                    Log.e(TAG, entry.getKey() + " : " + entry.getValue());
                }
                bundle.putString(entry.getKey(), entry.getValue());
            }
        }

        // A null segment still calls setUserId, which clears any ID left by an earlier call
        // instead of keeping it.
        if (userSegment != null) {
            analytics.setUserId(userSegment);
        } else {
            analytics.setUserId(null);
        }
        analytics.logEvent("AnalyticsEvent", bundle);
    }

    public void logScreenView(Activity activity, String screenName, String userSegment) {
        Bundle bundle = new Bundle();
        bundle.putString("ScreenName", screenName);

        if (userSegment != null) {
            analytics.setUserId(userSegment);
        } else {
            analytics.setUserId(null);
        }
        // Passing null as the class override leaves Firebase to record the activity's own class
        // name as the screen class.
        analytics.setCurrentScreen(activity, screenName, null);
    }

}
