/*
 * Settings screen for three auto-login checkboxes stored as the "auto_login_setting_1" to
 * "auto_login_setting_3" boolean preferences. onCreate loads the saved values into the boxes. Each
 * checkbox click writes its own preference at once, and finish writes all three again. If, on
 * finish, settings 2 and 3 are on and setting 1 is off, StartMainTask is started.
 */
package io.android.textory.app.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import io.android.textory.R;
import io.android.textory.app.activity.kickOff.StartMainTask;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PreferenceHelper;

public class HiddenAutoLoginSettingActivity extends BaseActivity implements View.OnClickListener {

    private Toolbar toolbar;
    private View autoLogin1Layout;
    private View autoLogin2Layout;
    private AppCompatCheckBox autoLogin1CheckBox;
    private View autoLogin3Layout;
    private AppCompatCheckBox autoLogin2CheckBox;
    private AppCompatCheckBox autoLogin3CheckBox;

    public static void start(Context c) {
        Intent intent2 = new Intent(c, HiddenAutoLoginSettingActivity.class);
        c.startActivity(intent2);
    }

    /**
     * Loads all three boxes from preferences, defaulting to unchecked; it does nothing with the
     * toolbar.
     */
    private void initToolbar() {
        this.autoLogin1CheckBox.setChecked(PreferenceHelper.getBooleanPref("auto_login_setting_1", false));
        this.autoLogin2CheckBox.setChecked(PreferenceHelper.getBooleanPref("auto_login_setting_2", false));
        this.autoLogin3CheckBox.setChecked(PreferenceHelper.getBooleanPref("auto_login_setting_3", false));
    }

    /**
     * Runs from finish. All three values are written again even though onClick already saved each
     * change.
     */
    private void saveSettings() {
        PreferenceHelper.setBooleanPref("auto_login_setting_1", this.autoLogin1CheckBox.isChecked());
        PreferenceHelper.setBooleanPref("auto_login_setting_2", this.autoLogin2CheckBox.isChecked());
        PreferenceHelper.setBooleanPref("auto_login_setting_3", this.autoLogin3CheckBox.isChecked());
        // Only the combination 2 on, 1 off and 3 on starts the task; every other combination just
        // saves.
        if (this.autoLogin2CheckBox.isChecked() && !this.autoLogin1CheckBox.isChecked() && this.autoLogin3CheckBox.isChecked()) {
            log(3, "자동 동기화 모드 & 동기화 다시 시작 : ");
            (new StartMainTask()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_hidden_auto_login_setting);
        this.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        this.toolbar.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());
        this.autoLogin1Layout = this.findViewById(R.id.messaging_auto_login_setting_1_rel_layout);
        this.autoLogin1CheckBox = (AppCompatCheckBox) this.findViewById(R.id.messaging_auto_login_setting_1_check_box);
        CommonUtils.tintCheckBox(this.autoLogin1CheckBox);
        // Row layouts register this listener too, but onClick acts only on the checkboxes, so a
        // tap on a row outside its box changes nothing.
        this.autoLogin1Layout.setOnClickListener(this);
        this.autoLogin1CheckBox.setOnClickListener(this);
        this.autoLogin2Layout = this.findViewById(R.id.messaging_auto_login_setting_2_rel_layout);
        this.autoLogin2CheckBox = (AppCompatCheckBox) this.findViewById(R.id.messaging_auto_login_setting_2_check_box);
        CommonUtils.tintCheckBox(this.autoLogin2CheckBox);
        this.autoLogin2Layout.setOnClickListener(this);
        this.autoLogin2CheckBox.setOnClickListener(this);
        this.autoLogin3Layout = this.findViewById(R.id.messaging_auto_login_setting_3_rel_layout);
        this.autoLogin3CheckBox = (AppCompatCheckBox) this.findViewById(R.id.messaging_auto_login_setting_3_check_box);
        CommonUtils.tintCheckBox(this.autoLogin3CheckBox);
        this.autoLogin3Layout.setOnClickListener(this);
        this.autoLogin3CheckBox.setOnClickListener(this);
        this.initToolbar();
    }

    /**
     * Messages with a priority below 2 are dropped; the only call here passes 3.
     */
    static void log(int priority, String message) {
        if (priority >= 2) {
            Log.println(priority, "HiddenAutoLoginSetting", message);
        }

    }

    /**
     * Saving runs after super.finish(), so it still happens when the screen is closed via the up
     * button or back.
     */
    @Override
    public void finish() {
        super.finish();
        this.saveSettings();
    }

    @Override
    public void onClick(View v) {
        boolean checked;
        String pref;
        if (v == this.autoLogin1CheckBox) {
            checked = this.autoLogin1CheckBox.isChecked();
            pref = "auto_login_setting_1";
        } else if (v == this.autoLogin2CheckBox) {
            checked = this.autoLogin2CheckBox.isChecked();
            pref = "auto_login_setting_2";
        } else {
            // Any view other than the three boxes, including the row layouts, returns without
            // writing.
            if (v != this.autoLogin3CheckBox) {
                return;
            }

            checked = this.autoLogin3CheckBox.isChecked();
            pref = "auto_login_setting_3";
        }

        // The box has already toggled itself before this listener runs, so isChecked() is the new
        // value.
        PreferenceHelper.setBooleanPref(pref, checked);
    }

}
