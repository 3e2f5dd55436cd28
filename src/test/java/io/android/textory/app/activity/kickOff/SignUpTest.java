/*
 * Drives the two sign-up forms reached from the kick-off page's sign-up button. The phone form is
 * prefilled from the SIM's line number, and the e-mail form from a device account. Each test
 * builds the page with signUpPage, fills it through fill and type, and taps done. It then reads
 * either the resulting screen start and stored account, or the validation message shown as a toast
 * or a field error. Valid input reaches MainActivity; bad passwords, a number other than the
 * device's, and an address already registered are refused.
 */
package io.android.textory.app.activity.kickOff;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.support.design.widget.TextInputLayout;
import android.telephony.TelephonyManager;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.android.textory.R;
import io.android.textory.TestEnv;
import io.android.textory.app.activity.main.MainActivity;
import io.android.textory.model.account.TextoryAccountManager;

import static io.android.textory.app.activity.kickOff.KickOffSteps.PASSWORD;
import static io.android.textory.app.activity.kickOff.KickOffSteps.click;
import static io.android.textory.TestEnv.freshProcess;
import static io.android.textory.app.activity.kickOff.KickOffSteps.newEmail;
import static io.android.textory.app.activity.kickOff.KickOffSteps.openKickOff;
import static io.android.textory.app.activity.kickOff.KickOffSteps.page;
import static io.android.textory.app.activity.kickOff.KickOffSteps.readyDevice;
import static io.android.textory.app.activity.kickOff.KickOffSteps.signUp;
import static io.android.textory.app.activity.kickOff.KickOffSteps.type;
import static io.android.textory.app.activity.kickOff.KickOffSteps.waitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Phone sign-up and e-mail sign-up, from the kick-off screen's sign-up button. */
@RunWith(RobolectricTestRunner.class)
public class SignUpTest {
    /**
     * Stored as the SIM's line number. The phone form splits it into the country code +1 and the
     * formatted national part (202) 555-0143.
     */
    private static final String DEVICE_NUMBER = "+12025550143";
    /**
     * Set by signUpPage so tests can read string resources from the activity under test.
     */
    private LoginActivity activity;

    /**
     * Opens the kick-off page with the guide skipped, taps sign-up, picks the option row, and
     * waits for the page with the given tag.
     */
    private View signUpPage(String tag, int option) {
        activity = openKickOff();
        click(page(activity, "kickOff"), R.id.kick_off_sign_up);
        click(page(activity, "signUp"), option);
        return page(activity, tag);
    }

    /**
     * Each call starts a fresh process, so it must come first in a test. The device also gets the
     * SMS role, the permissions, a ready SIM and the line number.
     */
    private View phonePage() {
        freshProcess();
        readyDevice();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number(DEVICE_NUMBER);
        return signUpPage("phoneSignUp", R.id.relative_sign_up_phone_number);
    }

    /**
     * Uses the same value for the password and its confirmation, so only the password rules can
     * fail.
     */
    private static void fill(View page, int name, int password, int confirm, String pass) {
        type(page, name, "Kim");
        type(page, password, pass);
        type(page, confirm, pass);
    }

    private static String text(View page, int layout) {
        return ((TextInputLayout) page.findViewById(layout)).getEditText().getText().toString();
    }

    @Test
    public void phoneSignUpWithDeviceNumberRegisters() {
        View page = phonePage();
        // The device number fills both fields without any typing.
        assertEquals("+1", text(page, R.id.sign_up_phone_number_code_layout));
        assertEquals("(202) 555-0143", text(page, R.id.sign_up_phone_number_layout));
        fill(page, R.id.sign_up_phone_number_name_layout, R.id.sign_up_phone_number_password_layout,
                R.id.sign_up_phone_number_password_confirm_layout, PASSWORD);
        click(page, R.id.sign_up_phone_number_done);
        // Done with valid input registers the user, starts MainActivity and leaves an account
        // stored.
        assertNotNull(waitStarted(MainActivity.class));
        assertNotNull(TextoryAccountManager.getInstance().fetchAccount());
    }

    @Test
    public void phoneSignUpRefusesShortWeakPasswordAndOtherNumber() {
        View page = phonePage();
        // An empty number is refused with a toast while the other fields are still empty.
        type(page, R.id.sign_up_phone_number_layout, "");
        click(page, R.id.sign_up_phone_number_done);
        assertEquals("Enter your phone number", ShadowToast.getTextOfLatestToast());
        type(page, R.id.sign_up_phone_number_layout, "(202) 555-0143");
        // "Ab1!" is only four characters, below the eight the password rule needs, and shows
        // invalid_password on the password field.
        fill(page, R.id.sign_up_phone_number_name_layout, R.id.sign_up_phone_number_password_layout,
                R.id.sign_up_phone_number_password_confirm_layout, "Ab1!");
        click(page, R.id.sign_up_phone_number_done);
        assertEquals(activity.getString(R.string.invalid_password),
                String.valueOf(((TextInputLayout) page.findViewById(R.id.sign_up_phone_number_password_layout)).getError()));

        // Eight lowercase letters pass the length check but have no digit or special character;
        // this failure is reported by toast instead.
        fill(page, R.id.sign_up_phone_number_name_layout, R.id.sign_up_phone_number_password_layout,
                R.id.sign_up_phone_number_password_confirm_layout, "abcdefgh");
        click(page, R.id.sign_up_phone_number_done);
        assertEquals(activity.getString(R.string.signup_password_error1), ShadowToast.getTextOfLatestToast());

        // another phone's number: nothing is sent (no "please wait"), and the user is told why
        type(page, R.id.sign_up_phone_number_layout, "(202) 555-0199");
        fill(page, R.id.sign_up_phone_number_name_layout, R.id.sign_up_phone_number_password_layout,
                R.id.sign_up_phone_number_password_confirm_layout, PASSWORD);
        click(page, R.id.sign_up_phone_number_done);
        // ShadowDialog has recorded no dialog in this test, including during the earlier refusals.
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(activity.getString(R.string.signup_number_not_this_phone), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emailSignUpNamesTheRuleEachPasswordBreaks() {
        freshProcess();
        readyDevice();
        View page = signUpPage("emailSignUp", R.id.relative_sign_up_email);
        type(page, R.id.sign_up_email_layout, "kim@test.example");
        // Each pair is a password and a phrase its toast must contain. The cases are: no special
        // character, the same character four times (1111), the e-mail typed above as part of the
        // password, and a space.
        String[][] cases = {{"abcdefgh", "special character"}, {"Abcd1111!", "four times"},
                {"kim@test.example1", "your ID"}, {"Abc 123!x", "space"}};
        for (String[] c : cases) {
            fill(page, R.id.sign_up_email_name_layout, R.id.sign_up_email_password_layout,
                    R.id.sign_up_email_password_confirm_layout, c[0]);
            click(page, R.id.sign_up_email_done);
            // The failure message names the password and the toast that was actually shown.
            assertTrue(c[0] + ": " + ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(c[1]));
        }
    }

    @Test
    public void emailSignUpWithDeviceAccountRegisters() {
        freshProcess();
        readyDevice();
        String email = newEmail();
        // The e-mail form prefills from this device account of type com.google with a new address.
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(email, "com.google"));
        View page = signUpPage("emailSignUp", R.id.relative_sign_up_email);
        assertEquals(email, text(page, R.id.sign_up_email_layout));
        fill(page, R.id.sign_up_email_name_layout, R.id.sign_up_email_password_layout,
                R.id.sign_up_email_password_confirm_layout, PASSWORD);
        click(page, R.id.sign_up_email_done);
        assertNotNull(waitStarted(MainActivity.class));
        // The stored account carries that prefilled address.
        assertEquals(email, TextoryAccountManager.getInstance().fetchAccount().getEmail());
    }

    @Test
    public void emailSignUpRefusesMismatchAndTakenAddress() {
        freshProcess();
        readyDevice();
        String email = newEmail();
        // The address is registered first, then signed out so the kick-off page can be reached.
        signUp(email);
        TextoryAccountManager.getInstance().logout();
        View page = signUpPage("emailSignUp", R.id.relative_sign_up_email);
        type(page, R.id.sign_up_email_layout, email);
        fill(page, R.id.sign_up_email_name_layout, R.id.sign_up_email_password_layout,
                R.id.sign_up_email_password_confirm_layout, PASSWORD);
        // Only the confirmation differs, by a trailing x, which sets password_not_match on the
        // confirm field.
        type(page, R.id.sign_up_email_password_confirm_layout, PASSWORD + "x");
        click(page, R.id.sign_up_email_done);
        assertEquals(activity.getString(R.string.password_not_match),
                String.valueOf(((TextInputLayout) page.findViewById(R.id.sign_up_email_password_confirm_layout)).getError()));

        type(page, R.id.sign_up_email_password_confirm_layout, PASSWORD);
        click(page, R.id.sign_up_email_done);
        // The server's refusal comes back asynchronously, so the test polls for the toast; no
        // account is stored after it.
        assertTrue(TestEnv.waitFor(() -> "this account is already registered".equals(ShadowToast.getTextOfLatestToast())));
        assertNull(TextoryAccountManager.getInstance().fetchAccount());
    }
}
