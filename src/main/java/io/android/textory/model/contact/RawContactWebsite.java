/*
 * Holds one web address of a contact as a Realm object that Gson fills from the keys "type",
 * "label", "url" and "master". Its accessors go through realmGet$/realmSet$, so managed and plain
 * instances behave alike.
 */
package io.android.textory.model.contact;

import com.google.gson.annotations.SerializedName;

import io.realm.RawContactWebsiteRealmProxyInterface;
import io.realm.RealmObject;

/**
 * One web address of a contact. mType is a ContactsContract Website.TYPE_* value.
 */
public class RawContactWebsite extends RealmObject implements RawContactWebsiteRealmProxyInterface {
    /**
     * Has no SerializedName, so Gson maps it under the key "mId".
     */
    private String mId;

    @SerializedName("type")
    private int mType;

    /**
     * A free-text label; in ContactsContract, it is the name used when mType is the custom type.
     */
    @SerializedName("label")
    private String mLabel;

    @SerializedName("url")
    private String mUrl;

    @SerializedName("master")
    private boolean mMaster;

    public RawContactWebsite() {
    }

    /**
     * Id, url and master can be changed later through their setters, while type and label are set
     * only here or by Gson.
     */
    public RawContactWebsite(String id, int type, String label, String url, boolean master) {
        setId(id);
        realmSet$mType(type);
        realmSet$mLabel(label);
        setUrl(url);
        setMaster(master);
    }

    public String getId() {
        return realmGet$mId();
    }

    public void setId(String id) {
        realmSet$mId(id);
    }

    public int getType() {
        return realmGet$mType();
    }

    public String getLabel() {
        return realmGet$mLabel();
    }

    public String getUrl() {
        return realmGet$mUrl();
    }

    public void setUrl(String url) {
        realmSet$mUrl(url);
    }

    public boolean isMaster() {
        return realmGet$mMaster();
    }

    public void setMaster(boolean master) {
        realmSet$mMaster(master);
    }

    @Override
    public String toString() {
        // Prints the raw url field, which is null when none was set.
        return mUrl;
    }

    @Override
    public String realmGet$mId() {
        return mId;
    }

    @Override
    public void realmSet$mId(String value) {
        this.mId = value;
    }

    @Override
    public int realmGet$mType() {
        return mType;
    }

    @Override
    public void realmSet$mType(int value) {
        this.mType = value;
    }

    @Override
    public String realmGet$mLabel() {
        return mLabel;
    }

    @Override
    public void realmSet$mLabel(String value) {
        this.mLabel = value;
    }

    @Override
    public String realmGet$mUrl() {
        return mUrl;
    }

    @Override
    public void realmSet$mUrl(String value) {
        this.mUrl = value;
    }

    @Override
    public boolean realmGet$mMaster() {
        return mMaster;
    }

    @Override
    public void realmSet$mMaster(boolean value) {
        this.mMaster = value;
    }
}
