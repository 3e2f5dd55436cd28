package io.android.textory;

import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;
import java.util.concurrent.Callable;

import io.android.textory.network.Apis;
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

    /** A call of the account's API on the server with the app's session (as the web client would); the answer's text. */
    public static String api(String method, String path, String type, byte[] body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(API + path).openConnection();
            c.setRequestMethod(method);
            for (Map.Entry<String, String> h : Apis.i18nCookieHeaders().entrySet()) {
                c.setRequestProperty(h.getKey(), h.getValue());
            }
            if (body != null) {
                c.setRequestProperty("Content-Type", type);
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body);
                }
            }
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream()) {
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
            }
            return new String(buf.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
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

    /** Runs the main looper until the condition holds (60 s at most); returns whether it did. */
    public static boolean waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 60000;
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

    /**
     * Each test is a fresh install, but the app's singletons live in static fields that outlive a
     * Robolectric test: drop the settings manager (its timer and stored row belong to the last
     * test's store), the request queue (an answer the last test never delivered leaves its URL "in
     * flight", and Volley parks later requests to it), the preference cache and the cookie, as a
     * new process starts without them.
     */
    public static void freshProcess() {
        server();
        try {
            java.lang.reflect.Field f = io.android.textory.model.setting.SettingManager.class.getDeclaredField("sInstance");
            f.setAccessible(true);
            Object old = f.get(null);
            if (old != null) {
                ((io.android.textory.model.setting.SettingManager) old).stop();
                // the account manager outlives the test too: a later sign-up would restart the old timer
                io.android.textory.model.account.TextoryAccountManager.getInstance().removeOnAccountListener((io.android.textory.model.setting.SettingManager) old);
            }
            f.set(null, null);
            java.lang.reflect.Field q = io.android.textory.network.RequestManager.class.getDeclaredField("instance");
            q.setAccessible(true);
            Object queue = q.get(null);
            if (queue != null) {
                // an answer still on its way would reach this test's listeners (a 401 logs it out)
                ((io.android.textory.network.RequestManager) queue).getRequestQueue().cancelAll(request -> true);
                ((io.android.textory.network.RequestManager) queue).getRequestQueue().stop();
            }
            q.set(null, null);
            java.lang.reflect.Field cache = io.android.textory.util2.PreferenceHelper.class.getDeclaredField("valueCache");
            cache.setAccessible(true);
            ((java.util.Map<?, ?>) cache.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        io.android.textory.network.Apis.setCookie(null);
    }
}
