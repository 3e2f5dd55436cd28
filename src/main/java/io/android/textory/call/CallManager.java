package io.android.textory.call;

import android.telecom.VideoProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the current telephony call while the app is the default dialer (fed by
 * DialerInCallService), answers and hangs it up, and tells one listener (the resumed CallActivity)
 * of every state change.
 */
public class CallManager {
    public interface CallListener {
        void onCallStateChanged(Call call);
    }

    private static CallManager instance;

    private Call currentCall = new Call(null);
    private final List<android.telecom.Call> calls = new ArrayList<>();
    private CallListener listener;

    private final android.telecom.Call.Callback callback = new android.telecom.Call.Callback() {
        @Override
        public void onStateChanged(android.telecom.Call call, int state) {
            if (currentCall.getTelecomCall() == call) {
                notifyListener();
            }
        }
    };

    public static synchronized CallManager getInstance() {
        if (instance == null) {
            instance = new CallManager();
        }
        return instance;
    }

    /**
     * Never null: with no call it is a call in the DISCONNECTED state.
     */
    public Call getCurrentCall() {
        return currentCall;
    }

    public void answer() {
        android.telecom.Call call = currentCall.getTelecomCall();
        if (call != null) {
            call.answer(VideoProfile.STATE_AUDIO_ONLY);
        }
    }

    /**
     * Rejects a ringing call, disconnects any other.
     */
    public void hangup() {
        android.telecom.Call call = currentCall.getTelecomCall();
        if (call == null) {
            return;
        }
        if (call.getState() == android.telecom.Call.STATE_RINGING) {
            call.reject(false, null);
        } else {
            call.disconnect();
        }
    }

    public void setListener(CallListener listener) {
        this.listener = listener;
    }

    public void clearListener() {
        this.listener = null;
    }

    void onCallAdded(android.telecom.Call call) {
        call.registerCallback(callback);
        calls.add(call);
        currentCall = new Call(call);
        notifyListener();
    }

    void onCallRemoved(android.telecom.Call call) {
        call.unregisterCallback(callback);
        calls.remove(call);
        if (currentCall.getTelecomCall() == call) {
            if (!calls.isEmpty()) {
                currentCall = new Call(calls.get(calls.size() - 1));
            }
            notifyListener();
        }
    }

    private void notifyListener() {
        if (listener != null) {
            listener.onCallStateChanged(currentCall);
        }
    }
}
