/*
 * Offers two sync modes as switches, and any click leaves at most one of them on. A row click and
 * a switch click go through the same path in onClick. Both flags are stored at once on every
 * click, and finish stores both again from the switches.
 */
package io.android.textory.app.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;
import android.view.View;

import io.android.textory.R;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.MessageUtils;
import io.android.textory.util2.PreferenceHelper;

public class MessagingScanSyncSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Copies the stored flags as they are. If both were stored as true, both switches show on
     * until the next click.
     */
    private void initToolbar() {
        switch1.setChecked(MessageUtils.isSyncSetting1Enabled());
        switch2.setChecked(MessageUtils.isSyncSetting2Enabled());
    }

    private void saveState() {
        MessageUtils.setSyncSetting1(switch1.isChecked());
        MessageUtils.setSyncSetting2(switch2.isChecked());
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MessagingScanSyncSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        saveState();
    }

    // The two switches are mutually exclusive: turning one on clears the other.
    @Override
    public void onClick(View view) {
        // A row click toggles its switch and then replaces view with that switch, so the checks
        // below treat row and switch taps alike. Example: tapping row 1 while switch1 is off turns
        // it on and stores true, then clears switch2 and stores false.
        if (view == relLayout1) {
            switch1.toggle();
            view = switch1;
        } else if (view == relLayout2) {
            switch2.toggle();
            view = switch2;
        }
        if (view == switch1) {
            MessageUtils.setSyncSetting1(switch1.isChecked());
            // Clicking either switch clears the other, even when the clicked one is being turned
            // off. Both are stored right away.
            switch2.setChecked(false);
            MessageUtils.setSyncSetting2(switch2.isChecked());
        } else if (view == switch2) {
            MessageUtils.setSyncSetting2(switch2.isChecked());
            switch1.setChecked(false);
            MessageUtils.setSyncSetting1(switch1.isChecked());
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Both layouts are read through the same ids below, so each must define the toolbar, both
        // rows and both switches.
        if (PreferenceHelper.isAlternateBuild()) {
            setContentView(R.layout.activity_messaging_scan_sync_setting);
        } else {
            setContentView(R.layout.activity_messaging_scan_sync_setting_textory);
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());
        relLayout1 = findViewById(R.id.messaging_sync_setting_rel_layout_1);
        switch1 = (SwitchCompat) findViewById(R.id.messaging_sync_setting_check_box_1);
        switch1.setOnClickListener(this);
        relLayout1.setOnClickListener(this);
        relLayout2 = findViewById(R.id.messaging_sync_setting_rel_layout_2);
        switch2 = (SwitchCompat) findViewById(R.id.messaging_sync_setting_check_box_2);
        switch2.setOnClickListener(this);
        relLayout2.setOnClickListener(this);
        initToolbar();
    }

    private Toolbar toolbar;
    private View relLayout1;
    private View relLayout2;
    private SwitchCompat switch1;
    private SwitchCompat switch2;
}
