/*
 * Shows the device's own phone number, or lets the user type one when the SIM does not report it.
 * On open, initToolbar prefers the number from NetworkUtils.getSelfNumber and locks the field.
 * Otherwise it fills in a number saved earlier and leaves the field editable. On finish,
 * savePhoneNumber stores typed input only while the SIM still reports no number, and sets the
 * manual-number flag to match.
 */
package io.android.textory.app.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import io.android.textory.R;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.MessageUtils;
import io.android.textory.util2.NetworkUtils;

public class MessagingPhoneNumberSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Three cases. A SIM number wins and clears the manual flag. Otherwise a non-blank saved
     * number is reloaded, re-saved and flagged on. If both are blank, the field keeps its layout
     * content and nothing is stored.
     */
    private void initToolbar() {
        String str = NetworkUtils.getSelfNumber(this);
        String str1 = MessageUtils.getPhoneNumberSetting1Value();
        log(3, (new StringBuilder()).append("load:number:").append(str).append("/userInputNumber:").append(str1).toString());
        if (str != null && !str.trim().equals("")) {
            log(3, (new StringBuilder()).append("number:").append(str).toString());
            phoneNumberLayout.getEditText().setText(str);
            // Turning off touch focus stops the user from editing a number that came from the SIM.
            phoneNumberLayout.getEditText().setFocusableInTouchMode(false);
            MessageUtils.setPhoneNumberSetting1(false);
        } else if (str1 != null && !str1.trim().equals("")) {
            Toast.makeText(this, (new StringBuilder()).append("phone number(").append(str1).append(") load").toString(), 1).show();
            phoneNumberLayout.getEditText().setFocusableInTouchMode(true);
            phoneNumberLayout.getEditText().setText(str1);
            MessageUtils.setPhoneNumberSetting1(true);
            MessageUtils.savePhoneNumberSetting1Value(str1);
        }
    }

    private void savePhoneNumber() {
        String s1 = phoneNumberLayout.getEditText().getText().toString().trim();
        log(3, (new StringBuilder()).append("save:phoneNumber:").append(s1).toString());
        String self = NetworkUtils.getSelfNumber(this);
        // Example: the SIM reports nothing and the field holds " 12345 ", so "12345" is stored
        // with the flag on. If the SIM reports a number, or the field is blank, only the flag is
        // cleared and the stored value is left as it was.
        if ((self == null || self.trim().equals("")) && s1 != null && !s1.equals("")) {
            MessageUtils.setPhoneNumberSetting1(true);
            MessageUtils.savePhoneNumberSetting1Value(s1);
            Toast.makeText(this, (new StringBuilder()).append("phone number(").append(s1).append(") saved").toString(), 1).show();
            return;
        } else {
            MessageUtils.setPhoneNumberSetting1(false);
            return;
        }
    }

    // Only error-level messages and above are printed.
    static void log(int i, String s1) {
        if (i >= 2 && i >= 6) {
            Log.println(i, "PhoneNumberSetting", s1);
        }
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, MessagingPhoneNumberSettingActivity.class);
        // 0x10000000 is Intent.FLAG_ACTIVITY_NEW_TASK, which lets the screen start from a context
        // that is not an activity.
        intent.addFlags(0x10000000);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        savePhoneNumber();
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentView(R.layout.activity_messaging_phone_number_setting);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());

        phoneNumberLayout = (TextInputLayout) findViewById(R.id.messaging_phone_number_layout);
        initToolbar();
    }

    private Toolbar toolbar;
    /**
     * Wraps the number field. Its EditText is read and written by both the load and the save step.
     */
    private TextInputLayout phoneNumberLayout;
}
