package com.ixbevan.workdog;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.ixbevan.workdog.stub.StubServer;
import com.software.malataedu.homeworkdog.config.Common;
import com.software.malataedu.homeworkdog.engine.EngineFile;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Starts the stub server once for the whole run and points the app at it; waits for replies.
 */
public final class TestServer {

    public static final String API_KEY = "com.ixbevan.workdogvideo";

    private TestServer() {
    }

    private static StubServer sServer;

    public static synchronized String start() {
        if (null == System.getProperty("workdog.server")) {
            sServer = create(0);
            System.setProperty("workdog.server", sServer.getAddress());
        }
        return System.getProperty("workdog.server");
    }

    /** Takes the server down while the work runs, then starts it again on the same port. */
    public static synchronized void whileDown(Runnable work) {
        sServer.stop();
        try {
            work.run();
        } finally {
            sServer = create(Integer.parseInt(start().split(":")[1]));
        }
    }

    private static StubServer create(int port) {
        try {
            return new StubServer(port, API_KEY);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Initialises the engine as the launcher does before any other screen opens, and forgets the
     * last click of an earlier test, whose clock started at the same time.
     */
    public static void startEngine() {
        Context context = RuntimeEnvironment.getApplication();
        EngineFile.initEngine(context, Common.getRootPath(context));
        try {
            Field lastClick = Common.class.getDeclaredField("mLastClickTime");
            lastClick.setAccessible(true);
            lastClick.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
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
