package io.android.textory.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.mms.pdu_alt.NotificationInd;

import io.android.textory.Application;
import io.android.textory.R;
import io.android.textory.model.person.Person;
import io.android.textory.model.setting.AppSetting;
import io.android.textory.model.setting.SettingManager;
import io.android.textory.model.story.StoryManager;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.MessageUtils;
import io.android.textory.util2.NotificationHelper;

import java.util.Date;

/**
 * WAP_PUSH_RECEIVED: an MMS was announced while another app is the default SMS app. That app
 * downloads it; after a while this app counts and notifies it and scans it into a story.
 * processReceivedMms is also what MmsReceivedReceiver runs once this app downloaded an MMS itself.
 */
public class WapPushReceiveReceiver extends BroadcastReceiver {
    static final String TAG = "WapPushReceiveReceiver";
    /** Time given to the default SMS app to download an announced MMS. */
    static final long DOWNLOAD_WAIT = 60 * 1000;

    static void log(int level, String message) {
        if (level >= Log.ERROR) Log.println(level, TAG, message);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        log(Log.DEBUG, "onReceive:" + intent);
        // As the default SMS app the WAP_PUSH_DELIVER receiver handles the message.
        if (CommonUtils.isDefaultSmsApp()) return;
        NotificationInd ind = WapPushDeliverReceiver.parseNotification(intent);
        if (ind == null) return;
        String from = WapPushDeliverReceiver.senderOf(ind);
        if (from != null) WapPushDeliverReceiver.newMessageCount++;
        WapPushDeliverReceiver.lastNewMessageArrivedAt = new Date();
        if (from != null) processReceivedMms(from, DOWNLOAD_WAIT);
    }

    /**
     * After delayMillis on the main thread: a known sender (or any sender while message auto-sync
     * is on) gets an unread count and a notification, and the story engine scans the new message.
     */
    public static void processReceivedMms(final String phoneNumber, long delayMillis) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                Context context = Application.getAppContext();
                Person person = Person.searchPhoneNumber(phoneNumber);
                AppSetting setting = SettingManager.getInstance().fetchAppSetting();
                boolean autoSync = setting != null && setting.getContactSync() != null
                        && setting.getContactSync().isAutoSyncMessage();
                if (person != null || autoSync) {
                    MessageUtils.incrementReceivedCount(false, phoneNumber);
                    NotificationHelper.showMessageNotification(context,
                            null,
                            person != null && person.getDisplayName() != null ? person.getDisplayName() : context.getString(R.string.title_new_mms_notification),
                            context.getString(R.string.noti_mms_received_body),
                            phoneNumber,
                            null,
                            false);
                    NotificationHelper.refreshBadgeCount();
                }
                if (WapPushDeliverReceiver.newMessageCount > 0 && !CommonUtils.isDefaultSmsApp()) {
                    WapPushDeliverReceiver.newMessageCount--;
                }
                StoryManager.getInstance().onMessaging();
            }
        }, delayMillis);
    }
}
