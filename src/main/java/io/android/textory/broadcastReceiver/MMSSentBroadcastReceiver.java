/*
 * Forwards each MMS send result to MessagingManager.onMmsSent, passing the intent together with
 * the result code the broadcast carries, after logging the intent at debug level.
 */
package io.android.textory.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import io.android.textory.network.MessagingManager;

public class MMSSentBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("MMSBroadcastReceiver", "onReceive:"+intent.toString());
        MessagingManager.getInstance().onMmsSent(intent, getResultCode());
    }
}
