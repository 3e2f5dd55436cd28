/*
 * Stores contact tags as Realm objects and provides static helpers to read and write them in the
 * realm opened from RealmUtils.personConfig. Each helper opens its own Realm instance, does one
 * query or one transaction, and closes the instance in finally. Most single-tag and list helpers
 * return copies made with copyFromRealm. Three flags (created, updated, deleted) record which
 * changes still have to reach the server. The date setters recompute these flags by comparing
 * their stamp with syncedAt, so the order in which the dates are set changes the result. The
 * fetchNeed and getNeed count helpers then select tags by those flags.
 */
package io.android.textory.model.contact;

import android.util.Log;

import io.android.textory.app.activity.tag.SortOrder;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.TagManager;
import io.android.textory.data.RealmUtils;
import io.android.textory.model.implement.ICache;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * tagName: tag 이름. 고유성 보장하지 않음
 * tagId: tag 생성된 id.
 * numberOfPeople: 연락처 담겨져있는 사람들 수.
 * pri: tag 순서
 * createdAt: tag 생성된 날짜.
 * updatedAt: tag 변경된 날짜.
 * deletedAt: tag에 삭제한 날짜.
 */
public class RawContactGroup extends RealmObject implements ICache {
    /**
     * Used by log(), which only prints messages at ERROR level or higher.
     */
    private static final String TAG = "RawContactGroup";

    /**
     * Local identity generated as a UUID in the no-arg constructor. copyToRealmOrUpdate matches
     * rows on this key, and equals() compares it.
     */
    @PrimaryKey
    private String mPrimaryKey;

    /**
     * Server-side tag id. It is separate from the primary key and can be null, because create()
     * stores whatever tagId it is given.
     */
    @com.google.gson.annotations.SerializedName("tagId")
    @Index
    private String mGroupId;
    /**
     * Tag titles can repeat, so helpers that match on title either take the first hit or act on
     * every matching row.
     */
    @com.google.gson.annotations.SerializedName("tagName")
    @Index
    private String mGroupTitle;
    @com.google.gson.annotations.SerializedName("numberOfPeople")
    private int mNumberOfPeople;
    /**
     * Ordering weight used first by compareTo. The constructor starts it at 1.
     */
    @com.google.gson.annotations.SerializedName("pri")
    private int mPriority;

    // 생성일.
    @com.google.gson.annotations.SerializedName("createdAt")
    @Index
    private Date mCreatedAt;

    // 업데이트가 발생한 날짜.
    @com.google.gson.annotations.SerializedName("updatedAt")
    @Index
    private Date mUpdatedAt;

    // 삭제 시작한 날짜.
    @com.google.gson.annotations.SerializedName("deletedAt")
    @Index
    private Date mDeletedAt;

    // server와 주고 받은 날짜
    @Index
    @com.google.gson.annotations.SerializedName("syncedAt")
    private Date mSyncedAt;

    // 신규 생성 시 생성유무 True && Sync후 False.
    @Index
    private boolean mCreated;

    // 업데이트가 발생해야 하는 경우 True && Sync후 False.
    @Index
    private boolean mUpdated;

    // 삭제가 발생해야 하는 경우 True && Sync후 False.
    @Index
    private boolean mDeleted;

    /**
     * Every new instance gets a fresh UUID key. Two instances built this way are therefore never
     * equal(), even when their other fields match.
     */
    public RawContactGroup() {
        setPriority(1);
        setPrimaryKey(CommonUtils.generateUuid());
    }

    /**
     * Only sets id and title, so no timestamp exists yet and all sync flags stay false.
     */
    public RawContactGroup(String GROUP_ID, String GROUP_NAME) {
        this();
        setGroupId(GROUP_ID);
        setGroupTitle(GROUP_NAME);
    }

    /**
     * Deletes by title, not by key, so every stored row with the same title is removed in one
     * transaction. If an exception occurs, it is printed and the realm is still closed.
     */
    public static void deleteTag(RawContactGroup rawTag) {
        log(Log.DEBUG, "deleteTag:실제 realmDB에서 tag를 지워본다." + rawTag.toString());
        Realm realm = null;
        try {
            realm = Realm.getInstance(RealmUtils.personConfig);
            realm.beginTransaction();
            realm.where(RawContactGroup.class).equalTo("mGroupTitle", rawTag.getGroupTitle()).findAll().deleteAllFromRealm();
            realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (realm != null) realm.close();
        }
    }

    /**
     * tagId가 동일한 값을 가진 tag를 찾는다.
     */
    public static RawContactGroup fetchByTagId(String tagId) {
        // Stays null when no row matches or the query throws.
        RawContactGroup rawTag = null;
        Realm realm = null;
        try {
            realm = Realm.getInstance(RealmUtils.personConfig);
            rawTag = realm.where(RawContactGroup.class).equalTo("mGroupId", tagId).findFirst();
            // A detached copy is returned, so it can still be read after the realm closes in
            // finally.
            if (rawTag != null) rawTag = realm.copyFromRealm(rawTag);
        } catch (Exception e) {
            e.printStackTrace();
            rawTag = null;
        } finally {
            if (realm != null) realm.close();
        }
        return rawTag;
    }

    public static RawContactGroup fetchByTagName(String tagName) {
        RawContactGroup rawTag = null;
        Realm realm = null;
        try {
            realm = Realm.getInstance(RealmUtils.personConfig);
            rawTag = realm.where(RawContactGroup.class).equalTo("mGroupTitle", tagName)
                    .findFirst();
            if (rawTag != null) rawTag = realm.copyFromRealm(rawTag);
        } catch (Exception e) {
            e.printStackTrace();
            rawTag = null;
        } finally {
            if (realm != null) realm.close();
        }
        return rawTag;
    }

    /**
     * 실제 삭제하지 않은 TAG중에 TAG이름과 일치하는 Tag를 가져온다.
     */
    public static RawContactGroup fetchByTagNameIsNullDeletedAt(String tagName) {
        RawContactGroup rawTag = null;
        Realm realm = null;
        try {
            realm = Realm.getInstance(RealmUtils.personConfig);
            // A row counts as live here only while deletedAt is null. Rows with any deletion date
            // are skipped even if their title matches.
            rawTag = realm.where(RawContactGroup.class).isNull("mDeletedAt").equalTo("mGroupTitle", tagName)
                    .findFirst();
            if (rawTag != null) rawTag = realm.copyFromRealm(rawTag);
        } catch (Exception e) {
            e.printStackTrace();
            rawTag = null;
        } finally {
            if (realm != null) realm.close();
        }
        return rawTag;
    }

    /**
     * created 된 현재 서버에 없는 TAG 가져오기.
     */
    public static RawContactGroup fetchByTagNameWithCreated(String tagName) {
        RawContactGroup rawTag = null;
        Realm realm = null;
        try {
            realm = Realm.getInstance(RealmUtils.personConfig);
            // Matches only tags whose created flag is still set, meaning tags never confirmed by a
            // sync. Deletion state is not checked.
            rawTag = realm.where(RawContactGroup.class).equalTo("mCreated", true).equalTo("mGroupTitle", tagName)
                    .findFirst();
            if (rawTag != null) rawTag = realm.copyFromRealm(rawTag);
        } catch (Exception e) {
            e.printStackTrace();
            rawTag = null;
        } finally {
            if (realm != null) realm.close();
        }
        return rawTag;
    }

    /**
     * 새로 생성해야하는 tag목록을 돌려준다.
     */
    public static ArrayList<RawContactGroup> fetchNeedCreateTagList() {
        ArrayList<RawContactGroup> createList = new ArrayList<>();
        Realm realm = null;
        try {
            realm = Realm.getInstance(RealmUtils.personConfig);
            // Tags that were created and then soft-deleted before any sync are excluded, because
            // of the deletedAt null check.
            RealmResults<RawContactGroup> realmResults = realm.where(RawContactGroup.class).isNull("mDeletedAt")
                    .equalTo("mCreated", true).findAll();
            createList.addAll(realm.copyFromRealm(realmResults));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (realm != null) realm.close();
        }
        return createList;
    }

    /**
     * 서버에서 삭제해야 하는 tag목록을 돌려준다.
     */
    public static ArrayList<RawContactGroup> fetchNeedDeleteTagList() {
        ArrayList<RawContactGroup> deleteList = new ArrayList<>();
        Realm realm = null;
        try {
            realm = Realm.getInstance(RealmUtils.personConfig);
            // Selects on the deleted flag alone. A row with a deletion date but a cleared flag,
            // such as one already synced past that date, is not included.
            RealmResults<RawContactGroup> realmResults = realm.where(RawContactGroup.class).equalTo("mDeleted", true)
                    .findAll();
            deleteList.addAll(realm.copyFromRealm(realmResults));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (realm != null) realm.close();
        }
        return deleteList;
    }

    /**
     * 서버에 업데이트해야 하는 tag목록을 돌려준다.
     */
    public static ArrayList<RawContactGroup> fetchNeedSyncTagList() {
        ArrayList<RawContactGroup> updateList = new ArrayList<>();
        Realm realm = null;
        try {
            realm = Realm.getInstance(RealmUtils.personConfig);
            // An empty list is returned both when nothing matches and when the query throws.
            RealmResults<RawContactGroup> realmResults = realm.where(RawContactGroup.class).isNull("mDeletedAt")
                    .equalTo("mUpdated", true).findAll();
            updateList.addAll(realm.copyFromRealm(realmResults));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (realm != null) realm.close();
        }
        return updateList;
    }

    /**
     * 현재 생성된 TAG를 가져온다.
     */
    public static ArrayList<RawContactGroup> fetchTagList(SortOrder orderBy) {
        ArrayList<RawContactGroup> tagList = new ArrayList<>();
        Realm realm = null;
        try {
            realm = Realm.getInstance(RealmUtils.personConfig);
            RealmResults<RawContactGroup> realmResults;
            // orderBy supplies the field name to sort by. The sort direction is Realm's default.
            realmResults = realm.where(RawContactGroup.class)
                    .isNull("mDeletedAt")
                    .findAllSorted(orderBy.getSortKey());
            tagList.addAll(realm.copyFromRealm(realmResults));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (realm != null) realm.close();
        }
        return tagList;
    }

    /**
     * 현재 생성된 TAG중에 시스템 TAG가 아닌 것만을 보여준다.
     */
    public static RealmResults<RawContactGroup> getFilteredTagList(SortOrder orderBy) {
        // Each system tag title adds one notEqualTo condition, so with titles A and B the query
        // keeps live rows whose title is neither A nor B.
        List<String> exceptProgramTagList = TagManager.getSystemTags();
        Realm realm = null;
        try {
            realm = Realm.getInstance(RealmUtils.personConfig);
            RealmQuery<RawContactGroup> realmQuery = realm.where(RawContactGroup.class)
                    .isNull("mDeletedAt");
            // A null or empty system tag list leaves only the deletedAt filter.
            if (exceptProgramTagList != null && exceptProgramTagList.size() > 0) {
                for (String tag : exceptProgramTagList) {
                    realmQuery = realmQuery.notEqualTo("mGroupTitle", tag);
                }
            }
            RealmResults<RawContactGroup> realmResults = realmQuery.findAllSorted(orderBy.getSortKey());
            return realmResults;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (realm != null) realm.close();
        }
        return null;
    }

    /**
     * realm에 저장된 삭제되지 않은 모든 TAG를 가져온다.
     */
    public static RealmResults<RawContactGroup> getTagFullList(SortOrder orderBy) {
        Realm realm = null;
        try {
            realm = Realm.getInstance(RealmUtils.personConfig);
            RealmResults<RawContactGroup> realmResults = realm.where(RawContactGroup.class)
                    .isNull("mDeletedAt")
                    .findAllSorted(orderBy.getSortKey());
            return realmResults;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (realm != null) realm.close();
        }
        return null;
    }

    /**
     * realm에 삭제되지 않은 TAG가 있다면 그 목록을 가져온다.
     */
    public static RealmResults<RawContactGroup> getTagList(SortOrder orderBy) {
        Realm realm = null;
        try {
            realm = Realm.getInstance(RealmUtils.personConfig);
            // Counts first, so the method returns null, not an empty result, when no live tag
            // exists.
            long countForSync = realm.where(RawContactGroup.class)
                    .isNull("mDeletedAt")
                    .count();
            if (countForSync > 0) {
                log(Log.DEBUG, "삭제안된 RawContactGroup 개수 : " + countForSync);
                RealmResults<RawContactGroup> realmResults = realm.where(RawContactGroup.class)
                        .isNull("mDeletedAt")
                        .findAllSorted(orderBy.getSortKey());
                return realmResults;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (realm != null) realm.close();
        }
        return null;
    }

    /**
     * The outer check only tests against VERBOSE. Because of the inner check, only ERROR and
     * ASSERT messages reach Log.println, and the DEBUG calls in this class print nothing.
     */
    static void log(int priority, String message) {
        if (priority >= Log.VERBOSE) {
            if (priority >= Log.ERROR) {
                Log.println(priority, TAG, message);
            }
        }
    }

    /**
     * Returns the highest priority among live tags. It returns 0 when there are no live tags (max
     * yields null) and also when the query throws.
     */
    public static int getLastPriority() {
        Realm realm = null;
        try {
            realm = Realm.getInstance(RealmUtils.personConfig);
            Number result = realm.where(RawContactGroup.class)
                    .isNull("mDeletedAt")
                    .max("mPriority");
            if (result == null)
                return 0;
            else return result.intValue();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (realm != null) realm.close();
        }
        return 0;
    }

    public static Date getLastUpdatedAt() {
        Realm realm = null;
        Date lastUpdatedAt = null;
        try {
            realm = Realm.getInstance(RealmUtils.personConfig);
            // Looks only at fully synced rows, where all three flags are false, and takes the one
            // with the newest updatedAt after a descending sort.
            RealmResults<RawContactGroup> realmResults = realm.where(RawContactGroup.class)
                    .equalTo("mCreated", false)
                    .equalTo("mDeleted", false)
                    .equalTo("mUpdated", false)
                    .findAllSorted("mUpdatedAt", Sort.DESCENDING);
            if (realmResults.size() > 0)
                lastUpdatedAt = realmResults.get(0).getUpdatedAt();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (realm != null) realm.close();
        }
        // 값이 없으면 epoch 시각을 돌려준다.
        return lastUpdatedAt == null ? new Date(0L) : lastUpdatedAt;
    }

    /**
     * @return 새로 생성해야하는 tag 목록 개수를 돌려준다.
     */
    public static int getNeedCreateCount() {
        Realm realm = null;
        try {
            realm = Realm.getInstance(RealmUtils.personConfig);
            // Realm's count is a long, and it is narrowed to int here. Soft-deleted tags are not
            // counted.
            int countForSync = (int) realm.where(RawContactGroup.class).isNull("mDeletedAt").equalTo("mCreated", true)
                    .count();
            return countForSync;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (realm != null) realm.close();
        }
        return 0;
    }

    /**
     * @return 서버에서 삭제해야 하는 tag목록 개수를 돌려준다.
     */
    public static int getNeedDeleteCount() {
        Realm realm = null;
        try {
            realm = Realm.getInstance(RealmUtils.personConfig);
            // Unlike the create and update counts, this one has no deletedAt filter, matching
            // fetchNeedDeleteTagList.
            int countDelete = (int) realm.where(RawContactGroup.class).equalTo("mDeleted", true).count();
            return countDelete;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (realm != null) realm.close();
        }
        return 0;
    }

    /**
     * @return 서버에 업데이트해야 하는 tag 목록 개수를 돌려준다.
     */
    public static int getNeedUpdateCount() {
        Realm realm = null;
        try {
            realm = Realm.getInstance(RealmUtils.personConfig);
            // Any failure is reported as 0, just like an empty result.
            int countUpdate = (int) realm.where(RawContactGroup.class).isNull("mDeletedAt").equalTo("mUpdated", true)
                    .count();
            return countUpdate;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (realm != null) realm.close();
        }
        return 0;
    }

    public static RawContactGroup create(String tagId, String title) {
        // A null or empty id skips the lookup and always builds a new tag.
        if (tagId == null || tagId.equals("")) {
            // do nothing
        } else {
            // The fetched tag is a detached copy, so the caller gets a standalone object rather
            // than a live row.
            RawContactGroup rawContactGroup = fetchByTagId(tagId);
            // An existing tag with the same tagId is returned only when it has no deletedAt
            // set. Otherwise a new instance is built.
            if (rawContactGroup != null && rawContactGroup.getDeletedAt() == null) {
                log(Log.DEBUG, "동일한 그룹ID를 갖고 있는 TAG가 있다." + tagId + "/title:" + title);
                return rawContactGroup;
            }
        }
        // syncedAt is still null at this point, so setCreatedAt and setUpdatedAt both set their
        // flags to true. The new tag then appears in both the need-create and need-update lists
        // once saved.
        RawContactGroup rawContactGroup = new RawContactGroup();
        rawContactGroup.setCreatedAt(new Date());
        // Uses the same Date instance as createdAt, so both stamps are identical.
        rawContactGroup.setUpdatedAt(rawContactGroup.getCreatedAt());
        rawContactGroup.setGroupId(tagId);
        rawContactGroup.setGroupTitle(title);
        return rawContactGroup;

    }

    /**
     * Inserts the tag or overwrites the stored row with the same primary key, inside a single
     * transaction.
     */
    public static void updateTag(RawContactGroup tag) {
        Realm realm = null;
        try {
            realm = Realm.getInstance(RealmUtils.personConfig);
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(tag);
            realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (realm != null) realm.close();
        }
    }

    /**
     * Saves the whole collection in one transaction. If copying throws, the exception is printed
     * and commit is never reached.
     */
    public static void updateTagList(Collection<RawContactGroup> tempRawContactGroupList) {
        Realm realm = null;
        try {
            realm = Realm.getInstance(RealmUtils.personConfig);
            realm.beginTransaction();
            realm.copyToRealmOrUpdate(tempRawContactGroupList);
            realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (realm != null) realm.close();
        }
    }

    @Override
    public String toString() {
        // Joins the fields with colons, with null values printed as "null". deleteTag uses this
        // for its log message.
        return mGroupId + ":" + mPriority + ":" + mGroupTitle
                + ":" + mCreated + ":" + mCreatedAt
                + ":" + mDeleted + ":" + mDeletedAt
                + ":" + mUpdatedAt + ":" + mSyncedAt;
    }

    @Override
    public int compareTo(ICache compareRawTag) {
        // Sorts by priority first. For example, priority 1 against priority 3 gives -2, so the
        // first tag sorts earlier. The cast assumes the other ICache is also a RawContactGroup.
        int comparePriority = this.getPriority() - ((RawContactGroup) compareRawTag).getPriority();
        if (comparePriority == 0) {
            // When priorities are equal and either title is null, the two are treated as equal
            // instead of being compared.
            if ((this.getGroupTitle() == null) || (((RawContactGroup) compareRawTag).getGroupTitle() == null)) {
                return 0;
            }
            return this.getGroupTitle().compareTo(((RawContactGroup) compareRawTag).getGroupTitle());
        } else {
            return comparePriority;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else if (obj == this) {
            return true;
        } else if (obj instanceof RawContactGroup) {
            // Equality depends only on the primary key, which is the local UUID.
            return ((RawContactGroup) obj).getPrimaryKey().equals(this.getPrimaryKey());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // The hash is built from the group id, and a null id hashes to 0.
        return this.getGroupId() == null ? 0 : this.getGroupId().hashCode();
    }

    public boolean isCreated() {
        return mCreated;
    }

    public void setCreated(boolean created) {
        mCreated = created;
    }

    public boolean isUpdated() {
        return mUpdated;
    }

    public void setUpdated(boolean updated) {
        mUpdated = updated;
    }

    public boolean isDeleted() {
        return mDeleted;
    }

    public void setDeleted(boolean deleted) {
        mDeleted = deleted;
    }

    public Date getDeletedAt() {
        return mDeletedAt;
    }

    /**
     * Recomputes the deleted flag from syncedAt. For example, with syncedAt at 10:00 and deletedAt
     * at 10:05, compareTo gives a negative value and the flag becomes true. With syncedAt set and
     * deletedAt null, the condition short-circuits to false.
     */
    public void setDeletedAt(Date deletedAt) {
        mDeletedAt = deletedAt;
        try {
            setDeleted((getSyncedAt() == null || deletedAt != null) && getSyncedAt().compareTo(deletedAt) < 0);
        } catch (Exception e) {
            // This branch runs when comparing against a null syncedAt throws. The flag then
            // depends only on whether syncedAt is null.
            setDeleted(getSyncedAt() == null);
            log(Log.DEBUG, "TAG 생성 시에 어떤 이유로 인해 syncedAt이 세팅되지 않은 경우이다.. mDeleted:" + mDeleted);
        }
    }

    public Date getUpdatedAt() {
        return mUpdatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        mUpdatedAt = updatedAt;
        // A tag that has never been synced is always marked as updated. Otherwise it is marked
        // only if updatedAt is strictly later than syncedAt.
        setUpdated(getSyncedAt() == null || getSyncedAt().compareTo(updatedAt) < 0);
    }

    /**
     * Call this after the other dates are set, because it recomputes all three flags. Each flag
     * stays true only when its stamp is strictly later than the sync time. For example, createdAt
     * at 9:00 and syncedAt at 9:30 clear the created flag, while updatedAt at 9:45 keeps the
     * updated flag set.
     */
    public void setSyncedAt(Date syncdAt) {
        mSyncedAt = syncdAt;
        setCreated(getCreatedAt() != null && getCreatedAt().compareTo(syncdAt) > 0);
        setUpdated(getUpdatedAt() != null && getUpdatedAt().compareTo(syncdAt) > 0);
        setDeleted(getDeletedAt() != null && getDeletedAt().compareTo(syncdAt) > 0);
    }

    public Date getSyncedAt() {
        return mSyncedAt;
    }

    public String getGroupTitle() {
        return mGroupTitle;
    }

    public void setGroupTitle(String groupTitle) {
        mGroupTitle = groupTitle;
    }

    public Date getCreatedAt() {
        return mCreatedAt;
    }

    public void setCreatedAt(Date createdAt) {
        mCreatedAt = createdAt;
        // Uses the same rule as setUpdatedAt. With no syncedAt, the tag counts as not yet created
        // on the server.
        setCreated(getSyncedAt() == null || getSyncedAt().compareTo(createdAt) < 0);
    }

    public int getPriority() {
        return mPriority;
    }

    public void setPriority(int priority) {
        mPriority = priority;
    }

    public String getPrimaryKey() {
        return mPrimaryKey;
    }

    public void setPrimaryKey(String primaryKey) {
        mPrimaryKey = primaryKey;
    }

    public int getNumberOfPeople() {
        return mNumberOfPeople;
    }

    public void setNumberOfPeople(int numberOfPeople) {
        mNumberOfPeople = numberOfPeople;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }

    @Override
    public String getId() {
        return getPrimaryKey();
    }
}
