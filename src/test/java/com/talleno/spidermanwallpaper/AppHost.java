package com.talleno.spidermanwallpaper;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** The host's part of a run: the backend stand-in as README starts it, and waiting for answers. */
final class AppHost {

    private static final Map<String, String> ports = new HashMap<>();

    /** Starts the stand-in on this data folder once, and sends the app's plain-http requests to it. */
    static synchronized void useBackend(String dataFolder) throws IOException {
        String port = ports.get(dataFolder);
        if (port == null) {
            final Process process = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
                    "stubs/backend/Backend.java", "0", dataFolder).redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(process::destroy));
            // Blocks until the first line, e.g. "...listening on port 41234", whose last word,
            // "41234", is the port.
            String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            port = line.substring(line.lastIndexOf(' ') + 1);
            ports.put(dataFolder, port);
        }
        // System-wide and set on every call, so the last folder used serves all later requests.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", port);
    }

    /** Runs the main looper until the condition holds: Volley answers on its own threads. */
    static void idleUntil(Callable<Boolean> condition) throws Exception {
        // At most 500 rounds of 20 ms, about ten seconds plus the idling.
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checked once more after the last round.
        if (!condition.call()) {
            throw new AssertionError("timed out waiting for the app");
        }
    }
}
