package io.android.textory.app.activity.settings;

import android.content.Context;
import android.content.Intent;

import io.android.textory.R;
import io.android.textory.util2.PreferenceHelper;

/**
 * Which kinds of story a timeline shows: messages, calls and notes
 * (key_story_display_option_1..3, read by StoryFragment; all on by default).
 */
public class StoryDisplayItemSettingActivity extends CheckListSettingActivity {

    private static final String[] KEYS = {"key_story_display_option_1", "key_story_display_option_2", "key_story_display_option_3"};

    public static void start(Context context) {
        Intent intent = new Intent(context, StoryDisplayItemSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getTitleRes() {
        return R.string.title_activity_story_display_item_setting;
    }

    @Override
    protected int[] getItemTitles() {
        return new int[]{R.string.story_display_item_message, R.string.story_display_item_call, R.string.story_display_item_note};
    }

    @Override
    protected boolean isItemChecked(int index) {
        return PreferenceHelper.getBooleanPref(KEYS[index], true);
    }

    @Override
    protected void setItemChecked(int index, boolean checked) {
        PreferenceHelper.setBooleanPref(KEYS[index], checked);
    }
}
