/*
 * Stores the chosen temperature unit in a private SharedPreferences file as the enum constant's
 * ordinal. It turns the stored number back into a constant by indexing that enum's values(). Both
 * getters read the same key, each against its own enum.
 */
package com.welsafen.softwaresolutions.thermal.dao;

import android.content.Context;
import android.content.SharedPreferences;

import com.welsafen.softwaresolutions.thermal.managers.MeasurementUnitsManager;
import com.welsafen.softwaresolutions.thermal.managers.TemperatureUnitsManager;

import javax.inject.Inject;

public class TemperatureUnitsLocalRepo {

    private final String unitPreferenceKey = "unit_celsius_or_fahrenheit";
    private final SharedPreferences preferences;
    private final Context context;

    @Inject
    public TemperatureUnitsLocalRepo(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("temperatureUnitsPreferences", Context.MODE_PRIVATE);
    }

    public MeasurementUnitsManager.Unit getCurrentMeasurementUnit() {
        // With nothing stored, the default 0 yields the first constant. A stored number beyond the
        // end of values() throws ArrayIndexOutOfBoundsException.
        int val = preferences.getInt(unitPreferenceKey, 0);
        return MeasurementUnitsManager.Unit.values()[val];
    }

    public TemperatureUnitsManager.TEMPERATURE_UNIT getTemperatureUnit() {
        int val = preferences.getInt(unitPreferenceKey, 0);
        return TemperatureUnitsManager.TEMPERATURE_UNIT.values()[val];
    }

    public void setTemperatureUnit(TemperatureUnitsManager.TEMPERATURE_UNIT temperature_unit) {
        // Because ordinals are stored, reordering the enum constants changes what saved values
        // mean. apply() updates the in-memory value at once and writes it to disk in the
        // background.
        preferences.edit()
                .putInt(unitPreferenceKey, temperature_unit.ordinal())
                .apply();
    }
}
