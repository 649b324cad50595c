/*
 * Reads and writes the module's dark-theme flag in the app's default SharedPreferences.
 */
package com.welsafen.productregistrationmodule.dal;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import javax.inject.Inject;

public class ProductRegistrationSettingsRepo {
    public static final String KEY_IS_DARK_COLOR_THEME = "isDarkColorTheme";
    //region Fields
    private Context context;
    private SharedPreferences preferences;
    //endregion

    //region Constructors

    @Inject
    public ProductRegistrationSettingsRepo(Context context) {
        this.context = context;
        preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
    }
    //endregion

    //region Getters


    public boolean isDarkThemeColorSelected() {
        // Returns false when the flag has never been stored.
        return preferences.getBoolean(KEY_IS_DARK_COLOR_THEME, false);

    }
    //endregion

    @SuppressLint("ApplySharedPref")
    public void setDarkThemeColor(boolean isDarkTheme) {
        // commit writes synchronously and returns only after the write, so a later read sees the
        // new value. The annotation silences the lint check that prefers apply.
        preferences.edit().putBoolean(KEY_IS_DARK_COLOR_THEME, isDarkTheme).commit();
    }

}
