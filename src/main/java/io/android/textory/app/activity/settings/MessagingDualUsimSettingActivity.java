/*
 * Shows one checkbox for the dual-SIM messaging option and keeps it in line with how many SIMs are
 * active. onCreate binds the views, then initToolbar loads the stored flag into the box. A click
 * on the box writes the flag at once, and finish writes it again. Every path that reads or writes
 * the flag first asks NetworkUtils for the active SIM count. With one SIM or none, it forces both
 * the stored flag and the box to false.
 */
package io.android.textory.app.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import io.android.textory.R;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.MessageUtils;
import io.android.textory.util2.NetworkUtils;

import java.util.Locale;

public class MessagingDualUsimSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Syncs the checkbox with the stored flag. With at most one active SIM it also resets the
     * stored flag, so a true saved while two SIMs were active is cleared once fewer are found.
     */
    private void initToolbar() {

        if ( NetworkUtils.getActiveSimCount(this) <= 1) {
            MessageUtils.setDualSimSetting1(false);
            checkBox1.setChecked(false);
        } else {
            checkBox1.setChecked(MessageUtils.isDualSimSetting1Enabled());
        }
    }

    private void saveState() {

        if ( NetworkUtils.getActiveSimCount(this) <= 1) {
            MessageUtils.setDualSimSetting1(false);
            checkBox1.setChecked(false);
        } else {
            MessageUtils.setDualSimSetting1(checkBox1.isChecked());
        }
    }

    // Only error-level messages and above are printed.
    static void log(int i1, String s1) {
        if (i1 >= 2 && i1 >= 6) {
            Log.println(i1, "MessageDualUsimSetting", s1);
        }
    }

    /**
     * Opens this screen from the given context without extras, since the screen reads all its
     * state from MessageUtils.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, MessagingDualUsimSettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        // The flag is written after super.finish() returns, so any exit through finish() stores
        // what the box shows, even if no click handler ran.
        super.finish();
        saveState();
    }

    @Override
    public void onClick(View view) {
        if (view == checkBox1) {
            // By the time onClick runs, the checkbox has already toggled itself, so isChecked
            // gives the state the user just chose.
            if ( NetworkUtils.getActiveSimCount(this) <= 1) {
                log(3, "DUAL USIM\uc774 \uc544\ub2c8\ub2e4.");
                // A toast explains why the box cannot stay ticked, and the next lines untick it.
                // The duration argument 1 is Toast.LENGTH_LONG.
                Toast.makeText(this, String.format(Locale.getDefault(), getString(R.string.toast_no_dual_usim), new Object[0]), 1).show();
                MessageUtils.setDualSimSetting1(false);
                checkBox1.setChecked(false);
            } else {
                MessageUtils.setDualSimSetting1(checkBox1.isChecked());
            }
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_messaging_dual_usim_setting);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());
        relLayout1 = findViewById(R.id.messaging_dual_usim_setting_rel_layout_1);
        checkBox1 = (AppCompatCheckBox) findViewById(R.id.messaging_dual_usim_setting_check_box_1);
        CommonUtils.tintCheckBox(checkBox1);
        checkBox1.setOnClickListener(this);
        relLayout1.setOnClickListener(this);
        initToolbar();
    }

    private View relLayout1;
    private Toolbar toolbar;
    private AppCompatCheckBox checkBox1;
}
