package io.android.textory.model.setting;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;

/**
 * 연락처 싱크
 */
public class ContactSync extends RealmObject {

    @SerializedName("autoSyncMessage")
    private boolean mAutoSyncMessage;
    @SerializedName("autoSyncCall")
    private boolean mAutoSyncCall;
    @SerializedName("autoSyncContact")
    private boolean mAutoSyncContact;
    /**
     * AppSetting.merge and dumpJson each list these four flags by hand, so a flag added here must
     * be added in both places.
     */
    @SerializedName("manualSyncCall")
    private boolean mManualSyncCall;

    /**
     * Realm model classes need a public no-argument constructor. All four flags start false as
     * Java defaults.
     */
    public ContactSync() {


    }

    /**
     * @return 문자 자동 백업 설정 여부
     */
    public boolean isAutoSyncMessage() {
        return mAutoSyncMessage;
    }

    /**
     * @return 통화 목록 자동 백업 설정 여부
     */
    public boolean isAutoSyncCall() {
        return mAutoSyncCall;
    }

    /**
     * @return 연락처 정보 자동 백업 설정 여부
     */
    public boolean isAutoSyncContact() {
        return mAutoSyncContact;
    }

    /**
     * @return 통화 목록 수동 백업 설정 여부
     */
    public boolean isManualSyncCall() {
        return mManualSyncCall;
    }

    /**
     * 문자 자동 백업 설정
     *
     * @param autoSyncMessage 문자 자동 백업 설정 여부
     */
    public void setAutoSyncMessage(boolean autoSyncMessage) {
        mAutoSyncMessage = autoSyncMessage;
    }

    /**
     * 통화 목록 자동 백업 설정
     *
     * @param autoSyncCall 통화 목록 자동 백업 설정 여부
     */
    public void setAutoSyncCall(boolean autoSyncCall) {
        mAutoSyncCall = autoSyncCall;
    }

    /**
     * 연락처 정보 자동 백업 설정
     *
     * @param autoSyncContact 연락처 정보 자동 백업 설정 여부
     */
    public void setAutoSyncContact(boolean autoSyncContact) {
        mAutoSyncContact = autoSyncContact;
    }

    /**
     * 통화 목록 수동 백업 설정
     *
     * @param manualSyncCall 통화 목록 수동 백업 설정 여부
     */
    public void setManualSyncCall(boolean manualSyncCall) {
        mManualSyncCall = manualSyncCall;
    }

    @Override
    public String toString() {
        return "ContactSync{" +
                "mAutoSyncMessage=" + mAutoSyncMessage +
                ", mAutoSyncCall=" + mAutoSyncCall +
                ", mAutoSyncContact=" + mAutoSyncContact +
                ", mManualSyncCall=" + mManualSyncCall +
                '}';
    }
}
