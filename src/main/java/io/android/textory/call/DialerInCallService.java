package io.android.textory.call;

import android.content.Intent;
import android.telecom.InCallService;

/**
 * The system binds this while the app is the default dialer: each call goes to CallManager and
 * brings up CallActivity.
 */
public class DialerInCallService extends InCallService {
    @Override
    public void onCallAdded(android.telecom.Call call) {
        super.onCallAdded(call);
        CallManager.getInstance().onCallAdded(call);
        Intent intent = new Intent(this, CallActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    @Override
    public void onCallRemoved(android.telecom.Call call) {
        super.onCallRemoved(call);
        CallManager.getInstance().onCallRemoved(call);
    }
}
