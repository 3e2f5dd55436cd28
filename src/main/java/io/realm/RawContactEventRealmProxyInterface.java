/*
 * Persisted form of one event of a raw contact: id, numeric type, name, lunar flag, and date and
 * year as text.
 */
package io.realm;

/**
 * Field accessors of RawContactEvent, one getter and setter per persisted field.
 */
public interface RawContactEventRealmProxyInterface {
    public String realmGet$mId();
    public void realmSet$mId(String value);
    public int realmGet$mType();
    public void realmSet$mType(int value);
    public String realmGet$mName();
    public void realmSet$mName(String value);
    public boolean realmGet$mLunar();
    public void realmSet$mLunar(boolean value);
    /**
     * Date and year are Strings, not Date values, so callers parse them.
     */
    public String realmGet$mDate();
    public void realmSet$mDate(String value);
    public String realmGet$mYear();
    public void realmSet$mYear(String value);
}
