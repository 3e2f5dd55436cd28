/*
 * Shows an explanation with OK and cancel. OK opens the system dialog for choosing the default SMS
 * app and waits for its answer. Cancel, or any answer to that dialog, closes the screen, and only
 * an accepted change is recorded in MessageSetting.
 */
package io.android.textory.app.activity.kickOff;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Telephony;
import android.util.Log;
import android.view.View;

import io.android.textory.R;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.model.setting.MessageSetting;

/**
 * Explains why the app must be the default SMS app and asks Android to make it so. The screen
 * closes when the user declines or once the request has been answered.
 */
public class BasicMessageConfirmActivity extends BaseActivity implements View.OnClickListener {

    private static final int REQUEST_DEFAULT_SMS = 123;

    public static void start(Context context) {
        Intent intent = new Intent(context, BasicMessageConfirmActivity.class);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_basic_message_confirm);
        findViewById(R.id.basic_message_confirm_ok).setOnClickListener(this);
        findViewById(R.id.basic_message_confirm_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.basic_message_confirm_ok) {
            // The system dialog proposes this package as the default SMS app, and the user decides
            // there.
            Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
            intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, getPackageName());
            startActivityForResult(intent, REQUEST_DEFAULT_SMS);
        } else {
            // Any click other than OK, meaning the cancel button, closes the screen without
            // asking.
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are left to the base class and do not close the screen.
        if (requestCode == REQUEST_DEFAULT_SMS) {
            if (resultCode == Activity.RESULT_OK) {
                Log.d("BasicMessageConfirm", "default SMS app set");
                MessageSetting.setDefaultMessageApp(true);
            }
            finish();
        }
    }
}
