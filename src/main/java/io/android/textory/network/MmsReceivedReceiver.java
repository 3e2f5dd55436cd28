/*
 * Handles the broadcast sent when an MMS download finishes. It reads the downloaded PDU bytes from
 * the file named in the intent, persists them through DownloadPersister with the default
 * subscription, and deletes the file on success. It then removes the pending row when the server
 * answered 404 or 400, marks the location URL as received in MmsRequestTracker and, if a sender
 * number came with the intent, passes it to WapPushReceiveReceiver.
 */
package io.android.textory.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.util.Log;

import com.google.android.mms.util_alt.SqliteWrapper;

import io.android.textory.Application;
import io.android.textory.broadcastReceiver.WapPushReceiveReceiver;
import io.android.textory.util2.CommonUtils;

import lib.mms.service.download.DownloadPersister;
import lib.mms.service.download.MmsConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class MmsReceivedReceiver extends BroadcastReceiver
{
    private static Executor pool_ = Executors.newSingleThreadExecutor();

    static void log(int severity, String log)
    {
        if (severity >= Log.VERBOSE && severity >= Log.ERROR)
            Log.println(severity, "MmsReceivedReceiver", log);
    }

    /**
     * Deletes the provider rows whose m_type is 130 and whose ct_l equals the intent's
     * location_url; the status extra defaults to 0, so nothing is deleted when it is absent.
     */
    private void deleteFailedMms(Context context, Intent intent)
    {
        int httpStatus = intent.getIntExtra("android.telephony.extra.MMS_HTTP_STATUS", 0);

        if ((httpStatus == HttpURLConnection.HTTP_NOT_FOUND)
                || (httpStatus == HttpURLConnection.HTTP_BAD_REQUEST))
        {
            SqliteWrapper.delete(context, context.getContentResolver(),
                    Telephony.Mms.CONTENT_URI, "m_type=? AND ct_l =?",
                    new String[]{
                            Integer.toString(130),
                            intent.getStringExtra("location_url")
                    });
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        log(android.util.Log.DEBUG, "MMS has finished downloading, persisting it to the database");

        String path = intent.getStringExtra("file_path");
        log(android.util.Log.DEBUG, path);

        String phoneNumber = intent.getStringExtra("phoneNumber");

        // While roaming, the number is rewritten to local form: +821012345678 becomes 01012345678,
        // and any other number starting with + loses its plus signs.
        if (CommonUtils.isNetworkRoaming2(Application.c()) && phoneNumber != null)
        {
            if (phoneNumber.startsWith("+8210"))
                phoneNumber = phoneNumber.replace("+8210", "010");
            else if (phoneNumber.startsWith("+"))
                phoneNumber = phoneNumber.replace("+", "");
        }
        log(android.util.Log.DEBUG, phoneNumber);

        FileInputStream stream = null;

        try
        {
            // set up the actual pdu from the data in the file
            File file = new File(path);
            // The buffer is sized from the file length narrowed to int and is filled by a single
            // read call.
            int size = (int) file.length();
            byte[] bytes = new byte[size];

            stream = new FileInputStream(file);

            stream.read(bytes, 0, size);

            DownloadPersister.persist(context
                    , bytes
                    , new MmsConfig.Override(new MmsConfig(context), null)
                    , intent.getStringExtra("location_url")
                    , com.klinker.android.send_message.Utils.getDefaultSubscriptionId()
                    , null);
            log(android.util.Log.DEBUG, "response saved successfully");
            log(android.util.Log.DEBUG, "response length: " + size);
            // The file is deleted only after persist returns; on an IOException it stays on disk.
            file.delete();
        }
        catch (FileNotFoundException e)
        {
            log(android.util.Log.DEBUG, "MMS received, file not found exception" + e);
        }
        catch (IOException e)
        {
            log(android.util.Log.DEBUG, "MMS received, io exception" + e);
        }
        finally
        {
            // Closing happens in finally so the stream is released on both paths; a failure to
            // close is only logged.
            try
            {
                if (stream != null)
                {
                    stream.close();
                }
            }
            catch (IOException e)
            {
                log(android.util.Log.DEBUG, "MMS received, io exception" + e);
            }
        }

       // Runs after the persist attempt whether it succeeded or hit an IOException, so a failed
       // download's row is still cleaned up.
       deleteFailedMms(context, intent);

        // The same location_url extra used by the persist and delete steps identifies the request
        // here.
        MmsRequestTracker.markReceived(intent.getStringExtra("location_url"));

        // A missing phoneNumber extra skips the follow-up processing.
        if(phoneNumber != null)
        {
            WapPushReceiveReceiver.processReceivedMms(phoneNumber, 1000L);
        }
    }
}
