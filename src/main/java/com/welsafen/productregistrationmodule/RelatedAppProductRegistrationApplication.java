/*
 * Keeps module-wide static state: init stores the context, starts JodaTimeAndroid, builds the
 * dependency graph from that context and saves the dark-theme flag to default preferences. Classes
 * that inject themselves read the graph through getComponent, so init or setComponent must run
 * before any of them, or getComponent returns null.
 */
package com.welsafen.productregistrationmodule;

import android.content.Context;

import com.welsafen.productregistrationmodule.dal.ProductRegistrationSettingsRepo;
import com.welsafen.productregistrationmodule.di.AppComponent;
import com.welsafen.productregistrationmodule.di.AppGraph;

import net.danlew.android.joda.JodaTimeAndroid;

public class RelatedAppProductRegistrationApplication {
    private static Context appContext;
    private static AppGraph component;

    public static AppGraph getComponent() {
        return component;
    }

    public static void init(Context context, boolean isDarkTheme) {
        appContext = context;
        JodaTimeAndroid.init(appContext);
        component = AppComponent.Initializer.init(appContext);
        new ProductRegistrationSettingsRepo(context).setDarkThemeColor(isDarkTheme);
    }

    public static void setComponent(AppGraph component) {
        RelatedAppProductRegistrationApplication.component = component;
    }

}
