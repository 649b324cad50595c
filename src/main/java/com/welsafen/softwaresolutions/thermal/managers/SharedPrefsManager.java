/*
 * Stores app settings in one private SharedPreferences file. The selected measurement unit is kept
 * as an enum ordinal. Flags track the virtual tape introduction, the exported sample database and
 * the generated sample project. The day of the last settings notification is kept as a whole
 * number of days since the Unix epoch: saveSettingNotificationLastDisplayedDate writes it, and
 * isLastDisplayDateToday compares it with the current day. Every write uses commit(), so the value
 * is written before the method returns on the calling thread.
 */
package com.welsafen.softwaresolutions.thermal.managers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import javax.inject.Inject;

public class SharedPrefsManager {


    private final String settingsName = "WELSAFENSketch_Settings";

    private final String lastDisplayedDateKey = "lastTimeInputForceClosed";
    private final String unitKey = "unit_with_inches";
    private final String imageWidthKey = "image_width";
    private final String imageHeightKey = "image_height";
    private final String introducingVirtualTapeKey = "introducingvirtualmeasurementtape";
    private final String sampleDatabaseExportedKey = "sampledatabaseexported";
    /**
     * 86,400,000 ms, which still fits in an int; toDays divides by it, so 90,000,000 ms becomes
     * day 1.
     */
    private final int oneDayMillis = 24 * 60 * 60 * 1000;


    SharedPreferences preferences;

    Context context;

    @Inject
    public SharedPrefsManager(Context context) {

        this.context = context;
        preferences = this.context.getSharedPreferences(settingsName, Context.MODE_PRIVATE);

    }


    private long toDays(long millis) {

        return millis/oneDayMillis;
    }

    public MeasurementUnitsManager.Unit getCurrentMeasurementUnit() {

        // The unit is saved by ordinal, so reordering the Unit enum changes what saved values
        // mean; with nothing saved, the first constant is returned.
        return MeasurementUnitsManager.Unit.values()[preferences.getInt(unitKey, 0)];

    }


    public long getSettingsNotificationLastDisplayedDate() {

        return preferences.getLong(lastDisplayedDateKey,0);
    }


    public boolean isIntroducingVirtualMeasurementTape() {
        return preferences.getBoolean(introducingVirtualTapeKey,true);
    }

    public boolean isLastDisplayDateToday() {

        // currentTimeMillis counts from the epoch in UTC, so the day changes at UTC midnight, not
        // local midnight.
        long currentDateDays = toDays(System.currentTimeMillis());
        long lastDateFromSettingsDays = getSettingsNotificationLastDisplayedDate();

        // Unset storage yields 0, which no current day number matches, so this stays false until a
        // date is saved.
        return currentDateDays == lastDateFromSettingsDays;
    }

    public boolean isSampleDatabaseExported() {

        return  preferences.getBoolean(sampleDatabaseExportedKey,false);
    }

    public boolean isSampleProjectGenerated(){
        return preferences.getBoolean("sampleProjectGenerated", false);
    }

    @SuppressLint("ApplySharedPref")
    public void resetLastDisplayDate() {

        // toDays(0) is 0, the same value the getter returns when nothing is stored, so a reset
        // date never counts as today.
        long epochDay = toDays(0);

        preferences.edit().putLong(lastDisplayedDateKey,epochDay).commit();

    }

    @SuppressLint("ApplySharedPref")
    public void saveSettingNotificationLastDisplayedDate() {

        long dateToday = toDays(System.currentTimeMillis());

        preferences.edit().putLong(lastDisplayedDateKey,dateToday).commit();

    }

    @SuppressLint("ApplySharedPref")
    public void setIsIntroducingVirtualMeasurementTape(boolean value) {

        preferences.edit().putBoolean(introducingVirtualTapeKey,value).commit();

    }

    @SuppressLint("ApplySharedPref")
    public void setIsSampleDatabaseExported(boolean value) {

        preferences.edit().putBoolean(sampleDatabaseExportedKey,value).commit();
    }

    @SuppressLint("ApplySharedPref")
    public void setIsSampleProjectGenerated(boolean value) {
        preferences.edit().putBoolean("sampleProjectGenerated",value).commit();
    }


    @SuppressLint("ApplySharedPref")
    public void setMeasurementUnit(MeasurementUnitsManager.Unit unit) {

        preferences.edit().putInt(unitKey, unit.ordinal()).commit();
    }
}
