/*
 * Logs each received intent with its action, result code and every extra, and logs a marker when
 * the action is MMS_DOWNLOADED; it takes no other action.
 */
package io.android.textory.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.Set;

public class MMSDownloadedReceiver extends BroadcastReceiver {
    /**
     * Prints only at ERROR level or above, so each VERBOSE call in onReceive is dropped and the
     * receiver produces no output.
     */
    static void log(int level, String str) {
        if(level >= Log.VERBOSE){
            if (level >= Log.ERROR) {
                Log.println(level, "MMSDownloadedReceiver", str);
            }
        }
    }
    @Override
    public void onReceive(Context context, Intent intent) {
        log(Log.VERBOSE, "MMSDownloadedReceiver :" + intent + " :" + intent.getAction() + " code:" + getResultCode());
        if( intent.getExtras() != null) {
            Set extraKeys = intent.getExtras().keySet();
            for (Object key : extraKeys) {
                log(Log.VERBOSE, "key:" + (String) key + " val:" + intent.getExtras().get((String) key));
            }
        }

        if( intent.getAction().equals("android.provider.Telephony.MMS_DOWNLOADED") ) {
            log(Log.VERBOSE, "MMS_DOWNLOADED_ACTION");
        }
    }
}
