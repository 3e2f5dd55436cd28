/*
 * Stores priced order items in the Realm database opened with RealmUtils.storyConfig and reads
 * them back. Each static helper opens its own Realm instance, runs one query or write, and closes
 * it. Every object a fetch returns is a detached copy made with copyFromRealm, so it stays
 * readable after the close. An item counts as deleted when mDeletedAt is set: the count and fetch
 * queries skip such rows, while deleteAllOrderItem removes rows outright. Server replies become
 * unsaved objects through parseProductItemResponse, and the realmGet$/realmSet$ pairs read and
 * write the fields directly.
 */
package io.android.textory.model.order;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import io.android.textory.data.RealmUtils;
import io.android.textory.model.account.TextoryAccount;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.TimeUtil;
import io.realm.Realm;
import io.realm.OrderItemRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderItem extends RealmObject implements OrderItemRealmProxyInterface {
    static final String TAG = "OrderItem";

    /**
     * Primary key. createOrderItem builds it from a random UUID and the value of
     * CommonUtils.getBuildSerial(), joined by a hyphen. Objects built by parseProductItemResponse
     * leave it null.
     */
    @PrimaryKey
    public String mId;
    private String mItemId;

    /**
     * parseProductItemResponse reads this value from the "productName" key, not from this Gson
     * name. The fetch methods sort on it, and fetchByName matches it exactly.
     */
    @SerializedName("name")
    @Index
    public String mItemName;

    @SerializedName("unit")
    public String mItemUnit;

    /**
     * A whole-number price. parseProductItemResponse reads it from the "price" key with getLong.
     */
    @SerializedName("subPrice")
    public long mSubPrice;

    @SerializedName("currency")
    public String mCurrency;

    @SerializedName("categoryId")
    public String mCategoryId;

    @Index
    public Date mCreatedAt;

    @Index
    private Date mUpdatedAt;

    /**
     * A non-null value marks the item as deleted, and every count and fetch query keeps only rows
     * where this is null. mIsDeleted is set alongside it, but no query here tests mIsDeleted.
     */
    @Index
    public Date mDeletedAt;

    @SerializedName("cloudSyncedAt")
    private Date mCloudSyncAt;

    /**
     * Starts false in the constructor and again in createOrderItem.
     */
    public boolean mUploaded;

    @SerializedName("isDeleted")
    public boolean mIsDeleted;

    public OrderItem() {
        mUploaded = false;
    }

    @Override
    public String toString() {
        return "OrderItem{" +
                "mId='" + mId + '\'' +
                ", mItemId='" + mItemId + '\'' +
                ", mItemName='" + mItemName + '\'' +
                ", mItemUnit=" + mItemUnit +
                ", mSubPrice=" + mSubPrice +
                ", mCurrency='" + mCurrency + '\'' +
                ", mCategoryId='" + mCategoryId + '\'' +
                ", mCreateAt=" + mCreatedAt +
                ", mUpdatedAt=" + mUpdatedAt +
                ", mDeletedAt=" + mDeletedAt +
                ", mCloudSyncAt=" + mCloudSyncAt +
                ", mUploaded=" + mUploaded +
                '}';
    }

    // *************** API ***************
    public static int countItems(int limit) {
        // When fetchAccount yields null the count is 0; the account object is not used beyond this
        // check.
        TextoryAccount o = TextoryAccountManager.getInstance().fetchAccount();
        if (o == null)
            return 0;

        Vector<OrderItem> items = new Vector<>();
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        try {
            // Counts rows that have a name and no deletion time.
            RealmResults<OrderItem> result = realm.where(OrderItem.class).isNotNull("mItemName").isNull("mDeletedAt")
                    .findAllSorted("mItemName", Sort.ASCENDING);

            if (result != null)
                return result.size();
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            realm.close();
        }

        return 0;
    }

    public static boolean createOrderItem(String categoryId, String name, String unit, long price, String currency) {
        return createOrderItem(categoryId, name, unit, price, currency, false);
    }

    /**
     * Returns false when there is no account or when filling the new row throws, and true
     * otherwise. Passing isDeleted as true stamps mDeletedAt with the creation moment, so the
     * fetch methods hide the item at once.
     */
    public static boolean createOrderItem(String categoryId, String name, String unit, long price, String currency, boolean isDeleted) {
        TextoryAccount o = TextoryAccountManager.getInstance().fetchAccount();
        if (o == null)
            return false;

        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        realm.beginTransaction();

        try {
            String uuid = UUID.randomUUID().toString();
            String buildNumber = CommonUtils.getBuildSerial();
            String id = String.format("%s-%s", uuid, buildNumber);
            OrderItem item = realm.createObject(OrderItem.class, id);
            item.mCategoryId = categoryId;
            item.mItemName = name;
            item.mItemUnit = unit;
            item.mSubPrice = price;
            item.mCurrency = currency;

            item.mCreatedAt = new Date();
            // Both timestamps start as the same Date; fetchByName ranks rows with the same name by
            // mUpdatedAt.
            item.mUpdatedAt = item.mCreatedAt;

            item.mIsDeleted = isDeleted;
            if (!isDeleted)
                item.mDeletedAt = null;
            else
                item.mDeletedAt = new Date();

            item.mCloudSyncAt = null;
            item.mUploaded = false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            realm.commitTransaction();
            realm.close();
        }

        return true;
    }

    /**
     * Upserts by primary key: an item whose mId already exists overwrites the stored row, and any
     * other item is inserted. mUpdatedAt is left as the caller set it, and that value is what
     * fetchByName uses to choose among rows with the same name.
     */
    public static void updateItem(OrderItem item) {
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        realm.beginTransaction();

        realm.copyToRealmOrUpdate(item);

        realm.commitTransaction();
        realm.close();
    }

    /**
     * Removes every OrderItem row outright, including rows already marked deleted.
     */
    public static void deleteAllOrderItem() {
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        realm.beginTransaction();
        RealmResults<OrderItem> result = realm.where(OrderItem.class).findAll();
        if (result != null) {
            log(Log.DEBUG, "deleteAllOrderItem:" + result.size());
            result.deleteAllFromRealm();
        }
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Returns a detached copy of the not-deleted item with exactly this name, or null when none
     * matches. When two such rows exist, one updated earlier and one later, the later one is
     * returned because of the descending sort.
     */
    public static OrderItem fetchByName(String name) {
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        try {
            RealmResults<OrderItem> result = realm.where(OrderItem.class).isNull("mDeletedAt").equalTo("mItemName", name)
                    .findAllSorted("mUpdatedAt", Sort.DESCENDING);
            if (result != null) {
                if (result.size() > 0)
                    for (OrderItem item : result) {
                        return realm.copyFromRealm(item);
                    }
            }
        } finally {
            realm.close();
        }

        return null;
    }

    /**
     * Returns up to limit detached items in ascending name order. It returns null when there is no
     * account, and an empty array if the query throws. The size test runs after each add, so with
     * 5 matches and a limit of 3 the first 3 names come back, while a limit of 0 still yields 1
     * item.
     */
    public static OrderItem[] fetchItems(int limit) {
        TextoryAccount o = TextoryAccountManager.getInstance().fetchAccount();
        if (o == null)
            return null;

        Vector<OrderItem> items = new Vector<>();
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        try {
            RealmResults<OrderItem> result = realm.where(OrderItem.class).isNotNull("mItemName").isNull("mDeletedAt")
                    .findAllSorted("mItemName", Sort.ASCENDING);

            for (OrderItem item:result) {
                items.add(realm.copyFromRealm(item));
                if (items.size() >= limit)
                    break;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        realm.close();

        return items.toArray(new OrderItem[items.size()]);
    }

    /**
     * Follows the same paging and null rules as fetchItems(int), but keeps only rows whose
     * mCategoryId equals categoryId.
     */
    public static OrderItem[] fetchItems(int limit, String categoryId) {
        TextoryAccount o = TextoryAccountManager.getInstance().fetchAccount();
        if (o == null)
            return null;

        Vector<OrderItem> items = new Vector<>();
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        try {
            RealmResults<OrderItem> result = realm.where(OrderItem.class).isNotNull("mItemName").isNotNull("mCategoryId").isNull("mDeletedAt").equalTo("mCategoryId", categoryId)
                    .findAllSorted("mItemName", Sort.ASCENDING);

            for (OrderItem item:result) {
                items.add(realm.copyFromRealm(item));
                if (items.size() >= limit)
                    break;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }

        realm.close();

        return items.toArray(new OrderItem[items.size()]);
    }

    // convert jsonobject to OrderItem
    public static ArrayList<OrderItem> parseProductItemResponse(JSONObject jsonObject) {
        if (jsonObject == null) {
            log(Log.DEBUG, "parseProductItemResponse:object NULL");
            return null;
        }

        JSONObject object;
        ArrayList<OrderItem> arrayList = new ArrayList<>();

        String productName;
        String categoryId;
        long subPrice;
        String currency;
        String itemUnit;
        Date deletedAt;
        boolean isDeleted;

        try {
            JSONArray array = jsonObject.getJSONArray("data");
            for (int i=0; i<array.length(); i++) {
                log(Log.DEBUG, "array[" + i + "]" + array.get(i).toString());

                object = array.getJSONObject(i);

                // parse object
                productName = object.getString("productName");
                categoryId = object.getString("categoryId");
                subPrice = object.getLong("price");
                currency = object.getString("currency");
                isDeleted = object.getBoolean("isDeleted");
                if (isDeleted) {
                    try {
                        // If a deleted entry lacks a parseable deletedAt, the value falls back to
                        // null here and is replaced by the current time below.
                        deletedAt = TimeUtil.parseIsoMillis(object.getString("deletedAt"));
                    }catch (Exception e) {
                        deletedAt = null;
                        e.printStackTrace();
                    }
                } else
                    deletedAt = null;

                try {
                    // itemUnit is optional; when it is absent the unit becomes an empty string and
                    // parsing goes on.
                    itemUnit = object.getString("itemUnit");
                } catch (Exception e) {
                    itemUnit = "";
                    e.printStackTrace();
                }

                // create OrderItem object
                OrderItem item = new OrderItem();
                item.mCategoryId = categoryId;
                item.mItemName = productName;
                item.mCurrency = currency;
                item.mSubPrice = subPrice;
                item.mIsDeleted = isDeleted;

                if (isDeleted) {
                    if (deletedAt == null)       // if deletedAt == null, set to current time
                        deletedAt = new Date();

                    item.mDeletedAt = deletedAt;
                }
                item.mItemUnit = itemUnit;

                // add to list
                arrayList.add(item);


            }
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }

        return arrayList;
    }

    static void log(int priority, String string) {
        if (priority >= Log.VERBOSE && priority >= Log.ERROR)
            Log.println(priority, TAG, string);
    }

    /**
     * The realmGet$ and realmSet$ pairs below implement OrderItemRealmProxyInterface by reading
     * and writing the matching fields directly.
     */
    @Override
    public String realmGet$mId() {
        return mId;
    }

    @Override
    public void realmSet$mId(String value) {
        this.mId = value;
    }

    @Override
    public String realmGet$mItemId() {
        return mItemId;
    }

    @Override
    public void realmSet$mItemId(String value) {
        this.mItemId = value;
    }

    @Override
    public String realmGet$mItemName() {
        return mItemName;
    }

    @Override
    public void realmSet$mItemName(String value) {
        this.mItemName = value;
    }

    @Override
    public String realmGet$mItemUnit() {
        return mItemUnit;
    }

    @Override
    public void realmSet$mItemUnit(String value) {
        this.mItemUnit = value;
    }

    @Override
    public long realmGet$mSubPrice() {
        return mSubPrice;
    }

    @Override
    public void realmSet$mSubPrice(long value) {
        this.mSubPrice = value;
    }

    @Override
    public String realmGet$mCurrency() {
        return mCurrency;
    }

    @Override
    public void realmSet$mCurrency(String value) {
        this.mCurrency = value;
    }

    @Override
    public String realmGet$mCategoryId() {
        return mCategoryId;
    }

    @Override
    public void realmSet$mCategoryId(String value) {
        this.mCategoryId = value;
    }

    @Override
    public Date realmGet$mCreatedAt() {
        return mCreatedAt;
    }

    @Override
    public void realmSet$mCreatedAt(Date value) {
        this.mCreatedAt = value;
    }

    @Override
    public Date realmGet$mUpdatedAt() {
        return mUpdatedAt;
    }

    @Override
    public void realmSet$mUpdatedAt(Date value) {
        this.mUpdatedAt = value;
    }

    @Override
    public Date realmGet$mDeletedAt() {
        return mDeletedAt;
    }

    @Override
    public void realmSet$mDeletedAt(Date value) {
        this.mDeletedAt = value;
    }

    @Override
    public Date realmGet$mCloudSyncAt() {
        return mCloudSyncAt;
    }

    @Override
    public void realmSet$mCloudSyncAt(Date value) {
        this.mCloudSyncAt = value;
    }

    @Override
    public boolean realmGet$mUploaded() {
        return mUploaded;
    }

    @Override
    public void realmSet$mUploaded(boolean value) {
        this.mUploaded = value;
    }

    @Override
    public boolean realmGet$mIsDeleted() {
        return mIsDeleted;
    }

    @Override
    public void realmSet$mIsDeleted(boolean value) {
        this.mIsDeleted = value;
    }
}
