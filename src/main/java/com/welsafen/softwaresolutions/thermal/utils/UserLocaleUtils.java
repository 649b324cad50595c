package com.welsafen.softwaresolutions.thermal.utils;

import android.content.Context;

import com.welsafen.softwaresolutions.thermal.R;

import java.util.Locale;

/**
 * Builds the thermal imager product page address for the user's locale.
 */
public class UserLocaleUtils {

    /**
     * The site base (R.string.url_thermal_imagers_base) followed by the locale as
     * "language-country" in lower case, then the thermal imagers path.
     */
    public static String buildThermalImagerURL(Context context) {
        Locale locale = context.getResources().getConfiguration().locale;
        if (locale == null) {
            locale = Locale.getDefault();
        }
        String culture = locale.getLanguage();
        if (!locale.getCountry().isEmpty()) {
            culture += "-" + locale.getCountry();
        }
        return context.getString(R.string.url_thermal_imagers_base) + culture.toLowerCase(Locale.US)
                + context.getString(R.string.url_thermal_imagers_path);
    }
}
