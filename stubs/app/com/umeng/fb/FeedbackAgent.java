// Stand-in for Umeng's feedback SDK, which is not served here: it only logs what it is asked.
package com.umeng.fb;

import android.content.Context;
import android.util.Log;

public class FeedbackAgent {

    private static final String TAG = "FeedbackAgent";

    public FeedbackAgent(Context context) {
        Log.i(TAG, "created for " + context.getPackageName());
    }

    public void sync() {
        Log.i(TAG, "sync");
    }

    public void startFeedbackActivity() {
        Log.i(TAG, "startFeedbackActivity");
    }
}
