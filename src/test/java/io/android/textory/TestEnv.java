package io.android.textory;

import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import standin.server.StandInServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support: the stand-in server on the loopback port that the build gives the app
 * (system property textory.api.url), the operator data file it reads, and waiting for the
 * app's network answers, which arrive on the main looper.
 */
public final class TestEnv {
    public static final String API = System.getProperty("textory.api.url");
    private static File dataFile;
    private static long writes;

    private TestEnv() {
    }

    /** Starts the server once per test JVM (a second class loader finds its port taken: it runs). */
    public static synchronized String server() {
        if (dataFile == null) {
            try {
                dataFile = File.createTempFile("standin", ".json");
                dataFile.deleteOnExit();
                data("{}");
                StandInServer.start(new URL(API).getPort(), dataFile.getPath());
            } catch (BindException alreadyRunning) {
                // started by another sandbox of this JVM
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return API;
    }

    /** Writes the operator data (plans, roles, templates, catalogue, shop...) the server reads. */
    public static void data(String json) {
        try {
            Files.write(dataFile.toPath(), json.getBytes(StandardCharsets.UTF_8));
            // a new stamp each time, so the server reads it again
            dataFile.setLastModified(System.currentTimeMillis() + 1000 * ++writes);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until the condition holds (30 s at most); returns whether it did. */
    public static boolean waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (Boolean.TRUE.equals(condition.call())) {
                    return true;
                }
                Thread.sleep(10);
            }
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return false;
    }
}
