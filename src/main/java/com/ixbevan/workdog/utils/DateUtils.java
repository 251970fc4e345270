/*
 * Formats the current moment with a new SimpleDateFormat per call, in US digits and the device's
 * default time zone.
 */
package com.ixbevan.workdog.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * The time now as "yyyy-MM-dd HH:mm:ss".
     */
    public static String getStringTime() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }
}
