package io.android.textory.model.story;

import android.text.TextUtils;
import android.util.Log;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.ResultCallback;
import io.android.textory.broadcastReceiver.WapPushDeliverReceiver;
import io.android.textory.data.RealmUtils;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.model.person.Person;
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

public class Story extends RealmObject implements StoryRealmProxyInterface {


    //org param to keep track message source
    @Ignore
    public String org;


    /**
     * Looks up the story of each scanned message, updates or creates it,
     * and reports the outcome through the callbacks.
     * @return 1 when a new MMS was read, otherwise 0
     */
    public static int fetchorcreate(ArrayList<FetchOrCreateParams> aParamList,
                                    ResultCallback resultCallback,
                                    ResultCallback notFoundCallback,
                                    boolean createIfMissing,
                                    boolean notifyNotFound) {

        if (TextoryAccountManager.getInstance().fetchAccount() == null) {
            return 0;
        }
        ArrayList<Story> saveList = new ArrayList<>();

        boolean needSync = false;
        boolean changed = false;
        boolean isNewMmsRead = false;
        // All messages in the batch share one transaction. Every early return below commits the
        // work done so far before closing, so earlier messages in the list stay saved.
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        realm.beginTransaction();

        for (FetchOrCreateParams aParam : aParamList) {
            String messageid = aParam.storyid;
            Person person = aParam.person;
            String referenceid = aParam.referenceid;
            int typeid = aParam.storytype;
            String number = aParam.number;
            Date created = aParam.created;
            Date transmitted = aParam.transmitted;
            String contents = aParam.contents;
            ArrayList<StoryAttachment> attachments = aParam.attachments;

            // A single message without a person stops the whole batch. Messages already handled
            // stay committed, no callback fires, and 0 is returned even if a new MMS was already
            // read.
            if (person == null){
                realm.commitTransaction();
                realm.close();
                return 0;
            }
            Story story = null;
            String debugString = "null";
            // Only changed is reset for each message, so after the loop it reflects the last
            // message alone. needSync and isNewMmsRead build up across the batch.
            changed = false;

            try {
                // Lookup order: exact type and story id first, then the most recently updated
                // story with the same type and reference id, then the same reference id with any
                // type. Deleted stories are excluded at every step.
                if (messageid != null){
                    story = realm.where(Story.class)
                            .equalTo("mType", typeid)
                            .equalTo("mStoryId", messageid)
                            .isNull("mDeletedAt")
                            .findFirst();
                }
                if ( story == null && referenceid != null) {
                    RealmResults<Story> aList = realm.where(Story.class).equalTo("mType", typeid).equalTo("mReferenceId", referenceid).isNull("mDeletedAt").findAllSorted("mUpdatedAt", Sort.DESCENDING);
                    if (aList != null && aList.size() > 0) {
                        story = aList.first();
                    }
                }
                if (story == null && referenceid != null) {
                    RealmResults<Story> aList = realm.where(Story.class).equalTo("mReferenceId", referenceid).isNull("mDeletedAt").findAllSorted("mUpdatedAt", Sort.DESCENDING);
                    if (aList != null && aList.size() > 0) {
                        story = aList.first();
                    }
                }

                // A match that lacks a client id or person id is handled like a new message and
                // counts against the story quota.
                if (story == null || TextUtils.isEmpty(story.realmGet$mClientId()) || TextUtils.isEmpty(story.realmGet$mPersonId())) {
                    //check max story count
                    if (!TextoryAccountManager.getInstance().increaseStory()) {
                        realm.commitTransaction();
                        realm.close();
                        return 0;
                    }

                    log(Log.DEBUG, "[1] inbox에 저장되어있는 MMS 메세지를 서버에 POST할 수 있다. 다만 첨부파일이 다운로드 되어졌는지 체크한다.");
                    boolean isDefaultSmsApp = CommonUtils.isDefaultSmsApp();
                    // As the default SMS app, no story is created here. The message only counts as
                    // newly read when no WAP push arrived in the last 60 000 ms.
                    if (isDefaultSmsApp) {
                        // a WAP push received within the last minute means a download may still be running
                        if (WapPushDeliverReceiver.deliverCount > 0
                                && new Date().getTime() - WapPushDeliverReceiver.lastDeliverAt.getTime() < 60 * 1000) {
                            log(Log.DEBUG, "아직 첨부파일 다운로드가 끝나지 않았거나 새로운 MMS가 도착한것 같다.");
                        } else {
                            log(Log.DEBUG, "첨부파일 다운로드가 끝났고, 신규 MMS 가 없다.");
                            isNewMmsRead = true;
                        }
                    }
                    else if (typeid == 0 && (contents == null || contents.equals("")) && (attachments == null || attachments.size() == 0)) {
                        debugString = "기본 메세지앱이 아닌 경우, 수신된 MMS에 첨부되어 있는 파일 다운로드는 기본앱에서 처리해줘야 한다. 간혹 기본 메세지앱이 파일 다운로드를 제대로 못해주는 경우가 있다."+(story!=null?story.toStringDebug(true):debugString);
                        log(Log.DEBUG, debugString);
                        log(Log.DEBUG, "notFound 처리한다. 다시 읽기 시도해야 한다. ");
                    }
                    else {
                        log(Log.DEBUG, "기본 메세지 앱이 아닌 경우에는 파일 다운로드는 기본앱에서 처리해주므로 텍스토리는 그냥 읽기만 하면 된다.");
                        isNewMmsRead = true;

                        // isNewMmsRead is already set, so the method returns 1 even when
                        // createIfMissing is false and nothing is stored.
                        if (createIfMissing) {
                            // The primary key is a random UUID plus "-" and the build serial,
                            // which keeps ids from different devices distinct.
                            String clientId = UUID.randomUUID().toString();
                            clientId += "-" + CommonUtils.getBuildSerial();
                            story = realm.createObject(Story.class, clientId);
                            story.realmSet$mCreateAt(created);
                            story.realmSet$mUpdatedAt(created);
                            story.realmSet$mType(typeid);
                            story.realmSet$mPersonId(person.getPersonId());
                            story.realmSet$mPersonKey(person.getPrimaryKey());


                            if (contents != null) {
                                story.realmSet$mContent(contents);
                            }

                            story.realmSet$mReferenceId(referenceid);

                            if (transmitted != null) {
                                story.realmSet$mTargetTransmittedAt(transmitted);
                            }

                            if (attachments != null) {
                                story.realmSet$mAttachments(new RealmList<StoryAttachment>());
                                for (StoryAttachment anAttachment : attachments) {
                                    story.realmGet$mAttachments().add(anAttachment);
                                }
                            }

                            story.org = "phone.msg";
                            log(Log.DEBUG, "[1] " + story.toStringDebug());
                        }
                    }
                }
                else {
                    if (story.realmGet$mDeletedAt() != null){
                        Person aPerson = Person.fetchByPersonId(story.realmGet$mPersonId());
                        if (aPerson != null && aPerson.getDeletedAt() != null){
                            log(Log.DEBUG, "[2] " + "삭제 처리된 MMS 메세지를 서버에 POST하기 위해 로컬 스토리 데이타 생성함");
                            story.realmSet$mPersonId(person.getPersonId());
                            story.realmSet$mDeletedAt(null);
                            story.realmSet$mUploaded(false);
                            story.realmSet$mCloudSyncAt(null);
                            story.realmSet$mCloudSyncTriedAt(null);
                            story.realmSet$mUpdatedAt(created);
                            story.realmSet$mPersonKey(person.getPrimaryKey());
                            
                            String uuid = UUID.randomUUID().toString();
                            String deviceId = CommonUtils.getBuildSerial();
                            story.realmSet$mClientId(uuid + "-" + deviceId);
                            story.realmSet$mStoryId(null);
                            story.realmSet$mDeletedAt(null);
                        }
                    }
                    else if ((story.getContent() == null || story.getContent().equals("")
                            || story.getContent().equals("Click to Download")
                            || story.getContent().equals("Failed to download contents"))
                            && (story.realmGet$mAttachments() == null
                            || story.realmGet$mAttachments().size() == 0)) {

                        debugString = "스토리는 있는데 더미 스토리이다. 스캔한 메세지로 기존 스토리 데이타를 업데이트 해야 한다:"+story;
                        log(Log.DEBUG, story!=null?story.toStringDebug(true):debugString);
                        log(Log.DEBUG, "contents:" + contents);
                        if (attachments != null && attachments.size() > 0) {
                            log(Log.DEBUG, "attachments.size:" + attachments.size());
                        }
                        if (contents != null || (attachments != null && attachments.size() != 0)) {
                            if (contents != null) {
                                story.realmSet$mContent(contents);
                                log(Log.DEBUG, "set Contents : " + story.realmGet$mContent());
                            }
                            if (attachments != null ){
                                story.realmSet$mAttachments(new RealmList<>());
                                for (StoryAttachment anAttachment : attachments) {
                                    story.realmGet$mAttachments().add(anAttachment);
                                }
                            }
                            story.realmSet$mUpdatedAt(new Date());
                            story.realmSet$mCloudSyncAt(null);
                            story.realmSet$mUploaded(true);
                        }
                        else {
                            log(Log.DEBUG, "수신된 MMS는 있는데 파일이나 content 다운로드가 안되어 있는 상태이다. 이통사 메세지 서버로 다운로드 요청을 해서 다운로드 받아야만 한다.");
                            // This writes one of the placeholder texts checked above, so a later
                            // scan still treats the story as a dummy and fills it in once content
                            // exists.
                            story.realmSet$mContent("Failed to download contents");
                            story.realmSet$mUpdatedAt(new Date());
                            story.realmSet$mCloudSyncAt(null);
                            story.realmSet$mUploaded(true);
                        }
                        // This is the only place that sets changed, and it always sets needSync
                        // with it.
                        changed = true;
                        needSync = true;
                    } else if (story.getStoryId() != null ) {
                        log(Log.DEBUG, "이미 추가된 메세지임:"+story.toStringDebug(true));
                        continue;
                    } else{
                        // A story without a server id has its sync time cleared and is marked not
                        // uploaded.
                        log(Log.DEBUG, "이미 추가된 메세지이지만 다운로드 정보가 업데이트되어져야 한다."+story.toStringDebug(true));
                        story.realmSet$mUpdatedAt(new Date());
                        story.realmSet$mCloudSyncAt(null);
                        story.realmSet$mUploaded(false);
                    }

                    // Merge step: id, reference, dates and content are only filled where the
                    // stored value is still null.
                    if (messageid != null && story.realmGet$mStoryId() == null) {
                        story.realmSet$mStoryId(messageid);
                    }

                    if (referenceid != null && story.realmGet$mReferenceId() == null) {
                        story.realmSet$mReferenceId(referenceid);
                    }

                    // A negative typeid leaves the stored type as it is.
                    if (typeid >= 0 && typeid != story.realmGet$mType()) {
                        story.realmSet$mType(typeid);
                    }

                    if (created != null && story.realmGet$mCreateAt() == null) {
                        story.realmSet$mCreateAt(created);
                    }

                    if (transmitted != null && story.realmGet$mTargetTransmittedAt() == null) {
                        story.realmSet$mTargetTransmittedAt(transmitted);
                    }

                    if (contents != null && story.realmGet$mContent() == null) {
                        story.realmSet$mContent(contents);
                    }

                    // Any non-null list replaces all stored attachments. An empty list clears
                    // them.
                    if (attachments != null) {
                        story.realmSet$mAttachments(new RealmList<StoryAttachment>());
                        for (StoryAttachment anAttachment : attachments) {
                            story.realmGet$mAttachments().add(anAttachment);
                        }
                    }

                }

                // Unchanged stories are detached with copyFromRealm so the copy in saveList stays
                // readable after realm.close().
                if (story != null) {
                    if (changed) {
                        story = realm.copyToRealmOrUpdate(story);
                    } else {
                        story = (Story) realm.copyFromRealm(story);
                    }
                }
            } catch (Exception e) {
                log(Log.DEBUG, Log.getStackTraceString(e));
                story = null;
            }


            if (story != null) {
                saveList.add(story);
            }
        }

        realm.commitTransaction();
        realm.close();

        log(Log.DEBUG, "isNewMmsRead:"+isNewMmsRead);
        // Callback priority: a forced not-found report comes first, then a newly read MMS, then
        // sync, then the fallback not-found report. Only one callback fires.
        if (notifyNotFound && notFoundCallback != null){
            int size = aParamList != null ? aParamList.size() : 0;
            if (size > 0) {
                log(Log.DEBUG, size+"개의 메세지를 스캔해서 스토리 DB를 업데이트 했음. 아직 다운로드가 덜된 MMS가 있음. notFound 처리하여 다시 스캔할 수 있도록 한다.(S4 단말 대응)");
            }
            log(Log.DEBUG, "notFoundCallable.call:");
            notFoundCallback.call();
        }
        else if (isNewMmsRead){
            if (resultCallback != null){
                String msg = "";
                // The result string depends on whether the app is the default SMS app at the
                // moment the callback is made.
                if (CommonUtils.isDefaultSmsApp() ){
                    resultCallback.setResult("waitForDownload");
                    msg = "callable.call(waitForDownload):";
                }
                else {
                    resultCallback.setResult("waitForScanMms");
                    msg = "callable.call(waitForScanMms):";
                }
                log(Log.DEBUG, msg);
                resultCallback.call();
            }
            // This is the only path that returns 1.
            return 1;
        }
        else if (needSync) {
            if (resultCallback != null){
                resultCallback.setResult("needToSync");
                log(Log.DEBUG, "callable.call(needToSync):");
                resultCallback.call();
            }

        } else if (changed) {
            if (resultCallback != null){
                resultCallback.setResult("update DummyMms");
                log(Log.DEBUG, "callable.call(update DummyMms):");
                resultCallback.call();
            }
        }
        else {
            if (notFoundCallback != null){
                log(Log.DEBUG, "notFoundCallable.call:");
                notFoundCallback.call();
            }
        }

        return 0;
    }

}
