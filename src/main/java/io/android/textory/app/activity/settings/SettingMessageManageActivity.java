package io.android.textory.app.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import io.android.textory.R;

/**
 * Message settings (MessageSettingFragment).
 */
public class SettingMessageManageActivity extends SettingFragmentActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingMessageManageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected Fragment createFragment() {
        return withMode(new MessageSettingFragment(), 0);
    }

    @Override
    protected int getTitleRes() {
        return R.string.title_activity_setting_message_manage;
    }
}
