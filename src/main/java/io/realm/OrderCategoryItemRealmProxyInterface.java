/*
 * Declares a get/set pair for each field of an order category record, named realmGet$ or realmSet$
 * plus the field name, through which Realm reads and writes that field. The accessors are
 * independent, so no call order is required.
 */
package io.realm;

import java.util.Date;

public interface OrderCategoryItemRealmProxyInterface {
    public String realmGet$mId();
    public void realmSet$mId(String value);
    public String realmGet$mCategoryId();
    public void realmSet$mCategoryId(String value);
    public String realmGet$mCategoryName();
    public void realmSet$mCategoryName(String value);
    /**
     * mUploaded and mIsDeleted are primitive booleans, so they can never be null, unlike the Date
     * fields.
     */
    public boolean realmGet$mUploaded();
    public void realmSet$mUploaded(boolean value);
    public boolean realmGet$mIsDeleted();
    public void realmSet$mIsDeleted(boolean value);
    public Date realmGet$mCloudSyncAt();
    public void realmSet$mCloudSyncAt(Date value);
    public Date realmGet$mCreatedAt();
    public void realmSet$mCreatedAt(Date value);
    public Date realmGet$mUpdatedAt();
    public void realmSet$mUpdatedAt(Date value);
    public Date realmGet$mDeletedAt();
    public void realmSet$mDeletedAt(Date value);
}
