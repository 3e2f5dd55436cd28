/*
 * Edits one contact receive flag held by MessageUtils, the setting-1 variant, through a checkbox
 * and its row. onCreate binds both views, then initToolbar shows the stored value. Every click
 * stores the new value immediately, and finish stores it once more.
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

public class ContactNumberAutoChangeSettingActivity extends BaseActivity implements View.OnClickListener {
    private Toolbar toolbar;
    private AppCompatCheckBox receiveMessageCheckBox;
    private View contactLayout;

    private void initToolbar() {
        // Reads the stored flag into the box; setChecked does not fire the click listener.
        receiveMessageCheckBox.setChecked(
                MessageUtils.isContactReceiveSetting1Enabled()
        );
    }

    private void saveSetting() {

        MessageUtils.setContactReceiveSetting1(
                receiveMessageCheckBox.isChecked()
        );
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, ContactNumberAutoChangeSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // Runs after super.finish() and rewrites the value the last click already stored.
        saveSetting();
    }

    @Override
    public void onClick(View view) {
        // The box toggles before onClick, so isChecked gives the new state.
        if (view == receiveMessageCheckBox) {
            MessageUtils.setContactReceiveSetting1(
                    receiveMessageCheckBox.isChecked()
            );
        } else if (view == contactLayout) {
            // A row tap toggles the box in code, then stores the value through saveSetting.
            receiveMessageCheckBox.toggle();
            saveSetting();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_contact_receive_message_setting);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(
                CommonUtils.initDefaultButtonBackgroundColor()
        );

        contactLayout = (View) findViewById(R.id.contact_receive_message_setting_rel_layout_1);
        receiveMessageCheckBox = (AppCompatCheckBox) findViewById(R.id.contact_receive_message_setting_check_box_1);
        CommonUtils.tintCheckBox(receiveMessageCheckBox);

        receiveMessageCheckBox.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        // Runs after the views are bound, because it reads receiveMessageCheckBox.
        initToolbar();
    }
}
