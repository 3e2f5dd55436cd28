/*
 * Static helpers for an Android messaging app. Most methods are thin wrappers that read or write
 * one named flag, int or string through PreferenceHelper, and reads default to false, 0 or ""
 * unless noted. The rest convert dp and sp to pixels, validate passwords, move text to and from
 * the clipboard, report device, locale and package facts, build checkbox and radio tints, store
 * themed default colors, and compose a referral message from the stored account. Some methods take
 * a caller's Context; the others that need one use Application.c(). The public displayMetrics
 * field is the only shared state that is read back: the first dp or sp conversion fills it and
 * later conversions reuse it.
 */
package io.android.textory.util2;

import android.Manifest;
import android.app.ActivityManager;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.os.Build;
import android.provider.Telephony;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.CompoundButtonCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatRadioButton;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

import io.android.textory.Application;
import io.android.textory.R;
import io.android.textory.model.account.TextoryAccount;
import io.android.textory.model.account.TextoryAccountManager;

import java.util.List;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import com.facebook.appevents.AppEventsLogger;

public class CommonUtils {

    /**
     * Shared by both dipToPx overloads and spToPx. The first of them to run while this is null
     * stores the metrics of the resources it used, and every later conversion reuses that object,
     * so a density or font-scale change after that point is not picked up. Because the field is
     * public, any caller can also replace it.
     */
    public static DisplayMetrics displayMetrics;
    /**
     * Only written, by getScreenWidth, which re-reads the width on every call instead of relying
     * on this value.
     */
    private static int screenWidth;
    /**
     * Only written, by getScreenHeight, which re-reads the height on every call.
     */
    private static int screenHeight;

    /**
     * Settings 1 and 3 are kept mutually exclusive by their enable methods below.
     */
    public static boolean isAutoLoginSetting1() {
        return PreferenceHelper.getBooleanPref("auto_login_setting_1", false);
    }

    public static boolean isAutoLoginSetting3() {
        return PreferenceHelper.getBooleanPref("auto_login_setting_3", false);
    }

    /**
     * Fixed at false; no preference is consulted.
     */
    public static boolean isStubFeatureOff() {
        return false;
    }

    public static boolean isDefaultSmsApp() {
        // The platform names the default SMS handler's package, and the result is true only when
        // that package is this app's own.
        String smsPackage = Telephony.Sms.getDefaultSmsPackage(Application.c());
        // no default SMS app may be set, so compare from the non-null side
        if (Application.c().getPackageName().equals(smsPackage)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The send-only mode switch: while it is on (and MessageUtils allows it), message scans skip
     * reading the phone's inbox.
     */
    public static boolean isSendOnlyModeSetting() {
        return PreferenceHelper.getBooleanPref("send_only_mode_setting", false);
    }

    public static boolean isGateMode() {
        return PreferenceHelper.getBooleanPref("gate_mode", false);
    }

    /**
     * logRelease checks this flag to decide whether its messages reach logcat.
     */
    public static boolean isLogEnabled() {
        return PreferenceHelper.getBooleanPref("log_enable_mode", false);
    }

    public static boolean isMessageReceiveTimeEnabled() {
        return PreferenceHelper.getBooleanPref("message_receive_time_setting", false);
    }

    public static boolean isMessagingSendAlertPopupEnabled() {
        return PreferenceHelper.getBooleanPref("messaging_send_alert_popup_setting", false);
    }

    /**
     * Defaults to true, unlike the other flags, so an install with no stored key counts as newly
     * installed until setAppNewInstalled(false) runs.
     */
    public static boolean isAppNewlyInstalled() {
        return PreferenceHelper.getBooleanPref("app_new_installed", true);
    }

    /**
     * Always false, but each call still writes one debug line to logcat.
     */
    public static boolean isTimeTraceEnabled() {
        Log.d("TEXAS_SAM_TIME", "TEXAS_SAM_TIME DISABLED...");
        return false;
    }

    /**
     * Returns the text of the first clip item only when the primary clip advertises plain text or
     * HTML. With no clip, a missing description or data, or any other MIME type, the result is
     * null. An HTML clip comes back in its getText() form.
     */
    public static String getClipboardText() {
        ClipboardManager clipboard = (ClipboardManager) Application.c().getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clipData;
        ClipDescription clipDescription;
        String text;

        if (clipboard.hasPrimaryClip()) {
            clipDescription = clipboard.getPrimaryClipDescription();
            clipData = clipboard.getPrimaryClip();
            if (clipData != null && clipDescription != null) {
                if (clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN) || clipDescription.hasMimeType(ClipDescription.MIMETYPE_TEXT_HTML)) {
                    text = String.valueOf(clipData.getItemAt(0).getText());
                    return text;
                }
            }
        }
        return null;
    }

    /**
     * Setting 2 has its own key, and the enable methods for settings 1 and 3 neither set nor clear
     * it.
     */
    public static void disableAutoLoginSetting2() {
        PreferenceHelper.setBooleanPref("auto_login_setting_2", false);
    }

    public static void enableAutoLoginSetting2() {
        PreferenceHelper.setBooleanPref("auto_login_setting_2", true);
    }

    /**
     * Turning setting 1 on turns setting 3 off in the same call, so after either enable method at
     * most one of the two is true.
     */
    public static void enableAutoLoginSetting1() {
        PreferenceHelper.setBooleanPref("auto_login_setting_1", true);
        PreferenceHelper.setBooleanPref("auto_login_setting_3", false);
    }

    public static void enableAutoLoginSetting3() {
        PreferenceHelper.setBooleanPref("auto_login_setting_1", false);
        PreferenceHelper.setBooleanPref("auto_login_setting_3", true);
    }

    public static void enableGateMode() {
        PreferenceHelper.setBooleanPref("gate_mode", true);
    }

    public static void disableLogEnableMode() {
        PreferenceHelper.setBooleanPref("log_enable_mode", false);
    }

    public static void enableLogEnableMode() {
        PreferenceHelper.setBooleanPref("log_enable_mode", true);
    }

    public static void disableGateMode() {
        PreferenceHelper.setBooleanPref("gate_mode", false);
    }

    public static boolean isStubFeatureDisabled() {

        return false;
    }

    /**
     * Converts with the cached metrics and fills them from the application context on first use.
     * The float result is truncated, not rounded: 10dp at density 2.625 is 26.25 and returns 26,
     * and 3dp at density 1.5 is 4.5 and returns 4.
     */
    public static int dipToPx(float dp) {

        if (displayMetrics == null) {
            displayMetrics = Application.c().getResources().getDisplayMetrics();
        }

        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics));
    }

    /**
     * Uses the system-wide Resources density instead of the cached displayMetrics, and truncates
     * the product: 7dp at density 2.625 is 18.375 and returns 18.
     */
    public static int dipToPxInt(int dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
    }

    /**
     * Returns the first argument when PreferenceHelper reports the alternate build and the second
     * otherwise. The build is checked again on every call.
     */
    public static int selectByAllindaMode(int valueAllindaBuild, int valueTextoryBuild) {
        boolean isAllinda = PreferenceHelper.isAllindaBuild();

        if (!isAllinda) {
            // Textory (Default)
        } else {
            // Allinda
            return valueAllindaBuild;
        }

        return valueTextoryBuild;
    }

    /**
     * Reads this package's versionCode. If the lookup fails, the stack trace is printed and 0 is
     * returned, so callers get 0 when the version is unknown.
     */
    public static int getAppVersionCode(Context ctx) {
        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Same conversion as dipToPx(float), but an empty cache is filled from the given context. Once
     * the cache is filled, the context argument no longer affects the result, which then depends
     * on whichever caller filled displayMetrics first.
     */
    public static int dipToPx(Context context, float dp) {
        if (displayMetrics == null) {
            displayMetrics = context.getResources().getDisplayMetrics();
        }

        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, displayMetrics));
    }


    /**
     * Returns 0 for an acceptable password, or else the code of the first rule it breaks, checked
     * in this order: -1 pattern, -2 four identical characters in a row, -3 contains the id, -4
     * contains a space. Example: "aaaa1!bc" passes the pattern (8 characters, a letter, a digit
     * and '!') but contains "aaaa", so it gets -2. "user12!@" with id "user" gets -3.
     */
    public static int validatePassword(String id, String password) {
        // e) 정규식 (영문(대소문자 구분), 숫자, 특수문자 조합, 8~25자리)
        String passRegExp = "^(?=.*[a-zA-Z])(?=.*[!@#$%^*+=-])(?=.*[0-9]).{8,25}$";
        String passPattern = password;
        // The pattern needs at least one ASCII letter, one digit and one of the listed symbols,
        // with a total length of 8 to 25. The final .{8,25} accepts any other characters as well,
        // which is why spaces need their own check below.
        Pattern patternPass = Pattern.compile(passRegExp);
        Matcher matchPass = patternPass.matcher(passPattern);

        // The group captures one character, and the three backreferences require three more copies
        // right after it, so find() hits any run of four or more identical characters, e.g. "1111"
        // in "ab1111!x".
        Pattern patternPass2 = Pattern.compile("(.)\\1\\1\\1");
        Matcher matchPass2 = patternPass2.matcher(password);

        // The checks short-circuit, so a password that breaks several rules reports only the
        // earliest code: a 7-character password that contains a space gets -1, not -4.
        if (!matchPass.matches()) {
            // 정규식 (영문(대소문자 구분), 숫자, 특수문자 조합, 8~25자리) 체크
            printLog(Log.DEBUG, "정규식 (영문(대소문자 구분), 숫자, 특수문자 조합, 8~25자리) 체크");
            return -1;
        } else if (matchPass2.find()) {
            // 같은 문자 4개 이상 사용 불가
            printLog(Log.DEBUG, "같은 문자 4개 이상 사용 불가");
            return -2;
        } else if (id != null && password.contains(id)) {
            // 비밀번호에 ID 포함 불가
            printLog(Log.DEBUG, "비밀번호에 ID 포함 불가");
            return -3;
        } else if (password.contains(" ")) {
            // 공백문자 사용 불가
            printLog(Log.DEBUG, "공백문자 사용 불가");
            return -4;
        }

        return 0;
    }


    /**
     * Prefixes a random UUID with "C_", giving a 38-character id: 2 prefix characters plus the
     * 36-character hyphenated UUID. generateUuid returns the bare UUID instead.
     */
    public static String newClientId() {
        String clientId;
        String uuId = UUID.randomUUID().toString();
        clientId = "C_" + uuId;

        return clientId;
    }

    /**
     * Newlines become <br/> first because Html.fromHtml treats raw newlines as collapsible
     * whitespace; as tags they survive as line breaks. Example: "a\nb<b>c</b>" becomes
     * "a<br/>b<b>c</b>" and then the plain "a\nbc". From API 24 on, the legacy mode flag is
     * passed, which matches the one-argument behavior used below that level.
     */
    public static String htmlToText(String html) {

        html = html.replaceAll("\n", "<br/>");

        Spanned spanned;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            spanned = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        } else {
            spanned = Html.fromHtml(html);
        }

        // If parsing returns null, the markup with <br/> substituted is returned instead of the
        // original input.
        if(spanned != null)
            html = spanned.toString();

        return html;
    }

    /**
     * Priorities below 2 (VERBOSE) are rejected first, then anything below ERROR. Only ERROR (6)
     * and ASSERT (7) reach logcat under the CommonUtils tag, so the DEBUG messages from
     * validatePassword are not printed.
     */
    static void printLog(int type, String msg) {
        if (type < 2)
            return;

        if (type < Log.ERROR)
            return;

        Log.println(type, "CommonUtils", msg);
    }

    /**
     * Applies the same filter as printLog, so only ERROR and ASSERT pass, but the caller picks the
     * tag.
     */
    public static void printLogWithTag(int type, String msg, String tag) {
        if (type < 2)
            return;

        if (type < Log.ERROR)
            return;
        Log.println(type, tag, msg);
    }

    /**
     * Returns a color resource id, not a resolved color, so callers still have to resolve it, as
     * the tint methods do with ContextCompat.getColor. The choice depends on the app name stored
     * in preferences, not on isAllindaBuild.
     */
    public static int getThemeColorResId() {
        int color = 0;

        if (PreferenceHelper.getAppName().equals("ALLINDA")) {
            color = R.color.allinda_color1;
        } else {
            color = R.color.colorPrimary;
        }

        return color;
    }

    /**
     * A null box is ignored. The tint list maps the unchecked state to black and the checked state
     * to the theme color. ColorStateList uses the first matching state set, but these two sets can
     * never match together, so their order does not change the result.
     */
    public static void tintCheckBox(AppCompatCheckBox cb) {
        if (cb == null)
            return;

        int color = getThemeColorResId();

        final int[][] states = new int[][]{{-android.R.attr.state_checked}, {android.R.attr.state_checked}};
        final int[] colors = new int[]{ContextCompat.getColor(Application.c(), R.color.black), ContextCompat.getColor(Application.c(), color)};
        final ColorStateList stateList = new ColorStateList(states, colors);
        CompoundButtonCompat.setButtonTintList(cb, stateList);
    }

    /**
     * Applies the same tinting as tintCheckBox to a radio button.
     */
    public static void tintRadioButton(AppCompatRadioButton rb) {
        if (rb == null)
            return;

        int color = getThemeColorResId();

        final int[][] states = new int[][]{{-android.R.attr.state_checked}, {android.R.attr.state_checked}};
        final int[] colors = new int[]{ContextCompat.getColor(Application.c(), R.color.black), ContextCompat.getColor(Application.c(), color)};
        final ColorStateList stateList = new ColorStateList(states, colors);
        CompoundButtonCompat.setButtonTintList(rb, stateList);
    }


    /**
     * Stores the flag that isAnsweringIncomingCall reads. The missed-call and outgoing-call
     * settings use separate keys.
     */
    public static void setAnsweringIncomingCallSetting(boolean isEnable) {
        PreferenceHelper.setBooleanPref("answering_incoming_call_setting", isEnable);
    }

    /**
     * Walks the full installed-package list and compares names exactly; an entry with a null name
     * never matches. Any exception from the PackageManager is printed and reported as not
     * installed.
     */
    public static boolean isPackageInstalled(android.content.Context context, String pkgName) {
        try {
            List<PackageInfo> installedApps = context.getPackageManager().getInstalledPackages(PackageManager.GET_ACTIVITIES);
            for (PackageInfo packageInfo : installedApps) {
                if (packageInfo != null && packageInfo.packageName != null && packageInfo.packageName.equals(pkgName)) {
                    return true;
                }
            }

            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Shares the displayMetrics cache with dipToPx, so the font scale used is the one in effect
     * when the cache was first filled. The result is truncated: 14sp at a scaled density of 3.0
     * gives 42.
     */
    public static int spToPx(Context context, float sp) {
        if (displayMetrics == null) {
            displayMetrics = context.getResources().getDisplayMetrics();
        }

        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, displayMetrics);
    }

    public static String generateUuid() {
        return UUID.randomUUID().toString();
    }

    /**
     * Maps the configuration locale's language to ko, en, ja, zh or in. Any other language, such
     * as fr, is reported as en. The log lines along the way do not affect the result.
     */
    public static String getLanguageCode(Context context) {
        Log.d("CommonUtils", "getLanguage() Start");

        String sysLanguage = context.getResources().getConfiguration().locale.getLanguage();
        Log.d("CommonUtils", "systemLanguage:" + sysLanguage);

        if (sysLanguage.equals(Locale.KOREAN.toString())) {
            Log.d("CommonUtils", "System language is KOREAN.");
        } else if (sysLanguage.equals(Locale.ENGLISH.toString())) {
            Log.d("CommonUtils", "System language is ENGLISH.");
        } else if (sysLanguage.equals(Locale.JAPANESE.toString())) {
            Log.d("CommonUtils", "System language is JAPANESE.");
        } else if (sysLanguage.equals(Locale.CHINESE.toString())) {
            Log.d("CommonUtils", "System language is CHINESS.");
        } else if (sysLanguage.equals("in")) {
            Log.d("CommonUtils", "System language is INDONESIAN.");
        } else {
            Log.d("CommonUtils", "System language is other. set default(en)");
            sysLanguage = "en";
            return sysLanguage;
        }

        return sysLanguage;
    }

    /**
     * Stores the tab position as given, with no range check. getLastTabView returns 0 until a
     * position has been saved.
     */
    public static void setLastTabView(int tabLayoutPosition) {
        PreferenceHelper.setIntPref("last_tab_view", tabLayoutPosition);
    }

    /**
     * When the log flag is on, the message goes to logcat at VERBOSE under the caller's tag
     * prefixed with [rel]. Otherwise it goes to printLogWithTag at VERBOSE, whose filter drops it.
     * Any exception while logging is swallowed.
     */
    public static void logRelease(int logLevel, String msg, String tag) {
        try {
            if (isLogEnabled()) {
                Log.v("[rel]" + tag, msg);
            } else {
                printLogWithTag(Log.VERBOSE, msg, "[rel]" + tag);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Replaces the current primary clip with a single plain-text item labelled text_data, so
     * whatever was on the clipboard before is gone.
     */
    public static void copyToClipboard( String text )
    {
        ClipData.Item         clipItem;
        ClipData              clipData;
        ClipDescription       clipDescription;
        String[]              clipMimeType;

        clipItem        = new ClipData.Item( text );
        clipMimeType    = new String[1];
        clipMimeType[0] = new String( ClipDescription.MIMETYPE_TEXT_PLAIN );
        clipDescription = new ClipDescription( "text_data", clipMimeType );
        clipData        = new ClipData( clipDescription, clipItem );
        // The service name is read through the context instance, but it resolves to the same
        // static Context.CLIPBOARD_SERVICE constant.
        ClipboardManager cpMgr = (ClipboardManager)Application.c().getSystemService( Application.c().CLIPBOARD_SERVICE );
        cpMgr.setPrimaryClip( clipData );
    }

    public static void setAnsweringMissedCallSetting(boolean isEnable) {
        PreferenceHelper.setBooleanPref("answering_missed_call_setting", isEnable);
    }

    /**
     * Asks for at most one running task, the most recent one, and compares its top activity's
     * fully qualified class name with the argument, so a simple class name will not match.
     */
    public static boolean isTopActivity(Context context, String _className) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> runningTaskInfo = am.getRunningTasks(1);

        for (ActivityManager.RunningTaskInfo taskInfo : runningTaskInfo) {
            String componentClassName = taskInfo.topActivity.getClassName();

            if (componentClassName.equals(_className)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Writes the themed color for slot 2 into preferences, overwriting any earlier value, then
     * reads it back. The fallback passed to getIntPref is the bg_default color. On API 23 and
     * later the theme-aware getColor overload is used with a null theme; below that, the
     * one-argument form.
     */
    public static int initDefaultButtonBackgroundColor2() {

        PreferenceHelper.setIntPref("default_theme_button_background_color_2",
                PreferenceHelper.getAppName().equals("ALLINDA") ?
                        ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? Application.c().getResources().getColor(R.color.allinda_color3, null) : Application.c().getResources().getColor(R.color.allinda_color3)) :
                        ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? Application.c().getResources().getColor(R.color.bg_default, null) : Application.c().getResources().getColor(R.color.bg_default)));

        return PreferenceHelper.getIntPref("default_theme_button_background_color_2", ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ?
                Application.c().getResources().getColor(R.color.bg_default, null) : Application.c().getResources().getColor(R.color.bg_default)));
    }

    /**
     * The replacements run in sequence, with "&amp;" handled after "&lt;" and "&gt;". So
     * "&amp;lt;" becomes "&lt;", not "<". Null and "" come back unchanged.
     */
    public static String unescapeHtml(String s) {
        if (s != null && !s.equals("")) {
            return s.replace("&lt;", "<").replace("&gt;", ">")
                    .replace("&amp;", "&").replace("&quot;", "\"")
                    .replace("&#39;", "'");
        }
        return s;
    }

    /**
     * Uses a key separate from setLastTabView, so the two stored positions do not overwrite each
     * other.
     */
    public static void setLastTabViewInternal(int tabLayoutPosition) {
        PreferenceHelper.setIntPref("last_tab_view_internal", tabLayoutPosition);
    }

    public static void setAnsweringOutgoingCallSetting(boolean isEnable) {
        PreferenceHelper.setBooleanPref("answering_outgoing_call_setting", isEnable);
    }

    /**
     * Asks TelephonyManager whether the device is currently roaming on its network.
     */
    public static boolean isNetworkRoaming2(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

        return tm.isNetworkRoaming();
    }

    /**
     * Follows the same store-then-read pattern as initDefaultButtonBackgroundColor2 for slot 3.
     * The stored-name build gets its own color; the others, and the read fallback, get bg_default.
     */
    public static int initDefaultButtonBackgroundColor3() {

        PreferenceHelper.setIntPref("default_theme_button_background_color_3",
                PreferenceHelper.getAppName().equals("ALLINDA") ?
                        ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? Application.c().getResources().getColor(R.color.allinda_color4, null) : Application.c().getResources().getColor(R.color.allinda_color4)) :
                        ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? Application.c().getResources().getColor(R.color.bg_default, null) : Application.c().getResources().getColor(R.color.bg_default)));

        return PreferenceHelper.getIntPref("default_theme_button_background_color_3", ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ?
                Application.c().getResources().getColor(R.color.bg_default, null) : Application.c().getResources().getColor(R.color.bg_default)));
    }

    public static void setHiddenMenu(boolean enable) {
        PreferenceHelper.setBooleanPref("hidden_menu", enable);
    }

    /**
     * True only when the reason contains all four substrings, in any order and with exact case.
     * "2fa verify false, location" matches; "2FA verify false location" does not, because of the
     * uppercase FA.
     */
    public static boolean isTwoFactorLocationError(String reason) {
        if (reason.contains("verify") && reason.contains("false") && reason.contains("location")
                && reason.contains("2fa")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Follows the store-then-read pattern for slot 5. The non-matching app name, and the read
     * fallback, get textory_color1.
     */
    public static int initDefaultButtonBackgroundColor5() {

        PreferenceHelper.setIntPref("default_theme_button_background_color_5",
                PreferenceHelper.getAppName().equals("ALLINDA") ?
                        ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? Application.c().getResources().getColor(R.color.allinda_color6, null) : Application.c().getResources().getColor(R.color.allinda_color6)) :
                        ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? Application.c().getResources().getColor(R.color.textory_color1, null) : Application.c().getResources().getColor(R.color.textory_color1)));

        return PreferenceHelper.getIntPref("default_theme_button_background_color_5", ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ?
                Application.c().getResources().getColor(R.color.textory_color1, null) : Application.c().getResources().getColor(R.color.textory_color1)));
    }

    /**
     * Creates a new app-events logger from the application context on each call and logs the
     * argument as the event name.
     */
    public static void logFacebookEvent(String param) {
        AppEventsLogger facebookEventLogger = AppEventsLogger.newLogger(Application.c());
        if (facebookEventLogger != null) {
            facebookEventLogger.logEvent(param);
        }
    }

    public static void setAppNewInstalled(boolean enable) {
        PreferenceHelper.setBooleanPref("app_new_installed", enable);
    }

    /**
     * Follows the store-then-read pattern for the base background slot. The non-matching app name,
     * and the read fallback, get colorPrimary, the same color getThemeColorResId picks for those
     * builds.
     */
    public static int initDefaultButtonBackgroundColor() {

        PreferenceHelper.setIntPref("default_theme_button_background_color",
                PreferenceHelper.getAppName().equals("ALLINDA") ?
                        ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? Application.c().getResources().getColor(R.color.allinda_color1, null) : Application.c().getResources().getColor(R.color.allinda_color1)) :
                        ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? Application.c().getResources().getColor(R.color.colorPrimary, null) : Application.c().getResources().getColor(R.color.colorPrimary)));

        return PreferenceHelper.getIntPref("default_theme_button_background_color", ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ?
                Application.c().getResources().getColor(R.color.colorPrimary, null) : Application.c().getResources().getColor(R.color.colorPrimary)));
    }

    public static void setMainActivityStatus(String status) {
        PreferenceHelper.setStringPref("main_activity_status", status);
    }

    public static void setShopSetting1(boolean enable) {
        PreferenceHelper.setBooleanPref("shop_setting_1", enable);
    }

    public static void setShopSetting2(boolean enable) {
        PreferenceHelper.setBooleanPref("shop_setting_2", enable);
    }

    /**
     * Follows the store-then-read pattern for the base foreground color. The matching app name
     * gets white; the others, and the read fallback, get red.
     */
    public static int initDefaultButtonForegroundColor() {

        PreferenceHelper.setIntPref("default_theme_button_foreground_color",
                PreferenceHelper.getAppName().equals("ALLINDA") ?
                        ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? Application.c().getResources().getColor(R.color.white, null) : Application.c().getResources().getColor(R.color.white)) :
                        ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? Application.c().getResources().getColor(R.color.red, null) : Application.c().getResources().getColor(R.color.red)));

        return PreferenceHelper.getIntPref("default_theme_button_foreground_color", ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ?
                Application.c().getResources().getColor(R.color.red, null) : Application.c().getResources().getColor(R.color.red)));
    }

    /**
     * Follows the store-then-read pattern for foreground slot 6. The matching app name gets black;
     * the others, and the read fallback, get red.
     */
    public static int initDefaultButtonForegroundColor6() {

        PreferenceHelper.setIntPref("default_theme_button_foreground_color_6",
                PreferenceHelper.getAppName().equals("ALLINDA") ?
                        ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? Application.c().getResources().getColor(R.color.black, null) : Application.c().getResources().getColor(R.color.black)) :
                        ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ? Application.c().getResources().getColor(R.color.red, null) : Application.c().getResources().getColor(R.color.red)));

        return PreferenceHelper.getIntPref("default_theme_button_foreground_color_6", ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) ?
                Application.c().getResources().getColor(R.color.red, null) : Application.c().getResources().getColor(R.color.red)));
    }

    public static boolean isHiddenMenu() {
        return PreferenceHelper.getBooleanPref("hidden_menu", false);
    }

    public static int getLastTabView() {
        return PreferenceHelper.getIntPref("last_tab_view", 0);
    }

    public static int getLastTabViewInternal() {
        return PreferenceHelper.getIntPref("last_tab_view_internal", 0);
    }

    /**
     * Returns an empty string when no status has been saved.
     */
    public static String getMainActivityStatus() {
        return PreferenceHelper.getStringPref("main_activity_status", "");
    }

    /**
     * Returns API level 21 from the platform constant, so callers can compare SDK_INT against it.
     */
    public static int getSdkThreshold21() {
        return Build.VERSION_CODES.LOLLIPOP;
    }

    /**
     * Fetches the stored account; with no account, both the name and the code are null. A
     * non-empty name becomes a prefix: on the alternate build it is always followed by 님이 and a
     * space; on the other build that suffix is used only for country kr, and otherwise the name is
     * followed by a space. The code is then formatted into the build's string resource with the
     * default locale.
     */
    public static String getRecommendMessage() {
        TextoryAccount account = TextoryAccountManager.getInstance().fetchAccount();
        String recommend_code = (account==null) ? null : account.getHostcode();
        String name = (account==null) ? null : account.getName();

        String recommendMessage = "";

        if (PreferenceHelper.isAllindaBuild()) {
            String who = "";
            if (name != null && !name.equals("")) {
                who = name + "님이 ";
            }
            recommendMessage = who + String.format(Locale.getDefault(), Application.c().getString(R.string.recommend_allinda_event_1_message), "" + recommend_code);
        } else {
            String who = "";
            if (name != null && !name.equals("")) {
                // The country is lowercased before the comparison, so both KR and kr match.
                if ((Locale.getDefault() != null) && (Locale.getDefault().getCountry() != null) && Locale.getDefault().getCountry().toLowerCase().equals("kr")) {
                    who = name + "님이 ";
                } else {
                    who = name + " ";
                }
            }
            recommendMessage = who + String.format(Locale.getDefault(), Application.c().getString(R.string.recommend_textory_message), "" + recommend_code);
        }

        return recommendMessage;
    }

    /**
     * Re-reads heightPixels on every call, so changes after rotation are reflected. The static
     * field only holds the last value returned.
     */
    public static int getScreenHeight() {
        screenHeight = Application.c().getResources().getDisplayMetrics().heightPixels;
        return screenHeight;
    }

    public static int getScreenWidth() {
        screenWidth = Application.c().getResources().getDisplayMetrics().widthPixels;
        return screenWidth;
    }

    /**
     * Reads the same key with the same false default in both branches.
     */
    public static boolean isShopSetting1Enabled() {
        if (PreferenceHelper.isAllindaBuild()) {
            return PreferenceHelper.getBooleanPref("shop_setting_1", false);
        } else {
            return PreferenceHelper.getBooleanPref("shop_setting_1", false);
        }
    }

    public static boolean isShopSetting2Enabled() {
        if (PreferenceHelper.isAllindaBuild()) {
            return PreferenceHelper.getBooleanPref("shop_setting_2", false);
        } else {
            return PreferenceHelper.getBooleanPref("shop_setting_2", false);
        }
    }

    /**
     * Looks up the platform's status_bar_height dimension by name in the android package. If no id
     * is found (0), the height is reported as 0; otherwise it is a whole number of pixels from
     * getDimensionPixelSize.
     */
    public static int getStatusBarHeight() {
        int result = 0;
        int resourceId = Application.c().getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = Application.c().getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * Returns API level 28 from the platform constant.
     */
    public static int getSdkThreshold28() {
        return Build.VERSION_CODES.P;
    }

    /**
     * When Build.SERIAL reads unknown and a serial was saved earlier, the saved one is returned.
     * When it reads unknown and nothing is saved, then on API 28+ with READ_PHONE_STATE granted,
     * Build.getSerial() is fetched, saved and returned. In every other case, including a real
     * Build.SERIAL value, an older API level or an exception, Build.SERIAL itself is returned.
     */
    public static String getBuildSerial() {

        String result = "";

        try {
            if (!PreferenceHelper.getStringPref("value_build_serial", "").equals("")
                    && android.os.Build.SERIAL != null && android.os.Build.SERIAL.toLowerCase().equals("unknown")) {
                result = PreferenceHelper.getStringPref("value_build_serial", "unknown");
                Log.v("", "VALUE_BUILD_SERIAL return : " + result);
                return result;
            }

            if (android.os.Build.SERIAL != null && android.os.Build.SERIAL.toLowerCase().equals("unknown")
                    && PreferenceHelper.getStringPref("value_build_serial", "").equals("")) {

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P && ContextCompat.checkSelfPermission(Application.c(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
                    result = Build.getSerial();
                    // A null serial is neither saved nor returned here, so control falls through
                    // to the Build.SERIAL return.
                    if (result != null) {
                        PreferenceHelper.setStringPref("value_build_serial", result);
                        Log.v("", "VALUE_BUILD_SERIAL set & return : " + result);
                        return result;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return android.os.Build.SERIAL;
    }


    public static boolean isAnsweringIncomingCall() {
        return PreferenceHelper.getBooleanPref("answering_incoming_call_setting", false);
    }

    public static boolean isAnsweringMissedCall() {
        return PreferenceHelper.getBooleanPref("answering_missed_call_setting", false);
    }

    public static boolean isAnsweringOutgoingCall() {
        return PreferenceHelper.getBooleanPref("answering_outgoing_call_setting", false);
    }

    /**
     * Read independently of settings 1 and 3; only the setting 2 enable and disable methods above
     * write its key.
     */
    public static boolean isAutoLoginSetting2() {
        return PreferenceHelper.getBooleanPref("auto_login_setting_2", false);
    }
}
