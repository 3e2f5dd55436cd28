/*
 * Runs a settings screen with four checkboxes for contact-sync options: automatic contact sync,
 * automatic call sync, automatic message sync and manual call sync. onCreate binds the views,
 * routes clicks on both the rows and their checkboxes to onClick, and loads the stored AppSetting
 * into the boxes. onClick toggles the boxes and asks for READ_CONTACTS when it is missing;
 * onRequestPermissionsResult then finishes the toggle for request codes 16, 17 and 18. Auto and
 * manual call sync are normally made to exclude each other. finish writes the box states back
 * through saveSettings, and if contact auto-sync has just been turned on, it reads the phone's
 * contacts.
 */
package io.android.textory.app.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import io.android.textory.R;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.model.callbacksms.CallbackSms;
import io.android.textory.model.callbacksms.CallbackSmsManager;
import io.android.textory.model.contact.ContactObserver;
import io.android.textory.model.setting.AppSetting;
import io.android.textory.model.setting.SettingManager;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PreferenceHelper;

import java.util.Date;

public class ContactSyncActivity extends BaseActivity implements View.OnClickListener {
    private AppSetting appSetting;
    private Toolbar toolbar;
    private View contactSyncContactRow;
    private View badgeSettingRow;
    private View contactSyncMessageRow;
    private View manualSyncCallRow;
    private AppCompatCheckBox contactSyncCheckBox;
    private AppCompatCheckBox autoSyncCallCheckBox;
    private AppCompatCheckBox autoSyncMessageCheckBox;
    private AppCompatCheckBox manualSyncCallCheckBox;
    /**
     * Request code 17 is shared by auto and manual call sync, so this flag records which one asked
     * for the permission. It is true for manual and false for auto, and onRequestPermissionsResult
     * reads it to decide which box to check.
     */
    private boolean manualCallSyncRequested;

    public static void start(Context context) {
        Intent intent;
        intent = new Intent(context, ContactSyncActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();
        // This must be computed before saveSettings, because saving overwrites the stored flag
        // with the box state, and the comparison would then always be false. Example: the stored
        // value is false and the box is checked, so the result is true and the contact read runs.
        boolean autoSyncNewlyEnabled = !appSetting.getContactSync().isAutoSyncContact() && contactSyncCheckBox.isChecked();

        saveSettings();

        if (autoSyncNewlyEnabled) {
            //자동동기화를 새로 설정했다면 읽기를 진행한다.
            Log.d("ContactSyncActivity", "설정 후 폰의 연락처를 머지하는 로직을 시작한다.");
            // Any exception from the contact read is caught and printed, so it does not propagate
            // out of finish.
            try {
                ContactObserver.readContact();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A row click toggles its box by hand. A checkbox click arrives after the CompoundButton has
     * already toggled itself, so isChecked in those branches gives the new state. Denied toggles
     * stay unchecked until the permission result arrives.
     */
    @Override
    public void onClick(View view) {
        if (view == contactSyncContactRow) {
            // Turning an option off needs no permission, so a checked box is simply cleared.
            if (contactSyncCheckBox.isChecked()) {
                contactSyncCheckBox.setChecked(false);
                return;
            }

            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                contactSyncCheckBox.setChecked(true);
                return;
            }

            // The box stays off for now; if the user grants the permission, the handler for code
            // 16 checks it.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_CONTACTS}, 16);
            contactSyncCheckBox.setChecked(false);
            return;

        } else if (view == contactSyncCheckBox) {
            // Only turning the option on needs READ_CONTACTS. Without the permission, the
            // self-toggle is undone and the permission is requested.
            if (contactSyncCheckBox.isChecked()) {
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    contactSyncCheckBox.setChecked(false);
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_CONTACTS}, 16);
                }
            }
            return;

        } else if (view == badgeSettingRow) {

            // On devices where call sync is unsupported, the option is forced off and a toast
            // explains why.
            if (!PreferenceHelper.isCallSyncSupported()) {
                Toast.makeText(this, R.string.toast_not_sup, Toast.LENGTH_SHORT).show();
                autoSyncCallCheckBox.setChecked(false);
                return;
            }

            if (autoSyncCallCheckBox.isChecked()) {
                autoSyncCallCheckBox.setChecked(false);
            } else {
                // With the permission held, turning auto call sync on clears manual call sync, so
                // only one call mode is active.
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    manualSyncCallCheckBox.setChecked(false);
                    autoSyncCallCheckBox.setChecked(true);
                } else {
                    // false marks the pending code-17 request as coming from auto call sync.
                    manualCallSyncRequested = false;
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_CONTACTS}, 17);
                    autoSyncCallCheckBox.setChecked(false);
                }
            }

            // While a callback SMS is in use, auto call sync is put back on after any of the steps
            // above. For example, a click that just unchecked it is reverted and a toast is shown.
            if (isCallbackSmsEnabled()) {
                Toast.makeText(this, R.string.toast_callback_sms_enabled_config, Toast.LENGTH_SHORT).show();
                autoSyncCallCheckBox.setChecked(true);
            } else {
                return;
            }

        } else if (view == autoSyncCallCheckBox) {
            if (!PreferenceHelper.isCallSyncSupported()) {
                Toast.makeText(this, R.string.toast_not_sup, Toast.LENGTH_SHORT).show();
                autoSyncCallCheckBox.setChecked(false);
                return;
            }

            // The box has already toggled, so checked here means the user has just turned it on.
            if (autoSyncCallCheckBox.isChecked()) {//체크했다면
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    autoSyncCallCheckBox.setChecked(false);
                    manualCallSyncRequested = false;
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_CONTACTS}, 17);
                } else {
                    manualSyncCallCheckBox.setChecked(false);
                }
            }

            if (isCallbackSmsEnabled()) {
                Toast.makeText(this, R.string.toast_callback_sms_enabled_config, Toast.LENGTH_SHORT).show();
                autoSyncCallCheckBox.setChecked(true);
            } else {
                return;
            }
        } else if (view == contactSyncMessageRow) {
            // While this app is the default SMS app, message auto-sync cannot be turned off from
            // the row: a toast is shown and the box stays checked.
            if (autoSyncMessageCheckBox.isChecked()) {
                if (CommonUtils.isDefaultSmsApp()) {
                    Toast.makeText(this, R.string.toast_default_messaging_app_config1, Toast.LENGTH_SHORT).show();
                    return;
                }
                autoSyncMessageCheckBox.setChecked(false);
                return;
            }
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                autoSyncMessageCheckBox.setChecked(true);
                return;
            }
            // If the user grants the permission, the handler for code 18 checks the message box.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_CONTACTS}, 18);
            autoSyncMessageCheckBox.setChecked(false);
            return;

        } else if (view == autoSyncMessageCheckBox) {
            if (autoSyncMessageCheckBox.isChecked()) {
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                    autoSyncMessageCheckBox.setChecked(false);
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_CONTACTS}, 18);
                }
            }

            //기본 메시지 앱 상태가 아니라면
            if (!CommonUtils.isDefaultSmsApp()) {
                return;
            }
            // Being the default SMS app forces the box back on, which undoes an uncheck the user
            // just made.
            Toast.makeText(this, R.string.toast_default_messaging_app_config1, Toast.LENGTH_SHORT).show();
            autoSyncMessageCheckBox.setChecked(true);
        } else if (view == manualSyncCallRow) {
            if (!PreferenceHelper.isCallSyncSupported()) {
                Toast.makeText(this, R.string.toast_not_sup, Toast.LENGTH_SHORT).show();
                manualSyncCallCheckBox.setChecked(false);
                return;
            }

            // This mirrors the auto-call row with the roles swapped: turning manual on clears
            // auto.
            if (manualSyncCallCheckBox.isChecked()) {
                manualSyncCallCheckBox.setChecked(false);
            } else {
                if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                    this.autoSyncCallCheckBox.setChecked(false);
                    manualSyncCallCheckBox.setChecked(true);
                } else {
                    // true makes the code-17 result check the manual box instead of the auto box.
                    manualCallSyncRequested = true;
                    ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_CONTACTS}, 17);
                    manualSyncCallCheckBox.setChecked(false);
                }
            }
        } else if (view == manualSyncCallCheckBox) {
            if (!PreferenceHelper.isCallSyncSupported()) {
                Toast.makeText(this, R.string.toast_not_sup, Toast.LENGTH_SHORT).show();
                manualSyncCallCheckBox.setChecked(false);
                return;
            }
            // Unchecking manual call sync needs no permission or follow-up.
            if (!manualSyncCallCheckBox.isChecked()) {
                return;
            }
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                manualSyncCallCheckBox.setChecked(false);

                manualCallSyncRequested = true;
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.READ_CONTACTS}, 17);
                return;
            }
            // The permission is held and manual was just turned on, so auto call sync is cleared.
            this.autoSyncCallCheckBox.setChecked(false);
        }
    }

    /**
     * The views must be bound before loadSettings, because it writes to the checkboxes.
     * loadSettings also assigns appSetting, which finish later reads and saves.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_contact_sync);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());
        findViewById(R.id.contact_sync_ll).setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor5());

        contactSyncContactRow = findViewById(R.id.contact_sync_contact);
        badgeSettingRow = findViewById(R.id.messaging_badge_setting_rel_layout);
        contactSyncMessageRow = findViewById(R.id.contact_sync_message);
        manualSyncCallRow = findViewById(R.id.contact_manual_sync_call);

        contactSyncCheckBox = (AppCompatCheckBox) findViewById(R.id.contact_sync_contact_check_box);
        CommonUtils.tintCheckBox(contactSyncCheckBox);
        autoSyncCallCheckBox = (AppCompatCheckBox) findViewById(R.id.messaging_badge_setting_check_box);
        CommonUtils.tintCheckBox(autoSyncCallCheckBox);
        if (!PreferenceHelper.isCallSyncSupported()) {
            autoSyncCallCheckBox.setChecked(false);
        }
        autoSyncMessageCheckBox = (AppCompatCheckBox) findViewById(R.id.contact_sync_message_check_box);
        CommonUtils.tintCheckBox(autoSyncMessageCheckBox);
        manualSyncCallCheckBox = (AppCompatCheckBox) findViewById(R.id.contact_manual_sync_call_check_box);
        CommonUtils.tintCheckBox(manualSyncCallCheckBox);
        if (!PreferenceHelper.isCallSyncSupported()) {
            manualSyncCallCheckBox.setChecked(false);
        }

        contactSyncCheckBox.setOnClickListener(this);
        autoSyncCallCheckBox.setOnClickListener(this);
        autoSyncMessageCheckBox.setOnClickListener(this);
        manualSyncCallCheckBox.setOnClickListener(this);

        contactSyncContactRow.setOnClickListener(this);
        badgeSettingRow.setOnClickListener(this);
        contactSyncMessageRow.setOnClickListener(this);
        manualSyncCallRow.setOnClickListener(this);

        // For one specific app name, the four description texts are replaced. Each view lookup is
        // null-checked because the layout may not contain it.
        if (PreferenceHelper.getAppName().equals("ALLINDA")) {
            if (findViewById(R.id.messaging_alarm_setting_description) != null) {
                TextView textView = (TextView) findViewById(R.id.messaging_alarm_setting_description);
                textView.setText(R.string.auto_sync_contacts_desc_allinda);
            }
            if (findViewById(R.id.messaging_badge_setting_description) != null) {
                TextView textView = (TextView) findViewById(R.id.messaging_badge_setting_description);
                textView.setText(R.string.call_person_auto_sync_desc_allinda);
            }
            if (findViewById(R.id.contact_sync_message_description) != null) {
                TextView textView = (TextView) findViewById(R.id.contact_sync_message_description);
                textView.setText(R.string.message_person_auto_sync_desc_allinda);
            }
            if (findViewById(R.id.contact_manual_sync_call_description) != null) {
                TextView textView = (TextView) findViewById(R.id.contact_manual_sync_call_description);
                textView.setText(R.string.message_person_manual_sync_call_desc_allinda);
            }
        }

        loadSettings();

        // Gate mode hides the contact and auto-call rows. Their loaded values are still saved
        // unchanged in finish.
        if (CommonUtils.isGateMode()) {
            contactSyncContactRow.setVisibility(View.GONE);
            badgeSettingRow.setVisibility(View.GONE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // For each code, an empty result array (an interrupted request) or a denial returns early.
        // The box then stays unchecked, as onClick left it.
        if (requestCode == 16) {
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) return;
            if (grantResults.length > 1 && grantResults[1] != PackageManager.PERMISSION_GRANTED) return;

            contactSyncCheckBox.setChecked(true);
        } else if (requestCode == 17) {
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) return;
            if (grantResults.length > 1 && grantResults[1] != PackageManager.PERMISSION_GRANTED) return;

            // Auto and manual call sync exclude each other; the one asked for is turned on.
            autoSyncCallCheckBox.setChecked(!manualCallSyncRequested);
            manualSyncCallCheckBox.setChecked(manualCallSyncRequested);
        } else if (requestCode == 18) {
            if (grantResults.length == 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) return;
            if (grantResults.length > 1 && grantResults[1] != PackageManager.PERMISSION_GRANTED) return;

            autoSyncMessageCheckBox.setChecked(true);
        }
    }


    // Whether any callback SMS (absent, call-in or call-out) is currently in use.
    private boolean isCallbackSmsEnabled() {
        // countItems returning -1 gives false. A count of 0 calls getCallbackSms with null,
        // ignores the result and falls through to false. A positive count fetches up to 10 items
        // but inspects only the first.
        long item_size;
        item_size = CallbackSmsManager.getInstance().countItems();
        if (item_size == -1) {
            return false;
        } else if (item_size == 0) {
            CallbackSmsManager.getInstance().getCallbackSms(null);
        } else if (item_size > 0) {
            CallbackSms[] obj = CallbackSmsManager.getInstance().fetchItems(10);
            if (obj == null || obj.length <= 0) {
                //콜백 부재중 or 수신 or 발신 상태가 아니라면
                return false;
            }

            // The result is true if the first item's absent, call-in or call-out message exists
            // and has its using flag set.
            if (obj[0].realmGet$mAbsentMessage() != null && obj[0].realmGet$mAbsentMessage().realmGet$mUsing()) {
                return true;
            } else if (obj[0].realmGet$mCallInMessage() != null && obj[0].realmGet$mCallInMessage().realmGet$mUsing()) {
                return true;
            } else if (obj[0].realmGet$mCallOutMessage() != null && obj[0].realmGet$mCallOutMessage().realmGet$mUsing()) {
                return true;
            } else {
                //콜백 부재중 or 수신 or 발신 상태가 아니라면
                return false;
            }
        }

        return false;
    }

    private void loadSettings() {
        // Stored values are loaded straight into the boxes. When this app is the default SMS app,
        // message auto-sync is forced on and persisted at once: a stored false is set to true,
        // timestamped and saved.
        appSetting = SettingManager.getInstance().fetchAppSetting();

        contactSyncCheckBox.setChecked(appSetting.getContactSync().isAutoSyncContact());
        autoSyncCallCheckBox.setChecked(appSetting.getContactSync().isAutoSyncCall());

        if (CommonUtils.isDefaultSmsApp()) {
            if (appSetting.getContactSync().isAutoSyncMessage() == false) {
                autoSyncMessageCheckBox.setChecked(true);
                appSetting.getContactSync().setAutoSyncMessage(true);
                appSetting.setUpdatedAt(new Date());
                SettingManager.getInstance().setAppSetting(appSetting);
            }
        }
        // The value is read after the possible update, so the box matches what is stored.
        autoSyncMessageCheckBox.setChecked(appSetting.getContactSync().isAutoSyncMessage());
        manualSyncCallCheckBox.setChecked(appSetting.getContactSync().isManualSyncCall());
    }

    private void saveSettings() {
        // All four box states are copied into appSetting, whatever their previous stored values.
        appSetting.getContactSync().setAutoSyncContact(contactSyncCheckBox.isChecked());
        appSetting.getContactSync().setAutoSyncCall(autoSyncCallCheckBox.isChecked());
        appSetting.getContactSync().setAutoSyncMessage(autoSyncMessageCheckBox.isChecked());
        appSetting.getContactSync().setManualSyncCall(manualSyncCallCheckBox.isChecked());
        // Enabling manual call sync also turns on the end-of-call popup. It writes the dismiss
        // interval back as its current value, or 5 when none is stored, so the key is set
        // explicitly.
        if(manualSyncCallCheckBox.isChecked()){
            appSetting.getCallPopup().setEnd(true);
            PreferenceHelper.setIntPref("call_ended_popup_dismiss_interval",PreferenceHelper.getIntPref("call_ended_popup_dismiss_interval",5));
        }

        // The update time is stamped on each save, before the setting is handed to SettingManager.
        appSetting.setUpdatedAt(new Date());
        SettingManager.getInstance().setAppSetting(appSetting);
    }
}
