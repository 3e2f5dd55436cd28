/*
 * Reads the device's connectivity and telephony state. It classifies the active network as none,
 * Wi-Fi or mobile, counts active SIMs, and works out the device's own number and which
 * subscription to send SMS from. Number and subscription lookups try sources in turn: platform
 * APIs chosen by API level, the active PhoneStateMonitor, and user settings read through
 * MessageUtils. getFormattedSelfNumber builds on getSelfNumber, and getSmsNumber falls back to it.
 * Several lookups catch exceptions, print them, and move on to the next source or a default rather
 * than throw.
 */
package io.android.textory.util2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber.PhoneNumber;

import io.android.textory.Application;
import io.android.textory.network.PhoneStateMonitor;

import java.util.List;

public class NetworkUtils {
    /**
     * Codes returned by getNetworkType; isNoNetwork compares against noneType.
     */
    public static int noneType = 0, wifiType = 1, mobileType = 2;

    /**
     * Returns the number of active subscriptions on API 24 and above. Below API 24, or when any
     * exception is thrown, it returns -1, so callers can tell "unknown" apart from a count of
     * zero.
     */
    public static int getActiveSimCount(Context ctx) {
        int iCount = -1;
        try {
            if(Build.VERSION.SDK_INT >= 24) {
                SubscriptionManager sm = (SubscriptionManager) ctx.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                List<SubscriptionInfo> infos = sm.getActiveSubscriptionInfoList();
                for(SubscriptionInfo info : infos) {
                    log(Log.DEBUG, "[SubscriptionManager]" + info.getSimSlotIndex() + "/" + info.getNumber());
                }

                if(infos != null)
                    return infos.size();
            }

        }catch (Exception e)
        {
            e.printStackTrace();
        }

        return iCount;
    }

    /**
     * Returns the self number as bare digits in national form, or "" when no number is known. For
     * example, "(555) 123-4567" is first stripped to "5551234567" and then reformatted and
     * stripped again.
     */
    public static String getFormattedSelfNumber() {
        String phoneNumber = getSelfNumber(Application.getInstance());
        if(!TextUtils.isEmpty(phoneNumber))
        {
            phoneNumber = phoneNumber.replace(" ", "")
                    .replace("-", "")
                    .replace("(", "")
                    .replace(")", "");
            String number = phoneNumber;
            try {
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

                // The parse region comes from the active monitor's country ISO, upper-cased; with
                // no active monitor, "KR" is used.
                PhoneStateMonitor monitor = PhoneStateMonitor.getActiveInstance();
                PhoneNumber phoneNumberProto = phoneUtil.parse(number,
                        (monitor != null ? monitor.countryIso.toUpperCase() : "KR"));

                number = phoneUtil.format(phoneNumberProto, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
                number = number.replace(" ", "")
                        .replace("-", "")
                        .replace("(", "")
                        .replace(")", "");
                // Reached only if parsing and formatting succeed; on any exception the stripped
                // raw number from above is returned instead.
                phoneNumber = number;
            } catch (Exception e) {
            }
        }
        else
        {
            phoneNumber = "";
        }

        return phoneNumber;
    }

    static void log(int priority, String message) {
        // Log.VERBOSE is the lowest standard priority, so every standard priority passes this
        // check.
        if(priority >= Log.VERBOSE)
            Log.println(priority, "NetworkUtils", message);

    }

    /**
     * Only Wi-Fi and mobile are told apart; any other active network type, or no active network,
     * yields noneType.
     */
    public static int getNetworkType(Context context) {
        int ret = noneType;
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info != null) {
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                ret = wifiType;
            } else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                ret = mobileType;
            }
        }
        return ret;
    }

    public static boolean isNoNetwork() {
        return getNetworkType(Application.getInstance()) == noneType;
    }

    /**
     * Returns the number of the default SMS subscription, falling back to getSelfNumber, or null.
     */
    public static String getSmsNumber(Context c) {
        // Dual SIM
        try {
            String languageToLoad  = Application.getInstance().getResources().getConfiguration().locale.getLanguage();
            // When the UI language is Korean ("ko", or "kr") and the dual-SIM setting is off, no
            // number is returned at all.
            if(languageToLoad != null && (languageToLoad.toLowerCase().equals("kr") || languageToLoad.toLowerCase().equals("ko")))
            {
                if(!MessageUtils.isDualSimSetting1Enabled())
                    return null;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try {
            if(android.os.Build.VERSION.SDK_INT >= 24) {
                SubscriptionManager sm = (SubscriptionManager) c.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                int defaultSmsId = SubscriptionManager.getDefaultSmsSubscriptionId();
                SubscriptionInfo info = sm.getActiveSubscriptionInfo(defaultSmsId);
                // The log reads info before the null check, so a missing subscription throws here;
                // the catch then falls through to the getSelfNumber call below.
                log(Log.DEBUG, "[SubscriptionManager]defaultSmsId:"+defaultSmsId +"/" + info.getNumber());
                // An empty or null number on the subscription still falls back to getSelfNumber.
                if(info != null && info.getNumber() != null && !info.getNumber().equals(""))
                    return info.getNumber();
                else
                    return getSelfNumber(c);
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        try {

            return getSelfNumber(c);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }

        return null;

    }

    private static boolean isLollipopMr1OrLater() {
        return android.os.Build.VERSION.SDK_INT >= 22;
    }

    /**
     * Picks the subscription ID for sending SMS. It tries three sources in order: the monitor's
     * subId (Korean language with dual SIM off), then the system default SMS subscription on API
     * 24+, then the monitor's subId unconditionally.
     */
    public static int getDefaultSmsSubscriptionId(Context c) {
        // Dual SIM
        try {
            String languageToLoad  = Application.getInstance().getResources().getConfiguration().locale.getLanguage();
            if(languageToLoad != null && (languageToLoad.toLowerCase().equals("kr") || languageToLoad.toLowerCase().equals("ko")))
            {

                // If there is no active monitor, the resulting exception is caught and the next
                // source is tried.
                if(!MessageUtils.isDualSimSetting1Enabled() &&
                        PhoneStateMonitor.getActiveInstance().subId != SubscriptionManager.INVALID_SUBSCRIPTION_ID) {
                    log(Log.DEBUG, "PhoneStateListener.getInstance().subscriptionid:" + PhoneStateMonitor.getActiveInstance().subId);
                    return PhoneStateMonitor.getActiveInstance().subId;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

        try {
            if(android.os.Build.VERSION.SDK_INT >= 24) {

                SubscriptionManager sm = (SubscriptionManager) c.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
                int defaultSmsId = SubscriptionManager.getDefaultSmsSubscriptionId();
                log(Log.DEBUG, "[SubscriptionManager]defaultSmsId:"+defaultSmsId);
                // Negative values, such as INVALID_SUBSCRIPTION_ID (-1), mean no default SMS
                // subscription is set, so the monitor is consulted next.
                if(defaultSmsId >= 0)
                    return defaultSmsId;
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }

        try {
           log(Log.DEBUG, "[getDefaultSmsSimmmId]return subscriptionid:" + PhoneStateMonitor.getActiveInstance().subId);
            return PhoneStateMonitor.getActiveInstance().subId;
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
        // Reached only when there is no active monitor to read a subId from.
        return SubscriptionManager.INVALID_SUBSCRIPTION_ID;
    }

    /**
     * Returns the device's own number, or null when no source yields one or any exception is
     * thrown.
     */
    public static String getSelfNumber(Context c) {
        try {
           String number = ((TelephonyManager) (c.getSystemService(
                    Context.TELEPHONY_SERVICE))).getLine1Number();

            // From API 22 the subscription APIs used below are available; on older levels the raw
            // line-1 value is returned as is, even null or empty.
            if (isLollipopMr1OrLater()) {
                if (number != null && !number.equals("")) {
                    log(Log.DEBUG, "[getSelfNumber]getLine1Number:" + number);
                    return number;
                }

                if(number == null) {
                    number = ((TelephonyManager) (c.getSystemService(
                            Context.TELEPHONY_SERVICE))).getSimSerialNumber();
                    if (number != null && !number.equals("")) {
                        log(Log.DEBUG,"[getSelfNumber]getSimSerialNumber:" + number);
                        return number;
                    }
                }

                SubscriptionManager from = SubscriptionManager.from(c);
                int sId = SmsManager.getDefaultSmsSubscriptionId();

                SubscriptionInfo info = from.getActiveSubscriptionInfo(sId);

                if (info != null) {
                    log(Log.DEBUG,"[getSelfNumber]info.getNumber():" + info.getNumber());
                    // A number saved in settings replaces an empty subscription number only when
                    // that setting is enabled and non-empty; otherwise the subscription's own
                    // value is returned, which may be null or "".
                    if ((info.getNumber() == null || info.getNumber().equals("")) &&
                            MessageUtils.isPhoneNumberSetting1Enabled()) {
                        String val = MessageUtils.getPhoneNumberSetting1Value();
                        if (val != null && !val.equals("")) {
                            log(Log.DEBUG,"[getSelfNumber]getMessagingPhoneNumberSetting1Value:return:" + val);
                            return val;
                        }
                    }
                    return info.getNumber();
                } else
                if (MessageUtils.isPhoneNumberSetting1Enabled()) {

                    String val = MessageUtils.getPhoneNumberSetting1Value();
                    if (val != null && !val.equals("")) {
                        log(Log.DEBUG,"[getSelfNumber]getMessagingPhoneNumberSetting1Value:return:" + val);
                        return val;
                    }
                }

                log(Log.DEBUG,"[getSelfNumber]info NULL:return null");
            }

            else {
                try {
                    log(Log.DEBUG,"[getSelfNumber]return number:" + number);
                    return number;
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
        catch(Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
    /**
     * Reports whether the Wi-Fi radio is switched on, not whether a Wi-Fi network is connected;
     * getNetworkType covers the latter.
     */
    public static boolean isWifiEnabled2(Context ctx) {
        WifiManager wifiManager = (WifiManager) ctx.getSystemService(ctx.WIFI_SERVICE);

        return wifiManager.isWifiEnabled();

    }

 }
