// Stand-in for Baidu's statistics SDK, which is not served here: it only logs the fragments.
package com.baidu.mobstat;

import android.support.v4.app.Fragment;
import android.util.Log;

public class StatService {

    public static void onResume(Fragment fragment) {
        Log.i("StatService", "onResume " + fragment.getClass().getName());
    }

    public static void onPause(Fragment fragment) {
        Log.i("StatService", "onPause " + fragment.getClass().getName());
    }
}
