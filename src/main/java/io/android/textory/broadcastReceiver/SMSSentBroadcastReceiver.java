/*
 * Forwards each SMS send result to MessagingManager.onSmsSent, passing the intent together with
 * the result code the broadcast carries, after logging the intent at debug level.
 */
package io.android.textory.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import io.android.textory.network.MessagingManager;

public class SMSSentBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("SMSBroadcastReceiver", "onReceive:"+intent.toString());
        MessagingManager.getInstance().onSmsSent(intent, getResultCode());
    }
}
