/*
 * Stores one set of callback SMS settings as a Realm object. It links a send-target object and
 * three message objects: one for missed calls, one for incoming and one for outgoing calls. It
 * also keeps its owner, its create, update and delete times and its cloud sync time. The fields
 * are public, and each one also has a realmGet$/realmSet$ pair.
 */
package io.android.textory.model.callbacksms;

import io.realm.CallbackSmsRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

/**
 * The automatic callback SMS settings (GET /v1.3/settings/callback), kept in the story Realm: who
 * gets them (mSendTarget) and the message for each case (missed call, incoming, outgoing).
 */
public class CallbackSms extends RealmObject implements CallbackSmsRealmProxyInterface {
    /**
     * The primary key: Realm keeps at most one CallbackSms per mCallbackId, and the value must be
     * unique.
     */
    @PrimaryKey
    public String mCallbackId;

    /**
     * Indexed so that queries filtering on the owner can use the index.
     */
    @Index
    public String mOwner;

    /**
     * The indexed dates (updated, created, deleted, cloud-synced) can be used in queries that
     * filter on time.
     */
    @Index
    public Date mUpdatedAt;

    /**
     * A nested Realm object, which stays null until it is set.
     */
    public CallbackSmsSendTarget mSendTarget;

    /**
     * Used for missed calls.
     */
    public CallbackSmsMessage mAbsentMessage;

    public CallbackSmsMessage mCallInMessage;

    public CallbackSmsMessage mCallOutMessage;

    @Index
    public Date mCreateAt;

    @Index
    public Date mDeletedAt;

    @Index
    public Date mCloudSyncAt;

    public CallbackSms() {
    }

    /**
     * Lists the id, owner, update time and the four linked objects; the create, delete and
     * cloud-sync dates are left out.
     */
    @Override
    public String toString() {
        return "mCallbackId:" + mCallbackId + "/mOwner:" + mOwner + "/mUpdatedAt:" + mUpdatedAt
                + "/mSendTarget:" + mSendTarget + "/mAbsentMessage:" + mAbsentMessage
                + "/mCallInMessage:" + mCallInMessage + "/mCallOutMessage:" + mCallOutMessage;
    }

    /**
     * Each realmGet$/realmSet$ pair below reads or writes its field directly, so a Realm-managed
     * proxy can override it.
     */
    @Override
    public String realmGet$mCallbackId() {
        return mCallbackId;
    }

    @Override
    public void realmSet$mCallbackId(String value) {
        this.mCallbackId = value;
    }

    @Override
    public String realmGet$mOwner() {
        return mOwner;
    }

    @Override
    public void realmSet$mOwner(String value) {
        this.mOwner = value;
    }

    @Override
    public Date realmGet$mUpdatedAt() {
        return mUpdatedAt;
    }

    @Override
    public void realmSet$mUpdatedAt(Date value) {
        this.mUpdatedAt = value;
    }

    @Override
    public CallbackSmsSendTarget realmGet$mSendTarget() {
        return mSendTarget;
    }

    @Override
    public void realmSet$mSendTarget(CallbackSmsSendTarget value) {
        this.mSendTarget = value;
    }

    @Override
    public CallbackSmsMessage realmGet$mAbsentMessage() {
        return mAbsentMessage;
    }

    @Override
    public void realmSet$mAbsentMessage(CallbackSmsMessage value) {
        this.mAbsentMessage = value;
    }

    @Override
    public CallbackSmsMessage realmGet$mCallInMessage() {
        return mCallInMessage;
    }

    @Override
    public void realmSet$mCallInMessage(CallbackSmsMessage value) {
        this.mCallInMessage = value;
    }

    @Override
    public CallbackSmsMessage realmGet$mCallOutMessage() {
        return mCallOutMessage;
    }

    @Override
    public void realmSet$mCallOutMessage(CallbackSmsMessage value) {
        this.mCallOutMessage = value;
    }

    @Override
    public Date realmGet$mCreateAt() {
        return mCreateAt;
    }

    @Override
    public void realmSet$mCreateAt(Date value) {
        this.mCreateAt = value;
    }

    @Override
    public Date realmGet$mDeletedAt() {
        return mDeletedAt;
    }

    @Override
    public void realmSet$mDeletedAt(Date value) {
        this.mDeletedAt = value;
    }

    @Override
    public Date realmGet$mCloudSyncAt() {
        return mCloudSyncAt;
    }

    @Override
    public void realmSet$mCloudSyncAt(Date value) {
        this.mCloudSyncAt = value;
    }
}
