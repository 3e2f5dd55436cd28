/*
 * Offers the sign-up and login choices and passes the tapped one to the hosting activity's
 * LoginOptionListener, but only after READ_PHONE_STATE is held and a SIM is present. onClick
 * records the choice in pendingLoginType. If the permission is missing, it shows an explanation
 * dialog whose positive button requests it, and onRequestPermissionsResult later repeats the same
 * SIM check and dispatch using pendingLoginType. Phone sign-up also requires
 * NetworkUtils.getSelfNumber to return a non-null number. onCreateView makes the agreement and
 * policy phrases of the consent text tappable and hides the Facebook and Google options.
 */
package io.android.textory.app.activity.kickOff;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.res.ResourcesCompat;
import android.telephony.TelephonyManager;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import io.android.textory.Application;
import io.android.textory.R;
import io.android.textory.app.activity.etc.WebViewNoMenuActivity;
import io.android.textory.util2.NetworkUtils;
import io.android.textory.util2.PermissionUtils;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.util2.CommonUtils;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

public class SignUpOptionsFragment extends Fragment implements View.OnClickListener {

    private ViewGroup                   rootView;
    /**
     * Host activity cast from getContext(); it must implement LoginOptionListener.
     */
    private LoginOptionListener         listener;
    private View                        phoneSignUpView;
    private View                        emailSignUpView;
    private View                        facebookLoginView;
    private View                        googleLoginView;
    private TextView                    termsText;
    /**
     * Choice waiting on the permission answer: 0 phone, 1 email, 2 Facebook, 3 Google, and -1
     * before any tap.
     */
    private int                         pendingLoginType = -1;


    @Override
    public void onClick(View v) {
        //remember the chosen option, then check the phone state permission before dispatching it

        if (v.getId() == R.id.relative_sign_up_phone_number) {
            // These codes must match the cases in onRequestPermissionsResult. A click from any
            // other view leaves the previous value in place.
            pendingLoginType = 0;
        } else if (v.getId() == R.id.relative_sign_up_email) {
            pendingLoginType = 1;
        } else if (v.getId() == R.id.relative_facebook_login) {
            pendingLoginType = 2;
        } else if (v.getId() == R.id.relative_google_login) {
            pendingLoginType = 3;
        }

        // Without the permission nothing is dispatched now; dispatch waits for the result
        // callback, and tapping "no" ends the flow.
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
            builder.title(R.string.title_permission_phone_state);
            builder.titleGravity(GravityEnum.CENTER);
            builder.content(R.string.content_permission_phone_state);
            builder.positiveText(R.string.yes);
            builder.negativeText(R.string.no);
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog dialog, DialogAction which) {
                    // Runtime requests exist from API 23 (M). Before that the permission is
                    // granted at install, so checkSelfPermission passes and this dialog is not
                    // reached.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        requestPermissions(new String[]{
                                Manifest.permission.READ_PHONE_STATE
                        }, PermissionUtils.reservedCodeA);
                    }
                }
            });
            builder.show();
            return;
        }
        TelephonyManager manager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);

        // An absent or unknown SIM state blocks every option, including email and social login.
        if (manager.getSimState() == TelephonyManager.SIM_STATE_ABSENT || manager.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN) {
            Toast.makeText(getContext(), R.string.usim_not_found, Toast.LENGTH_SHORT).show();
        } else {
            switch (v.getId()) {
                case R.id.relative_sign_up_phone_number: {
                    // Phone sign-up needs the device's own number, which PhoneSignUpFragment later
                    // compares against the entered one.
                    if (NetworkUtils.getSelfNumber(getContext()) == null) {
                        Toast.makeText(getContext(), R.string.phone_number_null, Toast.LENGTH_SHORT).show();
                    } else {
                        listener.onPhoneSignUp();
                    }
                    break;
                }
                case R.id.relative_sign_up_email: {
                    listener.onEmailSignUp();
                    break;
                }
                case R.id.relative_facebook_login: {
                    listener.onFacebookLogin();
                    break;
                }
                case R.id.relative_google_login: {
                    listener.onGoogleLogin();
                    break;
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // false is the default, so the fragment is destroyed and recreated with its activity on a
        // configuration change.
        setRetainInstance(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup rootView, Bundle savedInstanceState) {
        listener = (LoginOptionListener) getContext();
        this.rootView = (ViewGroup) inflater.inflate(R.layout.fragment_sign_up, rootView, false);
        phoneSignUpView = this.rootView.findViewById(R.id.relative_sign_up_phone_number);
        emailSignUpView = this.rootView.findViewById(R.id.relative_sign_up_email);
        facebookLoginView = this.rootView.findViewById(R.id.relative_facebook_login);
        googleLoginView = this.rootView.findViewById(R.id.relative_google_login);
        termsText = (TextView) this.rootView.findViewById(R.id.text_agree);

        phoneSignUpView.setOnClickListener(this);
        emailSignUpView.setOnClickListener(this);
        facebookLoginView.setOnClickListener(this);
        googleLoginView.setOnClickListener(this);
        
        // As in the phone sign-up form, both phrases must occur in R.string.agree; otherwise
        // setSpan fails on the -1 that indexOf returns.
        termsText.setText(getString(R.string.agree));

        String txt = termsText.getText().toString();
        SpannableStringBuilder ss = new SpannableStringBuilder(txt);
        int startIndex = txt.indexOf(TermsLinkSpan.agreementText);
        int endIndex = txt.indexOf(TermsLinkSpan.policyText);
        int color = ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null);
        ss.setSpan(new TermsLinkSpan(TermsLinkSpan.agreementText), startIndex, startIndex + TermsLinkSpan.agreementText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(color), startIndex, startIndex + TermsLinkSpan.agreementText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.BOLD), startIndex, startIndex + TermsLinkSpan.agreementText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new TermsLinkSpan(TermsLinkSpan.policyText), endIndex, endIndex + TermsLinkSpan.policyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(color), endIndex, endIndex + TermsLinkSpan.policyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ss.setSpan(new StyleSpan(Typeface.BOLD), endIndex, endIndex + TermsLinkSpan.policyText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        termsText.setText(ss);
        // Needed for taps on the ClickableSpans to be delivered.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());

        phoneSignUpView.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());
        emailSignUpView.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());
        // INVISIBLE hides the social login options while keeping their layout space.
        facebookLoginView.setVisibility(View.INVISIBLE);
        googleLoginView.setVisibility(View.INVISIBLE);
        return this.rootView;
    }

    /**
     * Acts only on PermissionUtils.reservedCodeA with a non-empty result. A grant repeats the SIM
     * check and dispatch from onClick, using pendingLoginType because the tapped view is not
     * passed here. A denial shows the shared permission-denied dialog.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionUtils.reservedCodeA && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager manager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);

                if (manager.getSimState() == TelephonyManager.SIM_STATE_ABSENT || manager.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN) {
                    Toast.makeText(getContext(), R.string.usim_not_found, Toast.LENGTH_SHORT).show();
                } else {
                    // With pendingLoginType still -1, no case matches and nothing is dispatched.
                    switch (pendingLoginType) {
                        case 0: {
                            if (NetworkUtils.getSelfNumber(getContext()) == null) {
                                Toast.makeText(getContext(), R.string.phone_number_null, Toast.LENGTH_SHORT).show();
                            } else {
                                listener.onPhoneSignUp();
                            }
                            break;
                        }
                        case 1: {
                            listener.onEmailSignUp();
                            break;
                        }
                        case 2: {
                            listener.onFacebookLogin();
                            break;
                        }
                        case 3: {
                            listener.onGoogleLogin();
                            break;
                        }
                    }
                }
            } else {
                PermissionUtils.showPermissionDeniedDialog(getActivity());
            }
        }
    }

    /**
     * Same link behavior as TermsSpan in PhoneSignUpFragment: phrases are resolved once from the
     * application context and matched by equals, isAlternateBuild picks the file-path resources,
     * and the empty updateDrawState leaves styling to the color and bold spans.
     */
    static class TermsLinkSpan extends ClickableSpan {
        private static final String agreementText = Application.getAppContext().getString(R.string.agreement);
        private static final String policyText = Application.getAppContext().getString(R.string.policy);
        private String  linkText;

        public TermsLinkSpan(String linkText) {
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
     * Implemented by the hosting activity; each method is called only after the permission and SIM
     * checks pass.
     */
    public interface LoginOptionListener {
        public void onPhoneSignUp();
        public void onEmailSignUp();
        public void onFacebookLogin();
        public void onGoogleLogin();
    }
}
