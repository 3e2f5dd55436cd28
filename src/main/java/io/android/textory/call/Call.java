package io.android.textory.call;

import android.net.Uri;
import android.text.TextUtils;

import io.android.textory.model.person.Person;

/**
 * The call shown by CallActivity: a telephony call (android.telecom.Call) seen through its state
 * and the name or number of the other party. Without a telephony call it stands for no call and
 * reads DISCONNECTED.
 */
public class Call {
    public enum CallState {
        NEW, DIALING, RINGING, HOLDING, ACTIVE, CONNECTING, DISCONNECTING, DISCONNECTED, UNKNOWN
    }

    private final android.telecom.Call call;

    Call(android.telecom.Call call) {
        this.call = call;
    }

    android.telecom.Call getTelecomCall() {
        return call;
    }

    public CallState getState() {
        if (call == null) {
            return CallState.DISCONNECTED;
        }
        switch (call.getState()) {
            case android.telecom.Call.STATE_NEW:
                return CallState.NEW;
            case android.telecom.Call.STATE_DIALING:
            case android.telecom.Call.STATE_SELECT_PHONE_ACCOUNT:
                return CallState.DIALING;
            case android.telecom.Call.STATE_RINGING:
                return CallState.RINGING;
            case android.telecom.Call.STATE_HOLDING:
                return CallState.HOLDING;
            case android.telecom.Call.STATE_ACTIVE:
                return CallState.ACTIVE;
            case android.telecom.Call.STATE_CONNECTING:
                return CallState.CONNECTING;
            case android.telecom.Call.STATE_DISCONNECTING:
                return CallState.DISCONNECTING;
            case android.telecom.Call.STATE_DISCONNECTED:
                return CallState.DISCONNECTED;
            default:
                return CallState.UNKNOWN;
        }
    }

    /**
     * The other party's phone number, or "" when it is hidden or there is no call.
     */
    public String getNumber() {
        if (call == null || call.getDetails() == null) {
            return "";
        }
        Uri handle = call.getDetails().getHandle();
        return handle == null || handle.getSchemeSpecificPart() == null ? "" : handle.getSchemeSpecificPart();
    }

    /**
     * The stored person's name for the number, else the caller name the network gives, else the
     * number.
     */
    public String getDisplayName() {
        String number = getNumber();
        if (!TextUtils.isEmpty(number)) {
            try {
                Person person = Person.searchPhoneNumber(number);
                if (person != null && !TextUtils.isEmpty(person.getDisplayName())) {
                    return person.getDisplayName();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (call != null && call.getDetails() != null && !TextUtils.isEmpty(call.getDetails().getCallerDisplayName())) {
            return call.getDetails().getCallerDisplayName();
        }
        return number;
    }
}
