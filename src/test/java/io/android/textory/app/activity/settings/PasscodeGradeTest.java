/*
 * Drives the account-grade screen and the passcode setting screen under Robolectric against the
 * test server. Each test starts from TestEnv.freshProcess. The grade tests sign up a new e-mail
 * account first. For the business case, they also load a role document with TestEnv.data before
 * the screen is built, and clearOperatorData empties that document after every test. The passcode
 * test works only on PasscodeSettingActivity. It reads the saved value straight from the passcode
 * Realm store through stored(), so it can check both what was written and that turning the
 * passcode off removes it.
 */
package io.android.textory.app.activity.settings;

import android.content.Intent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import io.android.textory.R;
import io.android.textory.TestEnv;
import io.android.textory.app.activity.kickOff.KickOffSteps;
import io.android.textory.app.activity.etc.PasscodeSettingActivity;
import io.android.textory.model.account.TextoryAccount;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.data.RealmString;
import io.android.textory.data.RealmUtils;
import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The security grade and the passcode setting. */
@RunWith(RobolectricTestRunner.class)
public class PasscodeGradeTest {
    /** Robolectric keeps static state between tests: start each as a new process. */
    @Before
    public void freshProcess() {
        TestEnv.freshProcess();
    }

    /**
     * Role document for the grade screen: defaultRole "10" selects the roles entry whose
     * user_classes.classes_name is "Business", which the first test expects on screen as
     * "BUSINESS". The phone, recording and web blocks carry ordinary values that no test asserts
     * on.
     */
    static final String BUSINESS_ROLE = "{\"defaultRole\":\"10\",\"roles\":{\"10\":{"
            + "\"user_classes\":{\"classes_code\":10,\"classes_name\":\"Business\",\"classes_desc\":\"b\",\"free_trial_period\":0},"
            + "\"user_phone_service_role\":{\"status\":true,\"product_name\":\"Biz\",\"description\":\"d\",\"service_pack_code\":\"S10\","
            + "\"service_pack_name\":\"Biz\",\"phone_group_max\":100,\"phone_monthly_max\":1000,\"phone_daily_margin\":0,"
            + "\"phone_daily_max\":100,\"phone_monthly_margin\":0,\"phone_once_max\":10},"
            + "\"user_recording_service_role\":{\"playable_period\":30,\"jobType\":\"none\",\"language\":\"en\",\"use_stt\":false,\"stt_auto\":false},"
            + "\"user_web_service_role\":{\"web_sms_rate\":1,\"web_lms_rate\":1,\"web_mms_rate\":1}}}}";

    private void signUp() {
        TestEnv.server();
        // A one-element array serves as a writable holder, because the success lambda may only
        // capture effectively final locals.
        final TextoryAccount[] done = new TextoryAccount[1];
        // System.nanoTime makes the address different on every call, so repeated runs never sign
        // up an address the server already holds.
        TextoryAccountManager.getInstance().signUpEmail(RuntimeEnvironment.getApplication(), "code" + System.nanoTime() + "@example.com",
                "Mina", "secret123", account -> done[0] = account, error -> { throw new AssertionError(error); });
        // The assertion fails the test if the sign-up callback never delivers an account.
        assertTrue(TestEnv.waitFor(() -> done[0] != null));
    }

    @After
    public void clearOperatorData() {
        // Resets the role document to an empty object after each test, so the business role loaded
        // by one test does not reach a later one such as the FREE fallback test.
        TestEnv.data("{}");
    }

    @Test
    public void gradeShowsTheServerRoleAndTheRowOpensPasscodeSettings() {
        signUp();
        // Loaded after sign-up and before the activity is built, so the role is in place when the
        // screen first reads it.
        TestEnv.data(BUSINESS_ROLE);
        AccountGradePasscordActivity screen = Robolectric.buildActivity(AccountGradePasscordActivity.class).setup().get();
        TextView grade = screen.findViewById(R.id.account_grade_value);
        // The grade text is checked through waitFor rather than read once, since the value arrives
        // after setup returns.
        assertTrue(TestEnv.waitFor(() -> "BUSINESS".equals(grade.getText().toString())));

        screen.findViewById(R.id.account_grade_passcode_arrow).performClick();
        // The shadow records the intent instead of launching the screen; it returns null when
        // nothing was started, hence the null check before reading the component.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(PasscodeSettingActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void gradeFallsBackToFreeWithoutARole() {
        signUp();
        AccountGradePasscordActivity screen = Robolectric.buildActivity(AccountGradePasscordActivity.class).setup().get();
        TextView grade = screen.findViewById(R.id.account_grade_value);
        // No role document is loaded here, so the screen must fall back to "FREE".
        assertTrue(TestEnv.waitFor(() -> "FREE".equals(grade.getText().toString())));
    }

    @Test
    public void passcodeMustBeFourDigitsTwiceAndCanBeTurnedOff() {
        // No sign-up is needed: the passcode screen is exercised without any account.
        PasscodeSettingActivity screen = Robolectric.buildActivity(PasscodeSettingActivity.class).setup().get();
        CompoundButton enable = screen.findViewById(R.id.passcode_setting_enable);
        EditText input = screen.findViewById(R.id.passcode_setting_input);
        EditText confirm = screen.findViewById(R.id.passcode_setting_confirm);
        // Turning the switch on is what makes the input fields visible; the isShown check proves
        // that.
        enable.performClick();
        assertTrue(input.isShown());

        input.setText("12a4");
        confirm.setText("12a4");
        screen.findViewById(R.id.passcode_setting_save).performClick();
        // A non-digit character is refused with the four-digits error, placed on the first field
        // even though both fields match.
        assertEquals(screen.getString(R.string.passcode_four_digits), String.valueOf(input.getError()));
        input.setText("1234");
        confirm.setText("1243");
        screen.findViewById(R.id.passcode_setting_save).performClick();
        // Four digits that differ between the fields give the not-match error on the confirm
        // field. The stored() check right after shows that neither failed attempt wrote anything.
        assertEquals(screen.getString(R.string.passcode_not_match), String.valueOf(confirm.getError()));
        assertNull(stored());

        confirm.setText("1234");
        screen.findViewById(R.id.passcode_setting_save).performClick();
        // Only a valid, matching pair closes the screen and shows the saved toast.
        assertTrue(screen.isFinishing());
        assertEquals(screen.getString(R.string.passcode_saved), ShadowToast.getTextOfLatestToast());
        String digest = stored().getValue();
        // The stored value is 64 characters long and does not contain "1234", so the typed digits
        // themselves are not what is kept.
        assertEquals(64, digest.length());
        assertFalse(digest.contains("1234"));

        // A new instance reads the saved state: the switch starts checked. Tapping it off must
        // delete the stored value at once, with no save tap.
        PasscodeSettingActivity again = Robolectric.buildActivity(PasscodeSettingActivity.class).setup().get();
        CompoundButton enableAgain = again.findViewById(R.id.passcode_setting_enable);
        assertTrue(enableAgain.isChecked());
        enableAgain.performClick();
        assertNull(stored());
    }

    /** The passcode as the app keeps it: in its own store, which logout clears. */
    private static RealmString stored() {
        // findFirst gives null when the store holds no RealmString, which the test reads as "no
        // passcode set".
        return Realm.getInstance(RealmUtils.passcodeConfig).where(RealmString.class).findFirst();
    }
}
