/*
 * Checks the app's background wiring under Robolectric: the periodic story job registered at
 * start, the alarm set on boot from a stored schedule notification, the power and SIM receivers,
 * and the upload of a changed setting when the network returns. Each test begins from
 * TestEnv.freshProcess. broadcast sends an intent and idles the main looper so receivers have run
 * before the assertions.
 */
package io.android.textory.app;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.evernote.android.job.JobManager;
import com.evernote.android.job.JobRequest;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLooper;

import java.util.Date;
import java.util.Set;

import io.android.textory.TestEnv;
import io.android.textory.app.activity.settings.SettingsTestSupport;
import io.android.textory.data.RealmUtils;
import io.android.textory.model.schedule.ScheduleNotification;
import io.android.textory.model.setting.AppSetting;
import io.android.textory.model.setting.SettingManager;
import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BackgroundWorkTest {

    @Before
    public void setUp() {
        // Static singletons from an earlier test would otherwise carry their timers and pending
        // requests into this one.
        TestEnv.freshProcess();
    }

    static void broadcast(String action) {
        // Receivers for the action run on the main looper, so it is idled before the caller checks
        // their effects.
        RuntimeEnvironment.application.sendBroadcast(new Intent(action));
        ShadowLooper.idleMainLooper();
    }

    /** The app start schedules the daily story clean-up job with android-job. */
    @Test
    public void storySyncJobIsScheduledDaily() {
        // Exactly one request with this tag is expected, so scheduling it twice at start would
        // fail the size check.
        Set<JobRequest> jobs = JobManager.instance().getAllJobRequestsForTag("StorySyncJob");
        assertEquals(1, jobs.size());
        JobRequest job = jobs.iterator().next();
        assertTrue(job.isPeriodic());
        // 24 × 60 × 60 × 1000 = 86,400,000 ms, one day.
        assertEquals(24L * 60 * 60 * 1000, job.getIntervalMs());
    }

    /** After a boot the alarm is set for the next schedule notification. */
    @Test
    public void bootSetsAlarmForNextScheduleNotification() {
        // One hour ahead (3,600,000 ms) keeps the notification in the future, so it is the next
        // one due.
        final long at = System.currentTimeMillis() + 60 * 60 * 1000;
        Realm realm = Realm.getInstance(RealmUtils.scheduleConfig);
        realm.beginTransaction();
        realm.copyToRealm(new ScheduleNotification("s1", new Date(at)));
        realm.commitTransaction();
        // The row is committed and the instance closed before the boot broadcast, so it is stored
        // when the receiver reads the schedules.
        realm.close();
        broadcast(Intent.ACTION_BOOT_COMPLETED);
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.application.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm next = alarms.getNextScheduledAlarm();
        assertNotNull(next);
        // The alarm must trigger at exactly the notification's time, to the millisecond.
        assertEquals(at, next.triggerAtTime);
    }

    /** Power and SIM broadcasts reach their receivers. */
    @Test
    public void powerAndSimBroadcastsAreHandled() {
        broadcast(Intent.ACTION_POWER_CONNECTED);
        // PowerReceiver records the action it last received in a static field, which shows the
        // receiver ran.
        assertEquals(Intent.ACTION_POWER_CONNECTED, PowerReceiver.lastAction);
        broadcast("android.intent.action.SIM_STATE_CHANGED");
        // This only checks that a phone-state monitor became active after the SIM broadcast.
        assertNotNull(io.android.textory.network.PhoneStateMonitor.getActiveInstance());
    }

    /** When the network comes back, a setting changed meanwhile is uploaded. */
    @Test
    public void networkBackUploadsChangedSettings() {
        // Signing up gives the app a session, so its settings sync has an account to upload to.
        SettingsTestSupport.signUp();
        // the sync after the login settles first
        assertTrue(TestEnv.waitFor(() -> SettingManager.getInstance().fetchAppSetting().getSyncedAt() != null));
        AppSetting st = SettingManager.getInstance().fetchAppSetting();
        st.getContactSync().setManualSyncCall(true);
        // updatedAt is set to now together with the change, so it is later than the syncedAt of
        // the sync that just settled.
        st.setUpdatedAt(new Date());
        SettingManager.getInstance().setAppSetting(st);
        // sends the network-back broadcast to the app's NetworkReceiver until a sync run uploads
        assertTrue(SettingsTestSupport.awaitSync(() -> {
            // This reads the server's stored copy. Null or a missing contactSync means no upload
            // yet, so the check returns false and awaitSync tries again.
            JsonObject s = SettingsTestSupport.data("/v1.2/settings/appSetting");
            return s != null && s.has("contactSync") && s.getAsJsonObject("contactSync").get("manualSyncCall").getAsBoolean();
        }));
    }
}
