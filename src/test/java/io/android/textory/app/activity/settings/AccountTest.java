/*
 * Robolectric tests for the account screens: account info, account management, the Korean-only
 * agreement text, invites by SMS, deregistration and logout. Before each test
 * `TestEnv.freshProcess` clears static state, and each test signs up a new account with a unique
 * email. Screens are started from the Intents earlier screens emit, found through `next`. The
 * deregister and logout tests wait until `fetchAccount` returns null and then expect the login
 * screen.
 */
package io.android.textory.app.activity.settings;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

import io.android.textory.R;
import io.android.textory.TestEnv;
import io.android.textory.app.activity.kickOff.KickOffSteps;
import io.android.textory.app.activity.kickOff.LoginActivity;
import io.android.textory.app.activity.story.WriteActivity;
import io.android.textory.model.account.TextoryAccount;
import io.android.textory.model.account.TextoryAccountManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account info and manage, invite, deregister, agreement text. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
    /** Robolectric keeps static state between tests: start each as a new process. */
    @Before
    public void freshProcess() {
        TestEnv.freshProcess();
    }

    /**
     * Used for sign-up, and again as the correct password when confirming deregistration.
     */
    private static final String PASSWORD = "secret123";

    /**
     * The email includes `nanoTime`, so each test's sign-up uses an address not used before. The
     * account is read back through `fetchAccount` once the callback has fired.
     */
    private TextoryAccount signUp() {
        TestEnv.server();
        final TextoryAccount[] done = new TextoryAccount[1];
        String email = "acct" + System.nanoTime() + "@example.com";
        TextoryAccountManager.getInstance().signUpEmail(RuntimeEnvironment.getApplication(), email, "Mina",
                PASSWORD, account -> done[0] = account, error -> { throw new AssertionError(error); });
        assertTrue(TestEnv.waitFor(() -> done[0] != null));
        return TextoryAccountManager.getInstance().fetchAccount();
    }

    /**
     * Checks the activity's started Intents first, then the application's, so a start made through
     * the application context is also found.
     */
    private static Intent next(Activity activity) {
        Intent i = shadowOf(activity).getNextStartedActivity();
        return i != null ? i : shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void accountInfoShowsTheAccountAndManageOpensDeregister() {
        TextoryAccount account = signUp();
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        TextView hostCode = info.findViewById(R.id.user_info_host_code);
        // The host code is polled because the screen may fill it in after it opens.
        assertTrue(TestEnv.waitFor(() -> account.getHostcode().equals(hostCode.getText().toString())));
        assertEquals(account.getEmail(), ((TextView) info.findViewById(R.id.user_info_email)).getText().toString());

        info.findViewById(R.id.user_info_manage_title).performClick();
        Intent manage = next(info);
        assertEquals(AccountManageActivity.class.getName(), manage.getComponent().getClassName());
        AccountManageActivity manageScreen = Robolectric.buildActivity(AccountManageActivity.class, manage).setup().get();
        // the agreement text is for Korean users only
        assertEquals(View.GONE, manageScreen.findViewById(R.id.account_agreement_title_ll).getVisibility());
        // On the manage screen, the arrow opens deregistration.
        manageScreen.findViewById(R.id.user_info_manage_arrow).performClick();
        assertEquals(AccountDeregisterActivity.class.getName(), next(manageScreen).getComponent().getClassName());
    }

    @Test
    @Config(qualifiers = "ko")
    public void agreementTextOpensFromManageInKorean() {
        signUp();
        AccountManageActivity manage = Robolectric.buildActivity(AccountManageActivity.class).setup().get();
        assertEquals(View.VISIBLE, manage.findViewById(R.id.account_agreement_title_ll).getVisibility());
        manage.findViewById(R.id.account_agreement_title).performClick();
        Intent agreement = next(manage);
        assertEquals(AccountAgreementActivity.class.getName(), agreement.getComponent().getClassName());
        AccountAgreementActivity screen = Robolectric.buildActivity(AccountAgreementActivity.class, agreement).setup().get();
        String text = ((TextView) screen.findViewById(R.id.deregister_manage_1)).getText().toString();
        // The agreement screen's text must contain the marker string, and the full text is the
        // failure message.
        assertTrue(text, text.contains("NORVELLE"));
    }

    /**
     * Opens the invite dialog from the account info screen and picks the SMS option, returning the
     * Intent that choice starts.
     */
    private static Intent inviteBySms() {
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        info.findViewById(R.id.user_info_recommend_title).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getCustomView().findViewById(R.id.sms_recommend).performClick();
        return next(info);
    }

    @Test
    public void inviteBySmsCarriesTheHostCode() {
        TextoryAccount account = signUp();
        Intent send = inviteBySms();
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The invite text must contain the account's host code.
        assertTrue(text, text.contains(account.getHostcode()));
    }

    /** As the default SMS app, the invite by SMS goes to the app's own compose screen, which holds the invite. */
    @Test
    public void inviteBySmsAsDefaultSmsAppOpensOwnComposer() {
        TextoryAccount account = signUp();
        // Makes this app the default SMS app, which changes where the invite Intent resolves.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(RuntimeEnvironment.getApplication().getPackageName());
        Intent send = inviteBySms();
        // Resolving the Intent through the package manager shows it targets the app's own
        // `WriteActivity`.
        ResolveInfo target = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(send, 0);
        assertEquals(WriteActivity.class.getName(), target.activityInfo.name);
        WriteActivity write = Robolectric.buildActivity(WriteActivity.class, send).setup().get();
        // Opened with that Intent, the compose screen puts the invite, including the host code, in
        // its body.
        String body = ((EditText) write.findViewById(R.id.write_body_text)).getText().toString();
        assertTrue(body, body.contains(account.getHostcode()));
    }

    @Test
    public void deregisterNeedsTheTickAndTheRightPassword() {
        signUp();
        AccountDeregisterActivity screen = Robolectric.buildActivity(AccountDeregisterActivity.class).setup().get();
        View button = screen.findViewById(R.id.deregister_button);
        // The button does nothing until the box is ticked; this test has shown no dialog before
        // this point, so the latest dialog is null.
        button.performClick();
        assertNull("no prompt before the box is ticked", ShadowDialog.getLatestDialog());

        screen.findViewById(R.id.deregister_checkbox).performClick();
        button.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // A wrong password must give the "the password is wrong" toast and keep the account.
        dialog.getInputEditText().setText("wrong-password");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(TestEnv.waitFor(() -> "the password is wrong".equals(ShadowToast.getTextOfLatestToast())));
        assertNotNull(TextoryAccountManager.getInstance().fetchAccount());

        // Each press opens a new password dialog, so the latest dialog is fetched again.
        button.performClick();
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getInputEditText().setText(PASSWORD);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // With the right password, the account is removed, the login screen starts and the success
        // toast shows.
        assertTrue(TestEnv.waitFor(() -> TextoryAccountManager.getInstance().fetchAccount() == null));
        Intent login = next(screen);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(screen.getString(R.string.deregister_successed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logoutTurnsContactAutoSyncOffFirst() {
        signUp();
        // Auto contact sync is turned on first, so the last assertion shows that logout turned it
        // off.
        io.android.textory.model.setting.AppSetting setting = io.android.textory.model.setting.SettingManager.getInstance().fetchAppSetting();
        setting.getContactSync().setAutoSyncContact(true);
        io.android.textory.model.setting.SettingManager.getInstance().setAppSetting(setting);
        AccountInfoActivity info = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        info.findViewById(R.id.user_info_logout_title).performClick();
        MaterialDialog confirm = (MaterialDialog) ShadowDialog.getLatestDialog();
        // Confirming the logout prompt starts the sign-out; it completes asynchronously, so the
        // account check polls.
        confirm.getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(TestEnv.waitFor(() -> TextoryAccountManager.getInstance().fetchAccount() == null));
        assertEquals(LoginActivity.class.getName(), next(info).getComponent().getClassName());
        assertFalse(io.android.textory.model.setting.SettingManager.getInstance().fetchAppSetting().getContactSync().isAutoSyncContact());
    }
}
