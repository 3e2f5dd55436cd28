package io.android.textory.model.callbacksms;

import io.realm.CallbackSmsMessageRealmProxyInterface;
import io.realm.RealmObject;

/**
 * One callback case: whether it is on, how often it is sent (always / days / weeks / month /
 * once), and its content. Only the content field named after the case is filled: an absent
 * message holds mAbsentMessage, an incoming-call message mCallInMessage, an outgoing mCallOutMessage.
 */
public class CallbackSmsMessage extends RealmObject implements CallbackSmsMessageRealmProxyInterface {
    public boolean mUsing;

    public String mSendRule;

    public CallbackSmsMessageContent mAbsentMessage;

    public CallbackSmsMessageContent mCallInMessage;

    public CallbackSmsMessageContent mCallOutMessage;

    public CallbackSmsMessage() {
    }

    @Override
    public String toString() {
        return "mUsing:" + mUsing + "/mSendRule:" + mSendRule + "/mAbsentMessage:" + mAbsentMessage
                + "/mCallInMessage:" + mCallInMessage + "/mCallOutMessage:" + mCallOutMessage;
    }

    @Override
    public boolean realmGet$mUsing() {
        return mUsing;
    }

    @Override
    public void realmSet$mUsing(boolean value) {
        this.mUsing = value;
    }

    @Override
    public String realmGet$mSendRule() {
        return mSendRule;
    }

    @Override
    public void realmSet$mSendRule(String value) {
        this.mSendRule = value;
    }

    @Override
    public CallbackSmsMessageContent realmGet$mAbsentMessage() {
        return mAbsentMessage;
    }

    @Override
    public void realmSet$mAbsentMessage(CallbackSmsMessageContent value) {
        this.mAbsentMessage = value;
    }

    @Override
    public CallbackSmsMessageContent realmGet$mCallInMessage() {
        return mCallInMessage;
    }

    @Override
    public void realmSet$mCallInMessage(CallbackSmsMessageContent value) {
        this.mCallInMessage = value;
    }

    @Override
    public CallbackSmsMessageContent realmGet$mCallOutMessage() {
        return mCallOutMessage;
    }

    @Override
    public void realmSet$mCallOutMessage(CallbackSmsMessageContent value) {
        this.mCallOutMessage = value;
    }
}
