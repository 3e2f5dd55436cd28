/*
 * Runs the app's call handling under Robolectric by reproducing what Android does when a call
 * changes state. signUpWithPlan creates an account whose plan comes from a stubbed server role
 * file, grants phone and overlay permissions and waits for sign-up and the role fetch. phone()
 * sets the shadow call state, broadcasts PHONE_STATE and then runs every CallService start it
 * finds through one shared ServiceController, so the service sees states in the order the test
 * sends them. stories() and popupTexts() read back the stored stories and the texts of the windows
 * the service added.
 */
package io.android.textory.call;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import io.android.textory.TestEnv;
import io.android.textory.app.activity.settings.SettingsTestSupport;
import io.android.textory.data.RealmUtils;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.model.account.UserRoleManager;
import io.android.textory.model.person.Person;
import io.android.textory.model.setting.AppSetting;
import io.android.textory.model.setting.SettingManager;
import io.android.textory.model.story.Story;
import io.android.textory.util2.ResultCallback;
import io.realm.Realm;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Calls as Android reports them: the call-state listener the app registers and the PHONE_STATE broadcast. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
    /**
     * The service controller is created on the first phone() call and reused, and startId rises by
     * one with each start command delivered to it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<CallService> service;
    private int startId;

    /** Signs up; the server's data file gives the account its plan (role). */
    static void signUpWithPlan(String className) {
        TestEnv.freshProcess();
        TestEnv.server();
        // The role file gives role "1" as the default, with the plan name taken from the argument
        // and fixed limits for phone, recording, web and balance.
        TestEnv.data("{\"defaultRole\":\"1\",\"roles\":{\"1\":{"
                + "\"user_classes\":{\"classes_code\":1,\"classes_name\":\"" + className + "\",\"classes_desc\":\"plan\",\"free_trial_period\":0},"
                + "\"user_phone_service_role\":{\"status\":true,\"product_name\":\"p\",\"description\":\"p\",\"service_pack_code\":\"b\",\"service_pack_name\":\"p\","
                + "\"phone_group_max\":100,\"phone_monthly_max\":1000,\"phone_daily_margin\":0,\"phone_daily_max\":500,\"phone_monthly_margin\":0,\"phone_once_max\":50},"
                + "\"user_recording_service_role\":{\"playable_period\":30,\"jobType\":\"none\",\"language\":\"ko\",\"use_stt\":false,\"stt_auto\":false},"
                + "\"user_web_service_role\":{\"web_sms_rate\":1,\"web_lms_rate\":1,\"web_mms_rate\":1},"
                + "\"balance\":{\"contacts\":1000,\"storage\":100000,\"stories\":1000}}}}");
        // Overlay permission is granted so the call popup window can be added.
        ShadowSettings.setCanDrawOverlays(true);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
                Manifest.permission.CALL_PHONE, Manifest.permission.SEND_SMS);
        final AtomicBoolean done = new AtomicBoolean();
        // The email carries System.nanoTime so repeated sign-ups in one run get distinct
        // addresses. The error callback throws, so a failed sign-up fails the test.
        TextoryAccountManager.getInstance().signUpEmail(RuntimeEnvironment.getApplication(), "call" + System.nanoTime() + "@test.example", "Han", "secret123",
                account -> done.set(true), error -> { throw new AssertionError(error); });
        assertTrue(TestEnv.waitFor(done::get));
        final AtomicBoolean role = new AtomicBoolean();
        // The role is fetched only after sign-up has finished, and the wait ends once its callback
        // has run.
        UserRoleManager.updateUserRole(new ResultCallback<Void>() {
            @Override
            public Void call() {
                role.set(true);
                return null;
            }
        });
        assertTrue(TestEnv.waitFor(role::get));
    }

    /** The phone goes to a call state: Android tells the app's listener, sends PHONE_STATE, and runs the services started. */
    void phone(int state, String number) {
        if (service == null) {
            service = Robolectric.buildService(CallService.class).create();
        }
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setCallState(state, number);
        // Maps the numeric state to the broadcast's string extra; any state other than ringing or
        // off-hook is sent as idle.
        String extra = state == TelephonyManager.CALL_STATE_RINGING ? TelephonyManager.EXTRA_STATE_RINGING
                : state == TelephonyManager.CALL_STATE_OFFHOOK ? TelephonyManager.EXTRA_STATE_OFFHOOK : TelephonyManager.EXTRA_STATE_IDLE;
        app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
                .putExtra(TelephonyManager.EXTRA_STATE, extra).putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number));
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        // Robolectric records startService intents without running them. This loop drains them and
        // delivers only the CallService ones, each with flags 0 and the next start id; all others
        // are discarded.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            if (CallService.class.getName().equals(started.getComponent().getClassName())) {
                service.withIntent(started).startCommand(0, ++startId);
            }
        }
        // Idles again so the work posted by onStartCommand runs before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static List<Story> stories(Person person, int type) {
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        // copyFromRealm detaches the results so that the list can still be read after the Realm is
        // closed.
        List<Story> out = new ArrayList<>(realm.copyFromRealm(realm.where(Story.class).equalTo("mPersonKey", person.getPrimaryKey()).equalTo("mType", type).findAll()));
        realm.close();
        return out;
    }

    /**
     * Collects the text of every TextView in every window added through the WindowManager, which
     * is where an overlay popup lives.
     */
    private static List<String> popupTexts() {
        WindowManager wm = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        List<String> out = new ArrayList<>();
        for (View v : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
            texts(v, out);
        }
        return out;
    }

    /**
     * Walks the view tree depth first, adding a TextView's text and recursing into any ViewGroup's
     * children.
     */
    private static void texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** An unknown caller rings: the number is added as a person, the popup shows; the answered call is stored as a call story. */
    @Test
    public void unknownCallerAddedWithPopupAndCallStory() {
        signUpWithPlan("basic");
        AppSetting setting = SettingManager.getInstance().fetchAppSetting();
        // Turns on automatic call sync, which this test relies on to add an unknown caller as a
        // person.
        setting.getContactSync().setAutoSyncCall(true);
        SettingManager.getInstance().setAppSetting(setting);
        String number = "01077778888";

        phone(TelephonyManager.CALL_STATE_RINGING, number);
        assertTrue(TestEnv.waitFor(() -> Person.searchPhoneNumber(number) != null));
        // Only the digit run 7777 is required rather than the whole number, and the popup's texts
        // are printed if the check fails.
        assertTrue(popupTexts().toString(), TestEnv.waitFor(() -> popupTexts().toString().contains("7777")));

        phone(TelephonyManager.CALL_STATE_OFFHOOK, number);
        // Going idle after off-hook marks the call as answered rather than missed.
        phone(TelephonyManager.CALL_STATE_IDLE, "");
        Person caller = Person.searchPhoneNumber(number);
        assertTrue(TestEnv.waitFor(() -> stories(caller, 3).size() == 1));
        // The answered call must leave no type 1 story, the type the quick-reply test expects for
        // a queued text.
        assertTrue(stories(caller, 1).isEmpty());
    }
}
