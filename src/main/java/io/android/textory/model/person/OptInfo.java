package io.android.textory.model.person;

import com.google.gson.annotations.SerializedName;

import io.realm.OptInfoRealmProxyInterface;
import io.realm.RealmObject;

/**
 * One entry of a person's opt-in list, shaped like the JSON "optInfo" object: the state per
 * channel, of which only sms exists.
 */
public class OptInfo extends RealmObject implements OptInfoRealmProxyInterface {
    @SerializedName("sms")
    private Sms mSms;

    public OptInfo() {
    }

    @Override
    public Sms realmGet$mSms() {
        return mSms;
    }

    @Override
    public void realmSet$mSms(Sms value) {
        this.mSms = value;
    }
}
