package com.torlazo.zenbelor;

import android.os.Looper;

import java.io.File;
import java.net.BindException;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Starts the stub server once for the test JVM (ports 80 and 443) and waits for the app's calls. */
public final class TestServer {

    private static StubServer server;

    /** The running server; null only when another Robolectric sandbox of this JVM started it. */
    public static synchronized StubServer get() throws Exception {
        if (server == null) {
            try {
                server = StubServer.start(80, 443, new File("target/stubserver-data"));
            } catch (BindException alreadyRunning) {
                return null;
            }
        }
        return server;
    }

    /** Runs the main looper until done holds (Volley answers arrive there), at most 10 seconds. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }
}
