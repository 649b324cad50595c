/*
 * Stores one boolean, the widget's dark theme choice, under a fixed key. The constructor resolves
 * the preferences once, and both methods then use that object.
 */
package com.welsafen.softwaresolutions.connectionwidgetmodule.dal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import javax.inject.Inject;

/**
 * Keeps the widget's theme flag in the app's default SharedPreferences file.
 */
public class ConnectionWidgetLocalRepo {
    /**
     * Public so other code can read the same key; changing its value orphans the choice already
     * stored.
     */
    public static final String KEY_IS_DARK_THEME = "connectionWidgetIsDarkTheme";
    private SharedPreferences preferences;

    @Inject
    public ConnectionWidgetLocalRepo(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * False when the flag was never stored, so light is the default.
     */
    public boolean isDarkTheme() {
        return preferences.getBoolean(KEY_IS_DARK_THEME, false);
    }

    @SuppressLint("ApplySharedPref")
    public void setDarkTheme(boolean isDarkTheme) {
        // commit() writes to disk before it returns, unlike apply(); the lint check that flags
        // this is suppressed.
        preferences.edit().putBoolean(KEY_IS_DARK_THEME, isDarkTheme).commit();
    }
}
