/*
 * Builds a lookup from each measurement unit's ordinal to a small case number: inches 1, feet 2,
 * meters 3.
 */
package com.welsafen.softwaresolutions.thermal.managers;

/**
 * Maps MeasurementUnitsManager.Unit ordinals to switch case indices.
 */
class MeasurementUnitSwitchMap {
    /**
     * Sized to the number of constants, so every ordinal is a valid index, and any unit not
     * assigned below stays 0.
     */
    static final int[] UNIT_SWITCH_MAP = new int[MeasurementUnitsManager.Unit.values().length];

    static {
        // Catching NoSuchFieldError lets the class still load if a named constant is absent at
        // runtime.
        try {
            UNIT_SWITCH_MAP[MeasurementUnitsManager.Unit.inches.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            UNIT_SWITCH_MAP[MeasurementUnitsManager.Unit.feet.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            UNIT_SWITCH_MAP[MeasurementUnitsManager.Unit.meters.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
