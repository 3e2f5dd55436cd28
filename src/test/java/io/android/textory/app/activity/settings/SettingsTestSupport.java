package io.android.textory.app.activity.settings;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.robolectric.RuntimeEnvironment;

import io.android.textory.TestEnv;
import io.android.textory.model.account.TextoryAccountManager;

import static org.junit.Assert.assertTrue;

/** Settings tests: a signed-up account and what the stand-in server stored for it. */
public final class SettingsTestSupport {
    private SettingsTestSupport() {
    }

    /** Registers a new account through the app's own sign-up (it logs in), starts the settings sync as after a login, and returns the e-mail. */
    public static String signUp() {
        TestEnv.server();
        final String email = "t6-" + System.nanoTime() + "@test.example";
        final boolean[] done = {false};
        TextoryAccountManager.getInstance().signUpEmail(RuntimeEnvironment.application, email, "Kim", "secret123",
                account -> done[0] = true, error -> {
                    throw new AssertionError(error);
                });
        assertTrue(TestEnv.waitFor(() -> done[0]));
        // as the login screen does after signing in: fetch the settings, which starts their sync
        new io.android.textory.app.activity.kickOff.StartMainTask().execute();
        return email;
    }

    /**
     * Waits for a settings upload to reach the server. The settings manager skips a run while its
     * last request is under 10 s old and then waits for the next trigger, so the network is
     * reported back (the broadcast Android sends to the app's NetworkReceiver) as long as needed.
     */
    public static boolean awaitSync(java.util.concurrent.Callable<Boolean> condition) {
        for (int i = 0; i < 4; i++) {
            RuntimeEnvironment.application.sendBroadcast(new android.content.Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION));
            if (TestEnv.waitFor(condition)) {
                return true;
            }
        }
        return false;
    }

    /** GET of an API path with the app's session cookie; the JSON the server answers. */
    public static JsonObject get(String path) {
        return JsonParser.parseString(TestEnv.api("GET", path, null, null)).getAsJsonObject();
    }

    /** The data part of the server's answer to a GET, or null. */
    public static JsonObject data(String path) {
        JsonObject o = get(path);
        return o.has("data") && o.get("data").isJsonObject() ? o.getAsJsonObject("data") : null;
    }
}
