/*
 * Stores a person's SMS opt-in flag, with the server's update time and modifier, as a Realm object
 * that Gson fills from the JSON keys named in the SerializedName annotations. The getters and
 * setter go through the realmGet$/realmSet$ accessors, which Realm's proxy overrides for managed
 * objects.
 */
package io.android.textory.model.person;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.SmsRealmProxyInterface;
import io.realm.annotations.Index;

/**
 * A person's SMS opt-in state (person JSON optInfo.sms). mIsoptin true means the person accepts
 * messages; false means they opted out.
 */
public class Sms extends RealmObject implements SmsRealmProxyInterface {
    /**
     * Indexed, so Realm equality queries on the flag can use the index.
     */
    @Index
    @SerializedName("isoptin")
    private boolean mIsoptin;

    /**
     * The server's timestamp text, passed back as it came.
     */
    @SerializedName("updatedAt")
    private String mUpdatedAt;

    /**
     * Who last changed the state.
     */
    @SerializedName("modifier")
    private String mModifier;

    public Sms() {
    }

    /**
     * Sets only the flag; mUpdatedAt and mModifier stay null until JSON fills them.
     */
    public Sms(boolean isoptin) {
        realmSet$mIsoptin(isoptin);
    }

    public boolean isIsoptin() {
        return realmGet$mIsoptin();
    }

    public void setIsoptin(boolean isoptin) {
        realmSet$mIsoptin(isoptin);
    }

    public String getUpdatedAt() {
        return realmGet$mUpdatedAt();
    }

    public String getModifier() {
        return realmGet$mModifier();
    }

    @Override
    public String toString() {
        // Reads the fields directly rather than through the accessors. For example, new Sms(true)
        // prints "mIsoptin:true/mUpdatedAt:null/mModifier:null".
        return "mIsoptin:" + mIsoptin + "/mUpdatedAt:" + mUpdatedAt + "/mModifier:" + mModifier;
    }

    @Override
    public boolean realmGet$mIsoptin() {
        return mIsoptin;
    }

    @Override
    public void realmSet$mIsoptin(boolean value) {
        this.mIsoptin = value;
    }

    @Override
    public String realmGet$mUpdatedAt() {
        return mUpdatedAt;
    }

    @Override
    public void realmSet$mUpdatedAt(String value) {
        this.mUpdatedAt = value;
    }

    @Override
    public String realmGet$mModifier() {
        return mModifier;
    }

    @Override
    public void realmSet$mModifier(String value) {
        this.mModifier = value;
    }
}
