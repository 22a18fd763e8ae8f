package com.galletor.dianshimi.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateTimeManager {

    /**
     * Formats epoch milliseconds with the given pattern in the device's time zone.
     */
    public static String convertLongToString(long time, String pattern) {
        return new SimpleDateFormat(pattern, Locale.ENGLISH).format(new Date(time));
    }
}
