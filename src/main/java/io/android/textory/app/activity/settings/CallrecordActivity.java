/*
 * Settings screen that chooses where call recordings come from: the built-in recorder, or the
 * folder of one of several recorder apps. onCreate binds the views, hides the built-in row and the
 * source radio group, and registers this class as the click listener; initToolbar then loads the
 * stored AppSetting and preference flags into the checkboxes and the path field. onClick keeps the
 * recorder boxes exclusive: checking one clears the rest and fills the path field.
 * onActivityResult stores a folder picked from a file result. finish writes everything back
 * through saveSettings to both SettingManager and PreferenceHelper.
 */
package io.android.textory.app.activity.settings;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import external.messaging.core.util.UriUtil;

import io.android.textory.R;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.DeviceUtils;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.model.setting.AppSetting;
import io.android.textory.model.setting.SettingManager;

import java.io.File;
import java.util.Date;

/**
 * onCheckedChanged is empty, so every reaction to the boxes happens in onClick.
 */
public class CallrecordActivity extends BaseActivity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {

    /**
     * Request code compared in onRequestPermissionsResult to pick out the recording permission
     * result.
     */
    public static final int RECORD_PERMISSION_REQUEST = 136;
    private Toolbar toolbar;
    /**
     * Row for the built-in recorder; onCreate hides it with GONE.
     */
    private View callRecordLayout;
    /**
     * Vendor rows whose visibility initToolbar sets from the device name.
     */
    private View samsungLayout;
    private View lgLayout;
    private View xiaomiLayout;
    /**
     * Built-in recording box; initToolbar makes it non-clickable, so in practice only code changes
     * it.
     */
    private AppCompatCheckBox callRecordCheckBox;
    private AppCompatCheckBox thirdPartyCheckBox;
    private AppCompatCheckBox samsungCheckBox;
    private AppCompatCheckBox lgCheckBox;
    private AppCompatCheckBox xiaomiCheckBox;
    private AppCompatCheckBox tDialerCheckBox;

    /**
     * Holds either a recording folder path or a description string; whatever text it holds is
     * stored under key_3rd_party_call_record_file_path by saveSettings.
     */
    private EditText pathEditText;

    /**
     * Radio buttons whose tags hold numeric strings that saveSettings parses into the source code.
     */
    private RadioGroup sourceGroup;
    /**
     * Null until initToolbar fetches it; saveSettings mutates and stores this same instance.
     */
    private AppSetting appSetting;

    private Button downloadButton;

    private Button convertButton;


    /*
    * Loads the saved call record settings into the views.
    * */
    private void initToolbar() {

        // Vendor rows are matched by substring of the lowercased device name, e.g. "LGE Nexus"
        // shows lgLayout and hides the others; a null name leaves all three rows at their layout
        // defaults.
        String deviceName = DeviceUtils.getDeviceName();

        log(Log.DEBUG,"deviceName:"+deviceName);

        if (deviceName != null) {

            if (deviceName.toLowerCase().contains("samsung")) {
                samsungLayout.setVisibility(View.VISIBLE);
            } else {
                samsungLayout.setVisibility(View.GONE);
            }

            if (deviceName.toLowerCase().contains("lge") || deviceName.toLowerCase().contains("lg")) {
                lgLayout.setVisibility(View.VISIBLE);
            } else {
                lgLayout.setVisibility(View.GONE);
            }

            if (deviceName.toLowerCase().contains("xiaomi")) {
                xiaomiLayout.setVisibility(View.VISIBLE);
            } else {
                xiaomiLayout.setVisibility(View.GONE);
            }
        }

        // Must run before saveSettings, which dereferences appSetting without a check.
        appSetting = SettingManager.getInstance().fetchAppSetting();

        callRecordCheckBox.setChecked(appSetting.getCallRecord().isOn());
        // Runs after onCreate set the click listener, which had made the box clickable, so the box
        // ends up ignoring taps.
        callRecordCheckBox.setClickable(false);

        // Height 0 collapses the group while it stays in the hierarchy; onCreate already set it
        // GONE.
        if (appSetting.getCallRecord().isOn()) {
            sourceGroup.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        } else {
            sourceGroup.getLayoutParams().height = 0;
        }

        // Each stored source code from 0 to 6 checks one radio button; saveSettings later reads
        // the code back from the checked button's tag. Any other value checks nothing.
        switch (appSetting.getCallRecord().getSource()) {
            case 4:
                sourceGroup.check(R.id.call_record_source_comm);
                break;
            case 6:
                sourceGroup.check(R.id.call_record_source_cam_coder);
                break;
            case 5:
                sourceGroup.check(R.id.call_record_source_recognition);
                break;
            case 0:
                sourceGroup.check(R.id.call_record_source_voice_call);
                break;
            case 1:
                sourceGroup.check(R.id.call_record_source_voice_call_up_only);
                break;
            case 2:
                sourceGroup.check(R.id.call_record_source_voice_call_down_only);
                break;
            case 3:
                sourceGroup.check(R.id.call_record_source_mic);
                break;
        }

        // Registered after the setChecked above, so loading the saved value does not reach
        // onCheckedChanged.
        callRecordCheckBox.setOnCheckedChangeListener(this);

        // Only with the built-in recorder off does a recorder box get restored. A recorder counts
        // as on if either AppSetting or its preference flag says so, and the first match wins in
        // this order: thirdParty, samsung, lg, xiaomi, tDialer. Example: samsung and lg both
        // stored true checks only samsungCheckBox.
        if (!callRecordCheckBox.isChecked()) {

            if (appSetting.getCallRecord().isThirdPartyAppOn() || PreferenceHelper.getBooleanPref("key_3rd_party_call_record_app_use", false)) {
                thirdPartyCheckBox.setChecked(true);
            } else if (appSetting.getCallRecord().isSamsungAppOn() || PreferenceHelper.getBooleanPref("key_samsung_call_record_app_use", false)) {
                samsungCheckBox.setChecked(true);
            } else if (appSetting.getCallRecord().isLgAppOn() || PreferenceHelper.getBooleanPref("key_lg_call_record_app_use", false)) {
                lgCheckBox.setChecked(true);
            } else if (appSetting.getCallRecord().isXiaomiAppOn() || PreferenceHelper.getBooleanPref("key_xiaomi_call_record_app_use", false)) {
                xiaomiCheckBox.setChecked(true);
            } else if (appSetting.getCallRecord().isTDialerAppOn() || PreferenceHelper.getBooleanPref("key_t_dialer_call_record_app_use", false)) {
                tDialerCheckBox.setChecked(true);
            } else {
                thirdPartyCheckBox.setChecked(false);
                samsungCheckBox.setChecked(false);
                lgCheckBox.setChecked(false);
                xiaomiCheckBox.setChecked(false);
                tDialerCheckBox.setChecked(false);
            }
        } else {
            // Built-in recording on means no recorder box stays checked.
            thirdPartyCheckBox.setChecked(false);
            samsungCheckBox.setChecked(false);
            lgCheckBox.setChecked(false);
            xiaomiCheckBox.setChecked(false);
            tDialerCheckBox.setChecked(false);
        }
        // Defaults to "" when nothing was stored.
        String callRecordPath = PreferenceHelper.getStringPref("key_3rd_party_call_record_file_path", "");

        log(Log.DEBUG, "call record path : " + callRecordPath);

        // The saved path is shown first; the branches below may replace it with a
        // recorder-specific value.
        if(callRecordPath!=null && !callRecordPath.equals("")){
            pathEditText.setText(callRecordPath);
        }

        if (thirdPartyCheckBox.isChecked()) {
            // The third-party case always shows the description text, hiding any saved folder.
            pathEditText.setText(R.string._3rd_voice_record_on_path_desc);
        } else if (samsungCheckBox.isChecked()) {
            // A saved custom path is kept unless it is empty or equals the default description, in
            // which case the description is shown.
            if(callRecordPath!=null && !callRecordPath.equals("")&& !callRecordPath.equals(getString(R.string._samsung_voice_record_on_path_desc))) {
                pathEditText.setText(callRecordPath);
            }else {
                pathEditText.setText(R.string._samsung_voice_record_on_path_desc);
            }
        } else if (lgCheckBox.isChecked()) {

            // The first LG folder under external storage is used only if it exists as a directory;
            // otherwise the second folder is shown without checking that it exists.
            File lg = new File(Environment.getExternalStorageDirectory() + getString(R.string._lg_voice_record_on_path1));
            if(lg.exists()&& lg.isDirectory()) {
                pathEditText.setText(Environment.getExternalStorageDirectory() + getString(R.string._lg_voice_record_on_path1));
                log(Log.DEBUG, "_lg_voice_record_on_path1-1");
            }else{
                pathEditText.setText(Environment.getExternalStorageDirectory() + getString(R.string._lg_voice_record_on_path2));
                log(Log.DEBUG, "_lg_voice_record_on_path2-1");
            }
        } else if (xiaomiCheckBox.isChecked()) {
            if(callRecordPath!=null && !callRecordPath.equals("")&& !callRecordPath.equals(getString(R.string._xiaomi_voice_record_on_path_desc))) {
                pathEditText.setText(callRecordPath);
            }else {
                pathEditText.setText(R.string._xiaomi_voice_record_on_path_desc);
            }
        } else if (tDialerCheckBox.isChecked()) {
            // Same two-folder fallback as the LG branch, using the T dialer strings.
            File t = new File(Environment.getExternalStorageDirectory() + getString(R.string._t_dialer_voice_record_on_path1));
            if(t.exists()&& t.isDirectory()) {
                pathEditText.setText(Environment.getExternalStorageDirectory() + getString(R.string._t_dialer_voice_record_on_path1));
                log(Log.DEBUG, "_t_dialer_voice_record_on_path1-1");
            }else{
                pathEditText.setText(Environment.getExternalStorageDirectory() + getString(R.string._t_dialer_voice_record_on_path2));
                log(Log.DEBUG, "_t_dialer_voice_record_on_path2-1");
            }
        }
    }

    /**
     * Mirrors the screen into AppSetting and into separate preference flags; initToolbar ORs both
     * stores, so a recorder flag must be cleared in both to read as off.
     */
    private void saveSettings() {
        appSetting.getCallRecord().setOn(callRecordCheckBox.isChecked());

        // Needs a checked radio button whose tag is a numeric string; Integer.parseInt throws
        // NumberFormatException on any other text.
        appSetting.getCallRecord().setSource(
                Integer.parseInt((String) sourceGroup.findViewById(sourceGroup.getCheckedRadioButtonId()).getTag())
        );
        appSetting.getCallRecord().setThirdPartyAppOn(thirdPartyCheckBox.isChecked());
        appSetting.getCallRecord().setSamsungAppOn(samsungCheckBox.isChecked());
        appSetting.getCallRecord().setLgAppOn(lgCheckBox.isChecked());
        appSetting.getCallRecord().setXiaomiAppOnAppOn(xiaomiCheckBox.isChecked());
        appSetting.getCallRecord().setTDialerAppOnAppOn(tDialerCheckBox.isChecked());

        // Stamps the change time before handing the object to SettingManager.
        appSetting.setUpdatedAt(new Date());

        SettingManager.getInstance().setAppSetting(appSetting);

        // Same flags as in AppSetting, kept in preferences for initToolbar's fallback check.
        PreferenceHelper.setBooleanPref("key_3rd_party_call_record_app_use", thirdPartyCheckBox.isChecked());
        PreferenceHelper.setBooleanPref("key_samsung_call_record_app_use", samsungCheckBox.isChecked());
        PreferenceHelper.setBooleanPref("key_lg_call_record_app_use", lgCheckBox.isChecked());
        PreferenceHelper.setBooleanPref("key_xiaomi_call_record_app_use", xiaomiCheckBox.isChecked());
        PreferenceHelper.setBooleanPref("key_t_dialer_call_record_app_use", tDialerCheckBox.isChecked());

        // Stores the field text as is, which may be a description string rather than a folder.
        if (pathEditText.getText() != null) {
            PreferenceHelper.setStringPref("key_3rd_party_call_record_file_path", pathEditText.getText().toString());
            log(Log.DEBUG, "call record set path : " + pathEditText.getText().toString());
        }

    }

    /**
     * Prints only when priority is at least Log.ERROR (6); Log.DEBUG is 3, so every DEBUG call in
     * this class is dropped.
     */
    static void log(int priority, String msg) {
        if ((priority >= 2) && (priority >= Log.ERROR)){
            Log.println(priority, "CallrecordActivity", msg);
        }
    }

    /**
     * Launches with a plain explicit intent and no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CallrecordActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void finish() {
        super.finish();

        // Runs after super.finish() returns; the views are still readable at this point, so the
        // screen state is saved on every finish.
        saveSettings();
    }
    /*
    * Checks call recording once the permission is granted.
    * */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only the first grant result is checked; a grant checks the built-in box, and a denial or
        // empty result changes nothing.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == RECORD_PERMISSION_REQUEST) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                callRecordCheckBox.setChecked(true);
                return;
            }

        }

    }
    /*
    * for path find
    * */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 123 with RESULT_OK carries a picked file; its parent folder becomes the
        // path. Example: "/sdcard/Rec/a.m4a" stores "/sdcard/Rec".
        if (requestCode == 123
                && resultCode == Activity.RESULT_OK) {

            Uri uri = data.getData();
            log(Log.DEBUG, "selectedfile:"+uri.getPath().toString());

            // If resolving the path throws or returns empty, nothing is shown or stored, and any
            // earlier path is kept.
            String path = "";

            try {
                String filePath = UriUtil.getFilePathFromUri(CallrecordActivity.this, uri);
                if (filePath != null && !filePath.equals("")) {
                    File f = new File(filePath);
                    path = f.getParent();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (path == null || path.equals("")) {
                return;
            }
            if (pathEditText != null) {
                pathEditText.setText(path);
            }

            // Saved at once; saveSettings later rewrites the same key from the field, which now
            // holds this path.
            PreferenceHelper.setStringPref("key_3rd_party_call_record_file_path", path);
            log(Log.DEBUG, "call record set path(folder2) : " + path);
        }

    }
    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

    }

    @Override
    public void onClick(View view) {
        // CompoundButton toggles itself before onClick runs, so isChecked below is already the new
        // state. Tapping this row shows a toast if the box was off and then forces it off either
        // way.
        if (view == callRecordLayout) {
            if (!callRecordCheckBox.isChecked()) {
                Toast.makeText(this, getString(R.string.toast_call_record_not_supported), Toast.LENGTH_LONG).show();
            }
            callRecordCheckBox.setChecked(false);
        } else if (view == callRecordCheckBox) {
            if (callRecordCheckBox.isChecked()) {
                Toast.makeText(this, getString(R.string.toast_call_record_not_supported), Toast.LENGTH_LONG).show();
            }
        } else if (view == thirdPartyCheckBox) {
            // Unchecking a recorder only returns, so no box stays checked and the path text is
            // unchanged. Checking one clears the built-in box and every other recorder box.
            if (!thirdPartyCheckBox.isChecked()) {
                return;
            }
            if (callRecordCheckBox.isChecked()) {
                callRecordCheckBox.setChecked(false);
            }
            if (samsungCheckBox.isChecked()) {
                samsungCheckBox.setChecked(false);
            }
            if (lgCheckBox.isChecked()) {
                lgCheckBox.setChecked(false);
            }
            if (xiaomiCheckBox.isChecked()) {
                xiaomiCheckBox.setChecked(false);
            }

            if (tDialerCheckBox.isChecked()) {
                tDialerCheckBox.setChecked(false);
            }
            pathEditText.setText(R.string._3rd_voice_record_on_path_desc);
        } else if (view == samsungCheckBox) {
            if (!samsungCheckBox.isChecked()) {
                return;
            }
            if (callRecordCheckBox.isChecked()) {
                callRecordCheckBox.setChecked(false);
            }
            if (thirdPartyCheckBox.isChecked()) {
                thirdPartyCheckBox.setChecked(false);
            }
            if (lgCheckBox.isChecked()) {
                lgCheckBox.setChecked(false);
            }
            if (xiaomiCheckBox.isChecked()) {
                xiaomiCheckBox.setChecked(false);
            }

            if (tDialerCheckBox.isChecked()) {
                tDialerCheckBox.setChecked(false);
            }
            pathEditText.setText(R.string._samsung_voice_record_on_path_desc);
        } else if (view == lgCheckBox) {
            if (!lgCheckBox.isChecked()) {
                return;
            }
            if (callRecordCheckBox.isChecked()) {
                callRecordCheckBox.setChecked(false);
            }
            if (thirdPartyCheckBox.isChecked()) {
                thirdPartyCheckBox.setChecked(false);
            }
            if (samsungCheckBox.isChecked()) {
                samsungCheckBox.setChecked(false);
            }
            if (xiaomiCheckBox.isChecked()) {
                xiaomiCheckBox.setChecked(false);
            }

            if (tDialerCheckBox.isChecked()) {
                tDialerCheckBox.setChecked(false);
            }
            // Same LG folder fallback as initToolbar, reapplied on each check.
            File lg = new File(Environment.getExternalStorageDirectory() + getString(R.string._lg_voice_record_on_path1));
            if(lg.exists()&& lg.isDirectory()) {
                pathEditText.setText(Environment.getExternalStorageDirectory() + getString(R.string._lg_voice_record_on_path1));
                log(Log.DEBUG, "_lg_voice_record_on_path1");
            }else{
                pathEditText.setText(Environment.getExternalStorageDirectory() + getString(R.string._lg_voice_record_on_path2));
                log(Log.DEBUG, "_lg_voice_record_on_path2");
            }

        } else if (view == xiaomiCheckBox) {
            if (!xiaomiCheckBox.isChecked()) {
                return;
            }
            if (callRecordCheckBox.isChecked()) {
                callRecordCheckBox.setChecked(false);
            }
            if (thirdPartyCheckBox.isChecked()) {
                thirdPartyCheckBox.setChecked(false);
            }
            if (samsungCheckBox.isChecked()) {
                samsungCheckBox.setChecked(false);
            }
            if (lgCheckBox.isChecked()) {
                lgCheckBox.setChecked(false);
            }
            if (tDialerCheckBox.isChecked()) {
                tDialerCheckBox.setChecked(false);
            }
            pathEditText.setText(R.string._xiaomi_voice_record_on_path_desc);
        } else if (view == tDialerCheckBox) {
            if (!tDialerCheckBox.isChecked()) {
                return;
            }
            if (callRecordCheckBox.isChecked()) {
                callRecordCheckBox.setChecked(false);
            }
            if (thirdPartyCheckBox.isChecked()) {
                thirdPartyCheckBox.setChecked(false);
            }
            if (samsungCheckBox.isChecked()) {
                samsungCheckBox.setChecked(false);
            }
            if (lgCheckBox.isChecked()) {
                lgCheckBox.setChecked(false);
            }
            if (xiaomiCheckBox.isChecked()) {
                xiaomiCheckBox.setChecked(false);
            }
            File t = new File(Environment.getExternalStorageDirectory() + getString(R.string._t_dialer_voice_record_on_path1));
            if(t.exists()&& t.isDirectory()) {
                pathEditText.setText(Environment.getExternalStorageDirectory() + getString(R.string._t_dialer_voice_record_on_path1));
                log(Log.DEBUG, "_t_dialer_voice_record_on_path1");
            }else{
                pathEditText.setText(Environment.getExternalStorageDirectory() + getString(R.string._t_dialer_voice_record_on_path2));
                log(Log.DEBUG, "_t_dialer_voice_record_on_path2");
            }
        } else if (view == pathEditText) {
            // Taps on the path field do nothing here.
            return;

        } else if (view == downloadButton) {
            String url = "market://details?id=com.appstar.callrecorder";

            Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent1.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            try {
                startActivity(intent1);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        } else if (view == convertButton) {
            String url = "market://details?id=io.android.textory.m4atoamrconverter";

            Intent intent1 = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent1.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                    Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            try {
                startActivity(intent1);
            } catch (ActivityNotFoundException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_callrecord);
        // Relies on a theme that supplies an action bar; otherwise getSupportActionBar returns
        // null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(
                CommonUtils.initDefaultButtonBackgroundColor()
        );

        callRecordLayout = findViewById(R.id.call_record_on);
        callRecordLayout.setVisibility(View.GONE);

        try {
            // Wrapped so a layout without this row, where findViewById returns null, does not stop
            // onCreate.
            findViewById(R.id._3rd_call_record_on).setVisibility(View.GONE);
        }catch(Exception e){
            e.printStackTrace();
        }

        samsungLayout = findViewById(R.id._samsung_call_record_on);
        lgLayout = findViewById(R.id._lg_call_record_on);
        xiaomiLayout = findViewById(R.id._xiaomi_call_record_on);
        // The T dialer row is looked up but not kept, so initToolbar never hides it by device
        // name.
        findViewById(R.id._t_dialer_call_record_on);

        callRecordCheckBox = (AppCompatCheckBox) findViewById(R.id.call_record_on_check_box);

        thirdPartyCheckBox = (AppCompatCheckBox) findViewById(R.id._3rd_call_record_on_check_box);
        samsungCheckBox = (AppCompatCheckBox) findViewById(R.id._samsung_call_record_on_check_box);
        lgCheckBox = (AppCompatCheckBox) findViewById(R.id._lg_call_record_on_check_box);
        xiaomiCheckBox = (AppCompatCheckBox) findViewById(R.id._xiaomi_call_record_on_check_box);
        tDialerCheckBox = (AppCompatCheckBox) findViewById(R.id._t_dialer_call_record_on_check_box);

        pathEditText = (EditText) findViewById(R.id._3rd_call_record_on_path_description);

        downloadButton = (Button) findViewById(R.id.call_recorder_download_button);
        convertButton = (Button) findViewById(R.id._call_file_convert_button);

        // Tints each of the six boxes through CommonUtils.
        CommonUtils.tintCheckBox(callRecordCheckBox);
        CommonUtils.tintCheckBox(thirdPartyCheckBox);
        CommonUtils.tintCheckBox(samsungCheckBox);
        CommonUtils.tintCheckBox(lgCheckBox);
        CommonUtils.tintCheckBox(xiaomiCheckBox);
        CommonUtils.tintCheckBox(tDialerCheckBox);

        sourceGroup = (RadioGroup) findViewById(R.id.call_record_source_group);
        // Hidden here regardless of the stored setting; initToolbar only changes its height.
        sourceGroup.setVisibility(View.GONE);

        callRecordCheckBox.setOnClickListener(this);
        thirdPartyCheckBox.setOnClickListener(this);
        samsungCheckBox.setOnClickListener(this);
        lgCheckBox.setOnClickListener(this);
        xiaomiCheckBox.setOnClickListener(this);

        tDialerCheckBox.setOnClickListener(this);

        pathEditText.setOnClickListener(this);

        callRecordLayout.setOnClickListener(this);

        downloadButton.setOnClickListener(this);

        convertButton.setOnClickListener(this);

        // For the app name tested here, two description texts are swapped, each only if that view
        // exists in the layout.
        if (PreferenceHelper.getAppName().equals("ALLINDA")) {
            if (findViewById(R.id.call_record_on_description) != null) {
                ((TextView) findViewById(R.id.call_record_on_description)).setText(R.string.voice_record_on_desc_allinda);
            }

            if (findViewById(R.id.call_record_terms_description) != null) {
                ((TextView) findViewById(R.id.call_record_terms_description)).setText(R.string.voice_record_terms_allinda);
            }

        }
        // Runs last because it needs every view field set and the listeners already registered.
        initToolbar();
    }
}
