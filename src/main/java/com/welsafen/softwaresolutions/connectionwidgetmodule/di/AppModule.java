/*
 * Gives the graph the Context passed to its constructor, returning the same reference on every
 * call.
 */
package com.welsafen.softwaresolutions.connectionwidgetmodule.di;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

@Module
public class AppModule {
    private final Context context;

    public AppModule(Context context) {
        this.context = context;
    }

    @Provides
    public Context getContext() {
        return context;
    }
}
