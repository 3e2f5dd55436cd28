/*
 * Keeps one SHA-256 hex digest of a 4-digit passcode in its own Realm and uses it in two ways. In
 * setting mode the switch and two inputs set or clear the digest. In checking mode a single input
 * is compared with the stored digest before the main screen opens. storedDigest and storeDigest
 * are the only readers and writers of that Realm here, and LoginActivity uses storedDigest to
 * decide whether to route through the check.
 */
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
import io.android.textory.app.activity.main.MainActivity;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.data.RealmString;
import io.android.textory.data.RealmUtils;
import io.realm.Realm;

/**
 * Turns the app's 4-digit passcode on or off and sets it (entered twice). Only a SHA-256 digest
 * of the passcode is kept, in the passcode store (cleared at logout). In the checking mode
 * (extra_mode 1, at start) the passcode is asked for and only the right one opens the main screen.
 */
public class PasscodeSettingActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Passed as extra_mode; any other value, including a missing extra, opens setting mode.
     */
    public static final int MODE_CHECK = 1;

    private boolean checking;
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

    public static void startWithMode(Context context, int mode) {
        context.startActivity(new Intent(context, PasscodeSettingActivity.class).putExtra("extra_mode", mode));
    }

    /** The digest of the set passcode, or null when none is set. */
    public static String storedDigest() {
        Realm realm = Realm.getInstance(RealmUtils.passcodeConfig);
        RealmString stored = realm.where(RealmString.class).findFirst();
        // The value is copied out before close, because a Realm object cannot be read once its
        // Realm is closed.
        String digest = stored != null ? stored.getValue() : null;
        realm.close();
        return digest;
    }

    private static void storeDigest(String digest) {
        Realm realm = Realm.getInstance(RealmUtils.passcodeConfig);
        realm.beginTransaction();
        // Everything is deleted before the insert, so at most one digest exists. A null digest
        // just leaves the store empty, which means no passcode.
        realm.delete(RealmString.class);
        if (digest != null) realm.copyToRealm(new RealmString(digest));
        realm.commitTransaction();
        realm.close();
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

        checking = getIntent().getIntExtra("extra_mode", 0) == MODE_CHECK;
        // The switch is set before its listener is attached, so this initial value neither clears
        // the digest nor calls updateInputs twice.
        enableSwitch.setChecked(checking || storedDigest() != null);
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                updateInputs();
                if (!isChecked) {
                    // Turning the switch off clears the passcode at once. Turning it on only shows
                    // the inputs, and nothing is stored until a valid save.
                    storeDigest(null);
                }
            }
        });
        // This runs before the checking-mode changes below, so hiding the confirm field there is
        // not undone.
        updateInputs();
        if (checking) {
            enableSwitch.setVisibility(View.GONE);
            confirmInput.setVisibility(View.GONE);
            saveButton.setText(R.string.ok);
        }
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
        if (checking) {
            // With no stored digest, storedDigest is null and equals returns false, so every entry
            // shows the wrong-passcode error.
            if (!digest(passcode).equals(storedDigest())) {
                passcodeInput.setError(getString(R.string.passcode_wrong));
                return;
            }
            MainActivity.start(this);
            finish();
            return;
        }
        // Requires exactly four digits: "0123" passes, while "123" and "12a4" are refused.
        if (!passcode.matches("\\d{4}")) {
            passcodeInput.setError(getString(R.string.passcode_four_digits));
            return;
        }
        if (!passcode.equals(confirm)) {
            confirmInput.setError(getString(R.string.passcode_not_match));
            return;
        }
        storeDigest(digest(passcode));
        Toast.makeText(this, R.string.passcode_saved, Toast.LENGTH_SHORT).show();
        finish();
    }

    static String digest(String passcode) {
        try {
            // A 32-byte hash becomes 64 lowercase hex characters. %02x prints a negative byte as
            // its unsigned value, for example -1 as "ff".
            byte[] hash = MessageDigest.getInstance("SHA-256").digest(passcode.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : hash) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            // Java platforms must support both SHA-256 and UTF-8, so this path is not expected to
            // run.
            throw new IllegalStateException(e);
        }
    }
}
