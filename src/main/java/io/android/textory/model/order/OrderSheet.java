/*
 * Keeps order sheets in the Realm database opened with RealmUtils.storyConfig; each sheet is a
 * list of StoryOrderItem entries with creation and update times. createOrderSheet stores an empty
 * sheet and returns its id. fetchById and fetchItems return detached copies, so changes made
 * through addItems or clearItems reach the database only when the copy is passed to updateSheet.
 * Each static helper opens and closes its own Realm instance, and deleteSheet and deleteAllSheet
 * remove rows outright.
 */
package io.android.textory.model.order;

import android.util.Log;

import com.google.gson.annotations.SerializedName;

import io.android.textory.data.RealmUtils;
import io.android.textory.model.account.TextoryAccount;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.util2.CommonUtils;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.OrderSheetRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

import java.util.Date;
import java.util.UUID;
import java.util.Vector;

public class OrderSheet extends RealmObject implements OrderSheetRealmProxyInterface {
    static final String TAG = "OrderSheet";

    /**
     * Built in createOrderSheet from a random UUID and the CommonUtils.getBuildSerial() value,
     * joined by a hyphen, the same scheme OrderItem uses.
     */
    @PrimaryKey
    public String mId;

    /**
     * Set equal to mCreateAt on creation, and no method here changes it afterwards. fetchItems
     * orders its results by this field.
     */
    @Index
    public Date mUpdatedAt;

    @Index
    public Date mCreateAt;

    /**
     * The constructor assigns an empty list, so a newly built sheet can take addItems and
     * clearItems right away.
     */
    @SerializedName("items")
    public RealmList<StoryOrderItem> items;

    public OrderSheet() {
        items = new RealmList<>();
    }

    public RealmList<StoryOrderItem> getItems() {
        return items;
    }

    // *************** API ***************
    // add item to array
    public void addItems(StoryOrderItem item) {
        items.add(item);
    }

    public void clearItems() {
        items.clear();
    }

    // return mId if success
    public static String createOrderSheet() {
        TextoryAccount account = TextoryAccountManager.getInstance().fetchAccount();
        if (account == null)
            return null;

        String retId = null;

        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        realm.beginTransaction();

        try {
            // get generated id
            String uuid = UUID.randomUUID().toString();
            String buildNumber = CommonUtils.getBuildSerial();
            String id = String.format("%s-%s", uuid, buildNumber);
            OrderSheet sheet = realm.createObject(OrderSheet.class, id);

            sheet.mCreateAt = new Date();
            sheet.mUpdatedAt = sheet.mCreateAt;

            log(Log.DEBUG, "createOrderSheet:return mId:" + sheet.mId);

            retId = sheet.mId;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            realm.commitTransaction();
            realm.close();
        }

        return retId;
    }

    /**
     * Inserts or overwrites the sheet by mId, together with the entries in its item list. If the
     * copy throws, the commit is skipped, and the finally block cancels the open transaction
     * before closing, so no partial write is kept.
     */
    public static void updateSheet(OrderSheet sheet) {
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        realm.beginTransaction();
        try {
            if (sheet != null)
                log(Log.DEBUG, "updateSheet:" + sheet.mId);
            realm.copyToRealmOrUpdate(sheet);
            realm.commitTransaction();
        } finally {
            if (realm.isInTransaction())
                realm.cancelTransaction();
            realm.close();
        }
    }

    /**
     * Returns a detached copy of the sheet with this primary key, or null when none exists.
     */
    public static OrderSheet fetchById(String id) {
        OrderSheet dstItem = null;

        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        try {
            dstItem = realm.where(OrderSheet.class).equalTo("mId", id)
                    .findFirst();

            if (dstItem != null) {
                dstItem = realm.copyFromRealm(dstItem);
                log(Log.DEBUG, "fetchById:return item:" + dstItem.mId);
            }
        } finally {
            realm.close();
        }

        return dstItem;
    }

    /**
     * Returns up to limit detached sheets, oldest mUpdatedAt first. The size check follows each
     * add, so a limit of 0 still returns one sheet when any exist. Null means there is no account,
     * and an empty array also results from a failed query.
     */
    public static OrderSheet[] fetchItems(int limit) {
        TextoryAccount o = TextoryAccountManager.getInstance().fetchAccount();
        if (o == null)
            return null;

        Vector<OrderSheet> items = new Vector<>();
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        try {
            RealmResults<OrderSheet> result = realm.where(OrderSheet.class).isNotNull("mId")
                    .findAllSorted("mUpdatedAt", Sort.ASCENDING);

            for (OrderSheet sheet:result) {
                log(Log.DEBUG, sheet.toString());
                items.add(realm.copyFromRealm(sheet));
                if (items.size() >= limit)
                    break;
            }
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            realm.close();
        }

        return  items.toArray(new OrderSheet[items.size()]);
    }

    /**
     * Matches on the primary key, so the array holds at most one sheet, whatever the limit.
     */
    public static OrderSheet[] fetchItems(int limit, String id) {
        TextoryAccount o = TextoryAccountManager.getInstance().fetchAccount();
        if (o == null)
            return null;

        Vector<OrderSheet> items = new Vector<>();
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);

        try {
                RealmResults<OrderSheet> result = realm.where(OrderSheet.class).isNotNull("mId").equalTo("mId", id)
                        .findAllSorted("mUpdatedAt", Sort.ASCENDING);

                for (OrderSheet sheet:result) {
                    log(Log.DEBUG, sheet.toString());
                    items.add(realm.copyFromRealm(sheet));
                    if (items.size() >= limit)
                        break;
                }
        }catch (Exception e) {
            e.printStackTrace();
        }finally {
            realm.close();
        }

        return  items.toArray(new OrderSheet[items.size()]);
    }

    /**
     * Deletes the sheet with this id; an unknown id deletes nothing.
     */
    public static void deleteSheet(String id) {
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        realm.beginTransaction();
        RealmResults<OrderSheet> result = realm.where(OrderSheet.class).equalTo("mId", id).findAll();
        if (result != null) {
            log(Log.DEBUG, "deleteSheet:id:" + id + "/result:" + result.size());
            result.deleteAllFromRealm();
        }
        realm.commitTransaction();
        realm.close();
    }

    /**
     * Removes every OrderSheet row.
     */
    public static void deleteAllSheet() {
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        realm.beginTransaction();
        RealmResults<OrderSheet> result = realm.where(OrderSheet.class).findAll();
        if (result != null) {
            log(Log.DEBUG, "deleteAllSheet:" + result.size());
            result.deleteAllFromRealm();
        }
        realm.commitTransaction();
        realm.close();
    }

    static void log(int priority, String string) {
        if (priority >= Log.VERBOSE && priority >= Log.ERROR)
            Log.println(priority, TAG, string);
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
    public Date realmGet$mUpdatedAt() {
        return mUpdatedAt;
    }

    @Override
    public void realmSet$mUpdatedAt(Date value) {
        this.mUpdatedAt = value;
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
    public RealmList<StoryOrderItem> realmGet$items() {
        return items;
    }

    @Override
    public void realmSet$items(RealmList<StoryOrderItem> value) {
        this.items = value;
    }
}
