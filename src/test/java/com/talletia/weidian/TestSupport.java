package com.talletia.weidian;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.BackendServer;

import java.util.concurrent.Callable;

/** Shared by the tests: the backend replacement, and running the main looper until the app has its answer. */
public final class TestSupport {

    private TestSupport() {
    }

    /** The running backend replacement, reset to its seed. */
    public static BackendServer server() throws Exception {
        BackendServer server = BackendServer.startShared();
        server.reset();
        return server;
    }

    /** Idles the main looper (AsyncTask results, Volley delivery) until done says so, at most 10 s. */
    public static void idleUntil(Callable<Boolean> done) throws Exception {
        long deadline = System.currentTimeMillis() + 10000;
        while (!done.call()) {
            if (System.currentTimeMillis() > deadline) {
                throw new AssertionError("timed out waiting for the app");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
