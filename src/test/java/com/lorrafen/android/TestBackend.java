package com.lorrafen.android;

import com.lorrafen.android.network.AppUrl;

import java.net.URI;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.BackendServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the backend stand-in once per test run, on the free port that the build put in the app's
 * "backend.url" setting.
 */
public class TestBackend {
    private static BackendServer server;

    public static synchronized BackendServer start() {
        if (server == null) {
            try {
                server = BackendServer.start(URI.create(AppUrl.BASE_URL).getPort());
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** Stops the server until the next start(): requests fail as with no server to reach. */
    public static synchronized void stop() {
        server.stop();
        server = null;
    }

    /**
     * Lets the main looper run, while requests answer on their own threads, until the condition
     * holds (30 s at most).
     */
    public static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1500 && !condition.getAsBoolean(); i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
        shadowOf(getMainLooper()).idle();
    }
}
