package io.android.textory.model.story;

import android.text.TextUtils;
import android.util.Log;
import io.android.textory.broadcastReceiver.WapPushDeliverReceiver;
import io.android.textory.data.RealmUtils;
import io.android.textory.model.account.TextoryAccount;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.model.person.Person;
import io.android.textory.util2.CommonUtils;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.StoryRealmProxyInterface;
import io.realm.annotations.Ignore;

import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

/**
 * Realm-stored message story. The static fetchorcreate methods find a matching story or create
 * one, and hand back detached copies.
 */
public class Story extends RealmObject implements StoryRealmProxyInterface {

    @Ignore
    public String org;

    /**
     * Looks a story up by story id and type, then by reference id and type, then by reference id
     * of any type. When several match, the newest by mUpdatedAt wins. A match lacking a client id
     * or person id counts as no match. Returns a detached copy, or null when there is no account,
     * person is null, the quota refuses or an exception is thrown.
     */
    public static Story fetchorcreate(String storyid, Person person, String referenceId, int storytype, String number, Date created, Date targetTransmittedAt, String contents, ArrayList<StoryAttachment> attachments) {

        TextoryAccount account = TextoryAccountManager.getInstance().fetchAccount();
        if (account == null) {
            return null;
        }

        if (person == null)
            return null;

        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        Story ret = null;
        try {
            Story storyObject = null;

            if (storyid != null) {
                storyObject = realm.where(Story.class)
                        .equalTo("mType", storytype)
                        .equalTo("mStoryId", storyid)
                        .findFirst();
            }

            if (storyObject == null && referenceId != null) {
                RealmResults<Story> results = realm.where(Story.class)
                        .equalTo("mType", storytype)
                        .equalTo("mReferenceId", referenceId)
                        .findAllSorted("mUpdatedAt", Sort.DESCENDING);

                if (results != null && results.size() > 0) {
                    storyObject = results.first();
                }
            }

            // This pass drops the type filter, so a story stored under another type with the same
            // reference id still matches. Its type is then overwritten when storytype is
            // non-negative.
            if (storyObject == null && referenceId != null) {
                RealmResults<Story> results = realm.where(Story.class)
                        .equalTo("mReferenceId", referenceId)
                        .findAllSorted("mUpdatedAt", Sort.DESCENDING);

                if (results != null && results.size() > 0) {
                    storyObject = results.first();
                }
            }

            // A match missing either id is left as it is, and a new story is created beside it.
            if (storyObject == null || TextUtils.isEmpty(storyObject.realmGet$mClientId()) || TextUtils.isEmpty(storyObject.realmGet$mPersonId())) {
                // 메시지 생성개수 제한 로직 수행 대상.

                if (!TextoryAccountManager.getInstance().increaseStory()) {
                    // Closed here because this early return bypasses the close after the try
                    // block.
                    realm.close();
                    return null;
                }

                realm.beginTransaction();

                String uuid = UUID.randomUUID().toString();
                String serial = CommonUtils.getBuildSerial();
                storyObject = realm.createObject(Story.class, uuid + "-" + serial);
                storyObject.realmSet$mCreateAt(created);
                storyObject.realmSet$mUpdatedAt(created);
                storyObject.realmSet$mType(storytype);
                storyObject.realmSet$mPersonId(person.getPersonId());
                storyObject.realmSet$mPersonKey(person.getPrimaryKey());
                if (contents != null) {
                    storyObject.realmSet$mContent(contents);
                }
                storyObject.realmSet$mReferenceId(referenceId);

                if (targetTransmittedAt != null) {
                    storyObject.realmSet$mTargetTransmittedAt(targetTransmittedAt);
                }

                if (attachments != null) {
                    storyObject.realmSet$mAttachments(new RealmList<>());
                    for (StoryAttachment attachment : attachments) {
                        storyObject.realmGet$mAttachments().add(attachment);
                    }
                }

                storyObject.org = "phone.msg";
                realm.commitTransaction();

                // Detached copy, so callers can read it after the realm is closed.
                ret = realm.copyFromRealm(storyObject);
            } else {
                realm.beginTransaction();

                // A soft-deleted story is revived only when its old person is also deleted. It
                // moves to the new person, loses its sync state and gets a new client id. Its
                // story id is cleared, so the storyid check below can set the caller's id.
                if (storyObject.realmGet$mDeletedAt() != null) {
                    Person deletedPerson = Person.fetchByPersonId(storyObject.realmGet$mPersonId());

                    if (deletedPerson != null && (deletedPerson.getDeletedAt() != null)) {
                        storyObject.realmSet$mPersonId(person.getPersonId());
                        storyObject.realmSet$mDeletedAt(null);
                        storyObject.realmSet$mUploaded(false);
                        storyObject.realmSet$mCloudSyncAt(null);
                        storyObject.realmSet$mCloudSyncTriedAt(null);
                        storyObject.realmSet$mUpdatedAt(created);
                        storyObject.realmSet$mPersonKey(person.getPrimaryKey());
                        String uuid = UUID.randomUUID().toString();
                        String serial = CommonUtils.getBuildSerial();
                        storyObject.realmSet$mClientId(uuid + "-" + serial);
                        storyObject.realmSet$mStoryId(null);
                        storyObject.realmSet$mDeletedAt(null);
                    }

                }

                // The steps below fill only empty fields and keep stored values. The type is the
                // exception: it follows any non-negative storytype. Attachments are also replaced
                // whole whenever a list is given, so an empty non-null list clears the stored
                // ones.
                if (storyid != null && storyObject.realmGet$mStoryId() == null)
                    storyObject.realmSet$mStoryId(storyid);

                if (referenceId != null && storyObject.realmGet$mReferenceId() == null)
                    storyObject.realmSet$mReferenceId(referenceId);

                if (storytype >= 0 && storytype != storyObject.realmGet$mType())
                    storyObject.realmSet$mType(storytype);

                if (created != null && storyObject.realmGet$mCreateAt() == null)
                    storyObject.realmSet$mCreateAt(created);

                if (targetTransmittedAt != null && storyObject.realmGet$mTargetTransmittedAt() == null)
                    storyObject.realmSet$mTargetTransmittedAt(targetTransmittedAt);

                if (contents != null && storyObject.realmGet$mContent() == null)
                    storyObject.realmSet$mContent(contents);

                if (attachments != null) {
                    storyObject.realmSet$mAttachments(new RealmList<>());
                    for (StoryAttachment attachment : attachments) {
                        storyObject.realmGet$mAttachments().add(attachment);
                    }
                }

                realm.commitTransaction();

                ret = realm.copyFromRealm(storyObject);
            }


        } catch (Exception e) {
            // On an exception ret stays null and the method returns null. The realm is closed
            // below either way.
            log(Log.DEBUG, Log.getStackTraceString(e));
        }
        realm.close();

        if (ret != null) {
            log(Log.DEBUG, "createdObject:" + ret.toStringDebug(true));
        }
        return ret;
    }


    /**
     * Batch form of the lookup above. All writes share one transaction, opened at the first write
     * and committed once after the loop. Skipped items add nothing to the result and failed items
     * add null, so result positions do not line up with input positions. Returns null when there
     * is no account, when any item has a null person, or when the story quota refuses a creation.
     */
    public static ArrayList<Story> fetchorcreate(ArrayList<FetchOrCreateParams> fetchOrCreateParamsList, boolean ismms) {

        TextoryAccount account = TextoryAccountManager.getInstance().fetchAccount();
        if (account == null) {
            return null;
        }

        ArrayList<Story> arrlist = new ArrayList<>();

        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        boolean transactionBegan = false;
        for (FetchOrCreateParams fetchOrCreateParams : fetchOrCreateParamsList) {
            String storyid = fetchOrCreateParams.storyid;
            Person person = fetchOrCreateParams.person;
            String referenceId = fetchOrCreateParams.referenceid;
            int storytype  = fetchOrCreateParams.storytype;
            String number = fetchOrCreateParams.number;
            Date created = fetchOrCreateParams.created;
            Date targetTransmittedAt = fetchOrCreateParams.transmitted;
            String contents = fetchOrCreateParams.contents;
            ArrayList<StoryAttachment> attachments = fetchOrCreateParams.attachments;

            // Returning null here still commits any stories that earlier items wrote into the open
            // transaction.
            if (person == null) {
                if (transactionBegan == true) {
                    realm.commitTransaction();
                }
                realm.close();
                return null;
            }

            Story ret = null;
            try {
                Story storyObject = null;

                // Unlike the single-item form, every lookup here filters on a null mDeletedAt, so
                // only stories that are not soft-deleted can match.
                if (storyid != null) {
                    storyObject = realm.where(Story.class)
                            .equalTo("mType", storytype)
                            .equalTo("mStoryId", storyid)
                            .isNull("mDeletedAt")
                            .findFirst();
                }

                if (storyObject == null && referenceId != null) {
                    RealmResults<Story> results = realm.where(Story.class)
                            .equalTo("mType", storytype)
                            .equalTo("mReferenceId", referenceId)
                            .isNull("mDeletedAt")
                            .findAllSorted("mUpdatedAt", Sort.DESCENDING);

                    if (results != null && results.size() > 0) {
                        storyObject = results.first();
                    }
                }

                if (storyObject == null && referenceId != null) {
                    RealmResults<Story> results = realm.where(Story.class)
                            .equalTo("mReferenceId", referenceId)
                            .isNull("mDeletedAt")
                            .findAllSorted("mUpdatedAt", Sort.DESCENDING);

                    if (results != null && results.size() > 0) {
                        storyObject = results.first();
                    }
                }

                // A live match that has both ids is not changed. When its deletion stamp is null,
                // the item is logged and skipped and adds nothing to the result.
                if (storyObject != null && !TextUtils.isEmpty(storyObject.realmGet$mClientId()) && !TextUtils.isEmpty(storyObject.realmGet$mPersonId())) {

                    // 스토리객체 replace 로직
                    if (storyObject.realmGet$mDeletedAt() != null) {
                        Person deletedPerson = Person.fetchByPersonId(storyObject.realmGet$mPersonId());

                        if (deletedPerson != null && (deletedPerson.getDeletedAt() != null)) {
                            log(Log.DEBUG, "[2] 삭제 처리된 MMS 메세지를 서버에 POST하기 위해 로컬 스토리 데이타 생성함");
                            storyObject.realmSet$mPersonId(person.getPersonId());
                            storyObject.realmSet$mDeletedAt(null);
                            storyObject.realmSet$mUploaded(false);
                            storyObject.realmSet$mCloudSyncAt(null);
                            storyObject.realmSet$mCloudSyncTriedAt(null);
                            storyObject.realmSet$mUpdatedAt(created);
                            storyObject.realmSet$mPersonKey(person.getPrimaryKey());
                            String uuid = UUID.randomUUID().toString();
                            String serial = CommonUtils.getBuildSerial();
                            storyObject.realmSet$mClientId(uuid + "-" + serial);
                            storyObject.realmSet$mStoryId(null);
                            storyObject.realmSet$mDeletedAt(null);
                        }

                        if (storyid != null && storyObject.realmGet$mStoryId() == null)
                            storyObject.realmSet$mStoryId(storyid);

                        if (referenceId != null && storyObject.realmGet$mReferenceId() == null)
                            storyObject.realmSet$mReferenceId(referenceId);

                        if (storytype >= 0 && storytype != storyObject.realmGet$mType())
                            storyObject.realmSet$mType(storytype);

                        if (created != null && storyObject.realmGet$mCreateAt() == null)
                            storyObject.realmSet$mCreateAt(created);

                        if (targetTransmittedAt != null && storyObject.realmGet$mTargetTransmittedAt() == null)
                            storyObject.realmSet$mTargetTransmittedAt(targetTransmittedAt);

                        if (contents != null && storyObject.realmGet$mContent() == null)
                            storyObject.realmSet$mContent(contents);

                        if (attachments != null) {
                            storyObject.realmSet$mAttachments(new RealmList<>());
                            for (StoryAttachment attachment : attachments) {
                                storyObject.realmGet$mAttachments().add(attachment);
                            }
                        }

                        ret = storyObject;  // 레퍼런스 카피용
                    } else {
                        log(Log.DEBUG, "[3]이미 추가된 메세지임:" + storyObject.toStringDebug(true));
                        // 단순 스킵로직
                        continue;
                    }
                } else {
                    if (!TextoryAccountManager.getInstance().increaseStory()) {
                        // As with a null person, stories already created for earlier items are
                        // committed even though the caller gets null.
                        if (transactionBegan == true) {
                            realm.commitTransaction();
                        }
                        realm.close();
                        return null;    // 메시지 생성개수 제한 로직
                    }

                    boolean isdefaultsmsapp = CommonUtils.isDefaultSmsApp();

                    // The wait applies only to MMS batches while this app is the default SMS app.
                    if (isdefaultsmsapp && ismms) {
                        log(Log.DEBUG, "fetchorcreate:WapPushDeliverReceiver.newMessageCount:"+WapPushDeliverReceiver.newMessageCount);
                        log(Log.DEBUG, "fetchorcreate:(new Date().getTime() - lastNewMessageArrivedAt.getTime()):"+(new Date().getTime() - WapPushDeliverReceiver.lastNewMessageArrivedAt.getTime()));
                        // Example: newMessageCount 2 and the last MMS 45,000 ms ago gives 45,000 <
                        // 60,000, so this item is skipped. With 0 new messages, or 61,000 ms
                        // elapsed, it goes on to the checks below.
                        if(WapPushDeliverReceiver.newMessageCount>0 && ((new Date().getTime() - WapPushDeliverReceiver.lastNewMessageArrivedAt.getTime()) < 60*1000)) {  // 60초 이내에 마지막 메시지 수신이 있으면 아직 첨부파일 다운로드가 끝나지 않았을 수 있으므로 건너뜀
                            log(Log.DEBUG, "fetchorcreate:아직 첨부파일 다운로드가 끝나지 않았거나 새로운 MMS가 도착한것 같다. continue 처리.");
                            continue;
                        } else {
                            log(Log.DEBUG, "fetchorcreate:신규 MMS 가 없거나 기존 MMS의 첨부파일 다운로드가 끝난 상태이다.");
                        }
                    }
                    log(Log.DEBUG, "[1] inbox에 저장되어있는 MMS 메세지를 서버에 POST하기 위해 로컬 스토리 데이타 생성함. 중복 등록인지 한번 더 체크 ??? ");

                    // Only type 0 items are dropped for having neither text nor attachments. An
                    // empty type 1 item still becomes a story.
                    if (storytype == 0 && ((contents == null || contents.equals("")) && (attachments == null || attachments.size() == 0))) {
                        log(Log.DEBUG, "로컬 검색된 메세지의 컨텐츠와 첨부파일 둘 다 없는 경우에는 스토리를 생성하지 않는다. ");
                        continue;
                    } else if (fetchOrCreateParams != null && fetchOrCreateParams.storytype == 0 && !ismms) {
                        if (isAlreadyRegisteredReceivedMessage(fetchOrCreateParams.person.getPersonId(), fetchOrCreateParams.person.getPrimaryKey(), fetchOrCreateParams.contents, fetchOrCreateParams.created, fetchOrCreateParams.referenceid, fetchOrCreateParams.transmitted)) {
                            log(Log.DEBUG, "이미 등록된 수신 SMS 메세지이다. ");
                            continue;
                        }
                    } else if (fetchOrCreateParams != null && fetchOrCreateParams.storytype == 1 && !ismms) {
                        if (isAlreadyRegisteredSendMessage(fetchOrCreateParams.person.getPersonId(), fetchOrCreateParams.person.getPrimaryKey(), fetchOrCreateParams.contents, fetchOrCreateParams.created, fetchOrCreateParams.referenceid, number)) {
                            log(Log.DEBUG, "이미 등록된 발신 SMS 메세지이다. ");
                            continue;
                        }
                    } else if (fetchOrCreateParams != null && fetchOrCreateParams.storytype == 0 && ismms) {
                        // For MMS the person, time and reference check runs first. The text-based
                        // check is tried only when that finds nothing and there is text. An MMS
                        // with attachments only gets no second check.
                        if (isAlreadyRegisteredReceivedMmsMessage(fetchOrCreateParams.person.getPersonId(), fetchOrCreateParams.person.getPrimaryKey(), fetchOrCreateParams.created, fetchOrCreateParams.referenceid)) {
                            log(Log.DEBUG, "이미 등록된 수신 MMS 메세지이다. ");
                            continue;
                        } else if (fetchOrCreateParams.contents != null && !fetchOrCreateParams.contents.equals("")) {
                            log(Log.DEBUG, "스토리에 기 등록된 MMS 메세지인지 체크한다. referenceId는 제외하고, 동일한 메세지라고 추정되는(person과 contents 내용이 특정 시간 +-3초 이내의 동일한) 메세지가 기등록되어 있는지 체크한다.");
                            if (isAlreadyRegisteredReceivedMessage(fetchOrCreateParams.person.getPersonId(), fetchOrCreateParams.person.getPrimaryKey(), fetchOrCreateParams.contents, fetchOrCreateParams.created, fetchOrCreateParams.referenceid, fetchOrCreateParams.transmitted)) {
                                log(Log.DEBUG, "이미 등록된 수신 MMS 메세지이다. ");
                                continue;
                            }
                        } else if (fetchOrCreateParams.attachments != null && fetchOrCreateParams.attachments.size() > 0) {
                            log(Log.DEBUG, "contents가 없고 첨부파일만 있는 경우에도 추가로 중복 등록 체크해야 함. 일단은 패스~");
                        }
                    } else if (fetchOrCreateParams != null && fetchOrCreateParams.storytype == 1 && ismms) {
                        if (isAlreadyRegisteredSendMmsMessage(fetchOrCreateParams.person.getPersonId(), fetchOrCreateParams.person.getPrimaryKey(), fetchOrCreateParams.created, fetchOrCreateParams.referenceid)) {
                            log(Log.DEBUG, "이미 등록된 발신 MMS 메세지이다. ");
                            continue;
                        } else if (fetchOrCreateParams.contents != null && !fetchOrCreateParams.contents.equals("")) {
                            log(Log.DEBUG, "스토리에 기 등록된 MMS 메세지인지 체크한다. referenceId는 제외하고, 동일한 메세지라고 추정되는(person과 contents 내용이 특정 시간 +-3초 이내의 동일한) 메세지가 기등록되어 있는지 체크한다.");
                            if (isAlreadyRegisteredSendMessage(fetchOrCreateParams.person.getPersonId(), fetchOrCreateParams.person.getPrimaryKey(), fetchOrCreateParams.contents, fetchOrCreateParams.created, fetchOrCreateParams.referenceid, fetchOrCreateParams.number)) {
                                log(Log.DEBUG, "이미 등록된 발신 MMS 메세지이다. ");
                                continue;
                            }
                        } else if (fetchOrCreateParams.attachments != null && fetchOrCreateParams.attachments.size() > 0) {
                            log(Log.DEBUG, "contents가 없고 첨부파일만 있는 경우에도 추가로 중복 등록 체크해야 함. 일단은 패스~");
                        }
                    }


                    log(Log.DEBUG, "[1] fetchOrCreateParams.transmitted:"+fetchOrCreateParams.transmitted);
                    // The transaction opens lazily, so a batch where every item is skipped never
                    // opens one.
                    if (transactionBegan == false) {
                        realm.beginTransaction();
                        transactionBegan = true;
                    }
                    String uuid = UUID.randomUUID().toString();
                    String serial = CommonUtils.getBuildSerial();
                    // The primary key is a random UUID, a dash and the build serial. For example,
                    // 36 UUID characters, the dash and a 10-character serial make a 47-character
                    // key.
                    storyObject = realm.createObject(Story.class, uuid + "-" + serial);
                    storyObject.realmSet$mCreateAt(created);
                    storyObject.realmSet$mUpdatedAt(created);
                    storyObject.realmSet$mType(storytype);
                    storyObject.realmSet$mPersonId(person.getPersonId());
                    storyObject.realmSet$mPersonKey(person.getPrimaryKey());
                    if (contents != null) {
                        storyObject.realmSet$mContent(contents);
                    }
                    storyObject.realmSet$mReferenceId(referenceId);

                    if (targetTransmittedAt != null) {
                        storyObject.realmSet$mTargetTransmittedAt(targetTransmittedAt);
                    }

                    if (attachments != null) {
                        storyObject.realmSet$mAttachments(new RealmList<>());
                        for (StoryAttachment attachment : attachments) {
                            storyObject.realmGet$mAttachments().add(attachment);
                        }
                    }

                    storyObject.org = "phone.msg";

                    ret = storyObject;  // 레퍼런스 카피용
                    log(Log.DEBUG, "[1] " + storyObject.toStringDebug());
                }

                // 복사하기 전에 트랜잭션이 시작되어 있도록 함.
                if (transactionBegan == false) {
                    transactionBegan = true;
                    realm.beginTransaction();
                }
                // The copy is detached, so the returned story stays readable after realm.close
                // below.
                ret = realm.copyFromRealm(ret);
                arrlist.add(ret);
            } catch (Exception e) {
                log(Log.DEBUG, Log.getStackTraceString(e));
                // The null keeps a slot for the failed item. The shared transaction stays open and
                // later items keep writing into it.
                arrlist.add(null);
            }
        }

        if (transactionBegan == true) {
            realm.commitTransaction();
        }

        realm.close();

        return arrlist;
    }

}
