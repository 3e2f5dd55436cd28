/*
 * Stores story preferences in shared preferences through static methods; the Gson-mapped instance
 * fields are not linked to those values.
 */
package io.android.textory.model.setting;

import com.google.gson.annotations.SerializedName;

import io.android.textory.util2.PreferenceHelper;

public class StorySetting {
    @SerializedName("on")
    private boolean mOn;

    @SerializedName("periodOfSavedStory")
    private int mPeriod;

    public StorySetting() {
        mOn = false;
        mPeriod = 0;
    }

    public static boolean isOn() {
        return PreferenceHelper.getBooleanPref("story_set_story_period_on_setting", false);
    }

    public static void setOn(boolean on) {
        PreferenceHelper.setBooleanPref("story_set_story_period_on_setting", on);
    }

    public static int getPeriod() {
        // An unset period reads as 60; the unit is not set here.
        return PreferenceHelper.getIntPref("period_of_saved_story", 60); // 기본값 60
    }

    public static void setPeriod(int period) {
        PreferenceHelper.setIntPref("period_of_saved_story", period);
    }
}
