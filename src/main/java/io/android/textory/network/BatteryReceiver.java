/*
 * Reacts to battery-changed broadcasts by keeping the screen on while the device is charging or
 * full and clearing that flag otherwise. It acts only for two app names read from
 * PreferenceHelper, and it changes the window of the activity given to the constructor. Power-save
 * mode is only logged.
 */
package io.android.textory.network;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Build;
import android.os.PowerManager;
import android.util.Log;
import android.view.WindowManager;

import io.android.textory.app.base.BaseActivity;
import io.android.textory.util2.PreferenceHelper;

public class BatteryReceiver extends BroadcastReceiver
{
    /**
     * Activity whose window flags are toggled; it is set once by the constructor and must be
     * non-null when a broadcast arrives.
     */
    private Activity _activity = null;

    /**
     * Only ERROR and higher severities are printed, so the DEBUG lines below stay silent.
     */
    static void log(int severity, String log)
    {
        if (severity >= Log.VERBOSE && severity >= Log.ERROR)
            Log.println(severity, "BatteryReceiver", log);
    }

    public BatteryReceiver(Activity activity)
    {
        this._activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();
        if (Intent.ACTION_BATTERY_CHANGED.equals(action))
        {
            int state = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);

            // Any other app name returns before a flag changes, which leaves the window as it was.
            if (!PreferenceHelper.getAppName().equals("ALLINDA") && !PreferenceHelper.getAppName().equals("TEXTORY"))
                return;

            //Foreground 상태일때만 켜온다
            if (BaseActivity.isNotFirstLaunch() && (state == BatteryManager.BATTERY_STATUS_CHARGING || state == BatteryManager.BATTERY_STATUS_FULL))
            {
                _activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                log(Log.DEBUG, "Foreground 상태이면서 동시에 전원 연결 시, LCD 켜짐 상태를 유지합니다");

                PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && pm.isPowerSaveMode())
                    log(Log.DEBUG, "절전모드 상태");
            }
            else
            {
                // A first launch, or any other status such as discharging, clears the flag; an
                // intent without a status extra counts as unknown and also lands here.
                _activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                log(Log.DEBUG, "Foreground 상태이면서 동시에 전원 연결 시에만 LCD 켜짐 상태를 유지합니다");

                PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && pm.isPowerSaveMode())
                    log(Log.DEBUG, "절전모드 상태");
            }
        }
    }
}
