package io.android.textory.call;

import android.content.Intent;
import android.support.v7.widget.SwitchCompat;
import android.telephony.TelephonyManager;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.List;

import io.android.textory.R;
import io.android.textory.TestEnv;
import io.android.textory.app.activity.main.PeopleTabTest;
import io.android.textory.app.activity.settings.CallbackMessageMissedCallSettingActivity;
import io.android.textory.app.activity.settings.CallbackMessageTagSettingActivity;
import io.android.textory.app.activity.settings.SettingCallbackSmsActivity;
import io.android.textory.app.activity.settings.SettingsTestSupport;
import io.android.textory.model.callbacksms.CallbackSms;
import io.android.textory.model.callbacksms.CallbackSmsManager;
import io.android.textory.model.callbacksms.CallbackSmsSentAt;
import io.android.textory.model.person.Person;
import io.android.textory.model.person.PersonManager;
import io.android.textory.model.story.Story;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The callback SMS settings screens, and the SMS a missed call gets on a paid plan only. */
@RunWith(RobolectricTestRunner.class)
public class CallbackSmsTest {
    private static final String TEXT = "Sorry I missed your call";

    /** The screen a row of the callback SMS settings opens. */
    private static Intent row(int id) {
        SettingCallbackSmsActivity settings = Robolectric.buildActivity(SettingCallbackSmsActivity.class).setup().get();
        settings.findViewById(id).performClick();
        return shadowOf(settings).getNextStartedActivity();
    }

    /** The missed-call message text the server stored, when it is switched on. */
    private static String serverAbsentText() {
        JsonElement data = SettingsTestSupport.get("/v1.3/settings/callback").get("data");
        if (data == null || !data.isJsonObject() || !data.getAsJsonObject().has("absent")) return null;
        JsonObject absent = data.getAsJsonObject().getAsJsonObject("absent");
        if (!absent.has("using") || !absent.get("using").getAsBoolean() || !absent.has("message")) return null;
        return absent.getAsJsonObject("message").get("contents").getAsString();
    }

    /**
     * The screen's loading dialog is gone and the server's copy it asked for has come in: the screen
     * does not wait for that answer, which would overwrite a save made before it.
     */
    private static boolean loaded() throws ReflectiveOperationException {
        java.lang.reflect.Field current = com.android.volley.RequestQueue.class.getDeclaredField("mCurrentRequests");
        current.setAccessible(true);
        Object queue = io.android.textory.network.RequestManager.getInstance(org.robolectric.RuntimeEnvironment.application).getRequestQueue();
        return (ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing())
                && ((java.util.Set<?>) current.get(queue)).isEmpty();
    }

    private static CallbackSms stored() {
        CallbackSms[] items = CallbackSmsManager.getInstance().fetchItems(10);
        return items != null && items.length > 0 ? items[0] : null;
    }

    /** Everyone as the target (tag screen), then the missed-call message switched on with a text and a send rule (message screen). */
    private static void setUpMissedCallMessage(int rule) {
        Intent tags = row(R.id.item1);
        CallbackMessageTagSettingActivity tagScreen = Robolectric.buildActivity(CallbackMessageTagSettingActivity.class, tags).setup().get();
        assertTrue(TestEnv.waitFor(CallbackSmsTest::loaded));
        assertTrue(shadowOf(tagScreen).clickMenuItem(R.id.action_save));
        assertTrue(TestEnv.waitFor(() -> stored() != null && stored().mSendTarget != null && "na".equals(stored().mSendTarget.mTargetType)));

        Intent missed = row(R.id.item2);
        CallbackMessageMissedCallSettingActivity screen = Robolectric.buildActivity(CallbackMessageMissedCallSettingActivity.class, missed).setup().get();
        assertTrue(TestEnv.waitFor(CallbackSmsTest::loaded));
        ((SwitchCompat) screen.findViewById(R.id.callback_message_set_switch)).setChecked(true);
        ((RadioButton) screen.findViewById(rule)).setChecked(true);
        ((TextView) screen.findViewById(R.id.callback_sms_content)).setText(TEXT);
        assertTrue(shadowOf(screen).clickMenuItem(R.id.action_save));
        assertTrue(TestEnv.waitFor(() -> stored() != null && stored().mAbsentMessage != null && stored().mAbsentMessage.mUsing
                && TEXT.equals(stored().mAbsentMessage.mAbsentMessage.mContents)));
        assertTrue(TestEnv.waitFor(() -> TEXT.equals(serverAbsentText())));
    }

    /** On a paid plan a missed call gets the missed-call SMS (queued for sending), and the send time is kept. */
    @Test
    public void paidPlanSendsMissedCallSms() {
        CallTest.signUpWithPlan("business");
        setUpMissedCallMessage(R.id.callback_sms_sent_rule_level_group_1);
        Person person = PeopleTabTest.save("Jung", "01066665555", false);
        CallTest calls = new CallTest();
        calls.phone(TelephonyManager.CALL_STATE_RINGING, "01066665555");
        calls.phone(TelephonyManager.CALL_STATE_IDLE, "");
        assertTrue(TestEnv.waitFor(() -> CallTest.stories(person, 5).size() == 1));
        assertTrue(TestEnv.waitFor(() -> CallTest.stories(person, 1).size() == 1));
        List<Story> sms = CallTest.stories(person, 1);
        assertEquals(TEXT, sms.get(0).getContent());
        assertTrue(TestEnv.waitFor(() -> Person.searchPhoneNumber("01066665555").getCallbackSentAt() != null));
        assertNotNull(Person.searchPhoneNumber("01066665555").getCallbackSentAt().realmGet$mAbsentAt());
    }

    /** A person sent only the incoming-call message before still gets the missed-call SMS under the once-a-day rule. */
    @Test
    public void missedCallSmsAfterOnlyAnIncomingCallMessage() {
        CallTest.signUpWithPlan("business");
        setUpMissedCallMessage(R.id.callback_sms_sent_rule_level_group_11);
        Person person = PeopleTabTest.save("Yoon", "01022221111", false);
        person.setCallbackSentAt(new CallbackSmsSentAt(null, CallbackSmsSentAt.DATE_FORMAT.format(new Date(System.currentTimeMillis() - 60000)), null));
        PersonManager.getInstance().setPerson(person, false);
        CallTest calls = new CallTest();
        calls.phone(TelephonyManager.CALL_STATE_RINGING, "01022221111");
        calls.phone(TelephonyManager.CALL_STATE_IDLE, "");
        assertTrue(TestEnv.waitFor(() -> CallTest.stories(person, 5).size() == 1));
        assertTrue(TestEnv.waitFor(() -> CallTest.stories(person, 1).size() == 1));
    }

    /** Check: on an unpaid plan the same missed call gets its story but no SMS. */
    @Test
    public void unpaidPlanIsRefused() {
        CallTest.signUpWithPlan("basic");
        setUpMissedCallMessage(R.id.callback_sms_sent_rule_level_group_1);
        Person person = PeopleTabTest.save("Kang", "01044443333", false);
        CallTest calls = new CallTest();
        calls.phone(TelephonyManager.CALL_STATE_RINGING, "01044443333");
        calls.phone(TelephonyManager.CALL_STATE_IDLE, "");
        assertTrue(TestEnv.waitFor(() -> CallTest.stories(person, 5).size() == 1));
        assertTrue(CallTest.stories(person, 1).isEmpty());
    }
}
