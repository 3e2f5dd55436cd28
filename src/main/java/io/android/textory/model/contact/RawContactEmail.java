/*
 * Holds one e-mail entry of a contact as a Realm object and as a Gson target, using the JSON keys
 * named on the fields. The realmGet$/realmSet$ accessors read and write the fields directly. The
 * public constructor fills every field at once; type, label and display name have no setters
 * afterward. RawContact reads the address for its search text and reads the master flag to pick
 * the address it shows.
 */
package io.android.textory.model.contact;

import com.google.gson.annotations.SerializedName;

import io.realm.RawContactEmailRealmProxyInterface;
import io.realm.RealmObject;

/**
 * One e-mail address of a contact. mType is a ContactsContract Email.TYPE_* value.
 */
public class RawContactEmail extends RealmObject implements RawContactEmailRealmProxyInterface {
    private String mId;

    @SerializedName("type")
    private int mType;

    /**
     * Free-text label; ContactsContract uses it when the type is TYPE_CUSTOM.
     */
    @SerializedName("label")
    private String mLabel;

    @SerializedName("address")
    private String mAddress;

    /**
     * The phone book's display name for the address (Email.DATA4).
     */
    @SerializedName("displayName")
    private String mDisplayName;

    /**
     * When several addresses carry this flag, RawContact.getMasterEmail takes the first flagged
     * one.
     */
    @SerializedName("master")
    private boolean mMaster;

    public RawContactEmail() {
    }

    /**
     * The values are taken as given, with no check; a null address is kept and is left out of
     * RawContact's search text.
     */
    public RawContactEmail(String id, int type, String label, String address, String displayName, boolean master) {
        setId(id);
        realmSet$mType(type);
        realmSet$mLabel(label);
        setAddress(address);
        realmSet$mDisplayName(displayName);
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

    public String getAddress() {
        return realmGet$mAddress();
    }

    public void setAddress(String address) {
        realmSet$mAddress(address);
    }

    public String getDisplayName() {
        return realmGet$mDisplayName();
    }

    public boolean isMaster() {
        return realmGet$mMaster();
    }

    public void setMaster(boolean master) {
        realmSet$mMaster(master);
    }

    @Override
    public String toString() {
        // Returns just the address, which may be null.
        return mAddress;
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
    public String realmGet$mAddress() {
        return mAddress;
    }

    @Override
    public void realmSet$mAddress(String value) {
        this.mAddress = value;
    }

    @Override
    public String realmGet$mDisplayName() {
        return mDisplayName;
    }

    @Override
    public void realmSet$mDisplayName(String value) {
        this.mDisplayName = value;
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
