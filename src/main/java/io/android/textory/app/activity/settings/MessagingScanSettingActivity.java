/*
 * Lets the user turn scanning of the message inbox and outbox on or off with two checkboxes backed
 * by MessageUtils flags. onCreate binds both rows, hides the outbox row and loads the stored
 * flags. Clicks store changes at once, and finish stores both boxes again. With its row hidden,
 * the outbox box cannot be tapped, so its stored value is only rewritten unchanged on finish.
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

public class MessagingScanSettingActivity extends BaseActivity implements View.OnClickListener {

    private void initToolbar() {
        // Runs after both boxes are bound, including the hidden one, so each reflects its stored
        // flag before any save.
        checkBox1.setChecked(MessageUtils.isInboxScanEnabled());
        checkBox2.setChecked(MessageUtils.isOutboxScanEnabled());
    }

    private void saveState() {
        MessageUtils.setInboxScanSetting(checkBox1.isChecked());
        MessageUtils.setOutboxScanSetting(checkBox2.isChecked());
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MessagingScanSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        saveState();
    }

    @Override
    public void onClick(View view) {
        if (view == checkBox1) {
            MessageUtils.setInboxScanSetting(checkBox1.isChecked());
        } else if (view == relLayout1) {
            checkBox1.toggle();
            MessageUtils.setInboxScanSetting(checkBox1.isChecked());
        } else if (view == checkBox2) {
            MessageUtils.setOutboxScanSetting(checkBox2.isChecked());
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_messaging_scan_setting);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());
        relLayout1 = findViewById(R.id.messaging_scan_setting_rel_layout_1);
        checkBox1 = (AppCompatCheckBox) findViewById(R.id.messaging_scan_setting_check_box_1);
        CommonUtils.tintCheckBox(checkBox1);
        checkBox1.setOnClickListener(this);
        relLayout1.setOnClickListener(this);
        relLayout2 = findViewById(R.id.messaging_scan_setting_rel_layout_2);
        checkBox2 = (AppCompatCheckBox) findViewById(R.id.messaging_scan_setting_check_box_2);
        CommonUtils.tintCheckBox(checkBox2);
        checkBox2.setOnClickListener(this);
        relLayout2.setOnClickListener(this);


        // The outbox row is hidden only after its views and listeners are set up, so initToolbar
        // and saveState can still read and write its checkbox.
        relLayout2.setVisibility(View.GONE);


        initToolbar();
    }

    private Toolbar toolbar;
    /**
     * Row containers; only the first stays visible after onCreate.
     */
    private View relLayout1;
    private View relLayout2;
    private AppCompatCheckBox checkBox1;
    private AppCompatCheckBox checkBox2;
}
