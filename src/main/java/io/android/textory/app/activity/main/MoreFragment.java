/*
 * Builds the settings tab as a list of rows keyed by integer type, and sends each tapped row by
 * its type to a settings screen, a web page, a dialog or a share flow. onCreateView fills a
 * MyInfoAdapter, which is given this fragment, registers the fragment as an account listener, and
 * attaches the adapter to the recycler view. onClick reads the tapped row from the view's tag and
 * switches on its type. Account events refresh the profile row through updateProfile, onResume
 * refreshes one row's subtitle, and onDestroy unregisters the listener and closes the logout
 * dialog. Facebook share objects are created on first use and kept in fields for reuse.
 */
package io.android.textory.app.activity.main;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Telephony;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import io.android.textory.Application;
import io.android.textory.R;
import io.android.textory.app.activity.contact.ManageContactActivity;
import io.android.textory.app.activity.etc.PasscodeSettingActivity;
import io.android.textory.app.activity.etc.WebViewNoMenuActivity;
import io.android.textory.app.activity.kickOff.LoginActivity;
import io.android.textory.app.activity.settings.AccountGradePasscordActivity;
import io.android.textory.app.activity.settings.AccountInfoActivity;
import io.android.textory.app.activity.settings.AppModeSettingActivity;
import io.android.textory.app.activity.settings.CallPopupSettingActivity;
import io.android.textory.app.activity.settings.CallbackMessageCallInSettingActivity;
import io.android.textory.app.activity.settings.CallbackMessageCallOutSettingActivity;
import io.android.textory.app.activity.settings.CallbackMessageMissedCallSettingActivity;
import io.android.textory.app.activity.settings.CallbackMessageTagSettingActivity;
import io.android.textory.app.activity.settings.CallrecordActivity;
import io.android.textory.app.activity.settings.ContactMMSNotSupportCheckSettingActivity;
import io.android.textory.app.activity.settings.ContactNumberAutoChangeSettingActivity;
import io.android.textory.app.activity.settings.ContactSyncActivity;
import io.android.textory.app.activity.settings.FieldConfigSettingActivity;
import io.android.textory.app.activity.settings.HiddenActivity;
import io.android.textory.app.activity.settings.HiddenAutoLoginSettingActivity;
import io.android.textory.app.activity.settings.HiddenLogoutSettingActivity;
import io.android.textory.app.activity.settings.LogSettingActivity;
import io.android.textory.app.activity.settings.MessageLimitSettingActivity;
import io.android.textory.app.activity.settings.MessageReceiveTimeSettingActivity;
import io.android.textory.app.activity.settings.MessageSendIntervalActivity;
import io.android.textory.app.activity.settings.MessagingAlarmSettingActivity;
import io.android.textory.app.activity.settings.MessagingDualUsimSettingActivity;
import io.android.textory.app.activity.settings.MessagingOptinSettingActivity;
import io.android.textory.app.activity.settings.MessagingPhoneNumberSettingActivity;
import io.android.textory.app.activity.settings.MessagingScanSettingActivity;
import io.android.textory.app.activity.settings.MessagingStoryCheckTimeIntervalSettingActivity;
import io.android.textory.app.activity.settings.MessagingSyncSettingActivity;
import io.android.textory.app.activity.settings.ScheduleColorSettingActivity;
import io.android.textory.app.activity.settings.ScheduleDisplayItemSettingActivity;
import io.android.textory.app.activity.settings.ServiceLevelActivity;
import io.android.textory.app.activity.settings.SetDefaultMessagingAppActivity;
import io.android.textory.app.activity.settings.SettingCallPopupActivity;
import io.android.textory.app.activity.settings.SettingCallbackSmsActivity;
import io.android.textory.app.activity.settings.SettingContactManageActivity;
import io.android.textory.app.activity.settings.SettingMessageManageActivity;
import io.android.textory.app.activity.settings.SettingScheduleActivity;
import io.android.textory.app.activity.settings.StoryDisplayItemSettingActivity;
import io.android.textory.app.activity.settings.StoryOrderSettingActivity;
import io.android.textory.app.activity.settings.StorySettingActivity;
import io.android.textory.app.activity.settings.TagSettingActivity;
import io.android.textory.app.activity.settings.TestcaseActivity;
import io.android.textory.app.activity.settings.UserActivity;
import io.android.textory.app.activity.story.WriteActivity;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.app.view.recyclerView.RecyclerViewEmptySupport;
import io.android.textory.model.BaseNetworkModel;
import io.android.textory.model.account.TextoryAccount;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.model.account.UserRoleManager;
import io.android.textory.model.setting.AppSetting;
import io.android.textory.model.setting.SettingManager;
import io.android.textory.network.Apis;
import io.android.textory.network.RequestManager;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PermissionUtils;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.util2.ResultCallback;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.MessageDialog;
import com.facebook.share.widget.ShareDialog;

/**
 * The inherited listener field is used when the view is built. Account callbacks come from
 * TextoryAccountManager while this fragment is registered, which lasts from onCreateView until
 * onDestroy.
 */
public class MoreFragment extends ListenerFragment implements View.OnClickListener, TextoryAccountManager.OnAccountListener {
    private View rootView;
    private MyInfoAdapter adapter;
    private RecyclerViewEmptySupport recyclerView;
    /**
     * Created on the first shareToFacebook call and reused after that, so its callback is
     * registered only once.
     */
    private ShareDialog nativeShareDialog;
    /**
     * Used for Messenger sharing. It is created on the first shareToMessenger call and reused,
     * like the field above.
     */
    private MessageDialog shareDialog;
    /**
     * One callback manager is shared by both share dialogs. initFacebookSdk must create it before
     * either dialog registers its callback.
     */
    private CallbackManager callbackManager;
    private FacebookCallback<Sharer.Result> shareCallback;
    /**
     * Holds only the logout dialog, so onDestroy can close it. The other dialogs shown here are
     * not kept.
     */
    MaterialDialog dialog = null;

    /**
     * Android priorities start at VERBOSE = 2, so every standard level, DEBUG = 3 included, is
     * printed. Only values below 2 are dropped.
     */
    static void log(int level, String message) {
        if (level >= 2) Log.println(level, "UI|MAINMMORE", message);
    }

    /**
     * Does nothing in gate mode. Otherwise it copies the current account's photo, name, email and
     * host code onto the profile row. A null account sets all four to null, which clears the row
     * after logout.
     */
    private void updateProfile() {
        if (!CommonUtils.isGateMode()) {
            TextoryAccount account = TextoryAccountManager.getInstance().fetchAccount();
            String photoUrl = (account == null) ? null : account.getProfileImage();
            String name = (account == null) ? null : account.getName();
            String email = (account == null) ? null : account.getEmail();
            String hostCode = (account == null) ? null : account.getHostcode();

            try {
                // This expects the item from getItemAt(0) to be a MyInfoProfileItem. If the cast
                // fails, the adapter is not built yet, or getView() returns null, the exception is
                // caught and nothing on screen changes.
                MyInfoProfileItem item = (MyInfoProfileItem) adapter.getItemAt(0);
                item.setPhotoUrl(photoUrl);
                item.setName(name);
                item.setEmail(email);
                item.setHostCode(hostCode);
                adapter.notifyDataSetChanged();
                // Redraws the fragment's view after the adapter refresh. The call is inside the
                // try, so a missing view ends the refresh quietly.
                getView().invalidate();
            } catch (Exception e) {
            }
        }
    }

    /**
     * 페이스북 공유를 위해 Data를 설정한다.
     */
    private ShareLinkContent buildShareContent() {
        // Both branches build the same kind of link content: a download title and a store page
        // URI. The app-name preference decides which app's page is shared.
        ShareLinkContent.Builder builder = null;
        if (PreferenceHelper.getAppName().equals("ALLINDA")) {
            builder = new ShareLinkContent.Builder();
            builder
                    .setContentTitle("Download Allinda")
                    .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=io.android.textory.allinda"));
        } else {
            builder = new ShareLinkContent.Builder();
            builder
                    .setContentTitle("Download TexTory")
                    .setContentUrl(Uri.parse("https://play.google.com/store/apps/details?id=io.android.textory"));
        }

        return builder.build();

    }

    /**
     * 페이스북 공유를 위해 객체를 설정한다.
     */
    private void initFacebookSdk() {
        // Safe to call repeatedly, because each step only creates what is still missing. Both
        // share methods call it before building a dialog, since registerCallback needs
        // callbackManager and shareCallback to be non-null.
        if (!FacebookSdk.isInitialized()) {
            FacebookSdk.sdkInitialize(Application.c());
        }

        if (callbackManager == null) {
            callbackManager = CallbackManager.Factory.create();
        }

        if (shareCallback == null) {
            // All three callbacks are empty. A share that succeeds, is cancelled or fails leaves
            // no trace in this fragment.
            shareCallback = new FacebookCallback<Sharer.Result>() {
                @Override
                public void onSuccess(Sharer.Result result) {
                    // 페이스북 공유에 성공할 경우 실행된다. 공유하기 성공 후 처리를 원할 경우 추가하면 된다.
                }

                @Override
                public void onCancel() {
                    // 페이스북 공유를 cancel 경우 처리를 원할 경우 추가하면 된다.
                }

                @Override
                public void onError(FacebookException error) {
                    // 페이스북 공유 에러 발생에 따른 처리를 원할 경우 추가하면 된다.
                }
            };
        }
    }

    @SuppressLint("StringFormatInvalid")
    private void showLogoutDialog() {
        // A two-button confirmation. Logout happens only from the positive button, and the
        // negative button just closes the dialog.
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.title(R.string.action_logout);
        // Fills the resource's format placeholder with a fixed app label in the default locale.
        builder.content(String.format(Locale.getDefault(), getString(R.string.are_you_logout), "TEXTORY"));
        builder.positiveText(R.string.yes);
        builder.negativeText(R.string.no);
        builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog materialDialog, DialogAction which) {
                        // 자동동기화 켜져있으면 끄고 로그아웃해야 함.
                        AppSetting appSetting = SettingManager.getInstance().fetchAppSetting();
                        // When automatic contact sync is on, it is turned off, the change is
                        // time-stamped, stored locally through setAppSetting and then sent with
                        // updateAppSetting. Logout and relaunch run inside that update's callback,
                        // so they wait until the update reports back.
                        if (appSetting.getContactSync().isAutoSyncContact()) {
                            appSetting.getContactSync().setAutoSyncContact(false);
                            appSetting.setUpdatedAt(new Date());
                            SettingManager.getInstance().setAppSetting(appSetting);
                            SettingManager.getInstance().updateAppSetting(appSetting, new ResultCallback() {
                                @Override
                                public Void call() {
                                    // Inside the callback: logout only happens here, after the
                                    // sync setting has been sent.
                                    log(Log.DEBUG, "로그아웃 시에 AutoSyncContact을 해제하고 로그아웃한다.");
                                    TextoryAccountManager.getInstance().logout();
                                    LoginActivity.relaunch(getContext());
                                    return null;
                                }
                            });
                        } else {
                            // 로그아웃
                            TextoryAccountManager.getInstance().logout();
                            // With auto sync already off there is nothing to send, so logout and
                            // the return to the login screen happen at once.
                            LoginActivity.relaunch(getContext());
                        }
                    }
                }
        );

        // Keeping the shown dialog lets onDestroy close it if the fragment is destroyed while it
        // is open.
        dialog = builder.show();
    }

    private void showReferralCodeDialog() {
        TextoryAccount account = TextoryAccountManager.getInstance().fetchAccount();
        // The invited code records a code the account has already entered. A null or empty value
        // means none is registered yet, and only then is the input dialog shown.
        String invitedCode = account.getInvited();
        if (invitedCode != null && !TextUtils.isEmpty(invitedCode)) {
            // An account with a code gets a short toast and no dialog, so a code can be entered
            // only once per account.
            Toast.makeText(getContext(), R.string.registered_referral_code, Toast.LENGTH_SHORT).show();
        } else {
            MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
            builder.title(R.string.host_code_dialog_title);
            // The false argument disallows empty input, so onInput only receives non-empty text.
            builder.input(R.string.host_code_dialog_hint, 0, false, new MaterialDialog.InputCallback() {
                @Override
                public void onInput(MaterialDialog materialDialog, CharSequence charSequence) {
                    // The typed code is uppercased and appended as one path segment of the invites
                    // URI. For example, "ab12" becomes ".../AB12", and appendPath encodes any
                    // reserved characters.
                    String url = Apis.invitesUri().appendPath(charSequence.toString().toUpperCase()).toString();
                    JSONObject params = new JSONObject();
                    // A PUT with an empty JSON body; the code travels only in the URL path.
                    Request<JSONObject> request = new JsonObjectRequest(Request.Method.PUT, url, params, new Response.Listener<JSONObject>() {
                                @Override
                                public void onResponse(JSONObject response) {
                                    // Responses arrive after the dialog has closed, so the host
                                    // activity is touched only while the fragment is still added.
                                    if (isAdded()) ((BaseActivity) getActivity()).hideDialog();
                                    log(Log.DEBUG, "R처cesponse:" + response.toString());
                                    try {
                                        if (response != null) {
                                            // Only a body whose "code" field is 200 counts as
                                            // success. It shows a toast and reloads the account
                                            // from the server, so getInvited reflects the new code
                                            // next time. Other codes are only logged.
                                            if (response.getInt("code") == 200) {
                                                log(Log.DEBUG, "추천코드 입력 성공");
                                                if (isAdded()) Toast.makeText(getContext(), getString(R.string.success_register_referral_code), Toast.LENGTH_SHORT).show();
                                                TextoryAccountManager.getInstance().fetchAccountFromServer();
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Errors are handled only while the fragment is still added:
                                    // the progress dialog is hidden and the error is passed to
                                    // parseError.
                                    if (isAdded()) {
                                        ((BaseActivity) getActivity()).hideDialog();
                                        BaseNetworkModel.parseError(getContext(), error);
                                    }
                                }
                            }
                    ) {
                        @Override
                        public Map<String, String> getHeaders() {
                            // Each attempt sends the headers from Apis.i18nCookieHeaders in place
                            // of the defaults.
                            return Apis.i18nCookieHeaders();
                        }
                    };

                    // A 20,000 ms timeout with 0 retries and a backoff multiplier of 1, so the
                    // request is tried exactly once.
                    request.setRetryPolicy(new DefaultRetryPolicy(10000 * 2, 0, 1f));
                    // Adding request to request queue
                    RequestManager.getInstance(getContext()).addToRequestQueue(request);
                }
            });
            builder.show();
        }
    }

    // 추천 팝업창
    private void showRecommendDialog() {
        // The language comes from the application's current configuration. Only "ko" adds the
        // fourth option, so positions 0 to 2 exist in every locale and position 3 only in Korean.
        final String languageCode = getActivity().getApplicationContext().getResources().getConfiguration().locale.getLanguage();
        List<String> tmp = new ArrayList<>();
        tmp.add(getString(R.string.navi_item_recommend_sms));
        tmp.add(getString(R.string.navi_item_recommend_facebook_app));
        tmp.add(getString(R.string.navi_item_recommend_facebook_messanger));
        if ("ko".equals(languageCode)) tmp.add(getString(R.string.navi_item_recommend_kakao));
        MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
        builder.title(R.string.navi_item_recommend);
        builder.items(tmp);
        builder.itemsCallback(new MaterialDialog.ListCallback() {
            @Override
            public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                // Read again on each selection, so the latest account data is used. The host-code
                // line is "label: code", or empty when there is no host code, and only the default
                // branch uses it.
                TextoryAccount account = TextoryAccountManager.getInstance().fetchAccount();
                String hostcode = account.getHostcode();
                String hostCodeText = TextUtils.isEmpty(hostcode) ? "" : String.format("%s: %s", getString(R.string.owner_host_code), hostcode);
                String name = account.getName();
                boolean isAllindaBuilding = PreferenceHelper.isAllindaBuild();
                // The same invite text goes to SMS, the system share sheet and KakaoTalk.
                String inviteMessage = CommonUtils.getRecommendMessage();
                switch (position) {
                    case 0: // SMS
                        // Android 4.4 이상에서 SDK에서 지원하는 기본 App을 실행시키는 방법
                        if (!CommonUtils.isDefaultSmsApp()) {
                            // This whole branch runs only when this app is not the default SMS
                            // app. When it is the default, its own compose screen takes the text.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

                                // Returns null when no default SMS app is chosen. The intent is
                                // then left without a package, so the system offers every app that
                                // accepts plain-text ACTION_SEND.
                                String defaultSmsApp = Telephony.Sms.getDefaultSmsPackage(getActivity());
                                // 메시지 앱이 설치되지 않았거나 선택된 default SMS APP 이 없으면 제공하는 App List를 제공.
                                Intent intent = new Intent(Intent.ACTION_SEND);
                                intent.setType("text/plain");
                                intent.putExtra(Intent.EXTRA_TEXT, inviteMessage);
                                if (defaultSmsApp != null)
                                    intent.setPackage(defaultSmsApp);

                                // Launched from the host activity. If a package is set, the text
                                // goes straight to that SMS app.
                                getActivity().startActivity(intent);
                            } else {
                                // Before KitKat there is no default-SMS API, so an ACTION_VIEW on
                                // the "sms:" scheme with the body in the "sms_body" extra is used.
                                Intent sendIntent = new Intent(Intent.ACTION_VIEW);
                                sendIntent.setData(Uri.parse("sms:"));
                                sendIntent.putExtra("sms_body", inviteMessage);
                                getActivity().startActivity(sendIntent);
                            }
                        } else {
                            // When this app is the default SMS app, the text goes to its own
                            // WriteActivity as a plain-text ACTION_SEND.
                            getActivity().startActivity(new Intent(getActivity(), WriteActivity.class)
                                    .setAction(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, inviteMessage));
                        }
                        break;
                    case 1: // Facebook app
                        // Checking the package first gives the user a toast instead of silence.
                        // shareToFacebook uses native mode and shows nothing if that mode can't
                        // handle the content.
                        if (CommonUtils.isPackageInstalled(getActivity(), "com.facebook.katana")) {
                            shareToFacebook();
                        } else {
                            Toast.makeText(getContext(), R.string.toast_facebook_application_is_not_installed, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 2: // Facebook messanger
                        // The Messenger package is checked the same way before shareToMessenger
                        // runs.
                        if (CommonUtils.isPackageInstalled(getActivity(), "com.facebook.orca")) {
                            shareToMessenger();
                        } else {
                            Toast.makeText(getContext(), R.string.toast_facebook_messenger_is_not_installed, Toast.LENGTH_SHORT).show();
                        }
                        break;
                    case 3:
                        // Building or sending the KakaoTalk link can throw
                        // KakaoParameterException. It is only printed, so a failure shows nothing
                        // to the user.
                        try {
                            if (CommonUtils.isPackageInstalled(getActivity(), "com.kakao.talk")) {
                                com.kakao.kakaolink.KakaoLink kakaoLink = com.kakao.kakaolink.KakaoLink.getKakaoLink(getActivity());
                                com.kakao.kakaolink.KakaoTalkLinkMessageBuilder kakaoTalkLinkMessageBuilder = kakaoLink.createKakaoTalkLinkMessageBuilder();

                                kakaoTalkLinkMessageBuilder.addText(inviteMessage);

                                kakaoLink.sendMessage(kakaoTalkLinkMessageBuilder, getContext());
                            } else {
                                Toast.makeText(getContext(), R.string.toast_kakaotalk_is_not_installed, Toast.LENGTH_SHORT).show();
                            }
                        } catch (com.kakao.util.KakaoParameterException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        // Composes an invite with a resource message, chosen by app name, plus a
                        // space and the host-code line, using the legacy SMS/MMS MIME type.
                        Intent inviteIntent = new Intent(Intent.ACTION_VIEW);
                        inviteIntent.putExtra("sms_body",

                                (getActivity().getString(PreferenceHelper.getAppName().equals("ALLINDA") ? R.string.invite_msg_allinda : R.string.invite_msg_textory)) + " "
                                        + hostCodeText);
                        inviteIntent.setType("vnd.android-dir/mms-sms");
                        startActivity(inviteIntent);
                        break;
                }
            }
        });
        builder.show();
    }

    @Override
    public String getTitle() {
        // Read from resources on each call, so it follows the current locale.
        return getString(R.string.title_page_more);
    }

    public void shareToMessenger() {
        // Must run before the dialog is built so that registerCallback gets a non-null manager and
        // callback.
        initFacebookSdk();

        // 페이스북 공유 페이지 초기화
        if (shareDialog == null) {
            // Built once with this fragment as host and kept in the field, so later shares reuse
            // the same registration.
            shareDialog = new MessageDialog(this);
            shareDialog.registerCallback(callbackManager, shareCallback);
        }

        //페이스북 공유 데이터 셋팅
        ShareLinkContent content = buildShareContent();

        //페이스북 페이지 오픈 조건처리('true' 일 경우 페이지 오픈)
        if (shareDialog.canShow(content) == true) {
            // When canShow is false nothing is shown and the user gets no message.
            shareDialog.show(content);
        }
    }

    public void shareToFacebook() {
        // Same order as shareToMessenger: SDK and callbacks first, then the dialog, then the
        // content.
        initFacebookSdk();

        // 페이스북 공유 페이지 초기화
        if (nativeShareDialog == null) {
            nativeShareDialog = new ShareDialog(this);
            nativeShareDialog.registerCallback(callbackManager, shareCallback);
        }

        //페이스북 공유 데이터 셋팅
        ShareLinkContent content = buildShareContent();

        //페이스북 페이지 오픈 조건처리('true' 일 경우 페이지 오픈)
        if (nativeShareDialog.canShow(content,
                ShareDialog.Mode.NATIVE) == true) {
            // Native mode hands the content to the installed Facebook app. If it can't, canShow
            // returns false and nothing happens.
            nativeShareDialog.show(content,
                    ShareDialog.Mode.NATIVE);
        }
    }

    /* TextoryAccountManager.OnAccountListener */
    @Override
    public void onAccountAdded() {
        // All four account events end in the same profile refresh, which reads whatever account is
        // current.
        updateProfile();
    }

    @Override
    public void onAccountChanged() {
        updateProfile();
    }

    @Override
    public void onAccountRemoved() {
        updateProfile();
    }

    @Override
    public void onSubscriptionChanged() {
        updateProfile();
    }

    // adapter click event
    @Override
    public void onClick(View view) {
        // Views without a tag are ignored. A tagged view must hold a MyInfoItem, and its type
        // picks the case below.
        if (view.getTag() != null) {
            MyInfoItem item = (MyInfoItem) view.getTag();
            // Built on every click, but used only by the web-page cases, each of which appends a
            // path from a string resource to this base.
            String boardUrl = Apis.boardUri().toString();
            switch (item.getType()) {
                // 내 정보 > 프로필
                case 0:
                    // Gate mode disables the profile screen, just as updateProfile skips the
                    // profile row.
                    if (!CommonUtils.isGateMode()) UserActivity.start(getContext());
                    break;
                case 53:
                    PermissionUtils.openAppSettings(getActivity());
                    break;
                // Recommend
                case 6:
                    showRecommendDialog();
                    break;
                case 7:
                    showReferralCodeDialog();
                    break;
                // 내정보 > 서비스센터 > 도움말
                case 8:
                    WebViewNoMenuActivity.start(getContext(), getContext().getString(R.string.title_usage), boardUrl + getContext().getString(R.string.usage_url));
                    break;
                case 14:
                    ContactSyncActivity.start(getContext());
                    break;
                case 15:
                    FieldConfigSettingActivity.start(getContext());
                    break;
                case 16:
                    TagSettingActivity.start(getContext());
                    break;
                case 17:
                    CallPopupSettingActivity.start(getContext());
                    break;
                case 18:
                    CallrecordActivity.start(getContext());
                    break;
                // 로그아웃
                case 19:
                    showLogoutDialog();
                    break;
                // 버전정보
                case 20:
                    // The store page opens only for store builds that are not internal. Any other
                    // build leaves the version row inert.
                    if (PreferenceHelper.isInternalBuild() || !PreferenceHelper.isStoreBuild()) {
                        break;
                    }
                    // The market scheme opens the store app on this package's page.
                    Uri marketUri = Uri.parse("market://details?id=" + getActivity().getPackageName());
                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
                    marketIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    try {
                        startActivity(marketIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    break;
                case 23:
                    SettingContactManageActivity.start(getContext());
                    break;
                case 24:
                    SettingCallPopupActivity.start(getContext());
                    break;
                case 25:
                    SettingMessageManageActivity.start(getContext());
                    break;
                // 내정보 > 설정 > 개인보안
                case 26:
                    PasscodeSettingActivity.start(getContext());
                    break;
                // 내정보 > 서비스센터 > 공지사항
                case 27:
                    WebViewNoMenuActivity.start(getContext(), getContext().getString(R.string.title_notice), boardUrl + getContext().getString(R.string.notice_url));
                    break;
                // 내정보 > 서비스센터 > tQ&A
                case 28:
                    WebViewNoMenuActivity.start(getContext(), getContext().getString(R.string.title_qna), boardUrl + getContext().getString(R.string.qna_url));
                    break;
                // 내정보 > 서비스센터 > 자주하는 질문
                case 29:
                    WebViewNoMenuActivity.start(getContext(), getContext().getString(R.string.title_faq), boardUrl + getContext().getString(R.string.faq_url));
                    break;
                case 30:
                    MessageSendIntervalActivity.start(getContext());
                    break;
                case 31:
                    SetDefaultMessagingAppActivity.start(getContext());
                    break;
                case 32:
                    MessagingAlarmSettingActivity.start(getContext());
                    break;
                case 34:
                    // Type 34 clears the skip_guide flag before starting the same screen as type
                    // 42. Type 42 starts it with the flag unchanged.
                    PreferenceHelper.setBooleanPref("skip_guide", false);
                    // fall through
                case 42:
                    HiddenActivity.start(getContext());
                    break;
                case 35:
                    HiddenLogoutSettingActivity.start(getContext());
                    break;
                case 36:
                    TestcaseActivity.start(getContext());
                    break;
                case 37:
                    StorySettingActivity.start(getContext());
                    break;
                case 38:
                    MessageLimitSettingActivity.start(getContext());
                    break;
                case 39:
                    AppModeSettingActivity.start(getContext());
                    break;
                case 40:
                    SettingScheduleActivity.start(getContext());
                    break;
                case 41:
                    ScheduleColorSettingActivity.start(getContext());
                    break;
                case 49:
                    MessagingScanSettingActivity.start(getContext());
                    break;
                case 50:
                    MessageReceiveTimeSettingActivity.start(getContext());
                    break;
                case 51:
                    MessagingSyncSettingActivity.launch(getContext());
                    break;
                case 60: {
                    log(Log.DEBUG, "SHOP 요금제 사용자인지 체크한다.");
                    UserRoleManager.getInstance();
                    // The decision runs in the callback given to updateUserRole, not at once, and
                    // it reads the stored class name there. The empty default means no stored name
                    // shows the intro dialog.
                    ResultCallback callback = new ResultCallback() {
                        @Override
                        public Void call() {
                            String userClassName = PreferenceHelper.getStringPref("service_pack_user_class_name", "");
                            // Matching ignores case: "Shop Plus" becomes "shop plus", which
                            // contains "shop", so the order settings open. Anything else gets the
                            // introduction dialog.
                            if (userClassName != null && userClassName.toLowerCase().contains("shop")) {
                                StoryOrderSettingActivity.start(getContext());
                            } else {
                                MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
                                builder.title(getString(R.string.title_dialog_shop_introduction));
                                builder.content(getString(R.string.content_dialog_shop_introduction));
                                builder.show();
                            }
                            return null;
                        }
                    };
                    UserRoleManager.updateUserRole(callback);

                }
                break;
                case 61:
                    // Opens the same screen as types 34 and 42, but in mode 1.
                    HiddenActivity.startWithMode(getContext(), 1);
                    break;
                case 62:
                    ServiceLevelActivity.start(getContext());
                    break;
                case 65:
                    // When both auto-login settings are on, the contact screen does not open and
                    // the tap is only logged.
                    if (CommonUtils.isAutoLoginSetting2() && CommonUtils.isAutoLoginSetting1()) {
                        log(Log.DEBUG, "자동 동기화 PAUSE 상태 : ");
                        break;
                    }
                    ManageContactActivity.start(getContext());
                    break;
                case 66:
                    LogSettingActivity.start(getContext());
                    break;
                case 67:
                    MessagingOptinSettingActivity.start(getContext());
                    break;
                case 68:
                    MessagingDualUsimSettingActivity.start(getContext());
                    break;
                case 69:
                    ContactNumberAutoChangeSettingActivity.start(getContext());
                    break;
                case 70:
                    ContactMMSNotSupportCheckSettingActivity.start(getContext());
                    break;
                case 71:
                    MessagingPhoneNumberSettingActivity.start(getContext());
                    break;
                case 72: {
                    MessagingStoryCheckTimeIntervalSettingActivity.start(getContext());
                }
                break;
                case 73:
                    HiddenAutoLoginSettingActivity.start(getContext());
                    break;
                case 74: {
                    log(Log.DEBUG, "콜백이 사용가능한지 체크한다.");
                    UserRoleManager.getInstance();
                    ResultCallback callback = new ResultCallback() {
                        @Override
                        public Void call() {
                            // Defaults to "free", so with no stored class name the row shows the
                            // introduction dialog.
                            String userClassName = PreferenceHelper.getStringPref("service_pack_user_class_name", "free");
                            // Matching uses the lowercased name. Any name containing "free",
                            // "personal", "basic" or "plus", or any space, is refused. For
                            // example, "Pro" passes and opens callback settings, while "Shop Plus"
                            // is refused because of both the space and "plus".
                            if (userClassName != null && (userClassName.toLowerCase().contains("free") || userClassName.toLowerCase().contains("FREE") || userClassName.toLowerCase().contains("personal") || userClassName.toLowerCase().contains("basic") || userClassName.toLowerCase().contains("plus") || userClassName.toLowerCase().contains(" "))) {

                                MaterialDialog.Builder builder = new MaterialDialog.Builder(getContext());
                                builder.title(getString(R.string.title_dialog_shop_introduction));
                                builder.content(getString(R.string.content_dialog_callback_introduction));
                                builder.show();

                                log(Log.DEBUG, "콜백 사용이 불가능한 등급:" + userClassName);
                            } else {
                                SettingCallbackSmsActivity.start(getContext());
                                log(Log.DEBUG, "콜백 사용이 가능한 등급:" + userClassName);
                            }
                            return null;
                        }

                    };
                    // As in type 60, the callback runs only when updateUserRole calls it back.
                    UserRoleManager.updateUserRole(callback);
                }

                break;
                case 75: {
                    CallbackMessageTagSettingActivity.start(getContext());
                }
                break;
                case 77: {
                    CallbackMessageMissedCallSettingActivity.start(getContext());
                }
                break;
                case 78: {
                    CallbackMessageCallInSettingActivity.start2(getContext());
                }
                break;
                case 79: {
                    CallbackMessageCallOutSettingActivity.start(getContext());
                }
                break;
                case 80:
                    ScheduleDisplayItemSettingActivity.start(getContext());
                    break;
                case 81:
                    StoryDisplayItemSettingActivity.start(getContext());
                    break;
                case 82:
                    AccountInfoActivity.launch(getContext());
                    break;
                case 83:
                    AccountGradePasscordActivity.launch(getContext());
                    break;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching; the container attaches the returned view itself.
        rootView = inflater.inflate(R.layout.fragment_main_info, container, false);

        // The adapter is given this fragment, which implements View.OnClickListener, so row taps
        // reach onClick.
        adapter = new MyInfoAdapter(this);
        // Registered for the fragment's lifetime and removed only in onDestroy.
        TextoryAccountManager.getInstance().addOnAccountListener(this);

        TextoryAccount account = TextoryAccountManager.getInstance().fetchAccount();
        String photoUrl = (account == null) ? null : account.getProfileImage();
        String name = (account == null) ? null : account.getName();
        String email = (account == null) ? null : account.getEmail();
        String hostCode = (account == null) ? null : account.getHostcode();

        // 공지 항목
        adapter.addItem(27, new MyInfoIconItem(R.drawable.setting_notice_icon, getString(R.string.title_activity_notice), null, null, true, 27));

        // 환경설정 > 버전정보
        if (PreferenceHelper.isInternalBuild()) {
            adapter.addItem(20, new MyInfoIconItem(R.drawable.setting_info_icon, getString(R.string.title_version), "2.4.21.GOO(362)", "", false, 20));
        } else if (PreferenceHelper.isStoreBuild()) {
            adapter.addItem(20, new MyInfoIconItem(R.drawable.setting_info_icon, getString(R.string.title_version), "2.4.21.GOO(362)", "", false, 20));
        }

        // 구분선
        adapter.addItem(88, new MyInfoHiddenArrowItem(R.drawable.setting_group_line, null, null, null, false, 88));

        // 환경설정 > group title > 내정보
        if (PreferenceHelper.isAllindaBuild() && CommonUtils.getLanguageCode(getActivity()).equals(Locale.KOREAN.toString()))
            adapter.addItem(85, new MyInfoIconArrowItem(R.drawable.setting_personal_info_title, null, null, null, false, 85));
        else
            adapter.addItem(85, new MyInfoIconTextItem(R.drawable.setting_personal_info_title, getString(R.string.setting_main_myinfo_group_title_1), null, null, false, 85));

        // 환경설정 > 내정보 > 프로필
        adapter.addItem(0, new MyInfoIconItem(R.drawable.setting_profile_icon, getString(R.string.title_profile), null, null, true, 0)); // 프로필

        // 계정 및 보안 > 개인보안
        adapter.addItem(82, new MyInfoIconItem(R.drawable.setting_account_icon, getString(R.string.title_account), null, null, true, 82));
        adapter.addItem(83, new MyInfoIconItem(R.drawable.setting_personal_security, getString(R.string.title_personal_security), null, null, true, 83));
        // 추천코드 입력
        adapter.addItem(7, new MyInfoIconItem(R.drawable.setting_account_icon, getString(R.string.host_code_dialog_title), null, null, true, 7));

        // 구분선
        adapter.addItem(88, new MyInfoHiddenArrowItem(R.drawable.setting_group_line, null, null, null, false, 88));

        // 환경설정 > group title > 앱 설정
        if (PreferenceHelper.isAllindaBuild() && CommonUtils.getLanguageCode(getActivity()).equals(Locale.KOREAN.toString()))
            adapter.addItem(86, new MyInfoIconArrowItem(R.drawable.setting_app_setting_title, null, null, null, false, 86));
        else
            adapter.addItem(86, new MyInfoIconTextItem(R.drawable.setting_personal_info_title, getString(R.string.setting_main_myinfo_group_title_2), null, null, false, 86));

        // 연락처 관리
        adapter.addItem(23, new MyInfoIconItem(R.drawable.setting_contact_manage, getString(R.string.manage_contact), null, null, true, 23));

        // 전화
        adapter.addItem(24, new MyInfoIconItem(R.drawable.setting_call_icon, getString(R.string.call_setting), null, null, true, 24));

        // 메시지
        adapter.addItem(25, new MyInfoIconItem(R.drawable.setting_message_icon, getString(R.string.message_setting), null, null, true, 25));

        // 자동메시지(콜백)
        adapter.addItem(74, new MyInfoIconItem(R.drawable.setting_callback_message_icon, getString(R.string.auto_message_setting), null, null, true, 74));

        // 일정
        adapter.addItem(40, new MyInfoIconItem(R.drawable.setting_schedule_icon, getString(R.string.schedule_setting), null, null, true, 40));

        // 스토리
        adapter.addItem(81, new MyInfoIconItem(R.drawable.setting_story_setting, getString(R.string.story_setting), null, null, true, 81));

        // shop 메뉴는 Allinda 빌드에서만 노출
        if (PreferenceHelper.isAllindaBuild()) {
            // Only that build shows the shop row, whose tap runs the class-name check in onClick's
            // type 60 case.
            adapter.addItem(60, new MyInfoIconItem(R.drawable.setting_shop_icon, getString(R.string.shop_setting), null, null, true, 60));
        }

        // 구분선
        adapter.addItem(88, new MyInfoHiddenArrowItem(R.drawable.setting_group_line, null, null, null, false, 88));


        // 환경설정 > group title > 고객센터
        if (PreferenceHelper.isAllindaBuild() && CommonUtils.getLanguageCode(getActivity()).equals(Locale.KOREAN.toString()))
            adapter.addItem(87, new MyInfoIconArrowItem(R.drawable.setting_customer_help_title, null, null, null, false, 87));
        else
            adapter.addItem(87, new MyInfoIconTextItem(R.drawable.setting_personal_info_title, getString(R.string.setting_main_myinfo_group_title_3), null, null, false, 87));

        // 사용자 가이드
        adapter.addItem(42, new MyInfoIconItem(R.drawable.setting_users_guide, getString(R.string.title_guide_menu), null, null, true, 42));
        // 도움말 > 도움말, 자주하는 질문, tQnA
        adapter.addItem(8, new MyInfoIconItem(R.drawable.setting_help_desk, getString(R.string.title_usage), null, null, true, 8));

        adapter.addItem(29, new MyInfoIconItem(R.drawable.setting_faq, getString(R.string.title_faq), null, null, true, 29));

        adapter.addItem(28, new MyInfoIconItem(R.drawable.setting_qna, getString(R.string.title_qna), null, null, true, 28));

        // 숨김 메뉴
        if (PreferenceHelper.getBooleanPref("hidden_menu", false)) {
            adapter.addItem(33, new MyInfoSectionItem(getString(R.string.title_hidden_menu), null, null, false, 33));
            adapter.addItem(66, new MyInfoPlainItem(getString(R.string.title_log_on_off_setting), null, null, true, 66));
        }

        // The list is attached only after every row is added.
        recyclerView = rootView.findViewById(R.id.main_info_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adapter);

        // The inherited listener is told that index 0 is selected each time the view is created,
        // so it must be set before this runs.
        listener.onSelected(0);

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Unregistering stops account events from calling updateProfile on a fragment that is
        // being destroyed.
        super.onDestroy();
        TextoryAccountManager.getInstance().removeOnAccountListener(this);
        // Only the logout dialog is closed here, because it is the only one stored.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume, so changes made on other screens show up. Only the first row
        // of type 62 gets a subtitle, and the loop stops there.
        if (adapter != null) {
            for (int i = 0; i < adapter.getItemCount(); i++) {
                MyInfoItem item = adapter.getItem(i);
                if (item != null && item.getType() == 62) {
                    // The stored level is lowercased and defaults to "basic". "basic" shows
                    // "PERSONAL", "pro" shows "PRO", "premium" shows "PREMIUM", and any other
                    // value clears the subtitle. For example, "Premium" becomes "premium" and
                    // shows "PREMIUM".
                    String serviceLevel = PreferenceHelper.getStringPref("service_level", "basic").toLowerCase();
                    if (serviceLevel.equals("basic")) {
                        item.setSubtitle("personal".toUpperCase());
                    } else if (serviceLevel.equals("pro")) {
                        item.setSubtitle("pro".toUpperCase());
                    } else if (serviceLevel.equals("premium")) {
                        item.setSubtitle("premium".toUpperCase());
                    } else {
                        item.setSubtitle("");
                    }
                    break;
                }
            }
            // Runs whether or not a matching row was found, so the whole list redraws on every
            // resume.
            adapter.notifyDataSetChanged();
        }
    }
}
