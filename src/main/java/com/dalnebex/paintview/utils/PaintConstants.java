/*
 * Each value is an opaque ARGB int from android.graphics.Color, so it compares directly with a
 * pixel read back from a bitmap, as the paint tests do.
 */
package com.dalnebex.paintview.utils;

import android.graphics.Color;

/**
 * The eight pen colours the paint screen offers.
 */
public class PaintConstants {
    public static final int COLOR_1 = Color.BLACK;
    public static final int COLOR_2 = Color.RED;
    public static final int COLOR_3 = Color.BLUE;
    public static final int COLOR_4 = Color.GREEN;
    public static final int COLOR_5 = Color.YELLOW;
    public static final int COLOR_6 = Color.CYAN;
    public static final int COLOR_7 = Color.MAGENTA;
    public static final int COLOR_8 = Color.GRAY;
}
