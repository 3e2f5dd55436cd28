/*
 * Settings screen with one checkbox bound to the "fast_logout" boolean preference. onCreate loads
 * the stored value, defaulting to false. A click on the checkbox writes the new value at once, and
 * finish writes it again.
 */
package io.android.textory.app.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.view.View;

import io.android.textory.R;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PreferenceHelper;

public class HiddenLogoutSettingActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private View layout;
    private AppCompatCheckBox logoutCheckBox;

    public static void start(Context c) {
        Intent intent2 = new Intent(c, HiddenLogoutSettingActivity.class);
        c.startActivity(intent2);
    }

    private void initToolbar() {
        this.logoutCheckBox.setChecked(PreferenceHelper.getBooleanPref("fast_logout", false));
    }

    private void saveSettings() {
        PreferenceHelper.setBooleanPref("fast_logout", this.logoutCheckBox.isChecked());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_hidden_logout_setting);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.toolbar.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());
        this.layout = this.findViewById(R.id.hidden_logout_setting_rel_layout);
        this.logoutCheckBox = (AppCompatCheckBox) this.findViewById(R.id.hidden_logout_setting_check_box);
        CommonUtils.tintCheckBox(this.logoutCheckBox);
        this.logoutCheckBox.setOnClickListener(this);
        // The row layout shares the listener, but onClick ignores it, so only taps on the box
        // itself change the setting.
        this.layout.setOnClickListener(this);
        this.initToolbar();
    }

    @Override
    public void finish() {
        // Saves after super.finish(), repeating the write that onClick already made.
        super.finish();
        this.saveSettings();
    }

    @Override
    public void onClick(View v) {
        if (v == this.logoutCheckBox) {
            // The box has toggled before this listener runs, so the new state is saved.
            PreferenceHelper.setBooleanPref("fast_logout", this.logoutCheckBox.isChecked());
        }

    }
}
