/*
 * Declares the get and set accessors for a raw contact's postal entry. It holds a type code, a
 * label, a whole address string, its split parts and a master flag.
 */
package io.realm;

/**
 * Field accessors of RawContactPostal, one getter and setter per persisted field.
 */
public interface RawContactPostalRealmProxyInterface {
    public String realmGet$mId();
    public void realmSet$mId(String value);
    public int realmGet$mType();
    public void realmSet$mType(int value);
    public String realmGet$mLabel();
    public void realmSet$mLabel(String value);
    /**
     * mAddress is stored beside the street, city, region, postcode and country parts. Nothing here
     * keeps the two in step, so whoever sets one form also sets the other.
     */
    public String realmGet$mAddress();
    public void realmSet$mAddress(String value);
    public String realmGet$mStreet();
    public void realmSet$mStreet(String value);
    public String realmGet$mCity();
    public void realmSet$mCity(String value);
    public String realmGet$mRegion();
    public void realmSet$mRegion(String value);
    public String realmGet$mPostcode();
    public void realmSet$mPostcode(String value);
    public String realmGet$mCountry();
    public void realmSet$mCountry(String value);
    /**
     * The master flag is a primitive boolean, so an unset entry reads as false rather than null.
     */
    public boolean realmGet$mMaster();
    public void realmSet$mMaster(boolean value);
}
