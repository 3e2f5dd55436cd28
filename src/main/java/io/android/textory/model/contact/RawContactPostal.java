/*
 * Holds one postal address of a contact as a Realm object that Gson fills from the keys "type",
 * "label", "address", "street", "city", "region", "postcode", "country" and "master".
 * getDisplayAddress decides what the user sees: a formatted address wins, and the separate parts
 * are only a fallback. toString returns the same text. Accessors go through realmGet$/realmSet$,
 * so managed and plain instances behave alike. Only id, address and master have setters; the other
 * parts come from the constructor or from Gson.
 */
package io.android.textory.model.contact;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import io.realm.RawContactPostalRealmProxyInterface;
import io.realm.RealmObject;

/**
 * One postal address of a contact: the formatted address plus its parts. mType is a
 * ContactsContract StructuredPostal.TYPE_* value.
 */
public class RawContactPostal extends RealmObject implements RawContactPostalRealmProxyInterface {
    /**
     * Has no SerializedName, so Gson maps it under the key "mId".
     */
    private String mId;

    @SerializedName("type")
    private int mType;

    @SerializedName("label")
    private String mLabel;

    /**
     * The formatted full address. When it is non-empty, it is shown as is and the parts below are
     * not used for display.
     */
    @SerializedName("address")
    private String mAddress;

    /**
     * Street, city, region, postcode and country are used for display only when mAddress is empty.
     */
    @SerializedName("street")
    private String mStreet;

    @SerializedName("city")
    private String mCity;

    @SerializedName("region")
    private String mRegion;

    @SerializedName("postcode")
    private String mPostcode;

    @SerializedName("country")
    private String mCountry;

    @SerializedName("master")
    private boolean mMaster;

    public RawContactPostal() {
    }

    /**
     * Takes the ten values in field order. Most are plain Strings, so swapping, say, street and
     * city compiles and goes unnoticed.
     */
    public RawContactPostal(String id, int type, String label, String address, String street, String city,
                            String region, String postcode, String country, boolean master) {
        setId(id);
        realmSet$mType(type);
        realmSet$mLabel(label);
        setAddress(address);
        realmSet$mStreet(street);
        realmSet$mCity(city);
        realmSet$mRegion(region);
        realmSet$mPostcode(postcode);
        realmSet$mCountry(country);
        setMaster(master);
    }

    /**
     * The formatted address, or else the non-empty parts joined with spaces.
     */
    public String getDisplayAddress() {
        // A non-empty formatted address returns at once. An address made only of spaces still
        // counts as non-empty and is returned unchanged.
        if (!TextUtils.isEmpty(getAddress())) {
            return getAddress();
        }
        StringBuilder sb = new StringBuilder();
        // Parts go in the order street, city, region, postcode, country. Null or empty parts are
        // dropped, and a space goes only between kept parts. Example: street "1 Main St", city
        // null, region "CA", postcode "90001", country "" gives "1 Main St CA 90001"; with nothing
        // set the result is "".
        for (String part : new String[]{getStreet(), getCity(), getRegion(), getPostcode(), getCountry()}) {
            if (!TextUtils.isEmpty(part)) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }

    public String getId() {
        return realmGet$mId();
    }

    public void setId(String id) {
        realmSet$mId(id);
    }

    public int getType() {
        return realmGet$mType();
    }

    public String getLabel() {
        return realmGet$mLabel();
    }

    public String getAddress() {
        return realmGet$mAddress();
    }

    public void setAddress(String address) {
        realmSet$mAddress(address);
    }

    public String getStreet() {
        return realmGet$mStreet();
    }

    public String getCity() {
        return realmGet$mCity();
    }

    public String getRegion() {
        return realmGet$mRegion();
    }

    public String getPostcode() {
        return realmGet$mPostcode();
    }

    public String getCountry() {
        return realmGet$mCountry();
    }

    public boolean isMaster() {
        return realmGet$mMaster();
    }

    public void setMaster(boolean master) {
        realmSet$mMaster(master);
    }

    @Override
    public String toString() {
        // Returns the same text as getDisplayAddress, which is "" at worst and never null.
        return getDisplayAddress();
    }

    @Override
    public String realmGet$mId() {
        return mId;
    }

    @Override
    public void realmSet$mId(String value) {
        this.mId = value;
    }

    @Override
    public int realmGet$mType() {
        return mType;
    }

    @Override
    public void realmSet$mType(int value) {
        this.mType = value;
    }

    @Override
    public String realmGet$mLabel() {
        return mLabel;
    }

    @Override
    public void realmSet$mLabel(String value) {
        this.mLabel = value;
    }

    @Override
    public String realmGet$mAddress() {
        return mAddress;
    }

    @Override
    public void realmSet$mAddress(String value) {
        this.mAddress = value;
    }

    @Override
    public String realmGet$mStreet() {
        return mStreet;
    }

    @Override
    public void realmSet$mStreet(String value) {
        this.mStreet = value;
    }

    @Override
    public String realmGet$mCity() {
        return mCity;
    }

    @Override
    public void realmSet$mCity(String value) {
        this.mCity = value;
    }

    @Override
    public String realmGet$mRegion() {
        return mRegion;
    }

    @Override
    public void realmSet$mRegion(String value) {
        this.mRegion = value;
    }

    @Override
    public String realmGet$mPostcode() {
        return mPostcode;
    }

    @Override
    public void realmSet$mPostcode(String value) {
        this.mPostcode = value;
    }

    @Override
    public String realmGet$mCountry() {
        return mCountry;
    }

    @Override
    public void realmSet$mCountry(String value) {
        this.mCountry = value;
    }

    @Override
    public boolean realmGet$mMaster() {
        return mMaster;
    }

    @Override
    public void realmSet$mMaster(boolean value) {
        this.mMaster = value;
    }
}
