/*
 * Email and password sign-in screen. onCreateView sets up the inputs, a show-password checkbox and
 * a policy text whose two phrases become tappable links. The login button, or the keyboard's done
 * key, validates the fields, clears the stored cookie and calls loginWithEmail. That method signs
 * in through TextoryAccountManager; its error path retries once on 400 or 401 using
 * loginErrorListener, and either error listener may open a six-character two-factor code dialog. A
 * code of the right length is sent with PUT to the two-factor verify endpoint, and
 * VerifyCodeListener reloads the account and starts MainActivity when the server answers verify
 * true. The forgot-password link posts an email address to the password reset endpoint.
 */
package io.android.textory.app.activity.kickOff;

import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputType;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.JsonObject;

import io.android.textory.Application;
import io.android.textory.R;
import io.android.textory.app.activity.etc.WebViewNoMenuActivity;
import io.android.textory.app.activity.main.MainActivity;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.model.BaseNetworkModel;
import io.android.textory.model.account.TextoryAccount;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.model.person.PersonManager;
import io.android.textory.network.Apis;
import io.android.textory.network.GsonRequest;
import io.android.textory.network.RequestManager;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.util2.ResultCallback;
import io.android.textory.util2.ViewUtil;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host Context must implement LoginListener, because onCreateView casts it. The fragment
 * itself is the click listener for three views and the editor action listener for the password
 * field.
 */
public class EmailLoginFragment extends Fragment implements View.OnClickListener, TextView.OnEditorActionListener {
    
    /**
     * Tag that log() passes to Log.println.
     */
    private static final String TAG = LoginFragment.class.getSimpleName();

    private ViewGroup rootView;
    private TextInputLayout emailLayout;
    private TextInputLayout passwordLayout;
    private TextView forgotPasswordText;
    private Button loginButton;
    private TextView policyText;
    private AppCompatCheckBox showPasswordCheckBox;
    private AppCompatEditText passwordInput;

    /**
     * Host activity, taken from getContext() in onCreateView. loginSuccessListener calls it when
     * sign-in succeeds.
     */
    private LoginListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Throws ClassCastException if the host does not implement LoginListener.
        listener = (LoginListener) getContext();
        rootView = (ViewGroup) inflater.inflate(R.layout.fragment_login_email, container, false);
        emailLayout = (TextInputLayout) rootView.findViewById(R.id.edit_user_email_layout);
        passwordLayout = (TextInputLayout) rootView.findViewById(R.id.edit_user_password_layout);

        passwordInput = (AppCompatEditText) rootView.findViewById(R.id.edit_user_password);
        forgotPasswordText = (TextView) rootView.findViewById(R.id.text_forgot_password);
        showPasswordCheckBox = (AppCompatCheckBox) rootView.findViewById(R.id.checkbox_password_show);
        loginButton = (Button) rootView.findViewById(R.id.button_login);

        // Both fields start empty each time the view is built.
        emailLayout.getEditText().setText(null);
        passwordLayout.getEditText().setText(null);

        showPasswordCheckBox.setOnClickListener(this);
        // NO_SUGGESTIONS stops the keyboard from offering corrections for the address. The
        // password field gets IME_ACTION_DONE so that its done key reaches onEditorAction.
        emailLayout.getEditText().setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS | InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        passwordLayout.getEditText().setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        passwordLayout.getEditText().setImeOptions(EditorInfo.IME_ACTION_DONE);

        policyText = (TextView) rootView.findViewById(R.id.login_email_agree);
        loginButton.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());

        // The string must contain both the agreement phrase and the policy phrase. If either is
        // missing, indexOf returns -1 and the setSpan calls below throw for a negative start.
        policyText.setText(getString(R.string.common_policy));
        final String text = policyText.getText().toString();

        // Each phrase gets three spans over the same range: a clickable LoginPolicySpan, the
        // primary dark color and bold. For example, a phrase found at index 10 with length 4 gets
        // all three spans from 10 to 14.
        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        final int preStart = text.indexOf(LoginPolicySpan.AGREEMENT_TEXT);
        final int postStart = text.indexOf(LoginPolicySpan.POLICY_TEXT);
        final int color = ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null);

        ssb.setSpan(new LoginPolicySpan(LoginPolicySpan.AGREEMENT_TEXT), preStart, preStart + LoginPolicySpan.AGREEMENT_TEXT.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(color), preStart, preStart + LoginPolicySpan.AGREEMENT_TEXT.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new StyleSpan(Typeface.BOLD), preStart, preStart + LoginPolicySpan.AGREEMENT_TEXT.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new LoginPolicySpan(LoginPolicySpan.POLICY_TEXT), postStart, postStart + LoginPolicySpan.POLICY_TEXT.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(color), postStart, postStart + LoginPolicySpan.POLICY_TEXT.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new StyleSpan(Typeface.BOLD), postStart, postStart + LoginPolicySpan.POLICY_TEXT.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        policyText.setText(ssb);
        // Without LinkMovementMethod, the TextView does not pass taps on to the ClickableSpans.
        policyText.setMovementMethod(LinkMovementMethod.getInstance());

        // Clearing the error on any edit removes the message set by onClick as soon as the user
        // types.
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
        loginButton.setOnClickListener(this);
        passwordLayout.getEditText().setOnEditorActionListener(this);
        forgotPasswordText.setOnClickListener(this);

        // The people count is requested only when the stored tc4_checked preference is true. This
        // method does not use its result.
        if (PreferenceHelper.getBooleanPref("tc4_checked", false)) {
            PersonManager.getInstance().getAllPeopleCount();
        }

        return rootView;
    }

    /**
     * 아이디와 비밀번호를 입력하고 로그인 결과 리스너.
     */
    private Response.Listener<TextoryAccount> loginSuccessListener = new Response.Listener<TextoryAccount>() {
        @Override
        public void onResponse(TextoryAccount response) {
            // A response can arrive after the fragment has left its activity, and this null check
            // skips the cast in that case. Otherwise it hides the progress dialog shown by
            // loginWithEmail and hands control to the host.
            if (getActivity() == null) return;
            ((BaseActivity) getActivity()).hideDialog();
            listener.onLoginSuccess();
        }
    };

    /**
     * Used only for the retried sign-in that follows a 400 or 401. A message containing
     * _2fa_verify_false opens the code dialog. Any other error runs parseError, and a 500 status
     * also shows a toast first.
     */
    private Response.ErrorListener loginErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(final VolleyError error) {
            if (getActivity() == null) return;
            ((BaseActivity) getActivity()).hideDialog();
            if(error.getMessage() != null && error.getMessage().contains("_2fa_verify_false")) {
                MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
                // With autoDismiss off, pressing a button leaves the dialog open, so each path
                // must call dismiss() itself. Turning cancelable and outside-touch off makes Back
                // and taps outside the dialog do nothing.
                builder.autoDismiss(false);
                builder.cancelable(false);
                builder.canceledOnTouchOutside(false);
                builder.title(R.string.title_2fa_otp_code_input);
                builder.input(R.string.title_2fa_otp_code_input_hint, R.string.title_2fa_otp_code_input_prefill, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(MaterialDialog dialog, CharSequence input) {
                        // Only a six-character code is sent; any other input shows the hint and
                        // keeps the dialog open.
                        if (input == null || input.length() != 6) {
                            log(3, "input:" + input);
                            Toast.makeText(Application.getAppContext(), R.string.title_2fa_otp_code_input_hint, Toast.LENGTH_SHORT).show();
                        } else {

                            // The verify call sends the JSON body {"token": code} with PUT.
                            String url = Apis.getTwoFactorBaseUri()
                                    .appendPath("verify")
                                    .toString();

                            JSONObject object = new JSONObject();
                            try {
                                object.put("token", input);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // getHeaders returns the cookie headers so that the verify call
                            // carries the session from the sign-in call. VerifyCodeListener and
                            // LoggingErrorListener handle the reply.
                            Request request = new JsonObjectRequest(Request.Method.PUT, url, object, new VerifyCodeListener(), new LoggingErrorListener()) {
                                @Override
                                public Map getHeaders() {
                                    log(Log.DEBUG, "2fa 인증을 위한 코드 전송 시 login api 호출 시 전달받은 세션을 같이 넘겨줘야 한다.");
                                    return Apis.i18nCookieHeaders();
                                }
                            };
                            // 10 second timeout, zero retries and a backoff multiplier of 1.0, so
                            // a slow verify call fails once and is not sent again.
                            request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
                            RequestManager.getInstance(getContext()).addToRequestQueue(request);
                            ViewUtil.hideKeyboard(getContext(), rootView.getWindowToken());
                            dialog.dismiss();
                        }
                    }
                });
                // Cancel here only closes the dialog and keeps the cookie. The dialog opened from
                // loginWithEmail clears the cookie instead.
                builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        dialog.dismiss();
                    }
                });
                builder.negativeText(R.string.cancel);
                builder.show();
            } else {
                // The 500 toast is added on top of parseError; every error that is not two-factor
                // still goes through parseError.
                NetworkResponse response = error.networkResponse;
                if (response != null) {
                    if (response.statusCode == 500) {
                        Toast.makeText(Application.getAppContext(), R.string.toast_login_error_code_500, Toast.LENGTH_SHORT).show();
                    }
                }

                BaseNetworkModel.parseError(getContext(), error);
                error.printStackTrace();
            }
        }
    };


    /**
     * Every call in this file passes Log.DEBUG or 3, which is the same value, so none of them
     * reach Log.println.
     */
    static void log(int priority, String message) {
        // ERROR 이상의 로그만 출력한다.
        if (priority >= Log.VERBOSE && priority >= Log.ERROR) {
            Log.println(priority, TAG, message);
        }
    }


    /**
     * 이메일로 로그인한다. 400/401 응답을 받으면 세션 없이 다시 로그인을 시도한다.
     */
    private void loginWithEmail(final String email, final String password) {
        // signInEmail gets loginSuccessListener and an inline error listener. The retry below
        // passes true as its last argument together with loginErrorListener, which does not retry,
        // so a second 400 or 401 is not retried again.
        TextoryAccountManager.getInstance().signInEmail(getContext(), email, password, loginSuccessListener, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(final VolleyError error) {
                log(Log.DEBUG, "Login:onErrorResponse:error:" + error.getMessage());
                // Stops before touching the activity if the fragment has been detached.
                if (getActivity() == null) return;
                ((BaseActivity) getActivity()).hideDialog();
                NetworkResponse response = error.networkResponse;
                if(response != null) {
                	// Example: a 401 hides the progress dialog, starts the second sign-in and
                	// shows the progress dialog again. The return then skips the two-factor and
                	// parseError steps for this first error.
                	if (response.statusCode == 400 || response.statusCode == 401) {
                        try {
                            log(Log.DEBUG, error.networkResponse.statusCode + "수신: 다시 로그인 시도(세션 없이):");
                            TextoryAccountManager.getInstance().signInEmail(getContext(), email, password, loginSuccessListener, loginErrorListener, true);
                            ((BaseActivity) getActivity()).showMessageDialog(R.string.login, R.string.please_wait);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        return;
                    }
                }

                // Same code dialog as the one in loginErrorListener. Here Cancel also clears the
                // stored cookie, and an onPositive callback checks the length.
                if(error.getMessage() != null && error.getMessage().contains("_2fa_verify_false")) {
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
                    builder.autoDismiss(false);
                    builder.cancelable(false);
                    builder.canceledOnTouchOutside(false);
                    builder.title(R.string.title_2fa_otp_code_input);
                    builder.input(R.string.title_2fa_otp_code_input_hint, R.string.title_2fa_otp_code_input_prefill, new MaterialDialog.InputCallback() {
                        @Override
                        public void onInput(MaterialDialog dialog, CharSequence input) {
                            // Dismisses the dialog explicitly after sending the code.
                            if (input != null && input.length() == 6) {
                                String url = Apis.getTwoFactorBaseUri()
                                        .appendPath("verify")
                                        .toString();

                                JSONObject object = new JSONObject();
                                try {
                                    object.put("token", input);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // The cookie headers carry the session from the sign-in call into
                                // the verify request.
                                Request request = new JsonObjectRequest(Request.Method.PUT, url, object, new VerifyCodeListener(), new LoggingErrorListener()) {
                                    @Override
                                    public Map getHeaders() {
                                        return Apis.i18nCookieHeaders();
                                    }
                                };
                                // Same policy as the other verify call: 10 second timeout and no
                                // retries.
                                request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
                                RequestManager.getInstance(getContext()).addToRequestQueue(request);
                                ViewUtil.hideKeyboard(Application.getAppContext(), rootView.getWindowToken());
                                log(Log.DEBUG, "OTP 코드 입력 창을 닫는다.");
                                dialog.dismiss();
                            } else {
                                // A code of the wrong length is only logged here; the onPositive
                                // callback below is what shows the hint toast.
                                log(Log.DEBUG, "input:" + input);
                            }
                        }
                    });
                    builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            log(3, "OTP 코드 입력 취소:cookie:" + Apis.getCookie());
                            log(3, "OTP 코드 입력 취소 시, 쿠키를 강제로 null로 초기화 한다.");
                            // Clearing the cookie drops the session from this sign-in, so a later
                            // attempt starts without it; onClick also clears it before every
                            // login.
                            Apis.setCookie(null);
                            dialog.dismiss();
                            ViewUtil.hideKeyboard(Application.getAppContext(), rootView.getWindowToken());
                        }
                    });
                    // Checks only the length. Six characters hide the keyboard, and any other
                    // length shows the hint toast. The dialog stays open either way because
                    // autoDismiss is off.
                    builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(final MaterialDialog dialog, DialogAction which) {
                            // The ternary turns null text into an empty string, so input is never
                            // null at the next check.
                            CharSequence input = dialog.getInputEditText().getText() != null ? dialog.getInputEditText().getText().toString() : "";
                            if(input == null || input.length() != 6) {
                                Toast.makeText(Application.getAppContext(), R.string.title_2fa_otp_code_input_hint, Toast.LENGTH_SHORT).show();
                            } else {
                                log(Log.DEBUG, "입력한 자리수 6");
                            	ViewUtil.hideKeyboard(Application.getAppContext(), rootView.getWindowToken());
                            }
                        }
                    });
                    builder.negativeText(R.string.cancel);
                    builder.show();
                } else {
                    // Errors that are neither 400/401 nor two-factor end here, reported through
                    // parseError.
                    BaseNetworkModel.parseError(getContext(), error);
                    error.printStackTrace();
                }
            }
        });
        ((BaseActivity) getActivity()).showMessageDialog(R.string.login, R.string.please_wait);
    }

    /**
     * Static, so it holds no reference to the fragment; it uses the application context for toasts
     * and for starting MainActivity. It reads the boolean field verify. When true, it shows a
     * success toast, reloads the account and starts MainActivity from the callback. When false, it
     * only shows a failure toast, because the code dialog has already been dismissed. A missing or
     * non-boolean field throws JSONException, which is only printed.
     */
    private static class VerifyCodeListener implements Response.Listener<JSONObject> {
        @Override
        public void onResponse(JSONObject response) {
            try {
                boolean flag = response.getBoolean("verify");
                log(Log.DEBUG, "Verify2FaListener:flag:" + flag);
                if(flag) {
                	log(Log.DEBUG, "입력한 코드로 정상 인증 받음. 서버에서 사용자 데이타 정보 받아오기 진행:");
                    Toast.makeText(Application.getAppContext(), R.string.toast_2fa_verify_true, Toast.LENGTH_SHORT).show();
                    TextoryAccountManager.getInstance().fetchAccountFromServer(new ResultCallback<Void>() {
                        @Override
                        public Void call() {
                            MainActivity.start(Application.getAppContext());
                            return null;
                        }
                    });
                } else {
                	log(Log.DEBUG, "입력한 코드 인증 실패. 다시 코드 입력한 창이 떠야 한다.");
                    Toast.makeText(Application.getAppContext(), R.string.toast_2fa_verify_false, Toast.LENGTH_SHORT).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Logs at level 3, which log() drops, and reports the error to the user through parseError.
     */
    private static class LoggingErrorListener implements Response.ErrorListener {

        @Override
        public void onErrorResponse(VolleyError error) {
            // Volley leaves networkResponse null when no response arrived, for example on a
            // timeout, and then only parseError runs.
            NetworkResponse response = error.networkResponse;
            if(response != null) {
                log(3, "response.statusCode:" + response.statusCode);
                log(3, "response:" + response.data);
            }
            BaseNetworkModel.parseError(Application.getAppContext(), error);
        }
    }

    /**
     * Asks for an email address in a dialog and POSTs {"email": value} to the passwordreset path
     * under accountsUri. The false argument to input disallows empty input. The reply is parsed
     * into EmptyHolder, which has no fields, so only success or failure matters.
     */
    private void requestTemporaryPassword() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.title(R.string.temp_password);
        builder.inputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS | InputType.TYPE_TEXT_VARIATION_NORMAL);
        builder.input(R.string.login_email_address, 0, false, new MaterialDialog.InputCallback() {
            @Override
            public void onInput(MaterialDialog dialog, final CharSequence input) {

                String url = Apis.accountsUri()
                        .appendPath("passwordreset")
                        .toString();

                JsonObject object = new JsonObject();
                object.addProperty("email", input.toString());
                GsonRequest request = new GsonRequest<>(Request.Method.POST, url, EmptyHolder.class,
                        Apis.defaultHeaders(), object.toString().getBytes(), new Response.Listener<EmptyHolder>() {
                    @Override
                    public void onResponse(EmptyHolder response) {
                        // isAdded skips the work when the reply arrives after the fragment is
                        // detached, when getActivity would return null.
                        if (isAdded()) {
                            ((BaseActivity) getActivity()).hideDialog();
                            Toast.makeText(getContext(), getString(R.string.send_temp_password_to_your_email, input.toString()), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (isAdded()) {
                            ((BaseActivity) getActivity()).hideDialog();
                            Toast.makeText(getContext(), R.string.create_temp_password_failed, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                // 10 second timeout and no retries. The progress dialog shown next is hidden by
                // whichever listener runs.
                request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
                RequestManager.getInstance(getContext()).addToRequestQueue(request);
                ((BaseActivity) getActivity()).showMessageDialog(R.string.temp_password, R.string.creating_temp_password);
            }
        });
        builder.show();
    }

    /**
     * Implemented by the host activity and called once a sign-in request succeeds.
     */
    public interface LoginListener {
        void onLoginSuccess();
    }

    /**
     * Has no fields; it only gives GsonRequest a type to parse the reset reply into.
     */
    private class EmptyHolder {
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the three views registered in onCreateView.
        switch (v.getId()) {
            case R.id.button_login:
                // Both values are trimmed before checking, so input made only of whitespace counts
                // as empty. The password that is sent is also trimmed.
                String email = emailLayout.getEditText().getText().toString().trim();
                String password = passwordLayout.getEditText().getText().toString().trim();
                if (email.trim().length() <= 0) {
                    emailLayout.requestFocus();
                    emailLayout.setError(getString(R.string.empty_user_email_address));
                    return;
                }
                if (password.trim().length() <= 0) {
                    passwordLayout.requestFocus();
                    passwordLayout.setError(getString(R.string.empty_user_password));
                    return;
                }

                // Each login starts without a stored cookie, so the sign-in does not reuse the
                // cookie from an earlier attempt.
                Apis.setCookie(null);
                loginWithEmail(email, password);
                break;

            case R.id.checkbox_password_show:
                // When checked, the password variation is dropped so the text shows in plain form;
                // when unchecked, the variation is restored.
                if (showPasswordCheckBox.isChecked()) {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT);
                } else {
                    passwordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Changing the input type can move the cursor, so it is put back at the end of the
                // text.
                passwordInput.setSelection(passwordInput.length());
                break;

            case R.id.text_forgot_password:
                requestTemporaryPassword(); // 임시 비밀번호 요청
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The done key runs the same validation and login as a button press. Returning false
        // leaves the event unconsumed, so the default handling still runs.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            loginButton.performClick();
        }
        return false;
    }

    /**
     * A tappable phrase in the policy text. Both phrases are read from resources once, when the
     * class is first used, and linkType is compared with them to choose which document to open.
     */
    static class LoginPolicySpan extends ClickableSpan {
        private static final String AGREEMENT_TEXT = Application.getAppContext().getString(R.string.agreement);
        private static final String POLICY_TEXT = Application.getAppContext().getString(R.string.policy);

        private String linkType;

        public LoginPolicySpan(String linkType) {
            this.linkType = linkType;
        }

        @Override
        public void onClick(View widget) {
            // The build check in PreferenceHelper chooses between two sets of file-path resources.
            // A linkType that matches neither phrase opens nothing.
            if (PreferenceHelper.isAllindaBuild()) {
                if (linkType.equals(AGREEMENT_TEXT)) {
                    WebViewNoMenuActivity.start(widget.getContext(), AGREEMENT_TEXT, widget.getContext().getString(R.string.allinda_agreement_file_path));
                } else if (linkType.equals(POLICY_TEXT)) {
                    WebViewNoMenuActivity.start(widget.getContext(), POLICY_TEXT, widget.getContext().getString(R.string.allinda_privacy_file_path));
                }
            } else {
                if (linkType.equals(AGREEMENT_TEXT)) {
                    WebViewNoMenuActivity.start(widget.getContext(), AGREEMENT_TEXT, widget.getContext().getString(R.string.agreement_file_path));
                } else if (linkType.equals(POLICY_TEXT)) {
                    WebViewNoMenuActivity.start(widget.getContext(), POLICY_TEXT, widget.getContext().getString(R.string.privacy_file_path));
                }
            }
        }

        /**
         * Left empty so that ClickableSpan's default link color and underline are not applied. The
         * color and bold spans set in onCreateView style the phrase instead.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
        }
    }
}
