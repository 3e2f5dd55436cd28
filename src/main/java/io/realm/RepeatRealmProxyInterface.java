package io.realm;

import io.android.textory.data.RealmString;

/**
 * mWeek is a list of RealmString wrappers. mBegin and mEnd are stored as strings, not Dates.
 */
public interface RepeatRealmProxyInterface {
    public int realmGet$mXth();
    public void realmSet$mXth(int value);
    public int realmGet$mDay();
    public void realmSet$mDay(int value);
    public String realmGet$mType();
    public void realmSet$mType(String value);
    public RealmList<RealmString> realmGet$mWeek();
    public void realmSet$mWeek(RealmList<RealmString> value);
    public String realmGet$mBegin();
    public void realmSet$mBegin(String value);
    public String realmGet$mEnd();
    public void realmSet$mEnd(String value);
}
