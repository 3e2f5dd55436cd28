package io.android.textory.app.activity.settings;

import android.content.Context;
import android.content.Intent;

/**
 * The callback message sent after a missed call (the item's "absent" message). It is the
 * incoming-call screen in mode 1.
 */
public class CallbackMessageMissedCallSettingActivity extends CallbackMessageCallInSettingActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, CallbackMessageMissedCallSettingActivity.class);
        intent.putExtra("extra_mode", 1);
        context.startActivity(intent);
    }
}
