/*
 * Robolectric tests for hidden settings screens: log mode, the hidden guide screen, fast logout
 * and auto-login. Each test builds an activity, clicks its views or answers its MaterialDialog,
 * and reads the result back through CommonUtils or PreferenceHelper. Screens that save on finish
 * or on destroy are closed before their values are read.
 */
package io.android.textory.app.activity.settings;

import io.android.textory.TestEnv;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import io.android.textory.R;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PreferenceHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class HiddenSettingsTest {

    @Before
    public void setUp() {
        // Runs before each test so each one starts from the state freshProcess sets up.
        TestEnv.freshProcess();
    }

    /** The log switch asks first; yes turns log mode on, no puts the switch back off. */
    @Test
    public void logModeIsConfirmedBeforeItTurnsOn() {
        LogSettingActivity a = Robolectric.buildActivity(LogSettingActivity.class).setup().get();
        SwitchCompat sw = a.findViewById(R.id.log_setting_switch);
        assertFalse(sw.isChecked());
        // The click only opens a confirmation dialog. Answering no puts the switch back off and
        // leaves log mode disabled.
        sw.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        assertFalse(sw.isChecked());
        assertFalse(CommonUtils.isLogEnabled());
        // The status text shows the disabled string after the refusal.
        assertEquals(a.getString(R.string.log_setting_disable), ((TextView) a.findViewById(R.id.log_setting_text)).getText().toString());

        // A second click, answered yes, checks the switch and enables log mode.
        sw.performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(sw.isChecked());
        assertTrue(CommonUtils.isLogEnabled());
    }

    /** The hidden screen shows the guide (mode 0) or the payment guide (mode 1); the guide marks itself seen. */
    @Test
    public void hiddenScreenShowsGuideByMode() {
        // extra_mode 0 makes the screen add its fragment under the "guide" tag.
        Intent guide = new Intent(RuntimeEnvironment.application, HiddenActivity.class).putExtra("extra_mode", 0);
        ActivityController<HiddenActivity> c = Robolectric.buildActivity(HiddenActivity.class, guide).setup();
        assertNotNull(c.get().getSupportFragmentManager().findFragmentByTag("guide"));
        c.pause().stop().destroy();
        // After the guide screen is destroyed, skip_guide is true. The default of false in the
        // read means the value must have been written.
        assertTrue(PreferenceHelper.getBooleanPref("skip_guide", false));
        // extra_mode 1 shows the fragment under the "paymentGuide" tag instead.
        Intent payment = new Intent(RuntimeEnvironment.application, HiddenActivity.class).putExtra("extra_mode", 1);
        HiddenActivity p = Robolectric.buildActivity(HiddenActivity.class, payment).setup().get();
        assertNotNull(p.getSupportFragmentManager().findFragmentByTag("paymentGuide"));
    }

    /** Fast logout and the auto-login options are stored from their boxes. */
    @Test
    public void logoutAndAutoLoginOptionsAreStored() {
        HiddenLogoutSettingActivity l = Robolectric.buildActivity(HiddenLogoutSettingActivity.class).setup().get();
        l.findViewById(R.id.hidden_logout_setting_check_box).performClick();
        // The fast-logout box stores its value on click, without finishing the screen.
        assertTrue(PreferenceHelper.getBooleanPref("fast_logout", false));

        HiddenAutoLoginSettingActivity a = Robolectric.buildActivity(HiddenAutoLoginSettingActivity.class).setup().get();
        a.findViewById(R.id.messaging_auto_login_setting_2_check_box).performClick();
        a.findViewById(R.id.messaging_auto_login_setting_3_check_box).performClick();
        // The auto-login boxes are written on finish(), so they are read after it.
        a.finish();
        // Setting 1 was never clicked yet ends stored false. It is read with a default of true, so
        // an unset key would fail.
        assertFalse(PreferenceHelper.getBooleanPref("auto_login_setting_1", true));
        assertTrue(PreferenceHelper.getBooleanPref("auto_login_setting_2", false));
        assertTrue(PreferenceHelper.getBooleanPref("auto_login_setting_3", false));
    }
}
