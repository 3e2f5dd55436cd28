package io.android.textory.model.story;

import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.google.firebase.messaging.RemoteMessage;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicBoolean;

import io.android.textory.TestEnv;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.model.account.UserMessageTransLimit;
import io.android.textory.model.account.UserRoleManager;
import io.android.textory.model.contact.RawContact;
import io.android.textory.model.contact.RawContactName;
import io.android.textory.model.contact.RawContactPhone;
import io.android.textory.model.person.Person;
import io.android.textory.model.person.PersonManager;
import io.android.textory.service.MyFirebaseMessagingService;
import io.android.textory.util2.ResultCallback;

import static org.junit.Assert.assertTrue;

/** Shared set-up of the story tests: a signed-in account, saved people, a plan with send limits. */
public final class StoryFixtures {
    private StoryFixtures() {
    }

    /** Operator data: one plan (role) with the given daily send limit, plus extra JSON members. */
    public static String roleData(int dailyMax, String extra) {
        return "{\"defaultRole\":\"1\",\"roles\":{\"1\":{"
                + "\"user_classes\":{\"classes_code\":1,\"classes_name\":\"basic\",\"classes_desc\":\"basic\",\"free_trial_period\":0},"
                + "\"user_phone_service_role\":{\"status\":true,\"product_name\":\"basic\",\"description\":\"basic\","
                + "\"service_pack_code\":\"b\",\"service_pack_name\":\"basic\",\"phone_group_max\":100,\"phone_monthly_max\":1000,"
                + "\"phone_daily_margin\":0,\"phone_daily_max\":" + dailyMax + ",\"phone_monthly_margin\":0,\"phone_once_max\":50},"
                + "\"user_recording_service_role\":{\"playable_period\":30,\"jobType\":\"none\",\"language\":\"ko\",\"use_stt\":false,\"stt_auto\":false},"
                + "\"user_web_service_role\":{\"web_sms_rate\":1,\"web_lms_rate\":1,\"web_mms_rate\":1},"
                + "\"balance\":{\"contacts\":1000,\"storage\":100000,\"stories\":1000}}}"
                + (extra == null ? "" : "," + extra) + "}";
    }

    /** Signs up a fresh e-mail account through the app (it is then signed in), in a fresh process. */
    public static void signUp() {
        TestEnv.freshProcess();
        final AtomicBoolean done = new AtomicBoolean();
        TextoryAccountManager.getInstance().signUpEmail(RuntimeEnvironment.application,
                "story" + System.nanoTime() + "@example.com", "Owner", "Passw0rd!",
                account -> done.set(true), error -> {
                    throw new AssertionError(error);
                });
        assertTrue(TestEnv.waitFor(done::get));
    }

    /** A note for Alice (p-alice) added on the web now: the server holds it, the phone not yet. */
    public static void webStory(String contents) {
        String now = new java.text.SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", java.util.Locale.US) {{
            setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        }}.format(new java.util.Date());
        TestEnv.api("POST", "/v1.2/stories", "application/json", ("[{\"clientId\":\"web-1\",\"personId\":\"p-alice\",\"type\":6,\"contents\":\"" + contents + "\","
                + "\"createdAt\":\"" + now + "\",\"updatedAt\":\"" + now + "\"}]").getBytes(java.nio.charset.StandardCharsets.UTF_8));
    }

    /** The "storysync" push the server sends the phone when another device changed stories. */
    public static void storySyncPush() {
        RemoteMessage push = new RemoteMessage.Builder("sender@fcm").addData("msgtype", "storysync").build();
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(push);
    }

    /** The periodic refresh of the plan's send limits and of today's send counts, as the app runs it. */
    public static void refreshLimits() {
        final AtomicBoolean role = new AtomicBoolean();
        final AtomicBoolean counts = new AtomicBoolean();
        UserRoleManager.updateUserRole(callback(role));
        UserMessageTransLimit.getUserMessageTransLimit(callback(counts));
        assertTrue(TestEnv.waitFor(() -> role.get() && counts.get()));
    }

    private static ResultCallback<Void> callback(final AtomicBoolean flag) {
        return new ResultCallback<Void>() {
            @Override
            public Void call() {
                flag.set(true);
                return null;
            }
        };
    }

    /** The subscription id of the phone's SIM. */
    public static final int SIM = 1;

    /** A phone that can send SMS, its radio in service (as a device with a SIM once registered). */
    public static void phoneInService() {
        android.telephony.TelephonyManager telephony = (android.telephony.TelephonyManager)
                RuntimeEnvironment.application.getSystemService(android.content.Context.TELEPHONY_SERVICE);
        android.telephony.ServiceState state = new android.telephony.ServiceState();
        state.setState(android.telephony.ServiceState.STATE_IN_SERVICE);
        org.robolectric.Shadows.shadowOf(telephony).setServiceState(state);
        org.robolectric.shadows.ShadowSubscriptionManager.setDefaultSmsSubscriptionId(SIM);
        android.content.pm.PackageManager pm = RuntimeEnvironment.application.getPackageManager();
        org.robolectric.Shadows.shadowOf(pm).setSystemFeature(android.content.pm.PackageManager.FEATURE_TELEPHONY, true);
        org.robolectric.Shadows.shadowOf(pm).setSystemFeature("android.hardware.telephony.messaging", true);
    }

    /** A person as the server knows it (with a server id), saved locally. */
    public static Person savedPerson(String personId, String given, String number) {
        RawContact raw = new RawContact(number.hashCode());
        raw.setName(new RawContactName(raw.getId(), given, null, null, null, null, null, null, null, null));
        raw.addPhone(new RawContactPhone(raw.getId(), Phone.TYPE_MOBILE, "", number, null, true));
        Person person = Person.create(personId, "c-" + personId, raw);
        // Synced as created, so the app's people sync has nothing of it to upload (the server would give it a new id).
        person.setSyncedAt(person.getUpdatedAt());
        final AtomicBoolean saved = new AtomicBoolean();
        PersonManager.getInstance().setPerson(person, callback(saved));
        assertTrue(TestEnv.waitFor(saved::get));
        return person;
    }
}
