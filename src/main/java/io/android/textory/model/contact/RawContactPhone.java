/*
 * Holds one phone number of a contact as a Realm object that Gson fills from the keys "type",
 * "label", "number", "normalizedNumber" and "master". The public accessors delegate to the
 * realmGet$/realmSet$ pairs, so reads and writes reach the stored row when Realm manages the
 * object and reach the plain fields otherwise. Every field has a public setter, so an entry can be
 * edited in place after construction.
 */
package io.android.textory.model.contact;

import com.google.gson.annotations.SerializedName;

import io.realm.RawContactPhoneRealmProxyInterface;
import io.realm.RealmObject;

/**
 * One phone number of a contact. mType is a ContactsContract Phone.TYPE_* value; mMaster marks the
 * primary number.
 */
public class RawContactPhone extends RealmObject implements RawContactPhoneRealmProxyInterface {
    /**
     * Has no SerializedName, so Gson maps it under the key "mId".
     */
    private String mId;

    @SerializedName("type")
    private int mType;

    /**
     * A free-text label; in ContactsContract, it names the number when mType is the custom type.
     */
    @SerializedName("label")
    private String mLabel;

    /**
     * The number as entered. It is kept apart from mNormalizedNumber, so the form the user typed
     * is not lost.
     */
    @SerializedName("number")
    private String mNumber;

    @SerializedName("normalizedNumber")
    private String mNormalizedNumber;

    @SerializedName("master")
    private boolean mMaster;

    public RawContactPhone() {
    }

    /**
     * The arguments run type, label, number, normalized number, master. The two number strings
     * share one type, so swapping them still compiles and nothing here catches it.
     */
    public RawContactPhone(String id, int type, String label, String number, String normalizedNumber, boolean master) {
        setId(id);
        realmSet$mType(type);
        realmSet$mLabel(label);
        setNumber(number);
        realmSet$mNormalizedNumber(normalizedNumber);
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

    public void setType(int type) {
        realmSet$mType(type);
    }

    public String getLabel() {
        return realmGet$mLabel();
    }

    public void setLabel(String label) {
        realmSet$mLabel(label);
    }

    public String getNumber() {
        return realmGet$mNumber();
    }

    public void setNumber(String number) {
        realmSet$mNumber(number);
    }

    /**
     * The E.164 form the phone book gives, or null when unknown.
     */
    public String getNormalizedNumber() {
        return realmGet$mNormalizedNumber();
    }

    public void setNormalizedNumber(String normalizedNumber) {
        realmSet$mNormalizedNumber(normalizedNumber);
    }

    public boolean isMaster() {
        return realmGet$mMaster();
    }

    public void setMaster(boolean master) {
        realmSet$mMaster(master);
    }

    @Override
    public String toString() {
        // Prints the raw number field, which is null when no number was set.
        return mNumber;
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
    public String realmGet$mNumber() {
        return mNumber;
    }

    @Override
    public void realmSet$mNumber(String value) {
        this.mNumber = value;
    }

    @Override
    public String realmGet$mNormalizedNumber() {
        return mNormalizedNumber;
    }

    @Override
    public void realmSet$mNormalizedNumber(String value) {
        this.mNormalizedNumber = value;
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
