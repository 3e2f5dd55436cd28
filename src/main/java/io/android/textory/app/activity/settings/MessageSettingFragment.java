/*
 * Shows badge, notification, sync, opt-in and dual SIM messaging options and links to three
 * sub-screens. onCreateView binds nine switches and three link views to onClick, wires a badge
 * reset button and calls loadSettings, which reads each flag from PreferenceHelper or
 * MessageUtils. Some switches are stored as soon as they are tapped in onClick. The badge and
 * notification switches are only written when onDestroy runs saveSettings. The dual SIM option is
 * forced off and cleared whenever one or no SIM is active.
 */
package io.android.textory.app.activity.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import io.android.textory.Application;
import io.android.textory.R;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.model.setting.SettingManager;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.MessageUtils;
import io.android.textory.util2.NetworkUtils;
import io.android.textory.util2.NotificationHelper;
import io.android.textory.util2.PreferenceHelper;

public class MessageSettingFragment extends Fragment implements View.OnClickListener, TextoryAccountManager.OnAccountListener {
    private SwitchCompat clearBadgeCountSwitch;
    private SwitchCompat badgeCountSwitch;
    private SwitchCompat notifySwitch;
    private SwitchCompat badgeNoticeSwitch;
    private SwitchCompat syncSwitch;
    private SwitchCompat readNoticeSwitch;
    private SwitchCompat item9Switch;
    private SwitchCompat item10Switch;
    private SwitchCompat item11Switch;
    private TextView defaultMessagingAppView;
    private TextView scanSyncView;
    private TextView addSyncView;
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

        // Registers for account callbacks, which onDestroy removes, and refreshes the account and
        // app settings before inflating the layout chosen by build flag.
        TextoryAccountManager.getInstance().fetchAccountFromServer();
        TextoryAccountManager.getInstance().fetchAccount();
        TextoryAccountManager.getInstance().addOnAccountListener(this);
        SettingManager.getInstance().fetchAppSetting();
        rootView = inflater.inflate(PreferenceHelper.isNonTextoryBuild() ? R.layout.fragment_setting_message_manage : R.layout.fragment_setting_message_manage_textory, container, false);
        rootView.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor5());
        clearBadgeCountSwitch = rootView.findViewById(R.id.item1_switch);
        badgeCountSwitch = rootView.findViewById(R.id.item2_switch);
        notifySwitch = rootView.findViewById(R.id.item3_switch);
        badgeNoticeSwitch = rootView.findViewById(R.id.item3_11_switch);
        syncSwitch = rootView.findViewById(R.id.item5_switch);
        readNoticeSwitch = rootView.findViewById(R.id.item7_switch);
        item9Switch = rootView.findViewById(R.id.item9_switch);
        item10Switch = rootView.findViewById(R.id.item10_switch);
        item11Switch = rootView.findViewById(R.id.item11_switch);
        clearBadgeCountSwitch.setOnClickListener(this);
        badgeCountSwitch.setOnClickListener(this);
        notifySwitch.setOnClickListener(this);
        badgeNoticeSwitch.setOnClickListener(this);
        syncSwitch.setOnClickListener(this);
        readNoticeSwitch.setOnClickListener(this);
        item9Switch.setOnClickListener(this);
        item10Switch.setOnClickListener(this);
        item11Switch.setOnClickListener(this);
        defaultMessagingAppView = rootView.findViewById(R.id.item4);
        defaultMessagingAppView.setOnClickListener(this);
        scanSyncView = rootView.findViewById(R.id.item6_1);
        scanSyncView.setOnClickListener(this);
        addSyncView = rootView.findViewById(R.id.item8_1);
        addSyncView.setOnClickListener(this);
        // The reset button zeroes the stored SMS and MMS received counts, refreshes the badge and
        // then sends a badge of 0, and resets the badge_count preference. A failing lookup or cast
        // is caught and ignored, so the rest of the screen is still built.
        try {
            ((Button) rootView.findViewById(R.id.item33_button)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MessageUtils.clearSmsReceivedCounts();
                    MessageUtils.clearMmsReceivedCounts();
                    NotificationHelper.refreshBadgeCount();
                    NotificationHelper.sendBadgeCount(Application.getAppContext(), 0);
                    PreferenceHelper.setIntPref("badge_count", 0);
                    Toast.makeText(view.getContext(), R.string.toast_messaging_badge_setting_init, Toast.LENGTH_SHORT).show();
                }
            });
        } catch (Exception e) {
        }
        // initMessagingSettings and refreshAccountInfo have empty bodies, so loadSettings alone
        // fills the switches.
        initMessagingSettings();
        refreshAccountInfo();
        loadSettings();
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TextoryAccountManager.getInstance().removeOnAccountListener(this);
        saveSettings();
    }

    private void initMessagingSettings() {
    }

    public void loadSettings() {
        // Badge auto-clear defaults to on when the preference has never been stored.
        clearBadgeCountSwitch.setChecked(PreferenceHelper.getBooleanPref("badge_count_auto_clear", true));
        badgeCountSwitch.setChecked(MessageUtils.isMessagingBadgeEnabled());
        notifySwitch.setChecked(MessageUtils.isMessagingAlarmEnabled());
        badgeNoticeSwitch.setChecked(MessageUtils.isSendMessagingAlarmEnabled());
        syncSwitch.setChecked(MessageUtils.isSyncSetting3Enabled());
        readNoticeSwitch.setChecked(MessageUtils.isSyncSetting4Enabled());
        item9Switch.setChecked(MessageUtils.isOptinSetting1Enabled());
        item10Switch.setChecked(MessageUtils.isOptinSetting2Enabled());
        // The dual SIM option is only available with more than one SIM
        if (NetworkUtils.getActiveSimCount(getActivity()) <= 1) {
            // The stored flag is cleared along with the switch. For example, with two active SIMs
            // the stored value is shown, while with one it shows off and stays off. Because of the
            // early return, any new switch must be loaded above this check.
            MessageUtils.setDualSimSetting1(false);
            item11Switch.setChecked(false);
            return;
        }
        item11Switch.setChecked(MessageUtils.isDualSimSetting1Enabled());
    }

    /**
     * Writes every switch back on destroy, including those onClick has already stored.
     */
    public void saveSettings() {
        PreferenceHelper.setBooleanPref("badge_count_auto_clear", clearBadgeCountSwitch.isChecked());
        MessageUtils.setMessagingBadgeSetting(badgeCountSwitch.isChecked());
        MessageUtils.setMessagingAlarmSetting(notifySwitch.isChecked());
        // With notifications off, a badge of 0 is sent through NotificationHelper. With them on,
        // the badge is recomputed by refreshBadgeCount.
        if (!notifySwitch.isChecked()) {
            NotificationHelper.sendBadgeCount(Application.getAppContext(), 0);
        } else {
            NotificationHelper.refreshBadgeCount();
        }
        MessageUtils.setSendMessagingAlarm(badgeNoticeSwitch.isChecked());
        MessageUtils.setSyncSetting3(syncSwitch.isChecked());
        MessageUtils.setSyncSetting4(readNoticeSwitch.isChecked());
        MessageUtils.setOptinSetting1(item9Switch.isChecked());
        MessageUtils.setOptinSetting2(item10Switch.isChecked());
        // Same SIM rule as loadSettings. It stays last because it may return early.
        if (NetworkUtils.getActiveSimCount(getActivity()) <= 1) {
            MessageUtils.setDualSimSetting1(false);
            item11Switch.setChecked(false);
            return;
        }
        MessageUtils.setDualSimSetting1(item11Switch.isChecked());
    }

    private void refreshAccountInfo() {
    }

    @Override
    public void onClick(View v) {
        if (v == defaultMessagingAppView) {
            SetDefaultMessagingAppActivity.start(getContext());
        } else if (v == scanSyncView) {
            MessagingScanSyncSettingActivity.start(getContext());
        } else if (v == addSyncView) {
            MessagingAddSyncSettingActivity.start(getContext());
        } else if (v == syncSwitch) {
            MessageUtils.setSyncSetting3(syncSwitch.isChecked());
        } else if (v == readNoticeSwitch) {
            MessageUtils.setSyncSetting4(readNoticeSwitch.isChecked());
        } else if (v == item9Switch) {
            MessageUtils.setOptinSetting1(item9Switch.isChecked());
        } else if (v == item10Switch) {
            MessageUtils.setOptinSetting2(item10Switch.isChecked());
        } else if (v == item11Switch) {
            // Turning the dual SIM option on with one or no active SIM is undone, and the stored
            // flag is cleared.
            if (NetworkUtils.getActiveSimCount(getActivity()) <= 1) {
                MessageUtils.setDualSimSetting1(false);
                item11Switch.setChecked(false);
                return;
            }
            MessageUtils.setDualSimSetting1(item11Switch.isChecked());
        }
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
}
