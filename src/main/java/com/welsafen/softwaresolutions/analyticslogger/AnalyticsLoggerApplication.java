/*
 * Holds one process-wide dependency graph and context in static fields. init stores the context
 * and builds the graph from it, and setComponent replaces the graph outright. getComponent returns
 * null until one of them has run.
 */
package com.welsafen.softwaresolutions.analyticslogger;

import android.content.Context;

import com.welsafen.softwaresolutions.analyticslogger.di.AppComponent;
import com.welsafen.softwaresolutions.analyticslogger.di.AppGraph;

public class AnalyticsLoggerApplication {
    private static AppGraph component;
    private static Context context;

    public static AppGraph getComponent() {
        return component;
    }

    public static void init(Context context) {
        AnalyticsLoggerApplication.context = context;

        AnalyticsLoggerApplication.component = AppComponent.Initializer.init(AnalyticsLoggerApplication.context);
    }

    public static void setComponent(AppGraph component) {
        AnalyticsLoggerApplication.component = component;
    }
}
