package io.realm;

/**
 * Field accessors of RawContactWebsite, one getter and setter per persisted field.
 */
public interface RawContactWebsiteRealmProxyInterface {
    public String realmGet$mId();
    public void realmSet$mId(String value);
    public int realmGet$mType();
    public void realmSet$mType(int value);
    public String realmGet$mLabel();
    public void realmSet$mLabel(String value);
    public String realmGet$mUrl();
    public void realmSet$mUrl(String value);
    public boolean realmGet$mMaster();
    public void realmSet$mMaster(boolean value);
}
