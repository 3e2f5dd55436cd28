// Stand-in for the messaging library's PhoneHelper (AOSP PhoneUtils per subscription; Android's SmsManager and telephony do the work).
package external.messaging.core.util;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.ServiceState;
import android.telephony.SmsManager;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

public class PhoneHelper {
    private final int subId;

    private PhoneHelper(int subId) {
        this.subId = subId;
    }

    public static PhoneHelper forSubscription(int subId) {
        return new PhoneHelper(subId);
    }

    private boolean validSubscription() {
        return Build.VERSION.SDK_INT >= 22 && subId >= 0 && subId != Integer.MAX_VALUE;
    }

    public SmsManager getSmsManager() {
        return validSubscription() ? SmsManager.getSmsManagerForSubscriptionId(subId) : SmsManager.getDefault();
    }

    /** Airplane mode, or the radio reporting out of service / power off for this subscription. */
    public boolean isOutOfService() {
        Context context = io.android.textory.Application.getContext();
        if (context == null) {
            return false;
        }
        if (Settings.Global.getInt(context.getContentResolver(), Settings.Global.AIRPLANE_MODE_ON, 0) != 0) {
            return true;
        }
        if (Build.VERSION.SDK_INT < 26) {
            return false;
        }
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm == null) {
                return false;
            }
            if (validSubscription() && subId != SubscriptionManager.getDefaultSubscriptionId()) {
                tm = tm.createForSubscriptionId(subId);
            }
            ServiceState state = tm.getServiceState();
            return state != null && (state.getState() == ServiceState.STATE_OUT_OF_SERVICE
                    || state.getState() == ServiceState.STATE_POWER_OFF);
        } catch (SecurityException e) {
            return false;
        }
    }
}
