/*
 * A one-row check list that reads and toggles gate mode through CommonUtils; the state is kept
 * there rather than in this activity, so every check read asks CommonUtils again.
 */
package io.android.textory.app.activity.settings;

import android.content.Context;
import android.content.Intent;

import io.android.textory.R;
import io.android.textory.util2.CommonUtils;

/**
 * Hidden menu: the app mode. The one row turns gate mode on or off (CommonUtils gate_mode).
 */
public class AppModeSettingActivity extends CheckListSettingActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, AppModeSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getTitleRes() {
        return R.string.title_activity_app_mode_setting;
    }

    @Override
    protected int[] getItemTitles() {
        // A single title means the list has one row, index 0, which is why the index arguments
        // below are ignored.
        return new int[]{R.string.app_mode_gate};
    }

    @Override
    protected boolean isItemChecked(int index) {
        return CommonUtils.isGateMode();
    }

    @Override
    protected void setItemChecked(int index, boolean checked) {
        // A tick turns gate mode on and an untick turns it off; nothing else is stored here.
        if (checked) {
            CommonUtils.enableGateMode();
        } else {
            CommonUtils.disableGateMode();
        }
    }
}
