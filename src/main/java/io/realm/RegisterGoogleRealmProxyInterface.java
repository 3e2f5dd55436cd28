package io.realm;

import io.android.textory.model.account.RegisterGoogleExtraData;

/**
 * Field accessors of RegisterGoogle, one getter and setter per persisted field.
 */
public interface RegisterGoogleRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$email();
    public void realmSet$email(String value);
    public RegisterGoogleExtraData realmGet$extra_data();
    public void realmSet$extra_data(RegisterGoogleExtraData value);
}
