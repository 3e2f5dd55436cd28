package io.realm;

import io.android.textory.model.account.RegisterFacebookPictureData;

/**
 * Field accessors of RegisterFacebookPicture, one getter and setter per persisted field.
 */
public interface RegisterFacebookPictureRealmProxyInterface {
    public RegisterFacebookPictureData realmGet$data();
    public void realmSet$data(RegisterFacebookPictureData value);
}
