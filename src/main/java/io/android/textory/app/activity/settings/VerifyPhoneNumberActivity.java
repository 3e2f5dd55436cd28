/*
 * Guides the user through phone-number verification in two stages on one screen. The first stage
 * collects a country dial code and a number and asks the server to send a code. The second stage
 * accepts that code and posts it back to the same endpoint. Both requests normalize the number
 * with libphonenumber into a stripped national form and an E.164 form, and attach the device's
 * network country. The reply to the first request is kept in verifyResponse, and its mobile field
 * is reused when the code is submitted. A Handler-driven five-minute countdown runs while the code
 * stage is shown and returns the screen to the first stage when it expires.
 */
package io.android.textory.app.activity.settings;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;


import io.android.textory.Application;
import io.android.textory.R;
import io.android.textory.app.activity.kickOff.GuideActivity;
import io.android.textory.app.activity.kickOff.PhoneSignUpFragment;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.model.BaseNetworkModel;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.network.Apis;
import io.android.textory.network.GsonRequest;
import io.android.textory.network.RequestManager;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.MccCountries;
import io.android.textory.util2.NetworkUtils;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.util2.ViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class VerifyPhoneNumberActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Writes to the Android log under a fixed tag; the priority check passes for every standard
     * level, since VERBOSE is the lowest.
     */
    static void log(int priority, String argument) {
        if (priority >= Log.VERBOSE) {
            Log.println(priority, "VerifyPhoneNumber", argument);
        }
    }

    /**
     * Returns the upper-cased ISO country of the current network, which is sent as country_code in
     * both requests. When the telephony service reports an empty ISO, the first three digits of
     * the operator string are read as the mobile country code and mapped through MccCountries; for
     * an operator string "310260" the MCC is 310. If that lookup yields null or empty, the empty
     * network ISO is returned as is.
     */
    private String getCountryIso() {
        TelephonyManager telephonyManager = (TelephonyManager) Application.getContext().getSystemService(Context.TELEPHONY_SERVICE);
        String networkCountryIso = telephonyManager.getNetworkCountryIso().toUpperCase();

        // fall back to the country derived from the operator's MCC
        if (networkCountryIso.equals("")) {
            String numeric = telephonyManager.getNetworkOperator();
            if (numeric != null && numeric.length() >= 3) {
                // Only the leading three characters are parsed; a non-numeric prefix makes
                // parseInt throw NumberFormatException, which this method does not catch.
                int mcc = Integer.parseInt(numeric.substring(0, 3));
                String countryCode = MccCountries.getCountryCode(mcc);
                if (countryCode != null && !countryCode.equals("")) {
                    countryCode = countryCode.toUpperCase();
                    return countryCode;
                }
            }
        }

        return networkCountryIso;
    }

    /**
     * Request code passed with the READ_SMS permission request in onCreate; the matching result
     * arrives in onRequestPermissionsResult.
     */
    public static final int REQUEST_READ_SMS = 80;

    private Toolbar toolbar;

    /**
     * Container of the first stage, holding the country code, number, send and later controls;
     * showPhoneInput and showVerificationInput keep exactly one of firstLayout and secondLayout
     * visible.
     */
    private View firstLayout;
    private TextInputLayout countryCodeLayout;
    private TextInputLayout phoneNumberLayout;
    private View sendCodeButton;
    private View laterButton;

    /**
     * Container of the second stage, where the received code is typed and the remaining time is
     * shown in stopWatch.
     */
    private View secondLayout;
    private TextInputLayout verificationCodeLayout;
    private View verifyButton;
    private View resendButton;
    private TextView stopWatch;

    /**
     * Every country read from the countries array resource in onCreate, in sorted order; the index
     * the country dialog reports is looked up in this list.
     */
    private List<PhoneSignUpFragment.Country> countries;

    /**
     * Country whose ISO code is the default region for libphonenumber parses of the entered,
     * device or server number.
     */
    private PhoneSignUpFragment.Country selectedCountry;

    /**
     * Returns to the first stage and resets the second: the typed code is cleared, the stored
     * server reply is dropped and the countdown is halted. Used at start-up, by the resend button
     * and when the countdown runs out.
     */
    private void showPhoneInput() {
        firstLayout.setVisibility(View.VISIBLE);
        secondLayout.setVisibility(View.GONE);
        verificationCodeLayout.getEditText().setText(null);
        verifyResponse = null;
        stopCountdown();
    }

    /**
     * Switches to the code-entry stage without touching the countdown; the caller starts it.
     */
    private void showVerificationInput() {
        firstLayout.setVisibility(View.GONE);
        secondLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Shape of the verifymobile reply that GsonRequest fills: registered chooses between the
     * already-verified dialog and the code stage, and mobile is reused when the code is submitted.
     */
    private class VerifyResponse {
        boolean registered;
        String mobile;
    }

    /**
     * Reply to the last code request; set on every successful response and cleared by
     * showPhoneInput.
     */
    private VerifyResponse verifyResponse;

    /**
     * Validates the inputs, normalizes the number and posts it to the verifymobile endpoint. An
     * empty dial code shows a toast and opens the country picker, and an empty number puts an
     * error on its field; in both cases nothing is sent.
     */
    private void requestVerificationCode() {
        final String countryCode = countryCodeLayout.getEditText().getText().toString().trim();
        final String phoneNumber = phoneNumberLayout.getEditText().getText().toString().trim();

        if (TextUtils.isEmpty(countryCode)) {
            Toast.makeText(VerifyPhoneNumberActivity.this, getString(R.string.select_country_code), Toast.LENGTH_LONG).show();
            showCountryDialog();
            return;
        }

        if (TextUtils.isEmpty(phoneNumber)) {
            phoneNumberLayout.getEditText().requestFocus();
            ViewUtil.focusAndShowKeyboard(phoneNumberLayout.getEditText());
            phoneNumberLayout.setError(getString(R.string.enter_phone_number));
            return;
        }

        String url = Apis.userUri().appendPath("verifymobile").toString();

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        try {
            // The number is parsed twice: first with the user's formatting, then after its
            // national form has been stripped of spaces, dashes and parentheses. With the US
            // selected, "(201) 555-0123" becomes mobile "2015550123" and mobile_e164
            // "+12015550123".
            Phonenumber.PhoneNumber p = phoneUtil.parse(phoneNumber, selectedCountry.countryCode);
            String mobile = phoneUtil.format(p, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
            mobile = mobile.replace(" ", "").replace("-", "").replace("(", "").replace(")", "");
            p = phoneUtil.parse(mobile, selectedCountry.countryCode);
            String normalizedPhoneNumber = phoneUtil.format(p, PhoneNumberUtil.PhoneNumberFormat.E164);
            normalizedPhoneNumber = normalizedPhoneNumber.replace("-", "").replace(" ", "").replace("(", "").replace(")", "");

            JSONObject jobj = new JSONObject();
            jobj.put("mobile_e164", normalizedPhoneNumber);
            jobj.put("mobile", mobile);
            // The country sent is the network's, not the selected one, so the two values can
            // differ.
            jobj.put("country_code", getCountryIso());

            GsonRequest<VerifyResponse> request = new GsonRequest<>(Request.Method.POST, url, VerifyResponse.class, Apis.i18nCookieHeaders(), jobj.toString().getBytes(), new Response.Listener<VerifyResponse>() {
                @Override
                public void onResponse(VerifyResponse response) {
                    // Both the success and the error path call hideDialog, pairing with the
                    // showMessageDialog call made after queueing.
                    hideDialog();

                    verifyResponse = response;

                    // A registered number gets a dialog and stays on the first stage; otherwise
                    // the code stage opens and the five-minute countdown starts.
                    if (response.registered) {
                        new MaterialDialog.Builder(VerifyPhoneNumberActivity.this)
                                .content("이미 인증된 번호입니다.")
                                .positiveText("확인")
                                .show();
                    } else {
                        showVerificationInput();
                        startCountdown();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    BaseNetworkModel.parseError(VerifyPhoneNumberActivity.this, error);
                    hideDialog();
                }
            });
            // One attempt with a 10-second timeout: zero retries and a backoff multiplier of 1.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
            RequestManager.getInstance(this).addToRequestQueue(request);

            // Runs right after queueing; Volley delivers responses on the main thread, so this
            // dialog is shown before any callback runs.
            showMessageDialog(R.string.title_transfer_authentication_number, R.string.message_transfer_authentication_number);
        } catch (NumberParseException e) {
            // A number libphonenumber cannot parse only logs the stack trace; no request is sent
            // and no message is shown.
            e.printStackTrace();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefills the number field with the device's own number, parsed against the resource locale's
     * country and shown in national format. If parsing fails, the number with spaces and dashes
     * removed is kept. If the device reports no number, the field is set to empty. The cursor is
     * then moved to the end of the text.
     */
    private void fillDevicePhoneNumber() {
        String phoneNumber = "";
        Locale locale = getResources().getConfiguration().locale;
        String self = NetworkUtils.getSelfNumber(this);
        if (!TextUtils.isEmpty(self)) {
            phoneNumber = self.replace(" ", "").replace("-", "");
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            try {
                Phonenumber.PhoneNumber p = phoneUtil.parse(phoneNumber, locale.getCountry());
                phoneNumber = phoneUtil.format(p, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
            } catch (NumberParseException e) {
                e.printStackTrace();
            }
        }
        phoneNumberLayout.getEditText().setText(phoneNumber);
        phoneNumberLayout.getEditText().setSelection(phoneNumberLayout.getEditText().length());
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Lists the countries by each item's string form; the tapped index is looked up in countries,
     * so the list and the dialog must stay in the same order.
     */
    private void showCountryDialog() {
        new MaterialDialog.Builder(this)
                .title(R.string.country_code)
                .items(countries)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                        selectCountry(countries.get(which));
                    }
                })
                .show();
    }

    /**
     * Opens the guide screen unless the skip_guide preference is true; a missing preference counts
     * as false.
     */
    private void openGuideUnlessSkipped() {
        if (!PreferenceHelper.getBooleanPref("skip_guide", false)) {
            GuideActivity.start(this);
        }
    }

    /**
     * Starts this screen; canSkip travels as extra_can_skip and decides in onCreate whether the
     * later button is shown.
     */
    static public void launch(Context context, boolean canSkip) {
        Intent intent = new Intent(context, VerifyPhoneNumberActivity.class);
        intent.putExtra("extra_can_skip", canSkip);
        context.startActivity(intent);
    }

    /**
     * Ignores null; otherwise shows the dial code in the country field and makes the country the
     * parse region.
     */
    private void selectCountry(PhoneSignUpFragment.Country country) {
        if (country != null) {
            countryCodeLayout.getEditText().setText(country.dialCode);
            selectedCountry = country;
        }
    }

    @Override
    public void onBackPressed() {
        // The superclass call finishes the activity first; the guide is then started unless
        // skipped.
        super.onBackPressed();

        openGuideUnlessSkipped();
    }

    @Override
    public void onClick(View v) {
        // Comparisons are by identity with the views stored in onCreate; the country field reacts
        // to taps on both its layout and its inner EditText.
        if (v == laterButton) {
            openGuideUnlessSkipped();
            finish();
        } else if (v == countryCodeLayout || v == countryCodeLayout.getEditText()) {
            showCountryDialog();
        } else if (v == sendCodeButton) {
            requestVerificationCode();
        } else if (v == verifyButton) {
            verifyAuthenticationCode();
        } else if (v == resendButton) {
            // Resend only returns to the first stage; a new code goes out when the send button is
            // pressed again.
            showPhoneInput();
        }
    }

    /**
     * Binds views, then restores the number from the account or device, builds the country list,
     * picks an initial country and shows the first stage.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_phone_number);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());

        boolean canSkip = getIntent().getBooleanExtra("extra_can_skip", false);

        firstLayout = findViewById(R.id.verify_phone_number_first_layout);
        countryCodeLayout = (TextInputLayout) findViewById(R.id.verify_phone_number_country_code_layout);
        phoneNumberLayout = (TextInputLayout) findViewById(R.id.verify_phone_number_layout);
        // Inserts separators as digits are typed, so every parse path strips spaces, dashes and
        // parentheses first.
        phoneNumberLayout.getEditText().addTextChangedListener(new PhoneNumberFormattingTextWatcher());
        sendCodeButton = findViewById(R.id.verify_phone_number_send_verification_code);
        laterButton = findViewById(R.id.verify_phone_number_later);

        secondLayout = findViewById(R.id.verify_phone_number_second_layout);
        verificationCodeLayout = (TextInputLayout) findViewById(R.id.verify_phone_number_verification_code_layout);
        verifyButton = findViewById(R.id.verify_phone_number_verify);
        resendButton = findViewById(R.id.verify_phone_number_re_send_verification_code);
        stopWatch = (TextView) findViewById(R.id.verify_phone_number_stop_watch);

        laterButton.setBackgroundColor(getResources().getColor(R.color.white));
        ((Button) laterButton).setTextColor(getResources().getColor(R.color.btn_02_text));

        countryCodeLayout.setOnClickListener(this);
        countryCodeLayout.getEditText().setOnClickListener(this);
        sendCodeButton.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());
        sendCodeButton.setOnClickListener(this);
        laterButton.setOnClickListener(this);
        verifyButton.setOnClickListener(this);
        resendButton.setOnClickListener(this);

        // The later button is hidden unless the caller passed canSkip as true; a missing extra
        // counts as false.
        if (!canSkip) {
            laterButton.setVisibility(View.GONE);
        }

        //region set phone_number
        int countryCodeNumber = -1;

        String phoneNumber = TextoryAccountManager.getInstance().fetchAccount().getMobile();

        // Without a stored number, READ_SMS is requested if not yet granted; only an
        // already-granted permission fills the field from the device here.
        if (TextUtils.isEmpty(phoneNumber)) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_SMS}, REQUEST_READ_SMS);
            } else {
                fillDevicePhoneNumber();
            }
        } else {
            final PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            try {
                // The default locale's country is the region for a number written without a
                // leading plus; its country calling code then picks the initial country below.
                Phonenumber.PhoneNumber p = phoneUtil.parse(phoneNumber, Locale.getDefault().getCountry());
                countryCodeNumber = p.getCountryCode();
                phoneNumber = phoneUtil.format(p, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
                phoneNumberLayout.getEditText().setText(phoneNumber);
                phoneNumberLayout.getEditText().setSelection(phoneNumberLayout.getEditText().length());
            } catch (NumberParseException e) {
                e.printStackTrace();
            }
        }
        //endregion set phone_number

        //region set country code
        TypedArray ta = getResources().obtainTypedArray(R.array.countries);
        countries = new ArrayList<>();
        String defaultCountry = Locale.getDefault().getCountry();

        PhoneSignUpFragment.Country initailSelectedCountry = null;

        // Each entry of the countries array is itself an array resource holding ISO code, dial
        // code and name in that order; each inner array is recycled once read.
        for (int index = 0; index < ta.length(); index++) {
            TypedValue typedValue = new TypedValue();

            ta.getValue(index, typedValue);

            TypedArray country = getResources().obtainTypedArray(typedValue.resourceId);
            String countryIso = country.getString(0);
            String dialCode = country.getString(1);
            String countryName = country.getString(2);

            PhoneSignUpFragment.Country item = new PhoneSignUpFragment.Country(countryName, countryIso, dialCode);
            countries.add(item);

            country.recycle();

            // match by the account's dial code if known, otherwise by the default locale's country
            if (countryCodeNumber > -1) {
                int country_dialCode = Integer.parseInt(dialCode.replace("+", ""));
                if (countryCodeNumber == country_dialCode) {
                    initailSelectedCountry = item;
                }
            } else if (countryIso != null) {
                if (countryIso.equals(defaultCountry)) {
                    initailSelectedCountry = item;
                }
            }
        }

        // Recycling hands the TypedArray back to the resources; neither array may be read after
        // this.
        ta.recycle();

        // Sorting uses Country's own ordering and comes after the initial choice, which holds the
        // object itself rather than a position.
        Collections.sort(countries);
        //endregion set country code

        if (initailSelectedCountry == null) {
            // With no match, the first country after sorting becomes the default.
            initailSelectedCountry = countries.get(0);
        }
        selectCountry(initailSelectedCountry);

        // Also clears code state and stops any countdown, leaving the first stage shown.
        showPhoneInput();
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown before teardown so no tick keeps rescheduling after the activity is
        // destroyed.
        stopCountdown();
        super.onDestroy();
    }

    /**
     * Handler of the running countdown, or null when none runs; it is created from the response
     * callback on the main thread, so ticks run there too.
     */
    private Handler timerHandler;

    /**
     * Any earlier countdown is stopped first, so only one tick chain exists. On message 0 the
     * handler computes the remaining time, shows it and schedules the next tick one second later.
     * With 61,500 ms elapsed, 238,500 ms remain: minutes = 3, and seconds = 238,500 % 60,000 /
     * 1,000 = 58.
     */
    private void startCountdown() {
        stopCountdown();

        timerHandler = new Handler() {
            long startTime = System.currentTimeMillis();
            final long timeoutMillis = 1000 * 60 * 5;

            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);

                switch (msg.what) {
                    case 0:
                        long elapsed = System.currentTimeMillis() - startTime;

                        if (elapsed > timeoutMillis) {
                            // Past five minutes the first stage returns, which also stops this
                            // handler and clears the stored reply.
                            showPhoneInput();
                        } else {
                            long minutes = (timeoutMillis - elapsed) / 1000 / 60;
                            long seconds = (timeoutMillis - elapsed) % (1000 * 60) / 1000;
                            stopWatch.setText(String.format(getString(R.string.authentication_time_limit), minutes, seconds));
                            sendMessageDelayed(obtainMessage(0), 1000);
                        }
                        break;
                    // Message 1 is the stop signal posted by stopCountdown and needs no action.
                    case 1:
                        break;
                }
            }
        };
        timerHandler.sendEmptyMessage(0);
    }

    /**
     * Removing pending 0 messages breaks the self-rescheduling chain; nulling the field lets a
     * later startCountdown or onDestroy see that none is running.
     */
    private void stopCountdown() {
        if (timerHandler != null) {
            timerHandler.removeMessages(0);
            timerHandler.sendEmptyMessage(1);
            timerHandler = null;
        }
    }

    /**
     * Submits the entered code with the number to the same verifymobile endpoint; on success the
     * account is refreshed, the guide may open and the activity finishes. An empty code puts an
     * error on its field and sends nothing.
     */
    private void verifyAuthenticationCode() {
        final String authenticationCode = verificationCodeLayout.getEditText().getText().toString().trim();

        if (TextUtils.isEmpty(authenticationCode)) {
            verificationCodeLayout.getEditText().requestFocus();
            ViewUtil.focusAndShowKeyboard(verificationCodeLayout.getEditText());
            verificationCodeLayout.setError(getString(R.string.enter_authentication_number));
            return;
        }

        String url = Apis.userUri().appendPath("verifymobile").toString();

        String mobile;

        // The number the server returned for the code request is the starting point; this reads
        // verifyResponse, so a code request must have succeeded first.
        mobile = verifyResponse.mobile;
        log(Log.DEBUG, "mVerifyMobileResponse.mobile:" + mobile);
        String normalizedPhoneNumber = mobile;
        // without a mobile from the server, fall back to the device's own number
        if (mobile == null || mobile.equals("")) {
            // The device number is parsed against the selected country and normalized as in
            // requestVerificationCode; if parsing fails, both mobile and the E.164 value keep the
            // server's null or empty value.
            String mobile_tmp =  NetworkUtils.getSelfNumber(this);
            if(!TextUtils.isEmpty(mobile_tmp)) {
                mobile_tmp = mobile_tmp.replace(" ", "").replace("-", "");
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                try {
                    Phonenumber.PhoneNumber p = phoneUtil.parse(mobile_tmp, selectedCountry.countryCode);
                    mobile = phoneUtil.format(p, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
                    mobile = mobile.replace(" ", "").replace("-", "").replace("(", "").replace(")", "");
                    p = phoneUtil.parse(mobile, selectedCountry.countryCode);
                    normalizedPhoneNumber = phoneUtil.format(p, PhoneNumberUtil.PhoneNumberFormat.E164);
                    normalizedPhoneNumber = normalizedPhoneNumber.replace(" ", "").replace("-", "").replace("(", "").replace(")", "");
                    log(Log.DEBUG, "mobile:" + mobile);
                    log(Log.DEBUG, "normalizedPhoneNumber:" + normalizedPhoneNumber);
                } catch (NumberParseException e) {
                    e.printStackTrace();
                }
            }
        }

        try {
            // Any number found is normalized once more with the selected country, so a server
            // value in another format still yields both the stripped national form and the E.164
            // form. If this parse fails, the values from before this block are sent.
            if (!TextUtils.isEmpty(mobile)) {
                String strippedMobile = mobile.replace(" ", "").replace("-", "");
                PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                try {
                    Phonenumber.PhoneNumber p = phoneUtil.parse(strippedMobile, selectedCountry.countryCode);
                    mobile = phoneUtil.format(p, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
                    mobile = mobile.replace(" ", "").replace("-", "").replace("(", "").replace(")", "");
                    p = phoneUtil.parse(mobile, selectedCountry.countryCode);
                    normalizedPhoneNumber = phoneUtil.format(p, PhoneNumberUtil.PhoneNumberFormat.E164);
                    normalizedPhoneNumber = normalizedPhoneNumber.replace(" ", "").replace("-", "").replace("(", "").replace(")", "");
                    log(Log.DEBUG, "mobile:" + mobile);
                    log(Log.DEBUG, "normalizedPhoneNumber:" + normalizedPhoneNumber);
                } catch (NumberParseException e) {
                    e.printStackTrace();
                }
            }

            JSONObject jobj = new JSONObject();
            jobj.put("mobile_e164", normalizedPhoneNumber);
            jobj.put("mobile", mobile);
            jobj.put("code", authenticationCode);
            jobj.put("country_code", getCountryIso());

            GsonRequest<VerifyResponse> request = new GsonRequest<>(Request.Method.POST, url, VerifyResponse.class, Apis.i18nCookieHeaders(), jobj.toString().getBytes(), new Response.Listener<VerifyResponse>() {
                @Override
                public void onResponse(VerifyResponse response) {
                    hideDialog();

                    // The local account is refreshed from the server before the screen closes.
                    TextoryAccountManager.getInstance().fetchAccountFromServer();
                    openGuideUnlessSkipped();
                    finish();
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    BaseNetworkModel.parseError(VerifyPhoneNumberActivity.this, error);
                    hideDialog();
                }
            });
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
            RequestManager.getInstance(this).addToRequestQueue(request);

            showMessageDialog(R.string.title_transfer_authentication_number, R.string.message_transfer_authentication_number);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
