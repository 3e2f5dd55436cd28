/*
 * Persisted settings of one callback rule: an on/off flag, a send rule string, and one
 * CallbackSmsMessageContent for each call situation.
 */
package io.realm;

import io.android.textory.model.callbacksms.CallbackSmsMessageContent;

/**
 * Field accessors of CallbackSmsMessage, one getter and setter per persisted field.
 */
public interface CallbackSmsMessageRealmProxyInterface {
    public boolean realmGet$mUsing();
    public void realmSet$mUsing(boolean value);
    public String realmGet$mSendRule();
    public void realmSet$mSendRule(String value);
    /**
     * The absent, call-in and call-out entries are to-one links, each to its own
     * CallbackSmsMessageContent.
     */
    public CallbackSmsMessageContent realmGet$mAbsentMessage();
    public void realmSet$mAbsentMessage(CallbackSmsMessageContent value);
    public CallbackSmsMessageContent realmGet$mCallInMessage();
    public void realmSet$mCallInMessage(CallbackSmsMessageContent value);
    public CallbackSmsMessageContent realmGet$mCallOutMessage();
    public void realmSet$mCallOutMessage(CallbackSmsMessageContent value);
}
