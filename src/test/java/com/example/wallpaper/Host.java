package com.example.wallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.concurrent.Callable;

import stubs.PexelsServer;

/**
 * Test helper: starts the Pexels stand-in and points the app at it through pexels.url, and
 * runs the main looper until the app's asynchronous work (Retrofit, Glide, ads) has answered.
 */
public final class Host {
    private static HttpServer server;
    private static int stoppedPort;

    private Host() {
    }

    /** Starts the stand-in, again on the same port after stopPexels. */
    public static synchronized String startPexels() throws IOException {
        if (server == null) {
            server = PexelsServer.start(stoppedPort);
            System.setProperty("pexels.url", "http://127.0.0.1:" + server.getAddress().getPort());
        }
        return System.getProperty("pexels.url");
    }

    /** Takes the stand-in down, as when the server can't be reached. */
    public static synchronized void stopPexels() {
        stoppedPort = server.getAddress().getPort();
        server.stop(0);
        server = null;
    }

    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for the app");
            }
            Thread.sleep(20);
        }
    }
}
