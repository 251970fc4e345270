package com.dalnebex.paintview.utils;

import android.graphics.Bitmap;

import java.io.FileOutputStream;

public class BitMapUtils {

    /**
     * Writes the bitmap as PNG to the path; false when it could not be written.
     */
    public static boolean saveToSdCard(String path, Bitmap bitmap) {
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
