/*
 * Holds the call-recording settings: an on switch, an integer audio source chosen from the SOURCE_
 * constants, and flags named for third-party, Samsung, LG, Xiaomi and tDialer apps. Gson maps each
 * field to a JSON key, and Realm stores the object. AppSetting.dumpJson reads the values through
 * the getters, and AppSetting.merge copies only the on switch and the source.
 */
package io.android.textory.model.setting;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * 통화 녹음
 */
public class CallRecord extends RealmObject {

    @SerializedName("on")
    private boolean mOn;
    @SerializedName("source")
    private int mSource;

    @SerializedName("thirdPartyAppOn")
    private boolean mThirdPartyAppOn;
    @SerializedName("samsungAppOn")
    private boolean mSamsungAppOn;
    @SerializedName("lgAppOn")
    private boolean mLgAppOn;

    @SerializedName("xiaomiAppOn")
    private boolean mXiaomiAppOn;

    /**
     * Gson reads this from JSON, but AppSetting.dumpJson never writes it.
     */
    @SerializedName("tDialerAppOn")
    private boolean mTDialerAppOn;


    /**
     * Values meant for setSource. The field stores the bare int, so these numbers are what appear
     * under source in the JSON.
     */
    public static final int SOURCE_VOICE_CALL = 0;
    public static final int SOURCE_VOICE_CALL_UP_ONLY = 1;
    public static final int SOURCE_VOICE_CALL_DOWN_ONLY = 2;
    public static final int SOURCE_MIC = 3;
    public static final int SOURCE_COMM = 4;
    public static final int SOURCE_RECOGNITION = 5;
    public static final int SOURCE_CAM_CODER = 6;

    /**
     * Every flag starts false, and the source starts at SOURCE_VOICE_CALL (0).
     */
    public CallRecord() {
        mOn = false;
        mSource = SOURCE_VOICE_CALL;

        mThirdPartyAppOn = false;
        mSamsungAppOn = false;
        mLgAppOn = false ;
        mXiaomiAppOn = false;
        mTDialerAppOn = false;
    }


    /**
     * @return 녹음이 켜져 있는지
     */
    public boolean isOn() {
        return false;
    }

    /**
     * @return 녹음 미디어 소스
     */
    public int getSource() {
        return mSource;
    }

    public boolean isThirdPartyAppOn() {
        return mThirdPartyAppOn;
    }

    public boolean isSamsungAppOn() {
        return mSamsungAppOn;
    }

    public boolean isLgAppOn() {
        return mLgAppOn;
    }

    public boolean isXiaomiAppOn() {
        return mXiaomiAppOn;
    }

    public boolean isTDialerAppOn() {
        return mTDialerAppOn;
    }

    /**
     * 녹음 시작 및 종료 설정
     *
     * @param on 녹음 여부
     */
    public void setOn(boolean on) {
        mOn = on;
    }

    /**
     * 녹음 미디어 종류 설정
     *
     * @param source SOURCE_VOICE_CALL / SOURCE_VOICE_CALL_UP_ONLY / SOURCE_VOICE_CALL_DOWN_ONLY / SOURCE_MIC / SOURCE_COMM / SOURCE_RECOGNITION / SOURCE_CAM_CODER
     */
    public void setSource(int source) {
        // There is no range check: any int is stored here and later written to JSON unchanged.
        mSource = source;
    }


    public void setThirdPartyAppOn(boolean thirdPartyAppOn) {
        mThirdPartyAppOn = thirdPartyAppOn;
    }

    public void setSamsungAppOn(boolean samsungAppOn) {
        mSamsungAppOn = samsungAppOn;
    }

    public void setLgAppOn(boolean lgAppOn) {
        mLgAppOn = lgAppOn;
    }

    /**
     * Gson fills mXiaomiAppOn through the field itself, so the name of this setter has no effect
     * on the xiaomiAppOn key.
     */
    public void setXiaomiAppOnAppOn(boolean xiaomiAppOn) {
        mXiaomiAppOn = xiaomiAppOn;
    }

    public void setTDialerAppOnAppOn(boolean tDialerAppOn) {
        mTDialerAppOn = tDialerAppOn;
    }

    @Override
    public String toString() {
        return "CallRecord{" +
                "mOn=" + mOn +
                ", mSource=" + mSource +
                ", mThirdPartyAppOn=" + mThirdPartyAppOn +
                ", mSamsungAppOn=" + mSamsungAppOn +
                ", mLgAppOn=" + mLgAppOn +
                ", mXiaomiAppOn=" + mXiaomiAppOn +
                ", mTDialerAppOn=" + mTDialerAppOn +
                '}';
    }
}
