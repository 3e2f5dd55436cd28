/*
 * Declares the get and set accessors for a raw contact's phone entry: text fields, an int type
 * code and a boolean master flag. The int and boolean setters cannot store null.
 */
package io.realm;

/**
 * Field accessors of RawContactPhone, one getter and setter per persisted field.
 */
public interface RawContactPhoneRealmProxyInterface {
    public String realmGet$mId();
    public void realmSet$mId(String value);
    /**
     * The type is a plain int code and is kept apart from mLabel, so a label can be stored
     * whatever the code.
     */
    public int realmGet$mType();
    public void realmSet$mType(int value);
    public String realmGet$mLabel();
    public void realmSet$mLabel(String value);
    public String realmGet$mNumber();
    public void realmSet$mNumber(String value);
    public String realmGet$mNormalizedNumber();
    public void realmSet$mNormalizedNumber(String value);
    public boolean realmGet$mMaster();
    public void realmSet$mMaster(boolean value);
}
