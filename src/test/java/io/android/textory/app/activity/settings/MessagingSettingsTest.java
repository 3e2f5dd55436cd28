/*
 * Robolectric tests for the messaging settings hub and the screens it leads to: alarm and badge,
 * opt-in, scan, receive time, dual SIM, own number, story check interval, send limits, send
 * spacing, sync choices and the default SMS app. Screens are built and set up, then tests click
 * boxes or type into fields. After finishing or destroying the screen, they read the stored value
 * back through MessageUtils, MessageSetting, NetworkUtils or PreferenceHelper. Several assertions
 * compare against a value read before the click, so they hold whatever the starting state is.
 * Telephony state, such as active SIMs and the default SMS package, is set through Robolectric
 * shadows before the screen that reads it opens.
 */
package io.android.textory.app.activity.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.support.design.widget.TextInputLayout;
import android.telephony.SubscriptionManager;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSubscriptionManager.SubscriptionInfoBuilder;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import io.android.textory.R;
import io.android.textory.TestEnv;
import io.android.textory.app.activity.kickOff.KickOffSteps;
import io.android.textory.app.activity.person.SelectPersonActivity;
import io.android.textory.model.setting.MessageSetting;
import io.android.textory.util2.MessageUtils;
import io.android.textory.util2.NetworkUtils;
import io.android.textory.util2.PreferenceHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The messaging settings screens store what the user picks. */
@RunWith(RobolectricTestRunner.class)
public class MessagingSettingsTest {

    @Before
    public void freshProcess() {
        // Runs before each test so each one starts from the state freshProcess sets up.
        TestEnv.freshProcess();
    }

    /**
     * setup() takes the screen through create, start and resume, so its views are ready for
     * clicks.
     */
    private static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /**
     * Takes the next started intent off the shadow's queue, so one call consumes one start. Each
     * click that starts a screen needs its own call, read in click order.
     */
    private static String started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void messageHubSavesItsSwitchesAndOpensItsScreens() {
        ActivityController<SettingMessageManageActivity> controller = Robolectric.buildActivity(SettingMessageManageActivity.class).setup();
        SettingMessageManageActivity hub = controller.get();
        // The alarm flag's starting value is kept because the test only asserts that the item3
        // click flipped it.
        boolean alarmWas = MessageUtils.isMessagingAlarmEnabled();
        hub.findViewById(R.id.item3_switch).performClick();
        // The item9 switch is the one that turns opt-in setting 1 on, confirmed after teardown.
        hub.findViewById(R.id.item9_switch).performClick();
        // Each row click is checked at once, since started() consumes the intents in order.
        hub.findViewById(R.id.item4).performClick();
        assertEquals(SetDefaultMessagingAppActivity.class.getName(), started(hub));
        hub.findViewById(R.id.item6_1).performClick();
        assertEquals(MessagingScanSyncSettingActivity.class.getName(), started(hub));
        hub.findViewById(R.id.item8_1).performClick();
        assertEquals(MessagingAddSyncSettingActivity.class.getName(), started(hub));
        // The hub's switches are read only after teardown.
        controller.pause().stop().destroy();
        assertEquals(!alarmWas, MessageUtils.isMessagingAlarmEnabled());
        assertTrue(MessageUtils.isOptinSetting1Enabled());
    }

    @Test
    public void hubSwitchThatStoresDualSimSaysDualSim() {
        SettingMessageManageActivity hub = open(SettingMessageManageActivity.class);
        // The item11 switch's label begins with "Dual SIM".
        assertTrue(((TextView) hub.findViewById(R.id.item11_switch)).getText().toString().startsWith("Dual SIM"));
    }

    @Test
    public void checkboxScreensStoreTheirChoices() {
        MessagingAlarmSettingActivity alarm = open(MessagingAlarmSettingActivity.class);
        // The badge flag's starting value is kept for the flip check after finish().
        boolean badgeWas = MessageUtils.isMessagingBadgeEnabled();
        alarm.findViewById(R.id.messaging_badge_setting_check_box).performClick();
        // Seeds a badge count of 7 so the reset button's effect shows as 0.
        PreferenceHelper.setIntPref("badge_count", 7);
        alarm.findViewById(R.id.messaging_badge_setting_init_button).performClick();
        assertEquals(alarm.getString(R.string.toast_messaging_badge_setting_init), ShadowToast.getTextOfLatestToast());
        // Read with a default of -1, so a missing key cannot pass as 0.
        assertEquals(0, PreferenceHelper.getIntPref("badge_count", -1));
        alarm.finish();
        assertEquals(!badgeWas, MessageUtils.isMessagingBadgeEnabled());

        MessagingOptinSettingActivity optin = open(MessagingOptinSettingActivity.class);
        optin.findViewById(R.id.messaging_optin_setting_check_box_2).performClick();
        optin.finish();
        assertTrue(MessageUtils.isOptinSetting2Enabled());

        MessagingScanSettingActivity scan = open(MessagingScanSettingActivity.class);
        // The inbox scan flag's starting value is kept for the flip check.
        boolean inboxWas = MessageUtils.isInboxScanEnabled();
        scan.findViewById(R.id.messaging_scan_setting_check_box_1).performClick();
        scan.finish();
        assertEquals(!inboxWas, MessageUtils.isInboxScanEnabled());

        MessageReceiveTimeSettingActivity receive = open(MessageReceiveTimeSettingActivity.class);
        receive.findViewById(R.id.msg_rcv_time_set_check_box).performClick();
        receive.finish();
        assertTrue(PreferenceHelper.getBooleanPref("message_receive_time_setting", false));
    }

    @Test
    public void dualSimNeedsTwoActiveSims() {
        // No SIMs are set, so this screen refuses the dual SIM box.
        MessagingDualUsimSettingActivity single = open(MessagingDualUsimSettingActivity.class);
        CompoundButton box = single.findViewById(R.id.messaging_dual_usim_setting_check_box_1);
        box.performClick();
        // The box stays unchecked and a no-dual-USIM toast is shown.
        assertFalse(box.isChecked());
        assertEquals(single.getString(R.string.toast_no_dual_usim), ShadowToast.getTextOfLatestToast());
        single.finish();
        assertFalse(MessageUtils.isDualSimSetting1Enabled());

        // Two active subscriptions in slots 0 and 1 are registered before the second screen opens,
        // so that screen accepts the box.
        SubscriptionManager sims = (SubscriptionManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
        shadowOf(sims).setActiveSubscriptionInfoList(Arrays.asList(
                SubscriptionInfoBuilder.newBuilder().setId(1).setSimSlotIndex(0).buildSubscriptionInfo(),
                SubscriptionInfoBuilder.newBuilder().setId(2).setSimSlotIndex(1).buildSubscriptionInfo()));
        MessagingDualUsimSettingActivity dual = open(MessagingDualUsimSettingActivity.class);
        dual.findViewById(R.id.messaging_dual_usim_setting_check_box_1).performClick();
        dual.finish();
        assertTrue(MessageUtils.isDualSimSetting1Enabled());
    }

    @Test
    public void ownNumberTypedInWhenTheSimHasNone() {
        MessagingPhoneNumberSettingActivity screen = open(MessagingPhoneNumberSettingActivity.class);
        EditText number = ((TextInputLayout) screen.findViewById(R.id.messaging_phone_number_layout)).getEditText();
        // The own number is typed in by hand, and on finish() it becomes the self number while
        // phone number setting 1 is enabled.
        number.setText("01012345678");
        screen.finish();
        assertTrue(MessageUtils.isPhoneNumberSetting1Enabled());
        assertEquals("01012345678", NetworkUtils.getSelfNumber(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void checkIntervalIsAtLeastThreeAndFallsBackOnBadInput() {
        // Stores an interval of 1, which the screen shows as 3, its minimum.
        MessageUtils.saveStoryCheckInterval(1);
        MessagingStoryCheckTimeIntervalSettingActivity screen = open(MessagingStoryCheckTimeIntervalSettingActivity.class);
        EditText interval = screen.findViewById(R.id.messaging_story_check_interval_number);
        assertEquals("3", interval.getText().toString());
        // Text that is not a number falls back to defaultCheckInterval on finish().
        interval.setText("abc");
        screen.finish();
        assertEquals(MessageUtils.defaultCheckInterval, MessageUtils.getStoryCheckIntervalSetting1Value());

        screen = open(MessagingStoryCheckTimeIntervalSettingActivity.class);
        ((EditText) screen.findViewById(R.id.messaging_story_check_interval_number)).setText("7");
        screen.finish();
        assertEquals(7, MessageUtils.getStoryCheckIntervalSetting1Value());
    }

    @Test
    public void limitsAreStoredWithTheirNumbers() {
        MessageLimitSettingActivity screen = open(MessageLimitSettingActivity.class);
        // The daily limit is switched on and given 40, while the monthly field gets unparsable
        // text.
        screen.findViewById(R.id.message_limit_daily_check_box).performClick();
        ((EditText) screen.findViewById(R.id.txt_input_daily)).setText("40");
        ((EditText) screen.findViewById(R.id.txt_input_monthly)).setText("not a number");
        screen.finish();
        assertTrue(PreferenceHelper.getBooleanPref("message_limit_daily", false));
        assertEquals(40, PreferenceHelper.getIntPref("message_limit_daily_num", 0));
        // 100 is the monthly value already stored, kept because the typed text is not a number.
        assertEquals("a bad number keeps the old one", 100, PreferenceHelper.getIntPref("message_limit_monthly_num", 0));
    }

    @Test
    public void sendIntervalRowTurnsSpacingOnAndKeepsTheChosenLevel() {
        MessageSendIntervalActivity screen = open(MessageSendIntervalActivity.class);
        ((RadioGroup) screen.findViewById(R.id.message_send_interval_level_group)).check(R.id.message_send_interval_level_group_2);
        // Clicking the level 1 row checks the spacing on box without changing the selected level.
        screen.findViewById(R.id.message_send_interval_level_1).performClick();
        assertTrue(((CompoundButton) screen.findViewById(R.id.message_send_interval_on_check_box)).isChecked());
        screen.finish();
        assertTrue(MessageSetting.isOn());
        // Level 2 is stored as an interval of 3000.
        assertEquals(3000, MessageSetting.getInterval());
    }

    @Test
    public void syncChoicesExcludeEachOtherAndLoadPicksPeopleToScan() {
        MessagingScanSyncSettingActivity scanSync = open(MessagingScanSyncSettingActivity.class);
        CompoundButton sync1 = scanSync.findViewById(R.id.messaging_sync_setting_check_box_1);
        CompoundButton sync2 = scanSync.findViewById(R.id.messaging_sync_setting_check_box_2);
        // Sync choice 1 is made sure to be on, so switching to choice 2 shows it being cleared.
        if (!sync1.isChecked()) sync1.performClick();
        sync2.performClick();
        assertTrue(sync2.isChecked());
        assertFalse(sync1.isChecked());
        scanSync.finish();
        assertTrue(MessageUtils.isSyncSetting2Enabled());
        assertFalse(MessageUtils.isSyncSetting1Enabled());

        MessagingSyncSettingActivity sync = open(MessagingSyncSettingActivity.class);
        sync.findViewById(R.id.messaging_sync_setting_check_box_4).performClick();
        sync.findViewById(R.id.messaging_sync_setting_loading_button).performClick();
        // The load button starts SelectPersonActivity for a result with selection_mode SCAN.
        ShadowActivity.IntentForResult pick = shadowOf(sync).getNextStartedActivityForResult();
        assertEquals(SelectPersonActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals("SCAN", pick.intent.getStringExtra("selection_mode"));
        sync.finish();
        assertTrue(MessageUtils.isSyncSetting4Enabled());

        MessagingAddSyncSettingActivity addSync = open(MessagingAddSyncSettingActivity.class);
        addSync.findViewById(R.id.messaging_sync_setting_loading_button).performClick();
        pick = shadowOf(addSync).getNextStartedActivityForResult();
        // The add-sync screen uses REQUEST_CODE4 for its person pick.
        assertEquals(SelectPersonActivity.REQUEST_CODE4, pick.requestCode);
        assertEquals("SCAN", pick.intent.getStringExtra("selection_mode"));
    }

    @Test
    public void defaultAppScreenFollowsTheSystemChoice() {
        Context app = RuntimeEnvironment.getApplication();
        SetDefaultMessagingAppActivity screen = open(SetDefaultMessagingAppActivity.class);
        TextView status = screen.findViewById(R.id.default_messaging_app_status);
        // Before any choice, the status reads not set.
        assertEquals(screen.getString(R.string.default_messaging_app_not_set), status.getText().toString());
        screen.findViewById(R.id.default_messaging_app_button).performClick();
        ShadowActivity.IntentForResult ask = shadowOf(screen).getNextStartedActivityForResult();
        // The button asks the system to change the default SMS app, naming this app's package.
        assertEquals(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT, ask.intent.getAction());
        assertEquals(app.getPackageName(), ask.intent.getStringExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME));

        // The shadow makes this app the default before the result comes back, and the status
        // updates to is set.
        ShadowTelephony.ShadowSms.setDefaultSmsPackage(app.getPackageName());
        shadowOf(screen).receiveResult(ask.intent, Activity.RESULT_OK, null);
        assertEquals(screen.getString(R.string.default_messaging_app_is_set), status.getText().toString());

        // later the user picks another SMS app in the system settings
        ShadowTelephony.ShadowSms.setDefaultSmsPackage("com.example.othersms");
        // A new screen reads the current system default when it opens, so the other package shows
        // not set and the button stays enabled.
        SetDefaultMessagingAppActivity again = open(SetDefaultMessagingAppActivity.class);
        assertEquals(again.getString(R.string.default_messaging_app_not_set),
                ((TextView) again.findViewById(R.id.default_messaging_app_status)).getText().toString());
        assertTrue(again.findViewById(R.id.default_messaging_app_button).isEnabled());
    }
}
