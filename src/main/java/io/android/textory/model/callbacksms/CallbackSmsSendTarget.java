/*
 * Holds the callback send target as a Realm object: a target-type string plus the list of tags it
 * refers to. The realmGet$/realmSet$ accessors read and write the two fields directly.
 */
package io.android.textory.model.callbacksms;

import io.realm.CallbackSmsSendTargetRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;

/**
 * Who gets callback messages: mTargetType na (everyone), include or exclude, applied to mTags.
 */
public class CallbackSmsSendTarget extends RealmObject implements CallbackSmsSendTargetRealmProxyInterface {
    public String mTargetType;

    /**
     * Null until set, since the constructor leaves it empty; code reading it must allow for a
     * missing list.
     */
    public RealmList<CallbackSmsSendTargetTag> mTags;

    public CallbackSmsSendTarget() {
    }

    @Override
    public String toString() {
        // Prints the tag list through each CallbackSmsSendTargetTag's "id:name" form.
        return "mTargetType:" + mTargetType + "/mTags:" + mTags;
    }

    @Override
    public String realmGet$mTargetType() {
        return mTargetType;
    }

    @Override
    public void realmSet$mTargetType(String value) {
        this.mTargetType = value;
    }

    @Override
    public RealmList<CallbackSmsSendTargetTag> realmGet$mTags() {
        return mTags;
    }

    @Override
    public void realmSet$mTags(RealmList<CallbackSmsSendTargetTag> value) {
        this.mTags = value;
    }
}
