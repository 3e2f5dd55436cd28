/*
 * Covers the three ways LoginActivity's launch can go. A fresh install shows the splash, then the
 * guide over the kick-off page. A stored account goes straight to MainActivity. A stored passcode
 * sends the user to PasscodeSettingActivity first, which lets them through only with the right
 * code. Accounts come from KickOffSteps.signUp, and later screens are read from the
 * started-activity queue.
 */
package io.android.textory.app.activity.kickOff;

import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

import io.android.textory.Application;
import io.android.textory.R;
import io.android.textory.app.activity.etc.PasscodeSettingActivity;
import io.android.textory.app.activity.main.MainActivity;

import static io.android.textory.TestEnv.freshProcess;
import static io.android.textory.app.activity.kickOff.KickOffSteps.newEmail;
import static io.android.textory.app.activity.kickOff.KickOffSteps.page;
import static io.android.textory.app.activity.kickOff.KickOffSteps.signUp;
import static io.android.textory.app.activity.kickOff.KickOffSteps.started;
import static io.android.textory.app.activity.kickOff.KickOffSteps.waitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /** A fresh install starts: splash first, then the guide over the kick-off screen. */
    @Test
    public void freshInstallShowsSplashThenGuideOverKickOff() {
        freshProcess();
        // The rest of the test assumes freshProcess() has already run the Application setup.
        assertTrue(Application.initialized);
        // the splash's 1.1 s wait starts only once the splash has been looked at
        final List<Runnable> held = new ArrayList<>();
        // Every AsyncTask submitted from here on is stored in held instead of being run, so the
        // splash stays on screen while its message is read.
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View splash = page(activity, "splash");
        assertEquals(activity.getString(R.string.splash_message),
                ((TextView) splash.findViewById(R.id.text_message)).getText().toString());
        // Passing null restores the normal executor. The held tasks are then replayed on the real
        // thread pool in the order they were queued, which lets the splash move on.
        ShadowPausedAsyncTask.overrideExecutor(null);
        for (Runnable task : held) {
            AsyncTask.THREAD_POOL_EXECUTOR.execute(task);
        }

        page(activity, "guide");
        FragmentManager fm = activity.getSupportFragmentManager();
        // The kick-off fragment already exists under the guide before the guide is dismissed.
        assertNotNull(fm.findFragmentByTag("kickOff"));
        // Back dismisses the guide and uncovers the kick-off page.
        activity.onBackPressed();
        View kickOff = page(activity, "kickOff");
        assertEquals(View.VISIBLE, kickOff.findViewById(R.id.kick_off_login).getVisibility());
    }

    /** With a stored account the launch fetches the settings and opens the main screen. */
    @Test
    public void storedAccountOpensMainScreen() {
        freshProcess();
        signUp(newEmail());
        LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // signUp above left the account signed in, so the launch starts MainActivity without
        // showing any login page.
        assertNotNull(waitStarted(MainActivity.class));
        assertTrue(activity.isFinishing());
        // The activity finishes without ever adding the kick-off page.
        assertNull(activity.getSupportFragmentManager().findFragmentByTag("kickOff"));
    }

    /** With a passcode set, the relaunched app asks for it; a wrong one keeps the user out, the right one goes on. */
    @Test
    public void setPasscodeIsAskedForAtLaunch() {
        freshProcess();
        signUp(newEmail());
        // The passcode is set through the settings screen itself: turn the switch on, type 2580 in
        // both fields, and save.
        PasscodeSettingActivity setting = Robolectric.buildActivity(PasscodeSettingActivity.class).setup().get();
        ((CompoundButton) setting.findViewById(R.id.passcode_setting_enable)).performClick();
        ((EditText) setting.findViewById(R.id.passcode_setting_input)).setText("2580");
        ((EditText) setting.findViewById(R.id.passcode_setting_confirm)).setText("2580");
        setting.findViewById(R.id.passcode_setting_save).performClick();

        // A second launch with the same stored account now has a passcode to ask for.
        Robolectric.buildActivity(LoginActivity.class).setup();
        Intent ask = waitStarted(PasscodeSettingActivity.class);
        assertNotNull(ask);
        // The check screen is built from the exact Intent that LoginActivity started, so it gets
        // whatever extras came with it.
        PasscodeSettingActivity check = Robolectric.buildActivity(PasscodeSettingActivity.class, ask).setup().get();
        EditText input = check.findViewById(R.id.passcode_setting_input);
        input.setText("1111");
        check.findViewById(R.id.passcode_setting_save).performClick();
        // The wrong code 1111 puts the passcode_wrong error on the input field.
        assertEquals(check.getString(R.string.passcode_wrong), String.valueOf(input.getError()));
        // started() drains the queue, so null here means MainActivity was not started after the
        // passcode screen.
        assertNull(started(MainActivity.class));
        assertFalse(check.isFinishing());

        input.setText("2580");
        check.findViewById(R.id.passcode_setting_save).performClick();
        // With 2580 the screen starts MainActivity and finishes.
        assertNotNull(started(MainActivity.class));
        assertTrue(check.isFinishing());
    }
}
