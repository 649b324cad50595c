/*
 * Declares the component over AppModule, whose inject methods come from AppGraph. Initializer
 * builds it from a Context.
 */
package com.welsafen.productregistrationmodule.di;

import android.content.Context;

import dagger.Component;

@Component(modules = {AppModule.class})
public interface AppComponent extends AppGraph {
    final class Initializer {
        /**
         * Each call builds a new graph on the given context.
         */
        public static AppComponent init(Context context) {
            // A caller that wants one shared graph must keep the returned component itself.
            return DaggerAppComponent.builder()
                    .appModule(new AppModule(context))
                    .build();
        }
    }
}
