/*
 * Receives Firebase Cloud Messaging callbacks. The "msgtype" value and full map of each data
 * payload go to GcmMessageParser.handleGcmMessage. A false result schedules one "storysync" run
 * ten seconds later on the main thread through retryHandler. A new registration token is stored in
 * Application.fcmToken and then reported through TextoryAccountManager.
 */
package io.android.textory.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import io.android.textory.Application;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.network.GcmMessageParser;
import io.android.textory.network.PhoneStateMonitor;
import io.android.textory.util2.PreferenceHelper;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = MyFirebaseMessagingService.class.getSimpleName();

    /**
     * Both conditions reduce to priority >= 6, so only Log.ERROR and Log.ASSERT reach Logcat; the
     * Log.DEBUG calls in this class print nothing.
     */
    static void log(int priority, String msg) {
        if (priority >= 2 && priority >= 6) {
            Log.println(priority, TAG, msg);
        }
    }

    /**
     * Bound to the main looper, so the delayed retry runs on the UI thread, not on the thread that
     * called onMessageReceived.
     */
    Handler retryHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 99) {
                log(Log.DEBUG, "storysync 처리를 다시 한다.");
                // The retry always replays "storysync" with null data, not the msgtype or payload
                // that failed. Its result is not checked, so no further retry follows.
                GcmMessageParser.handleGcmMessage(Application.getAppContext(), "storysync", null);
            }
        }
    };

    @Override
    public void onMessageReceived(RemoteMessage message) {
        log(Log.DEBUG, "From: " + message.getFrom());

        // Check if message contains a notification payload.
        if (message.getNotification() != null) {
            log(Log.DEBUG, "Notification Body: " + message.getNotification().getBody());
            logNotificationBody(message.getNotification().getBody());
        }

        // Check if message contains a data payload.
        if (message.getData().size() > 0) {
            log(Log.DEBUG, "Data Payload: " + message.getData().toString());
            try {
                Map<String, String> data = message.getData();
                String msgType = data.get("msgtype");
                // isFcmEnabled() only picks the label in the log text; the handling below is the
                // same either way.
                log(Log.DEBUG, PreferenceHelper.isFcmEnabled() ? "FCM MSG : msgtype " + msgType : "GCM MSG : msgtype " + msgType );

                // A false return from handleGcmMessage marks the message as needing another
                // attempt.
                boolean doRetry = !GcmMessageParser.handleGcmMessage(Application.getAppContext(), msgType, data);
                if (doRetry) {
                    log(Log.DEBUG, msgType + " 처리를 다시 해야 한다.");
                    if (retryHandler != null) {
                        Message firebaseMessage = retryHandler.obtainMessage();
                        firebaseMessage.what = 99;
                        // 99 is the code handleMessage checks, and the delay is 10 * 1000 ms = 10
                        // s. Each failed message queues its own retry, so three failures give
                        // three "storysync" runs.
                        retryHandler.sendMessageDelayed(firebaseMessage, 10 * 1000);
                    }
                } else {
                    log(Log.DEBUG, msgType + " 처리가 정상적으로 되었음.");
                }
            } catch (Exception e ) {
                // An exception from the handling is only logged, and it queues no retry.
                log(Log.ERROR, "Exception: " + Log.getStackTraceString(e));
            }
        }
    }

    private void logNotificationBody(String body) {
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);
        log(Log.DEBUG, "[FCM]Service:new_token:" + s);
        Application.fcmToken = s;

        PhoneStateMonitor phoneStateMonitor = PhoneStateMonitor.getActiveInstance();
        TextoryAccountManager.getInstance().notifyMobileAccess(phoneStateMonitor, true);
    }
}
