package io.android.textory.broadcastReceiver;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.telephony.SmsManager;
import android.util.Log;

import com.google.android.mms.pdu_alt.GenericPdu;
import com.google.android.mms.pdu_alt.NotificationInd;
import com.google.android.mms.pdu_alt.PduParser;

import io.android.textory.network.MmsReceivedReceiver;
import io.android.textory.network.MmsRequestTracker;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.NetworkUtils;

import java.io.File;
import java.util.Date;

/**
 * WAP_PUSH_DELIVER: as the default SMS app this app receives the MMS notification (m-notification-ind)
 * and downloads the message itself. The download ends in MmsReceivedReceiver, which stores the MMS
 * and turns it into a notification and story. The counters tell the story scan that a download may
 * still be running.
 */
public class WapPushDeliverReceiver extends BroadcastReceiver {
    static final String TAG = "WapPushDeliverReceiver";

    /** WAP pushes delivered whose download has not finished. */
    public static int deliverCount = 0;
    public static Date lastDeliverAt = new Date(0);
    /** New MMS announced and not yet downloaded. */
    public static int newMessageCount = 0;
    public static Date lastNewMessageArrivedAt = new Date(0);

    static void log(int level, String message) {
        if (level >= Log.ERROR) Log.println(level, TAG, message);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        log(Log.DEBUG, "onReceive:" + intent);
        if (!CommonUtils.isDefaultSmsApp()) return;

        NotificationInd ind = parseNotification(intent);
        if (ind == null || ind.getContentLocation() == null) return;
        String location = new String(ind.getContentLocation());
        String from = senderOf(ind);
        if (!MmsRequestTracker.track(location, from)) {
            log(Log.DEBUG, "download already running:" + location);
            return;
        }

        Date now = new Date();
        deliverCount++;
        lastDeliverAt = now;
        newMessageCount++;
        lastNewMessageArrivedAt = now;

        download(context, location, from);
    }

    /** The m-notification-ind in the push's "data" extra, or null. */
    static NotificationInd parseNotification(Intent intent) {
        byte[] data = intent.getByteArrayExtra("data");
        if (data == null) return null;
        try {
            GenericPdu pdu = new PduParser(data, true).parse();
            if (pdu instanceof NotificationInd) return (NotificationInd) pdu;
        } catch (Exception e) {
            log(Log.ERROR, "parse failed:" + e);
        }
        return null;
    }

    /** The sender number of a WAP push (without the "/TYPE=PLMN" suffix), or null. */
    static String senderOf(NotificationInd ind) {
        if (ind == null || ind.getFrom() == null) return null;
        String from = ind.getFrom().getString();
        int slash = from != null ? from.indexOf('/') : -1;
        return slash > 0 ? from.substring(0, slash) : from;
    }

    static void download(Context context, String location, String from) {
        try {
            File dir = new File(context.getCacheDir(), "mms");
            if (!dir.exists()) dir.mkdirs();
            File file = new File(dir, "download_" + System.currentTimeMillis() + ".pdu");
            Uri contentUri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);

            Intent downloaded = new Intent(context, MmsReceivedReceiver.class);
            downloaded.putExtra("file_path", file.getPath());
            downloaded.putExtra("location_url", location);
            downloaded.putExtra("phoneNumber", from);
            // The system adds the HTTP status to the intent, so it must stay mutable.
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);
            PendingIntent pending = PendingIntent.getBroadcast(context, location.hashCode(), downloaded, flags);

            context.grantUriPermission("com.android.phone", contentUri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            int subId = NetworkUtils.getDefaultSmsSubscriptionId(context);
            SmsManager smsManager = subId >= 0 && Build.VERSION.SDK_INT >= 22
                    ? SmsManager.getSmsManagerForSubscriptionId(subId) : SmsManager.getDefault();
            smsManager.downloadMultimediaMessage(context, location, contentUri, null, pending);
        } catch (Exception e) {
            log(Log.ERROR, "download failed:" + e);
            MmsRequestTracker.markReceived(location);
        }
    }
}
