package io.realm;

import io.android.textory.model.callbacksms.CallbackSmsSendTargetTag;

/**
 * Field accessors of CallbackSmsSendTarget, one getter and setter per persisted field.
 */
public interface CallbackSmsSendTargetRealmProxyInterface {
    public String realmGet$mTargetType();
    public void realmSet$mTargetType(String value);
    public RealmList<CallbackSmsSendTargetTag> realmGet$mTags();
    public void realmSet$mTags(RealmList<CallbackSmsSendTargetTag> value);
}
