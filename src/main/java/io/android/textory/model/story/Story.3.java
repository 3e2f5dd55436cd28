package io.android.textory.model.story;

import android.text.TextUtils;
import android.util.Log;
import io.android.textory.app.activity.story.WriteFunctionView;
import io.android.textory.app.activity.story.WriteFunctionView.WriteFunctionItem;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.NetworkUtils;
import io.android.textory.data.RealmUtils;
import io.android.textory.model.account.TextoryAccount;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.model.person.Person;
import io.android.textory.model.schedule.Schedule;
import io.android.textory.network.MessagingManager;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.StoryRealmProxyInterface;
import io.realm.annotations.Ignore;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.UUID;

public class Story extends RealmObject implements StoryRealmProxyInterface {

    // 소스 구분
    @Ignore
    public String org;

    /////////////////////////////////////////////
    // Create Methods
    /////////////////////////////////////////////
    public static void createBiztalk(Person person, String text, ArrayList<WriteFunctionItem>attachments, long reservedAt){
        TextoryAccount account = TextoryAccountManager.getInstance().fetchAccount();
        if(account == null) return;

        Realm realm = Realm.getInstance(RealmUtils.storyConfig);

        try{
            realm.beginTransaction();
            UUID uuid = UUID.randomUUID();
            String serial = CommonUtils.getBuildSerial();
            // The id given to createObject is the Realm primary key: a random UUID, "-" and the
            // build serial. It must be unique for each row.
            Story row = realm.createObject(Story.class, uuid.toString()+"-"+serial);
            row.realmSet$mStoryId(null);
            row.realmSet$mPersonId(person.getPersonId());
            row.realmSet$mPersonKey(person.getPrimaryKey());
            row.realmSet$mGroupId(null);

            row.realmSet$mType(33);

            row.realmSet$mContent(text);
            row.realmSet$mCreateAt(new Date());
            row.realmSet$mUpdatedAt(row.realmGet$mCreateAt());
            row.realmSet$mDeletedAt(null);

            row.realmSet$mReferenceId(null);

            row.realmSet$mCloudSyncTriedAt(null);
            row.realmSet$mCloudSyncAt(null);
            row.realmSet$mTargetTransmittedAt(null);

            // This is a "my story" only when the person id is non-empty and equals the account ID.
            row.realmSet$mMyStory(!TextUtils.isEmpty(person.getPersonId()) &&
                    person.getPersonId().equals(account.getID()));

            // Story Attachments
            if(attachments.size()>0){
                RealmList<StoryAttachment> st= new RealmList<StoryAttachment>();
                row.realmSet$mAttachments(st);

                for(WriteFunctionItem item : attachments){
                    StoryAttachment a = realm.createObject(StoryAttachment.class);
                    a.realmSet$mType("image/jpeg");
                    a.realmSet$mLocalPath(item.getText());
                    row.realmGet$mAttachments().add(a);
                }
            }

            row.org = "app.bizchat";

            realm.commitTransaction();
            // The notice is sent after the commit so StoryManager sees the new row.
            StoryManager.getInstance().onStory();
        }catch(Exception e){
            log(Log.DEBUG, Log.getStackTraceString(e));
        }

        realm.close();
    }

    public static void createNote(Person person, String text, ArrayList<WriteFunctionItem>attachments, long reservedAt){
        Log.d("하늘","CreateNote");

        TextoryAccount account = TextoryAccountManager.getInstance().fetchAccount();
        if(account == null) return;

        Realm realm = Realm.getInstance(RealmUtils.storyConfig);

        try{
            realm.beginTransaction();
            UUID uuid = UUID.randomUUID();
            String serial = CommonUtils.getBuildSerial();
            Story row = realm.createObject(Story.class, uuid.toString()+"-"+serial);
            row.realmSet$mStoryId(null);
            row.realmSet$mPersonId(person.getPersonId());
            row.realmSet$mPersonKey(person.getPrimaryKey());
            row.realmSet$mGroupId(null);

            // Any reservedAt > 0 is read as epoch milliseconds and makes the note reserved (type
            // 10). A value of 0 or less means an immediate note (type 6) with no reserved date.
            row.realmSet$mType(reservedAt > 0 ? 10 : 6);
            row.realmSet$mContent(text);
            row.realmSet$mCreateAt(new Date());
            row.realmSet$mUpdatedAt(row.realmGet$mCreateAt());
            row.realmSet$mDeletedAt(null);
            row.realmSet$mReservedAt(reservedAt > 0 ? new Date(reservedAt) : null);

            row.realmSet$mReferenceId(null);

            row.realmSet$mCloudSyncTriedAt(null);
            row.realmSet$mCloudSyncAt(null);
            row.realmSet$mTargetTransmittedAt(null);

            row.realmSet$mMyStory(!TextUtils.isEmpty(person.getPersonId()) &&
                    person.getPersonId().equals(account.getID()));

            // Story Attachments
            if(attachments!=null && attachments.size()>0){
                RealmList<StoryAttachment> st= new RealmList<StoryAttachment>();
                row.realmSet$mAttachments(st);

                for(WriteFunctionItem item : attachments){
                    StoryAttachment a = realm.createObject(StoryAttachment.class);
                    a.realmSet$mType("image/jpeg");
                    a.realmSet$mLocalPath(item.getText());
                    row.realmGet$mAttachments().add(a);
                }
            }


            row.org = "app.note";
            realm.commitTransaction();
            StoryManager.getInstance().onStory();
        }catch(Exception e){
            log(Log.DEBUG, Log.getStackTraceString(e));
        }

        realm.close();
    }

    /**
     * Returns the client id of the new type 89 row, or null when there is no account or the write
     * fails. No attachments are stored, and the row is never marked as "my story".
     */
    public static String createOrderNote(Person person, String text, ArrayList<WriteFunctionView.WriteFunctionItem>attachments, long reservedAt){
        String rv = null;
        TextoryAccount account = TextoryAccountManager.getInstance().fetchAccount();
        if(account == null) return rv;

        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        try{
            realm.beginTransaction();
            UUID uuid = UUID.randomUUID();
            String serial = CommonUtils.getBuildSerial();
            Story row = realm.createObject(Story.class, uuid.toString()+"-"+serial);
            row.realmSet$mStoryId(null);
            row.realmSet$mPersonId(person.getPersonId());
            row.realmSet$mPersonKey(person.getPrimaryKey());
            row.realmSet$mGroupId(null);

            row.realmSet$mType(89);
            row.realmSet$mContent(text);
            row.realmSet$mCreateAt(new Date());
            row.realmSet$mUpdatedAt(row.realmGet$mCreateAt());
            row.realmSet$mDeletedAt(null);
            row.realmSet$mReservedAt(null);

            row.realmSet$mReferenceId(null);

            row.realmSet$mCloudSyncTriedAt(null);
            row.realmSet$mCloudSyncAt(null);
            row.realmSet$mTargetTransmittedAt(null);

            row.realmSet$mMyStory(false);

            row.org = "app.note";
            realm.commitTransaction();
            StoryManager.getInstance().onStory();

            // This is read after the commit but before finally closes the Realm, while the managed
            // row is still readable.
            rv = row.realmGet$mClientId();
        }catch(Exception e){
            log(Log.DEBUG, Log.getStackTraceString(e));
        }finally{
            realm.close();
        }

        return rv;
    }

    // 제목은 넘기지 않는다.
    public static void createmessaging(ArrayList<Person> persons, String title, String text, ArrayList<WriteFunctionItem>attachments, long reservedAt){
        // The title is dropped here, so mTitle is never set through this overload.
        createmessaging(persons, null, text, attachments, reservedAt, null);
    }

    // 제목과 생성 시각은 넘기지 않는다.
    public static void createmessaging(ArrayList<Person> persons, String title, String text, ArrayList<WriteFunctionItem>attachments, long reservedAt, Date createAt){
        // Title and createAt are dropped. Passing -1 makes the story type 1, or 11 when reserved.
        createmessaging(persons, null, text, attachments, reservedAt, null, -1);
    }

    /**
     * @param title 비어 있지 않으면 제목으로 설정한다.
     * @param createAt Null 인경우 현재시각으로 설정.
     * @param storyType -1 이면 발신 타입(1)을 쓴다. 예약 메세지는 항상 11이다.
     */
    public static void createmessaging(ArrayList<Person> persons, String title, String text, ArrayList<WriteFunctionItem>attachments, long reservedAt, Date createAt, int storyType){
        log(Log.DEBUG, "앱에서 작성한 메세지 : createmessaging START");
        GregorianCalendar.getInstance();
        // 그룹으로 보낸 모든 건이 같은 그룹 아이디를 가진다.
        String groupId;
        // Every row from this call shares the same group id, made of a random UUID, "-" and the
        // build serial. With an empty list the group id is null and no rows are written.
        if(persons.size()>0){
            UUID uuid = UUID.randomUUID();
            String serial = CommonUtils.getBuildSerial();
            groupId = uuid.toString() + "-" + serial;
        } else {
            groupId = null;
        }

        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        realm.beginTransaction();

        // 예약 메세지 포함 여부
        boolean reservedFlag = false;
        for(Person person: persons){
            try{
                String content = text;
                if(person != null && person.getRawContact().getName()!=null){
                    String nameAll = person.getRawContact().getName().getDisplayName();
                    // Placeholders are matched only in the exact spellings listed; a form such as
                    // "#NaMe#" is left as is. For example, "Hi #NAME#" becomes "Hi " followed by
                    // the contact's display name. When there is no contact name, the text is
                    // stored unchanged.
                    content = content.replaceAll("(#NAME#)|(#Name#)|(#name#)|(#이름#)", nameAll);

                    String firstName = person.getRawContact().getName().getGivenName();
                    content = content.replaceAll("(#FIRSTNAME#)|(#FirstName#)", firstName);

                    String lastName = person.getRawContact().getName().getFamilyName();
                    content = content.replaceAll("(#LASTNAME#)|(#LastName#)", lastName);
                }

                UUID uuid = UUID.randomUUID();
                String serial = CommonUtils.getBuildSerial();
                Story row = realm.createObject(Story.class, uuid.toString()+"-"+serial);
                row.realmSet$mStoryId(null);
                row.realmSet$mPersonId(person.getPersonId());
                row.realmSet$mPersonKey(person.getPrimaryKey());
                row.realmSet$mGroupId(groupId);
                // A reservation overrides storyType. For example, reservedAt=0 with storyType=-1
                // gives 1, reservedAt=0 with storyType=5 gives 5, and any reservedAt>0 gives 11.
                row.realmSet$mType(reservedAt > 0 ? 11 : (storyType == -1 ? 1 : storyType));

                if(title != null && !title.equals("")) {
                    row.realmSet$mTitle(title);
                }

                row.realmSet$mContent(content);
                // When createAt is passed, every row in the group gets that same Date instance.
                row.realmSet$mCreateAt(createAt==null?(new Date()):createAt);
                row.realmSet$mUpdatedAt(row.realmGet$mCreateAt());
                row.realmSet$mDeletedAt(null);
                row.realmSet$mReservedAt(reservedAt > 0 ? new Date(reservedAt) : null);

                row.realmSet$mReferenceId(null);

                row.realmSet$mCloudSyncTriedAt(null);
                row.realmSet$mCloudSyncAt(null);

                // All transmit stamps start null, so each new row counts as not yet sent.
                row.realmSet$mTargetTransmitFailedAt(null);
                row.realmSet$mTargetTransmitTriedAt(null);
                row.realmSet$mTargetTransmittedAt(null);

                // Each row gets its own recipient StoryContact, holding the person id and the
                // contact phone number.
                StoryContact contact = realm.createObject(StoryContact.class);
                contact.realmSet$personId(person.getPersonId());
                contact.realmSet$phoneNumber(person.getContactPhoneNumber());

                // 예약 메세지가 포함되어 있으면
                if(reservedAt > 0){
                    log(Log.DEBUG, "예약메세지:storycontact.phoneNumber:" + contact.realmGet$phoneNumber());
                    reservedFlag = true;
                }

                row.realmSet$mRecipients(contact);

                // 해당 문자의 보낸이를 자기 자신으로 한다.
                try {
                    log(Log.DEBUG, "앱에서 생성한 스토리가 발신 타입이면 폰 번호를 sender에 할당한다.");
                    if (row.realmGet$mType() == 1) {
                        String myTel = NetworkUtils.getFormattedSelfNumber();
                        // The formatted own number comes first, and the account mobile is the
                        // fallback. When both are empty, the row has no sender.
                        if(myTel==null || myTel.equals("")) myTel = TextoryAccountManager.account.getMobile();

                        if(!(myTel==null || myTel.equals(""))){
                            StoryContact sender = realm.createObject(StoryContact.class);
                            row.realmSet$sender(sender);
                            row.realmGet$sender().realmSet$phoneNumber(myTel);
                            log(Log.DEBUG, "폰번호("+myTel+")를 sender에 할당한다.");
                        }
                    }
                } catch (Exception e){
                    e.printStackTrace();
                }

                if(attachments!=null && attachments.size()>0){
                    RealmList<StoryAttachment> st= new RealmList<StoryAttachment>();
                    row.realmSet$mAttachments(st);

                    for(WriteFunctionItem item : attachments){
                        StoryAttachment a = realm.createObject(StoryAttachment.class);
                        a.realmSet$mType("image/jpeg");
                        a.realmSet$mLocalPath(item.getText());
                        row.realmGet$mAttachments().add(a);
                    }
                }

                row.org = "phone.msg";

                log(Log.DEBUG, "createmessaging:"+row.toStringDebug());
            }catch (Exception e){
                log(Log.DEBUG, Log.getStackTraceString(e));
            }
        }

        // Rows become visible to other Realm instances only at this commit, all at once.
        realm.commitTransaction();
        realm.close();

        // StoryManager is told only when at least one reserved row was written. The messaging
        // manager is told on every call, after the Realm is closed.
        if(reservedFlag){
            log(Log.DEBUG, "예약메세지가 포함되어 있어 서버에 POST를 보낸다.");
            StoryManager.getInstance().onStory();
        }

        MessagingManager.getInstance().onMessaging2();

        log(Log.DEBUG, "createmessaging END");
    }

    public static void createmessaging(ArrayList<Person> persons, String text, ArrayList<WriteFunctionItem>attachments, long reservedAt){
        createmessaging(persons, null, text, attachments, reservedAt);
    }

    /////////////////////////////////////////////
    // Delete Methods
    /////////////////////////////////////////////
    public static void delete(Story story) {
        delete(story, true);
    }

    /**
     * @param story
     * @param sendMessageStoryManager true 이면 클라우드에 동기화된 스토리를 지운 뒤 StoryManager에 알린다.
     */
    public static void delete(Story story, boolean sendMessageStoryManager){
        if(story != null)
            log(Log.DEBUG, "delete:BEFORE:"+story.toStringDebug(true));

        Realm realm = Realm.getInstance(RealmUtils.storyConfig);

        try{
            if(story.isValid()) {
                // Works on a detached copy, so the setters below need no open transaction and the
                // data stays readable after the row is removed.
                story = realm.copyFromRealm(story);

                log(Log.DEBUG, "copyFromRealm:AFTER:" + story.toStringDebug());
            }

            if(story.realmGet$mCloudSyncAt() == null){
                log(Log.DEBUG, "mCloudSyncAt is NULL, 로컬만 지운다.");
                // The row is removed just below, so this stamp reaches only the detached copy
                // passed to Schedule.
                story.realmSet$mDeletedAt(new Date());

                realm.beginTransaction();
                // Every row carrying the same non-null client id is removed.
                RealmResults<Story> dr = realm.where(Story.class)
                        .isNotNull("mClientId")
                        .equalTo("mClientId", story.getClientId())
                        .findAll();
                boolean isDeleted = dr.deleteAllFromRealm();

                realm.commitTransaction();
                log(Log.DEBUG, "deleteAllFromRealm return "+isDeleted);

                // 예약문자인 경우는 이벤트에 삭제를 날려준다.
                if(story.realmGet$mType()==10) {
                    Schedule.createOrUpdate(story);
                }
            } else {
                // 지웠다고 표시만 하고 다시 동기화되도록 한다.
                log(Log.DEBUG, "mCloudSyncAt is NOT NULL, mCloudSyncAt를 null로 만들어준다.");
                story.realmSet$mDeletedAt(new Date());
                story.realmSet$mCloudSyncAt(null);
                story.realmSet$mCloudSyncTriedAt(null);

                realm.beginTransaction();
                // Overwrites the stored row, matched by primary key, with the copy's fields,
                // including the cleared sync stamps.
                realm.copyToRealmOrUpdate(story);
                realm.commitTransaction();

                // 예약문자인 경우는 이벤트를 날려준다.
                if(story.realmGet$mType()==10) {
                    Schedule.createOrUpdate(story);
                }

                log(Log.DEBUG, "copyToRealmOrUpdate CALL");

                if(sendMessageStoryManager){
                    StoryManager.getInstance().onStory();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            realm.close();
        }
    }

    /**
     * Hard-deletes every story whose mPersonId matches, with no deleted mark kept, and always
     * notifies StoryManager.
     */
    public static void delete(String personId) {
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);

        realm.beginTransaction();
        RealmResults<Story> dr = realm.where(Story.class).equalTo("mPersonId", personId).findAll();
        dr.deleteAllFromRealm();
        realm.commitTransaction();
        realm.close();

        StoryManager.getInstance().onStory();
    }

    /**
     * Looks the story up by server story id. Returns without changes when nothing is found. In the
     * local-only branch, no Schedule event is sent.
     */
    public static void delete(String idx, boolean addDeletedMarkAt){
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);

        try {
            Story story = Story.fetchByStoryId(idx);
            if(story == null) {
                log(Log.DEBUG, idx + " 에 해당하는 스토리를 못 찾았다.");
                return;
            }

            // copyFromRealm needs a managed, valid object. The copy lets the setters run outside a
            // transaction.
            Story copyStory = realm.copyFromRealm(story);
            if(copyStory==null) {
                log(Log.DEBUG, idx + " 에 해당하는 스토리를 못 찾았다.");
                return;
            }

            if (copyStory != null)
                log(Log.DEBUG, "delete:BEFORE:"+copyStory.toStringDebug());

            if(copyStory.realmGet$mCloudSyncAt() == null){
                log(Log.DEBUG, "mCloudSyncAt is NULL, 로컬만 지운다.");
                copyStory.realmSet$mDeletedAt(new Date());

                realm.beginTransaction();
                RealmResults<Story> dr = realm.where(Story.class)
                        .isNotNull("mClientId")
                        .equalTo("mClientId", copyStory.getClientId())
                        .findAll();
                boolean isDeleted = dr.deleteAllFromRealm();
                realm.commitTransaction();

                realm.close();

                log(Log.DEBUG, "deleteAllFromRealm return "+isDeleted);
            } else {
                // 지웠다고 표시만 하고 다시 동기화되도록 한다.
                log(Log.DEBUG, "mCloudSyncAt is NOT NULL, mCloudSyncAt를 null로 만들어준다.");
                copyStory.realmSet$mDeletedAt(new Date());
                copyStory.realmSet$mCloudSyncAt(null);
                copyStory.realmSet$mCloudSyncTriedAt(null);

                realm.beginTransaction();
                realm.copyToRealmOrUpdate(copyStory);
                realm.commitTransaction();

                realm.close();

                // 예약문자인 경우는 이벤트를 날려준다.
                if(copyStory.realmGet$mType()==10) {
                    Schedule.createOrUpdate(copyStory);
                }

                log(Log.DEBUG, "copyToRealmOrUpdate CALL");

                if(addDeletedMarkAt){
                    StoryManager.getInstance().onStory();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            realm.close();
        }
    }

    /**
     * Same two-way rule as the other deletes, but the story is found by client id and changed as
     * returned, with no copy.
     */
    public static void deleteByClientId(String clientId, boolean addDeletedMarkAt){
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);

        try {
            Story cloudStory = fetchByClientId(clientId);
            if (cloudStory == null) {
                log(Log.DEBUG, clientId + " 에 해당하는 스토리를 못 찾았다.");
                return;
            }

            if(cloudStory!=null)
                log(Log.DEBUG,"delete:BEFORE:"+cloudStory.toStringDebug(true));

            if(cloudStory.realmGet$mCloudSyncAt() == null){
                log(Log.DEBUG, "mCloudSyncAt is NULL, 로컬만 지운다.");
                cloudStory.realmSet$mDeletedAt(new Date());

                realm.beginTransaction();
                RealmResults<Story> dr = realm.where(Story.class)
                        .isNotNull("mClientId")
                        .equalTo("mClientId", cloudStory.getClientId())
                        .findAll();
                boolean isDeleted = dr.deleteAllFromRealm();
                realm.commitTransaction();

                log(Log.DEBUG, "deleteAllFromRealm return "+isDeleted);
            } else {
                // 지웠다고 표시만 하고 다시 동기화되도록 한다.
                log(Log.DEBUG, "mCloudSyncAt is NOT NULL, mCloudSyncAt를 null로 만들어준다.");
                cloudStory.realmSet$mDeletedAt(new Date());
                cloudStory.realmSet$mCloudSyncAt(null);
                cloudStory.realmSet$mCloudSyncTriedAt(null);

                realm.beginTransaction();
                realm.copyToRealmOrUpdate(cloudStory);
                realm.commitTransaction();

                // 예약문자인 경우는 이벤트를 날려준다.
                if(cloudStory.realmGet$mType()==10) {
                    Schedule.createOrUpdate(cloudStory);
                }

                log(Log.DEBUG, "copyToRealmOrUpdate CALL");

                if(addDeletedMarkAt){
                    StoryManager.getInstance().onStory();
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            realm.close();
        }
    }



    /**
     * Returns the number of rows removed. It returns 0 when any story is still waiting to be sent,
     * when nothing matches, or on error.
     */
    public static long deleteStoryBeforeSince(Date date){

        // 중요한 내용은 전송을 우선한다.
        if(date!=null)
            log(Log.DEBUG, "deleteStoryBeforeSince:local delete:" + date);

        // Pending sends, reserved ones included, block all cleanup, so the retention change is
        // refused rather than losing unsent messages.
        long str = countForTransmit();
        if(str > 0){
            log(Log.DEBUG, "보내야할 메세지(예약 메세지포함)가 ("+str+")개 있어 현재 보관기간 변경이 안됩니다.");
            return 0;
        }


        Realm realm = Realm.getInstance(RealmUtils.storyConfig);

        try{
                // Only synced, non-reserved stories created strictly before the date are removed.
                // For example, with a cutoff 30 days back, a synced story from 31 days ago goes,
                // while an unsynced one of the same age stays.
                RealmResults<Story> dr = realm.where(Story.class)
                        .isNotNull("mCloudSyncAt")
                        .isNull("mReservedAt")
                        .lessThan("mCreateAt", date)
                        .findAll();

                long size = dr.size();

                if(size > 0){
                    realm.beginTransaction();
                    boolean isDeleted = dr.deleteAllFromRealm();
                    realm.commitTransaction();

                    log(Log.DEBUG, "deleteAllFromRealm ("+size+") and return "+isDeleted);

                    return size;

                } else {
                    log(Log.DEBUG, "deleteAllFromRealm ("+size+")");
                }
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            realm.close();
        }

        return 0;
    }

    /**
     * Matches on mPersonKey, not mPersonId. Returns what deleteAllFromRealm reports, or false on
     * error.
     */
    public static boolean deleteStoryList(String personId){
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);

        try{
                RealmResults<Story> dr = realm.where(Story.class)
                        .equalTo("mPersonKey", personId)
                        .findAll();

                log(Log.DEBUG, "deleteStoryList size : "+ dr.size());

                realm.beginTransaction();
                boolean isDeleted = dr.deleteAllFromRealm();
                log(Log.DEBUG, "isDeleted:"+isDeleted);
                realm.commitTransaction();

                return isDeleted;
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            realm.close();
        }

        return false;
    }
}
