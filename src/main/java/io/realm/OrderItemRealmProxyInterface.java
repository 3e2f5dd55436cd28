/*
 * Declares a realmGet$/realmSet$ pair for each field of an order item: identity, the item's name
 * and unit, category, price, currency, sync flags and timestamps. Realm reads and writes the
 * fields through these pairs, and no call order is imposed.
 */
package io.realm;

import java.util.Date;

public interface OrderItemRealmProxyInterface {
    public String realmGet$mId();
    public void realmSet$mId(String value);
    public String realmGet$mItemId();
    public void realmSet$mItemId(String value);
    public String realmGet$mItemName();
    public void realmSet$mItemName(String value);
    public String realmGet$mItemUnit();
    public void realmSet$mItemUnit(String value);
    /**
     * mCategoryId is a plain String here, not a link to an order category object.
     */
    public String realmGet$mCategoryId();
    public void realmSet$mCategoryId(String value);
    /**
     * mSubPrice is a primitive long with no null state, and the currency is kept separately as a
     * String.
     */
    public long realmGet$mSubPrice();
    public void realmSet$mSubPrice(long value);
    public String realmGet$mCurrency();
    public void realmSet$mCurrency(String value);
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
