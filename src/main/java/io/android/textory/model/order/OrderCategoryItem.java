/*
 * Stores order categories as Realm rows in the database that RealmUtils.storyConfig opens, and
 * turns a server JSON list into detached category objects. Each static helper opens its own Realm
 * instance and closes it before returning, so the objects it hands back are unmanaged copies from
 * copyFromRealm or plain new instances. A row counts as live while mDeletedAt is null; the count
 * and fetch queries filter on that. The count, fetch-list and create helpers first check that
 * TextoryAccountManager has an account and return -1, null or false when it does not.
 */
package io.android.textory.model.order;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.TimeUtil;
import io.android.textory.data.RealmUtils;
import io.android.textory.model.account.TextoryAccountManager;
import io.realm.OrderCategoryItemRealmProxyInterface;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import io.realm.internal.RealmObjectProxy;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;
import java.util.Vector;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderCategoryItem extends RealmObject implements OrderCategoryItemRealmProxyInterface {
    final static String TAG = "TemplateCategoryItem";

    @PrimaryKey
    public String mId;
    @SerializedName("categoryId")
    public String mCategoryId;

    @Index @SerializedName("categoryName")
    public String mCategoryName;

    @Index
    public Date mCreatedAt;
    @Index
    private Date mUpdatedAt;

    /**
     * A null value marks a live row; every query here filters with isNull on this field.
     */
    @Index
    public Date mDeletedAt;

    @SerializedName("cloudSyncedAt")
    private Date mCloudSyncAt;

    @SerializedName("isDeleted")
    public boolean mIsDeleted;

    /**
     * Starts false in the constructor and in createOrderCategoryItem, and nothing here sets it to
     * true.
     */
    public boolean mUploaded;

    public OrderCategoryItem() {
        super();
        // A Realm-generated proxy subclass must receive its object context before the setter below
        // runs.
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
        realmSet$mUploaded(false);
    }

    // Only error and assert levels are printed
    static void log( int level, String log ) {
        // Android levels rise from VERBOSE (2) to ASSERT (7), so DEBUG (3) is below ERROR (6) and
        // returns early; the DEBUG calls in this class therefore never print.
        if( level < Log.VERBOSE || level < Log.ERROR) {
            return;
        }

        Log.println(level, TAG, log);
    }

    static public int countCategoryItems( int listNumbers ) {
        if(TextoryAccountManager.getInstance().fetchAccount() == null) {
            // -1 separates "no account" from an empty table, which gives 0.
            return -1;
        }

        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        try {
            // Counts rows that have a name and no deletion time; an exception is printed and falls
            // through to 0.
            RealmResults<OrderCategoryItem> items = realm.where(OrderCategoryItem.class)
                    .isNotNull("mCategoryName")
                    .isNull("mDeletedAt")
                    .findAllSorted("mCreatedAt", Sort.ASCENDING);
            if ( items == null )
                return 0;
            return items.size();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            realm.close();
        }
        return 0;
    }

    /**
     * No account check here; searches live rows by exact name and returns the first match or null.
     */
    static public OrderCategoryItem fetchByName( String category ) {
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        try {
            OrderCategoryItem item = realm.where(OrderCategoryItem.class)
                    .isNull("mDeletedAt")
                    .equalTo("mCategoryName", category)
                    .findFirst();
            if ( item == null )
                return item;

            // Copying is needed because the finally block closes the Realm, and a managed object
            // would no longer be usable after that.
            return realm.copyFromRealm(item);
        } finally {
            realm.close();
        }
    }

    /**
     * Returns null without an account, and an empty or partial array if the query throws.
     */
    static public OrderCategoryItem[] fetchItems( int listNumbers ) {
        if(TextoryAccountManager.getInstance().fetchAccount() == null) {
            return null;
        }

        Vector<OrderCategoryItem> list = new Vector<>();
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        try {
            RealmResults<OrderCategoryItem> items = realm.where(OrderCategoryItem.class)
                    .isNotNull("mCategoryName")
                    .isNull("mDeletedAt")
                    .findAllSorted("mCreatedAt", Sort.ASCENDING);

            for (OrderCategoryItem item : items) {
                log(Log.DEBUG, item.toString());
                list.add(realm.copyFromRealm(item));
                // The check comes after the add, so a listNumbers of 0 or less still returns one
                // item when any row matches; with 3 and five rows, the three oldest by mCreatedAt
                // are returned.
                if ( list.size() >= listNumbers )
                    break;
            }
        } catch( Exception e ) {
            e.printStackTrace();
        } finally {
            realm.close();
        }

        return list.toArray(new OrderCategoryItem[ list.size() ]);
    }

    static public OrderCategoryItem[] fetchItems( int listNumbers, String catagory ) {
        if(TextoryAccountManager.getInstance().fetchAccount() == null) {
            return null;
        }

        Vector<OrderCategoryItem> list = new Vector<>();
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        try {
            // Matches the second argument against mCategoryId, not the name, and keeps the same
            // oldest-first order and size cap as the one-argument overload.
            RealmResults<OrderCategoryItem> items = realm.where(OrderCategoryItem.class)
                    .isNotNull("mCategoryName")
                    .isNotNull("mCategoryId")
                    .isNull("mDeletedAt")
                    .equalTo("mCategoryId", catagory)
                    .findAllSorted("mCreatedAt", Sort.ASCENDING);

            for (OrderCategoryItem item : items) {
                log(Log.DEBUG, item.toString());
                list.add(realm.copyFromRealm(item));
                if ( list.size() >= listNumbers )
                    break;
            }
        } catch( Exception e ) {
            e.printStackTrace();
        } finally {
            realm.close();
        }

        return list.toArray(new OrderCategoryItem[ list.size() ]);
    }

    /**
     * Expects {"data":[{categoryName, categoryId, isDeleted, deletedAt}, ...]}; a missing key or a
     * wrong type in any element throws JSONException, and then the whole call returns null rather
     * than a partial list.
     */
    static public ArrayList<OrderCategoryItem> parseCategoryItemResponse( JSONObject object ) {
        if (object == null) {
            log(Log.DEBUG, "parseCategoryItemResponse:object NULL");
            return null;
        }

        try {
            JSONArray array = object.getJSONArray("data");
            ArrayList<OrderCategoryItem> ret = new ArrayList<>();
            for( int i = 0; i < array.length(); i++ ) {
                log(Log.DEBUG, "array["+ i + "]" + array.get(i).toString());
                JSONObject item = array.getJSONObject(i);
                String categoryName = item.getString("categoryName");
                String categoryId = item.getString("categoryId");
                boolean isDeleted = item.getBoolean("isDeleted");

                Date deletedAt = null;
                // deletedAt is read only for deleted entries; if it is missing or does not parse,
                // the exception is printed and the null falls through.
                if ( isDeleted ) {
                    try {
                        deletedAt = TimeUtil.parseIsoMillis(item.getString("deletedAt"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                OrderCategoryItem result ;
                // The result is a plain object that is never stored, so mId, mCreatedAt and
                // mUpdatedAt stay null until a caller sets them.
                result = new OrderCategoryItem();
                result.realmSet$mCategoryId(categoryId);
                result.realmSet$mCategoryName(categoryName);
                result.realmSet$mIsDeleted(isDeleted);
                if ( isDeleted ) {
                    if ( deletedAt == null ) {
                        // A deleted entry without a usable time gets the current time, so the
                        // isNull("mDeletedAt") filters still treat it as deleted.
                        deletedAt = new Date();
                    }
                    result.realmSet$mDeletedAt(deletedAt);
                }

                ret.add(result);
            }

            return ret;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
    public static boolean createOrderCategoryItem(String categoryId, String categoryName) {
        // Creates a live category, with no deletion time.
        return createOrderCategoryItem(categoryId, categoryName, false);
    }

    public static boolean createOrderCategoryItem(String categoryId, String categoryName, boolean isDeleted) {
        if(TextoryAccountManager.getInstance().fetchAccount() == null) {
            return false;
        }

        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        realm.beginTransaction();
        try {
            String uiidStr = UUID.randomUUID().toString();
            String serial = CommonUtils.getBuildSerial();
            // Realm requires the primary key at creation, so the id is built first; two random
            // UUIDs would have to collide for the key to repeat.
            OrderCategoryItem item = realm.createObject(OrderCategoryItem.class, uiidStr + "-" + serial);
            item.realmSet$mCategoryId(categoryId);
            item.realmSet$mCategoryName(categoryName);
            item.realmSet$mCreatedAt(new Date());
            // Both timestamps get the same Date object, so a new row's creation and update times
            // are equal.
            item.realmSet$mUpdatedAt(item.realmGet$mCreatedAt());
            item.realmSet$mIsDeleted(isDeleted);
            // Keeps mDeletedAt consistent with the flag, since the queries look only at
            // mDeletedAt.
            if ( ! isDeleted )
                item.realmSet$mDeletedAt(null);
            else
                item.realmSet$mDeletedAt(new Date());
            item.realmSet$mCloudSyncAt(null);
            item.realmSet$mUploaded(false);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // The commit runs in finally, so it also runs after a caught exception, and the method
            // then returns false.
            realm.commitTransaction();
            realm.close();
        }
        return true;
    }

    /**
     * Inserts the object, or overwrites the stored row whose mId is the same; there is no account
     * check and no exception handling, so any failure propagates to the caller.
     */
    public static void updateItem( OrderCategoryItem item ) {
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        realm.beginTransaction();
        realm.copyToRealmOrUpdate(item);
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Removes every row, including live ones and rows marked deleted, inside a single transaction.
     */
    public static void deleteAllOrderCategoryItem() {
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        realm.beginTransaction();

        RealmResults<OrderCategoryItem> items = realm.where(OrderCategoryItem.class).findAll();
        if ( items != null ) {
                log(Log.DEBUG, "deleteAllOrderCategoryItem:" + items.size());
                items.deleteAllFromRealm();
        }
        realm.commitTransaction();
        realm.close();
    }

    /**
     * These accessors implement the generated proxy interface, and the static helpers set fields
     * through them instead of assigning the fields directly.
     */
    @Override
    public String realmGet$mCategoryId() {
        return mCategoryId;
    }

    @Override
    public String realmGet$mCategoryName() {
        return mCategoryName;
    }

    @Override
    public Date realmGet$mCloudSyncAt() {
        return mCloudSyncAt;
    }

    @Override
    public Date realmGet$mCreatedAt() {
        return mCreatedAt;
    }

    @Override
    public Date realmGet$mDeletedAt() {
        return mDeletedAt;
    }

    @Override
    public String realmGet$mId() {
        return mId;
    }

    @Override
    public boolean realmGet$mIsDeleted() {
        return mIsDeleted;
    }

    @Override
    public Date realmGet$mUpdatedAt() {
        return mUpdatedAt;
    }

    @Override
    public boolean realmGet$mUploaded() {
        return mUploaded;
    }

    @Override
    public void realmSet$mCategoryId(String mCategoryId) {
        this.mCategoryId = mCategoryId;
    }

    @Override
    public void realmSet$mCategoryName(String mCategoryName) {
        this.mCategoryName = mCategoryName;
    }

    @Override
    public void realmSet$mCloudSyncAt(Date mCloudSyncAt) {
        this.mCloudSyncAt = mCloudSyncAt;
    }

    @Override
    public void realmSet$mCreatedAt(Date mCreatedAt) {
        this.mCreatedAt = mCreatedAt;
    }

    @Override
    public void realmSet$mDeletedAt(Date mDeletedAt) {
        this.mDeletedAt = mDeletedAt;
    }

    @Override
    public void realmSet$mId(String mId) {
        this.mId = mId;
    }

    @Override
    public void realmSet$mIsDeleted(boolean mIsDeleted) {
        this.mIsDeleted = mIsDeleted;
    }

    @Override
    public void realmSet$mUpdatedAt(Date mUpdatedAt) {
        this.mUpdatedAt = mUpdatedAt;
    }

    @Override
    public void realmSet$mUploaded(boolean mUploaded) {
        this.mUploaded = mUploaded;
    }

    /**
     * Used by the DEBUG logging in both fetchItems overloads.
     */
    @Override
    public String toString() {
        return "TemplateCategoryItem{" +
                "mId='" + realmGet$mId() + '\'' +
                ", mCategoryId='" + realmGet$mCategoryId() + '\'' +
                ", mCategoryName='" + realmGet$mCategoryName() + '\'' +
                ", mCreateAt=" + realmGet$mCreatedAt() +
                ", mUpdatedAt=" + realmGet$mUpdatedAt() +
                ", mDeletedAt=" + realmGet$mDeletedAt() +
                ", mCloudSyncAt=" + realmGet$mCloudSyncAt() +
                ", mUploaded=" + realmGet$mUploaded() +
                '}';
    }
}
