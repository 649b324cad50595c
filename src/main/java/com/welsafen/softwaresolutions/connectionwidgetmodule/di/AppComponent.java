/*
 * Dagger component for the widget module, built from AppModule; it has no scope, so nothing it
 * provides is shared between injections.
 */
package com.welsafen.softwaresolutions.connectionwidgetmodule.di;

import android.content.Context;

import dagger.Component;

@Component(modules = {AppModule.class})
public interface AppComponent extends AppGraph {
    final class Initializer {
        /**
         * Each call builds a separate component around the given Context.
         */
        public static AppComponent init(Context context) {
            return DaggerAppComponent.builder()
                    .appModule(new AppModule(context))
                    .build();
        }
    }
}
