/*
 * Holds the app's call-popup, call-recording, contact-sync and story-save settings as a Realm
 * object whose fields Gson maps to the server's JSON keys. dumpJson flattens AppSetting and
 * MessageSetting instances into one JSON string, writing only non-null sections. merge pulls
 * another instance's values into this one, reusing this object's existing children and adopting
 * the other's where this one's are null.
 */
package io.android.textory.model.setting;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import io.android.textory.util2.DeviceUtils;
import io.android.textory.util2.TimeUtil;
import io.realm.RealmObject;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 앱 세팅
 */
public class AppSetting extends RealmObject {
    @SerializedName("contactSync")
    private ContactSync mContactSync;

    @SerializedName("callPopupSetting")
    private CallPopup mCallPopup;

    /**
     * Starts at the epoch, Date(0), in the two shorter constructors rather than null, so dumpJson
     * writes that epoch instead of substituting the current time.
     */
    @SerializedName("updatedAt")
    private Date mUpdatedAt;

    /**
     * No constructor sets this, so dumpJson writes the current time in its place until setSyncedAt
     * or merge supplies one.
     */
    @SerializedName("syncedAt")
    private Date mSyncedAt;

    @SerializedName("callRecord")
    private CallRecord mCallRecord;

    /**
     * Not written by dumpJson; merge copies it from the other instance.
     */
    private int mEventVersion;

    /**
     * 99 marks the index as unset: dumpJson omits the storySaveTermIndex key while it is 99 and
     * writes any other value, including 0.
     */
    @SerializedName("storySaveTermIndex")
    private int mStorySaveTermIndex = 99;

    /**
     * Creates fresh children so the getters never return null here; CallPopup's constructor reads
     * the overlay permission at that moment, so both popup flags follow the device state when this
     * runs.
     */
    public AppSetting() {
        mContactSync = new ContactSync();
        mCallPopup = new CallPopup();
        mCallRecord = new CallRecord();
        mUpdatedAt = new Date(0);
    }

    /**
     * Keeps the given children as passed; a null child makes dumpJson skip that section. The story
     * index stays 99 and syncedAt stays null.
     */
    public AppSetting(ContactSync contactSync, CallPopup callPopup, CallRecord callRecord) {

        super();
        mContactSync = contactSync;
        mCallPopup = callPopup;
        mCallRecord = callRecord;
        mUpdatedAt = new Date(0);

    }

    /**
     * Sets every serialized field except syncedAt; AppSettingParser.getAppSetting builds through
     * here, so the story index arrives as parsed instead of defaulting to 99.
     */
    public AppSetting(ContactSync mContactSync, CallPopup mCallPopup, CallRecord mCallRecord, Date mUpdatedAt, int storySaveTermIndex) {
        super();
        this.mContactSync = mContactSync;
        this.mCallPopup = mCallPopup;
        this.mCallRecord = mCallRecord;
        this.mUpdatedAt = mUpdatedAt;
        this.mStorySaveTermIndex = storySaveTermIndex;
    }

    /**
     * Elements of other types and null elements fail both instanceof checks and are skipped. With
     * several items of one type, the later one replaces the earlier keys, since JSONObject.put
     * overwrites existing names. An empty array yields "{}".
     */
    public static String dumpJson(Object[] dumpObject) throws JSONException {

        JSONObject root = new JSONObject();

        for (Object object : dumpObject) {
            JSONObject setting = null;
            if (object instanceof MessageSetting) {
                Log.d("", "case MessageSetting:");
                MessageSetting messageSetting = (MessageSetting) object;
                if (messageSetting != null) {
                    setting = new JSONObject();
                    setting.put("on", messageSetting.isOn());
                    setting.put("sendInterval", messageSetting.getInterval());
                    root.put("messageSetting", setting);
                }
            } else if (object instanceof AppSetting) {
                Log.d("", "case AppSetting:");

                AppSetting appSetting = (AppSetting) object;

                if (appSetting.getCallPopup() != null) {
                    setting = new JSONObject();
                    setting.put("begin", appSetting.getCallPopup().isBegin());
                    setting.put("end", appSetting.getCallPopup().isEnd());
                    root.put("callPopupSetting", setting);
                }

                if (appSetting.getCallRecord() != null) {
                    setting = new JSONObject();
                    setting.put("on", appSetting.getCallRecord().isOn());
                    setting.put("source", appSetting.getCallRecord().getSource());
                    setting.put("thirdPartyAppOn", appSetting.getCallRecord().isThirdPartyAppOn());
                    // At most one vendor flag is written, tested in the order Samsung, Xiaomi, LG,
                    // and a flag counts only when set and the device matches. A Samsung phone with
                    // all three set gets only samsungAppOn. tDialerAppOn is never written.
                    if (appSetting.getCallRecord().isSamsungAppOn() && DeviceUtils.isSamsungDevice()) {
                        setting.put("samsungAppOn", appSetting.getCallRecord().isSamsungAppOn());
                    } else if (appSetting.getCallRecord().isXiaomiAppOn() && DeviceUtils.isXiaomiDevice()) {
                        setting.put("xiaomiAppOn", appSetting.getCallRecord().isXiaomiAppOn());
                    } else if (appSetting.getCallRecord().isLgAppOn() && DeviceUtils.isLgDevice()) {
                        setting.put("lgAppOn", appSetting.getCallRecord().isLgAppOn());
                    }
                    root.put("callRecord", setting);
                }

                if (appSetting.getContactSync() != null) {
                    setting = new JSONObject();
                    setting.put("autoSyncCall", appSetting.getContactSync().isAutoSyncCall());
                    setting.put("autoSyncContact", appSetting.getContactSync().isAutoSyncContact());
                    setting.put("autoSyncMessage", appSetting.getContactSync().isAutoSyncMessage());
                    setting.put("manualSyncCall", appSetting.getContactSync().isManualSyncCall());
                    root.put("contactSync", setting);
                }

                if (appSetting.getStorySaveTermIndex() != 99) {
                    root.put("storySaveTermIndex", appSetting.getStorySaveTermIndex());

                }

                // These timestamps go at the root, not inside a section; a null one becomes the
                // current time before formatting.
                root.put("syncedAt", TimeUtil.formatIsoMillis(appSetting.getSyncedAt() != null ? appSetting.getSyncedAt().getTime() : new Date().getTime()));
                root.put("updatedAt", TimeUtil.formatIsoMillis(appSetting.getUpdatedAt() != null ? appSetting.getUpdatedAt().getTime() : new Date().getTime()));

            }

        }


        return root.toString();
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

    public int getEventVersion() {
        return mEventVersion;
    }

    public int getStorySaveTermIndex() {
        return mStorySaveTermIndex;
    }

    public Date getSyncedAt() {
        return mSyncedAt;
    }

    public Date getUpdatedAt() {
        return mUpdatedAt;
    }

    /**
     * Copies values into this object's existing children, so they stay the same instances; a null
     * child here is pointed at mode's child instead. Where this object has a child, mode's
     * matching child must be non-null. For CallRecord only on and source are copied, and the
     * vendor flags keep this object's values. The timestamps, event version and story index are
     * overwritten as given, nulls included.
     */
    public void merge(AppSetting mode) {
        if (getContactSync() == null) {
            setContactSync(mode.getContactSync());
        } else {
            getContactSync().setAutoSyncCall(mode.getContactSync().isAutoSyncCall());
            getContactSync().setAutoSyncContact(mode.getContactSync().isAutoSyncContact());
            getContactSync().setAutoSyncMessage(mode.getContactSync().isAutoSyncMessage());
            getContactSync().setManualSyncCall(mode.getContactSync().isManualSyncCall());
        }

        if (getCallPopup() == null) {
            setCallPopup(mode.getCallPopup());
        } else {
            getCallPopup().setBegin(mode.getCallPopup().isBegin());
            getCallPopup().setEnd(mode.getCallPopup().isEnd());
        }

        if (getCallRecord() == null) {
            setCallRecord(mode.getCallRecord());
        } else {
            getCallRecord().setOn(mode.getCallRecord().isOn());
            getCallRecord().setSource(mode.getCallRecord().getSource());
        }

        this.setUpdatedAt(mode.getUpdatedAt());
        this.setSyncedAt(mode.getSyncedAt());
        this.setEventVersion(mode.getEventVersion());
        this.setStorySaveTermIndex(mode.getStorySaveTermIndex());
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

    public void setEventVersion(int eventVersion) {
        mEventVersion = eventVersion;
    }

    public void setStorySaveTermIndex(int storySaveTermIndex) {
        mStorySaveTermIndex = storySaveTermIndex;
    }

    public void setSyncedAt(Date mSyncAt) {
        this.mSyncedAt = mSyncAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        mUpdatedAt = updatedAt;
    }
}
