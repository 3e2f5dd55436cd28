/*
 * Runs the first-launch permission screen: the user ticks permission groups, taps the allow
 * button, and the activity asks for whichever ticked runtime permissions are still missing, then
 * checks seven core grants. On a Google Play build, a full grant moves on to the default dialer
 * and SMS role requests, which are chained through onActivityResult with request codes 456 and
 * 123, or to a dialog. Other builds go straight to the login screen. onCreate must run before any
 * tap, because it fills the last permission slot and binds the checkboxes that onClick reads. The
 * backPressed flag, set by onBackPressed, decides in onDestroy whether the login screen opens
 * after the activity goes away.
 */
package io.android.textory.app.activity.kickOff;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.telecom.TelecomManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import io.android.textory.Application;
import io.android.textory.R;
import io.android.textory.app.activity.etc.WebViewNoMenuActivity;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.model.setting.MessageSetting;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PermissionUtils;
import io.android.textory.util2.PreferenceHelper;

import java.util.ArrayList;
import java.util.HashMap;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

public class InitPermissionActivity extends BaseActivity implements View.OnClickListener {
    /**
     * All five boxes start checked in onCreate. The first four must stay checked for the allow
     * button to do anything, while the camera box only decides whether CAMERA is requested.
     */
    CheckBox phoneStateCheckBox, storageCheckBox, contactsCheckBox, smsCheckBox, cameraCheckBox;
    private TextView policyTextView;
    /**
     * Read in onDestroy: when true, the login screen is not launched after this activity is
     * destroyed.
     */
    boolean backPressed = false;
    // The last slot is filled in onCreate: CALL_PHONE or empty.
    String [] permissions = { Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CALL_LOG,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS,
            Manifest.permission.READ_SMS, Manifest.permission.SEND_SMS,
            Manifest.permission.RECEIVE_SMS, Manifest.permission.RECEIVE_MMS, Manifest.permission.CAMERA, ""};

    /**
     * Rebuilt on every allow tap, so permissions asked for on an earlier tap do not carry over.
     */
    ArrayList<String> notGrantedPermissions = new ArrayList<>();

    /**
     * Reports whether this app holds the SMS role. When it does not, this returns
     * "invalid_package", which differs from "io.android.textory" and so leads to the SMS role
     * request.
     */
    private String initToolbar() {
        return CommonUtils.isDefaultSmsApp() ? "io.android.textory" : "invalid_package";
    }

    /**
     * The dialer role result comes back to onActivityResult under request code 456, which may then
     * go on to the SMS role request.
     */
    private void requestDefaultDialer(){
        log(3, "setDefaultPhoneHandler CALL:" + getPackageName());
        Intent intent = new Intent(TelecomManager.ACTION_CHANGE_DEFAULT_DIALER).putExtra(TelecomManager.EXTRA_CHANGE_DEFAULT_DIALER_PACKAGE_NAME, getPackageName());
        startActivityForResult(intent, 456);
    }

    // Only error level and above is printed.
    static void log(int level, String message) {
        if (level >= 2 && level >= 6) {
            Log.println(level, "InitPermissionActivity", message);
        }
    }

    /**
     * NEW_TASK lets a non-activity context such as the application context start this screen, and
     * CLEAR_TASK removes whatever the task held before, so this screen becomes its root.
     */
    public static void launch(Context context) {
        Intent initSettingIntent = new Intent(context, InitPermissionActivity.class);
        initSettingIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        context.startActivity(initSettingIntent);
    }

    /**
     * Below API 23 this always answers false. A null default dialer package also gives false,
     * because String.equals(null) is false.
     */
    public static boolean isDefaultDialer(Context context){

        String name;

        log(Log.DEBUG, "isDefaultDialer CALL:" );

        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M )
        {
            TelecomManager manager = (TelecomManager)context.getSystemService(Context.TELECOM_SERVICE);

            name = manager.getDefaultDialerPackage();
            log(Log.DEBUG, "isDefaultDialer:name:" + name );
            return context.getPackageName().equals(name);
        }

        return false;
    }

    /**
     * The SMS role result comes back to onActivityResult under request code 123, which may then go
     * on to the dialer role request.
     */
    private void requestDefaultSmsApp(String appName) {
        log(3, "setDeviceDefaultSmsPackage CALL:" + appName);
        Intent intent = new Intent(Telephony.Sms.Intents.ACTION_CHANGE_DEFAULT);
        intent.putExtra(Telephony.Sms.Intents.EXTRA_PACKAGE_NAME, appName);
        startActivityForResult(intent, 123);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 123 and 456 chain the two role requests. After the SMS role comes the dialer
        // request when call features are on. After the dialer comes the SMS role request when this
        // app does not hold the SMS role. Each leg finishes when nothing is left to ask.
        if (resultCode == Activity.RESULT_OK) {
            // 설정에서 이 앱을 기본 앱으로 활성화 했을때의 결과입니다.
            switch (requestCode) {
                // The SMS role was granted. The app records this in MessageSetting before deciding
                // whether the dialer role is still needed.
                case 123:
                    log(Log.DEBUG, "기본 메세지앱이 설정되었다.");
                    MessageSetting.setDefaultMessageApp(true);
                    // Both call flags must be on for the dialer to be requested. Otherwise, or
                    // when this app is already the dialer, the screen finishes here.
                    if(PreferenceHelper.isCallFeatureEnabled() && PreferenceHelper.isDialerAvailable()) {
                        if (!isDefaultDialer(Application.getAppContext())) {
                            requestDefaultDialer();
                            return;
                        }
                    }
                    finish();
                    break;

                case 456 :
                    log(Log.DEBUG, "기본 전화앱이 설정되었다.");
                    // initToolbar never returns null, so the outer check always passes. The inner
                    // check asks whether the SMS role is still missing.
                    if(initToolbar() != null) {
                        if (!initToolbar().equals("io.android.textory")) {
                            requestDefaultSmsApp(getPackageName());
                            return;
                        }
                    }
                    finish();
                    break;

                default:
                    break;
            }
        } else if (requestCode == 123) {
            // A refused SMS role only logs. The activity stays open, and a refused dialer request
            // (code 456) is ignored in the same way.
            log(Log.DEBUG, "기본 메세지앱이 설정되지 않았다.");
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Set after the superclass handles back, and read later in onDestroy, so leaving with back
        // does not open the login screen.
        backPressed = true;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.permission_all_allow_button:
                // The camera box is not part of this gate. Unchecking any of the other four shows
                // the warning dialog below, and nothing is requested.
                if(phoneStateCheckBox.isChecked() && storageCheckBox.isChecked()
                        && contactsCheckBox.isChecked() && smsCheckBox.isChecked()){
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        notGrantedPermissions.clear();
                        for(String value : permissions) {
                            // Skips the empty last slot that onCreate leaves when CALL_PHONE is
                            // not wanted.
                            if (value != null && !value.equals("")) {
                                int result = ContextCompat.checkSelfPermission(this, value);
                                // The two branches differ only in CALL_PHONE. In this branch it
                                // falls to the default case and is never requested, while in the
                                // other branch it follows the phone-state box.
                                if(PreferenceHelper.isGooglePlayBuild() && !PreferenceHelper.isCallPermissionEnabled()) {
                                    // In each case, break falls through to the add below, and
                                    // continue skips the permission. Example: READ_SMS denied and
                                    // SEND_SMS granted with the SMS box ticked adds only READ_SMS.
                                    switch (value) {
                                        case Manifest.permission.READ_PHONE_STATE:
                                        case Manifest.permission.READ_CALL_LOG:
                                            if (phoneStateCheckBox.isChecked() && result != PackageManager.PERMISSION_GRANTED) {
                                                break;
                                            }
                                            continue;
                                        case Manifest.permission.READ_EXTERNAL_STORAGE:
                                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                                            if (storageCheckBox.isChecked() && result != PackageManager.PERMISSION_GRANTED) {
                                                break;
                                            }
                                            continue;
                                        case Manifest.permission.READ_CONTACTS:
                                        case Manifest.permission.WRITE_CONTACTS:
                                            if (contactsCheckBox.isChecked() && result != PackageManager.PERMISSION_GRANTED) {
                                                break;
                                            }
                                            continue;
                                        case Manifest.permission.READ_SMS:
                                        case Manifest.permission.SEND_SMS:
                                        case Manifest.permission.RECEIVE_SMS:
                                        case Manifest.permission.RECEIVE_MMS:
                                            if (smsCheckBox.isChecked() && result != PackageManager.PERMISSION_GRANTED) {
                                                break;
                                            }
                                            continue;
                                        case Manifest.permission.CAMERA:
                                            if (cameraCheckBox.isChecked() && result != PackageManager.PERMISSION_GRANTED) {
                                                break;
                                            }
                                            continue;
                                        default:
                                            continue;
                                    }
                                    notGrantedPermissions.add(value);
                                } else{
                                    switch (value) {
                                        case Manifest.permission.READ_PHONE_STATE:
                                        case Manifest.permission.READ_CALL_LOG:
                                        // Reached only when onCreate put CALL_PHONE into slot 11.
                                        // Otherwise the empty slot was filtered out above.
                                        case Manifest.permission.CALL_PHONE:
                                            if (phoneStateCheckBox.isChecked() && result != PackageManager.PERMISSION_GRANTED) {
                                                break;
                                            }
                                            continue;
                                        case Manifest.permission.READ_EXTERNAL_STORAGE:
                                        case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                                            if (storageCheckBox.isChecked() && result != PackageManager.PERMISSION_GRANTED) {
                                                break;
                                            }
                                            continue;
                                        case Manifest.permission.READ_CONTACTS:
                                        case Manifest.permission.WRITE_CONTACTS:
                                            if (contactsCheckBox.isChecked() && result != PackageManager.PERMISSION_GRANTED) {
                                                break;
                                            }
                                            continue;
                                        case Manifest.permission.READ_SMS:
                                        case Manifest.permission.SEND_SMS:
                                        case Manifest.permission.RECEIVE_SMS:
                                        case Manifest.permission.RECEIVE_MMS:
                                            if (smsCheckBox.isChecked() && result != PackageManager.PERMISSION_GRANTED) {
                                                break;
                                            }
                                            continue;
                                        case Manifest.permission.CAMERA:
                                            if (cameraCheckBox.isChecked() && result != PackageManager.PERMISSION_GRANTED) {
                                                break;
                                            }
                                            continue;
                                        default:
                                            continue;
                                    }
                                    notGrantedPermissions.add(value);
                                }
                            }
                        }

                        // When every checked permission is already granted, nothing is requested
                        // and the result handler runs directly.
                        if(notGrantedPermissions != null && notGrantedPermissions.size() > 0){
                            log(Log.DEBUG, "notGrantedPermissions exist");
                            requestPermissions(notGrantedPermissions.toArray(new String[0]), PermissionUtils.reservedCodeA);
                        } else {
                            log(Log.DEBUG, "notGrantedPermissions no exist:");
                            onRequestPermissionsResult(PermissionUtils.reservedCodeA, new String[0], new int[0]);
                        }
                    } else {
                        // Below API 23 there is no runtime request. The result handler runs with
                        // empty arrays and judges only the current grant state.
                        onRequestPermissionsResult(PermissionUtils.reservedCodeA, new String[0], new int[0]);
                    }
                } else {
                    // Shows a warning only. The screen stays, and the user must re-check the boxes
                    // and tap again.
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                    builder.title(getString(R.string.title_permission_dialog));
                    builder.content(getString(R.string.content_permission_1));
                    builder.titleGravity(GravityEnum.CENTER);

                    builder.positiveText(R.string.yes);
                    builder.show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Picks the value of the last permission slot. CALL_PHONE is left out only on a Google
        // Play build where either call flag is off. Every other build always includes it.
        if (PreferenceHelper.isGooglePlayBuild() && (!PreferenceHelper.isCallFeatureEnabled() || !PreferenceHelper.isDialerAvailable())) {
            permissions[11] = "";
        } else {
            permissions[11] = Manifest.permission.CALL_PHONE;
        }
        // The partner build uses its own layout. The view IDs looked up below must exist in both
        // layouts.
        setContentView(PreferenceHelper.isPartnerBuild() ? R.layout.activity_init_permission_allinda : R.layout.activity_init_permission);

        // On a Google Play build the intro text is replaced. If the build is neither main nor
        // partner, the layout's own text stays.
        if (PreferenceHelper.isGooglePlayBuild()) {
            TextView contentText = findViewById(R.id.rl_init_permission_01_allinda);
            if (PreferenceHelper.isMainBuild()) {
                contentText.setText(R.string.rl_init_permission_01_text_textory_google);
            } else if (PreferenceHelper.isPartnerBuild()) {
                contentText.setText(R.string.rl_init_permission_01_text_allinda_google);
            }
        }

        phoneStateCheckBox = findViewById(R.id.rl_init_permission_02_sub_checkbox);
        phoneStateCheckBox.setChecked(true);
        storageCheckBox = findViewById(R.id.rl_init_permission_03_sub_checkbox);
        storageCheckBox.setChecked(true);
        contactsCheckBox = findViewById(R.id.rl_init_permission_04_sub_checkbox);
        contactsCheckBox.setChecked(true);
        smsCheckBox = findViewById(R.id.rl_init_permission_05_sub_checkbox);
        smsCheckBox.setChecked(true);

        cameraCheckBox = findViewById(R.id.rl_init_permission_06_sub_checkbox);
        cameraCheckBox.setChecked(true);

        // Hides the seventh row, so only the five permission rows bound above are shown.
        findViewById(R.id.rl_init_permission_07).setVisibility(View.GONE);

        policyTextView = findViewById(R.id.permission_TextAgree);

        findViewById(R.id.permission_all_allow_button).setOnClickListener(this);
        policyTextView.setText(getString(R.string.common_policy));

        String originalText = policyTextView.getText().toString();
        SpannableStringBuilder span = new SpannableStringBuilder(originalText);

        // The policy string must contain both link texts. Otherwise indexOf returns -1, and
        // setSpan rejects the negative start.
        int agreementTextStartPosition = originalText.indexOf(AgreementLinkSpan.agreementText);
        int privacyTextStartPosition = originalText.indexOf(AgreementLinkSpan.policyText);
        int color = ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null);

        // Each link text gets three spans over the same range: a click span that opens the
        // document, a color span and a bold span.
        AgreementLinkSpan agreementLinkSpan = new AgreementLinkSpan(AgreementLinkSpan.agreementText);
        span.setSpan(agreementLinkSpan, agreementTextStartPosition, agreementTextStartPosition + AgreementLinkSpan.agreementText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(color);
        span.setSpan(foregroundColorSpan, agreementTextStartPosition, agreementTextStartPosition + AgreementLinkSpan.agreementText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        StyleSpan styleSpan = new StyleSpan(Typeface.BOLD);
        span.setSpan(styleSpan, agreementTextStartPosition, agreementTextStartPosition + AgreementLinkSpan.agreementText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        AgreementLinkSpan privacyLinkSpan = new AgreementLinkSpan(AgreementLinkSpan.policyText);
        span.setSpan(privacyLinkSpan, privacyTextStartPosition, privacyTextStartPosition + AgreementLinkSpan.policyText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        ForegroundColorSpan privacyColorSpan = new ForegroundColorSpan(color);
        span.setSpan(privacyColorSpan, privacyTextStartPosition, privacyTextStartPosition + AgreementLinkSpan.policyText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        StyleSpan privacyStyleSpan = new StyleSpan(Typeface.BOLD);
        span.setSpan(privacyStyleSpan, privacyTextStartPosition, privacyTextStartPosition + AgreementLinkSpan.policyText.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        policyTextView.setText(span);
        // Without LinkMovementMethod, taps on the text would never reach the ClickableSpan onClick
        // methods.
        policyTextView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a departure by other means, such as finish() after the role flow, can lead to login
        // here.
        if (!backPressed) {
            if (PreferenceHelper.isGooglePlayBuild()) {
                // Inside this branch the first half of the test is always false, so login launches
                // only when this app already holds the SMS role.
                if (!PreferenceHelper.isGooglePlayBuild() || CommonUtils.isDefaultSmsApp()) {
                    LoginActivity.launch(Application.getAppContext());
                }
            }
        }
    }

    /**
     * One instance is made per link. The stored text is compared with the two static strings to
     * choose which document opens.
     */
    static class AgreementLinkSpan extends ClickableSpan {
        private String linkText;
        /**
         * Both strings are loaded from the application context when the class is first used, so
         * that context must already exist by then.
         */
        private static final String agreementText = Application.getAppContext().getString(R.string.agreement);
        private static final String policyText = Application.getAppContext().getString(R.string.policy);

        public AgreementLinkSpan(String text) {
            this.linkText = text;
        }

        /**
         * The partner build opens its own agreement and privacy files. Any other text that matches
         * neither string does nothing.
         */
        @Override
        public void onClick(View widget) {
            if (PreferenceHelper.isPartnerBuild()) {
                if(linkText.equals(agreementText)) {
                    WebViewNoMenuActivity.start(widget.getContext(), agreementText, widget.getContext().getString(R.string.allinda_agreement_file_path));
                } else if(linkText.equals(policyText)) {
                    WebViewNoMenuActivity.start(widget.getContext(), policyText, widget.getContext().getString(R.string.allinda_privacy_file_path));
                }
            } else {
                if(linkText.equals(agreementText)) {
                    WebViewNoMenuActivity.start(widget.getContext(), agreementText, widget.getContext().getString(R.string.agreement_file_path));
                } else if(linkText.equals(policyText)) {
                    WebViewNoMenuActivity.start(widget.getContext(), policyText, widget.getContext().getString(R.string.privacy_file_path));
                }
            }
        }

        /**
         * The empty body replaces ClickableSpan's default link color and underline, so the links
         * look only as the separate color and bold spans make them.
         */
        @Override
        public void updateDrawState(TextPaint ds) { }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // grantResults lines up with permissions by index, and the two checks together store every
        // result, granted or not. For any other request code the map stays empty and the flags
        // come only from the current grant state.
        HashMap<String, Integer> permissionResults = new HashMap<>();
        if (requestCode == PermissionUtils.reservedCodeA) {
            for (int count = 0; count < permissions.length; count++) {
                if (grantResults[count] == PackageManager.PERMISSION_GRANTED) {
                    log(Log.DEBUG, permissions[count] + " is GRANTED");
                    permissionResults.put(permissions[count], grantResults[count]);
                }
                if (grantResults[count] != PackageManager.PERMISSION_GRANTED) {
                    log(Log.DEBUG, permissions[count] + " is NOT GRANTED");
                    permissionResults.put(permissions[count], grantResults[count]);
                }
            }
        }

        // Only these seven permissions decide success. CAMERA, READ_CALL_LOG, CALL_PHONE and the
        // WRITE permissions may be denied without blocking the flow.
        boolean requestPhoneStateOK = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        boolean requestExternalStorageOK = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean requestContactsOK = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED;
        boolean requestReadMessageOK = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED;
        boolean requestSendMessageOK = ContextCompat.checkSelfPermission(this, Manifest.permission.SEND_SMS) == PackageManager.PERMISSION_GRANTED;
        boolean requestReceiveSmsOK = ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) == PackageManager.PERMISSION_GRANTED;
        boolean requestReceiveMmsOK = ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_MMS) == PackageManager.PERMISSION_GRANTED;

        // Each flag starts from the current grant state, so a permission granted earlier counts
        // even when it was not part of this request.
        for(String value : permissionResults.keySet()) {
            log(Log.DEBUG, value + "/" + permissionResults.get(value));
            if(value.equals(Manifest.permission.READ_PHONE_STATE) && permissionResults.get(value) == PackageManager.PERMISSION_GRANTED) {
                requestPhoneStateOK = true;
            }

            if(value.equals(Manifest.permission.READ_EXTERNAL_STORAGE) && permissionResults.get(value) == PackageManager.PERMISSION_GRANTED) {
                requestExternalStorageOK = true;
            }

            if(value.equals(Manifest.permission.READ_CONTACTS) && permissionResults.get(value) == PackageManager.PERMISSION_GRANTED) {
                requestContactsOK = true;
            }

            if(value.equals(Manifest.permission.READ_SMS) && permissionResults.get(value) == PackageManager.PERMISSION_GRANTED) {
                requestReadMessageOK = true;
            }

            if(value.equals(Manifest.permission.SEND_SMS) && permissionResults.get(value) == PackageManager.PERMISSION_GRANTED) {
                requestSendMessageOK = true;
            }

            if(value.equals(Manifest.permission.RECEIVE_SMS) && permissionResults.get(value) == PackageManager.PERMISSION_GRANTED) {
                requestReceiveSmsOK = true;
            }

            if(value.equals(Manifest.permission.RECEIVE_MMS) && permissionResults.get(value) == PackageManager.PERMISSION_GRANTED) {
                requestReceiveMmsOK = true;
            }
        }

        // Example: contacts denied leaves requestContactsOK false, so the else branch shows the
        // second warning, and the user can tap allow again.
        if(requestPhoneStateOK && requestExternalStorageOK && requestContactsOK
                && requestReadMessageOK && requestSendMessageOK  && requestReceiveSmsOK && requestReceiveMmsOK){
            log(Log.DEBUG, "모두 승인됨:");
            if(PreferenceHelper.isGooglePlayBuild()) {

                // The dialer is asked for first. Its result under code 456 then leads on to the
                // SMS role request if the app still lacks it.
                if (PreferenceHelper.isCallFeatureEnabled() && PreferenceHelper.isDialerAvailable()) {
                    if (!isDefaultDialer(Application.getAppContext())) {
                        requestDefaultDialer();
                        return;
                    }
                }

                // With both call flags off, the SMS role is requested unless this app already
                // holds it; in that case the screen just finishes.
                if (!PreferenceHelper.isCallFeatureEnabled() && !PreferenceHelper.isDialerAvailable()) {
                    if (initToolbar() != null) {
                        if (!initToolbar().equals("io.android.textory")) {
                            requestDefaultSmsApp(getPackageName());
                            return;
                        }
                    }
                    finish();
                    return;
                }

                // Reached when exactly one call flag is on, or when both are on and this app is
                // already the dialer. Confirming leads to the SMS role request or to finish.
                MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
                builder.title(getString(R.string.title_basic_phone_app));
                builder.content(R.string.toast_already_default_dialer);
                builder.positiveText(R.string.yes);

                builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        if(initToolbar() != null) {
                            if (!initToolbar().equals("io.android.textory")) {
                                requestDefaultSmsApp(getPackageName());
                                return;
                            }
                        }
                        finish();
                    }
                });
                builder.show();
            } else {
                // Builds other than Google Play skip both role requests and go straight to login.
                LoginActivity.launch(Application.getAppContext());
                finish();
            }
            return;
        } else {
            // Shows a warning only. Nothing is requested again until the allow button is tapped.
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title(getString(R.string.title_permission_dialog));
            builder.content(getString(R.string.content_permission_2));
            builder.titleGravity(GravityEnum.CENTER);

            builder.positiveText(R.string.yes);
            builder.show();
        }
    }
}
