package com.welsafen.softwaresolutions.thermal.utils;

import java.util.Locale;

/**
 * The device's locale in the "language-COUNTRY" form the analytics labels carry as culture.
 */
public class UserDeviceLocaleUtils {

    /**
     * For example "en-US"; only the language when the locale has no country.
     */
    public static String getDeviceCultureForGoogleAnalytics() {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        String country = locale.getCountry();
        if (country == null || country.isEmpty()) {
            return language;
        }
        return language + "-" + country;
    }
}
