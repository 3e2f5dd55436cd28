package io.realm;

import java.util.Date;

/**
 * Field accessors of CallbackSmsSentAt, one getter and setter per persisted field.
 */
public interface CallbackSmsSentAtRealmProxyInterface {
    public Date realmGet$mAbsentAt();
    public void realmSet$mAbsentAt(Date value);
    public Date realmGet$mCallInAt();
    public void realmSet$mCallInAt(Date value);
    public Date realmGet$mCallOutAt();
    public void realmSet$mCallOutAt(Date value);
}
