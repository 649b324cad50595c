/*
 * Immutable value: the three strings are set once in the constructor and only read back through
 * getters, with null stored as given and no checks.
 */
package com.welsafen.softwaresolutions.analyticslogger.analytics;

/**
 * Where in the app (AppLocation), for which product segment (ProductSegment) and by what user
 * action (UserAction) the event happened.
 */
public class AnalyticsAction {
    private final String location;
    private final String segment;
    private final String trigger;

    public AnalyticsAction(String location, String segment, String trigger) {
        this.location = location;
        this.segment = segment;
        this.trigger = trigger;
    }

    public String getLocation() {
        return location;
    }

    public String getSegment() {
        return segment;
    }

    public String getTrigger() {
        return trigger;
    }
}
