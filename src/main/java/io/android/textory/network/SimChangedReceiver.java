/*
 * Re-initializes PhoneStateMonitor when a SIM-change broadcast arrives, passing the telephony
 * manager and, on API 22 and later, the subscription manager.
 */
package io.android.textory.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.util.Log;

public class SimChangedReceiver extends BroadcastReceiver
{
    /**
     * Unlike the other network receivers, this filter lets every severity from VERBOSE upward
     * through, so the trace below is printed.
     */
    static void log(int severity, String log)
    {
        if (severity >= Log.VERBOSE)
            Log.println(severity, "NET|SIM", log);
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        log(Log.VERBOSE, "SimChangedReceiver: " + context + ":" + intent);
        try
        {
            TelephonyManager telephony = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            // SubscriptionManager is only available from API 22, so older devices pass null.
            SubscriptionManager subscriptionManager = Build.VERSION.SDK_INT >= 22 ? (SubscriptionManager)context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE) :null;
            PhoneStateMonitor.initialize(telephony, subscriptionManager);
        }
        catch (Exception e)
        {
            // Any failure during initialization is caught and logged with its stack trace, so it
            // does not propagate out of onReceive.
            log(Log.ERROR, "Recycle telephonylistener by SIM change failed: " + Log.getStackTraceString(e));
        }
    }
}
