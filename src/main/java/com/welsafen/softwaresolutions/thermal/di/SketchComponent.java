/*
 * Declares the @Singleton component over both modules, with the inject methods of SketchGraph;
 * Initializer.init builds one from a SketchModule wrapping the given Context.
 */
package com.welsafen.softwaresolutions.thermal.di;

import android.content.Context;

import dagger.Component;

import javax.inject.Singleton;

@Component(modules = {SketchModule.class, SketchDataModule.class})
@Singleton
public interface SketchComponent extends SketchGraph {
    final class Initializer {
        public static SketchComponent init(Context context) {
            return DaggerSketchComponent.builder()
                    .sketchModule(new SketchModule(context))
                    .build();
        }
    }
}
