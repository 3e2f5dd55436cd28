package io.android.textory.app.activity.settings;

import android.content.Context;
import android.content.Intent;

import io.android.textory.R;
import io.android.textory.util2.PreferenceHelper;

/**
 * Which items the month calendar shows. The one row is "birthdays"; off stores
 * key_schdule_display_option_exclude_birthday, which the schedule query reads.
 */
public class ScheduleDisplayItemSettingActivity extends CheckListSettingActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, ScheduleDisplayItemSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getTitleRes() {
        return R.string.title_activity_schedule_display_item_setting;
    }

    @Override
    protected int[] getItemTitles() {
        return new int[]{R.string.schedule_display_item_birthday};
    }

    @Override
    protected boolean isItemChecked(int index) {
        return !PreferenceHelper.getBooleanPref("key_schdule_display_option_exclude_birthday", false);
    }

    @Override
    protected void setItemChecked(int index, boolean checked) {
        PreferenceHelper.setBooleanPref("key_schdule_display_option_exclude_birthday", !checked);
        // Makes the calendar redraw its month pages on return.
        PreferenceHelper.setBooleanPref("schedule_color_updated", true);
    }
}
