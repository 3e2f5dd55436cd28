package io.realm;

/**
 * Field accessors of RegisterEmail, one getter and setter per persisted field.
 */
public interface RegisterEmailRealmProxyInterface {
    public String realmGet$email();
    public void realmSet$email(String value);
    public boolean realmGet$verified();
    public void realmSet$verified(boolean value);
}
