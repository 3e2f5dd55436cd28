package io.android.textory.app.activity.kickOff;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.telephony.TelephonyManager;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowTelephony;

import java.util.Map;

import io.android.textory.TestEnv;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.network.Apis;
import io.android.textory.util2.PreferenceHelper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Steps of the start and account tests: a fresh process, a ready device, the login pages. */
public final class KickOffSteps {
    /** Letters, a digit and a special character, 8+ long: passes the app's password rule. */
    public static final String PASSWORD = "Secret12!";

    private KickOffSteps() {
    }

    /** What the login pages ask of the device: this app as the SMS app, the permissions, a SIM. */
    public static void readyDevice() {
        Context app = RuntimeEnvironment.getApplication();
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_CONTACTS,
                Manifest.permission.READ_SMS, Manifest.permission.GET_ACCOUNTS);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setSimState(TelephonyManager.SIM_STATE_READY);
    }

    /** Launches the app (guide already seen) and waits for the kick-off page. */
    public static LoginActivity openKickOff() {
        PreferenceHelper.setBooleanPref("skip_guide", true);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        page(activity, "kickOff");
        return activity;
    }

    /** Waits until the page with this tag is shown; returns its view. */
    public static View page(LoginActivity activity, final String tag) {
        final FragmentManager fm = activity.getSupportFragmentManager();
        assertTrue("page " + tag, TestEnv.waitFor(() -> {
            Fragment f = fm.findFragmentByTag(tag);
            return f != null && f.isResumed() && f.getView() != null;
        }));
        return fm.findFragmentByTag(tag).getView();
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void type(View root, int textInputLayoutId, String text) {
        ((TextInputLayout) root.findViewById(textInputLayoutId)).getEditText().setText(text);
    }

    /** The next started screen of this class (others started before it are skipped), or null. */
    public static Intent started(Class<?> screen) {
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && screen.getName().equals(intent.getComponent().getClassName())) {
                return intent;
            }
        }
        return null;
    }

    /** Waits for a screen of this class to be started; returns its Intent (null: none came). */
    public static Intent waitStarted(Class<?> screen) {
        final Intent[] found = {null};
        TestEnv.waitFor(() -> (found[0] = started(screen)) != null);
        return found[0];
    }

    /** Registers an e-mail account through the app's own sign-up, which also signs it in. */
    public static void signUp(String email) {
        final boolean[] done = {false};
        TextoryAccountManager.getInstance().signUpEmail(RuntimeEnvironment.getApplication(), email, "Kim", PASSWORD,
                account -> done[0] = true, error -> {
                    throw new AssertionError(error);
                });
        assertTrue("sign-up", TestEnv.waitFor(() -> done[0]));
    }

    public static String newEmail() {
        return "t1-" + System.nanoTime() + "@test.example";
    }
}
