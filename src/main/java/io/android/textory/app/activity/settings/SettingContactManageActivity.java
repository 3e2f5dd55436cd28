package io.android.textory.app.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import io.android.textory.R;

/**
 * Contact settings: sync switches, call-popup options, field and tag rows (ContactSettingFragment).
 */
public class SettingContactManageActivity extends SettingFragmentActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingContactManageActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected Fragment createFragment() {
        return withMode(new ContactSettingFragment(), 0);
    }

    @Override
    protected int getTitleRes() {
        return R.string.title_activity_setting_contact_manage;
    }
}
