/*
 * Stores one tag reference for the callback target as a Realm object. Both fields are indexed for
 * lookups, and the accessors read and write them directly.
 */
package io.android.textory.model.callbacksms;

import io.realm.CallbackSmsSendTargetTagRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.Index;

/**
 * A tag (server tagId and name) that the callback target type includes or excludes.
 */
public class CallbackSmsSendTargetTag extends RealmObject implements CallbackSmsSendTargetTagRealmProxyInterface {
    /**
     * Indexed so that queries matching a tag by id stay fast.
     */
    @Index
    public String mTagId;

    @Index
    public String mTagName;

    public CallbackSmsSendTargetTag() {
    }

    @Override
    public String toString() {
        // Gives "id:name", for example "7:Family"; a missing part prints as "null".
        return mTagId + ":" + mTagName;
    }

    @Override
    public String realmGet$mTagId() {
        return mTagId;
    }

    @Override
    public void realmSet$mTagId(String value) {
        this.mTagId = value;
    }

    @Override
    public String realmGet$mTagName() {
        return mTagName;
    }

    @Override
    public void realmSet$mTagName(String value) {
        this.mTagName = value;
    }
}
