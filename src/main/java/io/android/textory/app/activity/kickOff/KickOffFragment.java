/*
 * Start screen with login and sign-up buttons and the same tappable agreement and policy links as
 * the email login screen. On API 23 and up, both buttons and onResume first check two gates in
 * order. If the default SMS check is enabled and the app is not the default SMS app,
 * BasicMessageConfirmActivity starts. Otherwise, if the permission check is enabled and
 * permissions are still needed, InitPermissionActivity launches. A click reaches the host through
 * KickOffListener only when it passes both gates.
 */
package io.android.textory.app.activity.kickOff;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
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
import android.widget.Button;
import android.widget.TextView;

import io.android.textory.Application;
import io.android.textory.R;
import io.android.textory.app.activity.etc.WebViewNoMenuActivity;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PermissionUtils;
import io.android.textory.util2.PreferenceHelper;

/**
 * The host Context must implement KickOffListener, because onCreateView casts it.
 */
public class KickOffFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    private View loginButton;
    private View signUpButton;
    private TextView agreeText;
    private KickOffListener listener;

    @Override
    public void onClick(View v) {
        // Below API 23 neither gate is checked and the listener is called directly. Each gate
        // returns after starting its screen, so the listener is not called.
        if (v == loginButton) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PreferenceHelper.isDefaultSmsCheckEnabled() && !CommonUtils.isDefaultSmsApp()) {
                    BasicMessageConfirmActivity.start(getContext());
                    return;
                } else if (PreferenceHelper.isPermissionCheckEnabled() && PermissionUtils.needPermissions()) {
                    InitPermissionActivity.launch(getContext());
                    return;
                }
            }

            // Reached only when no gate screen was started.
            listener.login();
        } else if (v == signUpButton) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (PreferenceHelper.isDefaultSmsCheckEnabled() && !CommonUtils.isDefaultSmsApp()) {
                    BasicMessageConfirmActivity.start(getContext());
                    return;
                } else if (PreferenceHelper.isPermissionCheckEnabled() && PermissionUtils.needPermissions()) {
                    InitPermissionActivity.launch(getContext());
                    return;
                }
            }

            // Uses the same gate order as the login branch before asking the host to start
            // sign-up.
            listener.signUp();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The base call's return value is ignored, and the inflated layout is returned instead.
        super.onCreateView(inflater, container, savedInstanceState);

        listener = (KickOffListener) getContext();
        rootView = inflater.inflate(R.layout.fragment_kick_off, container, false);
        rootView.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor2());
        loginButton = rootView.findViewById(R.id.kick_off_login);
        loginButton.setOnClickListener(this);
        loginButton.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());

        signUpButton = rootView.findViewById(R.id.kick_off_sign_up);
        agreeText = (TextView) rootView.findViewById(R.id.kick_off_agree);
        signUpButton.setOnClickListener(this);

        ((Button)signUpButton).setTextColor(CommonUtils.initDefaultButtonForegroundColor());

        // As on the email login screen, the string must contain both phrases; otherwise indexOf
        // returns -1 and setSpan throws.
        agreeText.setText(getString(R.string.common_policy));
        final String text = agreeText.getText().toString();

        SpannableStringBuilder ssb = new SpannableStringBuilder(text);
        final int preStart = text.indexOf(PolicyLinkSpan.AGREEMENT_TEXT);
        final int postStart = text.indexOf(PolicyLinkSpan.POLICY_TEXT);
        final int color = ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null);

        // Each phrase gets a clickable span, the primary dark color and bold over the same range,
        // from its start index to start plus phrase length.
        ssb.setSpan(new PolicyLinkSpan(PolicyLinkSpan.AGREEMENT_TEXT), preStart, preStart + PolicyLinkSpan.AGREEMENT_TEXT.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(color), preStart, preStart + PolicyLinkSpan.AGREEMENT_TEXT.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new StyleSpan(Typeface.BOLD), preStart, preStart + PolicyLinkSpan.AGREEMENT_TEXT.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new PolicyLinkSpan(PolicyLinkSpan.POLICY_TEXT), postStart, postStart + PolicyLinkSpan.POLICY_TEXT.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new ForegroundColorSpan(color), postStart, postStart + PolicyLinkSpan.POLICY_TEXT.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ssb.setSpan(new StyleSpan(Typeface.BOLD), postStart, postStart + PolicyLinkSpan.POLICY_TEXT.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        agreeText.setText(ssb);
        // Needed so that taps reach the ClickableSpans.
        agreeText.setMovementMethod(LinkMovementMethod.getInstance());

        // In gate mode, the sign-up button is removed from the layout and only login remains.
        if (CommonUtils.isGateMode()) {
            signUpButton.setVisibility(View.GONE);
        }

        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Checks the gates again each time the screen resumes, without calling the listener.
        // Returning here while a condition is still unmet starts that gate screen again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (PreferenceHelper.isDefaultSmsCheckEnabled() && !CommonUtils.isDefaultSmsApp()) {
                BasicMessageConfirmActivity.start(getContext());
            } else if (PreferenceHelper.isPermissionCheckEnabled() && PermissionUtils.needPermissions()) {
                InitPermissionActivity.launch(getContext());
            }
        }
    }

    /**
     * Implemented by the host and called from onClick once the gates pass.
     */
    public interface KickOffListener {
        void signUp();
        void login();
    }

    /*********************************************************************************************
     *
     * Membership Policy Click
     *
     *********************************************************************************************/

    static class PolicyLinkSpan extends ClickableSpan {

        /**
         * Read once from resources when the class is first used. onCreateView searches the policy
         * string for these phrases, and onClick compares linkType with them.
         */
        private static final String AGREEMENT_TEXT = Application.getAppContext().getString(R.string.agreement);
        private static final String POLICY_TEXT = Application.getAppContext().getString(R.string.policy);

        private String linkType;

        public PolicyLinkSpan(String linkType) {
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
         * Left empty so that the default link color and underline are not drawn; the color and
         * bold spans provide the styling.
         */
        @Override
        public void updateDrawState(TextPaint ds) {
        }
    }
}
