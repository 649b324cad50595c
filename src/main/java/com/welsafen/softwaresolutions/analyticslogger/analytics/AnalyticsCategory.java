/*
 * Immutable value pairing an AnalyticsCategoryType with a description string; both are final, set
 * once by the constructor and stored without null checks.
 */
package com.welsafen.softwaresolutions.analyticslogger.analytics;

/**
 * What the user meant to do: the event type and its description (logged as UserIntention).
 */
public class AnalyticsCategory {
    private final AnalyticsCategoryType analyticsCategoryType;
    private final String description;

    public AnalyticsCategory(AnalyticsCategoryType analyticsCategoryType, String description) {
        this.analyticsCategoryType = analyticsCategoryType;
        this.description = description;
    }

    public AnalyticsCategoryType getAnalyticsCategoryType() {
        return analyticsCategoryType;
    }

    public String getDescription() {
        return description;
    }
}
