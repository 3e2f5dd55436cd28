/*
 * Watches screen-on and screen-off broadcasts and manages one wake lock. Constructing an instance
 * registers both receivers with the given context. On screen-on, StoryManager runs its network
 * handling; on screen-off, the wake lock is acquired only while wakeLockPending is true.
 * acquireWakeLock and releaseWakeLock can also be called directly, and isScreenOn asks
 * PowerManager for the current state.
 */
package io.android.textory.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;

import io.android.textory.model.story.StoryManager;

public class ScreenStateMonitor {
    /**
     * These are static, so each new construction overwrites them with the receivers it has just
     * registered.
     */
    private static BroadcastReceiver screenOnReceiver;
    private static BroadcastReceiver screenOffReceiver;
    private IntentFilter screenOnFilter;
    private IntentFilter screenOffFilter;

    // Whether a wake lock is acquired when the screen turns off
    private boolean wakeLockPending = false;

    private Context context;
    private PowerManager.WakeLock wakeLock;
    private static ScreenStateMonitor instance = null;

    public ScreenStateMonitor(Context context) {
        this.context = context;
        screenOnReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("SCREEN", "SCREEN ON");
                StoryManager.getInstance().onNetwork();
            }
        };
        screenOnFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);

        screenOffReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d("SCREEN", "SCREEN OFF");

                if (wakeLockPending) {
                    acquireWakeLock();
                }
            }
        };
        screenOffFilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);

        this.context.registerReceiver(screenOnReceiver, screenOnFilter);
        this.context.registerReceiver(screenOffReceiver, screenOffFilter);
    }

    public static ScreenStateMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (ScreenStateMonitor.class) {
                instance = new ScreenStateMonitor(context);
            }
        }
        return instance;
    }

    public void releaseWakeLock() {
        // Does nothing for a lock that was never created or is not held, so calling it without a
        // prior acquire is harmless.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
        }
    }

    // 깨어나야할 일이 있는 경우 PowerManager에 Lock을 건다
    public void acquireWakeLock() {
        final PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        if (wakeLock == null) {
            // Created once and then reused. ACQUIRE_CAUSES_WAKEUP turns the screen on when the
            // lock is acquired, and ON_AFTER_RELEASE keeps it on for a while after release.
            wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK | PowerManager.ACQUIRE_CAUSES_WAKEUP | PowerManager.ON_AFTER_RELEASE, "TAG");
        }
        // Acquired without a timeout. Wake locks are reference counted by default, so each acquire
        // needs its own release, and releaseWakeLock drops only one.
        wakeLock.acquire();
    }


    /**
     * API 20 이상과 미만을 구분 처리
     */
    public boolean isScreenOn() {
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // isInteractive exists from API 20 (KITKAT_WATCH); older devices use isScreenOn.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
            return powerManager.isInteractive();
        } else {
            return powerManager.isScreenOn();
        }
    }

    public void clearWakeLockPending() {
        // After this, screen-off broadcasts no longer acquire the wake lock.
        wakeLockPending = false;
    }

}
