/*
 * Keeps the device's timezone and the server's copy in step through Volley requests to
 * Apis.timezoneUri(). getTimeZone sends a GET. GetTimezoneListener compares the server's timezone
 * ID with the device's and calls putTimezone when they differ, and GetTimezoneErrorListener calls
 * it on a 404. putTimezone uploads the device's offset, DST savings, ID and country. On success
 * PutListener refetches the account and records the sync time, which lives both in the
 * "timezone_last_sync_time" preference and in sLastSyncedAt. needToSync reads that time to decide
 * whether 24 hours have passed.
 */
package io.android.textory.model.setting;

import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import io.android.textory.Application;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.network.Apis;
import io.android.textory.network.RequestManager;
import io.android.textory.util2.PreferenceHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

// 서버, 안드로이드의 TimeZone 동기화를 관리하는 클래스
public class TimezoneManager {
    /**
     * Tag passed to Log.println by log().
     */
    static String TAG = TimezoneManager.class.getSimpleName();
    /**
     * In-memory mirror of the "timezone_last_sync_time" preference; set by setSyncTime and
     * getSyncTime, cleared by truncate.
     */
    private static Date sLastSyncedAt;
    /**
     * Lazily created single instance; only getTimeZone needs an instance.
     */
    private static TimezoneManager sInstance;

    /**
     * Returns the existing instance without locking; otherwise the class lock makes sure only the
     * first caller creates it.
     */
    public static TimezoneManager getInstance() {
        if (sInstance != null) {
            return sInstance;
        }

        synchronized (TimezoneManager.class) {
            if (sInstance == null) {
                sInstance = new TimezoneManager();
            }
        }

        return sInstance;
    }


    /**
     * If the preference is unset, it returns null, restoring the preference from sLastSyncedAt
     * when that is set. Otherwise it returns the stored time of the last successful PUT.
     */
    public static Date getSyncTime() {
        // -1 is the sentinel for a preference that was never written or was reset.
        if (PreferenceHelper.getLongPref("timezone_last_sync_time", -1L) == -1L) {
            Date now = sLastSyncedAt != null ? sLastSyncedAt : new Date();
            // If memory still holds a time, it is written back to the preference, but this call
            // still returns null; the next call reads it back and returns it.
            if (sLastSyncedAt != null) {
                PreferenceHelper.setLongPref("timezone_last_sync_time", now.getTime());
            }
            return null; // 값이 리셋되는 것은 아직 싱크가 한번도 실행 되지 않았다는 의미이므로, 이 경우는 null 을 리턴한다.

        } else {
            // The preference wins: the in-memory value is overwritten with the stored one on every
            // call.
            sLastSyncedAt =  new Date(PreferenceHelper.getLongPref("timezone_last_sync_time", -1L));
            return sLastSyncedAt;
        }



    }

    // ERROR 이상의 레벨만 출력한다.
    static void log(int level, String msg) {
        // Together these checks pass only ERROR and ASSERT, so the Log.DEBUG calls in this class
        // print nothing.
        if (level < Log.VERBOSE) {
            return;
        }

        if (level < Log.ERROR) {
            return;
        }
        Log.println(level, TAG, msg);
    }

    /**
     * True when getSyncTime returns null or at least 24 hours have passed since the last
     * successful sync.
     */
    public static boolean needToSync() {
        if (getSyncTime() == null) {
            return true;
        }
        // Gap in milliseconds; 86400000 is 24 hours. Example: last sync 23 hours ago gives
        // 82800000, which is below the limit, so no sync is needed.
        long gap = (new Date().getTime() - getSyncTime().getTime());
        log(Log.DEBUG, "needToSync:gap:"+gap);
        if (gap < 86400000L) {
            return false;
        } else {
            return true;
        }
    }


    /**
     * The only network callback here that records a sync time, so a successful PUT is what
     * restarts the 24-hour window.
     */
    private static class PutListener implements Response.Listener<JSONObject> {
        @Override
        public void onResponse(JSONObject response) {
            log(Log.DEBUG, "서버에 정상적으로 PUT 성공. Response:" + response.toString());
            log(Log.DEBUG, "realm 로컬에 있는 timezone값이 맞는지 체크해서 안맞으면 맞춰준다.");

            log(Log.DEBUG, "TextoryAccount realm 데이타 업데이트 해주면 끝.");
            // TextoryAccount realm 데이타 업데이트 해주기
            TextoryAccountManager.getInstance().fetchAccountFromServer();

            // Writes both memory and the preference, so needToSync returns false for the next 24
            // hours.
            setSyncTime(new Date());

        }
    }

    /**
     * Failures are only logged: the sync time is not touched, so needToSync keeps returning true
     * and nothing is retried here.
     */
    private static class PutErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            log(Log.DEBUG, "서버에 PUT 실패. Error.Response:" + error.toString());

            // networkResponse is null when no HTTP response arrived, such as on a timeout; the
            // check keeps the status lookup from throwing.
            if (error.networkResponse != null) {
                switch (error.networkResponse.statusCode) {
                    case 400:
                        log(Log.DEBUG, "PUT 실패 : 400 에러:");
                        break;
                    case 409:
                        log(Log.DEBUG, "PUT 실패 : 409 에러:");
                        break;


                }
            }

        }
    }


    /**
     * Builds the body from the device's current default TimeZone and Locale and sends it as a PUT.
     */
    public static void putTimezone() {
        log(Log.DEBUG, "putTimezone:START");


        String url = Apis.timezoneUri().toString();

        JSONObject jsonObject = new JSONObject();
        try {
            final TimeZone tz = Calendar.getInstance().getTimeZone();
            // Raw offset and DST savings are in milliseconds; for Asia/Seoul they are 32400000 and
            // 0.
            jsonObject.put("timezone_utcoffset", tz.getRawOffset());
            jsonObject.put("timezone_dst", tz.getDSTSavings());
            jsonObject.put("timezone", tz.getID());
            jsonObject.put("country_code", Locale.getDefault().getCountry());
        } catch (JSONException e) {
            e.printStackTrace();
        }



        log(Log.DEBUG, "DEBUG:jsonObject:" + jsonObject.toString());

        // The anonymous subclass adds Apis.i18nCookieHeaders() to the request headers.
        JsonObjectRequest request = new JsonObjectRequest
                (Request.Method.PUT, url, jsonObject,
                        new PutListener(), new PutErrorListener()) {
                    @Override
                    public Map getHeaders() {
                        return Apis.i18nCookieHeaders();
                    }


                };

        //(int socketTimeout, int maxNumRetries, float backoffMultiplier)
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));
        // Sent with a 20-second socket timeout and no retries, so a failure reaches
        // PutErrorListener once.
        RequestManager.getInstance(Application.getContext()).addToRequestQueue(request);
        // Queuing is asynchronous, so this logs before any response arrives.
        log(Log.DEBUG, "putTimezone:END");
    }

    /**
     * An instance method, unlike the other calls. It reaches putTimezone only through
     * GetTimezoneListener and GetTimezoneErrorListener.
     */
    public void getTimeZone() {
        String url = Apis.timezoneUri().toString();

        // An empty JSON body goes with the GET; the same URI serves both GET and PUT.
        JSONObject requestBody = new JSONObject();


        JsonObjectRequest request = new JsonObjectRequest
                (Request.Method.GET, url, requestBody,
                        new GetTimezoneListener(), new GetTimezoneErrorListener()) {
                    @Override
                    public Map getHeaders() {
                        return Apis.i18nCookieHeaders();
                    }
                };
        //(int socketTimeout, int maxNumRetries, float backoffMultiplier)
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, 1f));
        // Same policy as the PUT: 20-second timeout, no retries.
        RequestManager.getInstance(Application.getContext()).addToRequestQueue(request);
        log(Log.DEBUG, "getTimeZone:END");
    }

    public static class GetTimezoneListener implements Response.Listener<JSONObject> {
        @Override
        public void onResponse(JSONObject response) {
            // A null response is ignored, with no PUT and no sync time.
            if (response != null) {
                log(Log.DEBUG, "response:" + response.toString());
            } else {
                return;
            }
            try {
                JSONObject responseJson = new JSONObject(response.toString());
                // A missing "data" key throws and lands in the outer catch, so no PUT is sent.
                JSONObject dataJson = responseJson.getJSONObject("data");
                if (dataJson != null) {
                    TimeZone tz = Calendar.getInstance().getTimeZone();

                    String server_country_code = null;
                    // A missing country_code is caught here, so the timezone comparison still
                    // runs.
                    try {
                        server_country_code = dataJson.getString("country_code");
                        if (server_country_code != null) {
                            server_country_code = dataJson.getString("country_code");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    // A missing timezone_dst, timezone_utcoffset or timezone key throws to the
                    // outer catch and skips the PUT; only the ID is compared below.
                    int server_timezone_dst = dataJson.getInt("timezone_dst");
                    int server_timezone_utcoffset  = dataJson.getInt("timezone_utcoffset");
                    String server_timezone = dataJson.getString("timezone");
                    log(Log.DEBUG, "단말 타임존 : tz.getID: " + tz.getID());
                    log(Log.DEBUG, "서버 타임존 : timezone: " + server_timezone);


                    // Case-insensitive ID match: server "asia/seoul" against device "Asia/Seoul"
                    // needs no update, while server "UTC" against device "Asia/Seoul" triggers
                    // putTimezone.
                    if (server_timezone == null || !server_timezone.toLowerCase().equals(tz.getID().toLowerCase())) {
                        log(Log.DEBUG, "서버와 단말이 다른 경우 단말 기준으로 서버에 업데이트 해야 한다.");
                        putTimezone();
                    } else {
                        // No PUT runs on a match, so the sync time is not recorded on this path.
                        log(Log.DEBUG, "서버의 timezone값과 단말의 timezone 값이 일치해서 업데이트 필요없다.");
                        log(Log.DEBUG, "realm 로컬에 있는 timezone값이 맞는지 체크해서 안맞으면 맞춰준다.");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static class GetTimezoneErrorListener implements Response.ErrorListener {
        @Override
        public void onErrorResponse(VolleyError error) {
            // Errors other than a 404, including those without a network response, are only
            // logged.
            log(Log.DEBUG, "Error.Response:" + error.toString());
            // On a 404 the device timezone is uploaded with a PUT.
            if (error.networkResponse != null && error.networkResponse.statusCode == 404) {
                log(Log.DEBUG, "서버에 Timezone 정보가 없다.");
                putTimezone();
            }
        }
    }

    /**
     * date must be non-null because getTime() is called on it.
     */
    public static void setSyncTime(Date date) {
        sLastSyncedAt = date;
        PreferenceHelper.setLongPref("timezone_last_sync_time", date.getTime());
    }

    public static void truncate() {
        // Only the memory copy is cleared; getSyncTime reloads it from the preference if that is
        // still set.
        sLastSyncedAt = null;
    }
}
