/*
 * Static helpers with two pieces of shared state: the time of the last click, read and updated by
 * isFastClick, and one image loader that putVideoAsyncCacheBitmap creates on first use and reuses
 * for every later call. The JSON getters fall back to the caller's default when a key is absent,
 * and the put helpers catch what JSONObject.put throws. The remaining methods read device facts
 * from Build or act on a given context, activity or bitmap.
 */
package com.software.malataedu.homeworkdog.config;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.ixbevan.workdog.view.AsyncCacheBitmap;
import com.ixbevan.workdogvideo.R;

import org.json.JSONObject;

/**
 * Device facts, JSON helpers, screen helpers and the shared image loader.
 */
public class Common {

    private static final long FAST_CLICK_INTERVAL = 500;
    private static long mLastClickTime = 0;
    private static AsyncCacheBitmap mVideoAsyncCacheBitmap = null;

    public static String getAndroidBrand() {
        return Build.BRAND;
    }

    public static String getAndroidModel() {
        return Build.MODEL;
    }

    public static String getAndroidRelease() {
        return Build.VERSION.RELEASE;
    }

    public static int getAndroidSDKVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getStringFromJSONObject(JSONObject json, String key, String def) {
        return json.has(key) ? json.optString(key, def) : def;
    }

    public static int getIntFromJSONObject(JSONObject json, String key, int def) {
        // A key holding text such as "abc" also gives def, since optInt falls back to it when the
        // value is not numeric.
        return json.has(key) ? json.optInt(key, def) : def;
    }

    public static boolean getBooleanFromJSONObject(JSONObject json, String key, boolean def) {
        return json.has(key) ? json.optBoolean(key, def) : def;
    }

    public static void putStringToJSONObject(JSONObject json, String key, String value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts nothing when the value is no number, such as "" for a page size of 0.
     */
    public static void putIntToJSONObject(JSONObject json, String key, String value) {
        try {
            json.put(key, Integer.parseInt(value));
        } catch (Exception e) {
            // not a number: the key is left out
        }
    }

    public static String getRootPath(Context context) {
        // The trailing slash lets callers append a file name directly.
        return context.getFilesDir().getAbsolutePath() + "/";
    }

    /**
     * The prefix alone when there is no context or the version is not known.
     */
    public static String getVersionName(Context context, String prefix) {
        try {
            return prefix + context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return prefix;
        }
    }

    public static void hideSoftInput(Activity activity) {
        View view = activity.getCurrentFocus();
        // With no focused view there is no window token to pass, so the keyboard is left as it is.
        if (null != view) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void showToastInfo(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * True for a click that comes within half a second of the last one.
     */
    public static boolean isFastClick() {
        long now = SystemClock.uptimeMillis();
        long elapsed = now - mLastClickTime;
        // The first call ever is never fast because mLastClickTime starts at 0, and a negative gap
        // counts as slow; calls at 1000 and 1300 ms give a gap of 300 < 500, so the second is
        // fast.
        boolean fast = mLastClickTime != 0 && elapsed >= 0 && elapsed < FAST_CLICK_INTERVAL;
        // Every call records its time, fast or not, so calls 400 ms apart keep counting as fast
        // for as long as they continue.
        mLastClickTime = now;
        return fast;
    }

    public static float getDip2Px(float dp) {
        // Uses the system display density: 10 dp at density 2.0 gives 20 px.
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static Bitmap toRoundBitmap(Bitmap bitmap) {
        // Crops to a square of the shorter side with the shader anchored at the top-left, so a 100
        // by 60 bitmap becomes a 60 by 60 circle from its left part, with transparent corners.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(output).drawCircle(size / 2f, size / 2f, size / 2f, paint);
        return output;
    }

    /**
     * The view is tagged with the url, so that a reply for a row that shows another video by
     * then is dropped.
     */
    public static void putVideoAsyncCacheBitmap(Activity activity, ImageView imgView, String url) {
        if (null == mVideoAsyncCacheBitmap) {
            // Built once with the application context, since the static loader outlives the
            // activity that first asks for it.
            mVideoAsyncCacheBitmap = new AsyncCacheBitmap(activity.getApplicationContext());
        }
        imgView.setTag(R.id.tag_avatar, url);
        mVideoAsyncCacheBitmap.setVideoAsyncCacheBitmap(activity, imgView, url,
                R.drawable.img_com_default_subject, R.drawable.video_black_screen);
    }
}
