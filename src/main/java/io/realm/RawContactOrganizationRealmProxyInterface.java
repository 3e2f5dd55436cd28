/*
 * Persisted form of one organization entry of a raw contact: id, organization name, department,
 * title and a master flag.
 */
package io.realm;

/**
 * Field accessors of RawContactOrganization, one getter and setter per persisted field.
 */
public interface RawContactOrganizationRealmProxyInterface {
    public String realmGet$mId();
    public void realmSet$mId(String value);
    public String realmGet$mOrganization();
    public void realmSet$mOrganization(String value);
    public String realmGet$mDepartment();
    public void realmSet$mDepartment(String value);
    public String realmGet$mTitle();
    public void realmSet$mTitle(String value);
    /**
     * As in RawContactEmail, mMaster is a primitive boolean flag.
     */
    public boolean realmGet$mMaster();
    public void realmSet$mMaster(boolean value);
}
