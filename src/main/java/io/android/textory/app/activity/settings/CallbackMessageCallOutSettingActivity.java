package io.android.textory.app.activity.settings;

import android.content.Context;
import android.content.Intent;

/**
 * The callback message sent after an outgoing call (the item's "callOut" message). It is the
 * incoming-call screen in mode 2.
 */
public class CallbackMessageCallOutSettingActivity extends CallbackMessageCallInSettingActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, CallbackMessageCallOutSettingActivity.class);
        intent.putExtra("extra_mode", 2);
        context.startActivity(intent);
    }
}
