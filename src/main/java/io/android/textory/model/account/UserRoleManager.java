/*
 * Keeps the device's copy of the user's role data in step with the server. getUserRole queues a
 * Volley GET. Its success listener stores the raw response, parses it into a UserRole and copies
 * the values into preferences through savePref, while the error listener only reports failure.
 * Both listeners hand an ok or nok result to an optional callback. needToSync reads a persisted
 * timestamp to decide whether an hour has passed since the last recorded sync; the update and
 * setter methods write that timestamp.
 */
package io.android.textory.model.account;

import android.text.format.DateUtils;
import android.util.Log;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import io.android.textory.Application;
import io.android.textory.model.setting.AppSetting;
import io.android.textory.model.setting.SettingManager;
import io.android.textory.network.Apis;
import io.android.textory.network.RequestManager;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.util2.ResultCallback;

import java.util.Date;
import java.util.Map;

import org.json.JSONObject;

public class UserRoleManager {
    static String TAG = "ROLE_MGR";

    private static UserRoleManager _instance;
    /**
     * Static, so it is shared by instance and static methods alike; the persisted value under
     * user_role_last_sync_time is what needToSync actually reads.
     */
    private static Date mLastUserRoleSyncTime;


    // singleton
    public static UserRoleManager getInstance() {
        if (_instance == null) {
            synchronized (UserRoleManager.class) {
                if (_instance == null) {
                    _instance = new UserRoleManager();
                }
            }
        }
        return _instance;
    }


    public static void truncate() {

    }

    public Date getUserRoleSyncTime() {

        // The -1 default marks a missing preference. On that first call the method seeds the
        // preference with the in-memory time, or the current time if there is none, yet still
        // returns null. The caller therefore sees "no sync" once, and the next call reads the
        // seeded value.
        if (PreferenceHelper.getLongPref("user_role_last_sync_time", -1L) == -1L) {
            PreferenceHelper.setLongPref("user_role_last_sync_time", (mLastUserRoleSyncTime != null) ? mLastUserRoleSyncTime.getTime() : (new Date()).getTime());
            return null;
        } else {
            mLastUserRoleSyncTime = new Date(PreferenceHelper.getLongPref("user_role_last_sync_time", -1L));
            return mLastUserRoleSyncTime;
        }
    }

    public boolean needToSync() {
        //로컬에서 최종 유저 role 저장 시간이 없으면, 서버로 부터 가져온다.

        Date _userRoleSyncTime = getUserRoleSyncTime();

        if (_userRoleSyncTime == null) {

            // Because getUserRoleSyncTime seeds the timestamp on this path, a second check within
            // the hour returns false even if no fetch has run.
            return true;

        } else {

            Date nowDate = new Date();

            // Example: a stored time of 10:00 and a current time of 10:45 give a gap of 2,700,000
            // ms, under HOUR_IN_MILLIS (3,600,000), so no sync is needed. At 11:00 or later a sync
            // is due. A stored time in the future gives a negative gap, so no sync is reported.
            long gap = nowDate.getTime() - _userRoleSyncTime.getTime();

            log(Log.DEBUG, "needToSync:gap:"+gap);

            if (gap < DateUtils.HOUR_IN_MILLIS) {
                return false;
            } else {
                return true;
            }
        }
    }

    /**
     * Fetches without touching the sync timestamp; the caller learns the outcome through the
     * callback.
     */
    public static void updateUserRole(ResultCallback callback) {
        UserRoleManager.getUserRole(callback);
    }

    public static void updateUserRole() {
        UserRoleManager.getUserRole(null);

        // The timestamp is recorded as soon as the request is queued, not when a response arrives,
        // so a failed fetch still counts as a sync for the next hour.
        mLastUserRoleSyncTime = new Date();
        PreferenceHelper.setLongPref("user_role_last_sync_time", (mLastUserRoleSyncTime != null) ? mLastUserRoleSyncTime.getTime() : (new Date()).getTime());

        log(Log.DEBUG,"UserRoleManager:updateUserRole():callback() returned");

    }



    public void setUserRoleSyncTime(Date time) {
        mLastUserRoleSyncTime = time;
        // time must be non-null, since getTime is called on it directly.
        PreferenceHelper.setLongPref("user_role_last_sync_time", time.getTime());
    }


    // only ERROR and ASSERT priorities are printed
    static void log(int priority, String msg) {
        // Every call in this class passes DEBUG, which is below ERROR, so none of these messages
        // are printed.
        if (priority >= Log.VERBOSE && priority >= Log.ERROR) {
            Log.println(priority, "ROLE_MGR", msg);
        }
    }

    /**
     * 사용자의 role 정보를 서버로부터 가져온다.
     */
    public static void getUserRole(final ResultCallback callback) {

        String url = Apis.roleUri().toString();
        log(Log.DEBUG, "UserRole getUserRole url : " + Apis.roleUri().toString());

        final JSONObject jsonObject = new JSONObject();

        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                (Request.Method.GET, url, jsonObject,
                        new UserRoleListener(callback), new UserRoleErrorListener(callback)) {
                        @Override
            public Map getHeaders() {
                return Apis.i18nCookieHeaders();
            }
        };



        // Each attempt times out after 20000 ms. A retry count of zero means a single try, so the
        // backoff multiplier has no effect.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The method returns at once; the listeners run later with the result.
        RequestManager.getInstance(Application.getAppContext()).addToRequestQueue(jsonObjectRequest);

        log(Log.DEBUG, "getUserRole:END");
    }

    public static void savePref(UserRole userRole) {
        log(Log.DEBUG, "savePref:");
        if (userRole == null) {
            return;
        }

        // Log arguments are built before each call, so a null phone, class or recording section
        // throws here, before any preference is written. In UserRoleListener that exception is
        // caught and printed.
        log(Log.DEBUG, "setValue(PreferenceUtils.KEY_MESSAGE_LIMIT_ONETIME_NUM," + userRole.userPhoneServiceRole.getPhoneOnceMax() + ")");
        log(Log.DEBUG, "setValue(PreferenceUtils.KEY_MESSAGE_LIMIT_DAILY_NUM," + userRole.userPhoneServiceRole.getPhoneDailyMax() + ")");
        log(Log.DEBUG, "setValue(PreferenceUtils.KEY_MESSAGE_LIMIT_MONTHLY_NUM," + userRole.userPhoneServiceRole.getPhoneMonthlyMax() + ")");

        log(Log.DEBUG, "setValue(PreferenceUtils.KEY_SERVICE_PACK_NAME," + userRole.userPhoneServiceRole.getServicePackName() + ")");
        log(Log.DEBUG, "setValue(PreferenceUtils.KEY_SERVICE_PACK_USER_CLASS_NAME," + userRole.userClasses.getClassesName() + ")");

        log(Log.DEBUG, "setValue(PreferenceUtils.KEY_RECORDING_PLAYABLE_PERIOD," + userRole.userRecordingServiceRole.getPlayable_Period() + ")");
        log(Log.DEBUG, "setValue(PreferenceUtils.KEY_RECORDING_JOBTYPE," + userRole.userRecordingServiceRole.getJobType() + ")");
        log(Log.DEBUG, "setValue(PreferenceUtils.KEY_RECORDING_LANGUAGE," + userRole.userRecordingServiceRole.getLanguage() + ")");
        log(Log.DEBUG, "setValue(PreferenceUtils.KEY_RECORDING_STT_AUTO," + userRole.userRecordingServiceRole.stt_auto() + ")");
        log(Log.DEBUG, "setValue(PreferenceUtils.KEY_RECORDING_USE_STT," + userRole.userRecordingServiceRole.use_stt() + ")");

        PreferenceHelper.setStringPref("service_pack_name", userRole.userPhoneServiceRole.getServicePackName());

        // Unlike the UserPhoneServiceRole constructor, which writes only positive limits, these
        // writes are unconditional, so a zero from the server is stored here.
        PreferenceHelper.setIntPref("message_limit_onetime_num", userRole.userPhoneServiceRole.getPhoneOnceMax());
        PreferenceHelper.setIntPref("message_limit_daily_num", userRole.userPhoneServiceRole.getPhoneDailyMax());
        PreferenceHelper.setIntPref("message_limit_monthly_num", userRole.userPhoneServiceRole.getPhoneMonthlyMax());

        PreferenceHelper.setStringPref("service_pack_user_class_name", userRole.userClasses.getClassesName());

        PreferenceHelper.setIntPref("key_recording_playable_period", userRole.userRecordingServiceRole.getPlayable_Period());
        PreferenceHelper.setStringPref("key_recording_jobtype", userRole.userRecordingServiceRole.getJobType());
        PreferenceHelper.setStringPref("key_recording_language", userRole.userRecordingServiceRole.getLanguage());
        PreferenceHelper.setBooleanPref("key_recording_stt_auto", userRole.userRecordingServiceRole.stt_auto());
        PreferenceHelper.setBooleanPref("key_recording_use_stt", userRole.userRecordingServiceRole.use_stt());


        // The match is case-insensitive and by substring, so any class name containing premium
        // qualifies.
        if (userRole.userClasses != null) {

            if (userRole.userClasses.getClassesName() != null) {

                if (userRole.userClasses.getClassesName().toLowerCase().contains("premium")) {

                    // 6 is also the default when the preference is absent. Values 0 to 5 leave
                    // things as they are; 6, a missing preference or any other value falls to
                    // default.
                    int storyTermIndex = PreferenceHelper.getIntPref("story_save_term", 6);
                    switch (storyTermIndex) {
                        case 0:
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:

                            //유저가 이미 디바이스에 직접 말한송이 보관기간 설정을 한 경우

                            break;
                        default:

                            log(Log.DEBUG, "PREMIUM 사용자이면서 동시에 사용자가 직접 스토리 보관기간 설정을 하지 않은 경우, 기본 보관기간을 3일로 설정한다.");

                            setPremiumUserStorySaveTerm(storyTermIndex);

                            break;
                    }

                }
            }

        }


    }


    /**
     * Premium 계정에서만 이 함수를 호출할 수 있다.
     */
    private static void setPremiumUserStorySaveTerm(int currentStorySaveTermIndex) {

        try {
            AppSetting appSetting = SettingManager.getInstance().fetchAppSetting();

            // Acts only when the stored app setting also holds index 6. In that case the local
            // preference is reset to 0, and the setting takes the passed index and a fresh update
            // time. The setting is then saved and the scheduler is rerun.
            if (appSetting.getStorySaveTermIndex() == 6) {

                //유저가 아직 직접 설정을 하지 않았다면, local 값을 기본값(0)으로 바꿔준다.
                PreferenceHelper.setIntPref("story_save_term", 0);

                appSetting.setStorySaveTermIndex(currentStorySaveTermIndex);
                appSetting.setUpdatedAt(new Date());

                SettingManager.getInstance().setAppSetting(appSetting);

                //말한송이 디바이스 설정값 변경 스케쥴러
                SettingManager.getInstance().schedule();

            }

        } catch (Exception ex) {
            // Any exception, including a null setting, is printed and swallowed, so savePref never
            // fails here.
            ex.printStackTrace();
        }


    }


    private static class UserRoleErrorListener implements Response.ErrorListener {
        ResultCallback callback;

        public UserRoleErrorListener(ResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            log(Log.DEBUG, "Error.Response:" + error.toString());

            final NetworkResponse networkResponse = error.networkResponse;

            // A 404 is only logged; every error, 404 or not, reaches the callback the same way,
            // with nok.
            if (networkResponse != null && networkResponse.statusCode == 404) {

                //404 에러인 경우에는 아직 Role 정보가 서버에 저장되어지지 않았다는 것을 의미한다.

                log(Log.DEBUG, "서버에 저장된 사용자 Role 정보가 없다.");


            }

            if (callback != null) {
                try {
                    // The result is set before call so that the callback can read it. Exceptions
                    // thrown by the callback are printed and not passed on.
                    callback.setResult("nok");
                    this.callback.call();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

    private static class UserRoleListener implements Response.Listener<JSONObject> {

        ResultCallback callback;

        public UserRoleListener(ResultCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onResponse(JSONObject response) {

            log(Log.DEBUG, "UserRole Response:서버에서 받은 사용자 Role 정보 : " + response.toString());

            // The raw response is stored before parsing, so it is kept even when parsing or
            // savePref fails.
            PreferenceHelper.saveJson("key_user_role_object", response);


            try {
                UserRole userRole = new UserRole(response);
                savePref(userRole);
            } catch (Exception ex) {
                ex.printStackTrace();
            }


            // ok is reported whenever the request succeeded, whether or not savePref completed.
            if (callback != null) {
                try {
                    callback.setResult("ok");
                    this.callback.call();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }
    }

}
