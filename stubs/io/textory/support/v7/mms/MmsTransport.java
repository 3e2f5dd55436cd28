// Stand-in for the messaging library's MmsTransport (android.support.v7.mms.MmsManager: Android's SmsManager sends, or klinker android-smsmms's service_alt on the legacy path).
package io.textory.support.v7.mms;

import android.app.PendingIntent;
import android.content.Context;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.SmsManager;
import android.util.Log;

import com.android.mms.service_alt.MmsNetworkManager;
import com.android.mms.service_alt.MmsRequestManager;
import com.android.mms.service_alt.SendRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class MmsTransport {
    private static volatile boolean useLegacyApi;
    private static volatile boolean wifiOffRequested;
    private static volatile boolean wifiWasOn;
    private static volatile boolean wifiTurnedOff;

    public static void setUseLegacyApi(boolean legacy) {
        useLegacyApi = legacy;
    }

    /** With enable, Wi-Fi that was on (wasOn) is switched off for the next send so MMS goes over mobile data. */
    public static void setWifiOff(boolean enable, boolean wasOn) {
        wifiOffRequested = enable;
        wifiWasOn = wasOn;
    }

    public static boolean isWifiTurnedOff() {
        return wifiTurnedOff;
    }

    public static void sendMultimediaMessage(final int subId, final Context context, final Uri contentUri,
                                             final String locationUrl, final PendingIntent sentIntent) {
        if (wifiOffRequested && wifiWasOn) {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi != null && wifi.isWifiEnabled()) {
                wifi.setWifiEnabled(false);
                wifiTurnedOff = true;
            }
        }
        if (!useLegacyApi && Build.VERSION.SDK_INT >= 21) {
            SmsManager smsManager = Build.VERSION.SDK_INT >= 22 && subId >= 0 && subId != Integer.MAX_VALUE
                    ? SmsManager.getSmsManagerForSubscriptionId(subId) : SmsManager.getDefault();
            smsManager.sendMultimediaMessage(context, contentUri, locationUrl, null, sentIntent);
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    byte[] pdu = readAll(context, contentUri);
                    SendRequest request = new SendRequest(new MmsRequestManager(context, pdu), subId, contentUri,
                            locationUrl, sentIntent, null, null);
                    request.execute(context, new MmsNetworkManager(context, subId));
                } catch (Exception e) {
                    Log.e("MmsTransport", "legacy MMS send failed", e);
                    if (sentIntent != null) {
                        try {
                            sentIntent.send(SmsManager.MMS_ERROR_UNSPECIFIED);
                        } catch (PendingIntent.CanceledException ignored) {
                        }
                    }
                }
            }
        }, "MmsTransport").start();
    }

    private static byte[] readAll(Context context, Uri uri) throws Exception {
        InputStream in = context.getContentResolver().openInputStream(uri);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            in.close();
        }
    }
}
