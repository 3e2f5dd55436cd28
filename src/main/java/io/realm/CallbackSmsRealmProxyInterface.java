/*
 * Persisted record of a callback text setup: its id and owner, the target it sends to, one
 * CallbackSmsMessage for each of the absent, call-in and call-out cases, and four timestamps.
 */
package io.realm;

import io.android.textory.model.callbacksms.CallbackSmsMessage;
import io.android.textory.model.callbacksms.CallbackSmsSendTarget;

import java.util.Date;

/**
 * Field accessors of CallbackSms, one getter and setter per persisted field.
 */
public interface CallbackSmsRealmProxyInterface {
    public String realmGet$mCallbackId();
    public void realmSet$mCallbackId(String value);
    public String realmGet$mOwner();
    public void realmSet$mOwner(String value);
    public Date realmGet$mUpdatedAt();
    public void realmSet$mUpdatedAt(Date value);
    /**
     * A to-one link to CallbackSmsSendTarget, which holds the target type and a RealmList of
     * target tags.
     */
    public CallbackSmsSendTarget realmGet$mSendTarget();
    public void realmSet$mSendTarget(CallbackSmsSendTarget value);
    public CallbackSmsMessage realmGet$mAbsentMessage();
    public void realmSet$mAbsentMessage(CallbackSmsMessage value);
    public CallbackSmsMessage realmGet$mCallInMessage();
    public void realmSet$mCallInMessage(CallbackSmsMessage value);
    public CallbackSmsMessage realmGet$mCallOutMessage();
    public void realmSet$mCallOutMessage(CallbackSmsMessage value);
    /**
     * Three more Date fields follow; with mUpdatedAt they make up the four timestamps this record
     * keeps.
     */
    public Date realmGet$mCreateAt();
    public void realmSet$mCreateAt(Date value);
    public Date realmGet$mDeletedAt();
    public void realmSet$mDeletedAt(Date value);
    public Date realmGet$mCloudSyncAt();
    public void realmSet$mCloudSyncAt(Date value);
}
