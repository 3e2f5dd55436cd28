/*
 * Settings screen with two switches that turn the popup shown at call start and at call end on or
 * off, plus a row that opens the call recording screen. onCreateView inflates the layout, finds
 * the switches and loads their state from the stored app setting. onDestroy writes the switch
 * state back, so changes are stored only when the fragment is destroyed. On Android M and later,
 * turning a switch on without overlay permission turns it back off and asks for that permission
 * instead. With mode 1 no layout is inflated and the switches stay null, so the load and save
 * steps return early.
 */
package io.android.textory.app.activity.settings;

import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v7.widget.SwitchCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.android.textory.R;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.model.setting.AppSetting;
import io.android.textory.model.setting.SettingManager;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PermissionUtils;
import io.android.textory.util2.PreferenceHelper;

import java.util.Date;

public class CallPopupSettingFragment extends Fragment
        implements View.OnClickListener,
        TextoryAccountManager.OnAccountListener {


    /**
     * Read from the "extra_mode" argument with default 0; only the value 1 changes behaviour, by
     * skipping layout inflation and all view lookups.
     */
    private int mode;
    private View rootView;
    private SwitchCompat beginSwitch;
    private SwitchCompat endSwitch;

    private View extraItemView;
    /**
     * Assigned in loadSettings before its null check, so it is set once onCreateView has run;
     * saveSettings reuses this same object instead of fetching again.
     */
    private AppSetting appSetting;

    /**
     * Stored in seconds under the same key setDismissInterval writes; returns 5 when nothing is
     * stored yet.
     */
    private int getDismissInterval() {
        return PreferenceHelper.getIntPref("call_ended_popup_dismiss_interval", 5);

    }

    private void loadSettings() {

        appSetting = SettingManager.getInstance().fetchAppSetting();
        // The switches are null when mode is 1 because onCreateView skipped inflation, so only the
        // setting object is loaded.
        if (beginSwitch == null || endSwitch == null) return;

        beginSwitch.setChecked(appSetting.getCallPopup().isBegin());
        endSwitch.setChecked(appSetting.getCallPopup().isEnd());

    }

    private void saveSettings() {
        if (beginSwitch == null || endSwitch == null) return;

        appSetting.getCallPopup().setBegin(beginSwitch.isChecked());
        appSetting.getCallPopup().setEnd(endSwitch.isChecked());
        // The update time is stamped on every save, even when neither switch changed.
        appSetting.setUpdatedAt(new Date());

        SettingManager.getInstance().setAppSetting(appSetting);

        if (endSwitch.isChecked()) {
            // Worked example: a stored 3 becomes max(3, 5) = 5, while a stored 10 stays 10; when
            // the end switch is off, the interval is left untouched.
            setDismissInterval(Math.max(getDismissInterval(), 5)); // 기존에 설정된 시간보다 5초 미만일때만 5초로 갱신
        }
    }


    private void prepareView() {
    }

    private void setDismissInterval(int sec) {
        PreferenceHelper.setIntPref("call_ended_popup_dismiss_interval", sec);
    }


    private void refreshAccountView() {
    }


    /**
     * Precondition: onCreateView must already have inflated the view with a mode other than 1,
     * otherwise the switch field is null.
     */
    public void setBeginChecked(boolean checked) {
        beginSwitch.setChecked(checked);
    }

    public void setEndChecked(boolean checked) {
        endSwitch.setChecked(checked);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        Bundle arguments = getArguments();
        if (arguments != null) {
            mode = arguments.getInt("extra_mode", 0);
        }

        // The account is fetched from the server and locally, and this fragment is registered so
        // onAccountChanged can refresh it; onDestroy removes the registration.
        TextoryAccountManager.getInstance().fetchAccountFromServer();
        TextoryAccountManager.getInstance().fetchAccount();
        TextoryAccountManager.getInstance().addOnAccountListener(this);

        if (mode != 1) {
            // The brand flag picks one of two layouts; both must contain every id looked up below.
            rootView = inflater.inflate(
                    PreferenceHelper.isAlternateBrandBuild()
                            ? R.layout.fragment_setting_call_popup
                            : R.layout.fragment_setting_call_popup_textory,
                    container,
                    false
            );
            rootView.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor5());

            beginSwitch = (SwitchCompat) rootView.findViewById(R.id.item1_switch);
            beginSwitch.setOnClickListener(this);

            endSwitch = (SwitchCompat) rootView.findViewById(R.id.item2_switch);
            endSwitch.setOnClickListener(this);

            extraItemView = rootView.findViewById(R.id.item3);
            extraItemView.setOnClickListener(this);

            // The call recording row is shown only when the feature exists and is enabled;
            // otherwise it takes no space.
            if (PreferenceHelper.hasCallRecordFeature() && PreferenceHelper.isCallRecordEnabled()) {
                rootView.findViewById(R.id.item3_ll).setVisibility(View.VISIBLE);
            } else {
                rootView.findViewById(R.id.item3_ll).setVisibility(View.GONE);
            }
        }

        prepareView();
        refreshAccountView();

        // Runs after the switches are found, so the stored state can be written into them.
        loadSettings();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        TextoryAccountManager.getInstance().removeOnAccountListener(this);

        // Saving happens after the listener is removed; this is the only place switch changes are
        // persisted.
        saveSettings();
    }

    @Override
    public void onClick(View view) {
        // A SwitchCompat flips its checked state before its click listener runs, so isChecked here
        // already reflects the state the user just chose.
        if (view == beginSwitch) {

            // No action is needed when the switch was turned off, when the OS is older than M
            // (overlay is granted at install there) or when the overlay permission is already
            // held.
            if (!beginSwitch.isChecked()
                    || Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    || Settings.canDrawOverlays(getActivity())
                    ) {
                return; // do nothing
            }
            // The switch is turned back off until the permission is granted, so the saved state
            // never claims a popup the app cannot draw.
            beginSwitch.setChecked(false);

            PermissionUtils.requestOverlayPermission(getActivity());
        } else if (view == endSwitch) {

            if (!endSwitch.isChecked()
                    || Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    || Settings.canDrawOverlays(getActivity())
                    ) {
                return; // do nothing
            }
            endSwitch.setChecked(false);

            PermissionUtils.requestOverlayPermission(getActivity());
        } else if (view == extraItemView) {

            CallrecordActivity.start(getContext());

        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Request code 0 belongs to the begin switch and 1 to the end switch; a granted result
        // turns the matching switch on, and any other code is ignored.
        switch (requestCode) {
            case 0: {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED)
                    return;

                beginSwitch.setChecked(true);

                break;
            }
            case 1: {
                if (grantResults[0] != PackageManager.PERMISSION_GRANTED)
                    return;

                endSwitch.setChecked(true);

                break;
            }

        }
    }

    @Override
    public void onAccountAdded() {

    }

    @Override
    public void onAccountChanged() {
        // Skipped while the fragment is not attached, so no view work runs on a detached fragment.
        if (isAdded()) {
            TextoryAccountManager.getInstance().fetchAccount();
            refreshAccountView();
        }
    }

    @Override
    public void onAccountRemoved() {

    }

    @Override
    public void onSubscriptionChanged() {

    }
}
