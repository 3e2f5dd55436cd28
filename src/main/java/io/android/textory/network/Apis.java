/*
 * Builds endpoint URIs and HTTP header maps for the messaging backend from shared static state.
 * The static initializer parses the API base URL, derives a host-only URL from it and loads the
 * stored session cookie. Each endpoint method starts from baseUri, or from the host root in
 * boardUri, appends a version segment and resource segments, and returns a builder the caller can
 * extend. The header methods combine content type, language, a user agent that carries the
 * device's phone number, and the cached cookie, which setCookie and i18nCookieHeaders keep
 * updating.
 */
package io.android.textory.network;

import android.net.Uri;
import android.os.Build;
import android.util.Log;

import io.android.textory.util2.NetworkUtils;
import io.android.textory.util2.PreferenceHelper;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class Apis
{
    /**
     * Parsed API base whose protocol, authority and path seed every builder from baseUri; it stays
     * null if the static initializer could not parse the URL.
     */
    private static URL apiUrl;
    /**
     * In-memory session cookie shared by the header methods; unlike the stored preference, it can
     * carry an appended i18next language pair.
     */
    private static String cookie;
    /**
     * Same scheme and authority as apiUrl but with no path, so boardUri addresses the host root.
     */
    private static URL hostUrl;

    static void log(int severity, String log)
    {
        // Both tests must pass, so only Log.ERROR and Log.ASSERT messages reach logcat, and the
        // DEBUG cookie messages in this class are not printed.
        if (severity >= Log.VERBOSE && severity >= Log.ERROR)
            Log.println(severity, "APIs", log);
    }

    /**
     * Adds the cached cookie unchanged, so after i18nCookieHeaders it includes the language
     * suffix, and it is null when no cookie was ever stored or set.
     */
    public static Map<String, String> cookieHeaders(String contentType)
    {
        Map<String, String> headers = contentTypeHeaders(contentType);
        headers.put("Cookie", cookie);
        return headers;
    }

    /**
     * appendPath encodes each segment, so an id containing a slash stays one segment; with a base
     * path of /api and id 42 the path becomes /api/v1.2/people/42/stories.
     */
    public static Uri.Builder peopleStoriesUri(String id)
    {
        return baseUri()
                .appendPath("v1.2")
                .appendPath("people")
                .appendPath(id)
                .appendPath("stories");
    }

    /**
     * Returns a new mutable map on each call, which cookieHeaders then extends; the language is
     * the default locale's language code, for example ko.
     */
    public static Map<String, String> contentTypeHeaders(String contentType)
    {
        Map<String, String> headers = new HashMap<String, String>();

        headers.put("Content-Type", contentType);
        headers.put("Accept-Language", Locale.getDefault().getLanguage());

        return headers;
    }

    /**
     * To get the phone number, the monitor's cached number is used first; otherwise NetworkUtils
     * supplies the formatted self number, which is cached back on the monitor so later calls skip
     * that lookup.
     */
    public static Map<String, String> defaultHeaders()
    {
        Map<String, String> headers = new HashMap<String, String>();

        headers.put("Content-Type", "application/json");
        headers.put("Accept-Language", Locale.getDefault().getLanguage());
        headers.put("i18next", Locale.getDefault().getLanguage());

        PhoneStateMonitor psm = PhoneStateMonitor.getActiveInstance();

        String phone = psm != null ? psm.phoneNumber : null;
        // A missing monitor or number is treated as empty, so the fallback below runs.
        if (null == phone)
        {
            phone = "";
        }
        if (null == phone || phone.equals(""))
        {
            phone = NetworkUtils.getFormattedSelfNumber();

            if (null != phone)
            {
                // The monitor is fetched again because it may have become active since the first
                // lookup; without one, the number is used only for this header.
                if (null == psm)
                {
                    psm = PhoneStateMonitor.getActiveInstance();
                }
                if (null != psm)
                {
                    try
                    {
                        psm.phoneNumber = phone;
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }
        }
        // Inside the parentheses the user agent carries the device model, the SDK level and the
        // phone number, in that order.
        headers.put("User-agent", String.format("MessengerMobile-Android/%s (%s;%s;%s)",
                                                "2.4.21.GOO",
                                                Build.MODEL,
                                                Build.VERSION.SDK_INT,
                                                phone));
        return headers;
    }

    public static Map<String, String> i18nCookieHeaders()
    {
        Map<String, String> headers = defaultHeaders();

        // The stored preference is reloaded when there is no cached cookie or when the cached one
        // already carries an i18next pair, so the suffix is not stacked. With a stored value of
        // sid=abc and language ko, the first call gives sid=abc;i18next=ko; a second call sees
        // i18next, reloads sid=abc and gives the same value again.
        cookie = null == cookie ||
                cookie.contains("i18next") ? PreferenceHelper.getStringPref("cookie", "") : cookie;
        // With nothing stored, the preference default is the empty string, so the cookie becomes
        // just ;i18next=ko for that language.
        cookie = cookie.concat(";i18next=").concat(Locale.getDefault().getLanguage());
        log(Log.DEBUG, "COOKIE:" + cookie);

        headers.put("Cookie", cookie);

        return headers;
    }

    /**
     * Copies the scheme, authority and path from apiUrl into a fresh builder on each call, so
     * callers can append segments without affecting one another; it throws NullPointerException if
     * apiUrl failed to parse.
     */
    public static Uri.Builder baseUri()
    {
        return new Uri.Builder()
            .scheme(apiUrl.getProtocol())
            .encodedAuthority(apiUrl.getAuthority())
            .path(apiUrl.getPath());
    }

    public static Uri.Builder timezoneUri()
    {
        return baseUri()
                .appendPath("v1.2")
                .appendPath("user")
                .appendPath("tz");
    }

    public static Uri.Builder transLimitUri()
    {
        return baseUri()
            .appendPath("v1.2")
            .appendPath("mine")
            .appendPath("messages")
            .appendPath("trans")
            .appendPath("limit");
    }

    public static Uri.Builder userUri()
    {
        return baseUri()
                .appendPath("v2.0")
                .appendPath("user");
    }

    /**
     * Base of the two-factor login check: PUT .../verify {token} with the login session cookie.
     */
    public static Uri.Builder getTwoFactorBaseUri()
    {
        return userUri()
                .appendPath("2fa");
    }

    public static Uri.Builder boardUri()
    {
        return new Uri.Builder()
                .scheme(hostUrl.getProtocol())
                .encodedAuthority(hostUrl.getAuthority())
                .path(hostUrl.getPath())
                .appendPath("board");
    }

    public static Uri.Builder paymentUri()
    {
        return baseUri()
                .appendPath("v2.0")
                .appendPath("user")
                .appendPath("payment");
    }

    /**
     * Updates both the in-memory cookie and the stored preference; i18nCookieHeaders later
     * rebuilds its language suffix from the stored value.
     */
    public static void setCookie(String cookie)
    {
        Apis.cookie = cookie;

        PreferenceHelper.setStringPref("cookie", cookie);

        log(Log.DEBUG, "setCookie COOKIE:" + Apis.cookie);
    }

    /**
     * Reads the stored preference rather than the cached field, so the result lacks the suffix
     * that i18nCookieHeaders adds in memory, and it is null when nothing was saved.
     */
    public static String getCookie()
    {
        return PreferenceHelper.getStringPref("cookie", null);
    }

    public static Uri.Builder accountsUri()
    {
        return baseUri()
                .appendPath("v3.0")
                .appendPath("accounts");
    }

    public static Uri.Builder invitesUri()
    {
        return baseUri()
                .appendPath("v1.2")
                .appendPath("invites");
    }

    public static Uri.Builder eventsUri()
    {
        return baseUri()
                .appendPath("v1.2")
                .appendPath("events");
    }

    public static Uri.Builder filesUri()
    {
        return baseUri()
                .appendPath("v1.2")
                .appendPath("files");
    }

    public static Uri.Builder settingsCallbackUri()
    {
        return baseUri()
                .appendPath("v1.3")
                .appendPath("settings")
                .appendPath("callback");
    }

    public static Uri.Builder roleUri()
    {
        return baseUri()
                .appendPath("v2.0")
                .appendPath("user")
                .appendPath("role");
    }

    public static Uri.Builder peopleUri()
    {
        return baseUri()
        .appendPath("v1.3")
        .appendPath("people");
    }

    /**
     * Alias for the v1.3 people path; defaultTagsUri does the same for tagsUri.
     */
    public static Uri.Builder defaultPeopleUri()
    {
        return Apis.peopleUri();
    }

    public static Uri.Builder productUri()
    {
        return baseUri()
                .appendPath("v2.0")
                .appendPath("product");
    }

    public static Uri.Builder subscriptionUri()
    {
        return baseUri()
                .appendPath("v2.0")
                .appendPath("user")
                .appendPath("subscription");
    }

    public static Uri.Builder sessionsUri()
    {
        return baseUri()
                .appendPath("v2.0")
                .appendPath("user")
                .appendPath("sessions");
    }

    public static Uri.Builder categoryUri()
    {
        return baseUri()
                .appendPath("v1.2")
                .appendPath("sales")
                .appendPath("category");
    }

    public static Uri.Builder productSalesUri()
    {
        return baseUri()
                .appendPath("v1.2")
                .appendPath("sales")
                .appendPath("product");
    }


    public static Uri.Builder templateTypeUri()
    {
        return baseUri()
                .appendPath("v1.2")
                .appendPath("template")
                .appendPath("type");
    }


    public static Uri.Builder tagsUri()
    {
        return baseUri()
            .appendPath("v1.3")
            .appendPath("tags");
    }

    public static Uri.Builder defaultTagsUri()
    {
        return Apis.tagsUri();
    }

    public static Uri.Builder mobileAccessUri()
    {
        return baseUri()
            .appendPath("v2.0")
            .appendPath("user")
            .appendPath("mobileaccess");
    }

    public static Uri.Builder systemUri()
    {
        return baseUri()
                .appendPath("v2.0")
                .appendPath("system");
    }

    public static Uri.Builder settingsUri()
    {
        return baseUri()
            .appendPath("v1.2")
            .appendPath("settings");
    }

    public static Uri.Builder settingsV13Uri()
    {
        return baseUri()
                .appendPath("v1.3")
                .appendPath("settings");
    }

    public static Uri.Builder shopUri()
    {
        return baseUri()
                .appendPath("v1.2")
                .appendPath("sales")
                .appendPath("shop");
    }

    public static Uri.Builder storiesUri()
    {
        return baseUri()
            .appendPath("v1.2")
            .appendPath("stories");
    }

    /**
     * Runs once at class load. hostUrl is derived from apiUrl, so the order matters. If the URL
     * fails to parse, the exception skips the remaining assignments and leaves apiUrl, cookie and
     * hostUrl null.
     */
    static
    {
        try
        {
            // A textory.api.url system property overrides the built-in default base URL.
            apiUrl = new URL(System.getProperty("textory.api.url", "https://api.messenger.example/api"));
            cookie = PreferenceHelper.getStringPref("cookie", null);
            hostUrl = new URL(apiUrl.getProtocol() + "://" + apiUrl.getAuthority());
        }
        catch (MalformedURLException e)
        {
            e.printStackTrace();
        }
    }
}
