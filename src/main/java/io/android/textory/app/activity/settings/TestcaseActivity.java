package io.android.textory.app.activity.settings;

import android.content.Context;
import android.content.Intent;

import io.android.textory.R;
import io.android.textory.util2.PreferenceHelper;

/**
 * Hidden menu: switches for the test cases the code checks (tc2_checked for SMS receiving,
 * tc3_checked for push messages, tc4_checked for account and people sync).
 */
public class TestcaseActivity extends CheckListSettingActivity {

    private static final String[] KEYS = {"tc2_checked", "tc3_checked", "tc4_checked"};

    public static void start(Context context) {
        Intent intent = new Intent(context, TestcaseActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getTitleRes() {
        return R.string.title_activity_testcase;
    }

    @Override
    protected int[] getItemTitles() {
        return new int[]{R.string.testcase_2, R.string.testcase_3, R.string.testcase_4};
    }

    @Override
    protected boolean isItemChecked(int index) {
        return PreferenceHelper.getBooleanPref(KEYS[index], false);
    }

    @Override
    protected void setItemChecked(int index, boolean checked) {
        PreferenceHelper.setBooleanPref(KEYS[index], checked);
    }
}
