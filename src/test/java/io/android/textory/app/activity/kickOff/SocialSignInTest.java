/*
 * Signs in through the login page's social buttons using accounts planted in the shadow
 * AccountManager. The Facebook button uses an account of SocialSignIn's Facebook type. The Google
 * button uses a com.google account plus an auth token built by SocialSignIn.tokenFor. Success
 * means a MainActivity start, with the stored account's e-mail matching the device account. A
 * missing account, or a token for another user, ends in a toast with no account stored.
 */
package io.android.textory.app.activity.kickOff;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.android.textory.R;
import io.android.textory.TestEnv;
import io.android.textory.app.activity.main.MainActivity;
import io.android.textory.model.account.TextoryAccountManager;
import standin.signin.SocialSignIn;

import static io.android.textory.app.activity.kickOff.KickOffSteps.click;
import static io.android.textory.TestEnv.freshProcess;
import static io.android.textory.app.activity.kickOff.KickOffSteps.newEmail;
import static io.android.textory.app.activity.kickOff.KickOffSteps.openKickOff;
import static io.android.textory.app.activity.kickOff.KickOffSteps.page;
import static io.android.textory.app.activity.kickOff.KickOffSteps.readyDevice;
import static io.android.textory.app.activity.kickOff.KickOffSteps.started;
import static io.android.textory.app.activity.kickOff.KickOffSteps.waitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Facebook and Google buttons of the login page sign in with the device's account. */
@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {
    /**
     * Set by loginPage so the refusal test can read the expected string resource.
     */
    private LoginActivity activity;

    /**
     * Reaches the login page from the kick-off page; the tests add their device accounts before
     * calling it.
     */
    private View loginPage() {
        activity = openKickOff();
        click(page(activity, "kickOff"), R.id.kick_off_login);
        return page(activity, "login");
    }

    /**
     * Registers the account with the shadow AccountManager, so AccountManager queries made in the
     * app can return it.
     */
    private static Account deviceAccount(String type, String email) {
        Account account = new Account(email, type);
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(account);
        return account;
    }

    @Test
    public void facebookSignInOpensMainScreen() {
        freshProcess();
        readyDevice();
        String email = newEmail();
        deviceAccount(SocialSignIn.accountType(SocialSignIn.FACEBOOK), email);
        click(loginPage(), R.id.relative_facebook_login);
        assertNotNull(waitStarted(MainActivity.class));
        assertEquals(email, TextoryAccountManager.getInstance().fetchAccount().getEmail());
    }

    @Test
    public void googleSignInOpensMainScreen() {
        freshProcess();
        readyDevice();
        String email = newEmail();
        Account account = deviceAccount("com.google", email);
        // The token is stored under the oauth2:email scope and is made for this same address.
        AccountManager.get(RuntimeEnvironment.getApplication()).setAuthToken(account, "oauth2:email", SocialSignIn.tokenFor("google", email));
        click(loginPage(), R.id.relative_google_login);
        assertNotNull(waitStarted(MainActivity.class));
        assertEquals(email, TextoryAccountManager.getInstance().fetchAccount().getEmail());
    }

    @Test
    public void googleWithoutDeviceAccountIsRefused() {
        freshProcess();
        readyDevice();
        // No com.google account is on the device, so the button stops at toast_no_google_account.
        click(loginPage(), R.id.relative_google_login);
        assertEquals(activity.getString(R.string.toast_no_google_account), ShadowToast.getTextOfLatestToast());
        assertNull(started(MainActivity.class));
    }

    @Test
    public void rejectedGoogleTokenShowsServerMessage() {
        freshProcess();
        readyDevice();
        String email = newEmail();
        Account account = deviceAccount("com.google", email);
        // The token is made for a different user than the account's address, so the server's
        // rejection message is expected.
        AccountManager.get(RuntimeEnvironment.getApplication()).setAuthToken(account, "oauth2:email", SocialSignIn.tokenFor("google", "someone-else"));
        click(loginPage(), R.id.relative_google_login);
        assertTrue(TestEnv.waitFor(() -> "the google sign-in was not accepted".equals(ShadowToast.getTextOfLatestToast())));
        // Nothing is stored after the rejection.
        assertNull(TextoryAccountManager.getInstance().fetchAccount());
    }
}
