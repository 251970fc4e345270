package com.software.malataedu.homeworkdog.engine;

import android.content.Context;
import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * Holds the app folder and the API key once initEngine has run, and encodes the request
 * parameters and replies of the server protocol (Base64 of the UTF-8 JSON text).
 */
public class EngineFile {

    public static final int ENGINE_TYPE_APPPATH = 1;
    public static final int ENGINE_TYPE_APIKEY = 2;

    private static byte[] mAppPath = null;
    private static byte[] mApiKey = null;

    /**
     * The app folder always ends in "/", since callers append file names to it. The API key is
     * the package name of the app.
     */
    public static void initEngine(Context context, String rootPath) {
        mAppPath = (rootPath.endsWith("/") ? rootPath : rootPath + "/").getBytes(StandardCharsets.UTF_8);
        mApiKey = context.getPackageName().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Null before initEngine.
     */
    public static byte[] getEngineType(int type, Object reserved) {
        return (ENGINE_TYPE_APPPATH == type) ? mAppPath : (ENGINE_TYPE_APIKEY == type) ? mApiKey : null;
    }

    public static String encodeEngine(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static String decodeEngineByteStr(byte[] data) {
        return new String(Base64.decode(data, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
