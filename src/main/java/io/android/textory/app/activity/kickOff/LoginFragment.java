/*
 * Presents the login screen: three login buttons and an agreement sentence whose terms and privacy
 * phrases are clickable links. A click records the pressed button in pendingAction, then passes
 * gates in order: phone-state permission, a SIM present, then external-storage permission; only
 * when all pass does it call the matching LoginListener method on the host. When a gate asks for a
 * permission, the click flow stops and onRequestPermissionsResult resumes it from the remembered
 * pendingAction. AgreementSpan opens the agreement or privacy document.
 */
package io.android.textory.app.activity.kickOff;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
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
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PermissionUtils;
import io.android.textory.util2.PreferenceHelper;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.GravityEnum;
import com.afollestad.materialdialogs.MaterialDialog;

public class LoginFragment extends Fragment implements View.OnClickListener {

    private ViewGroup container;
    private LoginListener listener;

    private View loginButton;
    private View facebookLoginButton;
    private View googleLoginButton;
    private TextView agreeText;

    /**
     * Which button started the current attempt: -1 none yet, 0 plain login, 1 Facebook, 2 Google.
     * It survives the permission round trip so the result callback can finish the action the user
     * chose.
     */
    private int pendingAction = -1;

    /**
     *  Receives the clicks on the login buttons
     */
    public interface LoginListener {
        void onGoogleLoginClick();
        void onFacebookLoginClick();
        void onLoginClick();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // The hosting context must implement LoginListener; otherwise this cast throws
        // ClassCastException when the view is created.
        listener = (LoginListener) getContext();
        container = (ViewGroup) inflater.inflate(R.layout.fragment_login, viewGroup, false);

        //init
        loginButton = container.findViewById(R.id.relative_login);
        facebookLoginButton = container.findViewById(R.id.relative_facebook_login);
        googleLoginButton = container.findViewById(R.id.relative_google_login);

        loginButton.setOnClickListener(this);
        facebookLoginButton.setOnClickListener(this);
        googleLoginButton.setOnClickListener(this);

        agreeText = (TextView) container.findViewById(R.id.text_agree2);

        loginButton.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());
        agreeText.setText(getString(R.string.agree2));

        String agree2String = agreeText.getText().toString();
        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(agree2String);
        int agreementIndex = agree2String.indexOf(AgreementSpan.AGREEMENT);
        int policyIndex = agree2String.indexOf(AgreementSpan.POLICY);
        int color = ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null);
        // Each phrase gets three spans over the same range: the click target, the primary dark
        // colour and bold. EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the
        // span.
        spannableStringBuilder.setSpan(new AgreementSpan(AgreementSpan.AGREEMENT), agreementIndex,
                agreementIndex + AgreementSpan.AGREEMENT.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(color), agreementIndex, agreementIndex + AgreementSpan.AGREEMENT.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), agreementIndex, agreementIndex + AgreementSpan.AGREEMENT.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new AgreementSpan(AgreementSpan.POLICY), policyIndex, policyIndex + AgreementSpan.POLICY.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new ForegroundColorSpan(color), policyIndex, policyIndex + AgreementSpan.POLICY.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableStringBuilder.setSpan(new StyleSpan(Typeface.BOLD), policyIndex, policyIndex + AgreementSpan.POLICY.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        agreeText.setText(spannableStringBuilder);
        // Without LinkMovementMethod the TextView does not route taps to ClickableSpan, so the
        // links would not open.
        agreeText.setMovementMethod(LinkMovementMethod.getInstance());

        return container;

    }

    @Override
    public void onClick(View v) {
        // A click from any other view leaves the previous pendingAction in place.
        if (v == loginButton) pendingAction = 0;
        else if (v == facebookLoginButton) pendingAction = 1;
        else if (v == googleLoginButton) pendingAction = 2;

        // check permission
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {
            // Phone-state permission is missing: the flow ends here and continues in
            // onRequestPermissionsResult only if the user accepts and the system grants it;
            // choosing no just closes the dialog.
            new MaterialDialog.Builder(getContext())
                    .title(R.string.title_permission_phone_state)
                    .titleGravity(GravityEnum.CENTER)
                    .content(R.string.content_permission_phone_state)
                    .positiveText(R.string.yes)
                    .negativeText(R.string.no)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            // requestPermissions is only called on API 23 and later, where runtime
                            // permissions exist.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, PermissionUtils.reservedCodeA);
                            }
                        }
                    })
                    .show();
            // No further gates run on this click; the result callback resumes with reservedCodeA.
            return;
        }

        TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
        // An absent SIM, or one whose state cannot be determined, blocks login with a toast; other
        // states such as locked or ready pass.
        if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT ||
                telephonyManager.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN) {
            Toast.makeText(getContext(), R.string.usim_not_found, Toast.LENGTH_SHORT).show();
            return;
        }

        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // Storage permission is the last gate; its request uses code 16, which
            // onRequestPermissionsResult handles separately. This dialog offers only a positive
            // button.
            new MaterialDialog.Builder(getContext())
                    .title(R.string.title_permission_read_external_storage)
                    .titleGravity(GravityEnum.CENTER)
                    .content(R.string.content_permission_read_external_storage)
                    .positiveText(R.string.yes)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(MaterialDialog dialog, DialogAction which) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, 16);
                            }
                        }
                    })
                    .show();
        } else if (v == loginButton) {
            // All gates passed, so the host handles the chosen login directly without going
            // through pendingAction.
            listener.onLoginClick();
        } else if (v == facebookLoginButton) {
            listener.onFacebookLoginClick();
        } else if (v == googleLoginButton) {
            listener.onGoogleLoginClick();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PermissionUtils.reservedCodeA) {
            // An empty result array, as when the request is interrupted, counts as a denial.
            if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                PermissionUtils.showPermissionDeniedDialog(getActivity());
                return;
            }

            // The SIM and storage gates from onClick are repeated because the click handler
            // returned before reaching them.
            TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT ||
                    telephonyManager.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN) {
                Toast.makeText(getContext(), R.string.usim_not_found, Toast.LENGTH_SHORT).show();
                return;
            }

            if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                // Requesting storage here leads back into this method with code 16, which then
                // dispatches pendingAction.
                new MaterialDialog.Builder(getContext())
                        .title(R.string.title_permission_read_external_storage)
                        .titleGravity(GravityEnum.CENTER)
                        .content(R.string.content_permission_read_external_storage)
                        .positiveText(R.string.yes)
                        .onPositive(new MaterialDialog.SingleButtonCallback() {
                            @Override
                            public void onClick(MaterialDialog dialog, DialogAction which) {
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, 16);
                                }
                                return;
                            }
                        })
                        .show();
                return;
            } else {
                // Both permissions are now held, so the saved button choice is replayed; -1 does
                // nothing.
                switch (pendingAction) {
                    case 0:
                        listener.onLoginClick();
                        break;
                    case 1:
                        listener.onFacebookLoginClick();
                        break;
                    case 2:
                        listener.onGoogleLoginClick();
                        break;
                    default:
                        break;
                }
            }
        } else if (requestCode == 16) {
            // In this class code 16 comes only from the storage dialogs, which run after
            // phone-state was granted, so this branch rechecks the SIM but not phone-state.
            if (grantResults.length <= 0
                    || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                PermissionUtils.showPermissionDeniedDialog(getActivity());
                return;
            }

            TelephonyManager telephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_ABSENT ||
                    telephonyManager.getSimState() == TelephonyManager.SIM_STATE_UNKNOWN) {
                Toast.makeText(getContext(), R.string.usim_not_found, Toast.LENGTH_SHORT).show();
                return;
            }

            switch (pendingAction) {
                case 0:
                    listener.onLoginClick();
                    break;
                case 1:
                    listener.onFacebookLoginClick();
                    break;
                case 2:
                    listener.onGoogleLoginClick();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Clickable link over one phrase of the agreement sentence; type holds the phrase text itself
     * and is compared against the two constants to pick the document.
     */
    static class AgreementSpan extends ClickableSpan {
        /**
         * Resolved once, when the class is initialised, from the application context, so the
         * phrases follow the locale in effect at that moment. LoginFragment reads these same
         * constants to locate the span ranges, so both sides match.
         */
        private static final String AGREEMENT = Application.getAppContext().getString(R.string.agreement);
        private static final String POLICY = Application.getAppContext().getString(R.string.policy);
        private String type;

        public AgreementSpan(String type) {
            this.type = type;
        }

        @Override
        public void onClick(View widget) {
            // The build type selects which pair of document path resources is used; the phrase is
            // passed along with the path.
            if (PreferenceHelper.isPartnerBuild()) {
                if (type.equals(AGREEMENT)) {
                    WebViewNoMenuActivity.start(widget.getContext(), AGREEMENT, widget.getContext().getString(R.string.allinda_agreement_file_path));
                } else if (type.equals(POLICY)) {
                    WebViewNoMenuActivity.start(widget.getContext(), POLICY, widget.getContext().getString(R.string.allinda_privacy_file_path));
                } else {
                    // A type matching neither phrase opens nothing.
                    return;
                }
            } else {
                if (type.equals(AGREEMENT)) {
                    WebViewNoMenuActivity.start(widget.getContext(), AGREEMENT, widget.getContext().getString(R.string.agreement_file_path));
                } else if (type.equals(POLICY)) {
                    WebViewNoMenuActivity.start(widget.getContext(), POLICY, widget.getContext().getString(R.string.privacy_file_path));
                } else {
                    return;
                }
            }
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // no link color or underline; the other spans style the text
        }
    }
}
