/*
 * Opens the call popup settings screen, showing CallPopupSettingFragment under its title; the two
 * overrides supply that fragment and its title resource, and start launches it without extras.
 */
package io.android.textory.app.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import io.android.textory.R;

/**
 * Call popup settings, started from the contact section of the more tab (CallPopupSettingFragment).
 */
public class CallPopupSettingActivity extends SettingFragmentActivity {

    public static void start(Context context) {
        Intent intent = new Intent(context, CallPopupSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected Fragment createFragment() {
        // The fragment is wrapped with mode 0, the same mode the account screens pass.
        return withMode(new CallPopupSettingFragment(), 0);
    }

    @Override
    protected int getTitleRes() {
        return R.string.title_activity_setting_call_popup;
    }
}
