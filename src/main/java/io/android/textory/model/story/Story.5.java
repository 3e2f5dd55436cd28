package io.android.textory.model.story;
import android.util.Log;
import io.android.textory.data.RealmUtils;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.model.person.Person;
import io.android.textory.util2.CommonUtils;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.StoryRealmProxyInterface;
import java.util.Date;
import java.util.HashMap;
import java.util.Vector;

/**
 * Realm model for a story; the static helpers below pick batches of stories to send and return
 * detached copies.
 */
public class Story extends RealmObject
        implements StoryRealmProxyInterface {

    // 보내야할 메세지를 limit개까지 가져온다
    public static Story[] fetchToUpload(int limit, HashMap<String, Date> suspects) {
        log(3, "UploadCheck 서버로 POST할 메세지가 있는지 realm을 뒤져본다.");
        // Without a valid subscription the result is null rather than an empty array, so callers
        // must handle both.
        if (!TextoryAccountManager.getInstance().validSubscription(false, true)) {
            return null;
        }
        // The value is in milliseconds: 1000 * 60 * 60 * 24 = 86,400,000, one day, which still
        // fits in an int.
        long minutesToWait = 1000 * 60 * 60 * 24; // mCloudSyncTriedAt 이 하루 이전것만 POST 한다
        Date timeToTryPostAgain = new Date(System.currentTimeMillis() - minutesToWait);
        Vector<Story> vector = new Vector<Story>();
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        try {
            RealmResults<Story> rows = realm.where(Story.class)
                    .isNotNull("mClientId")
                    .isNotNull("mPersonId")
                    .isNotNull("mUpdatedAt")
                    .isNull("mCloudSyncAt")
                    .equalTo("mUploaded", false)
                    .findAllSorted("mUpdatedAt", Sort.ASCENDING);

            if (rows != null) {
                log(3, "[1]rows.size:" + rows.size());
            }

            // 새로 보낼 스토리가 없으면 업로드되었지만 mStoryId가 없는 스토리를 찾는다
            if(rows != null && rows.size() == 0){
                rows = realm.where(Story.class)
                            .isNotNull("mClientId")
                            .isNotNull("mPersonId")
                            .isNull("mStoryId")
                            .isNotNull("mUpdatedAt")
                            .isNull("mCloudSyncAt")
                            .equalTo("mUploaded", true)
                            .findAllSorted("mUpdatedAt", Sort.ASCENDING);
            }

            if( rows != null) {
                log(3, "[2]rows.size:" + rows.size());
            }

            for (Story story :rows) {
                // 최근에 POST를 시도한 스토리(mCloudSyncTriedAt)는 건너뛴다
                if (story.realmGet$mCloudSyncTriedAt() != null && story.realmGet$mCloudSyncTriedAt().getTime() > timeToTryPostAgain.getTime()) {
                    log(3, "UploadCheck 이미 POST 요청한 데이타 : " + story.realmGet$mCloudSyncTriedAt() + "(" + story.realmGet$mCloudSyncTriedAt().getTime() + ") > " + timeToTryPostAgain + "(" + timeToTryPostAgain.getTime() + ")");
                    log(3, "UploadCheck continue 처리  -----1-----");
                    continue;
                }

                // error 값에 따라 건너뛴다
                if (story.realmGet$error() != null && story.realmGet$error().equals("DUPLICATED_CLIENT_ID")) {
                    log(3, "UploadCheck continue; E_MSG_DUPLICATED_CLIENT_ID -----2-----");
                } else if (story.realmGet$error() != null && story.realmGet$error().equals("Person NOT FOUND")) {
                    log(3, "UploadCheck continue; E_MSG_PERSON_NOT_FOUND -----3-----");
                } else if (story.realmGet$error() != null && story.realmGet$error().equals("SUCCESS_REQUEST_POST")) {
                    log(3, "continue; E_MSG_PERSON_ALREADY_POST -----4-----");
                } else {
                    if (!story.isMyStory()) {
                        Person person = Person.fetchByPersonId(story.getPersonId());
                        if (person == null || person.getDeletedAt() != null) {
                            // person 객체가 null이거나 deletedAt이 설정된 경우 예외처리 후 story 처리 스킵
                            log(3, "UploadCheck continue; person.getDeletedAt() != null -----5-----");
                            continue;
                        }
                    }
                    // null 체크
                    Story story1 = realm.copyFromRealm(story);
                    if (story1 == null) {
                        log(3, "UploadCheck story is NULL;continue; -----6-----");
                    } else if (story1.getType() != 5 && (story1.getContent() == null || story1.getContent().equals("")) && !story1.hasAttachment()) {
                        log(3, "UploadCheck 올려야 할 스토리의 컨텐츠와 첨부파일이 둘다 없다. 올리면 안됨. 뒤늦게 다운로드 될 수 있음. 1회성 이슈로 한번 발생했었음. -----7-----");
                        log(3, "UploadCheck 1 : " + story1.toStringDebug(true));
                    } else {
                        // suspects is owned by the caller and may be shared across calls; a key
                        // already present means that story is treated as in flight.
                        if (suspects != null && suspects.size() > 0) {
                            if (story1.realmGet$mClientId() != null && suspects.containsKey(story1.realmGet$mClientId())) {
                                CommonUtils.logRelease(Log.DEBUG, "UploadCheck [StoryMap] story already POST ing...  -----8----- (story.mClientId:" + story1.realmGet$mClientId() + ")", "STORYMODEL");
                                continue;
                            }
                            if (story1.realmGet$mStoryId() != null && suspects.containsKey(story1.realmGet$mStoryId())) {
                                CommonUtils.logRelease(Log.DEBUG, "UploadCheck [StoryMap] story already POST ing...  -----9----- (story.mStoryId:" + story1.realmGet$mStoryId() + ")", "STORYMODEL");
                                continue;
                            }
                        }

                        if (suspects != null) {
                            if (story1.realmGet$mClientId() != null) {
                                // Recording the id makes later calls skip this story until the
                                // caller removes the entry; nothing in this class removes it.
                                suspects.put(story1.realmGet$mClientId(), new Date());
                                CommonUtils.logRelease(Log.DEBUG, "UploadCheck [StoryMap] add story POST ing...  -----10-----(story.mClientId:" + story1.realmGet$mClientId() + ")", "STORYMODEL");
                            } else if (story1.realmGet$mStoryId() != null) {
                                suspects.put(story1.realmGet$mStoryId(), new Date());
                                CommonUtils.logRelease(Log.DEBUG, "UploadCheck [StoryMap] add story POST ing...  -----11----- (story.mStoryId:" + story1.realmGet$mStoryId() + ")", "STORYMODEL");
                            }
                        }

                        vector.add(story1);
                        log(3, "UploadCheck POST할 메세지 : " + story.toStringDebug(true));

                        // limit is checked only after an add, so a limit of 0 or below still
                        // returns one story.
                        if (vector.size() >= limit) {
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure is only logged, and the stories gathered before it are still returned.
            log(3, Log.getStackTraceString(e));
        }
        realm.close();
        Story[] result = vector.toArray(new Story[vector.size()]);

        CommonUtils.logRelease(Log.VERBOSE, "UploadCheck POST할 메세지 개수 : stories.size:" + vector.size() ,"STORYMODEL");

        return result;
    }

    public static Story[] fetchToUploadAttachment(int limit) {
        if (!TextoryAccountManager.getInstance().validSubscription(false, true)) {
            return null;
        }

        // 1000 * 60 = 60,000 ms, so a story tried within the last minute is left for a later pass.
        long minutesToWait = 1000 * 60; // mCloudSyncTriedAt 이 1분 이전것만 가져온다
        Date timeToTryPostAgain = new Date(System.currentTimeMillis() - minutesToWait);

        Vector<Story> vector = new Vector<Story>();
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        try {
            // Only stories with an attachment whose mUrl is still null are picked here.
            RealmResults<Story> rows = realm.where(Story.class)
                    .isNotNull("mClientId")
                    .isNotNull("mPersonId")
                    .isNotNull("mUpdatedAt")
                    .isNull("mCloudSyncAt")
                    .equalTo("mUploaded", false)
                    .beginGroup()
                        .isNull("mAttachments.mUrl")
                    .endGroup()
                    .findAllSorted("mUpdatedAt", Sort.ASCENDING);

            for (Story story :rows) {
                // 최근에 업로드를 시도한 스토리(mCloudSyncTriedAt)는 건너뛴다
                if (story.realmGet$mCloudSyncTriedAt() != null && story.realmGet$mCloudSyncTriedAt().getTime() > timeToTryPostAgain.getTime()) {
                    log(3, "UploadCheck 이미 PUT 요청한 데이타 : " + story.realmGet$mCloudSyncTriedAt() + "(" + story.realmGet$mCloudSyncTriedAt().getTime() + ") > " + timeToTryPostAgain + "(" + timeToTryPostAgain.getTime() + ")");
                    log(3, "UploadCheck continue 처리");
                    continue;
                }
                // Another person's story is skipped when that Person is missing or deleted; the
                // user's own stories bypass this lookup.
                if (!story.isMyStory()) {
                    Person person = Person.fetchByPersonId(story.getPersonId());
                    if (person == null || person.getDeletedAt() != null) {
                        continue;
                    }
                }
                vector.add(realm.copyFromRealm(story));
                if (vector.size() >= limit) {
                    break;
                }
            }
        } catch (Exception e) {
            log(3, Log.getStackTraceString(e));
        }
        realm.close();
        Story[] result = vector.toArray(new Story[vector.size()]);
        return result;
    }

    // 업로드되었지만 콜백 처리나 URL 갱신이 남은 스토리를 가져온다
    public static Story[] fetchToUpdateFailed(int limit) {
        log(3, "UploadCheck 이전에 서버로 못올리고 로컬에 남아있는 PUT할 메세지가 있는지 realm을 뒤져본다.");

        if (!TextoryAccountManager.getInstance().validSubscription(false, true)) {
            return null;
        }

        long minutesToWait = 1000*60; // mCloudSyncTriedAt 이 1분 이전것만 가져온다
        Date timeToTryPostAgain = new Date(System.currentTimeMillis() - minutesToWait);

        Vector<Story> vector = new Vector<Story>();
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);

        try {
            RealmResults<Story> rows = realm.where(Story.class)
                    .isNotNull("mClientId")
                    .isNotNull("mPersonId")
                    .isNotNull("mUpdatedAt")
                    .equalTo("mUploaded", true)
                    .beginGroup()
                        .equalTo("error", "ON_SMS_CALLBACK_CALLED")
                        .or()
                        .equalTo("error", "ON_MMS_CALLBACK_CALLED")
                        .or()
                        .equalTo("error", "NEED_TO_URL_UPDATE")
                        .isNotNull("mAttachments.mLocalPath")
                        .isNotNull("mAttachments.mUrl")
                    .endGroup()
                    .findAllSorted("mUpdatedAt", Sort.ASCENDING);

            for (Story story :rows) {
                // 최근에 시도한 스토리(mCloudSyncTriedAt)는 건너뛴다
                if (story.realmGet$mCloudSyncTriedAt() != null && story.realmGet$mCloudSyncTriedAt().getTime() > timeToTryPostAgain.getTime()) {
                    continue;
                }
                if (!story.isMyStory()) {
                    Person person = Person.fetchByPersonId(story.getPersonId());
                    if (person == null || person.getDeletedAt() != null) {
                        continue;
                    }
                }
                vector.add(realm.copyFromRealm(story));
                if (vector.size() >= limit) {
                    break;
                }
            }
        } catch (Exception e) {
            log(3, Log.getStackTraceString(e));
        }
        realm.close();

        Story[] result = vector.toArray(new Story[vector.size()]);
        return result;
    }

}
