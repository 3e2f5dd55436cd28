package io.realm;

/**
 * Field accessors of RegisterGoogleExtraData, one getter and setter per persisted field.
 */
public interface RegisterGoogleExtraDataRealmProxyInterface {
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$picture();
    public void realmSet$picture(String value);
}
