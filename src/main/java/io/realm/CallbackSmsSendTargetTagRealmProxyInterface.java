package io.realm;

/**
 * Field accessors of CallbackSmsSendTargetTag, one getter and setter per persisted field.
 */
public interface CallbackSmsSendTargetTagRealmProxyInterface {
    public String realmGet$mTagId();
    public void realmSet$mTagId(String value);
    public String realmGet$mTagName();
    public void realmSet$mTagName(String value);
}
