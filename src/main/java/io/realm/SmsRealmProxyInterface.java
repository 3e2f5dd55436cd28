package io.realm;

/**
 * Field accessors of Sms, one getter and setter per persisted field.
 */
public interface SmsRealmProxyInterface {
    public boolean realmGet$mIsoptin();
    public void realmSet$mIsoptin(boolean value);
    public String realmGet$mUpdatedAt();
    public void realmSet$mUpdatedAt(String value);
    public String realmGet$mModifier();
    public void realmSet$mModifier(String value);
}
