/*
 * Shows the signed-in account's details (service grade, phone number, email, password status, host
 * code) and offers rows for recommending the app, managing the account, logging out and opening
 * the service-level screen. onCreateView asks the account manager to fetch from the server, reads
 * the cached account, registers the fragment as an account listener, and builds the view only when
 * the mode argument is 0. onAccountChanged re-reads the account and refills the same text views
 * that updateAccountView writes. The recommend dialog routes to SMS, Facebook or KakaoTalk
 * sharing. Facebook sharing creates its SDK state, callback manager and share dialog on first use.
 */
package io.android.textory.app.activity.settings;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.v4.app.Fragment;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import io.android.textory.Application;
import io.android.textory.R;
import io.android.textory.app.activity.kickOff.LoginActivity;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.ResultCallback;
import io.android.textory.model.account.TextoryAccount;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.model.setting.AppSetting;
import io.android.textory.model.setting.SettingManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class AccountInfoFragment extends Fragment implements View.OnClickListener, TextoryAccountManager.OnAccountListener {

    /**
     * Read from the "extra_mode" argument, defaulting to 0 when there are no arguments or no such
     * key; only 0 builds the view.
     */
    private int mode;
    /**
     * Null until the first Facebook share, when initFacebookSdk creates it; shareToFacebook
     * registers the share callback with it.
     */
    public CallbackManager callbackManager;
    private FacebookCallback<Sharer.Result> shareCallback;
    private ShareDialog shareDialog;

    private View rootView;
    private TextView serviceGradeView;
    private TextView phoneNumberView;
    private TextView emailView;
    private TextView passwordConfirmView;
    private TextView hostCodeView;


    /**
     * Cached account, possibly null; when null, updateAccountView leaves every text view
     * untouched.
     */
    private TextoryAccount account;

    public AccountInfoFragment() {
        super();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments();
        if (arguments != null) {
            mode = arguments.getInt("extra_mode", 0);
        }
        // The cached copy is read right after the server request. Later changes reach the screen
        // through onAccountChanged once the listener below is registered.
        TextoryAccountManager.getInstance().fetchAccountFromServer();
        account = TextoryAccountManager.getInstance().fetchAccount();
        TextoryAccountManager.getInstance().addOnAccountListener(this);

        // Any mode other than 0 leaves rootView and all text views unset, so this method returns
        // whatever rootView already held, which is null on first creation.
        if (mode == 0) {
            rootView = inflater.inflate(R.layout.fragment_account_info_viewmode, container, false);
            rootView.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor5());

            // An exception from the preference read or a missing view is printed, and setup of the
            // remaining rows continues.
            try {
                if (PreferenceHelper.isServiceLevelEnabled()) {
                    rootView.findViewById(R.id.user_info_service_grade_rl).setOnClickListener(this);
                    rootView.findViewById(R.id.user_info_service_grade_title).setOnClickListener(this);
                    rootView.findViewById(R.id.user_info_service_grade).setOnClickListener(this);
                    rootView.findViewById(R.id.user_info_service_grade_arrow).setOnClickListener(this);
                } else {
                    // With service levels disabled, only the arrow is hidden; the rows get no
                    // click listener, so tapping them does nothing.
                    rootView.findViewById(R.id.user_info_service_grade_arrow).setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            rootView.findViewById(R.id.user_info_recommend_arrow).setOnClickListener(this);
            rootView.findViewById(R.id.user_info_recommend_title).setOnClickListener(this);

            rootView.findViewById(R.id.user_info_manage_arrow).setOnClickListener(this);
            rootView.findViewById(R.id.user_info_manage_title).setOnClickListener(this);

            rootView.findViewById(R.id.user_info_logout_title).setOnClickListener(this);
            rootView.findViewById(R.id.user_info_logout_arrow).setOnClickListener(this);

            serviceGradeView = (TextView) rootView.findViewById(R.id.user_info_service_grade);
            phoneNumberView = (TextView) rootView.findViewById(R.id.user_info_phone_number);
            emailView = (TextView) rootView.findViewById(R.id.user_info_email);
            passwordConfirmView = (TextView) rootView.findViewById(R.id.user_info_password_confirm);
            hostCodeView = (TextView) rootView.findViewById(R.id.user_info_host_code);
            // Must run after the five text views above are assigned, because it writes into them.
            updateAccountView();
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with addOnAccountListener in onCreateView so the manager stops calling back into
        // this fragment.
        TextoryAccountManager.getInstance().removeOnAccountListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each row's title and arrow are separate views that share one action.
        if (v.getId() == R.id.user_info_recommend_arrow ||
                v.getId() == R.id.user_info_recommend_title) {
            showRecommendDialog();
        } else if (v.getId() == R.id.user_info_manage_arrow ||
                v.getId() == R.id.user_info_manage_title) {
            AccountManageActivity.launch(getContext());
        } else if (v.getId() == R.id.user_info_logout_title
                || v.getId() == R.id.user_info_logout_arrow) {
            showLogoutDialog();
        } else if (v.getId() == R.id.user_info_service_grade_rl ||
                v.getId() == R.id.user_info_service_grade ||
                v.getId() == R.id.user_info_service_grade_title ||
                v.getId() == R.id.user_info_service_grade_arrow) {
            // Checked again at tap time, so turning the preference off after the view was built
            // stops navigation.
            if (PreferenceHelper.isServiceLevelEnabled()) {
                ServiceLevelActivity.start(getContext());
            }
        }
    }

    private void showRecommendDialog() {
        // The language comes from the resource configuration's locale; a KakaoTalk label is added
        // only for "ko".
        String language = getResources().getConfiguration().locale.getLanguage();

        List<String> shareTextArray = new ArrayList<>();
        shareTextArray.add(getString(R.string.navi_item_recommend_sms));
        shareTextArray.add(getString(R.string.navi_item_recommend_facebook_app));
        shareTextArray.add(getString(R.string.navi_item_recommend_facebook_messanger));

        if ("ko".equals(language)) {
            shareTextArray.add(getString(R.string.navi_item_recommend_kakao));
        }

        final String recommendMessage = CommonUtils.getRecommendMessage();
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
        // Inflated with no parent and shown at once. The dialog is kept final so every button
        // handler below can dismiss it after acting.
        View view = getLayoutInflater().inflate(R.layout.layout_recommend_dialog, null);
        builder.customView(view, false);
        final Dialog dialog = builder.show();

        view.findViewById(R.id.sms_recommend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On KitKat and later, a text/plain send intent is aimed at the default SMS app
                // when the system reports one. If it reports none, no package is set and the
                // system picks a handler. Older versions open an "sms:" URI with an "sms_body"
                // extra.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    String defaultSmsPackageName = Telephony.Sms.getDefaultSmsPackage(getActivity());

                    Intent sendIntent = new Intent(Intent.ACTION_SEND);
                    sendIntent.setType("text/plain");
                    sendIntent.putExtra(Intent.EXTRA_TEXT, recommendMessage);

                    if (defaultSmsPackageName != null) {
                        sendIntent.setPackage(defaultSmsPackageName);
                    }
                    getActivity().startActivity(sendIntent);
                } else {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("sms:"));
                    intent.putExtra("sms_body", recommendMessage);
                    getActivity().startActivity(intent);
                }
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.facebook_recommend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the Facebook app is not installed, only a toast is shown. The dialog is
                // dismissed in both cases.
                if (CommonUtils.isPackageInstalled(getActivity(), "com.facebook.katana")) {
                    shareToFacebook();
                } else {
                    Toast.makeText(getContext(), R.string.toast_facebook_application_is_not_installed, Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });

        // Facebook sharing is hidden in the alternate build
        if(PreferenceHelper.isAlternateBuild()) {
            // This row is hidden after its click listener is attached, so in the alternate build
            // the listener is set but cannot be reached.
            view.findViewById(R.id.facebook_recommend_ll).setVisibility(View.GONE);
        }

        view.findViewById(R.id.kakao_recommend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // KakaoParameterException from building or sending the link is printed. The
                    // dialog is still dismissed afterwards.
                    if (CommonUtils.isPackageInstalled(getActivity(), "com.kakao.talk")) {
                        final com.kakao.kakaolink.KakaoLink kakaoLink = com.kakao.kakaolink.KakaoLink.getKakaoLink(getActivity());
                        final com.kakao.kakaolink.KakaoTalkLinkMessageBuilder kakaoTalkLinkMessageBuilder = kakaoLink.createKakaoTalkLinkMessageBuilder();
                        kakaoTalkLinkMessageBuilder.addText(recommendMessage);
                        kakaoLink.sendMessage(kakaoTalkLinkMessageBuilder, getContext());
                    } else {
                        Toast.makeText(getContext(), R.string.toast_kakaotalk_is_not_installed, Toast.LENGTH_SHORT).show();
                    }
                } catch (com.kakao.util.KakaoParameterException e) {
                    e.printStackTrace();
                }
                dialog.dismiss();
            }
        });

        view.findViewById(R.id.instagram_recommend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The Instagram row is always hidden; its listener only dismisses the dialog.
        view.findViewById(R.id.instagram_recommend_ll).setVisibility(View.GONE);
    }

    @SuppressLint("StringFormatInvalid")
    private void showLogoutDialog() {

        ContextThemeWrapper defaultWrapper = new ContextThemeWrapper(getActivity(), R.style.TextoryDialogTheme);
        // The alternate build uses DialogTheme; every other build uses TextoryDialogTheme.
        ContextThemeWrapper wrapper = PreferenceHelper.isAlternateBuild() ? new ContextThemeWrapper(getActivity(), R.style.DialogTheme) : defaultWrapper;
        MaterialDialog.Builder builder = new MaterialDialog.Builder(wrapper);
        builder.title(R.string.action_logout);
        // The app name is substituted into the localized confirmation text using the default
        // locale.
        builder.content(String.format(Locale.getDefault(), getString(R.string.are_you_logout), "TEXTORY"));
        builder.positiveText(R.string.yes);
        builder.negativeText(R.string.no);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {

                        AppSetting appSetting = SettingManager.getInstance()
                                .fetchAppSetting();
                        // When contact auto-sync is on, it is switched off, stamped with a new
                        // update time, stored locally, and then sent with updateAppSetting. Logout
                        // and relaunch run only inside that call's callback, so the change is sent
                        // while the account is still logged in. When auto-sync is already off,
                        // logout happens at once.
                        if (appSetting.getContactSync().isAutoSyncContact()) {
                            // Turn off contact auto-sync, then log out once the setting is saved
                            appSetting.getContactSync()
                                    .setAutoSyncContact(false);
                            appSetting.setUpdatedAt(new Date());
                            SettingManager.getInstance()
                                    .setAppSetting(appSetting);

                            SettingManager.getInstance()
                                    .updateAppSetting(appSetting, new ResultCallback() {
                                        @Override
                                        public Void call() {
                                            TextoryAccountManager.getInstance().logout();
                                            LoginActivity.relaunch(getContext());
                                            return null;
                                        }
                                    });
                        } else {
                            TextoryAccountManager.getInstance().logout();
                            LoginActivity.relaunch(getContext());
                        }
                    }
                });
        builder.show();
    }

    private void updateAccountView() {
        if (account != null) {
            // The grade name comes from a preference that defaults to "free" and is upper-cased,
            // so the default shows as "FREE". A stored null leaves the grade text unchanged.
            String userClassName = PreferenceHelper.getStringPref("service_pack_user_class_name", "free");
            if (userClassName != null) {
                serviceGradeView.setText(userClassName.toUpperCase());
            }
            phoneNumberView.setText(account.getMobile());
            emailView.setText(account.getEmail());
            // The password counts as registered only when a register email exists and is verified;
            // a missing register email shows as not registered.
            passwordConfirmView.setText(getString((account.getRegisterEmail() != null && account.getRegisterEmail().isVerified()) ? R.string.password_registered : R.string.password_not_registered));
            hostCodeView.setText(account.getHostcode());
        }
    }

    private void shareToFacebook() {
        try {
            // Must run first: registerCallback below uses the callback manager and callback that
            // it creates.
            initFacebookSdk();

            // Created once per fragment instance and reused on later shares.
            if (shareDialog == null) {
                shareDialog = new ShareDialog(this);
                shareDialog.registerCallback(callbackManager, shareCallback);
            }
            ShareLinkContent content = createShareContent();
            // Only the native mode is tried. If it cannot show this content, nothing is displayed
            // and no message is given.
            boolean canShow = shareDialog.canShow(content, ShareDialog.Mode.NATIVE);
            if (canShow) {
                shareDialog.show(content, ShareDialog.Mode.NATIVE);
            }
        } catch (Exception e) {
            // Any failure from SDK setup or the dialog is printed and the share is silently
            // dropped.
            e.printStackTrace();
        }
    }

    private ShareLinkContent createShareContent() {
        ShareLinkContent.Builder contentBuilder;
        String toPlayStoreUrl;
        // The app name picks the title and the store address; both branches build the same kind of
        // link content.
        if (PreferenceHelper.getAppName().equals("ALLINDA")) {
            contentBuilder = new ShareLinkContent.Builder();
            contentBuilder.setContentTitle("Download Allinda");
            toPlayStoreUrl = "https://play.google.com/store/apps/details?id=io.android.textory.allinda";
        } else {
            contentBuilder = new ShareLinkContent.Builder();
            contentBuilder.setContentTitle("Download TexTory");
            toPlayStoreUrl = "https://play.google.com/store/apps/details?id=io.android.textory";
        }
        contentBuilder.setContentUrl(Uri.parse(toPlayStoreUrl));
        return ((ShareLinkContent.Builder) contentBuilder).build();
    }

    /**
     * Each piece is created only when absent, so repeated shares reuse the same SDK setup,
     * callback manager and callback.
     */
    private void initFacebookSdk() {
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(Application.getAppContext());
        }

        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }

        if (shareCallback == null) {
            // All three outcomes are ignored; share results change nothing in this fragment.
            shareCallback = new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                }

                @Override
                public void onCancel() {
                }

                @Override
                public void onError(FacebookException error) {
                }
            };
        }
    }

    /**
     * Only account changes refresh this screen; add, remove and subscription events are ignored.
     */
    @Override
    public void onAccountAdded() {

    }

    @Override
    public void onAccountRemoved() {

    }

    @Override
    public void onSubscriptionChanged() {

    }

    @Override
    public void onAccountChanged() {
        // Skips the refresh while the fragment is not attached. Otherwise it re-reads the account
        // before filling the views.
        if (isAdded()) {
            account = TextoryAccountManager.getInstance().fetchAccount();
            updateAccountView();
        }
    }
}
