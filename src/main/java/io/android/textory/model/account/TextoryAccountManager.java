/*
 * Keeps the signed-in user's account and subscription in static fields, backed by the Realm
 * account store, and talks to the user endpoints through the shared Volley request queue. The
 * sign-up and sign-in methods post a JSON body that carries phone numbers normalized with
 * libphonenumber. Their success handlers store the first Set-Cookie as the session cookie, persist
 * the account through putAccount, notify the registered OnAccountListener objects, then refresh
 * the subscription and force a mobile-access report. The refresh methods for subscription,
 * sessions and mobile access are limited to one request per minute, and each cancels its own
 * earlier request before sending. The logout paths clear the stored account rows and static
 * fields, and may also wipe the data kept by other managers. The singleton is created lazily, and
 * when it is first built it deletes expired subscription and mobile-access rows.
 */
package io.android.textory.model.account;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

import io.android.textory.Application;
import io.android.textory.data.RealmUtils;
import io.android.textory.model.BaseNetworkModel;
import io.android.textory.model.FileModel;
import io.android.textory.model.person.PersonSyncManager;
import io.android.textory.model.schedule.ScheduleManager;
import io.android.textory.model.setting.TimezoneManager;
import io.android.textory.model.story.StoryManager;
import io.android.textory.network.Apis;
import io.android.textory.network.GsonRequest;
import io.android.textory.network.MessagingManager;
import io.android.textory.network.PhoneStateMonitor;
import io.android.textory.network.RequestManager;
import io.android.textory.util.TcLogger;
import io.android.textory.util2.BitmapUtils;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.NetworkUtils;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.util2.ResultCallback;
import io.realm.Realm;
import io.realm.RealmResults;
import io.realm.Sort;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.HttpCookie;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Textory 서버에 로그인이 된 사용자의 계정 정보를 관리한다.
 * 반드시 로그인과 연관된 계정 정보 변경은 이 곳을 통해서만 이루어져야 한다.
 */
public class TextoryAccountManager {
    /**
     * Declared volatile so the double-checked locking in getInstance never hands out a reference
     * to an instance that is only partly built.
     */
    private static volatile TextoryAccountManager sInstance = null;
    /**
     * While this is false, fetchSubscription returns at once, and validSubscription and
     * increaseStory both return true without looking at any quota.
     */
    private static boolean mUseSubscription;

    /**
     * Holds the in-memory account shared by every caller. fetchAccount fills it with a detached
     * copy, putAccount replaces it, and the remove and logout paths set it to null. updateAccount
     * writes only to Realm and leaves this field as it was.
     */
    public volatile static TextoryAccount account = null;
    /**
     * Holds the newest subscription for the current account. It is cleared by putAccount and by
     * the remove paths. fetchSubscription replaces it only when the response's user id matches the
     * account id.
     */
    private volatile static Subscription subscription = null;
    /**
     * Holds the subscription request in flight, so that the next fetchSubscription can cancel it.
     * It is reset to null only after a response has been stored.
     */
    private GsonRequest<Subscription> requestSubscription = null;
    /**
     * Time in milliseconds at which the last subscription request was queued. It is set when the
     * request is sent, not when the reply arrives, so the one-minute limit counts from sending.
     */
    private volatile long latestSubscription = 0;
    /**
     * Holds the mobile-access POST in flight. notifyMobileAccess cancels it before it sends a new
     * one.
     */
    private GsonRequest<MobileAccess> requestMobileaccess = null;
    /**
     * Time in milliseconds of the last mobile-access response that succeeded. A failed post leaves
     * it unchanged, so a call that is not forced may send again right away.
     */
    private volatile long latestMobileacess = 0;
    /**
     * Holds the sessions request in flight. fetchSessions cancels it before it sends a new one.
     */
    private GsonRequest<Sessions> requestSessions = null;
    /**
     * Time in milliseconds at which fetchSessions last queued a request, used for its one-minute
     * limit.
     */
    private volatile long latestSessions = 0;


    /**
     * Listeners are called in order of registration by index loops inside the network callbacks.
     * addOnAccountListener keeps the list free of entries that are equal to each other.
     */
    private ArrayList<OnAccountListener> mOnAccountListener = new ArrayList<>();

    /**
     * onAccountAdded fires after a sign-up or sign-in, onAccountChanged after a server refresh or
     * a profile PUT, onAccountRemoved only on the full-wipe logout branch, and
     * onSubscriptionChanged after a subscription reply has been stored.
     */
    public interface OnAccountListener {
        void onAccountAdded();

        void onAccountRemoved();

        void onAccountChanged();

        void onSubscriptionChanged();
    }

    private TextoryAccountManager() {
    }

    /**
     * Returns the shared manager. Realm cleanup runs only on the call that finds the field empty
     * at the outer check, so later calls skip both the lock and the cleanup.
     */
    public static TextoryAccountManager getInstance() {
        if (sInstance == null) {
            synchronized (TextoryAccountManager.class) {
                if (sInstance == null) {
                    sInstance = new TextoryAccountManager();
                }
                // Pruning runs inside the class lock, so two threads that race on the first call
                // may each prune, which is harmless because the deletes are repeatable.
                sInstance.collectgarbages();
            }
        }

        return sInstance;
    }

    /**
     * Every standard Android priority is at or above Log.VERBOSE, so every message is printed
     * under the fixed tag.
     */
    static void log(int priority, String message) {
        if (priority >= Log.VERBOSE) {
            Log.println(priority, "MDL|ACC", message);
        }
    }

    /**
     * Does nothing when no account is loaded. Otherwise it refreshes the account, and when
     * TimezoneManager asks for a sync it sends a second GET whose handler compares time zones.
     */
    public void onBootup() {
        if (account != null) {
            fetchAccountFromServer();
            // once a day the device timezone is compared with the server's and pushed if it differs
            if (TimezoneManager.needToSync()) {
                fetchAccountAndSyncTimezoneFromServer();
            }
        }
    }

    /**
     * Same account refresh as at boot, without the time-zone check.
     */
    public void onWakeup() {
        if (account != null) {
            fetchAccountFromServer();
        }
    }

    /**
     * Left empty, so a change in network state triggers no account work.
     */
    public void onNetwork() {
    }

    /**
     * indexOf compares with equals, so adding the same listener twice has no effect and it is
     * notified once per event.
     */
    public void addOnAccountListener(OnAccountListener listener) {
        int index = mOnAccountListener.indexOf(listener);
        if (index >= 0) return;
        mOnAccountListener.add(listener);
    }

    /**
     * Removing a listener that was never added leaves the list unchanged.
     */
    public void removeOnAccountListener(OnAccountListener listener) {
        mOnAccountListener.remove(listener);
    }

    /**
     * 유지할 필요없는 서버 컨텐츠는 미리 지워버린다
     */
    void collectgarbages() {
        // Deletes subscriptions whose ts_response is older than 36 hours and mobile-access rows
        // whose ts_create is older than 12 hours, both in one transaction.
        Realm realm = null;
        try {
            realm = Realm.getInstance(RealmUtils.accountConfig);
            realm.beginTransaction();
            // 1000 * 3600 * 36 = 129,600,000 ms, which still fits in an int, so no long cast is
            // needed. A row stamped 40 hours ago is deleted, and one stamped 30 hours ago is kept.
            long expiry = System.currentTimeMillis() - 1000 * 3600 * 36;
            realm.where(Subscription.class)
                    .lessThan("ts_response", new Date(expiry))
                    .findAll()
                    .deleteAllFromRealm();
            expiry = System.currentTimeMillis() - 1000 * 3600 * 12;
            realm.where(MobileAccess.class)
                    .lessThan("ts_create", new Date(expiry))
                    .findAll()
                    .deleteAllFromRealm();
            realm.commitTransaction();
            realm.close();
        } catch (Exception ignored) {
            if (realm != null) realm.close();
        }
    }


    /**
     * Loads the newest stored account, ordered by ts_create descending, into the static field and
     * returns it. It returns null when none is stored, or when Realm throws. It is synchronized so
     * that two callers cannot interleave their writes to the static fields.
     */
    public synchronized TextoryAccount fetchAccount() {
        Realm realm = null;
        try {
            realm = Realm.getInstance(RealmUtils.accountConfig);
            RealmResults<TextoryAccount> result = realm.where(TextoryAccount.class)
                                                       .findAllSorted("ts_create", Sort.DESCENDING);
            // The Realm object is copied with copyFromRealm so that it stays readable after
            // realm.close() and on other threads, since managed Realm objects are tied to their
            // open instance and thread.
            account = result.size() > 0 ? result.first() : null;
            /* detach */
            if (account != null) account = realm.copyFromRealm(account);
            // The subscription is looked up only when an account exists. With no account stored,
            // the static subscription keeps whatever value it held before.
            if (account != null) {
                RealmResults<Subscription> result2 = realm.where(Subscription.class)
                                                          .equalTo("user_id", account.getID())
                                                          .findAllSorted("ts_response", Sort.DESCENDING);
                subscription = result2.size() > 0 ? result2.first() : null;
                /* detach */
                if (subscription != null) subscription = realm.copyFromRealm(subscription);
            }
            realm.close();
        } catch (Exception ignored) {
            // The static fields may already have been assigned before the failure. The caller
            // still gets null.
            if (realm != null) realm.close();
            return null;
        }
        return account;
    }

    /**
     * Sends a GET of the user resource whose only effect is the time-zone comparison in
     * FetchAccountAndSyncTimezoneListener. It does not store the account, touch the cookie or
     * notify listeners.
     */
    public void fetchAccountAndSyncTimezoneFromServer() {
        String url = Apis.userUri().toString();

        // Passed in the constructor slot that fetchAccountFromServer uses to collect response
        // headers, and never read afterwards.
        Map<String, String> params = new TreeMap<>();
        Request request = new GsonRequest<>(Request.Method.GET,
                url,
                TextoryAccount.class,
                Apis.i18nCookieHeaders(),
                params,
                new FetchAccountAndSyncTimezoneListener(),
                new BasicErrorListener(),
                RealmUtils.gson
        );
        // Volley's DefaultRetryPolicy adds timeout × multiplier after each failed try: the first
        // attempt waits 10 s, and the single retry waits 10 000 + 10 000 = 20 s.
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        RequestManager.getInstance(Application.getContext()).addToRequestQueue(request);
    }

    /**
     * 계정의 최신 정보로 변경될 때 불림
     */
    public void fetchAccountFromServer() {
        // Refreshes the account from the server. GsonRequest fills responseHeaders, which the
        // success handler reads for Set-Cookie. Failures go to BaseNetworkModel.parseError, and
        // the stored account is left untouched.
        String url = Apis.userUri().toString();

        // The map is final so the anonymous listener can read the headers that the request copies
        // into it.
        final Map<String, String> responseHeaders = new TreeMap<>();
        Request request = new GsonRequest<>(Request.Method.GET,
                url,
                TextoryAccount.class,
                Apis.i18nCookieHeaders(),
                responseHeaders,
                new Response.Listener<TextoryAccount>() {
                    @Override
                    public void onResponse(final TextoryAccount account) {
                        if (account != null) log(Log.DEBUG, account.toString());

                        /* 서버의 set-cookie 값을 파싱하여 설정처리한다 */
                        if (responseHeaders.get("Set-Cookie") != null) {
                            // Only the first cookie parsed from the header is kept, serialized
                            // back to text for Apis to send on later requests.
                            List<HttpCookie> cookies = HttpCookie.parse(responseHeaders.get("Set-Cookie"));
                            Apis.setCookie(cookies.get(0).toString());
                        }

                        // Writes the fresh account to Realm only. The static account field is not
                        // swapped, so listeners that need the new values must reload them, for
                        // example with fetchAccount.
                        updateAccount(account);
                        // The loop goes by index over the live list, so a listener added during a
                        // callback is also reached in the same pass.
                        for (int i = 0; i < mOnAccountListener.size(); i++) {
                            mOnAccountListener.get(i).onAccountChanged();
                        }

                        // Subject to the one-minute limit and the subscription flag, so this may
                        // send nothing.
                        fetchSubscription();

                        // force is true, so the one-minute limit on mobile access is skipped. The
                        // FCM-token and account checks inside still apply.
                        notifyMobileAccess(PhoneStateMonitor.getActiveInstance(), true);

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        BaseNetworkModel.parseError(Application.getContext(), error);
                    }
                },
                RealmUtils.gson);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        RequestManager.getInstance(Application.getContext()).addToRequestQueue(request);
    }

    /**
     * 최신 정보로 갱신한 다음 실행할 것
     */
    public void fetchAccountFromServer(final ResultCallback callback) {
        // Same refresh as the version without arguments, but it runs callback.call() at the very
        // end of the success path. On a network error the callback is never run.
        log(Log.DEBUG, "fetchAccountFromServer:START:");
        String url = Apis.userUri().toString();

        final Map<String, String> responseHeaders = new TreeMap<String, String>();
        Request request = new GsonRequest<>(Request.Method.GET,
                url,
                TextoryAccount.class,
                Apis.i18nCookieHeaders(),
                responseHeaders,
                new Response.Listener<TextoryAccount>() {
                    @Override
                    public void onResponse(final TextoryAccount account) {
                        if (account != null) log(Log.DEBUG, account.toString());

                        /* 서버의 set-cookie 값을 파싱하여 설정처리한다 */
                        if (responseHeaders.get("Set-Cookie") != null) {
                            List<HttpCookie> cookies = HttpCookie.parse(responseHeaders.get("Set-Cookie"));
                            Apis.setCookie(cookies.get(0).toString());
                        }

                        updateAccount(account);
                        for (int i = 0; i < mOnAccountListener.size(); i++) {
                            mOnAccountListener.get(i).onAccountChanged();
                        }

                        fetchSubscription();

                        notifyMobileAccess(PhoneStateMonitor.getActiveInstance(), true);

                        // 호출한 클래스에서 변경된 계정 정보 처리 가능!
                        if (callback != null) {
                            // Runs after the Realm write and every listener, so the caller sees
                            // the stored state. It does not run on the error path.
                            callback.call();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        BaseNetworkModel.parseError(Application.getContext(), error);
                    }
                },
                RealmUtils.gson);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        RequestManager.getInstance(Application.getContext()).addToRequestQueue(request);
    }

    /**
     * Queues a GET for the session list and passes the raw result to the caller's listener. It
     * returns without calling the listener when no account is loaded, or when a request was queued
     * within the last minute.
     */
    public void fetchSessions(final Response.Listener listener) {
        if (account == null) return;

        // With the last request queued at t = 0, a call at t = 30 s returns early, and a call at t
        // = 61 s passes.
        if (latestSessions > System.currentTimeMillis() - 1000 * 60) return;

        // Locking on the Sessions class makes the cancel, send and record steps atomic against
        // concurrent callers.
        synchronized (Sessions.class) {
            // Cancelling the request in flight means its listener will not be called, so only the
            // newest request reports.
            if (requestSessions != null) {
                requestSessions.cancel();
                requestSessions = null;
            }

            String url = Apis.sessionsUri().toString();

            Type type = new TypeToken<Sessions[]>() {
            }.getType();
            GsonRequest<Sessions> request = new GsonRequest<Sessions>(Request.Method.GET,
                    url,
                    type,
                    Apis.i18nCookieHeaders(),
                    listener,
                    defaultErrorListener);
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
            RequestManager.getInstance(Application.getContext()).addToRequestQueue(request);

            requestSessions = request;
            // The timestamp is recorded at send time, so the next call is throttled even if this
            // request later fails.
            latestSessions = System.currentTimeMillis();
        }
    }

    /**
     * Stores and publishes the server subscription for the current account. The guards run in
     * order: feature flag, loaded account, one-minute limit, non-empty account id. Failures go to
     * defaultErrorListener, where a 403 logs the user out.
     */
    public void fetchSubscription() {
        if (!mUseSubscription) return;

        if (account == null) return;

        // The limit is checked before the account id, so an account with an empty id never moves
        // latestSubscription forward.
        if (latestSubscription > System.currentTimeMillis() - 1000 * 60) return;

        // TextUtils.isEmpty treats null and "" alike, so an account with no id never asks for a
        // subscription.
        if (TextUtils.isEmpty(account.getID())) return;

        synchronized (Subscription.class) {
            if (requestSubscription != null) {
                requestSubscription.cancel();
                requestSubscription = null;
            }

            String url = Apis.subscriptionUri().toString();
            Type type = new TypeToken<Subscription>() {
            }.getType();
            Response.Listener listener = new Response.Listener<Subscription>() {
                @Override
                public void onResponse(final Subscription subscription) {
                    // A reply without a user id is dropped: nothing is stored, no listener fires,
                    // and requestSubscription stays set.
                    if (TextUtils.isEmpty(subscription.getUser_id())) return;

                    int i = 0;
                    Realm realm = null;
                    try {
                        realm = Realm.getInstance(RealmUtils.accountConfig);
                        realm.beginTransaction();
                        // copyToRealm inserts without updating, so any failure while storing, such
                        // as a clash with an existing row, lands in the catch below.
                        realm.copyToRealm(subscription);
                        realm.commitTransaction();

                        // A reply for a user other than the current account is stored but not
                        // published. If the account was cleared in the meantime, account.getID()
                        // throws and the catch path runs.
                        if (subscription.getUser_id().equals(account.getID())) {
                            TextoryAccountManager.subscription = subscription;
                        }

                        realm.close();
                    } catch (Exception e) {
                        // On any failure the listeners and the StoryManager wakeup are skipped,
                        // and requestSubscription is left set.
                        if (realm != null) realm.close();
                        log(Log.ERROR, "FAIL TO DISPATCH RESPONSE:" + Log.getStackTraceString(e));
                        return;
                    }
                    // Listeners are notified only after the Realm commit has succeeded.
                    for (i = 0; i < mOnAccountListener.size(); i++) {
                        mOnAccountListener.get(i).onSubscriptionChanged();
                    }
                    // Clearing the field here means the next fetchSubscription has nothing to
                    // cancel.
                    requestSubscription = null;
                    // Story handling is woken after every subscription update that succeeds, which
                    // lets it act on the new quota.
                    StoryManager.getInstance().onWakeup();
                }
            };
            GsonRequest<Subscription> request = new GsonRequest<Subscription>(Request.Method.GET,
                    url,
                    type,
                    Apis.i18nCookieHeaders(),
                    listener,
                    defaultErrorListener);
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
            RequestManager.getInstance(Application.getContext()).addToRequestQueue(request);

            requestSubscription = request;
            // The send time is recorded inside the lock together with the request reference, so
            // the two stay consistent for the next caller.
            latestSubscription = System.currentTimeMillis();
        }
    }

    /**
     * Delegates entirely to UserRoleManager: it makes sure the singleton exists, then calls its
     * static update.
     */
    public void fetchUserRoleFromServer() {
        UserRoleManager.getInstance();
        UserRoleManager.updateUserRole();
    }

    /**
     * Returns null whenever no account is loaded, even if a subscription from an earlier session
     * is still cached.
     */
    public Subscription getSubscription() {
        if (account == null) return null;
        return subscription;
    }

    /**
     * A requested quota is used up when its balance is at or below its usage. With
     * balance_contacts 10 and usage_contacts 10, passing incContact returns false; with usage 9 it
     * returns true. Returns false when there is no account or no subscription.
     */
    public synchronized boolean validSubscription(boolean incContact, boolean incStory) {
        if (!mUseSubscription) return true;

        if (account == null) return false;
        if (subscription == null) return false;
        if (incContact) {
            if (subscription.getBalance_contacts() <= subscription.getUsage_contacts()) return false;
        }
        if (incStory) {
            if (subscription.getBalance_stories() <= subscription.getUsage_stories()) return false;
        }
        return true;
    }

    /**
     * Checks against usage + 1, so with balance_stories 10 a usage of 9 returns false, while a
     * usage of 8 is raised to 9 and returns true. The count changes only on the detached copy in
     * memory and is not written to Realm.
     */
    public boolean increaseStory() {
        if (!mUseSubscription) return true;

        if (account == null) return false;
        if (subscription == null) return false;
        if (subscription.getBalance_stories() <= subscription.getUsage_stories() + 1) return false;
        /* 생성할 수 있는 갯수가 남아 있어야 함 */
        synchronized (Subscription.class) {
            // The increment is guarded by the Subscription class lock, the same one
            // fetchSubscription holds while sending. The usage check above runs before taking the
            // lock.
            subscription.setUsage_stories(subscription.getUsage_stories() + 1);
        }
        return true;
    }

    /**
     * Shared error handler for the sessions, subscription and mobile-access requests. Every error
     * is logged. A 403 reloads the stored account and runs the full removeAccount path, which
     * signs the user out locally.
     */
    static Response.ErrorListener defaultErrorListener = new Response.ErrorListener() {
        @Override
        public void onErrorResponse(VolleyError error) {
            log(Log.ERROR, "WRAPI ERROR:" + error.toString());
            // fetchAccount is called first because the static account may be null while a row is
            // still stored. removeAccount returns early when it gets null.
            if (error.networkResponse != null && error.networkResponse.statusCode == 403) {
                TextoryAccount acc = TextoryAccountManager.getInstance().fetchAccount();
                if (acc != null) TextoryAccountManager.getInstance().removeAccount(acc);
            } else if (error.networkResponse != null && error.networkResponse.statusCode == 200) {
                log(Log.DEBUG, "error.toString():" + error.toString());
                error.toString().equals("_2fa_verify_false");
            }
        }
    };

    /**
     * Registers by phone number. The body holds name, password, the number in national and E.164
     * form, the device serial and an empty email. On success the session cookie and account are
     * stored before the caller and listeners are told. errorListener must be non-null, because the
     * wrapper calls it without a check.
     */
    public void signUpPhoneNumber(final Context context,
                            final String name,
                            final String password,
                            final String introPhone,
                            final Response.Listener<TextoryAccount> listener,
                            final Response.ErrorListener errorListener) {

        // The extra TC4 lines are written only when the "tc4_checked" preference is on.
        if(PreferenceHelper.getBooleanPref("tc4_checked", false)) {
            TcLogger.writeLog(false, true, "[TC4]", "================");
            TcLogger.writeLog(false, true, "[TC4]", "전화번호 로그인 시작:");
            TcLogger.writeLog(false, true, "[TC4]", "================");
        }

        // The register endpoint, appended as a path segment under the user URI.
        String url = Apis.userUri()
                .appendPath("register")
                .toString();

        JSONObject body = new JSONObject();
        try {
            // put
            body.put("password", password);
            body.put("name", name);
            // put mobile et al
            String mobile = introPhone;
            // When introPhone is empty, mobile and normalizedNumber are both left as the raw
            // argument. If it is null, org.json's put with a null value removes the key, so the
            // two mobile fields are left out of the body.
            String normalizedNumber = mobile;
            if (!TextUtils.isEmpty(introPhone)) {
                // Only spaces and dashes are stripped here. Brackets are removed after formatting,
                // or in the fallback below.
                mobile = introPhone.replace(" ", "").replace("-", "");
                try {
                    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                    PhoneStateMonitor phoneStateMonitor = PhoneStateMonitor.getActiveInstance();
                    // The device's SIM country decides how a number without a leading + is read.
                    // "KR" is used when no PhoneStateMonitor is active.
                    String reg = phoneStateMonitor != null ? phoneStateMonitor.countryIso.toUpperCase() : "KR";
                    Phonenumber.PhoneNumber pn = phoneUtil.parse(mobile, reg);
                    // For "010-1234-5678" with region KR, NATIONAL formatting gives
                    // "010-1234-5678", which stripping turns into "01012345678". E164 gives
                    // "+821012345678".
                    mobile = phoneUtil.format(pn, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
                    mobile = mobile.replace(" ", "").replace("-", "").replace("(", "").replace(")", "");
                    normalizedNumber = phoneUtil.format(pn, PhoneNumberUtil.PhoneNumberFormat.E164).replace(" ", "").replace("-", "").replace("(", "").replace(")", "");
                } catch (Exception e) {
                    // When libphonenumber rejects the number, mobile keeps its stripped input and
                    // the E.164 field gets the same digits with brackets also removed.
                    normalizedNumber = mobile.replace(" ", "").replace("-", "").replace("(", "").replace(")", "");
                }
            }
            body.put("mobile", mobile);
            body.put("mobile_e164", normalizedNumber);
            body.put("deviceid", CommonUtils.getBuildSerial());
            body.put("email", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final Map<String, String> responseHeaders = new TreeMap<String, String>();
        // The request carries the default headers, not the cookie headers, because no session
        // exists yet. The JSON text is sent as raw bytes, and response headers are copied into
        // responseHeaders.
        Request request = new GsonRequest<>(Request.Method.POST,
                url,
                TextoryAccount.class,
                Apis.defaultHeaders(),
                body.toString().getBytes(),
                responseHeaders,
                new Response.Listener<io.android.textory.model.account.TextoryAccount>() {
                    @Override
                    public void onResponse(io.android.textory.model.account.TextoryAccount account) {
                        // The success path expects a Set-Cookie header. The first parsed cookie
                        // becomes the session cookie before anything else runs, so the requests
                        // fired below carry it.
                        List<HttpCookie> cookies = HttpCookie.parse(responseHeaders.get("Set-Cookie"));
                        Apis.setCookie(cookies.get(0).toString());

                        // putAccount must run before fetchSubscription and notifyMobileAccess,
                        // since both return at once while the static account is null.
                        putAccount(account);
                        // StoryManager is woken before the caller's listener runs.
                        StoryManager.getInstance().onWakeup();

                        // Only the phone and email sign-up paths set this flag. The Google and
                        // Facebook paths do not.
                        PreferenceHelper.setBooleanPref("ask_auto_person_sync", true);

                        // The caller hears about success before onAccountAdded reaches the
                        // registered listeners.
                        listener.onResponse(account);
                        for (int i = 0; i < mOnAccountListener.size(); i++) {
                            mOnAccountListener.get(i).onAccountAdded();
                        }
                        // These follow-up requests reuse the cookie and account set above. With
                        // the subscription flag off, only the mobile-access post is sent.
                        fetchSubscription();
                        /* 강제로 POST한다 */
                        notifyMobileAccess(PhoneStateMonitor.getActiveInstance(), true);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        errorListener.onErrorResponse(error);
                    }
                }
        );

        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        RequestManager.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Registers by email. The phone fields are filled from the device's own number when
     * NetworkUtils can read one, and are empty strings otherwise. The success handling matches
     * signUpPhoneNumber, except that the caller's listener runs before the auto-sync flag is set.
     */
    public void signUpEmail(final Context context,
                            final String email,
                            final String name,
                            final String password,
                            final Response.Listener<TextoryAccount> listener,
                            final Response.ErrorListener errorListener) {

        if(PreferenceHelper.getBooleanPref("tc4_checked", false)) {
            TcLogger.writeLog(false, true, "[TC4]", "=============");
            TcLogger.writeLog(false, true, "[TC4]", "이메일 가입 시작:");
            TcLogger.writeLog(false, true, "[TC4]", "=============");
        }

        String url = Apis.userUri()
                .appendPath("register")
                .toString();

        JSONObject body = new JSONObject();
        try {
            // put
            body.put("email", email);
            body.put("password", password);
            body.put("name", name);
            body.put("deviceid", CommonUtils.getBuildSerial());
            // put mobile et al
            String mobile = "";
            String normalizedNumber = "";
            // When the device number cannot be read, both mobile fields are sent as "", not left
            // out.
            String introPhone = NetworkUtils.getSelfNumber(Application.getContext());
            if (!TextUtils.isEmpty(introPhone)) {
                mobile = introPhone.replace(" ", "").replace("-", "").replace("(", "").replace(")", "");
                try {
                    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                    PhoneStateMonitor phoneStateMonitor = PhoneStateMonitor.getActiveInstance();
                    String reg = phoneStateMonitor != null ? phoneStateMonitor.countryIso.toUpperCase() : "KR";
                    Phonenumber.PhoneNumber pn = phoneUtil.parse(mobile, reg);
                    mobile = phoneUtil.format(pn, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
                    mobile = mobile.replace(" ", "").replace("-", "").replace("(", "").replace(")", "");
                    normalizedNumber = phoneUtil.format(pn, PhoneNumberUtil.PhoneNumberFormat.E164).replace(" ", "").replace("-", "").replace("(", "").replace(")", "");
                } catch (Exception e) {
                    normalizedNumber = mobile.replace(" ", "").replace("-", "").replace("(", "").replace(")", "");
                }
            }
            body.put("mobile", mobile);
            body.put("mobile_e164", normalizedNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final Map<String, String> responseHeaders = new TreeMap<String, String>();
        Request request = new GsonRequest<>(Request.Method.POST,
                url,
                TextoryAccount.class,
                Apis.defaultHeaders(),
                body.toString().getBytes(),
                responseHeaders,
                new Response.Listener<io.android.textory.model.account.TextoryAccount>() {
                    @Override
                    public void onResponse(io.android.textory.model.account.TextoryAccount account) {
                        List<HttpCookie> cookies = HttpCookie.parse(responseHeaders.get("Set-Cookie"));
                        Apis.setCookie(cookies.get(0).toString());

                        putAccount(account);
                        StoryManager.getInstance().onWakeup();

                        listener.onResponse(account);
                        // Set after the caller's listener has run, the reverse of the order in
                        // signUpPhoneNumber.
                        PreferenceHelper.setBooleanPref("ask_auto_person_sync", true);
                        for (int i = 0; i < mOnAccountListener.size(); i++) {
                            mOnAccountListener.get(i).onAccountAdded();
                        }
                        fetchSubscription();
                        /* 강제로 POST한다 */
                        notifyMobileAccess(PhoneStateMonitor.getActiveInstance(), true);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        errorListener.onErrorResponse(error);
                    }
                }
        );

        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        RequestManager.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Registers or signs in through the Google endpoint. The success path is the same as for the
     * other sign-ups, except that the "ask_auto_person_sync" flag is not set.
     */
    public void signInGoogle(final Context context,
                             final String authCode,
                             final String token,
                             final Response.Listener<TextoryAccount> listener,
                             final Response.ErrorListener errorListener) {

        if(PreferenceHelper.getBooleanPref("tc4_checked", false)) {
            TcLogger.writeLog(false, true, "[TC4]", "=============");
            TcLogger.writeLog(false, true, "[TC4]", "구글 로그인 시작:");
            TcLogger.writeLog(false, true, "[TC4]", "=============");
            log(Log.DEBUG, "[TC4]=============");
            log(Log.DEBUG, "[TC4]구글 로그인 시작:");
            log(Log.DEBUG, "[TC4]=============");
        }

        String url = Apis.userUri()
                .appendPath("register")
                .appendPath("google")
                .toString();

        // The authCode argument is sent as "access_token" and the token argument as "email". The
        // device number, when readable, fills the mobile fields exactly as in signUpEmail.
        JSONObject body = new JSONObject();
        try {
            // put
            body.put("access_token", authCode);
            body.put("deviceid", CommonUtils.getBuildSerial());
            body.put("email", token);
            // put mobile et al
            String mobile = "";
            String normalizedNumber = "";
            String introPhone = NetworkUtils.getSelfNumber(Application.getContext());
            if (!TextUtils.isEmpty(introPhone)) {
                mobile = introPhone.replace(" ", "").replace("-", "");
                try {
                    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                    PhoneStateMonitor phoneStateMonitor = PhoneStateMonitor.getActiveInstance();
                    String reg = phoneStateMonitor != null ? phoneStateMonitor.countryIso.toUpperCase() : "KR";
                    Phonenumber.PhoneNumber pn = phoneUtil.parse(mobile, reg);
                    mobile = phoneUtil.format(pn, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
                    mobile = mobile.replace(" ", "").replace("-", "").replace("(", "").replace(")", "");
                    normalizedNumber = phoneUtil.format(pn, PhoneNumberUtil.PhoneNumberFormat.E164).replace(" ", "").replace("-", "").replace("(", "").replace(")", "");
                } catch (Exception e) {
                    normalizedNumber = mobile.replace(" ", "").replace("-", "").replace("(", "").replace(")", "");
                }
            }
            body.put("mobile", mobile);
            body.put("mobile_e164", normalizedNumber);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final Map<String, String> responseHeaders = new TreeMap<String, String>();
        Request request = new GsonRequest<>(Request.Method.POST,
                url,
                TextoryAccount.class,
                Apis.defaultHeaders(),
                body.toString().getBytes(),
                responseHeaders,
                new Response.Listener<io.android.textory.model.account.TextoryAccount>() {
                    @Override
                    public void onResponse(io.android.textory.model.account.TextoryAccount account) {
                        List<HttpCookie> cookies = HttpCookie.parse(responseHeaders.get("Set-Cookie"));
                        Apis.setCookie(cookies.get(0).toString());

                        putAccount(account);
                        StoryManager.getInstance().onWakeup();

                        listener.onResponse(account);
                        for (int i = 0; i < mOnAccountListener.size(); i++) {
                            mOnAccountListener.get(i).onAccountAdded();
                        }
                        fetchSubscription();
                        /* 강제로 POST한다 */
                        notifyMobileAccess(PhoneStateMonitor.getActiveInstance(), true);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        errorListener.onErrorResponse(error);
                    }
                }
        );

        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        RequestManager.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Registers or signs in through the Facebook endpoint. The email comes from the bundle's
     * "email" entry, so bundle must be non-null, and the cookie, account and notification handling
     * match signInGoogle.
     */
    public void signInFacebook(final Context context,
                             final String authToken,
                             final Bundle bundle,
                             final Response.Listener<TextoryAccount> listener,
                             final Response.ErrorListener errorListener) {

        if(PreferenceHelper.getBooleanPref("tc4_checked", false)) {
            TcLogger.writeLog(false, true, "[TC4]", "================");
            TcLogger.writeLog(false, true, "[TC4]", "페이스북 로그인 시작:");
            TcLogger.writeLog(false, true, "[TC4]", "================");
        }

        String url = Apis.userUri()
                .appendPath("register")
                .appendPath("facebook")
                .toString();


        JSONObject body = new JSONObject();
        try {
            // put
            body.put("access_token", authToken);
            body.put("deviceid", CommonUtils.getBuildSerial());
            // Bundle.getString returns null for a missing key, and org.json drops a key whose
            // value is null, so the body then carries no email field.
            body.put("email", bundle.getString("email"));

            // put mobile et al
            String mobile = "";
            String normalizedNumber = "";
            String introPhone = NetworkUtils.getSelfNumber(Application.getContext());
            if (!TextUtils.isEmpty(introPhone)) {
                mobile = introPhone.replace(" ", "").replace("-", "");
                try {
                    PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                    PhoneStateMonitor phoneStateMonitor = PhoneStateMonitor.getActiveInstance();
                    String reg = phoneStateMonitor != null ? phoneStateMonitor.countryIso.toUpperCase() : "KR";
                    Phonenumber.PhoneNumber pn = phoneUtil.parse(mobile, reg);
                    mobile = phoneUtil.format(pn, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
                    mobile = mobile.replace(" ", "").replace("-", "").replace("(", "").replace(")", "");
                    normalizedNumber = phoneUtil.format(pn, PhoneNumberUtil.PhoneNumberFormat.E164).replace(" ", "").replace("-", "").replace("(", "").replace(")", "");
                } catch (Exception e) {
                    normalizedNumber = mobile.replace(" ", "").replace("-", "").replace("(", "").replace(")", "");
                }
            }
            body.put("mobile", mobile);
            body.put("mobile_e164", normalizedNumber);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        final Map<String, String> responseHeaders = new TreeMap<String, String>();
        Request request = new GsonRequest<>(Request.Method.POST,
                url,
                TextoryAccount.class,
                Apis.defaultHeaders(),
                body.toString().getBytes(),
                responseHeaders,
                new Response.Listener<io.android.textory.model.account.TextoryAccount>() {
                    @Override
                    public void onResponse(io.android.textory.model.account.TextoryAccount account) {
                        List<HttpCookie> cookies = HttpCookie.parse(responseHeaders.get("Set-Cookie"));
                        Apis.setCookie(cookies.get(0).toString());

                        putAccount(account);
                        StoryManager.getInstance().onWakeup();

                        listener.onResponse(account);
                        for (int i = 0; i < mOnAccountListener.size(); i++) {
                            mOnAccountListener.get(i).onAccountAdded();
                        }
                        fetchSubscription();
                        /* 강제로 POST한다 */
                        notifyMobileAccess(PhoneStateMonitor.getActiveInstance(), true);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        errorListener.onErrorResponse(error);
                    }
                }
        );

        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        RequestManager.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Shortcut for a first login attempt, which goes through the two-factor check path.
     */
    public void signInEmail(final Context context,
                            final String id,
                            final String password,
                            final Response.Listener<TextoryAccount> listener,
                            final Response.ErrorListener errorListener) {
        signInEmail(context, id, password, listener, errorListener, false);
    }

    /**
     * Logs in with an email or phone id and a password. With done2Fa false, the reply first passes
     * the two-factor check. With true, which is meant for after verification, it is decoded
     * straight into an account. Both paths use a 20 s timeout with no retry, and id must be
     * non-null.
     */
    public void signInEmail(final Context context,
                            final String id,
                            final String password,
                            final Response.Listener<TextoryAccount> listener,
                            final Response.ErrorListener errorListener,
                            final boolean done2Fa) {
        log(Log.DEBUG, "signInEmail:이메일 로그인 시작");
        if (PreferenceHelper.getBooleanPref("tc4_checked", false)) {
            TcLogger.writeLog(false, true, "[TC4]", "==============");
            TcLogger.writeLog(false, true, "[TC4]", "이메일 로그인 시작:");
            TcLogger.writeLog(false, true, "[TC4]", "==============");
            log(Log.DEBUG, "[TC4]==============");
            log(Log.DEBUG, "[TC4]이메일 로그인 시작:");
            log(Log.DEBUG, "[TC4]==============");
        }

        String url = Apis.userUri()
                .appendPath("login")
                .toString();


        JSONObject body = new JSONObject();
        try {
            // The presence of "@" alone decides the mode. Any id without it is treated as a phone
            // number.
            if (id.contains("@")) {
                body.put("email", id);
            } else {
                String phoneNumber = id;
                if (phoneNumber != null) {
                    phoneNumber = phoneNumber.replace(" ", "")
                            .replace("-", "")
                            .replace("(", "")
                            .replace(")", "");
                }
                // Unlike the sign-up paths, only the E.164 form is computed here. "mobile" keeps
                // the id with its separators stripped.
                String normalizedNumber = phoneNumber;
                if (!TextUtils.isEmpty(normalizedNumber)) {
                    try {
                        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                        PhoneStateMonitor phoneStateMonitor = PhoneStateMonitor.getActiveInstance();
                        final String country = phoneStateMonitor != null ? phoneStateMonitor.countryIso.toUpperCase() : "KR";
                        Phonenumber.PhoneNumber pn = phoneUtil.parse(normalizedNumber, country);
                        normalizedNumber = phoneUtil.format(pn, PhoneNumberUtil.PhoneNumberFormat.E164);

                        normalizedNumber = normalizedNumber
                                                .replace(" ", "")
                                                .replace("-", "")
                                                .replace("(", "")
                                                .replace(")", "");
                    } catch (Exception e) {
                        // If parsing fails, only dashes are removed from the already stripped
                        // number, so the raw digits are sent as mobile_e164.
                        normalizedNumber = normalizedNumber.replace("-", "");
                    }
                }

                // For a phone id such as "010-1234-5678" with region KR, this sends mobile_e164
                // "+821012345678" and mobile "01012345678".
                body.put("mobile_e164", normalizedNumber);
                body.put("mobile", phoneNumber);
                Log.d("GifHeaderParser", "id:" + phoneNumber
                        + "/normalizedNumber:" + normalizedNumber);
            }
            // put
            body.put("password", password);
            // Password and device serial are sent in both modes.
            body.put("deviceid", CommonUtils.getBuildSerial());
            // put mobile et al

            if (id.contains("@")) {
                // For an email login, the device's own number, when readable, fills both mobile
                // fields, formatted the same way as in signUpEmail.
                String mobile = "";
                String normalizedNumber = "";
                String introPhone = NetworkUtils.getSelfNumber(Application.getContext());
                if (!TextUtils.isEmpty(introPhone)) {
                    mobile = introPhone.replace(" ", "").replace("-", "").replace("(", "").replace(")", "");
                    try {
                        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
                        PhoneStateMonitor phoneStateMonitor = PhoneStateMonitor.getActiveInstance();
                        String reg = phoneStateMonitor != null ? phoneStateMonitor.countryIso.toUpperCase() : "KR";
                        Phonenumber.PhoneNumber pn = phoneUtil.parse(mobile, reg);
                        mobile = phoneUtil.format(pn, PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
                        mobile = mobile.replace(" ", "").replace("-", "").replace("(", "").replace(")", "");
                        normalizedNumber = phoneUtil.format(pn, PhoneNumberUtil.PhoneNumberFormat.E164).replace(" ", "").replace("-", "").replace("(", "").replace(")", "");
                    } catch (Exception e) {
                        normalizedNumber = mobile.replace(" ", "").replace("-", "").replace("(", "").replace(")", "");
                    }
                }
                body.put("mobile", mobile);
                body.put("mobile_e164", normalizedNumber);
            } else {
                // A phone login always sends an empty email field.
                body.put("email", "");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        final Map<String, String> responseHeaders = new TreeMap<String, String>();

        // The same body goes to the same login endpoint on both paths. Only the reply handling and
        // the headers differ: default headers here, cookie headers on the first-attempt path.
        if (done2Fa) {
            // 2fa 인증 성공하고 다시 로그인 하는 경우
            log(Log.DEBUG, "2fa 인증 성공 후 다시 로그인 호출 하는 경우 :");
            Request request = new GsonRequest<>(Request.Method.POST,
                    url,
                    TextoryAccount.class,
                    Apis.defaultHeaders(),
                    body.toString().getBytes(),
                    responseHeaders,
                    new Response.Listener<io.android.textory.model.account.TextoryAccount>() {
                        @Override
                        public void onResponse(io.android.textory.model.account.TextoryAccount account) {
                            List<HttpCookie> cookies = HttpCookie.parse(responseHeaders.get("Set-Cookie"));
                            Apis.setCookie(cookies.get(0).toString());

                            putAccount(account);
                            StoryManager.getInstance().onWakeup();

                            listener.onResponse(account);
                            log(Log.DEBUG, "로그인 후에 서버로부터 정상적으로 계정정보 전달받음. onAccountAdded() 호출.");
                            for (int i = 0; i < mOnAccountListener.size(); i++) {
                                mOnAccountListener.get(i).onAccountAdded();
                            }
                            fetchSubscription();

                            notifyMobileAccess(PhoneStateMonitor.getActiveInstance(), true);
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            errorListener.onErrorResponse(error);
                        }
                    }
            );

            // Timeout 20 s and a retry count of 0, so Volley makes exactly one attempt.
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
            RequestManager.getInstance(context).addToRequestQueue(request);
        } else {
            // A JsonObjectRequest is used so the raw reply can be inspected for the two-factor
            // marker before it becomes an account. It is sent with the cookie headers.
            log(Log.DEBUG, "2fa 인증이 설정된 상태에서 처음 로그인 하는 경우 :");
            // 2fa 인증 필요 여부를 확인하는 별도 리스너로 응답을 처리한다
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    url,
                    body,
                    new _2FaVarifyListener(listener, errorListener),
                    new _2FaVarifyErrorListener(errorListener)
            ) {
                @Override
                public Map<String, String> getHeaders() {
                    // Sends the stored cookie, if any, so the server can tie this attempt to an
                    // existing session.
                    return Apis.i18nCookieHeaders();
                }

                @Override
                protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                    String jsonString;
                    JSONObject jsonObject;
                    try {
                        // response data로 뭐가 넘어오는지 확인
                        jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "utf-8"));

                        // The charset is read from the Content-Type header, with UTF-8 as the
                        // fallback when none is given.
                        log(Log.DEBUG, "JsonObjectRequest:response.statusCode:" + response.statusCode);
                        log(Log.DEBUG, "JsonObjectRequest:jsonString:" + jsonString);
                        log(Log.DEBUG, "JsonObjectRequest:response.data.toString():" + response.data.toString());

                        // Volley routes every 2xx status, 210 included, to parseNetworkResponse,
                        // so the two-factor case is told apart here by status 210 plus the marker
                        // in the body.
                        if (response != null
                                && response.statusCode == 210
                                && CommonUtils.isTwoFactorLocationError(jsonString)) {
                            // 인증을 받아야하는 경우
                            log(Log.DEBUG, "JsonObjectRequest:2fa verify false: 2fa 인증을 받아야 한다:");

                            // The session cookie from this reply must be stored so that the
                            // verification step that follows belongs to the same session. If it
                            // cannot be parsed, the stored cookie is cleared and the whole reply
                            // becomes a ParseError.
                            if (response.headers != null) {
                                try {
                                    List<HttpCookie> cookies = HttpCookie.parse(response.headers.get("Set-Cookie"));
                                    Apis.setCookie(cookies.get(0).toString());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    // error code 여기서 리턴해줌
                                    Apis.setCookie(null);
                                    // The error goes through _2FaVarifyErrorListener to the
                                    // caller, and no account is stored.
                                    return Response.error(new ParseError(e));
                                }

                            } else {
                                log(Log.DEBUG, "인증은 받지 못했는데, 서버에서 쿠키값을 받지 못함.");
                            }
                        } else {
                            // 정상 로그인 모드의 경우
                            String cookie = Apis.getCookie();
                            log(Log.DEBUG, "JsonObjectRequest:cookie:[" + (cookie == null ? null : "***") + "]");
                            // An existing non-blank cookie is kept. Only an empty or blank one is
                            // replaced by the first cookie from this reply.
                            if (cookie == null || cookie.trim().equals("")) {
                                // 기존 어플에 저장된 쿠키값이 없는 경우 : 먼저 response으로 받아온 쿠키 값으로 처리
                                log(Log.DEBUG, "현재 앱에 설정되어있는 쿠키값이 null임.");
                                List<HttpCookie> cookies = HttpCookie.parse(response.headers.get("Set-Cookie"));
                                Apis.setCookie(cookies.get(0).toString());
                                log(Log.DEBUG, "JsonObjectRequest:cookie:" + (Apis.getCookie() == null ? null : "***"));
                            }

                            log(Log.DEBUG, "JsonObjectRequest:2fa verify true: 정상 로그인 모드:");
                        }

                        // In both branches the body is passed on as JSON. _2FaVarifyListener
                        // repeats the marker check to choose between the error and the account
                        // path.
                        jsonObject = new JSONObject(jsonString);
                        return Response.success(jsonObject, HttpHeaderParser.parseCacheHeaders(response));
                    } catch (UnsupportedEncodingException e) {
                        return Response.error(new ParseError(e));
                    } catch (JSONException je) {
                        // 파싱 에러
                        return Response.error(new ParseError(je));
                    }
                }
            };

            // Twenty seconds and no retry, so a login is never submitted twice by Volley.
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
            RequestManager.getInstance(context).addToRequestQueue(request);
        }
    }

    /**
     * Turns the JSON login reply into either the "_2fa_verify_false" error or a stored account. On
     * the account path the registered listeners are notified before the caller, which is the
     * reverse of the other sign-in paths.
     */
    private class _2FaVarifyListener implements Response.Listener<JSONObject> {

        Response.Listener<TextoryAccount> mListener;
        Response.ErrorListener mErrorListener;

        public _2FaVarifyListener(
                Response.Listener<TextoryAccount> listener,
                Response.ErrorListener errorListener) {

            mListener = listener;
            mErrorListener = errorListener;
        }

        @Override
        public void onResponse(JSONObject response) {
            log(Log.DEBUG, "_2FaVarifyListener:onResponse:");
            if (response != null) {
                log(Log.DEBUG, "Response:" + response.toString());
                // The same marker check as in parseNetworkResponse, run on the parsed body.
                if (CommonUtils.isTwoFactorLocationError(response.toString())) {
                    log(Log.DEBUG, "_2FaVarifyListener:2fa verify false: 2fa 인증을 받아야 한다:");
                    // error code 여기서 리턴해줌
                    if(mErrorListener != null) {
                        // Callers detect the need for two-factor verification through the message
                        // of this ParseError's cause, "_2fa_verify_false".
                        mErrorListener.onErrorResponse(new ParseError(new Throwable(new String("_2fa_verify_false"))));
                    }
                } else {
                    log(Log.DEBUG, "_2FaVarifyListener:2fa verify true: 정상 로그인 모드:");
                    if (mListener != null) {
                        // A plain Gson instance is used here, not RealmUtils.gson, which the
                        // GsonRequest paths use.
                        TextoryAccount account = new Gson().fromJson(response.toString(), TextoryAccount.class);
                        if (account != null) {
                            String cookie = Apis.getCookie();
                            log(Log.DEBUG, "cookie:" + (cookie == null ? null : "***"));
                            if (cookie == null) {
                                log(Log.DEBUG, "앱에 쿠키값이 없음.");
                            }

                            // Unlike the other sign-ins, the cookie is not read here, because
                            // parseNetworkResponse has already set it when none was stored.
                            putAccount(account);
                            log(Log.DEBUG, "로그인 후에 서버로부터 정상적으로 계정정보 전달받음. onAccountAdded() 호출.");
                            for (int i = 0; i < mOnAccountListener.size(); i++) {
                                mOnAccountListener.get(i).onAccountAdded();
                            }
                            fetchSubscription();

                            notifyMobileAccess(PhoneStateMonitor.getActiveInstance(), true);
                            // The caller's listener runs last, after storing, notifying, the
                            // subscription fetch and the mobile-access post.
                            mListener.onResponse(account);
                        } else {
                            // When the JSON decodes to null, neither the caller's listener nor its
                            // error listener is called.
                            log(Log.DEBUG, "get account from json error:");
                        }
                    }
                }
            }
        }
    }

    /**
     * Forwards every login failure to the caller's error listener whenever one is given. Only 400
     * and 401 get their own log lines.
     */
    private class _2FaVarifyErrorListener implements Response.ErrorListener {

        Response.ErrorListener mErrorListener;

        public _2FaVarifyErrorListener(Response.ErrorListener errorListener) {

            // 여기서는 setCookie를 하지 않는다.
            mErrorListener = errorListener;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            log(Log.DEBUG, "_2FaVarifyErrorListener:Error.Response:" + error.toString());
            // A VolleyError has no networkResponse when no HTTP reply arrived, for example on a
            // timeout or a connection failure.
            if(error.networkResponse != null) {
                // Every status reaches the caller; 400 and 401 are also logged. Errors without a
                // response, such as timeouts, are always forwarded.
                switch (error.networkResponse.statusCode) {
                    case 400:
                        log(Log.DEBUG, "400 수신: 서버에 기존 세션 존재. 로그인 호출 시 세션정보 없이 로그인 호출해야 한다. ");
                        if(mErrorListener != null) {
                            mErrorListener.onErrorResponse(error);
                        }
                        break;
                    case 401:
                        log(Log.DEBUG, "401 수신:");
                        if(mErrorListener != null) {
                            mErrorListener.onErrorResponse(error);
                        }
                        break;
                    case 500:
                        if(mErrorListener != null) {
                            mErrorListener.onErrorResponse(error);
                        }
                        break;
                    default:
                        if(mErrorListener != null) {
                            mErrorListener.onErrorResponse(error);
                        }
                        break;
                }
            } else if (mErrorListener != null) {
                mErrorListener.onErrorResponse(error);
            }

            return;
        }
    }

    /**
     * Sends an empty JSON POST to "password-next" with the cookie headers. It reports "ok" or
     * "nok" through callback.result before callback.call(). The try block only catches failures
     * while the request is being built, and the callback is not called for those.
     */
    public void passwordChangeNext(final ResultCallback callback) {

        String url = Apis.userUri()
                .appendPath("password-next")
                .toString();

        try {
            JSONObject body = new JSONObject();
            // Twenty seconds and no retry, so the POST is attempted once.
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    url,
                    body,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            log(Log.DEBUG, "response:" + response.toString());
                            if (callback != null) {
                                // The result is set before call(), so the callback can read it
                                // from its own field.
                                callback.result = "ok";
                                callback.call();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            log(Log.DEBUG, "error:" + error.toString());
                            if (callback != null) {
                                callback.result = "nok";
                                callback.call();
                            }
                        }
                    }
            ) {
                @Override
                public Map<String, String> getHeaders() {
                    return Apis.i18nCookieHeaders();
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
            RequestManager.getInstance(Application.getContext()).addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Changes the password with the old and new values under the cookie headers. The outcome goes
     * through callback.result as "ok" or "nok", the same way as in passwordChangeNext.
     */
    public void passwordChange(final String passwordOri,
                               final String passwordNew,
                               final ResultCallback callback) {

        // An empty or null password returns before any request is made, and the callback is never
        // called, so a caller waiting on it gets no answer.
        if (TextUtils.isEmpty(passwordOri)) return;
        if (TextUtils.isEmpty(passwordNew)) return;

        String url = Apis.userUri()
                .appendPath("password")
                .toString();

        try {
            JSONObject body = new JSONObject();
            // put
            body.put("password_old", passwordOri);
            body.put("password_new", passwordNew);
            JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,
                    url,
                    body,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (callback != null) {
                                callback.result = "ok";
                                callback.call();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            if (callback != null) {
                                callback.result = "nok";
                                callback.call();
                            }
                        }
                    }
            ) {
                @Override
                public Map<String, String> getHeaders() {
                    return Apis.i18nCookieHeaders();
                }
            };
            request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1.0f));
            RequestManager.getInstance(Application.getContext()).addToRequestQueue(request);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * With the flag false, the stored account rows and the static fields are removed. With it
     * true, which is what logout passes in auto-login mode, they are kept. In both cases the
     * "fast_logout" preference decides whether contacts, stories, schedules, messaging and the
     * passcode store are wiped.
     */
    void removeAccount(TextoryAccount account, boolean isFbLogin) {

        if (account == null) return;

        // Marked as logged out even when the flag is true and the account itself is kept.
        Application.isLogout = true;

        log(Log.DEBUG, "removeAccount:Application.sIsLogout TRUE");

        // The account argument is only checked for null. What is deleted is every TextoryAccount
        // and RegisterEmail row, not just that one account.
        if (!isFbLogin) {
            // The id is read from the static field, not from the argument, and "NONE" is stored
            // when no account is loaded.
            PreferenceHelper.setStringPref("last_login_id", TextoryAccountManager.account != null ? TextoryAccountManager.account.getID() : "NONE");
            Realm realm = Realm.getInstance(RealmUtils.accountConfig);
            realm.beginTransaction();
            realm.delete(TextoryAccount.class);
            realm.delete(RegisterEmail.class);
            realm.commitTransaction();
            realm.close();

            TextoryAccountManager.account = null;
            TextoryAccountManager.subscription = null;
            PreferenceHelper.setBooleanPref("verify_phone_number", true);
        }

        // With fast_logout on, the other managers' data stays in place and no onAccountRemoved is
        // sent.
        if (PreferenceHelper.getBooleanPref("fast_logout", false)) {
            log(Log.DEBUG, "로컬에 있는 realm DB를 삭제하지 않고 로그아웃 합니다. 동일한 계정으로 로그인 시에 서버에서 데이타를 다시 받아올 필요가 없어 빠르게 로그인이 가능합니다.");
            if (PreferenceHelper.getBooleanPref("tc4_checked", false)) {
                TcLogger.writeLog(false, true, "[TC4]", "로컬에 있는 realm DB를 삭제하지 않고 로그아웃 합니다. 동일한 계정으로 로그인 시에 서버에서 데이타를 다시 받아올 필요가 없어 빠르게 로그인이 가능합니다.");
                log(Log.DEBUG, "[TC4]로컬에 있는 realm DB를 삭제하지 않고 로그아웃 합니다. 동일한 계정으로 로그인 시에 서버에서 데이타를 다시 받아올 필요가 없어 빠르게 로그인이 가능합니다.");
            }

        } else {
            log(Log.DEBUG, "정상적으로 realm DB를 삭제 후 로그아웃 합니다. 로그인 시에 서버에서 데이타를 다시 받아와야 합니다.");
            if (PreferenceHelper.getBooleanPref("tc4_checked", false)) {
                TcLogger.writeLog(false, true, "[TC4]", "정상적으로 realm DB를 삭제 후 로그아웃 합니다. 로그인 시에 서버에서 데이타를 다시 받아와야 합니다.");
                log(Log.DEBUG, "[TC4]정상적으로 realm DB를 삭제 후 로그아웃 합니다. 로그인 시에 서버에서 데이타를 다시 받아와야 합니다.");
            }

            // Listeners are told before the truncations, so they can still read data that is about
            // to be removed.
            for (int i = 0; i < mOnAccountListener.size(); i++) {
                mOnAccountListener.get(i).onAccountRemoved();
            }
            // Each manager wipes its own data. These Realm calls are not wrapped in try, so a
            // failure here propagates to the caller.
            StoryManager.truncate();
            ScheduleManager.truncate();
            MessagingManager.reset();
            PersonSyncManager.truncate();


            // Every object in the passcode Realm is deleted, so a later login starts with no
            // passcode.
            Realm realm = Realm.getInstance(RealmUtils.passcodeConfig);
            realm.beginTransaction();
            // delete passcode
            realm.deleteAll();
            realm.commitTransaction();
            realm.close();
        }

        log(Log.DEBUG, "removeAccount END");
    }

    /**
     * Always removes the stored account rows and clears the static fields. The passcode and other
     * data are wiped unless "fast_logout" is on.
     */
    void removeAccount(TextoryAccount account) {

        if (account == null) return;

        Application.isLogout = true;

        log(Log.DEBUG, "removeAccount:Application.sIsLogout TRUE");

        // Must run before the static account is cleared below, or "NONE" would always be stored.
        PreferenceHelper.setStringPref("last_login_id", TextoryAccountManager.account != null ? TextoryAccountManager.account.getID() : "NONE");

        Realm realm = Realm.getInstance(RealmUtils.accountConfig);
        realm.beginTransaction();
        realm.delete(TextoryAccount.class);
        realm.delete(RegisterEmail.class);
        realm.commitTransaction();
        realm.close();

        TextoryAccountManager.account = null;
        TextoryAccountManager.subscription = null;


        PreferenceHelper.setBooleanPref("verify_phone_number", true);

        if (PreferenceHelper.getBooleanPref("fast_logout", false)) {
            log(Log.DEBUG, "로컬에 있는 realm DB를 삭제하지 않고 로그아웃 합니다. 동일한 계정으로 로그인 시에 서버에서 데이타를 다시 받아올 필요가 없어 빠르게 로그인이 가능합니다.");
            if (PreferenceHelper.getBooleanPref("tc4_checked", false)) {
                TcLogger.writeLog(false, true, "[TC4]", "로컬에 있는 realm DB를 삭제하지 않고 로그아웃 합니다. 동일한 계정으로 로그인 시에 서버에서 데이타를 다시 받아올 필요가 없어 빠르게 로그인이 가능합니다.");
                log(Log.DEBUG, "[TC4]로컬에 있는 realm DB를 삭제하지 않고 로그아웃 합니다. 동일한 계정으로 로그인 시에 서버에서 데이타를 다시 받아올 필요가 없어 빠르게 로그인이 가능합니다.");
            }

        } else {
            log(Log.DEBUG, "정상적으로 realm DB를 삭제 후 로그아웃 합니다. 로그인 시에 서버에서 데이타를 다시 받아와야 합니다.");
            if (PreferenceHelper.getBooleanPref("tc4_checked", false)) {
                TcLogger.writeLog(false, true, "[TC4]", "정상적으로 realm DB를 삭제 후 로그아웃 합니다. 로그인 시에 서버에서 데이타를 다시 받아와야 합니다.");
                log(Log.DEBUG, "[TC4]정상적으로 realm DB를 삭제 후 로그아웃 합니다. 로그인 시에 서버에서 데이타를 다시 받아와야 합니다.");
            }

            for (int i = 0; i < mOnAccountListener.size(); i++) {
                mOnAccountListener.get(i).onAccountRemoved();
            }
            StoryManager.truncate();
            ScheduleManager.truncate();
            MessagingManager.reset();
            PersonSyncManager.truncate();


            realm = Realm.getInstance(RealmUtils.passcodeConfig);
            realm.beginTransaction();
            // delete passcode
            realm.deleteAll();
            realm.commitTransaction();
            realm.close();
        }

        log(Log.DEBUG, "removeAccount END");
    }

    /**
     * Stores the account and makes it current. This is the only place where the static account is
     * set from a server reply, and it clears the logout flag.
     */
    void putAccount(TextoryAccount account) {

        Realm realm = Realm.getInstance(RealmUtils.accountConfig);
        realm.beginTransaction();
        // copyToRealmOrUpdate replaces any stored row with the same primary key, so signing in
        // again as the same user updates that row instead of adding a second one.
        realm.copyToRealmOrUpdate(account);
        realm.commitTransaction();
        realm.close();

        // The static field holds the unmanaged object that was passed in, not the Realm copy, so
        // it stays usable after the close above.
        TextoryAccountManager.account = account;
        // Cleared so that a subscription from an earlier user is never reported for this one.
        // fetchSubscription fills it again.
        TextoryAccountManager.subscription = null;

        Application.isLogout = false;

        log(Log.DEBUG, "putAccount:Application.sIsLogout FALSE");
    }

    /**
     * Only writes the account to Realm. The static account, the subscription and the logout flag
     * are left unchanged.
     */
    void updateAccount(TextoryAccount account) {

        Realm realm = Realm.getInstance(RealmUtils.accountConfig);
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(account);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Sends the JSON body as a PUT to the user resource with the cookie headers. The caller's
     * listener runs first, then the reply is stored and onAccountChanged is sent. errorListener
     * gets failures directly, and body must be non-null.
     */
    public void updateAccount(Context context,
                              JSONObject body,
                              final Response.Listener<TextoryAccount> listener,
                              final Response.ErrorListener errorListener) {

        String url = Apis.userUri().toString();
        Request request = new GsonRequest<>(Request.Method.PUT,
                url,
                TextoryAccount.class,
                Apis.i18nCookieHeaders(),
                body.toString().getBytes(),
                new Response.Listener<TextoryAccount>() {
                    @Override
                    public void onResponse(final TextoryAccount account) {
                        // The caller sees the reply before it is written to Realm.
                        listener.onResponse(account);
                        // As in fetchAccountFromServer, the static account field keeps its old
                        // values after this write.
                        updateAccount(account);
                        for (int i = 0; i < mOnAccountListener.size(); i++) {
                            mOnAccountListener.get(i).onAccountChanged();
                        }
                    }
                },
                errorListener,
                RealmUtils.gson);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        RequestManager.getInstance(context).addToRequestQueue(request);
    }

    /**
     * Uploads the image at uri to the files endpoint as image/jpeg with the session cookie, and
     * hands the wrapped FileModel reply to the caller.
     */
    public void updateProfileImage(Context context,
                                   String uri,
                                   final Response.Listener<BaseNetworkModel<FileModel>> listener,
                                   final Response.ErrorListener errorListener) {


        BitmapUtils.DecodeOptions decodeOptions = new BitmapUtils.DecodeOptions();
        decodeOptions.tag = uri;

        Type type = new TypeToken<BaseNetworkModel<FileModel>>() {
        }.getType();
        String url = Apis.filesUri().toString();

        Log.d("", "updateProfileImage url : " + url);

        // The image bytes are read when the request is built, on the calling thread, not later on
        // Volley's worker.
        Request request = new GsonRequest<BaseNetworkModel<FileModel>>(Request.Method.POST,
                url,
                type,
                Apis.cookieHeaders("image/jpeg"),
                BitmapUtils.readUriBytes(Application.getContext(), Uri.parse(uri), decodeOptions),
                listener,
                errorListener
        );
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        RequestManager.getInstance(context).addToRequestQueue(request);
    }


    /**
     * Records the current phone state as a MobileAccess row and posts it. It returns early without
     * an FCM token or a loaded account. Unless forced, it also returns within a minute of the last
     * successful post. A runaway pattern of posts forces a logout.
     */
    public void notifyMobileAccess(final PhoneStateMonitor phoneState, boolean force) {
        /* 로그인 된 상태에서만 전송한다 */
        if (Application.fcmToken == null || Application.fcmToken.equals("")) return;
        // The account check comes after the token check. Either one missing means nothing is
        // stored or sent.
        if (account == null) return;

        /* 강제 전송일때가 아니면 1분에 한번만 전달한다 */
        if (!force) {
            // The limit counts from the last successful reply. With a success at t = 0, an
            // unforced call at t = 59 s returns, and one at t = 61 s proceeds.
            if (latestMobileacess > System.currentTimeMillis() - 1000 * 60) return;
        }

        /* 1분에 30번 이상 연속 전송되는 경우는 rest api 호출을 무한반복하는 상황으로 본다 */
        if (Application.mobileAccessTimes != null &&
                Application.mobileAccessTimes.size() >= 30 &&
                Application.mobileAccessTimes.get(0).getTime() > System.currentTimeMillis() - 1000 * 60) {
            // Runs when the list holds at least 30 entries and the oldest one, at index 0, is less
            // than 60 s old. With 30 entries whose oldest is 40 s old, the user is logged out; if
            // the oldest is 70 s old, the post goes ahead. This check applies to forced calls too.
            log(Log.ERROR, "MOBILE ACCESS 무한 POST되는 상황으로 추측된다. 강제 로그아웃 시킨다. 재로그인후에는 문제가 더이상 발생하지 않는다.");
            TextoryAccountManager.getInstance().logout();
            io.android.textory.app.activity.kickOff.LoginActivity.relaunch(Application.getContext());
            return;
        }
        /* mobileaccess 보고 */
        synchronized (MobileAccess.class) {
            // The row is stored before sending. If storing fails, the method returns and nothing
            // is posted.
            MobileAccess mobileAccess = MobileAccess.createCached(phoneState);
            Realm realm = null;
            try {
                realm = Realm.getInstance(RealmUtils.accountConfig);
                realm.beginTransaction();
                // The row is upserted by primary key, so the response handler can later find it by
                // uuid.
                realm.copyToRealmOrUpdate(mobileAccess);
                realm.commitTransaction();
                realm.close();
            } catch (Exception e) {
                if (realm != null) realm.close();
                return;
            }

            // Only the newest post is kept in flight. Cancelling the older one means its listener
            // will not run.
            if (requestMobileaccess != null) {
                requestMobileaccess.cancel();
                requestMobileaccess = null;
            }

            String url = Apis.mobileAccessUri().toString();
            Response.Listener listener = new Response.Listener<MobileAccess>() {
                @Override
                public void onResponse(final MobileAccess mobileAccess) {
                    // A reply without a uuid is ignored completely: no ts_sent, no timestamp
                    // update, and no entry in mobileAccessTimes.
                    if (mobileAccess.getUUID() == null) return;
                    if (mobileAccess.getUUID().equals("")) return;

                    Realm realm = null;
                    try {
                        realm = Realm.getInstance(RealmUtils.accountConfig);
                        // If no stored row matches the uuid, entity is null, setTs_sent throws,
                        // and the catch logs the error. The timestamp updates below still run.
                        MobileAccess entity = realm.where(MobileAccess.class)
                                .equalTo("uuid", mobileAccess.getUUID())
                                .findFirst();
                        realm.beginTransaction();
                        entity.setTs_sent(new Date());
                        realm.commitTransaction();
                        realm.close();
                    } catch (Exception e) {
                        if (realm != null) realm.close();
                        log(Log.ERROR, "Fail TO DISPATCH RESPONSE:" + Log.getStackTraceString(e));
                    }
                    // Set only after a successful reply, which is what the one-minute check
                    // measures from.
                    TextoryAccountManager.this.latestMobileacess = System.currentTimeMillis();
                    TextoryAccountManager.this.requestMobileaccess = null;
                    // Each accepted reply adds an entry that the runaway check above counts.
                    Application.mobileAccessTimes.add(new Date());
                }
            };

            try {
                log(Log.DEBUG, "mobileaccess:" + mobileAccess.toString());
                // The MobileAccess object itself is passed as the request payload, and failures go
                // to defaultErrorListener.
                GsonRequest<MobileAccess> request = new GsonRequest<MobileAccess>(Request.Method.POST,
                        url,
                        mobileAccess,
                        listener,
                        defaultErrorListener
                );
                request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
                RequestManager.getInstance(Application.getContext()).addToRequestQueue(request);

                requestMobileaccess = request;
            } catch (Exception e) {
                log(Log.ERROR, "FAIL TO REQUEST: " + Log.getStackTraceString(e));
            }
        }
    }


    /**
     * Signs out using the account reloaded from Realm, so it works even when the static field is
     * already null. Nothing happens when no account is stored.
     */
    public void logout() {
        log(Log.DEBUG, "logout CALLED");

        // fetchAccount also resets the static subscription before the removal.
        TextoryAccount account = TextoryAccountManager.getInstance().fetchAccount();
        if (account != null) {
            // In auto-login mode, removeAccount is called with the flag set, which keeps the
            // account rows, the static fields and the cookie.
            if(CommonUtils.isAutoLoginSetting2()) {
                log(Log.DEBUG, "자동 로그인 모드 : 계정 정보 삭제 없이 연락처/스토리 데이타 삭제 처리 : ");
                removeAccount(account, true);

            } else {
                log(Log.DEBUG, "일반 모드 : 계정 정보 포함한 모든 연락처/스토리 데이타 삭제 처리 : ");
                // The full path also resets the guide and the last selected tab and clears the
                // cookie, so the next launch starts from the login screen state.
                removeAccount(account);
                PreferenceHelper.setBooleanPref("skip_guide", false);
                CommonUtils.setLastTabView(0);
                TextoryAccountManager.account = null;
                TextoryAccountManager.subscription = null;

                log(Log.DEBUG, "APIs.setCookie(null) CALLED:");
                // After this, requests carry no session cookie.
                Apis.setCookie(null);
            }
        }
    }

    /**
     * Sends any failure of the account GET requests to BaseNetworkModel.parseError with the
     * application context.
     */
    private static class BasicErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            BaseNetworkModel.parseError(Application.getContext(), error);
        }
    }

    /**
     * Only compares time zones. It neither stores the account nor notifies listeners. A missing
     * server time zone, or one that differs from the device's ID ignoring case, triggers
     * TimezoneManager.putTimezone.
     */
    private static class FetchAccountAndSyncTimezoneListener implements Response.Listener<TextoryAccount> {
        @Override
        public void onResponse(final TextoryAccount account) {
            if (account != null) {
                // 사용자 단말 기기의 타임존 구하기
                Calendar cal = Calendar.getInstance();
                // The device zone ID comes from the default Calendar, for example "Asia/Seoul".
                // The comparison ignores case, so "asia/seoul" from the server counts as a match.
                TimeZone tz = cal.getTimeZone();

                // 서버에서 최신 정보를 받아와서 비교
                if (account.getTimezone() == null ||
                        !account.getTimezone().toLowerCase().equals(tz.getID().toLowerCase())) {

                    // 타임존이 다른 경우 업데이트 호출
                    log(Log.DEBUG, "서버와 단말이 다른 경우 단말 기준으로 서버에 업데이트 해야 한다.");

                    TimezoneManager.getInstance();
                    TimezoneManager.putTimezone();
                } else {
                    log(Log.DEBUG, "서버의 timezone값과 단말의 timezone 값이 일치해서 업데이트 필요없다.");
                    log(Log.DEBUG, "realm 로컬에 있는 timezone값이 맞는지 체크해서 안맞으면 맞춰준다.");
                }
            }
        }
    }

    /**
     * Only logs that the time-zone update succeeded.
     */
    private static class TimezoneUpdateListener implements Response.Listener<TextoryAccount> {
        @Override
        public void onResponse(final TextoryAccount account) {
            log(Log.DEBUG, "timezone 업데이트 성공");
        }
    }

    /**
     * Only logs that the time-zone update failed. There is no retry.
     */
    private static class TimezoneUpdateErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            log(Log.DEBUG, "timezone 업데이트 실패");
        }
    }

}
