/*
 * Drives MainActivity under Robolectric after signing up through the kick-off steps. One test
 * checks the four tab labels and which tab fragment is visible. It then rebuilds the activity to
 * see the chosen tab restored. The other two tests reset the password on the server, refetch the
 * account and open the main screen, which shows a dialog. Choosing "later" moves the expiry into
 * the future; changing the password validates the input, then logs out to the login screen.
 */
package io.android.textory.app.activity.main;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.List;

import io.android.textory.R;
import io.android.textory.TestEnv;
import io.android.textory.app.activity.kickOff.LoginActivity;
import io.android.textory.model.account.TextoryAccountManager;
import standin.server.StandInServer;

import static io.android.textory.app.activity.kickOff.KickOffSteps.PASSWORD;
import static io.android.textory.TestEnv.freshProcess;
import static io.android.textory.app.activity.kickOff.KickOffSteps.newEmail;
import static io.android.textory.app.activity.kickOff.KickOffSteps.signUp;
import static io.android.textory.app.activity.kickOff.KickOffSteps.waitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The main screen's four tabs, the last tab kept, and the expired-password dialog. */
@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    @Test
    public void fourTabsAndLastTabKept() {
        freshProcess();
        signUp(newEmail());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        TabLayout tabs = (TabLayout) activity.findViewById(R.id.main_tab_layout);
        // Expected labels in tab order, each compared with the text view inside that tab's custom
        // view.
        int[] titles = {R.string.main_tab_people, R.string.main_tab_story, R.string.main_tab_schedule, R.string.main_tab_more};
        assertEquals(4, tabs.getTabCount());
        for (int i = 0; i < 4; i++) {
            TextView label = (TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.main_tab_icon_text);
            assertEquals(activity.getString(titles[i]), label.getText().toString());
        }
        FragmentManager fm = activity.getSupportFragmentManager();
        // Tab fragments are looked up by tag; on a new account the people fragment is the one
        // visible.
        assertTrue(fm.findFragmentByTag("people").isVisible());

        // Selecting index 2 shows the schedule fragment and hides the people fragment rather than
        // removing it.
        tabs.getTabAt(2).select();
        assertTrue(fm.findFragmentByTag("schedule").isVisible());
        assertTrue(fm.findFragmentByTag("people").isHidden());
        // The first activity is torn down fully before a second is built, so the restored tab
        // cannot come from live views.
        controller.pause().stop().destroy();

        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The new activity selects index 2 again; shown is checked for null first, because
        // findFragmentByTag returns null when no fragment has that tag.
        assertEquals(2, ((TabLayout) again.findViewById(R.id.main_tab_layout)).getSelectedTabPosition());
        Fragment shown = again.getSupportFragmentManager().findFragmentByTag("schedule");
        assertTrue(shown != null && shown.isVisible());
    }

    /** Signs up, then the server resets the password (a temporary one that has expired); returns it. */
    private static String expiredPassword(String email) {
        // Signs up first, so the reset request below names an existing email.
        signUp(email);
        // The reset goes straight to the server over HTTP, not through the app, so the app learns
        // of it only through the fetch below.
        post("/v2.0/user/passwordreset", "{\"email\":\"" + email + "\"}");
        // Mail the server sent to this address; the newest entry holds the temporary password.
        List<String> mail = StandInServer.outbox(TestEnv.API, email);
        final boolean[] fetched = {false};
        // Refetches the account so the local copy carries the expiry the reset set; the dialog the
        // callers expect depends on it.
        TextoryAccountManager.getInstance().fetchAccountFromServer(new io.android.textory.util2.ResultCallback<Void>() {
            @Override
            public Void call() {
                fetched[0] = true;
                return null;
            }
        });
        assertTrue(TestEnv.waitFor(() -> fetched[0]));
        // Strips the fixed prefix, so a mail reading "Your temporary password: abc" yields "abc".
        return mail.get(mail.size() - 1).replace("Your temporary password: ", "");
    }

    private static AlertDialog openWithExpiredPassword() {
        // Setting up the activity is enough to raise the dialog; the latest dialog Robolectric
        // tracked is taken to be that one.
        Robolectric.buildActivity(MainActivity.class).setup();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void expiredPasswordLaterMovesExpiryOn() {
        freshProcess();
        expiredPassword(newEmail());
        AlertDialog dialog = openWithExpiredPassword();
        // The negative button is "later"; the dialog may close only after a server round trip,
        // hence the wait.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(TestEnv.waitFor(() -> !dialog.isShowing()));
        // Passes only if the stored account's expiry now lies after the current time.
        assertTrue(TextoryAccountManager.getInstance().fetchAccount().getTsExpirePasswd().after(new Date()));
    }

    @Test
    public void expiredPasswordChangeChecksInputThenLogsOut() {
        freshProcess();
        String temporary = expiredPassword(newEmail());
        AlertDialog dialog = openWithExpiredPassword();
        EditText current = (EditText) dialog.findViewById(R.id.password_change_current);
        EditText next = (EditText) dialog.findViewById(R.id.password_change_new);
        EditText confirm = (EditText) dialog.findViewById(R.id.password_change_confirm);
        // The current password is the temporary one from the mail; the confirm field stays empty
        // on this first try.
        current.setText(temporary);
        // This new password is rejected: the dialog stays open and shows the invalid_password
        // error on the new field instead of submitting.
        next.setText("Short1!");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(dialog.getContext().getString(R.string.invalid_password), String.valueOf(next.getError()));

        // Valid, matching entries submit the change: a toast confirms it, the dialog closes,
        // LoginActivity starts and no account remains stored.
        next.setText(PASSWORD);
        confirm.setText(PASSWORD);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(waitStarted(LoginActivity.class));
        assertEquals(dialog.getContext().getString(R.string.change_password_succeed), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertNull(TextoryAccountManager.getInstance().fetchAccount());
    }

    /**
     * Sends a JSON POST to TestEnv.API. Any status other than 200 fails the test, and I/O errors
     * are rethrown unchecked so callers need no throws clause.
     */
    private static void post(String path, String json) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(TestEnv.API + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            // The body is written and the stream closed before getResponseCode, which sends the
            // request if needed and waits for the answer.
            try (OutputStream out = c.getOutputStream()) {
                out.write(json.getBytes(StandardCharsets.UTF_8));
            }
            assertEquals(200, c.getResponseCode());
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
