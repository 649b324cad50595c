/*
 * The accessor the component implements to hand out the analytics logger.
 */
package com.welsafen.softwaresolutions.analyticslogger.di;

import com.welsafen.softwaresolutions.analyticslogger.analytics.SSAnalyticsLogger;

public interface AppGraph {
    SSAnalyticsLogger getAnalyticsLogger();
}
