/*
 * Dagger module that keeps the Context given at construction and provides it as the component's
 * Context binding.
 */
package com.welsafen.softwaresolutions.thermal.di;

import android.content.Context;

import dagger.Module;
import dagger.Provides;

@Module
public class SketchModule {
    private final Context context;

    public SketchModule(Context context) {
        this.context = context;
    }

    @Provides
    public Context provideContext() {
        return context;
    }
}
