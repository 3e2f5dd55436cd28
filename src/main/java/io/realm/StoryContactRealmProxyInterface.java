package io.realm;

/**
 * Field accessors of StoryContact, one getter and setter per persisted field.
 */
public interface StoryContactRealmProxyInterface {
    public String realmGet$phoneNumber();
    public void realmSet$phoneNumber(String value);
    public String realmGet$personId();
    public void realmSet$personId(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$email();
    public void realmSet$email(String value);
    public String realmGet$address();
    public void realmSet$address(String value);
}
