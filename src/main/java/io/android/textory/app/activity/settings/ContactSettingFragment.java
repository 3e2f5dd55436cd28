/*
 * Shows and edits the contact, call and message sync options and the call popup options.
 * onCreateView inflates one of two layouts, wires every control to onClick and calls loadSettings,
 * which copies the stored AppSetting and MessageUtils flags into the switches. onClick checks each
 * toggle as it happens, reverting it or requesting READ_CONTACTS, and onRequestPermissionsResult
 * turns it back on once the permission is granted. Apart from the forced message sync in
 * loadSettings, nothing is persisted until onDestroy calls saveSettings. saveSettings writes every
 * switch back, and onDestroy may then trigger a contact read.
 */
package io.android.textory.app.activity.settings;

import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import io.android.textory.R;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.model.callbacksms.CallbackSms;
import io.android.textory.model.callbacksms.CallbackSmsManager;
import io.android.textory.model.contact.ContactObserver;
import io.android.textory.model.setting.AppSetting;
import io.android.textory.model.setting.SettingManager;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.MessageUtils;
import io.android.textory.util2.PreferenceHelper;

import java.util.Date;

public class ContactSettingFragment extends Fragment implements View.OnClickListener, TextoryAccountManager.OnAccountListener {
    /**
     * Loaded by loadSettings during onCreateView and written back by saveSettings. onDestroy reads
     * it, so it relies on the view having been created first.
     */
    private AppSetting appSetting;
    private SwitchCompat syncContactSwitch;
    private SwitchCompat syncCallSwitch;
    /**
     * Turning contact sync on is refused while this is on, and turning this on is refused while
     * automatic call sync is on.
     */
    private SwitchCompat manualSyncCallSwitch;
    private SwitchCompat syncMessageSwitch;
    private TextView callColorView;
    private TextView callLogView;
    private SwitchCompat callPopupSwitch;
    private SwitchCompat callPopupOptionSwitch;
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = this.getArguments();
        if(args != null) {
            args.getInt("extra_mode", 0);
        }

        TextoryAccountManager.getInstance().fetchAccountFromServer();
        TextoryAccountManager.getInstance().fetchAccount();
        TextoryAccountManager.getInstance().addOnAccountListener(this);
        rootView = inflater.inflate(PreferenceHelper.isNonTextoryBuild() ? R.layout.fragment_setting_contact_manage : R.layout.fragment_setting_contact_manage_textory, container, false);
        rootView.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor5());
        syncContactSwitch = rootView.findViewById(R.id.item1_switch);
        syncContactSwitch.setOnClickListener(this);
        syncCallSwitch = rootView.findViewById(R.id.item2_switch);
        syncCallSwitch.setOnClickListener(this);
        manualSyncCallSwitch = rootView.findViewById(R.id.item3_switch);
        manualSyncCallSwitch.setOnClickListener(this);
        syncMessageSwitch = rootView.findViewById(R.id.item4_switch);
        syncMessageSwitch.setOnClickListener(this);
        callColorView = rootView.findViewById(R.id.item5_1);
        callColorView.setOnClickListener(this);
        callLogView = rootView.findViewById(R.id.item6_1);
        callLogView.setOnClickListener(this);
        callPopupSwitch = rootView.findViewById(R.id.item7_switch);
        callPopupSwitch.setOnClickListener(this);
        callPopupOptionSwitch = rootView.findViewById(R.id.item8_switch);
        callPopupOptionSwitch.setOnClickListener(this);
        loadSettings();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters the listener that onCreateView registered.
        TextoryAccountManager.getInstance().removeOnAccountListener(this);
        // The contact-sync transition is measured before saveSettings overwrites appSetting. If
        // stored auto contact sync was off and the switch is now on, the phone's contacts are read
        // once after saving. Turning it off, or leaving it on, reads nothing. Exceptions from the
        // read are printed and swallowed so destruction still completes.
        boolean syncContactEnabled = false;
        if (!appSetting.getContactSync().isAutoSyncContact() && syncContactSwitch.isChecked()) {
            syncContactEnabled = true;
        }
        saveSettings();
        if (syncContactEnabled) {
            Log.d("", "설정 후 폰의 연락처를 머지하는 로직을 시작한다.");
            try {
                ContactObserver.readContact();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * On devices without call sync support, both call switches end up unchecked whatever is
     * stored, because the later setChecked calls also require isCallSyncSupported.
     */
    private void loadSettings() {
        if (!PreferenceHelper.isCallSyncSupported()) {
            syncCallSwitch.setChecked(false);
            manualSyncCallSwitch.setChecked(false);
        }
        appSetting = SettingManager.getInstance().fetchAppSetting();
        syncContactSwitch.setChecked(appSetting.getContactSync().isAutoSyncContact());
        syncCallSwitch.setChecked(PreferenceHelper.isCallSyncSupported() && appSetting.getContactSync().isAutoSyncCall());
        // When this app is the default SMS app and the stored value is off, loadSettings itself
        // turns it on and stores it with a fresh updatedAt, the only write made before onDestroy.
        // Otherwise the switch just mirrors storage.
        if (CommonUtils.isDefaultSmsApp()) {
            // Message sync is forced on while this app is the default SMS app
            if (!appSetting.getContactSync().isAutoSyncMessage()) {
                syncMessageSwitch.setChecked(true);
                appSetting.getContactSync().setAutoSyncMessage(true);
                appSetting.setUpdatedAt(new Date());
                SettingManager.getInstance().setAppSetting(appSetting);
            } else {
                syncMessageSwitch.setChecked(appSetting.getContactSync().isAutoSyncMessage());
            }
            if (CommonUtils.isDefaultSmsApp()) {
                syncMessageSwitch.setChecked(true);
            }
        } else {
            syncMessageSwitch.setChecked(appSetting.getContactSync().isAutoSyncMessage());
        }
        manualSyncCallSwitch.setChecked(PreferenceHelper.isCallSyncSupported() && appSetting.getContactSync().isManualSyncCall());
        // The popup switches come from MessageUtils rather than AppSetting, and saveSettings
        // writes them back there.
        callPopupSwitch.setChecked(MessageUtils.isContactReceiveSetting1Enabled());
        callPopupOptionSwitch.setChecked(MessageUtils.isContactReceiveSetting2Enabled());
    }

    /**
     * Copies the four sync switches into the ContactSync part of appSetting, stamps updatedAt and
     * stores it through SettingManager. The two popup flags go to MessageUtils.
     */
    private void saveSettings() {
        appSetting.getContactSync().setAutoSyncContact(syncContactSwitch.isChecked());
        appSetting.getContactSync().setAutoSyncCall(syncCallSwitch.isChecked());
        appSetting.getContactSync().setAutoSyncMessage(syncMessageSwitch.isChecked());
        appSetting.getContactSync().setManualSyncCall(manualSyncCallSwitch.isChecked());
        // Manual call sync also turns on the call-end popup. It rewrites the dismiss interval
        // preference with its current value, or 5 when none is stored, so the key exists
        // afterwards.
        if (manualSyncCallSwitch.isChecked()) {
            appSetting.getCallPopup().setEnd(true);
            PreferenceHelper.setIntPref("call_ended_popup_dismiss_interval", PreferenceHelper.getIntPref("call_ended_popup_dismiss_interval", 5));
        }
        appSetting.setUpdatedAt(new Date());
        SettingManager.getInstance().setAppSetting(appSetting);
        MessageUtils.setContactReceiveSetting1(callPopupSwitch.isChecked());
        MessageUtils.setContactReceiveSetting2(callPopupOptionSwitch.isChecked());
    }

    private void refreshAccountInfo() {
    }

    @Override
    public void onClick(View v) {
        if (v == syncContactSwitch) {
            // Turning contact sync on is refused while manual call sync is on. Otherwise, without
            // READ_CONTACTS, the switch is reverted and request 16 is sent, and
            // onRequestPermissionsResult turns it on if granted. Turning it off needs no check.
            if (syncContactSwitch.isChecked()) {
                if (syncContactSwitch.isChecked() && manualSyncCallSwitch.isChecked()) {
                    Toast.makeText(getActivity(), R.string.contact_manual_add_not_permited, Toast.LENGTH_SHORT).show();
                    syncContactSwitch.setChecked(false);
                } else if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.READ_CONTACTS") != 0) {
                    syncContactSwitch.setChecked(false);
                    requestPermissions(new String[]{"android.permission.READ_CONTACTS"}, 16);
                }
            }
            return;
        } else if (v == syncCallSwitch) {
            if (PreferenceHelper.isCallSyncSupported()) {
                // Entered when the switch was turned off or READ_CONTACTS is already granted. An
                // active callback SMS forces it back on with a toast. A switch left off returns,
                // and a switch left on falls through to uncheck manual sync. For example, turning
                // it off while a callback message is in use ends with it on and manual sync off.
                if (!syncCallSwitch.isChecked() || ContextCompat.checkSelfPermission(getActivity(), "android.permission.READ_CONTACTS") == 0) {
                    if (hasActiveCallbackSms()) {
                        Toast.makeText(getActivity(), R.string.toast_callback_sms_enabled_config, Toast.LENGTH_SHORT).show();
                        syncCallSwitch.setChecked(true);
                    }
                    if (!syncCallSwitch.isChecked()) {
                        return;
                    }
                } else {
                    // Turning it on without the permission reverts it and asks with request 17.
                    syncCallSwitch.setChecked(false);
                    requestPermissions(new String[]{"android.permission.READ_CONTACTS"}, 17);
                    return;
                }
            } else {
                Toast.makeText(getActivity(), R.string.toast_not_sup, Toast.LENGTH_SHORT).show();
                syncCallSwitch.setChecked(false);
                return;
            }
        } else if (v == manualSyncCallSwitch) {
            if (PreferenceHelper.isCallSyncSupported()) {
                // Turning manual sync off, or on while auto call sync is off, is accepted as is.
                // Turning it on while auto call sync is on shows a toast and falls through to the
                // unchecking statement, which undoes the tap.
                if (!manualSyncCallSwitch.isChecked()) {
                    return;
                }
                if (!syncCallSwitch.isChecked()) {
                    return;
                } else {
                    Toast.makeText(getActivity(), R.string.contact_manual_add_not_permited, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getActivity(), R.string.toast_not_sup, Toast.LENGTH_SHORT).show();
                manualSyncCallSwitch.setChecked(false);
                return;
            }
        } else if (v == syncMessageSwitch) {
            // While this app is the default SMS app, message sync cannot be switched off.
            // Otherwise turning it on needs READ_CONTACTS, requested with code 18.
            if (CommonUtils.isDefaultSmsApp()) {
                Toast.makeText(getActivity(), R.string.toast_default_messaging_app_config1, Toast.LENGTH_SHORT).show();
                syncMessageSwitch.setChecked(true);
            } else if (syncMessageSwitch.isChecked() && ContextCompat.checkSelfPermission(getActivity(), "android.permission.READ_CONTACTS") != 0) {
                syncMessageSwitch.setChecked(false);
                requestPermissions(new String[]{"android.permission.READ_CONTACTS"}, 18);
            }
            return;
        } else if (v == callColorView) {
            FieldConfigSettingActivity.start(getContext());
            return;
        } else if (v == callLogView) {
            TagSettingActivity.start(getContext());
            return;
        } else {
            return;
        }
        // Automatic and manual call sync exclude each other
        manualSyncCallSwitch.setChecked(false);
    }

    /**
     * Reports whether the first stored callback SMS entry has its absent, call-in or call-out
     * message in use. A count of -1 or 0 gives false, and a count of 0 first calls
     * getCallbackSms(null). For a positive count only element 0 of fetchItems(10) is examined, and
     * a null or empty array gives false.
     */
    private boolean hasActiveCallbackSms() {
        long countCallbackSms = CallbackSmsManager.getInstance().countItems();
        if (countCallbackSms != -1) {
            if (countCallbackSms == 0) {
                CallbackSmsManager.getInstance().getCallbackSms(null);
            } else if (countCallbackSms > 0) {
                CallbackSms[] callbackSmsArray = CallbackSmsManager.getInstance().fetchItems(10);
                if (callbackSmsArray != null && callbackSmsArray.length > 0) {
                    if (callbackSmsArray[0].realmGet$mAbsentMessage() != null && callbackSmsArray[0].realmGet$mAbsentMessage().realmGet$mUsing()) {
                        return true;
                    }
                    if (callbackSmsArray[0].realmGet$mCallInMessage() != null && callbackSmsArray[0].realmGet$mCallInMessage().realmGet$mUsing()) {
                        return true;
                    }
                    if (callbackSmsArray[0].realmGet$mCallOutMessage() != null && callbackSmsArray[0].realmGet$mCallOutMessage().realmGet$mUsing()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @Override
    public void onAccountAdded() {
    }

    @Override
    public void onAccountRemoved() {
    }

    @Override
    public void onAccountChanged() {
        if (isAdded()) {
            TextoryAccountManager.getInstance().fetchAccount();
            refreshAccountInfo();
        }
    }

    @Override
    public void onSubscriptionChanged() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 16) {
            if (grantResults.length > 0 && grantResults[0] == 0) {
                syncContactSwitch.setChecked(true);
            }
        } else if (requestCode == 17) {
            if (grantResults.length > 0 && grantResults[0] == 0) {
                syncCallSwitch.setChecked(true);
                // Automatic and manual call sync exclude each other
                manualSyncCallSwitch.setChecked(false);
            }
        } else if (requestCode == 18) {
            if (grantResults.length > 0 && grantResults[0] == 0) {
                syncMessageSwitch.setChecked(true);
            }
        }
    }
}
