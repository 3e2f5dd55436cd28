package io.android.textory.model.story;

import android.text.TextUtils;
import android.util.Log;
import io.android.textory.app.activity.story.StorySortOrder;
import io.android.textory.data.RealmUtils;
import io.android.textory.model.account.TextoryAccount;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.util2.CommonUtils;
import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.Date;
import java.util.Set;

public class Story extends RealmObject {

    /**
     * Writes server results for a POST or PUT into the local store in one transaction. Returns
     * null when no account is signed in.
     */
    public static ArrayList<Story> fetchorupdate(ArrayList<Story> source, String requestMethod) {
        log(Log.DEBUG, "FCMCheck fetchorupdate:START");
        TextoryAccount account = TextoryAccountManager.getInstance().fetchAccount();
        if (account == null) return null;

        ArrayList<Story> output = new ArrayList<Story>();
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        realm.beginTransaction();
        for(Story item:source) {
            // Subscription is checked for each item. When it is invalid, every item is skipped,
            // but the transaction is still opened and committed empty.
            if (!TextoryAccountManager.getInstance().validSubscription(false, true)) {
                continue;
            }
            // Items without a server story id are kept only when the server answered with one of
            // these two errors. All other id-less items are skipped.
            if (item.mStoryId == null) {
                if (item.error != null && item.error.trim().equals("DUPLICATED_CLIENT_ID")) {
                    log(Log.DEBUG, "단말에만 있는 메세지로 추정되지만 서버에 POST/PUT을 하니 DUPLICANT_CLIENT_ID 에러를 리턴함. 추가로 서버와 단말간의 데이타 불일치에 대해서 디버깅이 필요함.");
                } else if (item.error != null && item.error.trim().equals("Person NOT FOUND")) {
                    log(Log.DEBUG, "단말에만 있는 메세지로 추정되지만 서버에 POST/PUT을 하니 Person NOT FOUND 에러를 리턴함. 추가로 서버와 단말간의 데이타 불일치에 대해서 디버깅이 필요함.");
                } else {
                    continue;
                }
            }

            try {
                Story previous = null;
                // A stored row is matched by client id first. Story id is used only as a fallback,
                // and only against non-deleted rows that have a client id.
                if (item.mClientId != null) {
                    previous = realm.where(Story.class)
                            .isNotNull("mClientId")
                            .equalTo("mClientId", item.mClientId)
                            .findFirst();
                }
                if (previous == null) {
                    if (item.mStoryId != null) {
                        previous = realm.where(Story.class)
                                .isNotNull("mClientId")
                                .isNull("mDeletedAt")
                                .equalTo("mStoryId", item.mStoryId)
                                .findFirst();
                    }
                }

                if (previous != null) {
                    // Stored fields are merged into the incoming item only when it is at least as
                    // new as the stored row. Equal timestamps count as newer. This keeps reference
                    // id, transmit timestamps, attachments and a non-empty title from being
                    // overwritten by server values on the later copyToRealmOrUpdate.
                    if (item.mUpdatedAt.getTime() >= previous.mUpdatedAt.getTime()) {
                        if (previous.mReferenceId != null) {
                            if (!previous.mReferenceId.equals(item.mReferenceId)) {
                                item.mReferenceId = previous.mReferenceId;
                            }
                        }
                        if (previous.mTargetTransmittedAt != null) {
                            item.mTargetTransmittedAt = previous.mTargetTransmittedAt;
                        }
                        if (previous.mTargetTransmitFailedAt != null) {
                            item.mTargetTransmitFailedAt = previous.mTargetTransmitFailedAt;
                        }

                        // Unlike the fields above, this is copied even when the stored value is
                        // null.
                        item.mTargetTransmitTriedAt = previous.mTargetTransmitTriedAt;
                        // The item's attachments are replaced by detached copies of the stored
                        // ones, so the unmanaged item can carry them into copyToRealmOrUpdate.
                        if (item.hasAttachment()) {
                            item.mAttachments = new RealmList<>();
                            item.mAttachments.addAll(realm.copyFromRealm(previous.mAttachments));
                        }
                        if (previous.mTitle != null && !previous.mTitle.equals("")) {
                            item.mTitle = previous.mTitle;
                        }
                    }
                }

                item.mCloudSyncAt = new Date();
                item.mCloudSyncTriedAt = null;

                try {
                    if (item.error != null && item.error.trim().equals("DUPLICATED_CLIENT_ID")) {
                        if (previous != null) {
                            previous.error = "DUPLICATED_CLIENT_ID";
                        }
                    }
                } catch (Exception e) {
                }

                try {
                    if (item.error != null && item.error.trim().equals("Person NOT FOUND")) {
                        if (previous != null) {
                            previous.error = "Person NOT FOUND";
                        }
                    }
                } catch (Exception e) {
                }

                // These blocks write the status onto the stored row, not the incoming item, and
                // they run in order. A POST or PUT success marker therefore replaces an error
                // string set just above. Each block has its own catch, so a failure in one does
                // not skip the rest.
                try {
                    if (requestMethod != null && requestMethod.equals("POST")) {
                        if (previous != null) {
                            previous.error = "SUCCESS_REQUEST_POST";
                        }
                    }
                } catch (Exception e) {
                }

                try {
                    if (requestMethod != null && requestMethod.equals("PUT")) {
                        if (previous != null) {
                            previous.error = "SUCCESS_REQUEST_PUT";
                        }
                    }
                } catch (Exception e) {
                }

                // Only type 0 content is unescaped. "&amp;" is replaced after "&lt;" and "&gt;",
                // so "&amp;lt;" becomes the literal "&lt;" and not "<". That gives exactly one
                // level of decoding. Moving the "&amp;" step earlier would decode twice.
                if (item.mType == 0 && item.mContent != null) {
                    // unescape HTML entities
                    item.mContent = item.mContent
                            .replace("&lt;", "<")
                            .replace("&gt;", ">")
                            .replace("&amp;", "&")
                            .replace("&quot;", "\"")
                            .replace("&#39;", "'");
                }

                // An incoming item older than the stored row is never written, so a stale server
                // response cannot roll back a local edit. Items with no stored match are always
                // written.
                if (previous != null) {
                    if (item.mUpdatedAt.getTime() >= previous.mUpdatedAt.getTime()) {
                        realm.copyToRealmOrUpdate(item);
                    }
                } else {
                    realm.copyToRealmOrUpdate(item);
                }
                log(Log.DEBUG, "서버에 POST/PUT올린 후 로컬 데이타 업데이트 진행. story :" + previous.toStringDebug(true));
            } catch (Exception e) {
                log(Log.DEBUG, Log.getStackTraceString(e));
            }
        }
        realm.commitTransaction();
        realm.close();

        // After a POST, pending entries are removed by both client id and story id for every
        // source item, including items skipped above.
        if (requestMethod != null && requestMethod.equals("POST")) {
            if (StoryManager.tempPostStoryMap != null && StoryManager.tempPostStoryMap.size() > 0) {
                for(Story source_item:source) {
                    if (source_item.mClientId != null) {
                        StoryManager.tempPostStoryMap.remove(source_item.mClientId);
                        CommonUtils.logRelease(Log.DEBUG, "[StoryMap] tempPostStoryMap.remove(source.mClientId) : " + source_item.mClientId, "STORYMODEL");
                    }
                    if (source_item.mStoryId != null) {
                        StoryManager.tempPostStoryMap.remove(source_item.mStoryId);
                        CommonUtils.logRelease(Log.DEBUG, "[StoryMap] tempPostStoryMap.remove(source.mStoryId) : " + source_item.mStoryId, "STORYMODEL");
                    }
                }
            }
        }

        return output;
    }

    /**
     * Despite the name, this physically deletes soft-deleted rows that were uploaded and
     * cloud-synced. Returns how many were found, or 0 on error.
     */
    public static int getDeletedStoryList() {
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        RealmResults<Story> delete_list;
        int totalSize = 0;
        try {
            delete_list =
                    realm.where(Story.class)
                            .isNotNull("mClientId")
                            .isNotNull("mDeletedAt")
                            .isNotNull("mCloudSyncAt")
                            .equalTo("mUploaded", true)
                            .findAll();

            if (delete_list == null) return 0;

            totalSize = delete_list.size();
            log(Log.DEBUG, "total deleted Story size : " + totalSize);
            if (totalSize > 0) {
                realm.beginTransaction();
                log(Log.DEBUG, "물리적으로 삭제된 스토리 : " + delete_list.deleteAllFromRealm());
                realm.commitTransaction();
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        } finally {
            realm.close();
        }

        return totalSize;
    }

    public static RealmResults<Story> getLastStoryList() {
        return getLastStoryList("");
    }

    public static RealmResults<Story> getLastStoryList(CharSequence filter) {
        return getLastStoryList(StoryManager.getInstance().getSortOrder(), filter);
    }

    /**
     * Latest story per person other than the account itself, limited by the sort order's time
     * window and optional keywords. Returns null without an account.
     */
    public static RealmResults<Story> getLastStoryList(StorySortOrder sortOrder, CharSequence filter) {
        TextoryAccount account = TextoryAccountManager.getInstance().fetchAccount();
        if (account != null) {
            Realm realm = Realm.getInstance(RealmUtils.storyConfig);
            RealmResults<Story> output = null;
            try {
                Date lastDay = null;
                int filterItemCount = 0;
                boolean enabledFilter = false;

                final String[] splited;
                // A null filter throws here inside the try, so the method returns null. Pass ""
                // for no filter.
                String filter_string = filter.toString().trim();
                // Keywords are split on single spaces, so "a b" gives ["a", "b"]. Empty tokens
                // from repeated spaces are skipped below. Without a space, the untrimmed filter is
                // used as one keyword.
                if (filter_string.contains(" ")) {
                    splited = filter_string.split(" ");
                } else {
                    splited = new String[]{filter.toString()};
                }

                RealmQuery<Story> query = realm.where(Story.class)
                        .isNotNull("mClientId")
                        .isNull("mDeletedAt")
                        .isNotNull("mPersonId")
                        .notEqualTo("mPersonId", account.getID());

                switch (sortOrder) {
                    case _1:
                        // 86400000 ms is one day, so _3 looks back 3 * 86400000 = 259200000 ms.
                        lastDay = new Date(new Date().getTime() - 86400000L);
                        break;
                    case _3:
                        lastDay = new Date(new Date().getTime() - 86400000L * 3);
                        break;
                    case _7:
                        lastDay = new Date(new Date().getTime() - 86400000L * 7);
                        break;
                    case _30:
                        lastDay = new Date(new Date().getTime() - 86400000L * 30);
                        break;
                    case TOTAL:
                        // TOTAL looks back 3600 days, roughly ten years.
                        lastDay = new Date(new Date().getTime() - 86400000L * 3600);
                        if (filter != null && filter.length() > 0) {
                            enabledFilter = true;
                            query.beginGroup();
                            for (String keyword : splited) {
                                if (keyword != null && !keyword.trim().equals("")) {
                                    query.isNull("mDeletedAt").contains("mContent", keyword, Case.INSENSITIVE);
                                    query.or().isNull("mDeletedAt").contains("mNote", keyword, Case.INSENSITIVE);
                                    filterItemCount++;
                                    if (filterItemCount < splited.length) {
                                        query.or();
                                    }
                                }
                            }

                            query.endGroup();
                            // Sorting by creation time newest first, then distinct on person,
                            // gives one row per person.
                            output = query.findAll().sort("mCreateAt", Sort.DESCENDING).where().distinct("mPersonId");
                        } else {
                            output = query.findAllSorted("mCreateAt", Sort.DESCENDING).where().distinct("mPersonId");
                        }

                        // In TOTAL without a filter, an empty result falls through to the windowed
                        // query below. With a filter, an empty result ends with null.
                        if (output != null) {
                            if (output.size() > 0) {
                                return output;
                            } else {
                                output = null;
                            }
                        }
                        break;
                }
                log(Log.DEBUG, "lastDay:" + lastDay);
                // Every order except TOTAL, plus TOTAL's no-filter fallback, filters on mUpdatedAt
                // against lastDay.
                if (enabledFilter == false) {
                    if (filter != null && filter.length() > 0) {
                        enabledFilter = true;
                        query = query.greaterThanOrEqualTo("mUpdatedAt", lastDay);
                        query.beginGroup();
                        for (String keyword : splited) {
                            if (keyword != null && !keyword.trim().equals("")) {
                                query.isNull("mDeletedAt").contains("mContent", keyword, Case.INSENSITIVE);
                                query.or().isNull("mDeletedAt").contains("mNote", keyword, Case.INSENSITIVE);
                                filterItemCount++;
                                if (filterItemCount < splited.length) {
                                    query.or();
                                }
                            }
                        }
                        query.endGroup();
                        output = query.findAll().sort("mCreateAt", Sort.DESCENDING).where().distinct("mPersonId");
                    } else {
                        query = query.greaterThanOrEqualTo("mUpdatedAt", lastDay);
                        output = query.findAllSorted("mCreateAt", Sort.DESCENDING).where().distinct("mPersonId");
                    }
                }

                // Callers get null rather than an empty result when nothing matches.
                if (output == null) {
                    return null;
                }

                if (output.size() <= 0) {
                    return null;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            } finally {
                realm.close();
            }
            return output;
        } else {
            return null;
        }

    }

    /**
     * Latest story per person for the given contact ids. Returns null without an account or on
     * error.
     */
    public static RealmResults<Story> getLastStoryList(Set<String> contactIdSet) {
        TextoryAccount account = TextoryAccountManager.getInstance().fetchAccount();
        RealmResults<Story> output = null;
        if (account != null) {
            Realm realm = Realm.getInstance(RealmUtils.storyConfig);
            try {
                RealmQuery<Story> query = realm.where(Story.class)
                        .isNotNull("mClientId")
                        .isNull("mDeletedAt")
                        .isNotNull("mPersonId")
                        .notEqualTo("mPersonId", account.getID());

                // An empty or null set adds no person condition, so stories from all other persons
                // are returned.
                if (contactIdSet != null && contactIdSet.size() > 0) {
                    boolean firstTime = true;
                    for (String item : contactIdSet) {
                        if (firstTime == false) {
                            query.or();
                        } else {
                            firstTime = false;
                        }
                        query.equalTo("mPersonId", item);
                    }
                }
                output = query.findAllSorted("mCreateAt", Sort.DESCENDING).where().distinct("mPersonId");
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                realm.close();
            }
        }
        return output;
    }

    /**
     * Stories of one person, chosen by person id or by person key when the id is empty. Results
     * load asynchronously.
     */
    public static RealmResults<Story> getStoryList(String personId, String personKey, boolean firstGroup, boolean secondGroup, boolean thirdGroup, String filter, Sort sortOrder) {
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        try {
            RealmQuery<Story> query =  realm.where(Story.class)
                    .isNotNull("mClientId")
                    .isNull("mDeletedAt");

            if (TextUtils.isEmpty(personId)) {
                query.equalTo("mPersonKey" , personKey);
            } else {
                query.equalTo("mPersonId" , personId);
            }

            boolean beginGroupUsed = false;

            // With no group selected, the person id is restricted to "NONE".
            if (!firstGroup && !secondGroup && !thirdGroup) {
                query.equalTo("mPersonId", "NONE");
            } else if (firstGroup && secondGroup && thirdGroup) {
                beginGroupUsed = false;
            } else {
                // With a filter, the type groups are not applied. The keyword group below decides
                // what matches instead.
                if (!TextUtils.isEmpty(filter)) {
                    beginGroupUsed = false;
                } else {
                    beginGroupUsed = true;
                    query.beginGroup();
                    if (firstGroup) {
                        query.or().equalTo("mType", 0)
                                .or().equalTo("mType", 1)
                                .or().equalTo("mType", 11);
                    }
                    if (secondGroup) {
                        query.or().equalTo("mType", 5)
                                .or().equalTo("mType", 3)
                                .or().equalTo("mType", 4)
                                .or().equalTo("mType", 34)
                                .or().equalTo("mType", 36)
                                .or().equalTo("mType", 35);
                    }
                    if (thirdGroup) {
                        query.or().equalTo("mType", 6)
                                .or().equalTo("mType", 10);
                    }
                    if (TextUtils.isEmpty(filter)) {
                        query.endGroup();
                    }
                }
            }

            if (!TextUtils.isEmpty(filter)) {
                final String[] splited;

                String filter_string = filter.trim();

                if (filter_string.contains(" ")) {
                    splited = filter_string.split(" ");
                } else {
                    splited = new String[]{filter};
                }

                if (!beginGroupUsed) {
                    beginGroupUsed = true;
                    query.beginGroup();
                }
                for (String keyword : splited) {
                    if (keyword != null && !keyword.trim().equals("")) {
                        // Content is searched only for the first group, and notes only for the
                        // second or third. The leading or() opens each alternative inside the
                        // group.
                        if (firstGroup) {
                            query.or();
                            query.isNull("mDeletedAt").contains("mContent", keyword, Case.INSENSITIVE);
                        }
                        if (thirdGroup || secondGroup) {
                            query.or();
                            query.isNull("mDeletedAt").contains("mNote", keyword, Case.INSENSITIVE);
                        }
                    }
                }

                if (beginGroupUsed){
                    query.endGroup();
                }
            }

            return query.findAllSortedAsync("mCreateAt", sortOrder);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            realm.close();
        }
    }

    public static RealmResults<Story> getStoryList(String personId, String personKey, boolean firstGroup, boolean secondGroup, boolean thirdGroup, boolean fourthGroup, String filter, Sort sortOrder) {
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        try {
            // Counts this person's stories so that, when none are stored under the id, the lookup
            // falls back to the person key.
            int tempSize = realm.where(Story.class)
                    .isNotNull("mClientId")
                    .isNull("mDeletedAt")
                    .equalTo("mPersonId", personId)
                    .findAll()
                    .size();
            log(Log.DEBUG, "tempSize:" + tempSize);
            if (tempSize == 0) {
                log(Log.DEBUG, "personID 로 검색했을때 로컬 스토리에 없음");
            }

            RealmQuery<Story> query =  realm.where(Story.class)
                    .isNotNull("mClientId")
                    .isNull("mDeletedAt");

            // fall back to the person key when nothing is stored under the person id
            if (tempSize != 0 && !TextUtils.isEmpty(personId)) {
                query.equalTo("mPersonId" , personId);
            } else {
                query.equalTo("mPersonKey" , personKey);
            }

            boolean beginGroupUsed = false;

            if (!firstGroup && !secondGroup && !thirdGroup) {
                query.equalTo("mPersonId", "NONE");
            } else if (firstGroup && secondGroup && thirdGroup) {
                beginGroupUsed = false;
            } else {
                if (!TextUtils.isEmpty(filter)) {
                    beginGroupUsed = false;
                } else {
                    beginGroupUsed = true;
                    query.beginGroup();
                    if (firstGroup) {
                        query.or().equalTo("mType", 0)
                                .or().equalTo("mType", 1)
                                .or().equalTo("mType", 11);
                    }
                    if (secondGroup) {
                        query.or().equalTo("mType", 5)
                                .or().equalTo("mType", 3)
                                .or().equalTo("mType", 4)
                                .or().equalTo("mType", 34)
                                .or().equalTo("mType", 36)
                                .or().equalTo("mType", 35);
                    }
                    if (thirdGroup) {
                        query.or().equalTo("mType", 6)
                                .or().equalTo("mType", 10);
                    }
                    // Type 89 is added only when the first three groups are not all selected and
                    // no filter is given.
                    if (fourthGroup) {
                        query.or().equalTo("mType", 89);
                    }
                    if (TextUtils.isEmpty(filter)) {
                        query.endGroup();
                    }
                }
            }

            if (!TextUtils.isEmpty(filter)) {
                final String[] splited;

                String filter_string = filter.trim();

                if (filter_string.contains(" ")) {
                    splited = filter_string.split(" ");
                } else {
                    splited = new String[]{filter};
                }

                if (!beginGroupUsed) {
                    beginGroupUsed = true;
                    query.beginGroup();
                }
                for (String keyword : splited) {
                    if (keyword != null && !keyword.trim().equals("")) {
                        if (firstGroup) {
                            query.or();
                            query.isNull("mDeletedAt").contains("mContent", keyword, Case.INSENSITIVE);
                        }
                        if (thirdGroup || secondGroup) {
                            query.or();
                            query.isNull("mDeletedAt").contains("mNote", keyword, Case.INSENSITIVE);
                        }
                    }
                }

                if (beginGroupUsed){
                    query.endGroup();
                }
            }

            return query.findAllSortedAsync("mCreateAt", sortOrder);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            realm.close();
        }
    }

    /**
     * Newest mUpdatedAt among synced or deleted rows. Epoch 0 when there are none or the value is
     * null, which asks the server for everything.
     */
    public static Date getLastUpdatedAt() {
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        RealmResults<Story> last_story_list =
                realm.where(Story.class)
                        .isNotNull("mClientId")
                        .isNotNull("mCloudSyncAt")
                        .or()
                        .isNotNull("mDeletedAt")
                        .findAllSorted("mUpdatedAt", Sort.DESCENDING);

        Date last_updated_at = null;

        if (last_story_list.size() > 0) {
            last_updated_at = last_story_list.get(0).getUpdatedAt();
            if (last_updated_at == null) {
                last_updated_at = new Date(0);
            }
        } else {
            last_updated_at = new Date(0);
        }
        realm.close();
        return last_updated_at;
    }

    /**
     * Sorted ascending, so this returns the oldest matching mUpdatedAt. It falls back to the
     * current time when nothing matches or the value is null.
     */
    public static Date getLastUpdatedAt(String personId) {
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        RealmResults<Story> last_story_list =
                realm.where(Story.class)
                        .equalTo("mPersonId" , personId)
                        .isNotNull("mClientId")
                        .isNotNull("mCloudSyncAt")
                        .or()
                        .isNotNull("mDeletedAt")
                        .findAllSorted("mUpdatedAt", Sort.ASCENDING);

        Date last_updated_at = null;

        if (last_story_list.size() > 0) {
            last_updated_at = last_story_list.get(0).getUpdatedAt();
            if (last_updated_at == null) {
                last_updated_at = new Date();
            }
        } else {
            last_updated_at = new Date();
        }
        realm.close();
        return last_updated_at;
    }
}
