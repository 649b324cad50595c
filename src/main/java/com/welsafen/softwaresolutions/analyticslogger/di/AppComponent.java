/*
 * Dagger component that exposes the AppGraph accessor, with AppModule supplying the Context;
 * @Singleton ties the logger to one component instance.
 */
package com.welsafen.softwaresolutions.analyticslogger.di;

import android.content.Context;

import dagger.Component;

import javax.inject.Singleton;

@Component(modules = {AppModule.class})
@Singleton
public interface AppComponent extends AppGraph {
    final class Initializer {
        /**
         * Each call builds a new graph with its own SSAnalyticsLogger.
         */
        public static AppComponent init(Context context) {
            // The context is wrapped in a new AppModule, which the builder requires before
            // build().
            return DaggerAppComponent.builder()
                    .appModule(new AppModule(context))
                    .build();
        }
    }
}
