package io.android.textory.model.callbacksms;

import io.realm.CallbackSmsSentAtRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.Index;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * When a person last got each kind of callback message (server JSON "callback"{absentAt, callInAt,
 * callOutAt}), used to apply the send rules.
 */
public class CallbackSmsSentAt extends RealmObject implements CallbackSmsSentAtRealmProxyInterface {
    /**
     * The server's timestamp form, in UTC, as PersonGson writes it.
     */
    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");

    static {
        DATE_FORMAT.setTimeZone(TimeZone.getTimeZone("utc"));
    }

    @Index
    public Date mAbsentAt;

    @Index
    public Date mCallInAt;

    @Index
    public Date mCallOutAt;

    public CallbackSmsSentAt() {
    }

    /**
     * Each argument is a DATE_FORMAT timestamp or null; null or unparsable text leaves that time
     * unset.
     */
    public CallbackSmsSentAt(String absentAt, String callInAt, String callOutAt) {
        realmSet$mAbsentAt(parse(absentAt));
        realmSet$mCallInAt(parse(callInAt));
        realmSet$mCallOutAt(parse(callOutAt));
    }

    private static Date parse(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            synchronized (DATE_FORMAT) {
                return DATE_FORMAT.parse(text);
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    public String toString() {
        return "mAbsentAt:" + mAbsentAt + "/mCallInAt:" + mCallInAt + "/mCallOutAt:" + mCallOutAt;
    }

    @Override
    public Date realmGet$mAbsentAt() {
        return mAbsentAt;
    }

    @Override
    public void realmSet$mAbsentAt(Date value) {
        this.mAbsentAt = value;
    }

    @Override
    public Date realmGet$mCallInAt() {
        return mCallInAt;
    }

    @Override
    public void realmSet$mCallInAt(Date value) {
        this.mCallInAt = value;
    }

    @Override
    public Date realmGet$mCallOutAt() {
        return mCallOutAt;
    }

    @Override
    public void realmSet$mCallOutAt(Date value) {
        this.mCallOutAt = value;
    }
}
