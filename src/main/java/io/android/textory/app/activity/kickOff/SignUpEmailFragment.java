/*
 * Collects an email, name, password and password confirmation for an email sign-up, checks them
 * locally, then passes them to the account manager for a network sign-up. While the view is built,
 * each field is set to clear its own error when edited, and the agreement and policy labels in the
 * policy sentence become links to web pages. If the accounts permission is already held, or is
 * granted later, the email is prefilled from the device accounts or picked from a list. Focus then
 * moves to the first empty field. The done button and the keyboard Done action on the confirm
 * field both run attemptSignUp, whose listeners close the wait dialog and then either tell the
 * host about completion or parse the error.
 */
package io.android.textory.app.activity.kickOff;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;


import io.android.textory.Application;
import io.android.textory.R;
import io.android.textory.app.activity.etc.WebViewNoMenuActivity;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.model.BaseNetworkModel;
import io.android.textory.model.account.TextoryAccount;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.util2.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class SignUpEmailFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener {

    private ViewGroup rootView;

    /**
     * Passed to requestPermissions and matched again in onRequestPermissionsResult, so that only
     * the accounts request's answer triggers loadAccountEmails.
     */
    public static final int REQUEST_CODE_GET_ACCOUNTS = 15;

    /**
     * Implemented by the host: onCreateView casts the fragment's context to this type, and
     * successListener calls it once the sign-up request succeeds.
     */
    public interface SignUpListener {
        void onSignUpComplete2();
    }

    private SignUpListener listener;

    private TextInputLayout emailLayout = null;
    private TextInputLayout nameLayout = null;
    private TextInputLayout passwordLayout = null;
    private TextInputLayout passwordConfirmLayout = null;
    private Button doneButton = null;
    private TextView agreeText;
    /**
     * Email-like account names with no repeats, filled by loadAccountEmails. It is never cleared,
     * so a second call only appends names not already present.
     */
    private List<String> emailAccounts = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is not kept across configuration changes; it is destroyed and rebuilt along
        // with its activity.
        setRetainInstance(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity must implement SignUpListener, or this cast throws ClassCastException
        // when the view is created.
        listener= (SignUpListener) getContext();

        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_sign_up_email, container, false);
        emailLayout = (TextInputLayout) rootView.findViewById(R.id.sign_up_email_layout);
        nameLayout = (TextInputLayout) rootView.findViewById(R.id.sign_up_email_name_layout);
        passwordLayout = (TextInputLayout) rootView.findViewById(R.id.sign_up_email_password_layout);
        passwordConfirmLayout = (TextInputLayout) rootView.findViewById(R.id.sign_up_email_password_confirm_layout);
        agreeText = (TextView) rootView.findViewById(R.id.text_agree);
        doneButton = (Button) rootView.findViewById(R.id.sign_up_email_done);
        doneButton.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());

        agreeText.setText(getString(R.string.common_policy));
        // The text is read back from the view so that the label offsets below index the same
        // string the spans are applied to.
        String userAgreement = agreeText.getText().toString();

        SpannableStringBuilder spannableString = new SpannableStringBuilder(userAgreement);

        int colorIndigo = ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null);

        // Each label is found by its first occurrence and gets three spans over the same range:
        // clickable, indigo colour and bold. For example, a label of 4 characters at index 10 is
        // covered from 10 up to 14. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside
        // the span.
        int agreementIndex = userAgreement.indexOf(AgreementSpan.agreementLabel);
        spannableString.setSpan(new AgreementSpan(AgreementSpan.agreementLabel), agreementIndex,
                agreementIndex + AgreementSpan.agreementLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(colorIndigo), agreementIndex,
                agreementIndex + AgreementSpan.agreementLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), agreementIndex,
                agreementIndex + AgreementSpan.agreementLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int policyIndex = userAgreement.indexOf(AgreementSpan.policyLabel);
        spannableString.setSpan(new AgreementSpan(AgreementSpan.policyLabel), policyIndex,
                policyIndex + AgreementSpan.policyLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(colorIndigo), policyIndex,
                policyIndex + AgreementSpan.policyLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new StyleSpan(Typeface.BOLD), policyIndex,
                policyIndex + AgreementSpan.policyLabel.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        agreeText.setText(spannableString);
        // Without LinkMovementMethod the TextView does not send taps to ClickableSpan.onClick, so
        // the labels would not open anything.
        agreeText.setMovementMethod(LinkMovementMethod.getInstance());

        // Each watcher clears its layout's error after any edit, so an error set by attemptSignUp
        // disappears as soon as the user types in that field.
        emailLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                emailLayout.setError(null);
            }
        });
        nameLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                nameLayout.setError(null);
            }
        });
        passwordLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                passwordLayout.setError(null);
            }
        });
        passwordConfirmLayout.getEditText().addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                passwordConfirmLayout.setError(null);
            }
        });
        doneButton.setOnClickListener(this);
        // Only the confirm field, the last input, turns the keyboard Done action into a submit.
        passwordConfirmLayout.getEditText().setOnEditorActionListener(this);

        // A result of 0 equals PackageManager.PERMISSION_GRANTED. When the permission is missing,
        // accounts are loaded later in onRequestPermissionsResult, and only if the user grants it.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.GET_ACCOUNTS) != 0) {
            requestPermissions(new String[]{Manifest.permission.GET_ACCOUNTS}, REQUEST_CODE_GET_ACCOUNTS);
        } else {
            loadAccountEmails();
        }

        // Runs after a possible direct load, so a single prefilled account email moves focus to
        // the name field.
        focusFirstEmptyField();

        return rootView;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Done is consumed by running the same path as the done button. Returning false for other
        // actions leaves them to default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            doneButton.performClick();
            return true;
        }
        return false;
    }

    /**
     * Shows the collected emails in a list dialog. Choosing one writes it into the email field and
     * then re-runs the focus logic so the next empty field gets the keyboard. Closing the dialog
     * without a choice leaves the field as it was.
     */
    private void showAccountPicker() {
        List<String> accountNames = new ArrayList<>();
        for (String acc : emailAccounts)
            accountNames.add(acc);

        new MaterialDialog.Builder(getContext())
                .items(accountNames)
                .itemsCallback(new MaterialDialog.ListCallback() {
                    @Override
                    public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                        emailLayout.getEditText().setText(text.toString());
                        accountNames.clear();

                        focusFirstEmptyField();
                    }
                })
                .show();
    }

    /**
     * Checks email, name and password in that order and focuses the first one that is empty.
     * Values are not trimmed, so a field holding only spaces counts as filled. The confirm field
     * is never checked: it gets focus once the other three have text, for example after all three
     * are typed or prefilled.
     */
    private void focusFirstEmptyField() {
        String userEmail = emailLayout.getEditText().getText().toString();
        String name = nameLayout.getEditText().getText().toString();
        String password = passwordLayout.getEditText().getText().toString();

        TextInputLayout focusedLayout;
        if (userEmail.length() <= 0) {
            emailLayout.getEditText().requestFocus();
            focusedLayout = emailLayout;
        } else if (name.length() <= 0) {
            nameLayout.getEditText().requestFocus();
            focusedLayout = nameLayout;
        } else if (password.length() <= 0) {
            passwordLayout.getEditText().requestFocus();
            focusedLayout = passwordLayout;
        } else {
            passwordConfirmLayout.getEditText().requestFocus();
            focusedLayout = passwordConfirmLayout;
        }

        ViewUtil.focusAndShowKeyboard(focusedLayout.getEditText());
    }

    /**
     * Public because it is called both from onCreateView and from the permission callback. It
     * reads every account on the device, whatever its type.
     */
    public void loadAccountEmails() {
        Account[] accounts = AccountManager.get(getActivity()).getAccounts();

        if (accounts == null) return;

        for (Account account : accounts) {
            String possibleEmail = account.name;
            if (!TextUtils.isEmpty(possibleEmail) && possibleEmail.contains("@") && possibleEmail.contains(".")) {
                // Accounts of different types can share one name, so a name already collected is
                // not added twice.
                if (emailAccounts.size() == 0 || !emailAccounts.contains(account.name)) {
                    emailAccounts.add(account.name);
                }
            }
        }

        // With no matching accounts the email field is left untouched.
        if (emailAccounts.size() == 1) { // 1개의 계정인 경우는 직접 입력하게 하고, 2개부터 다이얼로그 선택
            emailLayout.getEditText().setText(emailAccounts.get(0));
        } else if (emailAccounts.size() > 1) {
            showAccountPicker();
        }
    }

    /**
     * Clickable span that remembers which label it covers, so onClick can choose the page to open.
     */
    static class AgreementSpan extends ClickableSpan {

        /**
         * Read once, when the class is first used, from application resources. onCreateView uses
         * these same strings both to find the label positions and to build the spans.
         */
        private static final String agreementLabel = Application.getInstance().getString(R.string.agreement);
        private static final String policyLabel = Application.getInstance().getString(R.string.policy);

        private String linkType;

        public AgreementSpan(String linkType) {
            super();
            this.linkType = linkType;
        }

        /**
         * The empty override also skips ClickableSpan's default link colouring, so the colour
         * comes from the separate ForegroundColorSpan set in onCreateView.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
            // Leave this blank to remove the underline.
        }

        @Override
        public void onClick(View widget) {
            // A build flag in preferences chooses between two sets of file-path resources. The
            // label text is used both to match the span and as the page title. linkType is
            // compared with equals against the static labels.
            if (PreferenceHelper.isAllindaBuild()) {
                if (linkType.equals(AgreementSpan.agreementLabel)) {
                    WebViewNoMenuActivity.start(widget.getContext(), AgreementSpan.agreementLabel, widget.getContext().getString(R.string.allinda_agreement_file_path));
                } else if (linkType.equals(AgreementSpan.policyLabel)) {
                    WebViewNoMenuActivity.start(widget.getContext(), AgreementSpan.policyLabel, widget.getContext().getString(R.string.allinda_privacy_file_path));
                }
            } else {
                if (linkType.equals(AgreementSpan.agreementLabel)) {
                    WebViewNoMenuActivity.start(widget.getContext(), AgreementSpan.agreementLabel, widget.getContext().getString(R.string.agreement_file_path));
                } else if (linkType.equals(AgreementSpan.policyLabel)) {
                    WebViewNoMenuActivity.start(widget.getContext(), AgreementSpan.policyLabel, widget.getContext().getString(R.string.privacy_file_path));
                }
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CODE_GET_ACCOUNTS) {
            // Only one permission was requested, so only the first result is checked. An empty
            // result array, as when the request is interrupted, counts as denied.
            boolean getAccountGranted = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);

            if (getAccountGranted) {
                loadAccountEmails();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The fragment is the click listener only for the done button, so that id is the only
        // case.
        switch (v.getId()) {
            case R.id.sign_up_email_done:
                attemptSignUp();
                break;
        }
    }

    /**
     * All four values are trimmed before checking, so "abcdefgh" and "abcdefgh " count as equal
     * and the trimmed password is what gets sent. The checks run in order: empty email, empty
     * name, password shorter than 8, then mismatch. The first failure shows a toast, focuses that
     * field, sets its error and stops. For example, a 7-character password fails the length check
     * even when both entries match.
     */
    private void attemptSignUp() {
        String userEmail = emailLayout.getEditText().getText().toString().trim();
        String userName = nameLayout.getEditText().getText().toString().trim();
        String userPassword = passwordLayout.getEditText().getText().toString().trim();
        String userPasswordConfirm = passwordConfirmLayout.getEditText().getText().toString().trim();

        if (TextUtils.isEmpty(userEmail)) {
            Toast.makeText(getContext(), getString(R.string.empty_user_email_address), Toast.LENGTH_LONG).show();
            emailLayout.getEditText().requestFocus();
            ViewUtil.focusAndShowKeyboard(emailLayout.getEditText());
            emailLayout.setError(getString(R.string.empty_user_email_address));
            return;
        } else if (TextUtils.isEmpty(userName)) {
            Toast.makeText(getContext(), getString(R.string.empty_user_name), Toast.LENGTH_LONG).show();
            nameLayout.getEditText().requestFocus();
            ViewUtil.focusAndShowKeyboard(nameLayout.getEditText());
            nameLayout.setError(getString(R.string.empty_user_name));
            return;
        } else if (userPassword.length() < 8) {
            Toast.makeText(getContext(), getString(R.string.invalid_password), Toast.LENGTH_LONG).show();
            passwordLayout.getEditText().requestFocus();
            ViewUtil.focusAndShowKeyboard(passwordLayout.getEditText());
            passwordLayout.setError(getString(R.string.invalid_password));
            return;
        } else if (!TextUtils.equals(userPassword, userPasswordConfirm)) {
            Toast.makeText(getContext(), getString(R.string.password_not_match), Toast.LENGTH_LONG).show();
            passwordConfirmLayout.getEditText().requestFocus();
            ViewUtil.focusAndShowKeyboard(passwordConfirmLayout.getEditText());
            passwordConfirmLayout.setError(getString(R.string.password_not_match));
            return;
        } else {
            // The email is passed as well as the password to CommonUtils.validatePassword. Each of
            // -1 to -4 shows its own message without sending anything; only 0 starts the request.
            int validation = CommonUtils.validatePassword(userEmail, userPassword);
            switch (validation) {
                case -1:
                    Toast.makeText(getContext(), getString(R.string.signup_password_error1), Toast.LENGTH_LONG).show();
                    break;
                case -2:
                    Toast.makeText(getContext(), getString(R.string.signup_password_error2), Toast.LENGTH_LONG).show();
                    break;
                case -3:
                    Toast.makeText(getContext(), getString(R.string.signup_password_error3), Toast.LENGTH_LONG).show();
                    break;
                case -4:
                    Toast.makeText(getContext(), getString(R.string.signup_password_error4), Toast.LENGTH_LONG).show();
                    break;
                case 0:
                    // The request goes out before the wait dialog is shown. Both listeners hide
                    // that dialog when the response arrives.
                    TextoryAccountManager.getInstance().signUpEmail(getContext(), userEmail, userName, userPassword, successListener, errorListener);
                    ((BaseActivity)getActivity()).showMessageDialog(R.string.sign_up, R.string.please_wait);
                    break;
            }
        }
    }


    /**
     * If the response arrives after the fragment has left its activity, getActivity() is null and
     * the callback does nothing, so neither the dialog nor the host is touched.
     */
    private Response.Listener<TextoryAccount> successListener = new Response.Listener<TextoryAccount>() {
        @Override
        public void onResponse(TextoryAccount textoryAccount) {
            if (getActivity() == null) return;
            ((BaseActivity)getActivity()).hideDialog();
            listener.onSignUpComplete2();
        }
    };

    /**
     * Applies the same detached check as successListener, then hides the wait dialog and lets
     * BaseNetworkModel.parseError report the network failure using the fragment's context.
     */
    private Response.ErrorListener errorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError networkError) {
            if (getActivity() == null) return;
            ((BaseActivity)getActivity()).hideDialog();
            BaseNetworkModel.parseError(getContext(), networkError);
        }
    };

}
