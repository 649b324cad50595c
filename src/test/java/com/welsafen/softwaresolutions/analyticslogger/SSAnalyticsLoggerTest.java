/*
 * Checks that one logEvent call, made through the component built by
 * AnalyticsLoggerApplication.init, reaches FirebaseAnalytics as an event named AnalyticsEvent. The
 * bundle must hold the category, action and label fields flat, with the extra label keys as
 * top-level entries. The segment argument must become the user id. Only the last logged event is
 * read back, so anything logged earlier in the run does not affect the result.
 */
package com.welsafen.softwaresolutions.analyticslogger;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.os.Bundle;

import org.robolectric.RuntimeEnvironment;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsAction;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategory;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsCategoryType;
import com.welsafen.softwaresolutions.analyticslogger.analytics.AnalyticsLabel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.LinkedHashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SSAnalyticsLoggerTest {

    @Test
    public void eventReachesAnalyticsWithCategoryActionAndLabelFields() {
        AnalyticsLoggerApplication.init(RuntimeEnvironment.getApplication());
        // A LinkedHashMap keeps insertion order; its entry is expected under its own key in the
        // bundle, as TotalProjects asserts.
        LinkedHashMap<String, String> otherKeys = new LinkedHashMap<>();
        otherKeys.put("TotalProjects", "3");

        // The boolean false is expected as the string FALSE under UserInteraction, and "segment-1"
        // as the user id; the last two string arguments are not asserted.
        AnalyticsLoggerApplication.getComponent().getAnalyticsLogger().logEvent(
                new AnalyticsCategory(AnalyticsCategoryType.I, "Import"),
                new AnalyticsAction("Projects", "T", "Import-Done"),
                new AnalyticsLabel("1397", "Thermal Imagers", "en-US", otherKeys),
                false, "segment-1", "1", "catalog");

        List<FirebaseAnalytics.Event> events = FirebaseAnalytics.getInstance(null).getLoggedEvents();
        // Taking the last entry ignores any event logged before this call.
        FirebaseAnalytics.Event event = events.get(events.size() - 1);
        Bundle params = event.params;
        assertEquals("AnalyticsEvent", event.name);
        assertEquals("I", params.getString("EventType"));
        assertEquals("Import", params.getString("UserIntention"));
        assertEquals("Projects", params.getString("AppLocation"));
        assertEquals("T", params.getString("ProductSegment"));
        assertEquals("Import-Done", params.getString("UserAction"));
        assertEquals("1397", params.getString("ProductID"));
        assertEquals("Thermal Imagers", params.getString("ProductName"));
        assertEquals("en-US", params.getString("Culture"));
        assertEquals("3", params.getString("TotalProjects"));
        assertEquals("FALSE", params.getString("UserInteraction"));
        assertEquals("segment-1", FirebaseAnalytics.getInstance(null).getUserId());
    }
}
