package io.realm;

/**
 * Field accessors of PersonErrorInfo, one getter and setter per persisted field.
 */
public interface PersonErrorInfoRealmProxyInterface {
    public String realmGet$mCode();
    public void realmSet$mCode(String value);
    public String realmGet$mMessage();
    public void realmSet$mMessage(String value);
    public String realmGet$mParameter();
    public void realmSet$mParameter(String value);
}
