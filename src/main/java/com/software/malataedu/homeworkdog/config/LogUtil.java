/*
 * Sends each message to the Android debug log under the tag WorkDog.
 */
package com.software.malataedu.homeworkdog.config;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "WorkDog";

    public static void printLog(String message) {
        Log.d(TAG, message);
    }
}
