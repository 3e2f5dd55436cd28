/*
 * Checks whether any network is connected and, on a connectivity broadcast, restarts background
 * work when one is. isNetworkConnected queries ConnectivityManager through the application context
 * and is static, so it can be called without a receiver. onReceive ignores the intent's contents
 * and relies only on that result: when connected it notifies StoryManager and schedules the person
 * and setting syncs, and when disconnected it does nothing.
 */
package io.android.textory.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;

import io.android.textory.Application;
import io.android.textory.model.person.PersonSyncManager;
import io.android.textory.model.setting.SettingManager;
import io.android.textory.model.story.StoryManager;

public class NetworkReceiver extends BroadcastReceiver
{
    static void log(int severity, String log)
    {
        if (severity >= Log.VERBOSE && severity >= Log.ERROR)
            Log.println(severity, "NetworkReceiver", log);
    }

    /**
     * Returns false when there is no application context or ConnectivityManager. On API 21 and
     * later it walks every network and stops at the first connected one; earlier releases check
     * only the mobile and Wi-Fi types, so other transports count only on newer releases.
     */
    public static boolean isNetworkConnected()
    {
        boolean bIsConnected = false;

        Context c = io.android.textory.Application.c();

        if (c != null)
        {
            ConnectivityManager cm = (ConnectivityManager)io.android.textory.Application.c().getSystemService(Context.CONNECTIVITY_SERVICE);

            if (cm != null)
            {

                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
                {
                    Network allNetworks[] = cm.getAllNetworks();

                    if (allNetworks != null && allNetworks.length > 0)
                    {
                        for (Network network : allNetworks)
                        {
                            NetworkInfo info = cm.getNetworkInfo(network);
                            if (info != null && info.isConnected())
                            {
                                bIsConnected = true;
                                break;
                            }
                        }
                    }
                }
                else
                {
                    NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
                    NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    bIsConnected = ((mobile != null && mobile.isConnected()) ||
                            (wifi != null && wifi.isConnected()));
                }
            }
        }
        return bIsConnected;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        final boolean isConnected = isNetworkConnected();

        log(Log.DEBUG, "isConnected:" + isConnected);

        // Nothing happens on disconnect, so these jobs are not cancelled when the network drops.
        if (isConnected)
        {
            StoryManager.getInstance().onNetwork();
            PersonSyncManager.getInstance().schedule();
            SettingManager.getInstance().schedule();
        }
    }
}
