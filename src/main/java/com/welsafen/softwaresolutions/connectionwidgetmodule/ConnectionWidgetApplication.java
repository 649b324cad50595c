/*
 * Static entry point for the connection widget module. init stores the context, builds the
 * dependency graph from it, then saves the dark theme choice through the local repository.
 * setComponent can swap the graph afterwards.
 */
package com.welsafen.softwaresolutions.connectionwidgetmodule;

import android.content.Context;

import com.welsafen.softwaresolutions.connectionwidgetmodule.dal.ConnectionWidgetLocalRepo;
import com.welsafen.softwaresolutions.connectionwidgetmodule.di.AppComponent;
import com.welsafen.softwaresolutions.connectionwidgetmodule.di.AppGraph;

public class ConnectionWidgetApplication {
    private static AppGraph component;
    private static Context context;

    public static AppGraph getComponent() {
        return component;
    }

    public static void init(Context context, boolean setDarkTheme) {
        ConnectionWidgetApplication.context = context;

        ConnectionWidgetApplication.component = AppComponent.Initializer.init(ConnectionWidgetApplication.context);
        // A new repository is built from the context for this one write rather than taken from the
        // graph.
        new ConnectionWidgetLocalRepo(context).setDarkTheme(setDarkTheme);
    }

    public static void setComponent(AppGraph component) {
        ConnectionWidgetApplication.component = component;
    }
}
