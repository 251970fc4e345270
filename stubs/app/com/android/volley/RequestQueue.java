// Replacement for Volley's RequestQueue (the app calls a modified Volley that is not served):
// runs requests on a few background threads and delivers their results on the main thread.
package com.android.volley;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class RequestQueue {

    private final ExecutorService mExecutor = Executors.newFixedThreadPool(4, runnable -> {
        Thread thread = new Thread(runnable, "volley-request");
        thread.setDaemon(true);
        return thread;
    });
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());

    public void execute(Runnable work) {
        mExecutor.execute(work);
    }

    public void deliver(Runnable result) {
        mMainHandler.post(result);
    }
}
