/*
 * Receives the settings JSON through Gson, including a messageSetting section that AppSetting has
 * no field for, and converts it with getAppSetting. Gson runs the no-arg constructor before
 * filling fields, so keys missing from the JSON leave the default children in place.
 */
package io.android.textory.model.setting;

import com.google.gson.annotations.SerializedName;

import java.util.Date;

/**
 * 앱 세팅 파서
 */

public class AppSettingParser {
    @SerializedName("contactSync")
    private ContactSync mContactSync;

    @SerializedName("callPopupSetting")
    private CallPopup mCallPopup;

    @SerializedName("callRecord")
    private CallRecord mCallRecord;

    @SerializedName("updatedAt")
    private Date mUpdatedAt;

    @SerializedName("messageSetting")
    private MessageSetting mMessageSetting;

    @SerializedName("syncedAt")
    private Date mSyncedAt;

    /**
     * The constructor leaves this at 0, so it stays 0 when the JSON omits the key, and
     * getAppSetting passes that 0 on. AppSetting.dumpJson omits the key only for 99, so this 0 is
     * written out.
     */
    @SerializedName("storySaveTermIndex")
    private int mStorySaveTermIndex;

    public AppSettingParser() {
        mContactSync = new ContactSync();
        mCallPopup = new CallPopup();
        mCallRecord = new CallRecord();
        mMessageSetting = new MessageSetting();
        mUpdatedAt = new Date(0);

    }

    /**
     * The new AppSetting shares this parser's child objects rather than copies of them. syncedAt
     * and messageSetting are not passed on, so the result's syncedAt is null.
     */
    public AppSetting getAppSetting() {
        return new AppSetting(mContactSync, mCallPopup, mCallRecord, mUpdatedAt, mStorySaveTermIndex);
    }

    public CallPopup getCallPopup() {
        return mCallPopup;
    }

    public CallRecord getCallRecord() {
        return mCallRecord;
    }

    public ContactSync getContactSync() {
        return mContactSync;
    }

    public Date getSyncedAt() {
        return mSyncedAt;
    }

    public Date getUpdatedAt() {
        return mUpdatedAt;
    }

    public void setCallPopup(CallPopup callPopup) {
        mCallPopup = callPopup;
    }

    public void setCallRecord(CallRecord callRecord) {
        mCallRecord = callRecord;
    }

    public void setContactSync(ContactSync contactSync) {
        mContactSync = contactSync;
    }

    public void setSyncedAt(Date mSyncAt) {
        this.mSyncedAt = mSyncAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        mUpdatedAt = updatedAt;
    }

    /**
     * Calls toString on each child directly, so it needs every child to be non-null.
     */
    @Override
    public String toString() {
        return "AppSettingParser{" +
                "mContactSync=" + mContactSync.toString() +
                ", mCallPopup=" + mCallPopup.toString() +
                ", mCallRecord=" + mCallRecord.toString() +
                ", mMessageSetting=" + mMessageSetting.toString() +
                ", mUpdatedAt=" + mUpdatedAt +
                ", mSyncedAt=" + mSyncedAt +
                ", mStorySaveTermIndex=" + mStorySaveTermIndex +
                '}';
    }
}
