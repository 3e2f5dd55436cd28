package io.realm;

import io.android.textory.data.RealmStringValue;

/**
 * mWeek is a list of RealmStringValue wrappers. mBegin and mEnd are stored as strings, not Dates.
 */
public interface RepeatRealmProxyInterface {
    public int realmGet$mXth();
    public void realmSet$mXth(int value);
    public int realmGet$mDay();
    public void realmSet$mDay(int value);
    public String realmGet$mType();
    public void realmSet$mType(String value);
    public RealmList<RealmStringValue> realmGet$mWeek();
    public void realmSet$mWeek(RealmList<RealmStringValue> value);
    public String realmGet$mBegin();
    public void realmSet$mBegin(String value);
    public String realmGet$mEnd();
    public void realmSet$mEnd(String value);
}
