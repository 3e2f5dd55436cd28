/*
 * Persisted form of one email entry of a raw contact: id, numeric type, label, address, display
 * name and a master flag.
 */
package io.realm;

/**
 * Field accessors of RawContactEmail, one getter and setter per persisted field.
 */
public interface RawContactEmailRealmProxyInterface {
    public String realmGet$mId();
    public void realmSet$mId(String value);
    public int realmGet$mType();
    public void realmSet$mType(int value);
    public String realmGet$mLabel();
    public void realmSet$mLabel(String value);
    public String realmGet$mAddress();
    public void realmSet$mAddress(String value);
    public String realmGet$mDisplayName();
    public void realmSet$mDisplayName(String value);
    /**
     * mMaster is a primitive boolean, so it reads false until set.
     */
    public boolean realmGet$mMaster();
    public void realmSet$mMaster(boolean value);
}
