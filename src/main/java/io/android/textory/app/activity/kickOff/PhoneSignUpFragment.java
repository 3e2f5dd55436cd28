/*
 * Collects a phone number, name and password for phone-number sign-up and sends them to
 * TextoryAccountManager once local checks pass. onCreateView wires the form, turns the agreement
 * and policy phrases in the consent text into tappable links, asks for READ_SMS to prefill the
 * device's number, and loads the country list, choosing a default from the locale. The country
 * picker sets selectedCountry and shows its dial code. attemptSignUp checks the fields in order,
 * converts the number to E.164 with libphonenumber using selectedCountry, requires its last eight
 * characters to match the device's own number, and checks the password with CommonUtils before
 * submitting. The Volley listeners close the wait dialog and, on success, notify the SignUpHost
 * activity.
 */
package io.android.textory.app.activity.kickOff;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.widget.Toast;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;


import io.android.textory.Application;
import io.android.textory.R;
import io.android.textory.app.activity.etc.WebViewNoMenuActivity;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.model.BaseNetworkModel;
import io.android.textory.model.account.TextoryAccount;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.NetworkUtils;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.util2.ViewUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class PhoneSignUpFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener {
    /**
     * Request code passed to requestPermissions for READ_SMS; onRequestPermissionsResult prefills
     * the number only when the result carries this code.
     */
    public static final int readSmsRequestCode = 80;

    private ViewGroup        container;
    private TextInputLayout  countryCodeLayout;
    private TextInputLayout  phoneLayout;
    private TextInputLayout  nameLayout;
    private TextInputLayout  passwordLayout;
    private TextInputLayout  confirmPasswordLayout;
    private View             doneButton;
    private TextView         agreeText;
    /**
     * Hosting context cast in onCreateView; it must implement SignUpHost or the cast throws
     * ClassCastException.
     */
    private SignUpHost       host;
    /**
     * Country list sorted by name after loading; the picker dialog shows it in this order and maps
     * the tapped index straight back into it.
     */
    private List<Country>    countries;
    /**
     * Country chosen in the picker or by default. At sign-up, its ISO country code is the region
     * used to parse the number, not the text in the code field.
     */
    private Country          selectedCountry;

    /**
     * Runs when the sign-up request succeeds. If the fragment is no longer attached, getActivity()
     * is null and nothing is done. Otherwise the wait dialog opened in attemptSignUp is closed
     * before the host is told.
     */
    private  Response.Listener<TextoryAccount> signUpListener = new Response.Listener<TextoryAccount>() {
        @Override
        public void onResponse(TextoryAccount response) {
            if (getActivity() == null) {
                return;
            }
            ((BaseActivity) getActivity()).hideDialog();
            host.onSignUpComplete();
        }
    };
    /**
     * Runs when the request fails. With no attached activity it only prints the trace; otherwise
     * it closes the wait dialog and lets BaseNetworkModel.parseError report the error.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            if (getActivity() == null) {
                error.printStackTrace();
                return;
            }
            ((BaseActivity) getActivity()).hideDialog();
            BaseNetworkModel.parseError(getContext(), error);
            error.printStackTrace();
        }
    };

    /**
     * Builds the form and its listeners, then loads the countries. Tapping either the country-code
     * layout or its edit text opens the picker, and the IME action of the confirm-password field
     * is routed through onEditorAction.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup rootView, Bundle savedInstanceState) {
        host = (SignUpHost) getContext();
        container = (ViewGroup) inflater.inflate(R.layout.fragment_sign_up_phone_number, rootView, false);
        countryCodeLayout = (TextInputLayout) container.findViewById(R.id.sign_up_phone_number_code_layout);
        countryCodeLayout.setOnClickListener(this);
        countryCodeLayout.getEditText().setOnClickListener(this);
        phoneLayout = (TextInputLayout) container.findViewById(R.id.sign_up_phone_number_layout);
        nameLayout = (TextInputLayout) container.findViewById(R.id.sign_up_phone_number_name_layout);
        passwordLayout = (TextInputLayout) container.findViewById(R.id.sign_up_phone_number_password_layout);
        confirmPasswordLayout = (TextInputLayout) container.findViewById(R.id.sign_up_phone_number_password_confirm_layout);
        confirmPasswordLayout.getEditText().setOnEditorActionListener(this);
        doneButton = container.findViewById(R.id.sign_up_phone_number_done);
        doneButton.setOnClickListener(this);
        agreeText = (TextView) container.findViewById(R.id.text_agree);
        agreeText.setText(getString(R.string.common_policy));


        // Both the agreement and policy phrases must occur in the common_policy text. indexOf
        // returns -1 when a phrase is absent, and setSpan rejects a negative start with an
        // exception.
        String txt = agreeText.getText().toString();
        SpannableStringBuilder ss = new SpannableStringBuilder(txt);
        int startIndex = txt.indexOf(TermsSpan.agreementText);
        int endIndex = txt.indexOf(TermsSpan.policyText);
        int color = ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null);

        // Each phrase gets three spans over the same range: TermsSpan for the tap, a primary-dark
        // color, and bold. TermsSpan draws nothing itself, so the look comes only from the other
        // two.
        ss.setSpan(new TermsSpan(TermsSpan.agreementText), startIndex, startIndex + TermsSpan.agreementText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(color), startIndex, startIndex + TermsSpan.agreementText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.BOLD), startIndex, startIndex + TermsSpan.agreementText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new TermsSpan(TermsSpan.policyText), endIndex, endIndex + TermsSpan.policyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(color), endIndex, endIndex + TermsSpan.policyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.BOLD), endIndex, endIndex + TermsSpan.policyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        agreeText.setText(ss);
        // Without LinkMovementMethod the TextView would not deliver taps to the ClickableSpans.
        agreeText.setMovementMethod(LinkMovementMethod.getInstance());
        doneButton.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());

        // Prefill runs only once READ_SMS is granted: immediately here if the permission is
        // already held, otherwise from onRequestPermissionsResult after the user answers.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{ Manifest.permission.READ_SMS }, readSmsRequestCode);
        } else {
            prefillPhoneNumber();
        }

        //populate the country list;
        TypedArray countryList =
                getResources().obtainTypedArray(R.array.countries);
        countries = new ArrayList<>();
        Country preferred = null;
        String currentCountry = Locale.getDefault().getCountry();

        // Each entry of R.array.countries refers to a nested typed array holding the ISO code,
        // dial code and name at indexes 0, 1 and 2. The nested array is recycled as soon as it is
        // read.
        for (int i = 0; i < countryList.length(); i++) {
            TypedValue ta = new TypedValue();
            countryList.getValue(i, ta);
            @SuppressLint("ResourceType") TypedArray tempArray =
                    getResources().obtainTypedArray(ta.resourceId);
            String code = tempArray.getString(0);
            String dial = tempArray.getString(1);
            String name = tempArray.getString(2);
            Country country = new Country(name, code, dial);
            countries.add(country);
            tempArray.recycle();

            // The entry whose ISO code equals the default locale's country, e.g. "KR" for a Korean
            // locale, becomes the default; if several entries match, the last one wins.
            if (code != null && code.equals(currentCountry)) {
                preferred = country;
            }
        }
        // With no match, the first entry in resource order is used, taken before sorting. An empty
        // countries array would make get(0) throw.
        if (preferred == null) {
            preferred = countries.get(0);
        }
        countryList.recycle();
        // Sorting after picking the default does not disturb it, because preferred holds the
        // object itself rather than an index.
        Collections.sort(countries);
        selectCountry(preferred);
        return container;
    }

    /**
     * @fn selectCountry
     * @brief select a country as the country code
     * @param country country item to be set
     */
    private void selectCountry(final Country country) {
        // A null country leaves both the field and selectedCountry as they were.
        if (country != null) {
            this.countryCodeLayout.getEditText().setText(country.dialCode);
            selectedCountry = country;
        }
    }

    /**
     * Moves focus to the first empty field among phone, name and password, checked in that order.
     * When all three have text it moves to confirm-password, whose own content is not checked. The
     * keyboard is then shown on the chosen field.
     */
    private void focusFirstEmptyField() {
        int length1 = phoneLayout.getEditText().getText().toString().length();
        int length2 = nameLayout.getEditText().getText().toString().length();
        int length3 = passwordLayout.getEditText().getText().toString().length();

        TextInputLayout targetLayout;
        if (length1 <= 0) {
            phoneLayout.getEditText().requestFocus();
            targetLayout = phoneLayout;
        } else if (length2 <= 0) {
            nameLayout.getEditText().requestFocus();
            targetLayout = nameLayout;
        } else if (length3 <= 0) {
            passwordLayout.getEditText().requestFocus();
            targetLayout = passwordLayout;
        } else {
            confirmPasswordLayout.getEditText().requestFocus();
            targetLayout = confirmPasswordLayout;
        }
        ViewUtil.focusAndShowKeyboard(targetLayout.getEditText());
    }

    /**
     * @fn prefillPhoneNumber
     * @brief function for prefilling phone number using SMS permission.
     */
    private void prefillPhoneNumber() {
        // The parse region comes from the resources' configuration locale, while onCreateView
        // picks the default country from Locale.getDefault(); the two can differ.
        Locale  currentLocale = getResources().getConfiguration().locale;
        String countryCode = currentLocale.getCountry();
        String phoneNumber = NetworkUtils.getSelfNumber(getContext());

        // Spaces and dashes are stripped before parsing. If libphonenumber cannot parse the
        // number, the stripped form is kept as it is. An empty result is written to the field
        // unchanged.
        if (TextUtils.isEmpty(phoneNumber) == false) {
            phoneNumber = phoneNumber.replace(" ", "").replace("-", "");
            PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();

            try {
                Phonenumber.PhoneNumber phoneNum = phoneNumberUtil.parse(phoneNumber, countryCode);
                // NATIONAL format gives the number as dialled inside the region, e.g.
                // "+821012345678" with region "KR" becomes "010-1234-5678".
                phoneNumber = phoneNumberUtil.format(phoneNum, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
            } catch (NumberParseException e) {
                e.printStackTrace();
            }
        }
        phoneLayout.getEditText().setText(phoneNumber);
        // Called after filling, so focus skips the phone field when a number was found.
        focusFirstEmptyField();
    }

    /**
     * @fn showCountryPicker
     * @brief show pop-up for country pick
     */
    private void showCountryPicker(){
        // Items are labelled by Country.toString(). The selection index refers to the same sorted
        // countries list the dialog was built from.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.title(R.string.country_code);
        builder.items(countries);
        builder.itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                selectCountry(countries.get(which));
            }
        });
        builder.show();
    }

    /**
     * @fn attemptSignUp
     * @brief Do actual sign up with phone number
     */
    private void attemptSignUp() {
        // Every field is trimmed, so a password with spaces at its ends is checked and sent
        // without them.
        String code = countryCodeLayout.getEditText().getText().toString().trim();
        String phoneNumber = phoneLayout.getEditText().getText().toString().trim();
        String name = nameLayout.getEditText().getText().toString().trim();
        String password = passwordLayout.getEditText().getText().toString().trim();
        String confirmPass = confirmPasswordLayout.getEditText().getText().toString().trim();

        // Checks run in this order and stop at the first failure. Each failure focuses the
        // offending field and sets its error. An empty code field opens the picker instead of
        // showing an error.
        if (TextUtils.isEmpty(code)) {
            showCountryPicker();
        } else if (TextUtils.isEmpty(phoneNumber)) {
            Toast.makeText(getContext(), getString(R.string.enter_phone_number), Toast.LENGTH_LONG).show();
            phoneLayout.getEditText().requestFocus();
            ViewUtil.focusAndShowKeyboard(phoneLayout.getEditText());
            phoneLayout.setError(getString(R.string.enter_phone_number));
        } else if (TextUtils.isEmpty(name)) {
            Toast.makeText(getContext(), getString(R.string.empty_user_name), Toast.LENGTH_LONG).show();
            nameLayout.getEditText().requestFocus();
            ViewUtil.focusAndShowKeyboard(nameLayout.getEditText());
            nameLayout.setError(getString(R.string.empty_user_name));
        } else if (password.length() < 8) {
            Toast.makeText(getContext(), getString(R.string.invalid_password), Toast.LENGTH_LONG).show();
            passwordLayout.getEditText().requestFocus();
            ViewUtil.focusAndShowKeyboard(passwordLayout.getEditText());
            passwordLayout.setError(getString(R.string.invalid_password));
        } else if (TextUtils.equals(password, confirmPass) == false) {
            Toast.makeText(getContext(), getString(R.string.password_not_match), Toast.LENGTH_LONG).show();
            confirmPasswordLayout.getEditText().requestFocus();
            ViewUtil.focusAndShowKeyboard(confirmPasswordLayout.getEditText());
            confirmPasswordLayout.setError(getString(R.string.password_not_match));
        } else {
            // The number is stripped of spaces and dashes, parsed with selectedCountry's ISO code
            // and formatted as E.164, e.g. "010-1234-5678" with "KR" gives "+821012345678". If
            // parsing fails, the stripped digits go on as typed.
            String phoneNumFinal  = phoneNumber.replace(" ", "").replace("-", "");
            PhoneNumberUtil phoneNumberUtil = PhoneNumberUtil.getInstance();

            try {
                Phonenumber.PhoneNumber phoneNum = phoneNumberUtil.parse(phoneNumFinal, selectedCountry.countryCode);
                phoneNumFinal = phoneNumberUtil.format(phoneNum, PhoneNumberUtil.PhoneNumberFormat.E164);
                phoneNumFinal = phoneNumFinal.replace("-", "");
                phoneNumFinal = phoneNumFinal.replace(" ", "");
            } catch (NumberParseException e) {
                e.printStackTrace();
            }
            boolean numberVerify = false;

            try {
                String selfNumber = NetworkUtils.getSelfNumber(getContext());

                // The number must match the device's own number. Either number shorter than 8
                // characters ends the attempt with a toast.
                if (selfNumber == null || selfNumber.length() < 8 || phoneNumFinal == null || phoneNumFinal.length() < 8 ) {
                    Log.d("check", "wrong digit");
                    Toast.makeText(getContext(), getString(R.string.signup_number_not_this_phone), Toast.LENGTH_LONG).show();
                    return;
                }

                // Only the last eight characters of each number are compared, e.g. "+821012345678"
                // yields "12345678". A differing prefix, such as +82 against 010, therefore still
                // matches.
                String self = selfNumber.substring(selfNumber.length()-8, selfNumber.length()-0);
                String signUpNumber = phoneNumFinal.substring(phoneNumFinal.length()-8, phoneNumFinal.length()-0);

                if (self.equals(signUpNumber) == true) {
                    numberVerify = true;
                    Log.d("check", "same");
                } else {
                    Log.d("check", "not same");
                    Toast.makeText(getContext(), getString(R.string.signup_number_not_this_phone), Toast.LENGTH_LONG).show();
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.d("check", "sign-up error");
                Toast.makeText(getContext(), getString(R.string.signup_number_not_this_phone), Toast.LENGTH_LONG).show();
                return;
            }

            if (numberVerify) {
                // validatePassword takes the final number as well as the password. 0 means
                // accepted, and -1 to -4 each map to their own message; any other value does
                // nothing.
                int result = CommonUtils.validatePassword(phoneNumFinal, password);

                if (result == -1) {
                    Toast.makeText(getContext(), getString(R.string.signup_password_error1), Toast.LENGTH_LONG).show();
                } else if (result == -2) {
                    Toast.makeText(getContext(), getString(R.string.signup_password_error2), Toast.LENGTH_LONG).show();
                } else if (result == -3) {
                    Toast.makeText(getContext(), getString(R.string.signup_password_error3), Toast.LENGTH_LONG).show();
                } else if (result == -4) {
                    Toast.makeText(getContext(), getString(R.string.signup_password_error4), Toast.LENGTH_LONG).show();
                } else if (result == 0) {
                    // The request is queued first and the wait dialog shown after it;
                    // signUpListener or errorListener closes the dialog.
                    TextoryAccountManager.getInstance().signUpPhoneNumber(getContext(), name, password, phoneNumFinal, signUpListener, errorListener);
                    ((BaseActivity) getActivity()).showMessageDialog(R.string.sign_up, R.string.please_wait);
                }
            }
        }
    }

    /**
     * Both the code layout and its inner edit text are registered, so tapping either one opens the
     * picker.
     */
    @Override
    public void onClick(View v) {
        if (v == countryCodeLayout || v == countryCodeLayout.getEditText()) {
            showCountryPicker();
        } else if (v == doneButton) {
            attemptSignUp();
        }
    }

    /**
     * Only the Done action is consumed. It goes through performClick, so the keyboard path runs
     * the same onClick branch as the button. Other actions return false and keep their default
     * handling.
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            doneButton.performClick();
            return true;
        }
        return false;
    }

    /**
     * Clickable range that opens the agreement or policy page in WebViewNoMenuActivity. Both
     * phrases are read from the application context once, when the class is first used, and a span
     * finds its target by comparing its linkText to them. isAlternateBuild selects which pair of
     * file-path resources is opened. The empty updateDrawState keeps ClickableSpan from applying
     * its own underline and link color, leaving the color and bold spans in charge of the look.
     */
    static class TermsSpan extends ClickableSpan {
        private static final String agreementText = Application.getAppContext().getString(R.string.agreement);
        private static final String policyText = Application.getAppContext().getString(R.string.policy);
        private String  linkText;

        public TermsSpan(String linkText) {
            this.linkText = linkText;
        }

        @Override
        public void onClick(View widget) {
            if (PreferenceHelper.isAlternateBuild()) {
                if (linkText.equals(agreementText)) {
                    WebViewNoMenuActivity.start(widget.getContext(), agreementText, widget.getContext().getString(R.string.allinda_agreement_file_path));
                } else if (linkText.equals(policyText)) {
                    WebViewNoMenuActivity.start(widget.getContext(), policyText, widget.getContext().getString(R.string.allinda_privacy_file_path));
                }
            } else {
                if (linkText.equals(agreementText)) {
                    WebViewNoMenuActivity.start(widget.getContext(), agreementText, widget.getContext().getString(R.string.agreement_file_path));
                } else if (linkText.equals(policyText)) {
                    WebViewNoMenuActivity.start(widget.getContext(), policyText, widget.getContext().getString(R.string.privacy_file_path));
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
        }
    }

    /**
     * Prefills only when the READ_SMS request returned at least one result and that result is a
     * grant. A denial leaves the phone field for the user to type.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == readSmsRequestCode && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            prefillPhoneNumber();
        }
    }

    /**
     * @class Country
     * @brief class for country code information
     */
    public static class Country implements Comparable<Country> {
        public String countryName;
        public String countryCode;
        public String dialCode;

        public Country(String countryName, String countryCode, String dialCode) {
            this.countryName = countryName;
            this.countryCode = countryCode;
            this.dialCode = dialCode;
        }

        /**
         * Orders by display name with String.compareTo, which is case-sensitive and ignores locale
         * collation; a null name throws.
         */
        @Override
        public int compareTo(@NonNull Country another) {
            return countryName.compareTo(another.countryName);
        }

        /**
         * Picker label, e.g. name "Japan" and dial "+81" give "Japan (+81)".
         */
        @Override
        public String toString() {
            return String.format("%s (%s)", countryName, dialCode);
        }
    }

    /**
     * @interface SignUpHost
     * @brief callback notified when the phone number sign-up succeeds
     */
    public interface SignUpHost {
        /**
         * Called only from signUpListener, after the wait dialog has been closed.
         */
        public void onSignUpComplete();
    }
}
