/*
 * Keeps locally stored schedules in step with the server's events endpoint and raises
 * notifications for past schedules. A singleton starts UploadTimerTask at once and then every six
 * hours. Each tick sends pending creations first, else deletions, else updates; with nothing to
 * send, it fetches server changes only when forced or when the last fetch is stale. Volley
 * requests carry the data, and their listeners write results back into Realm through Schedule. A
 * shared counter rises for each timer start and queued request and falls for each tick end,
 * response or error, so schedule() does not restart the timer while work is in flight; static
 * cursor fields carry the paging position from one fetch to the next.
 */
package io.android.textory.model.schedule;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;


import io.android.textory.Application;
import io.android.textory.util2.NotificationHelper;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.TimeUtil;
import io.android.textory.data.RealmUtils;
import io.android.textory.model.BaseNetworkModel;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.network.Apis;
import io.android.textory.network.GsonRequest;
import io.android.textory.network.RequestManager;
import io.realm.Realm;
import io.realm.RealmChangeListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;

public class ScheduleManager implements RealmChangeListener<Realm>, TextoryAccountManager.OnAccountListener {
    private static ScheduleManager sInstance;

    public static final String TAG = ScheduleManager.class.getSimpleName();

    /**
     * Page size for each fetch, and the cap on each batch read from Schedule during a timer tick.
     */
    private static final int SCHEDULE_SYNC_LIMIT = 100;
    /**
     * 6 * 60 * 60 * 1000 = 21,600,000 ms, used both as the timer period and as the staleness limit
     * for a periodic fetch.
     */
    private static final long WINDOW = 6 * 60 * 60 * 1000;  // 6시간

    private Timer mTimer;
    /**
     * In-flight work count: +1 per timer start and per queued request, -1 per tick end and per
     * response or error; guarded by mSyncCounterObject.
     */
    private int mSyncCounter = 0;
    private final Object mSyncCounterObject = new Object();
    /**
     * When this is more than 10 s old, schedule() treats a nonzero counter as stale and restarts
     * the timer anyway.
     */
    private long mLastSyncCounterIncreaseTime;
    /**
     * While true, every tick that has nothing to send fetches from the server; it starts true so
     * the first tick fetches, and it is cleared only by setScheduleForceSync(false) from
     * ScheduleListener.
     */
    private boolean mScheduleForceSync = true;
    /**
     * Set at the start of every fetch; starting at epoch 0 makes the six-hour check pass on the
     * first tick.
     */
    private Date mLastSyncTime;

    /**
     * Paging cursor shared by all fetches: the highest updatedAt among server events that matched
     * a local schedule; when null, fetchFromServer falls back to Schedule.getLastUpdatedAt().
     */
    private static Date sReceivedLastUpdateaAt;
    /**
     * Event id of the last matched server event, sent as lastId together with the updatedAt
     * cursor.
     */
    private static String sLastEventId;
    /**
     * Set after a fetch saved a full page, so that a following page which saves nothing still
     * settles the force-sync flag.
     */
    private static boolean bNeedToForceSync = false;

    /**
     * The first call builds the instance, which registers both listeners and starts the timer if
     * an account already exists.
     */
    public static ScheduleManager getInstance() {
        if (sInstance == null) {
            synchronized (ScheduleManager.class) {
                if (sInstance == null) {
                    sInstance = new ScheduleManager();
                }
            }
        }
        return sInstance;
    }

    private ScheduleManager() {
        Realm.getInstance(RealmUtils.scheduleConfig).addChangeListener(this);
        TextoryAccountManager.getInstance().addOnAccountListener(this);
        // Epoch 0 means the stale-fetch test in UploadTimerTask passes until a real fetch sets
        // this.
        mLastSyncTime = new Date(0L);

        if (TextoryAccountManager.getInstance().fetchAccount() != null) {
            log(Log.DEBUG, "ScheduleManager() -> schedule() CALL");
            schedule();
        }
    }

    /**
     * Clears the paging cursor, so the next fetch restarts from Schedule.getLastUpdatedAt() with
     * an empty lastId.
     */
    public static void truncate() {
        sReceivedLastUpdateaAt = null;
        sLastEventId = null;
    }

    static void log(int priority, String message) {
        // Only priorities at or above Log.ERROR pass this test, so the DEBUG calls in this class
        // print nothing and only ERROR calls reach logcat.
        if (priority >= Log.VERBOSE && priority >= Log.ERROR) {
            Log.println(priority, TAG, message);
        }
    }

    public void increaseSyncCounter() {
        synchronized (mSyncCounterObject) {
            mSyncCounter++;
            mLastSyncCounterIncreaseTime = System.currentTimeMillis();
        }
    }

    public void decreaseSyncCounter() {
        synchronized (mSyncCounterObject) {
            mSyncCounter--;
            // Later ticks decrement without a matching increment from schedule(). From 0, a tick
            // queues one fetch (+1 = 1), ends (-1 = 0), then the response arrives (-1 = -1), which
            // is clamped back to 0.
            if (mSyncCounter < 0) {
                mSyncCounter = 0;
            }
        }
    }

    public void schedule() {
        // Both auto-login settings being set means sync is paused; the same guard recurs in
        // setScheduleForceSync, the account callbacks and each tick.
        if (CommonUtils.isAutoLoginSetting2() && CommonUtils.isAutoLoginSetting1()) {
            log(Log.DEBUG, "자동 동기화 PAUSE 상태 : ");
            return;
        }
        if (Application.scheduleEnabled == false) {
            return;//일정 생성하지 않게 한다.
        }
        if (TextoryAccountManager.getInstance().fetchAccount() == null) {
            return;//계정이 없는데 일정 생성 불가.
        }
        synchronized (mSyncCounterObject) {
            // Example: a first run leaves the counter at 2 with two requests pending; a call 3 s
            // later does nothing, but a call 11 s after the last increase resets the counter and
            // starts a fresh timer.
            if (mSyncCounter == 0 || System.currentTimeMillis() - mLastSyncCounterIncreaseTime > 10000) {
                mSyncCounter = 0;
                stop();
                mTimer = new Timer();
                // Delay 0 runs the first tick at once on the Timer thread; the increase after it
                // balances the single decrease at the end of that first run.
                mTimer.schedule(new UploadTimerTask(), 0, WINDOW);
                increaseSyncCounter();
            }
        }
    }

    /**
     * Cancel stops future ticks only; a run already executing finishes, and its queued requests
     * still complete and decrement.
     */
    public void stop() {
        if (mTimer != null) {
            mTimer.cancel();
            mTimer.purge();
            mTimer = null;
        }
    }

    public void setScheduleForceSync(boolean forceSync) {
        if (CommonUtils.isAutoLoginSetting2() && CommonUtils.isAutoLoginSetting1()) {
            log(Log.DEBUG, "자동 동기화 PAUSE 상태 : ");
            return;
        }

        mScheduleForceSync = forceSync;
        log(Log.DEBUG, "setScheduleForceSync() -> schedule() CALL" + ":mScheduleForceSync:" + mScheduleForceSync);
        // Only true triggers schedule(); false just lets later ticks skip fetching until the
        // six-hour window passes.
        if (mScheduleForceSync == true) {
            schedule();
        }
    }

    private void upload(ArrayList<Schedule> scheduleList) {
        log(Log.DEBUG, "upload");
        String url = Apis.eventsUri().toString();
        BaseListener listener = new ScheduleUploadListener(scheduleList);
        Request request = new GsonRequest<BaseNetworkModel<ScheduleResponse>>(Request.Method.POST,
                url, new TypeToken<BaseNetworkModel<ScheduleResponse>>() {
        }.getType(), Apis.i18nCookieHeaders(),
                RealmUtils.gson.toJson(scheduleList).getBytes(), listener, listener, RealmUtils.gson);
        // 10,000 ms timeout with zero retries, unlike the one retry that fetch, update and delete
        // get.
        request.setRetryPolicy(new DefaultRetryPolicy(8 * 1250, 0, 1f));
        RequestManager.getInstance(Application.getAppContext()).addToRequestQueue(request);
        increaseSyncCounter();
    }

    private void fetchFromServer() {
        log(Log.DEBUG, "fetchFromServer");
        mLastSyncTime = new Date();
        // The static cursor, once set, takes priority over the newest updatedAt stored locally.
        Date lastUpdatedAt = sReceivedLastUpdateaAt == null ? Schedule.getLastUpdatedAt() : sReceivedLastUpdateaAt;
        if (sLastEventId == null) {
            sLastEventId = "";
        }
        // The request asks for at most 100 events sorted by updatedAt, starting from the cursor
        // timestamp and lastId.
        String url = Apis.eventsUri()
                .appendQueryParameter("sort", "updatedAt")
                .appendQueryParameter("limit", String.valueOf(SCHEDULE_SYNC_LIMIT))
                .appendQueryParameter("updatedAt", TimeUtil.formatIsoMillis(lastUpdatedAt.getTime()))
                .appendQueryParameter("lastId", sLastEventId)
                .toString();
        BaseListener listener = new ScheduleListener();
        Request request = new GsonRequest<BaseNetworkModel<ScheduleResponse>>(Request.Method.GET,
                url, new TypeToken<BaseNetworkModel<ScheduleResponse>>() {
        }.getType(), Apis.i18nCookieHeaders(), listener, listener, RealmUtils.gson);
        request.setRetryPolicy(new DefaultRetryPolicy(8 * 1250, 1, 1f));
        RequestManager.getInstance(Application.getAppContext()).addToRequestQueue(request);
        increaseSyncCounter();
    }

    private void update(ArrayList<Schedule> scheduleList) {
        log(Log.DEBUG, "update");
        String url = Apis.eventsUri().toString();
        BaseListener listener = new ScheduleUpdateListener(scheduleList);
        Request request = new GsonRequest<BaseNetworkModel<ScheduleResponse>>(Request.Method.PUT,
                url, new TypeToken<BaseNetworkModel<ScheduleResponse>>() {
        }.getType(), Apis.i18nCookieHeaders(),
                RealmUtils.gson.toJson(scheduleList).getBytes(), listener, listener, RealmUtils.gson);
        request.setRetryPolicy(new DefaultRetryPolicy(8 * 1250, 1, 1f));
        RequestManager.getInstance(Application.getAppContext()).addToRequestQueue(request);
        increaseSyncCounter();
    }

    private void delete(ArrayList<Schedule> scheduleList) {
        log(Log.DEBUG, "delete");
        String url = Apis.eventsUri().toString();
        BaseListener listener = new ScheduleDeleteListener(scheduleList);
        // Sent as PUT to the same events URL as update(); only the listener differs, and its
        // success handling matches ScheduleUpdateListener's.
        Request request = new GsonRequest<BaseNetworkModel<ScheduleResponse>>(Request.Method.PUT,
                url, new TypeToken<BaseNetworkModel<ScheduleResponse>>() {
        }.getType(), Apis.i18nCookieHeaders(),
                RealmUtils.gson.toJson(scheduleList).getBytes(), listener, listener, RealmUtils.gson);
        request.setRetryPolicy(new DefaultRetryPolicy(8 * 1250, 1, 1f));
        RequestManager.getInstance(Application.getAppContext()).addToRequestQueue(request);
        increaseSyncCounter();
    }

    public void onAlarm() {
        // Each past schedule gets at most one notification, chosen by its type code.
        ArrayList<Schedule> scheduleList = Schedule.fetchPastScheduleList();
        for (Schedule schedule : scheduleList) {
            // Types 12, 13 and 14 share the daily notification, type 10 gets the single
            // notification, and any other type is skipped.
            if (schedule.getType() == 12 || schedule.getType() == 13 || schedule.getType() == 14) {
                NotificationHelper.showDailyScheduleNotification(schedule);
            } else if (schedule.getType() == 10) {
                NotificationHelper.showScheduleNotification(schedule);
            }
        }
    }

    @Override
    public void onChange(Realm element) {

    }

    @Override
    public void onSubscriptionChanged() {

    }

    @Override
    public void onAccountAdded() {
        log(Log.DEBUG, "onAccountAdded:setScheduleForceSync CALL");
        if (CommonUtils.isAutoLoginSetting2() && CommonUtils.isAutoLoginSetting1()) {
            log(Log.DEBUG, "자동 동기화 PAUSE 상태 : ");
            return;
        }
        setScheduleForceSync(true);
    }

    @Override
    public void onAccountChanged() {
        log(Log.DEBUG, "onAccountChanged() -> schedule() CALL");
        if (CommonUtils.isAutoLoginSetting2() && CommonUtils.isAutoLoginSetting1()) {
            log(Log.DEBUG, "자동 동기화 PAUSE 상태 : ");
            return;
        }
        schedule();
    }

    @Override
    public void onAccountRemoved() {
        // The counter reset and flag change happen without taking mSyncCounterObject; force sync
        // goes back to true so the next account's first tick fetches.
        stop();
        mSyncCounter = 0;
        mScheduleForceSync = true;

        Schedule.clearScheduleMap();
        Realm realm = Realm.getInstance(RealmUtils.scheduleConfig);
        // All Schedule and Repeat rows are removed in one transaction, and the Realm instance is
        // closed afterwards.
        realm.beginTransaction();
        realm.delete(Schedule.class);
        realm.delete(Repeat.class);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Every response and error decrements the sync counter; subclasses call super first so the
     * count stays balanced even when they return early.
     */
    private static abstract class BaseListener<T> implements Response.Listener<T>,
            Response.ErrorListener {

        @Override
        public void onResponse(T response) {
            ScheduleManager.getInstance().decreaseSyncCounter();
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            ScheduleManager.getInstance().decreaseSyncCounter();
        }
    }

    /**
     * Gson fills this from the response's events array.
     */
    private static class ScheduleResponse {
        @SerializedName("events")
        private Schedule[] mSchedules;
    }

    private static class ScheduleUploadListener extends BaseListener<BaseNetworkModel<ScheduleResponse>> {
        private ArrayList<Schedule> mScheduleList;
        /**
         * Captured when the request is built, so synced items are stamped with send time rather
         * than response time.
         */
        private Date mSyncedAt;

        public ScheduleUploadListener(ArrayList<Schedule> scheduleList) {
            mScheduleList = scheduleList;
            mSyncedAt = new Date();
        }

        @Override
        public void onResponse(BaseNetworkModel<ScheduleResponse> response) {
            super.onResponse(response);
            // A 409 is only logged; nothing is written locally, so those schedules stay pending
            // for a later tick.
            if (response != null && response.getCode() == 409) {
                log(Log.DEBUG, "ScheduleUploadListener onResponse : " + response.getCode() + "/" + response.getMessage());
                return;
            }

            if (BaseNetworkModel.checkStatus(Application.getAppContext(), response)) {
                ArrayList<Schedule> scheduleList = new ArrayList<>();
                ArrayList<Schedule> handledScheduleList = new ArrayList<>(mScheduleList);
                for (Schedule schedule : response.getData().mSchedules) {
                    schedule.setSyncedAt(mSyncedAt);

                    for (Schedule localSchedule : mScheduleList) {
                        // Matching is by clientId. A server event whose clientId equals local item
                        // C1 takes C1's primary key; server events that match no sent item are not
                        // saved.
                        if (TextUtils.equals(schedule.getClientId(), localSchedule.getClientId())) {
                            schedule.setPrimaryKey(localSchedule.getPrimaryKey());
                            scheduleList.add(schedule);
                            //이미 처리한 localSchedule은 handledScheduleList 에서 지워준다.
                            handledScheduleList.remove(localSchedule);
                        }
                    }
                }
                if (scheduleList.size() > 0) {
                    Schedule.setScheduleList(scheduleList);
                }
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            super.onErrorResponse(error);
            BaseNetworkModel.parseError(Application.getAppContext(), error, false);
        }
    }

    private static class ScheduleUpdateListener extends BaseListener<BaseNetworkModel<ScheduleResponse>> {
        private ArrayList<Schedule> mScheduleList;
        private Date mSyncedAt;

        public ScheduleUpdateListener(ArrayList<Schedule> scheduleList) {
            mScheduleList = scheduleList;
            mSyncedAt = new Date();
        }

        @Override
        public void onResponse(BaseNetworkModel<ScheduleResponse> response) {
            super.onResponse(response);

            if (BaseNetworkModel.checkStatus(Application.getAppContext(), response)) {
                // On success the objects that were sent are stamped and saved; the server's
                // returned events are not read.
                for (Schedule schedule : mScheduleList) {
                    schedule.setSyncedAt(mSyncedAt);
                }
                Schedule.setScheduleList(mScheduleList);
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            super.onErrorResponse(error);
            BaseNetworkModel.parseError(Application.getAppContext(), error, false);
        }
    }

    private static class ScheduleDeleteListener extends BaseListener<BaseNetworkModel<ScheduleResponse>> {
        private ArrayList<Schedule> mScheduleList;
        private Date mSyncedAt;

        public ScheduleDeleteListener(ArrayList<Schedule> scheduleList) {
            mScheduleList = scheduleList;
            mSyncedAt = new Date();
        }

        @Override
        public void onResponse(BaseNetworkModel<ScheduleResponse> response) {
            super.onResponse(response);

            if (BaseNetworkModel.checkStatus(Application.getAppContext(), response)) {
                for (Schedule schedule : mScheduleList) {
                    schedule.setSyncedAt(mSyncedAt);
                }
                Schedule.setScheduleList(mScheduleList);
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            super.onErrorResponse(error);
            BaseNetworkModel.parseError(Application.getAppContext(), error, false);
        }
    }

    private static class ScheduleListener extends BaseListener<BaseNetworkModel<ScheduleResponse>> {
        private Date mSyncedAt = new Date();

        public ScheduleListener() {

        }

        @Override
        public void onResponse(BaseNetworkModel<ScheduleResponse> response) {
            super.onResponse(response);
            if (response == null) {
                log(Log.DEBUG, "ScheduleListener:onResponse:response NULL:return:");
                return;
            }

            if (BaseNetworkModel.checkStatus(Application.getAppContext(), response)) {
                ArrayList<Schedule> scheduleList = new ArrayList<>();
                log(Log.DEBUG, "서버로부터 받은 스케줄 개수 :" + response.getData().mSchedules.length);
                for (Schedule schedule : response.getData().mSchedules) {
                    log(Log.DEBUG, "[스케줄]:" + schedule.toString());
                    // Lookup by server eventId first, then by clientId for local items not yet
                    // linked to an event id.
                    Schedule oldSchedule = Schedule.fetchById(schedule.getEventId());
                    if (oldSchedule == null) {
                        oldSchedule = Schedule.fetchByClientId(schedule.getClientId());
                        log(Log.DEBUG, "Schedule.fetchByClientId:" + oldSchedule);
                    }

                    if (oldSchedule != null) {
                        log(Log.DEBUG, "서버에서 수신받은 일정:" + response.getData().mSchedules.length + "/updatedAt 시간 :" + TimeUtil.formatIsoMillis(schedule.getUpdatedAt().getTime()));
                        // The cursor advances only for events that match a local schedule; new
                        // server events leave it unchanged.
                        if (sReceivedLastUpdateaAt == null || schedule.getUpdatedAt().getTime() > sReceivedLastUpdateaAt.getTime()) {
                            sReceivedLastUpdateaAt = schedule.getUpdatedAt();
                        }
                        sLastEventId = schedule.getEventId();

                        // 서버 updatedAt 이 동일하거나 빠른 경우 로컬 수정은 유지.
                        if (oldSchedule.getUpdatedAt() != null && oldSchedule.getUpdatedAt().compareTo(schedule.getUpdatedAt()) >= 0) {
                            if (oldSchedule.getEventId() == null && schedule.getEventId() != null) {
                                log(Log.DEBUG, "로컬 일정 이벤트ID값이 null이다. 업데이트 해야 한다.");
                            } else {
                                continue;
                            }
                        }

                        // The server copy takes the local row's primary key.
                        schedule.setPrimaryKey(oldSchedule.getPrimaryKey());
                    }
                    schedule.setSyncedAt(mSyncedAt);
                    // Events with no local match and no clientId get a new one here.
                    if (schedule.getClientId() == null) {
                        schedule.setClientId(CommonUtils.newClientId());
                    }
                    scheduleList.add(schedule);
                    log(Log.DEBUG, "scheduleList.add:" + schedule.getClientId() + "/" + schedule.getEventId() + "/" + schedule.getContents());
                }

                if (scheduleList.size() > 0) {
                    Schedule.setScheduleList(scheduleList);
                }

                if (scheduleList.size() > 0) {
                    // Fewer than 100 rows means the last page, so the ternary here is always false
                    // and only clears the flag. A full page of 100 requests the next page at once.
                    if (response.getData().mSchedules.length < SCHEDULE_SYNC_LIMIT) {
                        log(Log.DEBUG, "서버에서 스케줄을 갖고와서 로컬에 강제 동기화 시킨다.");
                        ScheduleManager.getInstance().setScheduleForceSync(response.getData().mSchedules.length < SCHEDULE_SYNC_LIMIT ? false : true);
                    } else {
                        log(Log.DEBUG, "bNeedToForceSync = true");
                        bNeedToForceSync = true;
                        ScheduleManager.getInstance().fetchFromServer();
                    }
                } else {
                    // Example: after a full page, the next page saves nothing; if that page again
                    // held 100 events, the ternary yields true and schedule() is called, otherwise
                    // force sync is cleared.
                    if (bNeedToForceSync == true) {
                        log(Log.DEBUG, "스케줄 등록");
                        ScheduleManager.getInstance().setScheduleForceSync(response.getData().mSchedules.length < SCHEDULE_SYNC_LIMIT ? false : true);
                        bNeedToForceSync = false;
                    }
                }
            }
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            super.onErrorResponse(error);
            BaseNetworkModel.parseError(Application.getAppContext(), error, false);
        }
    }

    /**
     * Inner class run on the Timer thread; every exit path calls decreaseSyncCounter exactly once.
     */
    private class UploadTimerTask extends TimerTask {
        @Override
        public void run() {
            log(Log.DEBUG, "schedule:UploadTimerTask:");
            if (CommonUtils.isAutoLoginSetting2() && CommonUtils.isAutoLoginSetting1()) {
                log(Log.DEBUG, "자동 동기화 PAUSE 상태 : ");
                decreaseSyncCounter();
                return;
            }

            // Without an account nothing is sent or fetched for this tick.
            if (TextoryAccountManager.account == null) {
                decreaseSyncCounter();
                return;
            }

            // Only one branch runs per tick, so deletions wait until no creations remain, and
            // updates wait until no deletions remain.
            if (Schedule.getNeedCreateCount() > 0) {
                log(Log.DEBUG, "단말에서 일정 생성 후 서버에 올릴 때" + ":Schedule.getNeedCreateCount():" + Schedule.getNeedCreateCount());
                ArrayList<Schedule> scheduleList = new ArrayList<>();

                HashMap<String, Schedule> createSchduleMap = new HashMap<String, Schedule>();
                try {
                    // If this read or loop throws, the stack trace is printed and the items added
                    // so far are still uploaded.
                    ArrayList<Schedule> createSchedules = new ArrayList<>(Schedule.fetchNeedCreateList(SCHEDULE_SYNC_LIMIT));
                    for (Schedule schedule : createSchedules) {
                        log(Log.DEBUG, "schedule add : " + schedule.toString());
                        scheduleList.add(schedule);
                        createSchduleMap.put(schedule.getClientId(), schedule);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                ArrayList<Schedule> createScheduleList = Schedule.fetchNeedCreateScheduleList(SCHEDULE_SYNC_LIMIT);
                log(Log.DEBUG, "생성된 이벤트 개수 : createScheduleList:" + createScheduleList.size() + "개");
                for (Schedule schedule : createScheduleList) {
                    log(Log.DEBUG, "EVENT ID : " + schedule.getEventId() + "/" + schedule.getType() + "/" + schedule.getDisplayContent());
                    // Adds items without an event id, except types 13 and 14, whose clientId was
                    // not already added above; this batch can push the list past 100.
                    if ((schedule.getEventId() == null || schedule.getEventId().equals("")) && schedule.getType() != 13 && schedule.getType() != 14 && !createSchduleMap.containsKey(schedule.getClientId())) {
                        log(Log.DEBUG, "업로드 일정 리스트에 추가:");
                        scheduleList.add(schedule);
                    }
                }
                createSchduleMap.clear();
                log(Log.ERROR, "upload:eventId 가 없는 이벤트만 서버에 올린다: " + scheduleList.size() + "개");
                if (scheduleList.size() > 0) {
                    upload(scheduleList);
                }
                // A fetch is queued on every creation tick, even when no upload was needed.
                fetchFromServer();
            } else if (Schedule.getNeedDeleteCount() > 0) {
                // The fetch is queued before the delete request; both are in flight together, and
                // their responses may arrive in either order.
                fetchFromServer();
                ArrayList<Schedule> scheduleList = Schedule.fetchNeedDeleteScheduleList(SCHEDULE_SYNC_LIMIT);
                log(Log.DEBUG, "delete:" + scheduleList.size());
                delete(scheduleList);
            } else if (Schedule.getNeedUpdateCount() > 0) {
                fetchFromServer();
                ArrayList<Schedule> scheduleList = Schedule.fetchNeedUpdateScheduleList(SCHEDULE_SYNC_LIMIT);
                if (scheduleList != null && scheduleList.size() > 0) {
                    for (Schedule s : scheduleList) {
                        log(Log.DEBUG, s.toString());
                    }
                    log(Log.DEBUG, "update:" + scheduleList.size());
                }
                update(scheduleList);
            } else {
                // Example: with force sync off and the last fetch seven hours ago, 7 h > 6 h, so a
                // fetch is queued.
                if (mScheduleForceSync || System.currentTimeMillis() - mLastSyncTime.getTime() > WINDOW) {
                    log(Log.DEBUG, mScheduleForceSync ? "웹에서 일정 생성 후 앱이 서버로부터 생성된 일정에 대한 정보 받아올 때" :
                            "마지막 일정 동기화 한 시간 : " + mLastSyncTime + ". " +
                                    "서버에서 일정을 다시 받아와서 변경된 내용이 있는지 체크한다.");
                    fetchFromServer();
                }
            }
            decreaseSyncCounter();
        }
    }
}
