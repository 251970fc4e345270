/*
 * Turns milliseconds into minutes and seconds; 125400 ms drops its 400 ms and gives "02:05".
 */
package com.ixbevan.workdog.utils;

import java.util.Locale;

public class TransformationUtil {

    /**
     * Milliseconds as "mm:ss".
     */
    public static String TransformTimeFormat(int ms) {
        int seconds = ms / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
