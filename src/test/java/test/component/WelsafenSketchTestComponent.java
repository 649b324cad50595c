package test.component;

import com.welsafen.softwaresolutions.thermal.di.SketchGraph;

import dagger.Component;

import javax.inject.Singleton;

/**
 * The app's graph built from WelsafenSketchTestModule instead of the app's modules, so a test can
 * hand in its own context and measurement units manager.
 */
@Component(modules = WelsafenSketchTestModule.class)
@Singleton
public interface WelsafenSketchTestComponent extends SketchGraph {
}
