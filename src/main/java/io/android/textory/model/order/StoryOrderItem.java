/*
 * Keeps order line items (name, count, sub-price and an optional group id) as Realm objects in the
 * story Realm. Static helpers create, look up, list and save them. Each helper opens its own Realm
 * from RealmUtils.storyConfig and closes it before returning, so reads hand back detached copies
 * made with copyFromRealm that stay usable after the close. Creating and listing need a signed-in
 * account from TextoryAccountManager; without one they return false or null. The
 * realmGet$/realmSet$ methods meet the proxy interface by reading and writing the fields directly.
 */
package io.android.textory.model.order;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import io.android.textory.util2.CommonUtils;
import io.android.textory.data.RealmUtils;
import io.android.textory.model.account.TextoryAccountManager;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.StoryOrderItemRealmProxyInterface;
import io.realm.annotations.Index;

import java.util.Date;
import java.util.UUID;
import java.util.Vector;

public class StoryOrderItem extends RealmObject implements StoryOrderItemRealmProxyInterface {
    static final String TAG = "StoryOrderItem";

    /**
     * Set only by createStoryOrderItem, as a random UUID joined to the build serial; the
     * constructors leave it null.
     */
    private String mId;

    @SerializedName("itemName")
    @Index
    public String mName;

    @SerializedName("itemCount")
    public long mCount;

    @SerializedName("subPrice")
    public long mSubPrice;

    @Index
    public Date mCreateAt;
    public String mGroupId;
    @Index
    private Date mUpdatedAt;
    @Index
    public Date mDeletedAt;

    @SerializedName("cloudSyncedAt")
    @Index
    private Date mCloudSyncAt;

    /**
     * False in every constructor and at creation.
     */
    public boolean mUploaded;

    /**
     * No constructor sets mId or any timestamp; the objects built here get those only through
     * explicit setters.
     */
    public StoryOrderItem() {
        this.mUploaded = false;
    }

    public StoryOrderItem(String name, long count) {
        this.mUploaded = false;
        this.mName = name;
        this.mCount = count;
    }

    public StoryOrderItem(String name, long count, long subPrice) {
        this.mUploaded = false;
        this.mName = name;
        this.mCount = count;
        this.mSubPrice = subPrice;
    }

    public StoryOrderItem(String groupId, String name, long count, long subPrice) {
        this.mUploaded = false;
        this.mGroupId = groupId;
        this.mName = name;
        this.mCount = count;
        this.mSubPrice = subPrice;
    }

    /**
     * Returns a detached copy of the first item whose name matches exactly, or null if none does.
     * When several match, no sort decides which comes first.
     */
    public static StoryOrderItem fetchByName(String name) {
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        try {
            StoryOrderItem taff = realm
                    .where(StoryOrderItem.class)
                    .equalTo("mName", name)
                    .findFirst();
            if (taff != null) {
                taff = realm.copyFromRealm(taff);
                return taff;
            } else {
                return taff;
            }
        } finally {
            realm.close();
        }
    }

    /**
     * Returns null when no account is signed in. Otherwise it returns up to max named items,
     * oldest mUpdatedAt first. The size check runs after each add, so a max of 0 or less still
     * gives one item when any exists: max 0 with three stored items returns one. If the query or a
     * copy throws, the items copied so far are returned.
     */
    public static StoryOrderItem[] fetchItems(int max) {
        if (TextoryAccountManager.getInstance().fetchAccount() == null) return null;

        Vector<StoryOrderItem> vector = new Vector<StoryOrderItem>();
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        try {
            RealmResults<StoryOrderItem> taffList = realm
                    .where(StoryOrderItem.class)
                    .isNotNull("mName")
                    .findAllSorted("mUpdatedAt", Sort.ASCENDING);

            for (StoryOrderItem taff : taffList) {
                log(Log.DEBUG, taff.toString());
                vector.add(realm.copyFromRealm(taff));
                if (vector.size() >= max)
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            realm.close();
        }
        return vector.toArray(new StoryOrderItem[vector.size()]);

    }

    /**
     * Same as fetchItems(int) but limited to one group. Items whose group id is null never match,
     * so a null groupId gives an empty array.
     */
    public static StoryOrderItem[] fetchItems(int max, String groupId) {
        if (TextoryAccountManager.getInstance().fetchAccount() == null) return null;

        Vector<StoryOrderItem> vector = new Vector<StoryOrderItem>();
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        try {
            RealmResults<StoryOrderItem> taffList = realm
                    .where(StoryOrderItem.class)
                    .isNotNull("mName")
                    .isNotNull("mGroupId")
                    .equalTo("mGroupId", groupId)
                    .findAllSorted("mUpdatedAt", Sort.ASCENDING);

            for (StoryOrderItem taff : taffList) {
                log(Log.DEBUG, taff.toString());
                vector.add(realm.copyFromRealm(taff));
                if (vector.size() >= max)
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            realm.close();
        }
        return vector.toArray(new StoryOrderItem[vector.size()]);

    }


    /**
     * Prints only at Log.ERROR or above, so the Log.DEBUG calls in fetchItems print nothing.
     */
    static void log(int level, String message) {
        if (level >= Log.VERBOSE && level >= Log.ERROR) {
            Log.println(level, TAG, message);
        }
    }


    /**
     * Writes the item inside a transaction. If the copy or the commit throws, finally cancels the
     * still-open transaction and then closes the Realm.
     */
    public static void updateItem(StoryOrderItem item) {
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        try {
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(item);
            realm.commitTransaction();
        } finally {
            if (realm.isInTransaction()) realm.cancelTransaction();
            realm.close();
        }
    }

    /**
     * Returns false when no account is signed in or when a step inside the try throws. The
     * transaction is opened before the try and committed in finally on both outcomes.
     */
    public static boolean createStoryOrderItem(String groupId, String name, long count, long subPrice) {
        if (TextoryAccountManager.getInstance().fetchAccount() == null) return false;

        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        realm.beginTransaction();
        try {
            String uuidPart = UUID.randomUUID().toString();
            String phonePart = CommonUtils.getBuildSerial();
            // The id is a random UUID, a hyphen, and then the value of
            // CommonUtils.getBuildSerial().
            String textoryItemId = uuidPart + "-" + phonePart;
            // The class has no primary key, so the id is set as a plain field.
            StoryOrderItem taff = realm.createObject(StoryOrderItem.class);
            taff.mId = textoryItemId;
            taff.mGroupId = groupId;
            taff.mName = name;
            taff.mCount = count;
            taff.mSubPrice = subPrice;
            taff.mCreateAt = new Date();
            // Both fields share one Date, so fetchItems lists a new item by creation time until
            // mUpdatedAt changes.
            taff.mUpdatedAt = taff.mCreateAt;
            taff.mDeletedAt = null;     // Default 가 null이다.
            taff.mCloudSyncAt = null;
            taff.mUploaded = false;
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        } finally {
            realm.commitTransaction();
            realm.close();
        }
        return true;
    }
    /**
     * fetchItems logs each row through this; mId is shown under the label mItemId.
     */
    @Override
    public String toString() {
        return "StoryOrderItem{" +
                "mItemId='" + mId + '\'' +
                ", mGroupId='" + mGroupId + '\'' +
                ", mName='" + mName + '\'' +
                ", mCount=" + mCount +
                ", mSubPrice=" + mSubPrice +
                ", mCreateAt=" + mCreateAt +
                ", mUpdatedAt=" + mUpdatedAt +
                ", mDeletedAt=" + mDeletedAt +
                ", mCloudSyncAt=" + mCloudSyncAt +
                ", mUploaded=" + mUploaded +
                '}';
    }

    /**
     * Proxy-interface accessors: each reads or writes its backing field directly, with no checks.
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
    public String realmGet$mName() {
        return mName;
    }

    @Override
    public void realmSet$mName(String value) {
        this.mName = value;
    }

    @Override
    public long realmGet$mCount() {
        return mCount;
    }

    @Override
    public void realmSet$mCount(long value) {
        this.mCount = value;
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
    public Date realmGet$mCreateAt() {
        return mCreateAt;
    }

    @Override
    public void realmSet$mCreateAt(Date value) {
        this.mCreateAt = value;
    }

    @Override
    public String realmGet$mGroupId() {
        return mGroupId;
    }

    @Override
    public void realmSet$mGroupId(String value) {
        this.mGroupId = value;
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
}
