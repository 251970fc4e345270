package com.ixbevan.workdog;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixbevan.workdog.stub.StubServer;

import java.util.function.BooleanSupplier;

/**
 * Starts the stub server once for the whole run and points the app at it; waits for replies.
 */
public final class TestServer {

    public static final String API_KEY = "com.ixbevan.workdogvideo";

    private TestServer() {
    }

    public static synchronized String start() {
        if (null == System.getProperty("workdog.server")) {
            try {
                System.setProperty("workdog.server", new StubServer(0, API_KEY).getAddress());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return System.getProperty("workdog.server");
    }

    /** Runs the main looper until the condition holds, for at most ten seconds. */
    public static void idleUntil(BooleanSupplier condition) {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
