package com.galletor.dianshimi;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Starts the stand-in server once on the sample catalogue, points the HTTP proxy setting at it,
 * and runs the main looper until the app's asynchronous work has landed.
 */
public final class TestSupport {
    private static HttpServer server;

    public static void useServer() {
        if (server == null) {
            server = StubServer.start(0, "stubs/catalogue.txt");
        }
        setProxyPort(server.getAddress().getPort());
    }

    /**
     * Points the proxy setting at a port where nothing listens, so every request fails.
     */
    public static void useNoServer() {
        setProxyPort(1);
    }

    private static void setProxyPort(int port) {
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(port));
    }

    public static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            // Also moves the main looper's clock on, so short delayed posts run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
