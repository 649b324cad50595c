/*
 * Application entry point that starts crash reporting, the registration and connection-widget
 * modules and Joda time zone data, then publishes itself and the dependency graph through static
 * accessors and registers the lifecycle tracker. Both statics are null until onCreate runs, so
 * component() and getInstance() must not be relied on earlier.
 */
package com.welsafen.softwaresolutions.thermal;

import androidx.multidex.MultiDexApplication;

import com.crashlytics.android.Crashlytics;
import com.crashlytics.android.ndk.CrashlyticsNdk;
import com.welsafen.productregistrationmodule.RelatedAppProductRegistrationApplication;
import com.welsafen.softwaresolutions.connectionwidgetmodule.ConnectionWidgetApplication;
import com.welsafen.softwaresolutions.thermal.di.SketchComponent;
import com.welsafen.softwaresolutions.thermal.di.SketchGraph;
import com.rollbar.android.Rollbar;

import io.fabric.sdk.android.Fabric;

import net.danlew.android.joda.JodaTimeAndroid;

public class WelsafenSketchApplication extends MultiDexApplication {

    private static WelsafenSketchApplication application;
    private static SketchGraph sketchGraph;

    public static SketchGraph component() {
        return sketchGraph;
    }

    public synchronized static WelsafenSketchApplication getInstance() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());
        RelatedAppProductRegistrationApplication.init(this, true);
        ConnectionWidgetApplication.init(this, true);
        JodaTimeAndroid.init(this);

        // GOOGLE_ANALYTICS_ENABLED is true in BuildConfig, so this block runs and Rollbar starts
        // with the token and variant string resources.
        if (BuildConfig.GOOGLE_ANALYTICS_ENABLED) {
            Fabric.with(this, new Crashlytics(), new CrashlyticsNdk());
            Rollbar.init(this, getString(R.string.token_rollbar), getString(R.string.rollbar_variant));
        }

        application = this;
        sketchGraph = SketchComponent.Initializer.init(this);
        registerActivityLifecycleCallbacks(new AppLifecycleTracker());
    }

    static {
        // Runs when the class is loaded, before onCreate, so native-lib is loaded before any code
        // the Application starts.
        System.loadLibrary("native-lib");
    }
}
