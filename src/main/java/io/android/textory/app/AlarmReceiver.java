package io.android.textory.app;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import io.android.textory.Application;
import io.android.textory.app.dialog.AlertDialogActivity;
import io.android.textory.model.schedule.Schedule;
import io.android.textory.model.schedule.ScheduleManager;
import io.android.textory.model.story.Story;
import io.android.textory.network.MessagingManager;

/**
 * The one alarm of the app. It is set for the earliest of the next schedule notification and the
 * next reserved message. When it fires, due schedule notifications are shown and due reserved
 * messages are handed to the sender (waking the screen for them), and the alarm is set again.
 * It also re-arms everything after a reboot, since the system drops alarms then.
 */
public class AlarmReceiver extends BroadcastReceiver {
    static final String TAG = "AlarmReceiver";
    public static final String ACTION_ALARM = "io.android.textory.action.ALARM";
    /** How far ahead the next schedule notification or reservation is looked for. */
    static final long LOOK_AHEAD = 7L * 24 * 60 * 60 * 1000;

    static void log(int level, String message) {
        if (level >= Log.ERROR) Log.println(level, TAG, message);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent != null ? intent.getAction() : null;
        log(Log.DEBUG, "onReceive:" + action);
        if (Intent.ACTION_BOOT_COMPLETED.equals(action)) {
            MessagingManager.getInstance().onBootup2();
            updateAlarm();
            return;
        }

        // Schedule notifications that came due.
        ScheduleManager.getInstance().onAlarm();

        // Reserved messages that came due: the sender releases them; with the screen off the
        // reserved-message screen turns it on so the send isn't held back.
        long now = System.currentTimeMillis();
        if (Story.fetchMostRecentReserved(now - LOOK_AHEAD, LOOK_AHEAD + 1000) > 0) {
            PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            if (pm != null && !pm.isInteractive()) {
                Intent alert = new Intent(context, AlertDialogActivity.class);
                alert.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(alert);
            }
            MessagingManager.getInstance().onWakeup2();
        }
        updateAlarm();
    }

    /** Sets the alarm again after the sender found nothing to send. */
    public static void iterate() {
        updateAlarm();
    }

    /** Sets (or clears) the alarm for the earliest coming schedule notification or reservation. */
    public static void updateAlarm() {
        Context context = Application.getAppContext();
        long now = System.currentTimeMillis();
        long schedule = Schedule.fetchMostRecentReserved(now, LOOK_AHEAD);
        long reserved = Story.fetchMostRecentReserved(now, LOOK_AHEAD);
        long next = 0;
        if (schedule > 0) next = schedule;
        if (reserved > 0 && (next == 0 || reserved < next)) next = reserved;

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        if (alarmManager == null) return;
        Intent intent = new Intent(context, AlarmReceiver.class).setAction(ACTION_ALARM);
        int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 23 ? PendingIntent.FLAG_IMMUTABLE : 0);
        PendingIntent operation = PendingIntent.getBroadcast(context, 0, intent, flags);
        if (next == 0) {
            alarmManager.cancel(operation);
            log(Log.DEBUG, "updateAlarm: nothing ahead");
            return;
        }
        // A past-due notification fires at once.
        long at = Math.max(next, now + 1000);
        if (Build.VERSION.SDK_INT >= 23) {
            alarmManager.setAndAllowWhileIdle(AlarmManager.RTC_WAKEUP, at, operation);
        } else {
            alarmManager.set(AlarmManager.RTC_WAKEUP, at, operation);
        }
        log(Log.DEBUG, "updateAlarm: next at " + at);
    }
}
