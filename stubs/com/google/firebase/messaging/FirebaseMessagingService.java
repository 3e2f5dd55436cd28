// Stand-in for Firebase messaging's FirebaseMessagingService (FCM is not served for this build): turns the platform's push intents into onMessageReceived / onNewToken.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FirebaseMessagingService extends Service {
    static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";
    static final String ACTION_NEW_TOKEN = "com.google.firebase.messaging.NEW_TOKEN";

    private final ExecutorService executor = Executors.newSingleThreadExecutor();

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(final Intent intent, int flags, final int startId) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    handleIntent(intent);
                } finally {
                    stopSelf(startId);
                }
            }
        });
        return START_NOT_STICKY;
    }

    void handleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        if (ACTION_NEW_TOKEN.equals(action)) {
            // The token is just the intent's "token" extra; nothing registers with FCM.
            onNewToken(intent.getStringExtra("token"));
        } else if (ACTION_RECEIVE.equals(action) || ACTION_MESSAGING_EVENT.equals(action)) {
            // The SDK itself shows notification messages while the app is backgrounded; this hands
            // every push to onMessageReceived.
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        executor.shutdown();
        super.onDestroy();
    }
}
