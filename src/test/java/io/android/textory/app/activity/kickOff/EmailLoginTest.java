/*
 * Tests e-mail login through the LoginActivity pages using the KickOffSteps helpers.
 * emailLoginPage resets process state, registers the address, logs out so no account is stored,
 * and clicks through to the e-mail login page, keeping the activity in a field for string lookups.
 * logIn fills the two input layouts and presses login. Through TestEnv.data the server can require
 * a second factor for the listed addresses, and StandInServer.outbox returns the mail it sent,
 * which the code and reset tests read.
 */
package io.android.textory.app.activity.kickOff;

import android.support.design.widget.TextInputLayout;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import io.android.textory.R;
import io.android.textory.TestEnv;
import io.android.textory.app.activity.main.MainActivity;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.network.Apis;
import standin.server.StandInServer;

import static io.android.textory.app.activity.kickOff.KickOffSteps.PASSWORD;
import static io.android.textory.app.activity.kickOff.KickOffSteps.click;
import static io.android.textory.TestEnv.freshProcess;
import static io.android.textory.app.activity.kickOff.KickOffSteps.newEmail;
import static io.android.textory.app.activity.kickOff.KickOffSteps.openKickOff;
import static io.android.textory.app.activity.kickOff.KickOffSteps.page;
import static io.android.textory.app.activity.kickOff.KickOffSteps.readyDevice;
import static io.android.textory.app.activity.kickOff.KickOffSteps.signUp;
import static io.android.textory.app.activity.kickOff.KickOffSteps.started;
import static io.android.textory.app.activity.kickOff.KickOffSteps.type;
import static io.android.textory.app.activity.kickOff.KickOffSteps.waitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** E-mail login (session cookie kept), its two-factor code dialog and the password reset. */
@RunWith(RobolectricTestRunner.class)
public class EmailLoginTest {
    /**
     * Set by emailLoginPage and used afterwards for resource strings; it is null until that method
     * runs.
     */
    private LoginActivity activity;

    /** An account exists on the server (registered, then logged out here); the e-mail login page is open. */
    private View emailLoginPage(String email) {
        // A fresh process comes first, so no account, cookie or preference left by an earlier test
        // affects sign-up.
        freshProcess();
        readyDevice();
        signUp(email);
        // Logging out right after sign-up means the login that follows has to authenticate against
        // the server.
        TextoryAccountManager.getInstance().logout();
        assertNull(TextoryAccountManager.getInstance().fetchAccount());
        activity = openKickOff();
        click(page(activity, "kickOff"), R.id.kick_off_login);
        click(page(activity, "login"), R.id.relative_login);
        return page(activity, "emailLogin");
    }

    private void logIn(View page, String email, String password) {
        type(page, R.id.edit_user_email_layout, email);
        type(page, R.id.edit_user_password_layout, password);
        click(page, R.id.button_login);
    }

    @Test
    public void loginKeepsSessionAndOpensMainScreen() {
        String email = newEmail();
        logIn(emailLoginPage(email), email, PASSWORD);
        assertNotNull(waitStarted(MainActivity.class));
        // A session cookie beginning "sid=" has to be kept by Apis after login.
        assertTrue(Apis.getCookie().startsWith("sid="));
        assertEquals(email, TextoryAccountManager.getInstance().fetchAccount().getEmail());
    }

    @Test
    public void emptyAndWrongCredentialsAreRefused() {
        String email = newEmail();
        View page = emailLoginPage(email);
        logIn(page, "", PASSWORD);
        // An empty address is reported as an error on the e-mail input layout, not as a toast.
        assertEquals(activity.getString(R.string.empty_user_email_address),
                String.valueOf(((TextInputLayout) page.findViewById(R.id.edit_user_email_layout)).getError()));

        logIn(page, email, "Wrong123!");
        // Wrong credentials show the server's message as a toast; the later asserts show that no
        // main screen starts and no account is stored.
        assertTrue(TestEnv.waitFor(() -> "the account or the password is wrong".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(started(MainActivity.class));
        assertNull(TextoryAccountManager.getInstance().fetchAccount());
    }

    @Test
    public void twoFactorCodeFromMailCompletesLogin() {
        String email = newEmail();
        // Listing the address marks it for two-factor login on the server; the data is set to "{}"
        // again at the end.
        TestEnv.data("{\"twoFactor\": [\"" + email + "\"]}");
        View page = emailLoginPage(email);
        logIn(page, email, PASSWORD);
        assertTrue(TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getInputEditText() != null));
        MaterialDialog codeDialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        List<String> mail = StandInServer.outbox(TestEnv.API, email);
        // Takes the newest mail and removes every non-digit, so any other digit in that mail would
        // join the code.
        String code = mail.get(mail.size() - 1).replaceAll("\\D", "");
        codeDialog.getInputEditText().setText(code);
        codeDialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertNotNull(waitStarted(MainActivity.class));
        assertEquals(email, TextoryAccountManager.getInstance().fetchAccount().getEmail());
        TestEnv.data("{}");
    }

    @Test
    public void forgottenPasswordMailsTemporaryOne() {
        String email = newEmail();
        View page = emailLoginPage(email);
        click(page, R.id.text_forgot_password);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(email);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Success shows a toast with the address filled into the string.
        assertTrue(TestEnv.waitFor(() -> activity.getString(R.string.send_temp_password_to_your_email, email)
                .equals(ShadowToast.getTextOfLatestToast())));
        List<String> mail = StandInServer.outbox(TestEnv.API, email);
        // The newest mail to the address must be the temporary-password message.
        assertTrue(mail.get(mail.size() - 1).startsWith("Your temporary password"));
    }
}
