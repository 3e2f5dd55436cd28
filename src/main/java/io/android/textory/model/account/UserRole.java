/*
 * Builds an account role snapshot from a server JSON object. The constructor hands the same object
 * to five parse methods, each reading one nested section into an inner holder class and returning
 * null when that section is absent or malformed. Each parse method also stores its result in the
 * matching public field, and the constructor then assigns that same result again. Building the
 * phone-service section writes its positive message limits to preferences, so parsing has side
 * effects. The exist flag records only that a non-null object was supplied, and isExist narrows it
 * further.
 */
package io.android.textory.model.account;

import android.util.Log;

import io.android.textory.util2.PreferenceHelper;
import io.android.textory.util2.TimeUtil;

import java.text.ParseException;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class UserRole {
    static String TAG = "UserRole";

    /**
     * Set true by the JSON constructor whenever the object is non-null, even if every section
     * failed to parse; the no-argument constructor leaves it false.
     */
    public boolean exist = false;
    /**
     * Each section field is null when its key is absent or any of its required values is missing
     * or of the wrong type.
     */
    public UserPoints userPoints;
    public UserClasses userClasses;
    public UserWebServiceRole userWebServiceRole;
    public UserPhoneServiceRole userPhoneServiceRole;
    public UserRecordingServiceRole userRecordingServiceRole;


    public UserRole() {

    }

    /**
     * Sections are parsed independently, so one bad section leaves only its own field null. A null
     * argument skips parsing entirely and leaves every section null.
     */
    public UserRole(JSONObject jsonObject) {

        if (jsonObject != null) {

            userPoints = parseUserPoints(jsonObject);
            userClasses = parseUserClasses(jsonObject);
            userWebServiceRole = parseUserWebServiceRole(jsonObject);
            userPhoneServiceRole = parseUserPhoneServiceRole(jsonObject);
            userRecordingServiceRole = parseUserRecordingServiceRole(jsonObject);
            exist = true;
        } else {
            exist = false;
        }
    }

    // only ERROR and ASSERT priorities are printed
    static void log(int priority, String msg) {
        // VERBOSE is the lowest priority, so the first test always passes and the second alone
        // decides. With ERROR at 6, the DEBUG (3) calls, which are every call in this class, print
        // nothing.
        if (priority >= Log.VERBOSE && priority >= Log.ERROR) {
            Log.println(priority, TAG, msg);
        }
    }


    public boolean isExist() {
        // A missing phone section lowers the flag for good. The flag is overwritten with false, so
        // later reads of the public field also see false, even if the section is set afterwards.
        if (userPhoneServiceRole == null) {
            log(Log.DEBUG, "userPhoneServiceRole is NULL");
            exist = false;
        }
        return exist;
    }

    public UserClasses parseUserClasses(JSONObject jsonObject) {
        // The null check only logs and does not return. A null argument therefore throws
        // NullPointerException at the next lookup, and the JSONException handler does not catch
        // it. The constructor only calls these methods with a non-null object.
        if (jsonObject == null) {
            log(Log.DEBUG, "parseUserClasses:object NULL");
        }
        try {
            // getJSONObject and each typed getter throw JSONException when the key is absent or
            // the value cannot be read as that type, which ends the whole section as null.
            JSONObject jsonObjectUserClasses = jsonObject.getJSONObject("user_classes");
            int _classes_code = jsonObjectUserClasses.getInt("classes_code");
            String _classes_name = jsonObjectUserClasses.getString("classes_name");
            String _classes_desc = jsonObjectUserClasses.getString("classes_desc");
            int _free_trial_period = jsonObjectUserClasses.getInt("free_trial_period");

            // The result is stored in the field before it is returned, so calling this on an
            // existing instance also replaces its section. On failure the field keeps its old
            // value while null is returned.
            userClasses = new UserClasses(_classes_code,
                    _classes_name,
                    _classes_desc,
                    _free_trial_period);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return userClasses;
    }

    public UserPhoneServiceRole parseUserPhoneServiceRole(JSONObject jsonObject) {
        // Same rule as parseUserClasses: the check only logs, so the argument must be non-null.
        if (jsonObject == null) {
            log(Log.DEBUG, "parseUserPhoneServiceRole:object NULL");
        }
        try {
            JSONObject jsonObjectUserPhoneServiceRole = jsonObject.getJSONObject("user_phone_service_role");

            // All eleven values are required. A single missing key returns null for the whole
            // section, and no limit is written to preferences because the holder is never built.
            boolean _status = jsonObjectUserPhoneServiceRole.getBoolean("status");
            String _product_name = jsonObjectUserPhoneServiceRole.getString("product_name");
            String _description = jsonObjectUserPhoneServiceRole.getString("description");
            String _service_pack_code = jsonObjectUserPhoneServiceRole.getString("service_pack_code");
            String _service_pack_name = jsonObjectUserPhoneServiceRole.getString("service_pack_name");
            int _phone_group_max = jsonObjectUserPhoneServiceRole.getInt("phone_group_max");
            int _phone_monthly_max = jsonObjectUserPhoneServiceRole.getInt("phone_monthly_max");
            int _phone_daily_margin = jsonObjectUserPhoneServiceRole.getInt("phone_daily_margin");
            int _phone_daily_max = jsonObjectUserPhoneServiceRole.getInt("phone_daily_max");
            int _phone_monthly_margin = jsonObjectUserPhoneServiceRole.getInt("phone_monthly_margin");
            int _phone_once_max = jsonObjectUserPhoneServiceRole.getInt("phone_once_max");

            // Constructing the holder is what writes the limit preferences, so this line has
            // effects beyond the returned object.
            userPhoneServiceRole = new UserPhoneServiceRole(

                    _status,
                    _product_name,
                    _description,
                    _service_pack_code,
                    _service_pack_name,
                    _phone_group_max,
                    _phone_monthly_max,
                    _phone_daily_margin,
                    _phone_daily_max,
                    _phone_monthly_margin,
                    _phone_once_max);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return userPhoneServiceRole;

    }

    public UserPoints parseUserPoints(JSONObject jsonObject) {
        if (jsonObject == null) {
            log(Log.DEBUG, "parseUserPoints:object NULL");
        }
        try {
            JSONObject jsonObjectUserPoints = jsonObject.getJSONObject("user_points");

            int _points = jsonObjectUserPoints.getInt("points");

            // The timestamp is tried in two formats: parseIsoMillis first, with any exception
            // caught, then parseIso. If both fail, the points are still kept with a null date.
            Date _ts_update;
            String tsUpdate = jsonObjectUserPoints.getString("ts_update");
            try {
                _ts_update = TimeUtil.parseIsoMillis(tsUpdate);

            } catch (Exception e) {
                e.printStackTrace();

                try {
                    // Only ParseException is caught here. Any other exception from this second
                    // parse leaves the method, since the outer handler catches JSONException only.
                    _ts_update = TimeUtil.parseIso(tsUpdate);
                } catch (ParseException e2) {
                    e2.printStackTrace();
                    _ts_update = null;
                }
            }

            userPoints = new UserPoints(_points, _ts_update);
        } catch (JSONException e) {
            // The message mentions ts_update, but this handler covers every missing key in the
            // section, including user_points and points.
            log(Log.DEBUG, "ts_update 값이 없음");
            return null;
        }
        return userPoints;

    }

    public UserRecordingServiceRole parseUserRecordingServiceRole(JSONObject jsonObject) {
        if (jsonObject == null) {
            log(Log.DEBUG, "parseUserRecordingServiceRole:object NULL");
        }
        try {
            JSONObject jsonObjectUserRecordingServiceRole = jsonObject.getJSONObject("user_recording_service_role");
            // The job type key is camel case, unlike the others, and must match exactly. Any one
            // missing key returns null for the recording section.
            int _playable_period = jsonObjectUserRecordingServiceRole.getInt("playable_period");
            String _jobType = jsonObjectUserRecordingServiceRole.getString("jobType");
            String _language = jsonObjectUserRecordingServiceRole.getString("language");
            boolean _use_stt = jsonObjectUserRecordingServiceRole.getBoolean("use_stt");
            boolean _stt_auto = jsonObjectUserRecordingServiceRole.getBoolean("stt_auto");

            userRecordingServiceRole = new UserRecordingServiceRole(_playable_period,
                    _jobType,
                    _language,
                    _use_stt,
                    _stt_auto);

        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return userRecordingServiceRole;
    }


    public UserWebServiceRole parseUserWebServiceRole(JSONObject jsonObject) {
        if (jsonObject == null) {
            log(Log.DEBUG, "parseUserWebServiceRole:object NULL");
        }
        try {
            JSONObject jsonObjectUserWebServiceRole = jsonObject.getJSONObject("user_web_service_role");

            // Three required integers; as elsewhere, one missing key returns null for the whole
            // web section.
            int _web_sms_rate = jsonObjectUserWebServiceRole.getInt("web_sms_rate");
            int _web_lms_rate = jsonObjectUserWebServiceRole.getInt("web_lms_rate");
            int _web_mms_rate = jsonObjectUserWebServiceRole.getInt("web_mms_rate");

            userWebServiceRole = new UserWebServiceRole(_web_sms_rate,
                    _web_lms_rate,
                    _web_mms_rate);
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return userWebServiceRole;
    }

    @Override
    public String toString() {
        // A null section prints as an empty value rather than null, and the recording section is
        // not included.
        return "UserRole{" +
                "userPoints=" + (userPoints != null ? userPoints.toString() : "") +
                ", userClasses=" + (userClasses != null ? userClasses.toString() : "") +
                ", userWebServiceRole=" + (userWebServiceRole != null ? userWebServiceRole.toString() : "") +
                ", userPhoneServiceRole=" + (userPhoneServiceRole != null ? userPhoneServiceRole.toString() : "") +
                ", exist=" + exist +
                '}';
    }

    /**
     * Like the other holders below, this is a non-static inner class, so every instance holds a
     * reference to an enclosing UserRole and can only be created through one.
     */
    public class UserPhoneServiceRole {
        boolean status;
        String productName;
        String description;
        String servicePackCode;
        String servicePackName;
        int phoneGroupMax;
        int phoneMonthlyMax;
        int phoneDailyMargin;
        int phoneDailyMax;
        int phoneMonthlyMargin;
        int phoneOnceMax;

        public UserPhoneServiceRole(boolean status, String productName, String description, String servicePackCode, String servicePackName, int phoneGroupMax, int phoneMonthlyMax, int phoneDailyMargin, int phoneDailyMax, int phoneMonthlyMargin, int phoneOnceMax) {
            this.status = status;
            this.productName = productName;
            this.description = description;
            this.servicePackCode = servicePackCode;
            this.servicePackName = servicePackName;
            this.phoneGroupMax = phoneGroupMax;
            this.phoneMonthlyMax = phoneMonthlyMax;
            // Only positive limits are written, so a zero or negative value leaves the previously
            // stored preference in place, while the field always takes the given value. For
            // example, phoneMonthlyMax 0 keeps the old monthly preference but the field reads 0.
            if (phoneMonthlyMax > 0) {
                PreferenceHelper.setIntPref("message_limit_monthly_num", phoneMonthlyMax);
            }
            this.phoneDailyMargin = phoneDailyMargin;
            this.phoneDailyMax = phoneDailyMax;
            if (phoneDailyMax > 0) {
                PreferenceHelper.setIntPref("message_limit_daily_num", phoneDailyMax);
            }
            this.phoneMonthlyMargin = phoneMonthlyMargin;
            this.phoneOnceMax = phoneOnceMax;
            if (phoneOnceMax > 0) {
                PreferenceHelper.setIntPref("message_limit_onetime_num", phoneOnceMax);
            }
        }

        public String getDescription() {
            return description;
        }

        public int getPhoneDailyMargin() {
            return phoneDailyMargin;
        }

        public int getPhoneDailyMax() {
            return phoneDailyMax;
        }

        public int getPhoneGroupMax() {
            return phoneGroupMax;
        }

        public int getPhoneMonthlyMargin() {
            return phoneMonthlyMargin;
        }

        public int getPhoneMonthlyMax() {
            return phoneMonthlyMax;
        }

        public int getPhoneOnceMax() {
            return phoneOnceMax;
        }

        public String getProductName() {
            return productName;
        }

        public String getServicePackCode() {
            return servicePackCode;
        }

        public String getServicePackName() {
            return servicePackName;
        }

        public boolean isStatus() {
            return status;
        }

        /**
         * Changes only the field; the once-limit preference written by the constructor is not
         * updated.
         */
        public void setPhoneOnceMax(int phoneOnceMax) {
            this.phoneOnceMax = phoneOnceMax;
        }

        @Override
        public String toString() {
            return "UserPhoneServiceRole{" +
                    "status=" + status +
                    ", productName='" + productName + '\'' +
                    ", description='" + description + '\'' +
                    ", servicePackCode='" + servicePackCode + '\'' +
                    ", servicePackName='" + servicePackName + '\'' +
                    ", phoneGroupMax=" + phoneGroupMax +
                    ", phoneMonthlyMax=" + phoneMonthlyMax +
                    ", phoneDailyMargin=" + phoneDailyMargin +
                    ", phoneDailyMax=" + phoneDailyMax +
                    ", phoneMonthlyMargin=" + phoneMonthlyMargin +
                    ", phoneOnceMax=" + phoneOnceMax +
                    '}';
        }
    }

    public class UserPoints {
        int points;
        /**
         * Null when neither timestamp format could be parsed.
         */
        Date ts_update;

        public UserPoints(int points, Date ts_update) {
            this.points = points;
            this.ts_update = ts_update;
        }

        public int getPoints() {
            return points;
        }

        public Date getTs_update() {
            return ts_update;
        }

        @Override
        public String toString() {
            return "UserPoints{" +
                    "points=" + points +
                    ", ts_update=" + ts_update +
                    '}';
        }
    }

    public class UserWebServiceRole {
        int webSmsRate;
        int webLmsRate;
        int webMmsRate;

        public UserWebServiceRole(int webSmsRate, int webLmsRate, int webMmsRate) {
            this.webSmsRate = webSmsRate;
            this.webLmsRate = webLmsRate;
            this.webMmsRate = webMmsRate;
        }

        public int getWebLmsRate() {
            return webLmsRate;
        }

        public int getWebMmsRate() {
            return webMmsRate;
        }

        public int getWebSmsRate() {
            return webSmsRate;
        }

        @Override
        public String toString() {
            return "UserWebServiceRole{" +
                    "webSmsRate=" + webSmsRate +
                    ", webLmsRate=" + webLmsRate +
                    ", webMmsRate=" + webMmsRate +
                    '}';
        }
    }


    public class UserClasses {
        int classesCode;
        String classesName;
        String classesDesc;
        int freeTrialPeriod;

        public UserClasses(int classesCode, String classesName, String classesDesc, int freeTrialPeriod) {
            this.classesCode = classesCode;
            this.classesName = classesName;
            this.classesDesc = classesDesc;
            this.freeTrialPeriod = freeTrialPeriod;
        }

        public int getClassesCode() {
            return classesCode;
        }

        public String getClassesDesc() {
            return classesDesc;
        }

        public String getClassesName() {
            return classesName;
        }

        public int getFreeTrialPeriod() {
            return freeTrialPeriod;
        }

        @Override
        public String toString() {
            return "UserClasses{" +
                    "classesCode=" + classesCode +
                    ", classesName='" + classesName + '\'' +
                    ", classesDesc='" + classesDesc + '\'' +
                    ", freeTrialPeriod=" + freeTrialPeriod +
                    '}';
        }
    }

    public class UserRecordingServiceRole {
        int playable_period;
        String jobType;
        String language;
        boolean use_stt;
        boolean stt_auto;

        public UserRecordingServiceRole(int playable_period,
                                        String jobType,
                                        String language,
                                        boolean use_stt,
                                        boolean stt_auto) {
            this.playable_period = playable_period;
            this.jobType = jobType;
            this.language = language;
            this.use_stt = use_stt;
            this.stt_auto = stt_auto;
        }

        /**
         * Returns the field as it is, null included.
         */
        public String getJobType() {

            if (jobType == null)
                return null;
            else
                return jobType;
        }

        public String getLanguage() {
            if (language == null)
                return null;
            else
                return language;
        }

        public int getPlayable_Period() {
            return playable_period;
        }


        public boolean stt_auto() {
            return stt_auto;
        }

        @Override
        public String toString() {
            return "UserRecordingServiceRole{" +
                    "playable_period=" + playable_period +
                    ", jobType='" + jobType + '\'' +
                    ", language='" + language + '\'' +
                    ", stt_auto='" + stt_auto + '\'' +
                    ", use_stt='" + use_stt + '}';
        }

        public boolean use_stt() {
            return use_stt;
        }
    }
}
