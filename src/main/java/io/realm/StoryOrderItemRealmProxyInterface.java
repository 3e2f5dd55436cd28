/*
 * Declares the get and set accessors for one line of a story order. It holds the item id, name,
 * count and sub-price, its group id, and the created, updated, deleted and cloud-sync times with
 * an uploaded flag.
 */
package io.realm;

import java.util.Date;

/**
 * Field accessors of StoryOrderItem, one getter and setter per persisted field.
 */
public interface StoryOrderItemRealmProxyInterface {
    public String realmGet$mId();
    public void realmSet$mId(String value);
    public String realmGet$mName();
    public void realmSet$mName(String value);
    /**
     * mCount and mSubPrice are longs, so amounts are whole numbers with no fractional part.
     */
    public long realmGet$mCount();
    public void realmSet$mCount(long value);
    public long realmGet$mSubPrice();
    public void realmSet$mSubPrice(long value);
    public Date realmGet$mCreateAt();
    public void realmSet$mCreateAt(Date value);
    public String realmGet$mGroupId();
    public void realmSet$mGroupId(String value);
    public Date realmGet$mUpdatedAt();
    public void realmSet$mUpdatedAt(Date value);
    public Date realmGet$mDeletedAt();
    public void realmSet$mDeletedAt(Date value);
    /**
     * mCloudSyncAt and the boolean mUploaded are stored independently. These accessors do not set
     * one when the other changes.
     */
    public Date realmGet$mCloudSyncAt();
    public void realmSet$mCloudSyncAt(Date value);
    public boolean realmGet$mUploaded();
    public void realmSet$mUploaded(boolean value);
}
