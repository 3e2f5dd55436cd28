/*
 * Lets the user set two opt-in options, each backed by its own MessageUtils flag. onCreate binds
 * the two checkbox rows, then initToolbar copies the stored flags into the boxes. Each box click
 * stores its new state at once, and finish stores both again. No other condition applies, so box
 * and flag match after every click.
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
import io.android.textory.util2.MessageUtils;

public class MessagingOptinSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Runs at the end of onCreate, after both checkboxes are bound. Calling it earlier would find
     * the fields still null.
     */
    private void initToolbar() {
        checkBox1.setChecked(MessageUtils.isOptinSetting1Enabled());
        checkBox2.setChecked(MessageUtils.isOptinSetting2Enabled());
    }

    /**
     * Called from finish, so both flags take the boxes' final states when the screen closes.
     */
    private void saveState() {
        MessageUtils.setOptinSetting1(checkBox1.isChecked());
        MessageUtils.setOptinSetting2(checkBox2.isChecked());
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MessagingOptinSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        saveState();
    }

    @Override
    public void onClick(View view) {
        // Views are compared by reference. The box has already toggled before the listener fires,
        // so isChecked returns the new state.
        if (view == checkBox1) {
            MessageUtils.setOptinSetting1(checkBox1.isChecked());
        } else if (view == checkBox2) {
            MessageUtils.setOptinSetting2(checkBox2.isChecked());
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_messaging_optin_setting);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());
        relLayout1 = findViewById(R.id.messaging_optin_setting_rel_layout_1);
        checkBox1 = (AppCompatCheckBox) findViewById(R.id.messaging_optin_setting_check_box_1);
        CommonUtils.tintCheckBox(checkBox1);
        checkBox1.setOnClickListener(this);
        relLayout1.setOnClickListener(this);
        relLayout2 = findViewById(R.id.messaging_optin_setting_rel_layout_2);
        checkBox2 = (AppCompatCheckBox) findViewById(R.id.messaging_optin_setting_check_box_2);
        CommonUtils.tintCheckBox(checkBox2);
        checkBox2.setOnClickListener(this);
        relLayout2.setOnClickListener(this);
        initToolbar();
    }

    /**
     * Row containers registered as click sources alongside their checkboxes.
     */
    private View relLayout1;
    private View relLayout2;
    private Toolbar toolbar;
    private AppCompatCheckBox checkBox1;
    private AppCompatCheckBox checkBox2;
}
