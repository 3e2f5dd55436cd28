package io.android.textory.network;

import android.util.Log;

import io.android.textory.broadcastReceiver.WapPushDeliverReceiver;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The MMS downloads this app has asked for, keyed by the message's content location: a repeated
 * WAP push for the same message starts no second download, and each finished download lowers the
 * "download still running" counts the story scan waits on.
 */
public class MmsRequestTracker {
    static final String TAG = "MmsRequestTracker";
    /** A download not reported back within this time no longer counts as running. */
    static final long EXPIRY = 10 * 60 * 1000;

    static class Pending {
        final String phoneNumber;
        final long startedAt;

        Pending(String phoneNumber, long startedAt) {
            this.phoneNumber = phoneNumber;
            this.startedAt = startedAt;
        }
    }

    private static final HashMap<String, Pending> pending = new HashMap<>();

    /** Records a download started for locationUrl; false when one is already running for it. */
    public static synchronized boolean track(String locationUrl, String phoneNumber) {
        if (locationUrl == null) return true;
        expire();
        if (pending.containsKey(locationUrl)) return false;
        pending.put(locationUrl, new Pending(phoneNumber, System.currentTimeMillis()));
        return true;
    }

    public static synchronized boolean isPending(String locationUrl) {
        expire();
        return locationUrl != null && pending.containsKey(locationUrl);
    }

    public static synchronized int pendingCount() {
        expire();
        return pending.size();
    }

    /** The download for locationUrl has finished (successfully or not). */
    public static synchronized void markReceived(String locationUrl) {
        Log.d(TAG, "markReceived:" + locationUrl);
        if (locationUrl != null && pending.remove(locationUrl) != null) {
            if (WapPushDeliverReceiver.deliverCount > 0) WapPushDeliverReceiver.deliverCount--;
            if (WapPushDeliverReceiver.newMessageCount > 0) WapPushDeliverReceiver.newMessageCount--;
        }
    }

    private static void expire() {
        long now = System.currentTimeMillis();
        for (Iterator<Map.Entry<String, Pending>> it = pending.entrySet().iterator(); it.hasNext(); ) {
            if (now - it.next().getValue().startedAt > EXPIRY) {
                it.remove();
                if (WapPushDeliverReceiver.deliverCount > 0) WapPushDeliverReceiver.deliverCount--;
                if (WapPushDeliverReceiver.newMessageCount > 0) WapPushDeliverReceiver.newMessageCount--;
            }
        }
    }
}
