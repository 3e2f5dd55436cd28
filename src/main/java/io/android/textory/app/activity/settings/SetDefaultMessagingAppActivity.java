/*
 * A status line and one button show whether the system currently treats this app as the default
 * SMS app. The button is enabled only while it is not. A click re-checks the state and then either
 * shows a toast or opens the system's change request. The answer comes back in onActivityResult,
 * which records a granted change and reads the state from the system again.
 */
package io.android.textory.app.activity.settings;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import io.android.textory.R;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.model.setting.MessageSetting;
import io.android.textory.util2.CommonUtils;

/**
 * Shows whether this app is the default SMS app and asks the system to make it so
 * (Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT). A granted change is stored in MessageSetting.
 */
public class SetDefaultMessagingAppActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Ties the system's answer back to this screen. Other request codes go only to super.
     */
    private static final int REQUEST_DEFAULT_SMS = 125;

    private TextView statusText;
    private Button setButton;

    public static void start(Context context) {
        Intent intent = new Intent(context, SetDefaultMessagingAppActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_default_messaging_app);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_activity_set_default_messaging_app);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());

        statusText = (TextView) findViewById(R.id.default_messaging_app_status);
        setButton = (Button) findViewById(R.id.default_messaging_app_button);
        setButton.setOnClickListener(this);
        // Sets the status text and the button state before the screen is first shown.
        showStatus();
    }

    /** The system's current choice: the user may have picked another SMS app since. */
    private void showStatus() {
        boolean isDefault = CommonUtils.isDefaultSmsApp();
        statusText.setText(isDefault ? R.string.default_messaging_app_is_set : R.string.default_messaging_app_not_set);
        setButton.setEnabled(!isDefault);
    }

    @Override
    public void onClick(View view) {
        if (view == setButton) {
            // The state is checked again here because it was last read in onCreate or after a
            // result. Another app may have taken or given up the role since then.
            if (CommonUtils.isDefaultSmsApp()) {
                Toast.makeText(this, R.string.default_messaging_app_is_set, Toast.LENGTH_SHORT).show();
                return;
            }
            Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
            intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, getPackageName());
            startActivityForResult(intent, REQUEST_DEFAULT_SMS);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_DEFAULT_SMS) {
            // Only RESULT_OK records the setting. A declined or cancelled request leaves
            // MessageSetting unchanged.
            if (resultCode == Activity.RESULT_OK) {
                MessageSetting.setDefaultMessageApp(true);
            }
            // Runs for every outcome, so the screen always shows what the system reports now and
            // not what the result code suggests.
            showStatus();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
