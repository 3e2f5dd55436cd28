package io.android.textory.app.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import io.android.textory.R;

/**
 * Callback SMS settings: target tags, missed, incoming and outgoing call messages (CallbackSmsSettingFragment).
 */
public class SettingCallbackSmsActivity extends SettingFragmentActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingCallbackSmsActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected Fragment createFragment() {
        return withMode(new CallbackSmsSettingFragment(), 0);
    }

    @Override
    protected int getTitleRes() {
        return R.string.title_activity_setting_callback_sms;
    }
}
