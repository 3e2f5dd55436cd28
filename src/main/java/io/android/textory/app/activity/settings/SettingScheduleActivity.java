package io.android.textory.app.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import io.android.textory.R;

/**
 * Schedule settings: colour and display item rows (ScheduleSettingFragment).
 */
public class SettingScheduleActivity extends SettingFragmentActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, SettingScheduleActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected Fragment createFragment() {
        return withMode(new ScheduleSettingFragment(), 0);
    }

    @Override
    protected int getTitleRes() {
        return R.string.title_activity_setting_schedule;
    }
}
