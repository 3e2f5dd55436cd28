package io.android.textory.app.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import io.android.textory.R;

/**
 * Call popup settings (CallPopupSettingFragment).
 */
public class SettingCallPopupActivity extends SettingFragmentActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingCallPopupActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected Fragment createFragment() {
        return withMode(new CallPopupSettingFragment(), 0);
    }

    @Override
    protected int getTitleRes() {
        return R.string.title_activity_setting_call_popup;
    }
}
