/*
 * Dagger test module that returns the Context it was built with and one MeasurementUnitsManager
 * made in its constructor. Each binding therefore gives the same object on every request.
 */
package test.component;

import android.content.Context;

import com.welsafen.softwaresolutions.thermal.managers.MeasurementUnitsManager;

import dagger.Module;
import dagger.Provides;

/**
 * Test bindings: the context the test gives and one MeasurementUnitsManager for the whole
 * component, so a test can read or set the units its targets use.
 */
@Module
public class WelsafenSketchTestModule {
    private final Context context;
    private final MeasurementUnitsManager measurementUnitsManager;

    public WelsafenSketchTestModule(Context context) {
        this.context = context;
        // The manager is made once here and provideMeasurementUnitsManager returns this same
        // object every time, so a test and the objects it injects share one set of units.
        this.measurementUnitsManager = new MeasurementUnitsManager();
    }

    @Provides
    public Context provideContext() {
        return context;
    }

    @Provides
    public MeasurementUnitsManager provideMeasurementUnitsManager() {
        return measurementUnitsManager;
    }
}
