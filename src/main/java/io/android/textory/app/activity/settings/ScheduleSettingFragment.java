/*
 * Provides a settings screen whose two rows open the schedule colour and schedule display item
 * screens. onCreateView registers for account callbacks, refreshes the account and app settings,
 * inflates the layout and binds both rows to onClick. loadSettings, saveSettings, initViews and
 * refreshAccountInfo have empty bodies, so this fragment stores no setting of its own.
 */
package io.android.textory.app.activity.settings;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.android.textory.R;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.model.setting.SettingManager;
import io.android.textory.util2.CommonUtils;

public class ScheduleSettingFragment extends Fragment implements View.OnClickListener, TextoryAccountManager.OnAccountListener {
    private TextView scheduleColorView;
    private TextView scheduleDisplayItemView;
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

        // The listener registered here is removed in onDestroy.
        TextoryAccountManager.getInstance().fetchAccountFromServer();
        TextoryAccountManager.getInstance().fetchAccount();
        TextoryAccountManager.getInstance().addOnAccountListener(this);
        SettingManager.getInstance().fetchAppSetting();
        rootView = inflater.inflate(R.layout.fragment_schedulle_setting, container, false);
        rootView.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor5());
        scheduleColorView = rootView.findViewById(R.id.item1_1);
        scheduleColorView.setOnClickListener(this);
        scheduleDisplayItemView = rootView.findViewById(R.id.item2_1);
        scheduleDisplayItemView.setOnClickListener(this);
        initViews();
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

    private void initViews() {
    }

    public void loadSettings() {
    }

    public void saveSettings() {
    }

    private void refreshAccountInfo() {
    }

    @Override
    public void onClick(View v) {
        if (v == scheduleColorView) {
            ScheduleColorSettingActivity.start(getContext());
        } else if (v == scheduleDisplayItemView) {
            ScheduleDisplayItemSettingActivity.start(getContext());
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
