/*
 * Three enum constants; because the logged value is the constant's name, renaming one changes what
 * is logged.
 */
package com.welsafen.softwaresolutions.analyticslogger.analytics;

/**
 * The event type sent as EventType: its name is the value logged.
 */
public enum AnalyticsCategoryType {
    I, P, S
}
