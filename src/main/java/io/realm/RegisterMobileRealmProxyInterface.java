package io.realm;

/**
 * Field accessors of RegisterMobile, one getter and setter per persisted field.
 */
public interface RegisterMobileRealmProxyInterface {
    public String realmGet$mobile();
    public void realmSet$mobile(String value);
    public boolean realmGet$verified();
    public void realmSet$verified(boolean value);
}
