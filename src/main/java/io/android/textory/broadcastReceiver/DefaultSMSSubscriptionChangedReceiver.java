/*
 * Reacts to a change of the default SMS subscription by asking MessagingManager to start its
 * transmit thread, after logging the intent, its result code and each of its extras.
 */
package io.android.textory.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import io.android.textory.network.MessagingManager;

import java.util.Set;

public class DefaultSMSSubscriptionChangedReceiver extends BroadcastReceiver {
    /**
     * Only messages at ERROR level or above reach logcat, so the VERBOSE calls in this class print
     * nothing.
     */
    static void log(int level, String str) {
        if(level >= Log.VERBOSE){
            if (level >= Log.ERROR) {
                Log.println(level, "SMSSubscriptionReceiver", str);
            }
        }
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        log(Log.VERBOSE, "SMSSubscriptionReceiver :" + intent + " :" + intent.getAction() + " code:" + getResultCode());
        if( intent.getExtras() != null) {
            Set extraKeys = intent.getExtras().keySet();
            for (Object key : extraKeys) {
                log(Log.VERBOSE, "key:" + (String) key + " val:" + intent.getExtras().get((String) key));
            }
        }
        // Any other action is logged and otherwise ignored; the 0L argument is passed to
        // startTransmitThread as is.
        if( intent.getAction().equals("android.telephony.action.DEFAULT_SMS_SUBSCRIPTION_CHANGED") ) {
            log(Log.VERBOSE, "ACTION_DEFAULT_SMS_SUBSCRIPTION_CHANGED Fired: " + intent);
            MessagingManager.getInstance().startTransmitThread(0L);
        }
    }
}
