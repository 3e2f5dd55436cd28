package io.android.textory.app.activity.etc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import java.security.MessageDigest;

import io.android.textory.R;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.util2.PreferenceHelper;

/**
 * Turns the app's 4-digit passcode on or off and sets it (entered twice). Only a SHA-256 digest
 * of the passcode is kept.
 */
public class PasscodeSettingActivity extends BaseActivity implements View.OnClickListener {

    static final String PREF_ENABLED = "passcode_enabled";
    static final String PREF_DIGEST = "passcode_digest";

    private CompoundButton enableSwitch;
    private EditText passcodeInput;
    private EditText confirmInput;

    public static void start(Context context) {
        Intent intent = new Intent(context, PasscodeSettingActivity.class);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void launch(Context context) {
        start(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passcode_setting);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_passcode_setting);

        enableSwitch = (CompoundButton) findViewById(R.id.passcode_setting_enable);
        passcodeInput = (EditText) findViewById(R.id.passcode_setting_input);
        confirmInput = (EditText) findViewById(R.id.passcode_setting_confirm);
        Button saveButton = (Button) findViewById(R.id.passcode_setting_save);
        saveButton.setOnClickListener(this);

        enableSwitch.setChecked(PreferenceHelper.getBooleanPref(PREF_ENABLED, false));
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateInputs();
                if (!isChecked) {
                    PreferenceHelper.setBooleanPref(PREF_ENABLED, false);
                    PreferenceHelper.setStringPref(PREF_DIGEST, "");
                }
            }
        });
        updateInputs();
    }

    private void updateInputs() {
        int visibility = enableSwitch.isChecked() ? View.VISIBLE : View.GONE;
        passcodeInput.setVisibility(visibility);
        confirmInput.setVisibility(visibility);
        findViewById(R.id.passcode_setting_save).setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        String passcode = passcodeInput.getText().toString();
        String confirm = confirmInput.getText().toString();
        if (!passcode.matches("\\d{4}")) {
            passcodeInput.setError(getString(R.string.passcode_four_digits));
            return;
        }
        if (!passcode.equals(confirm)) {
            confirmInput.setError(getString(R.string.passcode_not_match));
            return;
        }
        PreferenceHelper.setStringPref(PREF_DIGEST, digest(passcode));
        PreferenceHelper.setBooleanPref(PREF_ENABLED, true);
        Toast.makeText(this, R.string.passcode_saved, Toast.LENGTH_SHORT).show();
        finish();
    }

    static String digest(String passcode) {
        try {
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(passcode.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
