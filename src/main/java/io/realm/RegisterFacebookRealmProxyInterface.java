package io.realm;

import io.android.textory.model.account.RegisterFacebookPicture;

/**
 * Field accessors of RegisterFacebook, one getter and setter per persisted field.
 */
public interface RegisterFacebookRealmProxyInterface {
    public String realmGet$id();
    public void realmSet$id(String value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$email();
    public void realmSet$email(String value);
    public RegisterFacebookPicture realmGet$picture();
    public void realmSet$picture(RegisterFacebookPicture value);
}
