/*
 * Keeps one locally stored settings record and the field configuration in step with a remote
 * settings service. A lazily created singleton makes sure a settings row exists, listens for Realm
 * changes and account events, and on each of these restarts a Timer whose task runs at once and
 * then every six hours. Each run first does one of three things: download the settings, download
 * the field configuration, or upload locally changed settings. It then sends one kind of pending
 * custom-field work: creations, deletions or a full field upload. Every request is a Volley call
 * whose listener writes the result back to the store. A shared counter is raised before each
 * request is queued and lowered on every reply or error, and schedule() uses it to avoid
 * restarting the timer while requests are in flight.
 */
package io.android.textory.model.setting;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;


import io.android.textory.Application;
import io.android.textory.data.RealmUtils;
import io.android.textory.model.BaseNetworkModel;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.model.contact.ContactObserver;
import io.android.textory.model.story.Story;
import io.android.textory.model.story.StoryManager;
import io.android.textory.network.Apis;
import io.android.textory.network.GsonRequest;
import io.android.textory.network.RequestManager;
import io.android.textory.util2.DeviceUtils;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.util2.ResultCallback;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import android.support.v4.content.ContextCompat;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Acts both as account listener and as Realm change listener, and both kinds of callback lead to
 * schedule(), so account events and reported settings changes restart the sync timer.
 */
public class SettingManager implements TextoryAccountManager.OnAccountListener, RealmChangeListener {

    public static final String TAG = "SettingManager";

    /**
     * Repeat period of the upload timer: 6 × 60 × 60 × 1000 = 21,600,000 ms, or six hours.
     */
    private static final long WINDOW = 6 * 60 * 60 * 1000;
    /**
     * Assigned only in getInstance() and never reset, so the same manager outlives account removal
     * and re-adding.
     */
    private static SettingManager sInstance;
    /**
     * Time the last settings download was sent. It starts at the epoch, so the elapsed-time test
     * in the first timer run is always passed.
     */
    private Date mLastSyncTime;
    /**
     * Requests queued and not yet answered. It is guarded by mSyncCounterObject and clamped at
     * zero by decreaseSyncCounter().
     */
    private int mSyncCounter = 0;
    /**
     * Wall-clock milliseconds of the latest increment, which lets schedule() treat a count that
     * has stayed above zero for over ten seconds as stale.
     */
    private long mLastSyncCounterIncreaseTime;
    private final Object mSyncCounterObject = new Object();
    /**
     * At most one timer is kept, because schedule() cancels the previous one through stop() before
     * creating another.
     */
    private Timer mTimer;
    /**
     * When true, the next run downloads the server settings whatever the elapsed time. It is true
     * at creation, set again on account add and removal, and cleared only after a successful
     * download.
     */
    public boolean mAppSettingForceSync = true;
    /**
     * Used only when no settings download is due; it then makes the run download the field
     * configuration. FieldConfigListener clears it on success.
     */
    private boolean mFieldConfigForceSync = true;
    /**
     * Mirrors the "field_config_upload" preference, so a pending full field upload survives a
     * restart; FieldConfigUpdateListener clears it after a successful PUT.
     */
    private boolean mFieldConfigUpload = false;

    /**
     * The settings row is ensured before anything is scheduled, and mLastSyncTime is set before
     * schedule(), because the timer task reads both on its immediate first run.
     */
    private SettingManager() {
        createAppSettingIfNotExist();

        // Observe DB change.
        Realm realm = Realm.getInstance(RealmUtils.settingConfig);
        // This instance is not closed here, as the change listener is tied to it; each change it
        // reports calls onChange() and so schedule().
        realm.addChangeListener(this);

        TextoryAccountManager.getInstance().addOnAccountListener(this);
        mLastSyncTime = new Date(0);
        // Restores the pending field-upload state written by setFieldConfigUpload() in an earlier
        // session.
        mFieldConfigUpload = PreferenceHelper.getBooleanPref("field_config_upload", false);
        // Without a signed-in account no timer starts; a later account change or setting change
        // calls schedule() again.
        if (TextoryAccountManager.getInstance().fetchAccount() != null) {
            schedule();
        }
    }

    /**
     * Returns a detached copy of the newest row, or a fresh default object when the table is
     * empty, in which case a copy is also inserted. An existing row missing its contact-sync,
     * call-popup or call-record part gets a default one and is written back with a new updatedAt.
     */
    private AppSetting createAppSettingIfNotExist() {
        AppSetting appSetting = fetchAppSetting();
        if (appSetting == null) {
            appSetting = new AppSetting();
            Realm realm = Realm.getInstance(RealmUtils.settingConfig);
            realm.beginTransaction();
            realm.copyToRealm(appSetting);
            realm.commitTransaction();
            realm.close();
        } else {
            // Tracks whether any part was filled in, so an unchanged row is neither rewritten nor
            // given a new updatedAt.
            boolean modify = false;
            if (appSetting.getContactSync() == null) {
                appSetting.setContactSync(new ContactSync());
                modify = true;
            }
            if (appSetting.getCallPopup() == null) {
                appSetting.setCallPopup(new CallPopup());
                modify = true;
            }
            if( appSetting.getCallRecord() == null) {
                appSetting.setCallRecord(new CallRecord());
                modify = true;
            }

            if(modify){
                appSetting.setUpdatedAt(new Date());
                // A new updatedAt later than syncedAt makes the next timer run upload this
                // repaired row unless a download is due first.
                setAppSetting(appSetting);
            }
        }
        return appSetting;
    }

    /**
     * Double-checked lazy creation. The first call runs the constructor, which reads the store,
     * registers listeners and may start the timer.
     */
    public static SettingManager getInstance() {
        if (sInstance == null) {
            synchronized (SettingManager.class) {
                if (sInstance == null) {
                    sInstance = new SettingManager();
                }
            }
        }
        return sInstance;
    }

    /**
     * The second test implies the first, so only Log.ERROR and Log.ASSERT priorities are printed,
     * and the Log.DEBUG calls in this class produce no output.
     */
    static void log(int priority, String str) {
        if (priority >= Log.VERBOSE && priority >= Log.ERROR) {
            Log.println(priority, TAG, str);
        }
    }

    /**
     * Deletes the settings rows and the contact-sync and call-popup rows in one transaction;
     * onAccountRemoved() calls it just before a default row is recreated.
     */
    private void removeAppSetting() {
        Realm realm = Realm.getInstance(RealmUtils.settingConfig);
        realm.beginTransaction();
        realm.delete(AppSetting.class);
        realm.delete(ContactSync.class);
        realm.delete(CallPopup.class);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * 콜백 설정문자를 선택한 경우 자동동기화 기능을 활성화 시킨다.
     *
     * @param isCallBackSmsSelected
     */
    public void activateAutoSyncCallUsingCallbackSms( boolean isCallBackSmsSelected){
        // Acts only when the flag is true and automatic call sync is off. It then turns manual
        // call sync off and automatic call sync on, so the two are not both enabled. The row is
        // stored with a new updatedAt so a later run uploads it. This expects fetchAppSetting() to
        // return a row that has a contact-sync part.
        if( isCallBackSmsSelected ) {
            AppSetting appSetting = SettingManager.getInstance().fetchAppSetting();

            if( !appSetting.getContactSync().isAutoSyncCall()) {
                log(Log.DEBUG, "콜백문자 활성화 시, 통화한 연락처 수동추가옵션은 끄고, 자동추가 옵션을 활성화 시킨다.");
                if ( appSetting.getContactSync().isManualSyncCall()) {
                    appSetting.getContactSync().setManualSyncCall(false);
                }
                appSetting.getContactSync().setAutoSyncCall(true);

                appSetting.setUpdatedAt(new Date());
                setAppSetting(appSetting);
            }
        }
    }

    /**
     * Sends one POST per entry, each with its own listener holding the original object. Only the
     * field value is copied into the body object, and the listener later gives the original the
     * server-assigned id and the request time.
     */
    public void createCustomFieldConfig(ArrayList<FieldConfig> list) {
        log(Log.DEBUG, "createCustomFieldConfig");
        for (FieldConfig fieldConfig : list) {
            String url = Apis.settingsV13Uri().appendPath("fieldConfigs").toString();
            CreateCustomFieldListener listener = new CreateCustomFieldListener(fieldConfig);
            FieldConfig fc = new FieldConfig();
            fc.setField(fieldConfig.getField());

            Request request = new GsonRequest<BaseNetworkModel<FieldConfig>>(Request.Method.POST,
                    url,
                    new TypeToken<BaseNetworkModel<FieldConfig>>() {
                    }.getType(),
                    Apis.i18nCookieHeaders(),
                    RealmUtils.gson.toJson(fc).getBytes(),
                    listener,
                    listener,
                    RealmUtils.gson);
            // 10,000 ms timeout, zero retries and backoff 1.0, so a create is not resent on
            // timeout; the other requests in this class allow one retry.
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1.0f));
            // Every queued request is matched by exactly one decrement in BaseListener, on either
            // a response or an error; counted before queueing, as the answer can come first.
            increaseSyncCounter();
            RequestManager.getInstance(Application.getContext()).addToRequestQueue(request);
        }
    }

    /**
     * Called once per finished request by BaseListener. The clamp keeps an extra call from making
     * the count negative: 0 − 1 becomes 0.
     */
    public void decreaseSyncCounter() {
        synchronized (mSyncCounterObject) {
            --mSyncCounter;
            if (mSyncCounter < 0) {
                mSyncCounter = 0;
            }
        }
    }

    /**
     * Sends one DELETE per entry, with the server field id as the last path segment. On success
     * the listener stamps the request time and stores the entry back through FieldConfig.
     */
    public void deleteCustomFieldConfig(ArrayList<FieldConfig> list) {
        log(Log.DEBUG, "deleteCustomFieldConfig");
        for (FieldConfig fieldConfig : list) {
            String url = Apis.settingsV13Uri().appendPath("fieldConfigs").appendPath(fieldConfig.getFieldId()).toString();
            DeleteCustomFieldListener listener = new DeleteCustomFieldListener(fieldConfig);

            Request request = new GsonRequest<BaseNetworkModel<FieldConfig.CustomFieldConfig>>(Request.Method.DELETE,
                    url,
                    new TypeToken<BaseNetworkModel<FieldConfig.CustomFieldConfig>>() {
                    }.getType(),
                    Apis.i18nCookieHeaders(),
                    listener,
                    listener,
                    RealmUtils.gson);
            request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
            increaseSyncCounter();
            RequestManager.getInstance(Application.getContext()).addToRequestQueue(request);
        }
    }

    /**
     * Picks the row with the newest mUpdatedAt and returns a detached copy, or null when none
     * exists. The copy stays readable after the Realm is closed in finally, and edits to it reach
     * the store only through setAppSetting().
     */
    public AppSetting fetchAppSetting() {
        Realm realm = Realm.getInstance(RealmUtils.settingConfig);
        try {
            RealmResults<AppSetting> realmResults = realm.where(AppSetting.class).findAllSorted("mUpdatedAt", Sort.DESCENDING);
            if (realmResults == null) {
                return null;
            } else if (realmResults.size() <= 0) {
                return null;
            } else {
                AppSetting appSetting = realm.copyFromRealm(realmResults.get(0));
                return appSetting;
            }
        } finally {
            realm.close();
        }
    }

    public void fetchAppSettingFromServer() {
        fetchAppSettingFromServer(null);
    }

    /**
     * AppSettingListener merges the reply into the local row and calls cb after a successful reply
     * and also after an error; cb may be null.
     */
    public void fetchAppSettingFromServer(final ResultCallback cb) {
        log(Log.DEBUG, "fetchAppSettingFromServer");
        // Stamped when the request is sent rather than on reply, so the elapsed-time test counts
        // from the attempt; a failed download leaves mAppSettingForceSync as it was, so a forced
        // download is tried again.
        mLastSyncTime = new Date();
        String url = Apis.settingsUri().appendPath("appSetting").toString();
        AppSettingListener listener = new AppSettingListener(cb);
        Request request = new GsonRequest<BaseNetworkModel<AppSettingParser>>(Request.Method.GET,
                url,
                new TypeToken<BaseNetworkModel<AppSettingParser>>() {
                }.getType(),
                Apis.i18nCookieHeaders(),
                listener,
                listener,
                RealmUtils.gson);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        // Counted before queueing: an answer delivered first would otherwise be matched
        // against a zero count and leave the counter stuck at one.
        increaseSyncCounter();
        RequestManager.getInstance(Application.getContext()).addToRequestQueue(request);
    }

    /**
     * FieldConfigListener splits the reply by field type, replaces both stored lists and clears
     * mFieldConfigForceSync, which also reschedules.
     */
    public void fetchFieldConfigFromServer() {
        log(Log.DEBUG, "fetchFieldConfigFromServer");

        String url = Apis.settingsV13Uri().appendPath("fieldConfigs").toString();
        FieldConfigListener listener = new FieldConfigListener();
        Request request = new GsonRequest<BaseNetworkModel<FieldConfigResponse>>(Request.Method.GET,
                url,
                new TypeToken<BaseNetworkModel<FieldConfigResponse>>() {
                }.getType(),
                Apis.i18nCookieHeaders(),
                listener,
                listener,
                RealmUtils.gson);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        // Counted before queueing: an answer delivered first would otherwise be matched
        // against a zero count and leave the counter stuck at one.
        increaseSyncCounter();
        RequestManager.getInstance(Application.getContext()).addToRequestQueue(request);
    }

    /**
     * The timestamp lets schedule() tell a fresh batch of in-flight requests from a count that has
     * stayed non-zero for over ten seconds.
     */
    public void increaseSyncCounter() {
        synchronized (mSyncCounterObject) {
            ++mSyncCounter;
            // Updated on every increment, so the ten-second window restarts each time another
            // request is queued.
            mLastSyncCounterIncreaseTime = System.currentTimeMillis();
        }
    }

    /**
     * Forces a settings download, and through schedule() restarts the timer so the download runs
     * at once.
     */
    @Override
    public void onAccountAdded() {
        setAppSettingForceSync(true);
    }

    /**
     * schedule() itself returns early when no account is present, so a change to no account leaves
     * any running timer as it is.
     */
    @Override
    public void onAccountChanged() {
        schedule();
    }

    /**
     * The timer is stopped first so no run uploads while the store is reset. The stored settings
     * are then replaced with defaults and both force flags set, without rescheduling, so the next
     * account starts with downloads. The upload flag is cleared in memory and in preferences.
     */
    @Override
    public void onAccountRemoved() {
        stop();
        removeAppSetting();
        createAppSettingIfNotExist();
        mAppSettingForceSync = true;
        mFieldConfigForceSync = true;
        setFieldConfigUpload(false);
    }

    /**
     * Any change the settings Realm reports restarts the timer, unless requests are in flight, in
     * which case the counter test in schedule() leaves the current timer running.
     */
    @Override
    public void onChange(Object o) {
        schedule();
    }

    @Override
    public void onSubscriptionChanged() {
    }

    /**
     * Restarts the timer so its task runs at once and then every WINDOW ms. With requests
     * outstanding it does so only if the last increase is over 10 × 1000 ms old. For example, a
     * count of 2 with the last increase 4 s ago keeps the current timer, while the same count 12 s
     * ago restarts it.
     */
    public void schedule() {
        if (TextoryAccountManager.getInstance().fetchAccount() == null) {
            return;
        }
        synchronized (mSyncCounterObject) {
            if (mSyncCounter == 0 || System.currentTimeMillis() - mLastSyncCounterIncreaseTime > 10 * 1000) {
                stop();
                mTimer = new Timer();
                // Delay 0, so the first run starts immediately on the timer's own thread rather
                // than the caller's.
                mTimer.schedule(new UploadTimerTask(), 0, WINDOW);
            }
        }
    }

    /**
     * Synchronized on the manager, so concurrent callers merge one at a time. It copies the
     * detached object's values into the stored row through merge(), and needs a stored row to
     * exist, which createAppSettingIfNotExist() provides at startup and after account removal.
     */
    public synchronized void setAppSetting(AppSetting appSetting) {
        log(Log.DEBUG, "setAppSetting");

        Realm realm = Realm.getInstance(RealmUtils.settingConfig);
        // Uses findFirst(), not the newest-by-updatedAt order of fetchAppSetting(); the two pick
        // the same row while only one row exists.
        AppSetting fetchAppSetting = realm.where(AppSetting.class).findFirst();
        realm.beginTransaction();
        fetchAppSetting.merge(appSetting);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Also calls schedule(), so the new flag takes effect on an immediate run when no requests are
     * in flight.
     */
    public void setAppSettingForceSync(boolean appSettingForceSync) {
        mAppSettingForceSync = appSettingForceSync;
        schedule();
    }

    /**
     * Sets the same flag without calling schedule(), so it takes effect on the next run of the
     * timer that is already planned.
     */
    public void setAppSettingForceSyncFlag(boolean appSettingForceSync) {
        mAppSettingForceSync = appSettingForceSync;
    }

    /**
     * Reschedules in the same way as setAppSettingForceSync().
     */
    public void setFieldConfigForceSync(boolean fieldConfigForceSync) {
        mFieldConfigForceSync = fieldConfigForceSync;
        schedule();
    }

    /**
     * Also written to preferences, which the constructor reads back, so the value survives a
     * restart.
     */
    public void setFieldConfigUpload(boolean fieldConfigUpload) {
        mFieldConfigUpload = fieldConfigUpload;
        PreferenceHelper.setBooleanPref("field_config_upload", mFieldConfigUpload);
    }

    /**
     * Timer.cancel() does not interrupt a run already executing; clearing the field tells later
     * calls that no timer is active.
     */
    public void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    /**
     * PUTs the given settings together with a default MessageSetting, serialized as one array by
     * AppSetting.dumpJson. On success AppSettingUpdateListener stamps syncedAt with the request
     * time.
     */
    public void updateAppSetting(AppSetting appSetting, final ResultCallback cb) {
        log(Log.DEBUG, "updateAppSetting");

        String url = Apis.settingsUri().appendPath("appSetting").toString();
        List<Object> toBeUpdateList = new ArrayList<>();
        toBeUpdateList.add(appSetting);
        // A new default MessageSetting is sent alongside the settings in every upload.
        toBeUpdateList.add(new MessageSetting());
        // Stays empty if dumpJson throws; the exception is only printed and the PUT is still
        // queued.
        String dumpString = "";
        try {
            dumpString = AppSetting.dumpJson(toBeUpdateList.toArray());
            log(Log.DEBUG, "dump string : " + dumpString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        AppSettingUpdateListener listener = new AppSettingUpdateListener(cb);
        Request request = new GsonRequest<BaseNetworkModel<AppSettingParser>>(Request.Method.PUT,
                url,
                new TypeToken<BaseNetworkModel<AppSettingParser>>() {
                }.getType(),
                Apis.i18nCookieHeaders(),
                dumpString.getBytes(),
                listener,
                listener,
                RealmUtils.gson);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        // Counted before queueing: an answer delivered first would otherwise be matched
        // against a zero count and leave the counter stuck at one.
        increaseSyncCounter();
        RequestManager.getInstance(Application.getContext()).addToRequestQueue(request);
    }

    /**
     * PUTs the whole list wrapped as {"fields": [...]}, the serialized name declared on
     * FieldConfigResponse. On success the listener files the entries that were sent, not the
     * reply, and clears the upload flag.
     */
    public void updateFieldConfig(ArrayList<FieldConfig> fieldConfigs) {
        log(Log.DEBUG, "updateFieldConfig");

        String url = Apis.settingsV13Uri().appendPath("fieldConfigs").toString();
        FieldConfigUpdateListener listener = new FieldConfigUpdateListener(fieldConfigs);

        FieldConfigResponse fieldConfigResponse = new FieldConfigResponse();
        fieldConfigResponse.mFieldConfigList = new FieldConfig[fieldConfigs.size()];
        // toArray fills the presized array and returns it, so it holds every entry in list order.
        fieldConfigResponse.mFieldConfigList = fieldConfigs.toArray(fieldConfigResponse.mFieldConfigList);
        Request request = new GsonRequest<BaseNetworkModel<FieldConfigResponse>>(Request.Method.PUT,
                url,
                new TypeToken<BaseNetworkModel<FieldConfigResponse>>() {
                }.getType(),
                Apis.i18nCookieHeaders(),
                RealmUtils.gson.toJson(fieldConfigResponse).getBytes(),
                listener,
                listener,
                RealmUtils.gson);
        request.setRetryPolicy(new DefaultRetryPolicy(10000, 1, 1.0f));
        // Counted before queueing: an answer delivered first would otherwise be matched
        // against a zero count and leave the counter stuck at one.
        increaseSyncCounter();
        RequestManager.getInstance(Application.getContext()).addToRequestQueue(request);
    }

    /**
     * The overrides below call super first, so the counter is lowered before their own work,
     * including writes that can lead to schedule() reading the count.
     */
    public static abstract class BaseListener<T> implements Response.Listener<T>, Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            SettingManager.getInstance().decreaseSyncCounter();
        }

        @Override
        public void onResponse(T response) {
            SettingManager.getInstance().decreaseSyncCounter();
        }
    }

    /**
     * Holds the caller's FieldConfig so the reply can be written back into it; mSyncedAt is the
     * time the listener was built, just before queueing.
     */
    private class CreateCustomFieldListener extends BaseListener<BaseNetworkModel<FieldConfig>> {

        private FieldConfig mFieldConfig;
        private Date mSyncedAt;

        public CreateCustomFieldListener(FieldConfig fieldConfig) {
            mFieldConfig = fieldConfig;
            mSyncedAt = new Date();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            super.onErrorResponse(error);
            BaseNetworkModel.parseError(Application.getContext(), error, false);
        }

        @Override
        public void onResponse(BaseNetworkModel<FieldConfig> response) {
            super.onResponse(response);
            // A failed status skips every write, and only the counter was lowered.
            if (BaseNetworkModel.checkStatus(Application.getContext(), response)) {
                //-- 요청에 따른 응답수신 완료.
                try {
                    if (response != null) {
                        FieldConfig responseFieldConfig = response.getData();
                        if (responseFieldConfig != null) {
                            // Takes the id the server assigned. If the reply carries no data, the
                            // entry keeps its current id but is still stamped and stored below.
                            mFieldConfig.setFieldId(responseFieldConfig.getFieldId());
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Stamps the request time as syncedAt and hands the entry to FieldConfig for
                // storage.
                mFieldConfig.setSyncedAt(mSyncedAt);
                FieldConfig.setCustomFieldConfig(mFieldConfig);
            }
        }
    }

    /**
     * Same pattern as the create listener; for a DELETE only the reply status is checked and the
     * body is not read.
     */
    private class DeleteCustomFieldListener extends BaseListener<BaseNetworkModel<FieldConfig.CustomFieldConfig>> {

        private FieldConfig mFieldConfig;
        private Date mSyncedAt;

        public DeleteCustomFieldListener(FieldConfig fieldConfig) {
            mFieldConfig = fieldConfig;
            mSyncedAt = new Date();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            super.onErrorResponse(error);
            BaseNetworkModel.parseError(Application.getContext(), error, false);
        }

        @Override
        public void onResponse(BaseNetworkModel<FieldConfig.CustomFieldConfig> response) {
            super.onResponse(response);
            if (BaseNetworkModel.checkStatus(Application.getContext(), response)) {
                //-- 요청에 따른 응답수신 완료.
                mFieldConfig.setSyncedAt(mSyncedAt);
                // The entry is stored back with the request time as syncedAt; how a deleted entry
                // is kept is decided by FieldConfig.setCustomFieldConfig.
                FieldConfig.setCustomFieldConfig(mFieldConfig);
            }
        }
    }

    /**
     * mSyncedAt is the time the listener was built, and it is applied to every received field.
     */
    private class FieldConfigListener extends BaseListener<BaseNetworkModel<FieldConfigResponse>> {

        private Date mSyncedAt;

        public FieldConfigListener() {
            mSyncedAt = new Date();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            super.onErrorResponse(error);
            BaseNetworkModel.parseError(Application.getContext(), error, false);
        }

        @Override
        public void onResponse(BaseNetworkModel<FieldConfigResponse> response) {
            super.onResponse(response);
            if (BaseNetworkModel.checkStatus(Application.getContext(), response)) {
                //-- 요청에 따른 응답수신 완료.
                ArrayList<FieldConfig> defaultFieldConfigArrayList = new ArrayList<>();
                ArrayList<FieldConfig> customFieldConfigArrayList = new ArrayList<>();
                for (FieldConfig fieldConfig : response.getData().mFieldConfigList) {
                    // Types other than "fixed", "optional" and "customized" go into neither list,
                    // though the lines below still stamp them; for example, a field of type "x" is
                    // dropped from both stored lists.
                    if (fieldConfig.getFieldType().equals("fixed") || fieldConfig.getFieldType().equals("optional")) {
                        defaultFieldConfigArrayList.add(fieldConfig);
                    } else if (fieldConfig.getFieldType().equals("customized")) {
                        customFieldConfigArrayList.add(fieldConfig);
                    }
                    fieldConfig.setCreatedAt(new Date(0));
                    fieldConfig.setSyncedAt(mSyncedAt);
                }
                // Both stored lists are replaced wholesale by this reply. Clearing the force flag
                // afterwards also calls schedule().
                FieldConfig.setDefaultFieldConfigList(defaultFieldConfigArrayList);
                FieldConfig.setCustomFieldConfigList(customFieldConfigArrayList);
                SettingManager.getInstance().setFieldConfigForceSync(false);
            }
        }
    }

    /**
     * Wire shape {"fields": [...]}, used to parse the GET and PUT replies and to build the PUT
     * body.
     */
    private static class FieldConfigResponse {
        @SerializedName("fields")
        private FieldConfig[] mFieldConfigList;
    }

    /**
     * Keeps the list that was sent, because on success that list, not the reply, is split and
     * stored.
     */
    private class FieldConfigUpdateListener extends BaseListener<BaseNetworkModel<FieldConfigResponse>> {

        private Date mSyncedAt;
        private ArrayList<FieldConfig> mFieldConfigList;

        public FieldConfigUpdateListener(ArrayList<FieldConfig> fieldConfigList) {
            mFieldConfigList = fieldConfigList;
            mSyncedAt = new Date();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            super.onErrorResponse(error);
            BaseNetworkModel.parseError(Application.getContext(), error, false);
        }

        @Override
        public void onResponse(BaseNetworkModel<FieldConfigResponse> response) {
            super.onResponse(response);
            if (BaseNetworkModel.checkStatus(Application.getContext(), response)) {
                //-- 요청에 따른 응답수신 완료.
                ArrayList<FieldConfig> defaultFieldConfigArrayList = new ArrayList<>();
                ArrayList<FieldConfig> customFieldConfigArrayList = new ArrayList<>();
                // Same split and stamping as the download listener, applied to the entries that
                // were uploaded.
                for (FieldConfig fieldConfig : mFieldConfigList) {
                    if (fieldConfig.getFieldType().equals("fixed") || fieldConfig.getFieldType().equals("optional")) {
                        defaultFieldConfigArrayList.add(fieldConfig);
                    } else if (fieldConfig.getFieldType().equals("customized")) {
                        customFieldConfigArrayList.add(fieldConfig);
                    }
                    fieldConfig.setCreatedAt(new Date(0));
                    fieldConfig.setSyncedAt(mSyncedAt);
                }
                FieldConfig.setDefaultFieldConfigList(defaultFieldConfigArrayList);
                FieldConfig.setCustomFieldConfigList(customFieldConfigArrayList);
                // Clears the flag and its preference only on success, so a failed PUT leaves it
                // set and a later run tries the full upload again.
                SettingManager.getInstance().setFieldConfigUpload(false);
            }
        }
    }

    /**
     * mSyncDate is taken when the listener is built, just before the PUT is queued.
     */
    private class AppSettingUpdateListener extends BaseListener<BaseNetworkModel<AppSettingParser>> {

        private Date mSyncDate = new Date();
        private AppSetting mAppSetting;
        private ResultCallback mCb;

        public AppSettingUpdateListener(AppSetting appSettigs, ResultCallback cb) {
            mAppSetting = appSettigs;
            mCb = cb;
        }

        /**
         * The constructor used by updateAppSetting(); cb may be null.
         */
        public AppSettingUpdateListener(ResultCallback cb) {
            mCb = cb;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            super.onErrorResponse(error);
            BaseNetworkModel.parseError(Application.getContext(), error, false);
        }

        @Override
        public void onResponse(BaseNetworkModel<AppSettingParser> response) {
            super.onResponse(response);
            if (BaseNetworkModel.checkStatus(Application.getContext(), response)) {
                //-- 요청에 따른 응답수신 완료.
                SettingManager.log(Log.DEBUG, "response.getData():" + response.getData());
                // mSyncDate is the request time, so a local edit made while the PUT was in flight
                // keeps a later updatedAt and is still uploaded on a later run.
                AppSetting fetchedAppSetting = SettingManager.this.fetchAppSetting();
                if (fetchedAppSetting != null) {
                    fetchedAppSetting.setSyncedAt(mSyncDate);
                    SettingManager.this.setAppSetting(fetchedAppSetting);
                }
                // cb runs only when the successful reply has no data. A reply with data still
                // stamps syncedAt but does not call cb, and an error never calls it.
                if (response.getData() == null) {
                    SettingManager.log(Log.DEBUG, "정상적으로 PUT 업데이트가 성공한 경우, 서버는 코드 200만 내려준다.");
                    if (mCb != null) {
                        mCb.callVoid();
                    }
                }

            }
        }
    }

    /**
     * Handles the settings GET. mSyncDate is the request time, and cb may be null.
     */
    private class AppSettingListener extends BaseListener<BaseNetworkModel<AppSettingParser>> {

        private Date mSyncDate = new Date();
        private ResultCallback mCb;

        public AppSettingListener() {
        }

        public AppSettingListener(ResultCallback cb) {
            mCb = cb;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            super.onErrorResponse(error);
            BaseNetworkModel.parseError(Application.getContext(), error, false);

            // Unlike the update listener, this one also calls cb on error, so cb runs on both
            // outcomes; the force flag is left set, so the next run downloads again.
            if (mCb != null) {
                mCb.callVoid();
            }
        }

        @Override
        public void onResponse(BaseNetworkModel<AppSettingParser> response) {
            super.onResponse(response);

            if (BaseNetworkModel.checkStatus(Application.getContext(), response)) {

                //-- 요청에 따른 응답수신 완료.
                boolean isStorySaveTermIndex = false; //문자열 값 안에, mStorySaveTermIndex서버에서 필드 값이 넘어왔는지 여부.

                // Finds out whether the server sent the story save term by searching the parser's
                // toString() text for the field name, because a missing field cannot be told apart
                // from its default after parsing. This depends on that toString() listing the
                // field by name.
                if (response != null && response.getData() != null && response.getData().toString().contains("mStorySaveTermIndex")) {
                    isStorySaveTermIndex = true;
                    SettingManager.log(Log.DEBUG, "서버 설정 정보에 isStorySaveTermIndex 필드가 포함되어 내려왔다.");
                }

                AppSettingParser appSettingParser = response.getData();
                SettingManager.log(Log.DEBUG, "appSettingParser:" + appSettingParser);
                if (appSettingParser != null) {
                    SettingManager.log(Log.DEBUG, "appSettingParser:" + appSettingParser.toString());
                }
                AppSetting appSetting = null;
                if (appSettingParser != null) {
                    SettingManager.log(Log.DEBUG, appSettingParser.toString());
                    appSetting = appSettingParser.getAppSetting();
                    if (appSetting != null) {
                        SettingManager.log(Log.DEBUG, "appSetting:" + appSetting.toString());
                    }
                }

                // The local row is read after the reply arrives, and syncedAt is stamped before
                // the merge test, so the new sync time is saved even when the server copy is not
                // used.
                AppSetting fetchedAppSetting = SettingManager.this.fetchAppSetting();
                fetchedAppSetting.setSyncedAt(mSyncDate);
                // The server copy wins when either updatedAt is missing or the server's is equal
                // or later. For example, server t=5 against local t=3 merges, while server t=2
                // against local t=3 keeps the local values and saves only the new syncedAt.
                if (appSetting != null && (appSetting.getUpdatedAt() == null || fetchedAppSetting.getUpdatedAt() == null || appSetting.getUpdatedAt().compareTo(fetchedAppSetting.getUpdatedAt()) >= 0)) {
                    //-- 수정된 값만 기록.

                    //마시멜로 이상에서 다른 앱 위에 그리기 권한이 없으면 통화 팝업을 끈다.
                    if (appSetting.getCallPopup() != null && (appSetting.getCallPopup().isBegin() || appSetting.getCallPopup().isEnd())) {
                        // On API level M and later, the start and end call popups are both
                        // switched off when the app may not draw over other apps, so the stored
                        // setting matches what can be shown.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {// 마시멜로 이상 버전의 경우
                            if (!Settings.canDrawOverlays(Application.getContext())) {//다른 앱 활성화 시스템 권한이 주어져있지 않을 경우.
                                appSetting.getCallPopup().setBegin(false);
                                appSetting.getCallPopup().setEnd(false);
                            }
                        }
                    }

                    // Recording is switched off without RECORD_AUDIO. The recorder-app preferences
                    // are only ever set to true in this class, the device-specific ones only on a
                    // matching device, and UploadTimerTask copies them back into the settings on
                    // each run.
                    if (appSetting.getCallRecord() != null) {
                        // 녹음 On이고, audio hw권한이 없을 경우 녹음 기능 Off로 변경
                        if (appSetting.getCallRecord().isOn() && ContextCompat.checkSelfPermission(Application.getContext(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                            appSetting.getCallRecord().setOn(false);
                        }

                        // 3rd party 녹음 앱 사용 on일 경우
                        if (appSetting.getCallRecord().isThirdPartyAppOn()) {
                            PreferenceHelper.setBooleanPref("key_3rd_party_call_record_app_use", true);
                        }

                        // Samsung 앱 사용 on일 경우
                        if (appSetting.getCallRecord().isSamsungAppOn() && DeviceUtils.isSamsungDevice()) {
                            PreferenceHelper.setBooleanPref("key_samsung_call_record_app_use", true);
                        }

                        // Xiaomi 앱 사용 on일 경우
                        if (appSetting.getCallRecord().isXiaomiAppOn() && DeviceUtils.isXiaomiDevice()) {
                            PreferenceHelper.setBooleanPref("key_xiaomi_call_record_app_use", true);
                        }

                        // LG 앱 사용 on일 경우
                        if (appSetting.getCallRecord().isLgAppOn() && DeviceUtils.isLgDevice()) {
                            PreferenceHelper.setBooleanPref("key_lg_call_record_app_use", true);
                        }
                    }
                    //수신 값 중 "contactSync"값 확인. 설정 적용
                    ContactSync contactSync;
                    // All three automatic sync options are switched off together when
                    // READ_CONTACTS or READ_CALL_LOG is not granted, even if only one of them was
                    // on.
                    if (appSetting.getContactSync() != null) {
                        contactSync = appSetting.getContactSync();
                        // 권한이 없는데도, "자동 동기" 중 하나라도 true 일 경우 자동 동기 설정 해제
                        if (contactSync.isAutoSyncCall() || contactSync.isAutoSyncContact() || contactSync.isAutoSyncMessage()) {
                            if (ContextCompat.checkSelfPermission(Application.getContext(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED ||
                                    ContextCompat.checkSelfPermission(Application.getContext(), Manifest.permission.READ_CALL_LOG) != PackageManager.PERMISSION_GRANTED) {
                                contactSync.setAutoSyncContact(false);
                                contactSync.setAutoSyncCall(false);
                                contactSync.setAutoSyncMessage(false);
                            }
                        }

                        if (contactSync.isAutoSyncMessage()) {
                        }
                    }

                    //-- 주소록 업데이트들.
                    if (fetchedAppSetting.getContactSync() != null && !fetchedAppSetting.getContactSync().isAutoSyncContact()
                            && appSetting.getContactSync() != null && appSetting.getContactSync().isAutoSyncContact()) {
                        //-- 자동 동기화 설정이 되는 순간, 주소록을 읽는다.
                        try {
                            // Contacts are read once, when automatic contact sync goes from off in
                            // the local copy to on in the server copy; a failure is only printed
                            // and the merge goes on.
                            ContactObserver.readContact();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    //로컬의 이벤트 버전 정보를 유지한다.
                    if (fetchedAppSetting != null) {
                        // The local event version overrides the server's value before the merge.
                        appSetting.setEventVersion(fetchedAppSetting.getEventVersion());
                    }

                    //저장기간(스토리설정) 확인.
                    if (fetchedAppSetting != null) {
                        int saveTermIdx = 0;
                        // Uses the server's index when the field was present and otherwise keeps
                        // the local one; either way the chosen index is saved to the
                        // "story_save_term" preference.
                        if (isStorySaveTermIndex) {//서버에서 saveTermIndex값이 넘어옴
                            SettingManager.log(Log.DEBUG, "SettingManager:서버에서 받은 세팅정보:스토리 보관기간 KEY_STORY_SAVE_TERM:index:" + appSetting.getStorySaveTermIndex());
                            saveTermIdx = appSetting.getStorySaveTermIndex();
                        } else {//서버에서 saveTermIndex값이 넘어오지 않음.
                            SettingManager.log(Log.DEBUG, "SettingManager:서버에서 받은 세팅정보가 없어 로컬 정보를 그대로 세팅한다:스토리 보관기간 KEY_STORY_SAVE_TERM:index:" + fetchedAppSetting.getStorySaveTermIndex());
                            appSetting.setStorySaveTermIndex(fetchedAppSetting.getStorySaveTermIndex());
                            //로컬에 저장된 saveTermIndex값을 가져옴.
                            saveTermIdx = fetchedAppSetting.getStorySaveTermIndex();
                        }

                        //가져온 저장기간 옵션을 '스토리 보관기간 KEY_STORY_SAVE_TERM'에 저장.
                        PreferenceHelper.setIntPref("story_save_term", saveTermIdx);

                        // Holds the thread delivering this reply for 500 ms before the story
                        // manager is consulted.
                        try {
                            Thread.sleep(500);
                        } catch (Exception e) {
                        }
                        //스토리 최신 데이터 영속성 여부는 스토리 매니저를 거쳐야 한다.
                        final StoryManager pStoryManager = StoryManager.getInstance();
                        Date lastUpdatedAt = pStoryManager.getStaticReceivedLastUpdateaAt();
                        SettingManager.log(Log.DEBUG, "lastUpdatedAt:" + lastUpdatedAt + "/Story.getLastUpdatedAt():" + Story.getLastUpdatedAt());
                        // Nothing is flagged when the newest stored story is later than the story
                        // manager's last received time. Otherwise, including when either time is
                        // missing, the story manager's received-last-updated flag is set to true.
                        if (lastUpdatedAt != null && Story.getLastUpdatedAt() != null && Story.getLastUpdatedAt().getTime() > lastUpdatedAt.getTime()) {//로컬DB에 저장되어 있는 스토리 자료 중 가장 최신 값이 더 최신일 경우
                            SettingManager.log(Log.DEBUG, "로컬에 저장되어 있는 스토리 데이타에서 마지막 데이타의 업데이트 시간이 더 최신이다. 업데이트 필요없다.");
                        } else {//로컬DB에 저장되어 있는 스토리 자료 중 가장 최신값이 아니거나 저장된 자료가 아예 없을 경우
                            SettingManager.log(Log.DEBUG, "로컬에 저장되어 있는 스토리 마지막 시간보다 스토리 보관기간 설정값이 더 최신이다. 업데이트한다.");
                            //'스토리 최신 데이터 영속성 여부'에 true값 세팅
                            StoryManager.getInstance().setReceivedLastUpdateaAt(true);
                        }
                    }
                    // Server values are merged into the detached local copy, which is written to
                    // the store below.
                    fetchedAppSetting.merge(appSetting);
                }

                SettingManager.log(Log.DEBUG, "서버에서 받아온 설정정보로 로컬 정보 업데이트시킴");
                // Runs whether or not the server copy was merged, so at least the new syncedAt is
                // saved.
                SettingManager.this.setAppSetting(fetchedAppSetting);

                if (mCb != null) {
                    mCb.callVoid();
                }
                // Cleared last and through the rescheduling setter, after the counter was lowered,
                // so the timer can restart with the download no longer forced.
                SettingManager.getInstance().setAppSettingForceSync(false);
            }
        }
    }

    /**
     * One timer run. It first picks one of: a settings download when forced or past the elapsed
     * threshold, a field-config download when forced, or a settings upload when the local row
     * changed since its last sync. It then sends pending custom-field creations, or else
     * deletions, or else a full field upload.
     */
    private class UploadTimerTask extends TimerTask {

        @Override
        public void run() {
            log(Log.DEBUG, "schedule");

            AppSetting appSetting = SettingManager.getInstance().fetchAppSetting();

            // 통화녹음 - 3rd party App 선택
            if( PreferenceHelper.getBooleanPref( "key_3rd_party_call_record_app_use", false)){
                // Copies the recorder-app preferences set by AppSettingListener into this detached
                // copy. They reach the server only if this run uploads, since updatedAt is not
                // changed here.
                appSetting.getCallRecord().setThirdPartyAppOn( true);
            }

            // 통화녹음 - Samsung 선택
            if( PreferenceHelper.getBooleanPref( "key_samsung_call_record_app_use", false)) {
                appSetting.getCallRecord().setSamsungAppOn( true);
            }

            // 통화녹음 - Xiaomi 선택
            if( PreferenceHelper.getBooleanPref( "key_xiaomi_call_record_app_use", false)){
                appSetting.getCallRecord().setXiaomiAppOnAppOn( true);
            }

            // 통화녹음 - LG 선택
            if( PreferenceHelper.getBooleanPref( "key_lg_call_record_app_use", false)){
                appSetting.getCallRecord().setLgAppOn( true);
                }

            // Compares the milliseconds since the last download request with a fixed threshold;
            // because mLastSyncTime starts at the epoch, the first run after startup downloads.
            if (mAppSettingForceSync || System.currentTimeMillis() - mLastSyncTime.getTime() > 129600000L) {
                fetchAppSettingFromServer();
            } else {
                // Reached only when no settings download is due, so a forced field download waits
                // for the settings download to finish first.
                if (mFieldConfigForceSync) {
                    //-- "필드 설정 상태"가 sync해야 함이라면 fetch를 수행한다.
                    fetchFieldConfigFromServer();
                } else {
                    if (appSetting != null) {
                        // Uploads when updatedAt is later than syncedAt or syncedAt is missing.
                        // For example, updatedAt t=5 with syncedAt t=3 uploads, while equal times
                        // skip, and a missing updatedAt never uploads.
                        if (appSetting.getUpdatedAt() != null && (appSetting.getSyncedAt() == null || appSetting.getUpdatedAt().compareTo(appSetting.getSyncedAt()) > 0)) {
                            //-- 업데이트가 필요하다면 업데이트 한다.
                            updateAppSetting(appSetting, new ResultCallback() {
                                @Override
                                public Object call() {
                                    return callVoid();
                                }

                                @Override
                                public Void callVoid() {
                                    log(Log.DEBUG, "세팅 정보 서버에 업데이트 완료.");
                                    return null;
                                }
                            });
                        }
                    }
                }
            }

            // Only one kind of field work is sent per run: deletions wait until no creation is
            // pending, and the full upload waits until neither is pending.
            if (FieldConfig.getNeedCreateCustomCount() > 0) {
                //-- 생성 필요한 것들이 있으면 생성한다.
                SettingManager.this.createCustomFieldConfig(FieldConfig.fetchNeedCreateCustomFieldConfigList());
            } else if (FieldConfig.getNeedDeleteCustomCount() > 0) {
                //-- 삭제 필요한 것들이 있으면 삭제한다.
                SettingManager.this.deleteCustomFieldConfig(FieldConfig.fetchNeedDeleteCustomFieldConfigList());
            } else if (mFieldConfigUpload) {
                //-- 필드 설정 업로드가 필요한 상태라면 업로드를 시도한다.
                ArrayList<FieldConfig> fieldConfigList = new ArrayList<>();
                // Gathered in type order fixed, optional, customized and sent together as one PUT
                // body.
                fieldConfigList.addAll(FieldConfig.fetchFieldConfigList("fixed"));
                fieldConfigList.addAll(FieldConfig.fetchFieldConfigList("optional"));
                fieldConfigList.addAll(FieldConfig.fetchFieldConfigList("customized"));
                SettingManager.this.updateFieldConfig(fieldConfigList);
            }
        }
    }
}
