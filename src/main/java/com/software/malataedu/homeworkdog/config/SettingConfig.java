package com.software.malataedu.homeworkdog.config;

/**
 * The signed-in user and the device id the server gave; no user is known until one signs in.
 */
public class SettingConfig {

    private static String mUserUUId = "";
    private static String mUserDevice = "";

    public static String getUserUUId() {
        return mUserUUId;
    }

    public static String getUserDivice() {
        return mUserDevice;
    }

    public static void setUserDivice(String device) {
        mUserDevice = device;
    }
}
