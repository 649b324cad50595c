/*
 * Formats a millisecond timestamp as short month, two-digit day and four-digit year.
 */
package com.welsafen.softwaresolutions.thermal.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    private static final String CARD_DATE_FORMAT = "MMM dd, yyyy";

    /**
     * The date shown on the sketch cards, for example "Mar 05, 2024", in the default locale.
     */
    public static String getDateFromMillisCardFormat(long millis) {
        // A new formatter per call, since a shared SimpleDateFormat is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat(CARD_DATE_FORMAT, Locale.getDefault());
        return format.format(new Date(millis));
    }
}
