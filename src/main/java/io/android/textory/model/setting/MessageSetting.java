/*
 * Reads and writes message sending preferences through static methods on shared preferences, so
 * the values are global rather than per instance. The Gson-mapped instance fields are only set by
 * the constructor and printed by toString; they are never read from or written to preferences.
 */
package io.android.textory.model.setting;

import com.google.gson.annotations.SerializedName;

import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PreferenceHelper;

public class MessageSetting {
    @SerializedName("on")
    private boolean mOn;

    @SerializedName("sendInterval")
    private int mInterval;

    public MessageSetting() {
        mOn = false;
        mInterval = 0;
    }

    /**
     * The on flag and the interval value use separate keys; an unset flag reads as off and an
     * unset interval as 0.
     */
    public static boolean isOn() {
        return PreferenceHelper.getBooleanPref("message_setting_send_interval", false);
    }

    public static void setOn(boolean on) {
        PreferenceHelper.setBooleanPref("message_setting_send_interval", on);
    }

    public static int getInterval() {
        return PreferenceHelper.getIntPref("message_setting_send_interval_value", 0);
    }

    public static void setInterval(int interval) {
        PreferenceHelper.setIntPref("message_setting_send_interval_value", interval);
    }

    public static boolean isDefaultMessageApp() {
        return PreferenceHelper.getBooleanPref("default_messaging_app", false);
    }

    public static void setDefaultMessageApp(boolean on) {
        PreferenceHelper.setBooleanPref("default_messaging_app", on);
    }

    /**
     * Returns the stored flag, or true when it has never been set.
     */
    public static boolean getSendMmsWithSave() {
        return PreferenceHelper.getBooleanPref("send_mms_no_save", true);
    }

    /**
     * The write happens only when the app is the default SMS app; otherwise the call is ignored
     * and the previous value stays.
     */
    public static void setSendMmsWithSave(boolean on) {
        if(CommonUtils.isDefaultSmsApp())
            PreferenceHelper.setBooleanPref("send_mms_no_save", on);
    }

    public static boolean getSendSmsWithSave() {
        return PreferenceHelper.getBooleanPref("send_sms_no_save", true);
    }

    public static void setSendSmsWithSave(boolean on) {
        if(CommonUtils.isDefaultSmsApp())
            PreferenceHelper.setBooleanPref("send_sms_no_save", on);
    }

    @Override
    public String toString() {
        return "MessageSetting{" +
                "mOn=" + mOn +
                ", mInterval=" + mInterval +
                '}';
    }

}
