package io.realm;

import io.android.textory.model.person.Sms;

/**
 * Field accessors of OptInfo, one getter and setter per persisted field.
 */
public interface OptInfoRealmProxyInterface {
    public Sms realmGet$mSms();
    public void realmSet$mSms(Sms value);
}
