/*
 * Checks that temperatures are formatted in Celsius until Fahrenheit is chosen, that the choice is
 * stored through the local repo and read back by a fresh manager, and that getValue skips
 * conversion when its third flag is set. getValue's second flag turns the two-decimal text into a
 * whole number rounded up.
 */
package com.welsafen.softwaresolutions.thermal.managers;

import static org.junit.Assert.assertEquals;

import com.welsafen.softwaresolutions.thermal.dao.TemperatureUnitsLocalRepo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TemperatureUnitsManagerTest {

    /**
     * Each call wraps a new repo on the Robolectric application, so two managers share only what
     * the repo stores.
     */
    private static TemperatureUnitsManager manager() {
        return new TemperatureUnitsManager(new TemperatureUnitsLocalRepo(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void celsiusByDefaultAndFahrenheitOnceChosen() {
        TemperatureUnitsManager manager = manager();
        assertEquals("36.60", manager.getValue(36.6f, false, false));
        assertEquals(" °C", manager.getUnitSymbol(false));

        manager.setTemperatureUnit(TemperatureUnitsManager.TEMPERATURE_UNIT.FAHRENHEIT);

        // 36.6 × 1.8 + 32 = 65.88 + 32 = 97.88.
        assertEquals("97.88", manager.getValue(36.6f, false, false));
        // a new manager reads the stored unit; whole values are rounded up
        TemperatureUnitsManager reopened = manager();
        assertEquals(TemperatureUnitsManager.TEMPERATURE_UNIT.FAHRENHEIT, reopened.getTemperatureUnit());
        // 97.88 rounded up gives 98; below, -20 × 1.8 + 32 gives -4.00.
        assertEquals("98", reopened.getValue(36.6f, true, false));
        assertEquals("-4.00", reopened.getValue(-20f, false, false));
        assertEquals(" °F", reopened.getUnitSymbol(false));
    }

    @Test
    public void scaleValuesAndHumidityAreNeverConverted() {
        TemperatureUnitsManager manager = manager();
        manager.setTemperatureUnit(TemperatureUnitsManager.TEMPERATURE_UNIT.FAHRENHEIT);

        assertEquals("36.60", manager.getValue(36.6f, false, true));
        // Unconverted, 36.6 rounded up gives 37.
        assertEquals("37", manager.getValue(36.6f, true, true));
        assertEquals(" rH", manager.getUnitSymbol(true));
    }
}
