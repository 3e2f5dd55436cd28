/*
 * Stores call, message, note, reminder, biz talk and order stories in one Realm store and moves
 * them through two flows: sending on the phone network and sync with a server. Outgoing messages
 * are created by createmessaging, picked up by fetchForTransmit and stamped by markTransmitTried
 * and markTransmitted. Server sync picks stories with fetchToUpload for POST (mUploaded false) or
 * with the fetchToUpdate family for PUT, stamps them with markUploadTried and settles them in
 * fetchorupdate; downloads come in through copyOrUpdate, and phone scans come in through the
 * fetchorcreate overloads after duplicate checks. The state lives in the rows themselves: a null
 * mCloudSyncAt or null send timestamps mean work is pending, and the error field carries markers
 * such as ON_SMS_CALLBACK_CALLED from one step to the next. A synced story is deleted with a soft
 * mark that is uploaded and later purged by getDeletedStoryList.
 */
package io.android.textory.model.story;

import android.util.Log;
import com.google.gson.annotations.SerializedName;
import io.android.textory.util2.CommonUtils;
import io.android.textory.data.RealmUtils;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.model.order.StoryOrder;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.StoryRealmProxyInterface;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import java.util.Date;
import android.text.TextUtils;
import io.android.textory.Application;
import io.android.textory.R;
import io.android.textory.model.schedule.Schedule;
import io.android.textory.network.MessagingManager;
import io.android.textory.util2.NetworkUtils;
import io.android.textory.util2.NotificationHelper;
import io.android.textory.util2.TimeUtil;
import io.realm.Sort;
import java.util.Locale;
import java.util.Objects;
import io.android.textory.app.activity.story.WriteFunctionView;
import io.android.textory.app.activity.story.WriteFunctionView.WriteFunctionItem;
import io.android.textory.model.account.TextoryAccount;
import io.android.textory.model.person.Person;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.UUID;
import io.android.textory.model.order.StoryOrderItem;
import java.util.Vector;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import java.util.HashMap;
import io.android.textory.util2.ResultCallback;
import io.android.textory.broadcastReceiver.WapPushDeliverReceiver;
import io.android.textory.app.activity.story.StorySortOrder;
import io.realm.Case;
import io.realm.RealmQuery;
import java.util.Set;
import io.android.textory.util2.MessageUtils;
import io.android.textory.util2.PreferenceHelper;
import java.util.List;
import java.util.regex.Matcher;
import android.content.Context;
import android.os.Build;
import android.os.PowerManager;
import io.android.textory.model.order.OrderItem;
import io.android.textory.network.ScreenStateMonitor;
import android.annotation.SuppressLint;
import android.telephony.SmsManager;
import com.google.i18n.phonenumbers.Phonenumber;
import external.messaging.core.util.PhoneHelper;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import io.android.textory.network.PhoneStateMonitor;


/**
 * Realm model for one story, persisted in the store opened with RealmUtils.storyConfig and mapped
 * to JSON by Gson through the SerializedName keys. mClientId is the primary key, so
 * copyToRealmOrUpdate matches on it.
 * <p>
 * Realm model for a story, with static helpers that query it. Each helper opens its own Realm on
 * RealmUtils.storyConfig and closes it before returning. Results passed through copyFromRealm are
 * detached copies that stay usable after that close.
 * <p>
 * Realm model for a story; the static helpers below pick batches of stories to send and return
 * detached copies.
 * <p>
 * Realm-stored message story. The static fetchorcreate methods find a matching story or create
 * one, and hand back detached copies.
 * <p>
 * Realm model for stories. Each static helper opens its own Realm on RealmUtils.storyConfig and
 * closes it in finally. Only plain values leave the helpers, except getUnreadLastStoryList. A
 * non-null mDeletedAt marks a deleted story; live queries filter on isNull("mDeletedAt").
 */
@SuppressWarnings("WeakerAccess")
public class Story extends RealmObject implements StoryRealmProxyInterface {
    /**
     * Only attachmentUrlUpdated and attachmentLocalUpdated log with this tag constant; the log
     * helper and most logRelease calls pass the literal "STORYMODEL" instead, so changing this
     * value changes only those two methods' output.
     */
    static final String TAG = "STORYMODEL";
    /**
     * Story kinds stored in mType. Queries and branches in this class compare mType with literal
     * numbers (1, 11, 10, 33, 89 and so on) instead of these constants, so changing a value here
     * does not change any of those filters; the literals and the constants have to be kept in step
     * by hand.
     */
    public static final int TYPE_RECEIVE_MESSAGE = 0;
    public static final int TYPE_SEND_MESSAGE = 1;
    public static final int TYPE_RECEIVE_CALL = 3;
    public static final int TYPE_SEND_CALL = 4;
    public static final int TYPE_MISSED_CALL = 5;
    public static final int TYPE_STORY = 6;
    public static final int TYPE_PERSON = 7;
    public static final int VOC_REQUEST = 8;
    public static final int VOC_REPLY = 9;
    public static final int TYPE_REMINDER = 10;
    public static final int TYPE_RESERVED = 11;
    public static final int TYPE_SCHEDULE = 12;
    public static final int TYPE_BIRTHDAY = 13;
    public static final int TYPE_ANNIVERSARY = 14;
    public static final int TYPE_TODO = 15;
    public static final int TYPE_WEB_SMS = 20;
    public static final int TYPE_WEB_RESERVED = 21;
    public static final int TYPE_KKO_ALIM = 30; //알림톡
    public static final int TYPE_KKO_ALIM_RESERVED = 31; //예약 알림톡
    public static final int TYPE_KKO_BIZ_TALK_IN = 32; //비즈톡
    public static final int TYPE_KKO_BIZ_TALK_OUT = 33; //비즈톡
    public static final int TYPE_MISSED_LINE_CALL = 34; //라인 미수신 콜
    public static final int TYPE_SEND_LINE_CALL = 35; //라인 발신 콜
    public static final int TYPE_RECEIVE_LINE_CALL = 36; //라인 수신 콜
    /**
     * Types 49 and 50 hold JSON bodies that getDisplayContent turns into text through
     * parsePurchaseMessage and parsePointMessage. Type 89 is rendered from mOrder, the contacts
     * and the note by parseShopOrderMessage instead of from the content.
     */
    public static final int TYPE_PURCHASE_MESSAGE = 49; //구매메시지
    public static final int TYPE_POINT_MESSAGE = 50; //적립금메시지
    public static final int TYPE_SHOP_ORDER_STORY = 89; //스마트스토어주문

    /**
     * getTransmitStatus returns these values, although it writes them as literals. The value is
     * computed each time from the three mTarget timestamps and mReservedAt and is never stored on
     * the row.
     */
    public static final int STATUS_TRANSMITTED = 1;
    public static final int STATUS_TRANSMIT_FAILED = 2;
    public static final int STATUS_TRANSMIT_TRIED = 3;
    public static final int STATUS_RESERVED = 4;
    public static final int STATUS_NONE = 5;

    public static final int TYPE_INVALID = -1;

    public static final String STATUS_MSG_OPTOUT_FAILED_SENDING = "MSG_OPTOUT_FAILED_SENDING";

    /**
     * Each local creator builds the client id from a random UUID, a hyphen and
     * CommonUtils.getBuildSerial(). copyOrUpdate uses the server's storyId as the client id when a
     * downloaded story has none and no local row carries that storyId.
     */
    @PrimaryKey
    @SerializedName("clientId")
    private String mClientId;
    /**
     * Server-assigned id. Local creators set it to null. It is filled by a download in
     * copyOrUpdate, by fetchorupdate after an upload, or by fetchorcreate from a scanned message
     * id when the row has none. The second pass of fetchToUpload looks for uploaded stories where
     * it is still null.
     */
    @SerializedName("storyId")
    @Index
    private String mStoryId;
    /**
     * Local contact key. getStoryList and getStoryListCount fall back to it when mPersonId is
     * empty, and the duplicate checks query it as a second try after mPersonId.
     */
    @SerializedName("personKey")
    @Index
    private String mPersonKey;
    @SerializedName("personId")
    @Index
    private String mPersonId;
    /**
     * Links a story to the phone's own message record. markTransmitted overwrites it with the
     * message id from the send callback. Lookups by reference id take the row with the newest
     * mUpdatedAt when several rows share it.
     */
    @SerializedName("targetReferenceId")
    @Index
    private String mReferenceId;
    @SerializedName("type")
    @Index
    private int mType;
    @SerializedName("contents")
    private String mContent;
    /**
     * When set, dumpJson sends it as receiver, and a POST is labelled org app.msg; a story without
     * it is labelled phone.msg.
     */
    @SerializedName("receiver")
    public StoryContact mRecipients;
    /**
     * Set to the device's own number for outgoing type-1 stories, or to the account mobile when
     * the device number is empty. createmessaging sets it for local sends and copyOrUpdate for new
     * downloaded stories in MSG_SENDING.
     */
    @SerializedName("sender")
    public StoryContact sender;
    /**
     * All stories created by one createmessaging call share this id. Notes, order notes and biz
     * talk stories leave it null.
     */
    @SerializedName("groupId")
    @Index
    private String mGroupId;
    /**
     * dumpJson sends the title only when the content is also non-empty, and fetchorupdate keeps a
     * non-empty local title in place of the server's.
     */
    @SerializedName("title")
    public String mTitle;
    @SerializedName("favorite")
    private boolean mFavorite;
    @SerializedName("note")
    private String mNote;
    /**
     * Display time and sort key of the story lists. The sending code rewrites it:
     * scanReservedAndMarkToTransmit moves it to the reserved time, and markHaveToRetry and the
     * resend path in copyOrUpdate set it to now.
     */
    @SerializedName("createdAt")
    @Index
    public Date mCreateAt;
    /**
     * Used as the conflict clock during sync. copyOrUpdate writes a downloaded story only when its
     * mUpdatedAt is strictly newer; fetchorupdate writes when it is newer or equal. Queue queries
     * such as fetchForTransmit also filter and sort on it.
     */
    @SerializedName("updatedAt")
    @Index
    private Date mUpdatedAt;
    /**
     * Non-null while a reserved send waits. scanReservedAndMarkToTransmit clears it once the time
     * has come, and only then can fetchForTransmit, which needs it null, pick the story up.
     */
    @SerializedName("reservedAt")
    @Index
    private Date mReservedAt;
    /**
     * These three timestamps make up the send state. fetchForTransmit returns only stories with
     * all three null. markTransmitTried sets the try time, markTransmitted sets delivered or
     * failed, and scanTimeoutAndMarkRetryOrFailed turns a try that has timed out into a failure.
     */
    @SerializedName("targetTransmitTriedAt")
    @Index
    public Date mTargetTransmitTriedAt;
    @SerializedName("targetTransmittedAt")
    @Index
    public Date mTargetTransmittedAt;
    @SerializedName("targetTransmitFailedAt")
    public Date mTargetTransmitFailedAt;

    /**
     * Holds the error text given to markTransmitted on a failed send. dumpJson adds optoutFailed
     * true when the text contains "optin false".
     */
    public String mTargetTransmitFailReason;
    /**
     * Status string from the server. copyOrUpdate compares it with MSG_FAILED_SENDING and
     * MSG_SENDING; dumpJson sends it back only inside the order block.
     */
    @SerializedName("status")
    private String mStatus;
    /**
     * Order details for shop order stories; dumpJson copies its totals, dates, orderer and items
     * into the JSON, and parseShopOrderMessage renders it as text.
     */
    @SerializedName("order")
    public StoryOrder mOrder;
    /**
     * Attachments start with only a local path; mUrl stays null until attachmentUrlUpdated fills
     * it by matching that path. Several selectors query the list through link fields such as
     * mAttachments.mUrl.
     */
    @SerializedName("attachments")
    public RealmList<StoryAttachment> mAttachments;
    /**
     * Decides between POST and PUT. fetchToUpload and fetchToUploadAttachment select false, while
     * fetchToUpdate, fetchToUpdateFailed and fetchToUpdateAttachment select true. copyOrUpdate
     * sets it to true for downloaded stories.
     */
    public boolean mUploaded;
    /**
     * True when the story's person id equals the account id. The upload selectors skip their
     * contact check for such stories, so no Person row is needed.
     */
    @SerializedName("my")
    private boolean mMyStory;
    /**
     * Null means the server copy is out of date. Edits (update, delete, markTransmitted) clear it,
     * and copyOrUpdate and fetchorupdate set it to now once the server copy matches. The delete
     * methods remove a row physically only while it is still null.
     */
    @SerializedName("cloudSyncedAt")
    @Index
    private Date mCloudSyncAt;
    /**
     * Time of the last upload attempt, set by markUploadTried. Selectors wait before offering the
     * story again: one minute for the PUT and attachment queues, 24 hours for POST.
     */
    @SerializedName("cloudSyncTriedAt")
    @Index
    private Date mCloudSyncTriedAt;
    /**
     * Sent as isHidden by dumpJson. None of the queries in this class filter on it.
     */
    @SerializedName("isHidden")
    private boolean mHidden;
    /**
     * Soft-delete mark for stories the server already knows. List queries leave such rows out, and
     * getDeletedStoryList later removes rows that carry it and are both synced and uploaded.
     */
    @SerializedName("deletedAt")
    @Index
    public Date mDeletedAt;

    /**
     * Fields marked Ignore, including carrier and org, are not stored in Realm, so a story read
     * back from the store has them at their defaults. Every creator sets org, but dumpJson works
     * out its own org from mRecipients and does not read this field.
     */
    @Ignore
    public boolean isMMS;
    @Ignore
    public String carrier;
    // 소스 구분
    //org param to keep track message source
    @Ignore
    public String org;

    /**
     * A state marker as well as a server error. ON_SMS_CALLBACK_CALLED, ON_MMS_CALLBACK_CALLED and
     * NEED_TO_URL_UPDATE queue a story for fetchToUpdateFailed. DUPLICATED_CLIENT_ID, Person NOT
     * FOUND and SUCCESS_REQUEST_POST keep fetchToUpload from returning it.
     */
    @SerializedName("error")
    public String error;

    /**
     * A story built with new starts as not uploaded and with an empty error. That is the state
     * fetchToUpload looks for, once the story also has client, person and update values.
     */
    public Story() {
        realmSet$mUploaded(false);
        realmSet$error("");
    }

    /**
     * Same defaults as the constructor without arguments, plus the given type.
     */
    public Story(int type) {
        super();
        realmSet$mUploaded(false);
        realmSet$error("");
        realmSet$mType(type);
    }

    /**
     * scanReservedAndMarkToTransmit holds this lock only while it creates and starts its screen
     * thread. The thread itself runs outside the lock.
     */
    public static final Object ScreenOnOffLockObject = new Object();

    /**
     * Sets mUrl on each StoryAttachment whose mLocalPath equals localPath and returns how many
     * changed; for example, three stories that attached the same file give 3. Returns 0 without
     * touching the store when the subscription is not valid.
     */
    public static int attachmentUrlUpdated(final String localPath, final String url) {

        TextoryAccountManager mgr = TextoryAccountManager.getInstance();
        if (!mgr.validSubscription(false, true)) {
            return 0;
        }
        // The transaction is committed even when the query or a setter throws, so any updates made
        // before the exception are kept.
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        realm.beginTransaction();
        int storyAttCnt = 0;
        try {
            RealmResults<StoryAttachment> storyAttCntResults = realm.where(StoryAttachment.class)
                    .equalTo("mLocalPath", localPath)
                    .findAll();
            for (StoryAttachment att : storyAttCntResults) {
                att.realmSet$mUrl(url);
            }
            storyAttCnt = storyAttCntResults.size();
            CommonUtils.logRelease(Log.DEBUG, "mLocalPath(" + localPath + ")와 동일한 데이타 개수 : " + storyAttCnt + "", TAG);
            CommonUtils.logRelease(Log.DEBUG, "이 개수만큼의 스토리 mUrl 정보를 from(" + localPath + ") -> to(" + url + ")로 설정한다.", TAG);

        } catch (Exception e) {
            log(3, Log.getStackTraceString(e));
        }
        realm.commitTransaction();
        realm.close();
        return storyAttCnt;

    }

    /**
     * Mirror of attachmentUrlUpdated: each attachment whose mUrl equals url gets toLocal as its
     * local path, and the count is returned. Returns 0 when the subscription is not valid.
     */
    public static int attachmentLocalUpdated(final String url, final String toLocal) {

        TextoryAccountManager mgr = TextoryAccountManager.getInstance();
        if (!mgr.validSubscription(false, true)) {
            return 0;
        }
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        realm.beginTransaction();
        int storyAttCnt = 0;
        try {
            RealmResults<StoryAttachment> storyAttCntResults = realm.where(StoryAttachment.class)
                    .equalTo("mUrl", url)
                    .findAll();
            for (StoryAttachment att : storyAttCntResults) {
                att.realmSet$mLocalPath(toLocal);
            }
            storyAttCnt = storyAttCntResults.size();
            CommonUtils.logRelease(Log.DEBUG, "mUrl(" + url + ")와 동일한 데이타 개수 : " + storyAttCnt + "/to:" + toLocal, TAG);
        } catch (Exception e) {
            log(3, Log.getStackTraceString(e));
        }
        realm.commitTransaction();
        realm.close();
        return storyAttCnt;

    }

    // Clears the cloud sync state and marks the story so that its URLs are updated on the next sync.
    public static void boforeUpdateUrl(Story story) {

        // NEED_TO_URL_UPDATE is one of the error values that fetchToUpdateFailed and
        // countToUpdateFailed select. Clearing both sync dates also lets the story pass their
        // one-minute retry check at once, because a null try time is never skipped.
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        story.realmSet$mCloudSyncAt(null);
        story.realmSet$mCloudSyncTriedAt(null);
        story.realmSet$error("NEED_TO_URL_UPDATE");
        realm.beginTransaction();
        // copyToRealmOrUpdate replaces the stored row that has the same client id, so every field
        // of the passed story overwrites the stored values, not just the three set above.
        realm.copyToRealmOrUpdate(story);
        realm.commitTransaction();
        realm.close();

    }


	/**
	 * Merges stories downloaded from the server into the store in a background Realm transaction.
	 * The callbacks run after the commit or the cancel; each one calls the caller's callback and
	 * closes the Realm opened here. When the subscription is not valid the method returns at once
	 * and neither callback ever runs, while a null or empty array calls onSuccess synchronously.
	 */
	public static void copyOrUpdate(final Story[] downStories, Realm.Transaction.OnSuccess onSuccess, Realm.Transaction.OnError onError) {
		log(Log.DEBUG, "GET 으로 다운로드 받은 스토리를 처리한다. copyOrUpdate START");
		if (!TextoryAccountManager.getInstance().validSubscription(false, true)) return;
		// This instance stays open until one of the callbacks closes it. Realm delivers those
		// callbacks only on a thread that has a Looper, so the method has to be called from such a
		// thread.
		final Realm realm = Realm.getInstance(RealmUtils.storyConfig);
		if(downStories == null || downStories.length == 0) {
			log(Log.DEBUG, "copyOrUpdate() 처리할 메세지가 없음.");
			onSuccess.onSuccess();
			realm.close();
			return;
		}
		// realm1 is the background instance of the async transaction. Every lookup and write
		// inside must use it, not the outer realm, which belongs to the calling thread.
		realm.executeTransactionAsync(realm1 -> {
			int i = 0;
			for (final Story story : downStories) {
				// A logout with auto-login off stops the loop. Stories already written earlier in
				// this pass are still committed with the transaction.
				if (Application.isLogout && !CommonUtils.isAutoLoginSetting2()) {
					log(Log.DEBUG, "isLogout:break;");
					break;
				}
				log(Log.DEBUG, "서버에서 수신받은 메세지(GET)/아직 realm에 추가되지 않은 상태 :" + story.toStringDebug(true));

				if (story.realmGet$mStoryId() == null) {
					return;
				}

				// Realm에 같은 story가 존재하는지 찾아본다.
				Story aStory = realm1.where(Story.class).equalTo("mStoryId", story.realmGet$mStoryId()).findFirst();
				// A match by server id takes over the local client id, so the later
				// copyToRealmOrUpdate updates that row instead of inserting a second row with the
				// same storyId.
				if (aStory != null) {
					log(Log.DEBUG, "FCMCheck Realm에 Story가 존재");
					story.setClientId(aStory.getClientId());
					log( Log.DEBUG,  "기존 스토리의 클라이언트 ID("+aStory.getClientId()+")가 있어 업데이트 합니다.");
					// 앱에서 올린 스토리가 그대로 다시 내려온 경우에는 건너뛴다.
					if (story.realmGet$mClientId() == aStory.realmGet$mClientId()
							&& story.realmGet$mUpdatedAt().getTime() <= aStory.realmGet$mUpdatedAt().getTime()) {
						log( Log.DEBUG, "FCMCheck App에서 업로드한 스토리가 서버에서 다시 내려온 것임.==== 무시 ====");
						continue;
					}
				} else {
					log(Log.DEBUG, "FCMCheck Realm에 Story가 존재하지 않음");
					// When there is no local copy, a story the server already marks deleted is
					// dropped instead of being stored.
					if (story.realmGet$mDeletedAt() != null) {
						log( Log.DEBUG, "동일한 clientID에 해당되는 realm 데이타는 없다. 전달받은 스토리가 기존에 삭제처리된 스토리라면 realm에 쌓을 필요가 없으므로 버려서 로컬 부하를 줄여야 한다.");
						continue;
					}
					// Example: a story with storyId s-1 and no client id is stored under the
					// primary key s-1.
					if(TextUtils.isEmpty(story.getClientId())) {
						log( Log.DEBUG, "동일한 clientID에 해당되는 realm 데이타는 없다. 따라서 realm에 신규로 추가한다.");
						// clientId가 비어 있으면 storyId를 clientId로 사용한다.
						story.setClientId(story.realmGet$mStoryId());
						try {
							log(Log.DEBUG, "!!!!! 클라이언트 ID가 null로 전달되었음. 로컬에서 새로 생성해서 처리함. !!!! clientID : " + story.getClientId() + "/storyId:" + story.realmGet$mStoryId());
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				log( Log.DEBUG, "FCMCheck GET으로 받은 메세지의 mUploaded를 true로 설정한다");
				// Stories that come from the server count as uploaded, so later edits go out
				// through the PUT selectors such as fetchToUpdate and not through POST.
				story.realmSet$mUploaded(true);

				try {
					// Example of the generated id: type 0, person id p1, no content and createdAt
					// 1000 ms after the epoch give 0-p1-0-1000. Locale.getDefault() only changes
					// how the digits are rendered.
					if(TextUtils.isEmpty(story.realmGet$mReferenceId())) {
						// mReferenceId 생성 규칙
						// type-mPersonId-mContent.hashCode()-createAt.getTime(), the hash 0 for no content
						story.mReferenceId = String.format(Locale.getDefault(), "%d-%s-%d-%d", story.getType(), story.getPersonId(), Objects.hashCode(story.getContent()), story.getCreateAt().getTime());
						log( Log.DEBUG, "FCMCheck referenceID를 임시로 발급함");
					}
					Story story_ = null;

					// 로컬에 저장된 스토리를 clientId, storyId, referenceId 순으로 찾는다.
					if(story.realmGet$mClientId() != null) {
						// Each of the three lookups also requires a non-null mClientId. They run
						// in priority order, and each later one runs only when the earlier ones
						// found nothing.
						story_ = realm1.where(Story.class)
								.isNotNull("mClientId")
								.equalTo("mClientId", story.realmGet$mClientId())
								.findFirst();
						log( Log.DEBUG, (story_ == null) ? "FCMCheck [1]story NULL" : "FCMCheck [1]로컬에 저장되어 있던 스토리(mClientId기준):" + story_.toStringDebug());
					}
					if (story_ == null && story.realmGet$mStoryId() != null) {
						story_ = realm1.where(Story.class)
								.isNotNull("mClientId")
								.equalTo("mStoryId", story.realmGet$mStoryId()).findFirst();
						log( Log.DEBUG, (story_ == null) ? "FCMCheck [2]story NULL" : "FCMCheck [2]로컬에 저장되어 있던 스토리(mStoryId기준):" + story_.toString());

					}
					// Several rows may share a reference id; the row with the newest mUpdatedAt is
					// taken.
					if(story_ == null && story.realmGet$mReferenceId() != null) {
						RealmResults<Story> realmResults = realm1.where(Story.class)
								.isNotNull("mClientId")
								.equalTo("mReferenceId", story.realmGet$mReferenceId())
								.findAllSorted("mUpdatedAt", Sort.DESCENDING);
						if(realmResults != null && realmResults.size() > 0) {
							story_ = realmResults.first();
						}
						log( Log.DEBUG, (story_ == null) ? "FCMCheck [3]story NULL" : "FCMCheck [3]로컬에 저장되어 있던 스토리(mReferenceId기준):" + story_.toStringDebug());

					}
					// Only a strictly newer download replaces a local story. An equal or older one
					// is skipped entirely, so a story the device uploaded and then got back
					// unchanged is not written again.
					if (story_ != null && story.realmGet$mUpdatedAt().getTime() > story_.realmGet$mUpdatedAt().getTime()) {

						// 기존 스토리의 referenceId가 있고 새 스토리와 다르면 기존 스토리의 referenceId를 새 스토리에 대입한다.
						if (story_.realmGet$mReferenceId() != null && !story_.realmGet$mReferenceId().equals(story.realmGet$mReferenceId())) {
							story.mReferenceId = story_.realmGet$mReferenceId();
						}
						// A local delivery time is kept even when the server copy lacks it, so the
						// merged row still fails fetchForTransmit's null check and is not sent
						// again.
						if (story_.realmGet$mTargetTransmittedAt() != null) {
							story.realmSet$mTargetTransmittedAt(story_.realmGet$mTargetTransmittedAt());
						}
						if (story.realmGet$mDeletedAt() != null) {
							// When the server copy has no client id, the local one is reused so
							// that the deletion reaches the same row.
							if(story.realmGet$mClientId()==null && story_.realmGet$mClientId()!=null) {
								story.mClientId = story_.realmGet$mClientId();
							}
							log( Log.DEBUG, "FCMCheck 이 스토리를 삭제 처리해야 한다.");
							log( Log.DEBUG, "FCMCheck downstory.mDeletedAt:"+story.realmGet$mDeletedAt());
							log( Log.DEBUG, "FCMCheck story.mDeletedAt:"+story_.realmGet$mDeletedAt());
						}

						// Both copies in MSG_FAILED_SENDING, with the server copy unsynced and the
						// local copy synced, is handled as a request to resend. The send
						// timestamps are cleared and mCreateAt and mUpdatedAt are set to now,
						// which puts the story back inside fetchForTransmit's six-hour window.
						if (story.getCloudSyncAt()==null && story_.getCloudSyncAt()!=null
								&& story.getStatus()!=null && story.getStatus().equals("MSG_FAILED_SENDING")
								&& story_.getStatus()!=null && story_.getStatus().equals("MSG_FAILED_SENDING")) {
							log( Log.DEBUG, "FCMCheck 발신실패했던 메세지를 서버가 재전송 요청한 경우로 보임.");
							story.realmSet$mTargetTransmitFailedAt(null);
							story.realmSet$mTargetTransmitTriedAt(null);
							story.realmSet$mTargetTransmitFailReason(null);
							story.realmSet$mTargetTransmittedAt(null);
							story.realmSet$mCreateAt(new Date());
							story.mUpdatedAt = story.realmGet$mCreateAt();
						} else {
							// Otherwise the local try time is carried over, so a story that was
							// already tried on this device keeps failing fetchForTransmit's null
							// check.
							story.realmSet$mTargetTransmitTriedAt(story_.realmGet$mTargetTransmitTriedAt());
						}

						// 서버에서 내려온 스토리이므로 동기화 시각을 현재로 하고 업로드 시도 시각은 리셋한다.
						story.mCloudSyncAt = new Date();
						story.mCloudSyncTriedAt = null;

						if(story_ == null || story.realmGet$mUpdatedAt().getTime() >= story_.realmGet$mUpdatedAt().getTime()) {
							log( Log.DEBUG, "FCMCheck story:"+story_.toString());
							log( Log.DEBUG, "FCMCheck downstory:"+story.toString());
							Story story__ = realm1.copyToRealmOrUpdate(story);
							log( Log.DEBUG, "FCMCheck [1]단말에 저장:전달받은 스토리로 로컬 스토리를 업데이트한다:copyToRealmOrUpdate()");
							log( Log.DEBUG, "" + story__.toStringDebug(true));

							// A deleted reminder (type 10) also has its schedule entry removed
							// through Schedule.delete.
							if (story.realmGet$mDeletedAt() != null && story.realmGet$mType() == 10) {
								log(Log.DEBUG, "FCMCheck Schedule.delete");
								Schedule.delete(story);
							}
						}
					} else if (story_ == null) { // 업데이트 해야 할 스토리가 로컬에 없다. 따라서 새로운 스토리로 처리한다.
						// A new story from the server counts as synced at once, so none of the
						// upload selectors, which need mCloudSyncAt null, send it back.
						story.mCloudSyncAt = new Date();
						story.mCloudSyncTriedAt = null;

						try {
							log( Log.DEBUG, "서버에서 받은 스토리가 발신 타입이면 폰 번호를 sender에 할당한다."+story.realmGet$mStatus());
							// Outgoing type-1 stories still in MSG_SENDING get the device number
							// as sender, as createmessaging does for local sends. The sender
							// object is created inside the same transaction, so it is stored with
							// the story.
							if(story.realmGet$mType() == 1 && "MSG_SENDING".equals(story.realmGet$mStatus())) {
								String mobile = NetworkUtils.getFormattedSelfNumber();
								// 자신의 폰번호를 얻지 못하면 계정의 전화번호를 사용한다.
								if(mobile == null || mobile.equals("")) mobile = TextoryAccountManager.account.getMobile();
								if(mobile != null && (!mobile.equals(""))) {
									story.realmSet$sender(realm1.createObject(StoryContact.class));
									story.realmGet$sender().realmSet$phoneNumber(mobile);
									log( Log.DEBUG, "폰번호("+mobile+")를 sender에 할당한다.");
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						Story storyAfterCopyToRealm = realm1.copyToRealmOrUpdate(story);
						log( Log.DEBUG, "mCloudSyncAt를 현재 시간으로 업데이트한다.");
						log( Log.DEBUG, "[2]단말에 저장:전달받은 스토리로 로컬 스토리를 업데이트한다:copyToRealmOrUpdate()");
						log( Log.DEBUG, "" + storyAfterCopyToRealm.toStringDebug());
						// Only an inbound biz talk story (type 32) raises a notification, and a
						// backlog of older ones arriving in one download stays silent.
						if (story.realmGet$mType() == 32) {
							try {
								log(Log.DEBUG, "TYPE_KKO_BIZ_TALK_IN:source.mCreateAt:" + story.realmGet$mCreateAt());
								// 1분 이내에 생성된 메세지만 알림을 띄운다.
								if (new Date().getTime() - story.realmGet$mCreateAt().getTime() <= 1000 * 60) {
									NotificationHelper.showMessageNotificationV2(Application.getAppContext(), null, Application.getAppContext().getString(R.string.noti_recv_biztalk_title), Application.getAppContext().getString(R.string.noti_recv_biztalk_body), null, null, false);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					// i counts stories that got through the lookups, whether or not anything was
					// written; it is used only in the log.
					i++;
					log( Log.DEBUG, "story index : "+i);
				} catch (Exception e) {
					log( Log.DEBUG, Log.getStackTraceString(e));
				}

				// reminder 스토리가 처리되었음을 표시한다.
				if (story != null && story.realmGet$mType() == 10) {
					// StoryManager.isReminderStory is raised for any type-10 story that reaches
					// the end of the loop body, written or not, and also after an exception caught
					// above.
					StoryManager.isReminderStory = true;
				}
			}
		}, () -> {
			// Transaction was a success.
			log( Log.DEBUG, "onSuccess():MessagingManager.getInstance().onMessaging() CALL");
			// onMessaging2 runs after the commit, so it sees the merged rows; the caller's
			// onSuccess runs after it.
			MessagingManager.getInstance().onMessaging2();
			onSuccess.onSuccess();
			realm.close();
		}, (error) -> {
			// Transaction failed and was automatically canceled.
			error.printStackTrace();
			log( Log.ERROR, "onError():"+error.getMessage());
			// When an exception escapes the transaction block, Realm cancels the transaction, so
			// nothing from the batch is stored, and the caller's onError receives the error.
			onError.onError(error);
			realm.close();
		});
	}

	/**
	 * Counts outgoing (1) or reserved (11) stories that are ready to send: not deleted, no longer
	 * waiting for a reserved time, no send timestamps, and updated within the last hour (3 600 000
	 * ms). The screen thread of scanReservedAndMarkToTransmit polls this count and stops once it
	 * reaches 0.
	 */
	public static int countForReservedTransmit() {
		Realm realm = Realm.getInstance(RealmUtils.storyConfig);
		int count = 0;
		try {
			RealmResults<Story> results = realm.where(Story.class)
					.beginGroup()
					.equalTo("mType", 1)
					.or()
					.equalTo("mType", 11)
					.endGroup()
					.isNotNull("mClientId")
					.isNull("mDeletedAt")
					.isNull("mReservedAt")
					.isNull("mTargetTransmitTriedAt")
					.isNull("mTargetTransmittedAt")
					.isNull("mTargetTransmitFailedAt")
					.greaterThan("mUpdatedAt", new Date(System.currentTimeMillis() - 1000*60*60))
					.findAllSorted("mUpdatedAt", Sort.ASCENDING);
			if (results != null && results.size() > 0) {
				count = results.size();
			}
		} catch (Exception e) {
			log( Log.DEBUG, Log.getStackTraceString(e));
		}
		realm.close();
		log( Log.DEBUG, "예약 메세지 스크린 ON 상태 유지 체크용도 : 보내야 할 메세지 개수 체크 : " + count);
		return count;
	}

	/**
	 * Same filter as fetchForTransmit, where six hours is 1000*60*60*6 = 21 600 000 ms, but it
	 * only counts and copies nothing. deleteStoryBeforeSince refuses to purge while the count is
	 * above 0. Returns 0 on error, the same as an empty queue.
	 */
	public static long countForTransmit() {
		Realm realm = Realm.getInstance(RealmUtils.storyConfig);
		try {
			return realm.where(Story.class)
					.beginGroup()
					.equalTo("mType", 1)
					.or()
					.equalTo("mType", 11)
					.endGroup()
					.isNotNull("mClientId")
					.isNull("mDeletedAt")
					.isNull("mReservedAt")
					.isNull("mTargetTransmitTriedAt")
					.isNull("mTargetTransmittedAt")
					.isNull("mTargetTransmitFailedAt")
					.greaterThan("mUpdatedAt", new Date(System.currentTimeMillis() - 1000*60*60*6))
					.count();
		} catch (Exception e) {
			log( Log.DEBUG, Log.getStackTraceString(e));
		} finally {
			realm.close();
		}
		return 0;
	}

	/**
	 * Counts outgoing or reserved stories that have a delivery time and whose mUpdatedAt is after
	 * the moment TimeUtil.getToday() returns. The filter is on the update time, so a story
	 * delivered earlier but edited today also counts.
	 */
	public static long countForTransmittedToday() {
		Realm realm = Realm.getInstance(RealmUtils.storyConfig);
		try {
			return realm.where(Story.class)
					.beginGroup()
					.equalTo("mType", 1)
					.or()
					.equalTo("mType", 11)
					.endGroup()
					.isNotNull("mClientId")
					.isNull("mDeletedAt")
					.isNotNull("mTargetTransmittedAt")
					.greaterThan("mUpdatedAt", TimeUtil.getToday())
					.count();
		} catch (Exception e) {
			log( Log.DEBUG, Log.getStackTraceString(e));
		} finally {
			realm.close();
		}
		return 0;
	}

	/**
	 * Counts the rows fetchToUpdateFailed would scan, before its retry-time and contact checks, so
	 * the count can be higher than what that method returns. Returns 0 when the subscription is
	 * not valid, when the query fails or when nothing matches.
	 */
	public static long countToUpdateFailed() {
		log( Log.DEBUG, "UploadCheck 이전에 서버로 못올리고 로컬에 남아있는 PUT할 메세지가 있는지 realm을 뒤져본다.");
		if (!TextoryAccountManager.getInstance().validSubscription(false, true)) return 0L;
		Realm realm = Realm.getInstance(RealmUtils.storyConfig);
		int size;
		try {
			RealmResults<Story> results = realm.where(Story.class)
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
			if (results == null) {
				return 0L;
			}
			size = results.size();
		} catch (Exception e) {
			log( Log.DEBUG, Log.getStackTraceString(e));
			return 0L;
		} finally {
			realm.close();
		}
		return size;
	}

	/**
	 * Counts stories whose last upload attempt falls within the last withinMillis; for example,
	 * 60000 counts attempts from the past minute. Returns -1 when the query fails, so callers can
	 * tell a failure from an empty result.
	 */
	public static int countUploadRequested(long withinMillis) {
		Realm realm = Realm.getInstance(RealmUtils.storyConfig);
		int count;
		try {
			count = (int) realm.where(Story.class)
					.isNotNull("mClientId")
					.isNotNull("mPersonId")
					.isNotNull("mCloudSyncTriedAt")
					.greaterThan("mCloudSyncTriedAt", new Date(System.currentTimeMillis() - withinMillis))
					.count();
		} catch (Exception e) {
			log( Log.DEBUG, Log.getStackTraceString(e));
			count = -1;
		}
		realm.close();
		return count;
	}

	/**
	 * Builds an unmanaged placeholder story with mCreateAt at the epoch, new Date(0), and every
	 * other field at its default; nothing is stored.
	 */
	public static Story createActionInfo() {
		Story story = new Story();
		story.realmSet$mCreateAt(new Date(0L));
		return story;
	}



    /////////////////////////////////////////////
    // Create Methods
    /////////////////////////////////////////////
    public static void createBiztalk(Person person, String text, ArrayList<WriteFunctionItem>attachments, long reservedAt){
        // Creates one outgoing biz talk story (type 33) for person in its own transaction and
        // notifies StoryManager after the commit. Does nothing when no account is signed in. The
        // attachments list must be non-null, because its size is read without a null check.
        TextoryAccount account = TextoryAccountManager.getInstance().fetchAccount();
        if(account == null) return;

        Realm realm = Realm.getInstance(RealmUtils.storyConfig);

        try{
            realm.beginTransaction();
            UUID uuid = UUID.randomUUID();
            String serial = CommonUtils.getBuildSerial();
            // The client id is a random UUID, a hyphen and the build serial, the scheme every
            // creator in this class uses.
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

            // mMyStory is true only when the person's id is non-empty and equals the account id,
            // which lets the upload selectors skip their contact check.
            row.realmSet$mMyStory(!TextUtils.isEmpty(person.getPersonId()) &&
                    person.getPersonId().equals(account.getID()));

            // Story Attachments
            if(attachments.size()>0){
                // Every attachment gets the type image/jpeg whatever the file, and only its local
                // path is set. mUrl stays null until attachmentUrlUpdated, which matches on this
                // local path, fills it.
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

            // StoryManager.onStory runs only after the commit, so it sees the new row. An
            // exception before the commit skips both the commit and the notification.
            realm.commitTransaction();
            StoryManager.getInstance().onStory();
        }catch(Exception e){
            log(Log.DEBUG, Log.getStackTraceString(e));
        }

        realm.close();
    }

    /**
     * Creates a note (type 6), or a reminder (type 10) when reservedAt is positive, with
     * mReservedAt then set to that epoch time in ms. Unlike createBiztalk it accepts a null
     * attachment list. Does nothing when no account is signed in.
     */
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

            // Example: reservedAt 0 gives type 6 with no reserved time; any positive epoch value
            // gives type 10 due at that instant.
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
     * Creates a shop order story (type 89) with mMyStory false and the text as content, and
     * returns its client id, or null when no account is signed in or the write fails. mOrder stays
     * null here.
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

            // The managed row is read after the commit but before close, while it is still valid.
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
        // createAt null means now. The next overload also passes storyType -1, so these messages
        // become type 1, or 11 when reserved.
        createmessaging(persons, null, text, attachments, reservedAt, null);
    }

    // 제목과 생성 시각은 넘기지 않는다.
    public static void createmessaging(ArrayList<Person> persons, String title, String text, ArrayList<WriteFunctionItem>attachments, long reservedAt, Date createAt){
        // Both title and createAt are replaced by null before the call, so the caller's createAt
        // is discarded and the creation time is used instead.
        createmessaging(persons, null, text, attachments, reservedAt, null, -1);
    }

    /**
     * @param title 비어 있지 않으면 제목으로 설정한다.
     * @param createAt Null 인경우 현재시각으로 설정.
     * @param storyType -1 이면 발신 타입(1)을 쓴다. 예약 메세지는 항상 11이다.
     */
    public static void createmessaging(ArrayList<Person> persons, String title, String text, ArrayList<WriteFunctionItem>attachments, long reservedAt, Date createAt, int storyType){
        // All stories are created in one transaction. An exception for one person is caught inside
        // the loop, so the stories for the other persons are still committed.
        log(Log.DEBUG, "앱에서 작성한 메세지 : createmessaging START");
        GregorianCalendar.getInstance();
        // 그룹으로 보낸 모든 건이 같은 그룹 아이디를 가진다.
        String groupId;
        // An empty list gets no group id and creates nothing, but it still commits an empty
        // transaction and calls onMessaging2.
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
                    // A missing name part becomes empty text, and a name is taken literally, "$"
                    // included.
                    content = content.replaceAll("(#NAME#)|(#Name#)|(#name#)|(#이름#)", Matcher.quoteReplacement(nameAll != null ? nameAll : ""));

                    String firstName = person.getRawContact().getName().getGivenName();
                    content = content.replaceAll("(#FIRSTNAME#)|(#FirstName#)", Matcher.quoteReplacement(firstName != null ? firstName : ""));

                    String lastName = person.getRawContact().getName().getFamilyName();
                    content = content.replaceAll("(#LASTNAME#)|(#LastName#)", Matcher.quoteReplacement(lastName != null ? lastName : ""));
                }

                UUID uuid = UUID.randomUUID();
                String serial = CommonUtils.getBuildSerial();
                Story row = realm.createObject(Story.class, uuid.toString()+"-"+serial);
                row.realmSet$mStoryId(null);
                row.realmSet$mPersonId(person.getPersonId());
                row.realmSet$mPersonKey(person.getPrimaryKey());
                row.realmSet$mGroupId(groupId);
                // Example: reservedAt 0 with storyType 20 stores type 20, while a positive
                // reservedAt with the same storyType stores 11.
                row.realmSet$mType(reservedAt > 0 ? 11 : (storyType == -1 ? 1 : storyType));

                if(title != null && !title.equals("")) {
                    row.realmSet$mTitle(title);
                }

                row.realmSet$mContent(content);
                // mUpdatedAt equals mCreateAt, so a createAt more than six hours in the past keeps
                // the story out of fetchForTransmit and countForTransmit.
                row.realmSet$mCreateAt(createAt==null?(new Date()):createAt);
                row.realmSet$mUpdatedAt(row.realmGet$mCreateAt());
                row.realmSet$mDeletedAt(null);
                row.realmSet$mReservedAt(reservedAt > 0 ? new Date(reservedAt) : null);

                row.realmSet$mReferenceId(null);

                // All sync and send timestamps start null, which is the state that
                // fetchForTransmit and fetchToUpload select.
                row.realmSet$mCloudSyncTriedAt(null);
                row.realmSet$mCloudSyncAt(null);

                row.realmSet$mTargetTransmitFailedAt(null);
                row.realmSet$mTargetTransmitTriedAt(null);
                row.realmSet$mTargetTransmittedAt(null);

                // Each story gets its own recipient contact with the person's id and contact phone
                // number; validateNumberToTransmit later derives the number to send to from it.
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
                    // Only type 1 gets a sender; reserved (11) and other types keep none.
                    if (row.realmGet$mType() == 1) {
                        String myTel = NetworkUtils.getFormattedSelfNumber();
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

        realm.commitTransaction();
        realm.close();

        // StoryManager.onStory is called only when at least one story was reserved, while
        // onMessaging2 is called on every run, after the Realm is closed.
        if(reservedFlag){
            log(Log.DEBUG, "예약메세지가 포함되어 있어 서버에 POST를 보낸다.");
            StoryManager.getInstance().onStory();
        }

        MessagingManager.getInstance().onMessaging2();

        log(Log.DEBUG, "createmessaging END");
    }

    /**
     * Four-argument form: title is null, and the call goes through the overload that drops the
     * title.
     */
    public static void createmessaging(ArrayList<Person> persons, String text, ArrayList<WriteFunctionItem>attachments, long reservedAt){
        createmessaging(persons, null, text, attachments, reservedAt);
    }

    /////////////////////////////////////////////
    // Delete Methods
    /////////////////////////////////////////////
    public static void delete(Story story) {
        // Same as delete(story, true).
        delete(story, true);
    }

    /**
     * @param story
     * @param sendMessageStoryManager true 이면 클라우드에 동기화된 스토리를 지운 뒤 StoryManager에 알린다.
     */
    public static void delete(Story story, boolean sendMessageStoryManager){
        // A story the server never confirmed (mCloudSyncAt null) is removed physically. Otherwise
        // it is soft-deleted with its sync state cleared, so the deletion is uploaded and
        // getDeletedStoryList removes the row later. Reminders (type 10) update their schedule in
        // both cases. A null story ends in an exception that is caught, and nothing is changed.
        if(story != null)
            log(Log.DEBUG, "delete:BEFORE:"+story.toStringDebug(true));

        Realm realm = Realm.getInstance(RealmUtils.storyConfig);

        try{
            // A managed story is copied out first, so it can be changed outside a transaction and
            // the copy stays usable after this Realm closes.
            if(story.isValid()) {
                story = realm.copyFromRealm(story);

                log(Log.DEBUG, "copyFromRealm:AFTER:" + story.toStringDebug());
            }

            if(story.realmGet$mCloudSyncAt() == null){
                log(Log.DEBUG, "mCloudSyncAt is NULL, 로컬만 지운다.");
                // Setting mDeletedAt on the copy matters only for the Schedule call below; the
                // stored row itself is deleted.
                story.realmSet$mDeletedAt(new Date());

                realm.beginTransaction();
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
                realm.copyToRealmOrUpdate(story);
                realm.commitTransaction();

                // 예약문자인 경우는 이벤트를 날려준다.
                if(story.realmGet$mType()==10) {
                    Schedule.createOrUpdate(story);
                }

                log(Log.DEBUG, "copyToRealmOrUpdate CALL");

                // A physical delete never notifies StoryManager, whatever the flag says.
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
     * Removes every story of personId physically, synced or not, so no soft-delete mark is left
     * for upload; StoryManager is notified afterwards.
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
     * Deletes the story whose server id is idx, with the same local-or-soft rule as delete(Story,
     * boolean). Returns quietly when no story has that id.
     */
    public static void delete(String idx, boolean addDeletedMarkAt){
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);

        try {
            Story story = Story.fetchByStoryId(idx);
            if(story == null) {
                log(Log.DEBUG, idx + " 에 해당하는 스토리를 못 찾았다.");
                return;
            }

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
     * Same rule, keyed by client id. fetchByClientId returns a copy detached from the store, so
     * the flags can be set on it before the transaction and copyToRealmOrUpdate writes them back.
     * Unlike delete(Story), the physical-delete branch here does not update the schedule.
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
     * Purges old stories when the retention period changes and returns how many were removed.
     * Nothing happens while countForTransmit finds pending sends. Only stories the server has
     * (mCloudSyncAt set) and that are not reserved can go, so unsynced and reserved stories stay.
     */
    public static long deleteStoryBeforeSince(Date date){

        // 중요한 내용은 전송을 우선한다.
        if(date!=null)
            log(Log.DEBUG, "deleteStoryBeforeSince:local delete:" + date);

        long str = countForTransmit();
        if(str > 0){
            log(Log.DEBUG, "보내야할 메세지(예약 메세지포함)가 ("+str+")개 있어 현재 보관기간 변경이 안됩니다.");
            return 0;
        }


        Realm realm = Realm.getInstance(RealmUtils.storyConfig);

        try{
                RealmResults<Story> dr = realm.where(Story.class)
                        .isNotNull("mCloudSyncAt")
                        .isNull("mReservedAt")
                        .lessThan("mCreateAt", date)
                        .findAll();

                // Example: with date three days ago and five synced, unreserved stories created
                // before it, five rows go and 5 is returned; when there are none, 0 is returned
                // and no transaction is opened.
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
     * Removes every story whose mPersonKey equals the argument, whatever its name says. Returns
     * the deleteAllFromRealm result, or false on error.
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


    /**
     * Serialises stories into the server's JSON array. Empty strings and null dates are left out,
     * dates go through TimeUtil.formatIsoMillis, and api decides the fields used only for POST.
     * The stories passed in are changed: the content of type 0 stories is HTML-escaped in place.
     */
    public static String dumpJson(Story[] stories, String api) throws JSONException {
        JSONArray ret = new JSONArray();
        for (Story st : stories) {
            JSONObject json = new JSONObject();
            if (!TextUtils.isEmpty(st.realmGet$mClientId())) json.put("clientId", st.realmGet$mClientId());
            if (!TextUtils.isEmpty(st.realmGet$mStoryId())) json.put("storyId", st.realmGet$mStoryId());
            if (!TextUtils.isEmpty(st.realmGet$mPersonId())) json.put("personId", st.realmGet$mPersonId());
            // Negative types such as TYPE_INVALID (-1) are left out.
            if (st.realmGet$mType() >= 0) json.put("type", st.realmGet$mType());

            // Example: a < b & "c" becomes a &lt; b &amp; &quot;c&quot;. & is replaced first, so
            // the entities added later are not escaped again. Because the stored content is
            // rewritten, serialising the same object twice escapes it twice; fetchorupdate decodes
            // one level when the answer comes back.
            if (!TextUtils.isEmpty(st.realmGet$mContent())) {
                try {

                    // To HTML Escape
                    if(st.realmGet$mContent() != null && st.realmGet$mType() == 0)
                        st.realmSet$mContent(st.realmGet$mContent().replace("&", "&amp;")
                                .replace("\"", "&quot;").replace("'", "&#39;")
                                .replace("<", "&lt;").replace(">", "&gt;"));

                } catch (Exception e) {
                    e.printStackTrace();
                }
                json.put("contents", st.realmGet$mContent());
            }

            // The boolean flags are sent on every story, false included.
            json.put("favorite", st.realmGet$mFavorite());
            json.put("isHidden", st.realmGet$mHidden());

            if (st.realmGet$mCreateAt() != null)
                json.put("createdAt", TimeUtil.formatIsoMillis(st.realmGet$mCreateAt().getTime()));

            if (st.realmGet$mUpdatedAt() != null)
                json.put("updatedAt", TimeUtil.formatIsoMillis(st.realmGet$mUpdatedAt().getTime()));

            if (st.realmGet$mDeletedAt() != null)
                json.put("deletedAt", TimeUtil.formatIsoMillis(st.realmGet$mDeletedAt().getTime()));

            if (st.realmGet$mReservedAt() != null)
                json.put("reservedAt", TimeUtil.formatIsoMillis(st.realmGet$mReservedAt().getTime()));

            if (!TextUtils.isEmpty(st.realmGet$mNote())) json.put("note", st.realmGet$mNote());

            json.put("my", st.realmGet$mMyStory());

            if (!TextUtils.isEmpty(st.realmGet$mReferenceId()))
                json.put("targetReferenceId", st.realmGet$mReferenceId());
            if (st.realmGet$mTargetTransmittedAt() != null)
                json.put("targetTransmittedAt", TimeUtil.formatIsoMillis(st.realmGet$mTargetTransmittedAt().getTime()));
            if (st.realmGet$mTargetTransmitTriedAt() != null)
                json.put("targetTransmitTriedAt", TimeUtil.formatIsoMillis(st.realmGet$mTargetTransmitTriedAt().getTime()));
            if (st.realmGet$mTargetTransmitFailedAt() != null)
                json.put("targetTransmitFailedAt", TimeUtil.formatIsoMillis(st.realmGet$mTargetTransmitFailedAt().getTime()));

            // Attachments are sent as type and url only; local paths stay on the device.
            if (st.realmGet$mAttachments() != null && st.realmGet$mAttachments().size() > 0) {
                JSONArray attachments = new JSONArray();
                for (StoryAttachment att : (RealmList<StoryAttachment>) st.realmGet$mAttachments()) {
                    JSONObject child = new JSONObject();
                    child.put("type", att.getMimetype());
                    child.put("url", att.realmGet$mUrl());
                    attachments.put(child);
                }
                json.put("attachments", attachments);
            }

            // 주문서 정보
            if (st.realmGet$mOrder() != null) {
                // The order block is the only place where status is sent.
                JSONObject order = new JSONObject();
                order.put("total", st.realmGet$mOrder().getTotal());
                order.put("shipdate", st.realmGet$mOrder().getShipDate());
                order.put("orderdate", st.realmGet$mOrder().getOrderDate());
                order.put("comment", st.realmGet$mOrder().getComment());
                order.put("invoicenumber", st.realmGet$mOrder().getInvoiceNumber());

                if (st.realmGet$mOrder().getOrderer() != null) {
                    JSONObject orderer = new JSONObject();
                    orderer.put("name", st.realmGet$mOrder().getOrderer().realmGet$name());
                    orderer.put("phoneNumber", st.realmGet$mOrder().getOrderer().realmGet$phoneNumber());
                    orderer.put("address", st.realmGet$mOrder().getOrderer().realmGet$address());
                    order.put("orderer", orderer);
                }

                order.put("currency", st.realmGet$mOrder().getCurrency());
                order.put("paymethod", st.realmGet$mOrder().getPayMethod());

                if (st.realmGet$mOrder().realmGet$items() != null && st.realmGet$mOrder().realmGet$items().size() > 0) {
                    JSONArray items = new JSONArray();

                    for (StoryOrderItem item : (RealmList<StoryOrderItem>) st.realmGet$mOrder().realmGet$items()) {
                        JSONObject child = new JSONObject();
                        child.put("itemName", item.realmGet$mName());
                        child.put("itemCount", item.realmGet$mCount());
                        child.put("subPrice", item.realmGet$mSubPrice());

                        items.put(child);
                    }
                    order.put("items", items);
                }

                json.put("order", order);
                json.put("status", st.getStatus());
            }

            // 보낸 사람 정보
            if (st.realmGet$sender() != null) {
                JSONObject sender = new JSONObject();
                sender.put("name", st.realmGet$sender().realmGet$name());
                sender.put("phoneNumber", st.realmGet$sender().realmGet$phoneNumber());
                sender.put("address", st.realmGet$sender().realmGet$address());
                json.put("sender", sender);
            }

            // 받는 사람 (수신자) 정보
            if (st.realmGet$mRecipients() != null) {
                JSONObject receiver = new JSONObject();
                receiver.put("name", st.realmGet$mRecipients().realmGet$name());
                receiver.put("phoneNumber", st.realmGet$mRecipients().realmGet$phoneNumber());
                receiver.put("address", st.realmGet$mRecipients().realmGet$address());
                json.put("receiver", receiver);

                // org is chosen from the recipient and not from the Ignore field: app.msg when
                // there is a receiver, phone.msg otherwise, and only for POST.
                if (api != null && api.equals("POST"))
                    json.put("org", "app.msg");
            } else {
                if (api != null && api.equals("POST"))
                    json.put("org", "phone.msg");
            }
            // The title goes out only together with non-empty content.
            if (st.realmGet$mTitle() != null && !st.realmGet$mTitle().equals("") && !TextUtils.isEmpty(st.realmGet$mContent()))
                json.put("title", st.realmGet$mTitle());

            // A failure reason containing "optin false", which markTransmitTried produces for the
            // optinFalse code, is reported as optoutFailed true.
            if (st.realmGet$mTargetTransmitFailReason() != null &&
                    st.realmGet$mTargetTransmitFailReason().contains("optin false")) {
                log(Log.DEBUG, "UploadCheck story.mTargetTransmitFailReason:" + st.realmGet$mTargetTransmitFailReason());

                json.put("optoutFailed", true);
            }
            try {
                // 카카오 메세지를 POST 할 때는 상대의 키를 함께 보낸다
                if (st.realmGet$mType() == 33) {
                    if (api != null && api.equals("POST")) {
                        if (!TextUtils.isEmpty(st.realmGet$mPersonId())) {
                            // The Person lookup runs once for each biz talk story on a POST; when
                            // a key is missing, both key fields are left out.
                            final Person person = Person.fetchByPersonId(st.getPersonId());

                            if (person != null && person.getKakaoKey() != null && person.getKakaoKey().realmGet$mSenderKey() != null
                                    && person.getKakaoKey().realmGet$mUserKey() != null) {

                                json.put("userKey", person.getKakaoKey().realmGet$mUserKey());
                                json.put("senderKey", person.getKakaoKey().realmGet$mSenderKey());
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            ret.put(json);
        }
        return (ret.toString());
    }

    /**
     * Returns a copy, detached from the store, of the story with that client id, or null when the
     * id is null, nothing matches or the lookup fails.
     */
    public static Story fetchByClientId(String clientId) {
        if (clientId == null) return null;
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        Story tmp;
        try {
            tmp = realm.copyFromRealm(realm.where(Story.class).equalTo("mClientId", clientId).findFirst());
        } catch (Exception e) {
            return(null);
        } catch (Throwable e) {
            return(null);
        } finally {
            realm.close();
        }
        return(tmp);
    }

    /**
     * Finds the first story with that server id; a null or empty id gives null before the store is
     * opened.
     */
    public static Story fetchByStoryId(String storyId) {
        if (storyId == null || storyId.equals("")) return null;

        Story tmp = null;
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        try {
            tmp = realm.where(Story.class).equalTo("mStoryId", storyId).findFirst();
        } catch (Exception e) {
            return null;
        } catch (Throwable e) {
            return null;
        } finally {
            realm.close();
        }
        return tmp;
    }

    /**
     * Returns up to limit copies of stories ready for the phone network, oldest mUpdatedAt first:
     * outgoing or reserved type, not deleted, no reserved time pending, and all three send
     * timestamps null. Stories dropped by the PNG check below do not count toward limit.
     */
    public static Story[] fetchForTransmit(int limit) {
        Vector<Story> ret = new Vector<Story>();

        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        try {
            for (Story tmp : realm.where(Story.class).beginGroup()
                    .equalTo("mType", 1)
                    .or().equalTo("mType", 11)
                    .endGroup()
                    .isNotNull("mClientId")
                    .isNull("mDeletedAt")
                    .isNull("mReservedAt")
                    .isNull("mTargetTransmitTriedAt")
                    .isNull("mTargetTransmittedAt")
                    .isNull("mTargetTransmitFailedAt")
                    .greaterThan("mUpdatedAt", new Date(System.currentTimeMillis() - 21600000L)) // 최근 6시간 안에 수정된 것만
                    .findAllSorted("mUpdatedAt", Sort.ASCENDING)) {
                Story newTmp = realm.copyFromRealm(tmp);
                log(Log.DEBUG, "지금 바로 보내야할 메세지 :fetchForTransmit:" + newTmp.toStringDebug());

                // check turns true when any attachment has no local file but an uploaded .png url;
                // such stories are skipped, not deleted.
                boolean check = false;
                try {

                    // 로컬 파일 없이 PNG가 업로드되어 있는 스토리는 건너뛴다
                    for(StoryAttachment sa : (RealmList<StoryAttachment>) newTmp.realmGet$mAttachments()) {
                        if(sa.realmGet$mLocalPath() == null && sa != null && sa.realmGet$mUrl() != null && sa.realmGet$mUrl().endsWith(".png")) {
                            log(Log.ERROR, "PNG 파일이 업로드 되어있음. 이 스토리는 무시해야한다. 삭제할 경우 서버에서 다시 내려줄 수 있으므로 무시만 하고 넘어간다.");
                            check = true;
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }

                if(!check) ret.add(newTmp);

                // The size test follows the add, so a limit of 0 or less ends the loop after the
                // first story examined, which is returned only if it passed the check.
                if (ret.size() >= limit) break;
            }
        } catch (Exception e) {
            log(Log.DEBUG, Log.getStackTraceString(e));
        }

        realm.close();
        return (ret.toArray(new Story[ret.size()]));
    }


    /**
     * Returns a copy of the newest call story (types 3, 4, 5, 34, 35, 36) of personId by
     * mCreateAt, or null when there is none or on error. mDeletedAt is not filtered, so
     * soft-deleted calls count.
     */
    public static Story fetchLastCall(String personId) {
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        try {
            RealmResults<Story> res = realm
                    .where(Story.class)
                    .isNotNull("mClientId")
                    .equalTo("mPersonId", personId)
                    .beginGroup()
                    .equalTo("mType", 4)
                    .or()
                    .equalTo("mType", 3)
                    .or()
                    .equalTo("mType", 5)
                    .or()
                    .equalTo("mType", 35)
                    .or()
                    .equalTo("mType", 36)
                    .or()
                    .equalTo("mType", 34)
                    .endGroup()
                    .findAllSorted("mCreateAt", Sort.DESCENDING);
            if (res.size() <= 0) return null;

            return realm.copyFromRealm(res.get(0));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            realm.close();
        }
    }

    /**
     * Same as fetchLastCall for message types 0, 1 and 11; an empty personId returns null before
     * the store is opened.
     */
    public static Story fetchLastMessage(String personId) {

        if (TextUtils.isEmpty(personId)) return null;

        Story ret = null;
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        try {
            RealmResults<Story> res = realm
                    .where(Story.class)
                    .isNotNull("mClientId")
                    .equalTo("mPersonId", personId)
                    .beginGroup()
                    .equalTo("mType", 1)
                    .or()
                    .equalTo("mType", 0)
                    .or()
                    .equalTo("mType", 11)
                    .endGroup()
                    .findAllSorted("mCreateAt", Sort.DESCENDING);
            if (res.size() <= 0)
                return null;
            ret = realm.copyFromRealm(res.get(0));
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            realm.close();
        }
        return ret;
    }

    /**
     * Returns, in epoch ms, the reserved time of the earliest live reserved story strictly inside
     * (timestamp, timestamp + duration) that has no send timestamps, or 0 if there is none.
     * Example: duration 600000 looks only at the next ten minutes, and a story due exactly at
     * timestamp is not found.
     */
    public static long fetchMostRecentReserved(long timestamp, long duration) {
        long ret = 0;
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);

        try {
            for (Story story : realm.where(Story.class)
                    .isNotNull("mClientId")
                    .isNotNull("mPersonId")
                    .isNull("mDeletedAt")
                    .isNotNull("mReservedAt")
                    .greaterThan("mReservedAt", new Date(timestamp))
                    .lessThan("mReservedAt", new Date(timestamp + duration))
                    .findAllSorted("mReservedAt", Sort.ASCENDING)) {

                // 이미 전송을 시도한 예약은 건너뛴다
                if (story.realmGet$mTargetTransmitFailedAt() != null
                        || story.realmGet$mTargetTransmittedAt() != null
                        || story.realmGet$mTargetTransmitTriedAt() != null)
                    continue;

                ret = story.realmGet$mReservedAt().getTime();
                Log.e("STORYMODEL", "UploadCheck 로컬DB에 저장되어 있는 예약 메세지가 있음");
                break;
            }
        } catch (Exception e) {
            log(Log.DEBUG, Log.getStackTraceString(e));
        }

        realm.close();
        return (ret);
    }

    /**
     * Returns copies of every story with the given person key, oldest update first, soft-deleted
     * ones included; an error returns whatever was collected so far.
     */
    public static Story[] fetchToAssignPersonId(String key) {
        Vector<Story> ret = new Vector<Story>();

        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        try {
            for (Story tmp : realm.where(Story.class)
                    .isNotNull("mClientId")
                    .isNotNull("mPersonKey")
                    .equalTo("mPersonKey", key)
                    .findAllSorted("mUpdatedAt", Sort.ASCENDING)) {
                ret.add(realm.copyFromRealm(tmp));
            }
        } catch (Exception e) {
            log(Log.DEBUG, Log.getStackTraceString(e));
        }

        realm.close();
        return (ret.toArray(new Story[ret.size()]));
    }

    /**
     * Selects PUT candidates: stories already uploaded (mUploaded true) whose server copy is stale
     * (mCloudSyncAt null). Returns null when the subscription is not valid, otherwise up to limit
     * copies, oldest first.
     */
    public static Story[] fetchToUpdate(int limit) {
        log(Log.DEBUG, "UploadCheck 서버로 PUT할 메세지가 있는지 realm을 뒤져본다.");

        TextoryAccountManager tmAccount = TextoryAccountManager.getInstance();
        if (!tmAccount.validSubscription(false, true)) return (null);

        // expire is one minute ago: a story tried 30 000 ms ago is skipped, while one tried 60 001
        // ms ago is taken again.
        final long expire = System.currentTimeMillis() - 60000L;
        Vector<Story> ret = new Vector<Story>();

        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        try {
            for (Story tmp: realm.where(Story.class)
                    .isNotNull("mClientId")
                    .isNotNull("mPersonId")
                    .isNotNull("mUpdatedAt")
                    .isNull("mCloudSyncAt")
                    .equalTo("mUploaded", true)
                    .findAllSorted("mUpdatedAt", Sort.ASCENDING)) {
                if (tmp.realmGet$mCloudSyncTriedAt() != null && tmp.realmGet$mCloudSyncTriedAt().getTime() > expire) {
                    // 1분 안에 업로드를 시도한 것은 스킵.
                    continue;
                }

                // A story of another person needs a Person row that exists and is not deleted; all
                // five upload selectors apply this check.
                if (!tmp.isMyStory()) {
                    final Person person = Person.fetchByPersonId(tmp.getPersonId());

                    // 연락처가 없거나 삭제된 경우
                    if (person == null || person.getDeletedAt() != null)
                        continue;
                }

                Story newTmp = realm.copyFromRealm(tmp);

                if (newTmp == null) {
                    //다음 스토리를 뽑아내야한다.
                    log(Log.DEBUG, "UploadCheck story is NULL;continue;");
                    continue;
                }

                //PUT 해 올려야 할 스토리의 컨텐츠와 첨부파일이 둘다 없다. 올리면 안됨.
                if (newTmp.getContent() == null || newTmp.getContent().equals("")) {
                    if (!newTmp.hasAttachment()) {
                        log(Log.DEBUG, "UploadCheck 올려야 할 스토리의 컨텐츠와 첨부파일이 둘다 없다. 올리면 안됨. ");
                        log(Log.DEBUG, "UploadCheck 2 : " + newTmp.toStringDebug(true));
                        continue;
                    }
                }

                ret.add(realm.copyFromRealm(tmp));
                if (ret.size() >= limit)
                    break;
            }
        } catch (Exception e) {
            log(Log.DEBUG, Log.getStackTraceString(e));
        }

        realm.close();

        return (ret.toArray(new Story[ret.size()]));
    }

    public static Story[] fetchToUpdateAttachment(int limit) {
        TextoryAccountManager tmAccount = TextoryAccountManager.getInstance();
        if (!tmAccount.validSubscription(false, true))
            return (null);

        final long expire = System.currentTimeMillis() - 60000L;
        Vector<Story> ret = new Vector<Story>();

        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        try {
            log(Log.DEBUG, "UploadCheck 이미 올라가있는 스토리인데 첨부 파일이 누락되어 파일 업로드가 필요한 경우가 있는지 체크한다.");

            RealmResults<Story> stories = realm.where(Story.class)
                    .isNotNull("mClientId")
                    .isNotNull("mPersonId")
                    .isNotNull("mUpdatedAt")
                    .equalTo("mUploaded", true)
                    .isNull("mAttachments.mUrl")
                    .isNotNull("mAttachments.mLocalPath")
                    .findAllSorted("mUpdatedAt", Sort.ASCENDING);

            if(stories != null) log(Log.DEBUG,"rows:" + stories.size());

            for (Story tmp: stories) {
                // 1분 안에 업로드를 시도한 것은 스킵.
                if (tmp.realmGet$mCloudSyncTriedAt() != null && tmp.realmGet$mCloudSyncTriedAt().getTime() > expire) {
                    log(Log.DEBUG,"UploadCheck 이미 PUT 요청한 데이타 : " + tmp.realmGet$mCloudSyncTriedAt() + "(" + tmp.realmGet$mCloudSyncTriedAt().getTime() + ")" + " > " + new Date(expire) + "(" + new Date(expire).getTime() + ")");
                    log(Log.DEBUG,"UploadCheck continue 처리");
                    continue;
                }

                if (!tmp.isMyStory()) {
                    final Person person = Person.fetchByPersonId(tmp.getPersonId());

                    // 연락처가 없거나 삭제된 경우
                    if (person == null || person.getDeletedAt() != null)
                        continue;
                }

                ret.add(realm.copyFromRealm(tmp));
                if (ret.size() >= limit)
                    break;
            }
        } catch (Exception e) {
            log(Log.DEBUG, Log.getStackTraceString(e));
        }

        realm.close();

        return (ret.toArray(new Story[ret.size()]));
    }


    // 보내야할 메세지를 limit개까지 가져온다
    public static Story[] fetchToUpload(int limit, HashMap<String, Date> suspects) {
        log(3, "UploadCheck 서버로 POST할 메세지가 있는지 realm을 뒤져본다.");
        // Returns null when the subscription is not valid; otherwise up to limit copies for POST,
        // oldest mUpdatedAt first.
        if (!TextoryAccountManager.getInstance().validSubscription(false, true)) {
            return null;
        }
        // The wait is a day in ms, 1000*60*60*24 = 86 400 000, so a story tried at any point in
        // that span is skipped.
        long minutesToWait = 1000 * 60 * 60 * 24; // mCloudSyncTriedAt 이 하루 이전것만 POST 한다
        Date timeToTryPostAgain = new Date(System.currentTimeMillis() - minutesToWait);
        Vector<Story> vector = new Vector<Story>();
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        try {
            // First pass: stories never uploaded (mUploaded false) whose server copy is stale.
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
                        // suspects holds ids already handed out for POST: a story whose client id
                        // or server id is in it is skipped. Each story returned here is added to
                        // the map with the current time, keyed by client id, or by server id when
                        // the client id is null. fetchorupdate removes the ids of answered stories
                        // from StoryManager.tempPostStoryMap after a POST.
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
                                suspects.put(story1.realmGet$mClientId(), new Date());
                                CommonUtils.logRelease(Log.DEBUG, "UploadCheck [StoryMap] add story POST ing...  -----10-----(story.mClientId:" + story1.realmGet$mClientId() + ")", "STORYMODEL");
                            } else if (story1.realmGet$mStoryId() != null) {
                                suspects.put(story1.realmGet$mStoryId(), new Date());
                                CommonUtils.logRelease(Log.DEBUG, "UploadCheck [StoryMap] add story POST ing...  -----11----- (story.mStoryId:" + story1.realmGet$mStoryId() + ")", "STORYMODEL");
                            }
                        }

                        vector.add(story1);
                        log(3, "UploadCheck POST할 메세지 : " + story.toStringDebug(true));

                        if (vector.size() >= limit) {
                            break;
                        }
                    }
                }
            }
        } catch (Exception e) {
            log(3, Log.getStackTraceString(e));
        }
        realm.close();
        Story[] result = vector.toArray(new Story[vector.size()]);

        CommonUtils.logRelease(Log.VERBOSE, "UploadCheck POST할 메세지 개수 : stories.size:" + vector.size() ,"STORYMODEL");

        return result;
    }

    /**
     * Selects stories that were never uploaded, are unsynced and have an attachment without a url,
     * applying a one-minute retry wait (60 000 ms) and the contact check. Returns null when the
     * subscription is not valid.
     */
    public static Story[] fetchToUploadAttachment(int limit) {
        if (!TextoryAccountManager.getInstance().validSubscription(false, true)) {
            return null;
        }

        long minutesToWait = 1000 * 60; // mCloudSyncTriedAt 이 1분 이전것만 가져온다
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
        // Returns null when the subscription is not valid. Selects uploaded stories whose error
        // marker says a send callback ran (written by markTransmitted) or that boforeUpdateUrl
        // asked for a url update, then applies a one-minute retry wait and the contact check.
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

        // With no signed-in account nothing is read, 0 is returned and no callback runs.
        if (TextoryAccountManager.getInstance().fetchAccount() == null) {
            return 0;
        }
        ArrayList<Story> saveList = new ArrayList<>();

        boolean needSync = false;
        boolean changed = false;
        boolean isNewMmsRead = false;
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        // One transaction covers the whole list; each early return below commits what was done so
        // far before closing.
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

            // A param with no person ends the whole call: earlier params are committed, later ones
            // are never looked at, and no callback runs.
            if (person == null){
                realm.commitTransaction();
                realm.close();
                return 0;
            }
            Story story = null;
            String debugString = "null";
            // changed is reset for each param, so after the loop it reflects only the last one;
            // needSync stays set once any param sets it.
            changed = false;

            try {
                // Lookup order: server id with the same type, then reference id with the same
                // type, then reference id of any type; soft-deleted rows are ignored, and among
                // reference matches the newest mUpdatedAt wins.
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

                // A row without a client id or person id is treated as missing. increaseStory runs
                // before anything is decided, and false ends the call with 0 after committing.
                if (story == null || TextUtils.isEmpty(story.realmGet$mClientId()) || TextUtils.isEmpty(story.realmGet$mPersonId())) {
                    //check max story count
                    if (!TextoryAccountManager.getInstance().increaseStory()) {
                        realm.commitTransaction();
                        realm.close();
                        return 0;
                    }

                    log(Log.DEBUG, "[1] inbox에 저장되어있는 MMS 메세지를 서버에 POST할 수 있다. 다만 첨부파일이 다운로드 되어졌는지 체크한다.");
                    boolean isDefaultSmsApp = CommonUtils.isDefaultSmsApp();
                    // As default SMS app no story is created here; the call only decides whether
                    // this scan counts as a new MMS read. A WAP push within the last 60 000 ms
                    // keeps it from counting.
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

                        // createIfMissing false only counts the read; true also inserts the story,
                        // using the scanned time as both the created and the updated time.
                        if (createIfMissing) {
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

                        // The row is a placeholder: its content is empty, "Click to Download" or
                        // "Failed to download contents", and it has no attachments.
                        debugString = "스토리는 있는데 더미 스토리이다. 스캔한 메세지로 기존 스토리 데이타를 업데이트 해야 한다:"+story;
                        log(Log.DEBUG, story!=null?story.toStringDebug(true):debugString);
                        log(Log.DEBUG, "contents:" + contents);
                        if (attachments != null && attachments.size() > 0) {
                            log(Log.DEBUG, "attachments.size:" + attachments.size());
                        }
                        // When the scan brought text or attachments, they replace the placeholder;
                        // otherwise the row is marked "Failed to download contents". Either way it
                        // is queued for PUT (mUploaded true, mCloudSyncAt null) and needSync is
                        // raised.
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
                            story.realmSet$mContent("Failed to download contents");
                            story.realmSet$mUpdatedAt(new Date());
                            story.realmSet$mCloudSyncAt(null);
                            story.realmSet$mUploaded(true);
                        }
                        changed = true;
                        needSync = true;
                    } else if (story.getStoryId() != null ) {
                        log(Log.DEBUG, "이미 추가된 메세지임:"+story.toStringDebug(true));
                        continue;
                    } else{
                        log(Log.DEBUG, "이미 추가된 메세지이지만 다운로드 정보가 업데이트되어져야 한다."+story.toStringDebug(true));
                        story.realmSet$mUpdatedAt(new Date());
                        story.realmSet$mCloudSyncAt(null);
                        story.realmSet$mUploaded(false);
                    }

                    // The merges below fill only fields that are still null, except type, which
                    // the scan overrides whenever it is 0 or above, and attachments, which any
                    // non-null list replaces.
                    if (messageid != null && story.realmGet$mStoryId() == null) {
                        story.realmSet$mStoryId(messageid);
                    }

                    if (referenceid != null && story.realmGet$mReferenceId() == null) {
                        story.realmSet$mReferenceId(referenceid);
                    }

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

                    if (attachments != null) {
                        story.realmSet$mAttachments(new RealmList<StoryAttachment>());
                        for (StoryAttachment anAttachment : attachments) {
                            story.realmGet$mAttachments().add(anAttachment);
                        }
                    }

                }

                // Rows changed through the placeholder path are written back with
                // copyToRealmOrUpdate; other rows are copied out of the store.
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
        // Outcome order: notifyNotFound forces the not-found callback; otherwise a counted MMS
        // read reports waitForDownload or waitForScanMms and returns 1; then needToSync, then
        // update DummyMms, and finally not-found. Only the MMS case returns 1.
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
                // The result string depends on whether this app is the default SMS app at the
                // moment of the callback, not at the time of the scan above.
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



    /**
     * Single-message form: finds a story by server id and type, then by reference id and type,
     * then by reference id alone, without filtering soft-deleted rows, and creates one when none
     * is usable. Returns a copy detached from the store, or null when there is no account, no
     * person, the story quota is used up, or the write fails.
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

            if (storyObject == null && referenceId != null) {
                RealmResults<Story> results = realm.where(Story.class)
                        .equalTo("mReferenceId", referenceId)
                        .findAllSorted("mUpdatedAt", Sort.DESCENDING);

                if (results != null && results.size() > 0) {
                    storyObject = results.first();
                }
            }

            // Creation needs increaseStory to succeed; unlike the batch overloads, no duplicate
            // check or default SMS app check runs here.
            if (storyObject == null || TextUtils.isEmpty(storyObject.realmGet$mClientId()) || TextUtils.isEmpty(storyObject.realmGet$mPersonId())) {
                // 메시지 생성개수 제한 로직 수행 대상.

                if (!TextoryAccountManager.getInstance().increaseStory()) {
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

                ret = realm.copyFromRealm(storyObject);
            } else {
                realm.beginTransaction();

                // A deleted story whose old person is also deleted is revived under the new person
                // with a fresh client id and no server id, and mUploaded false makes it a new
                // POST.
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

                // After that, the same fill-if-null merge as in the batch form runs.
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
            log(Log.DEBUG, Log.getStackTraceString(e));
        }
        realm.close();

        if (ret != null) {
            log(Log.DEBUG, "createdObject:" + ret.toStringDebug(true));
        }
        return ret;
    }


    /**
     * Batch form with an MMS flag. A transaction opens only when the first row has to be created
     * or copied. Copies detached from the store are returned in input order; skipped params are
     * left out and a param that throws adds null. A missing person or exhausted quota returns
     * null, and the list built so far is lost, although stories already created are committed.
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
                        // A stored live story is skipped, so it appears neither in the list nor as
                        // null.
                        log(Log.DEBUG, "[3]이미 추가된 메세지임:" + storyObject.toStringDebug(true));
                        // 단순 스킵로직
                        continue;
                    }
                } else {
                    if (!TextoryAccountManager.getInstance().increaseStory()) {
                        if (transactionBegan == true) {
                            realm.commitTransaction();
                        }
                        realm.close();
                        return null;    // 메시지 생성개수 제한 로직
                    }

                    boolean isdefaultsmsapp = CommonUtils.isDefaultSmsApp();

                    // A skipped MMS is neither created nor listed; a later scan, with no recent
                    // arrival, creates it.
                    if (isdefaultsmsapp && ismms) {
                        log(Log.DEBUG, "fetchorcreate:WapPushDeliverReceiver.newMessageCount:"+WapPushDeliverReceiver.newMessageCount);
                        log(Log.DEBUG, "fetchorcreate:(new Date().getTime() - lastNewMessageArrivedAt.getTime()):"+(new Date().getTime() - WapPushDeliverReceiver.lastNewMessageArrivedAt.getTime()));
                        if(WapPushDeliverReceiver.newMessageCount>0 && ((new Date().getTime() - WapPushDeliverReceiver.lastNewMessageArrivedAt.getTime()) < 60*1000)) {  // 60초 이내에 마지막 메시지 수신이 있으면 아직 첨부파일 다운로드가 끝나지 않았을 수 있으므로 건너뜀
                            log(Log.DEBUG, "fetchorcreate:아직 첨부파일 다운로드가 끝나지 않았거나 새로운 MMS가 도착한것 같다. continue 처리.");
                            continue;
                        } else {
                            log(Log.DEBUG, "fetchorcreate:신규 MMS 가 없거나 기존 MMS의 첨부파일 다운로드가 끝난 상태이다.");
                        }
                    }
                    log(Log.DEBUG, "[1] inbox에 저장되어있는 MMS 메세지를 서버에 POST하기 위해 로컬 스토리 데이타 생성함. 중복 등록인지 한번 더 체크 ??? ");

                    // Duplicate checks by kind: received SMS by text within a time window, sent
                    // SMS also by recipient number, and received or sent MMS by reference id
                    // within the window, then by text when there is any. An MMS with only
                    // attachments gets no text check.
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
                    // The transaction opens lazily, right before the first insert.
                    if (transactionBegan == false) {
                        realm.beginTransaction();
                        transactionBegan = true;
                    }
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

                    ret = storyObject;  // 레퍼런스 카피용
                    log(Log.DEBUG, "[1] " + storyObject.toStringDebug());
                }

                // 복사하기 전에 트랜잭션이 시작되어 있도록 함.
                if (transactionBegan == false) {
                    transactionBegan = true;
                    realm.beginTransaction();
                }
                ret = realm.copyFromRealm(ret);
                arrlist.add(ret);
            } catch (Exception e) {
                log(Log.DEBUG, Log.getStackTraceString(e));
                // A null entry marks a param that failed, so callers have to allow nulls in the
                // list.
                arrlist.add(null);
            }
        }

        if (transactionBegan == true) {
            realm.commitTransaction();
        }

        realm.close();

        return arrlist;
    }


    /**
     * Applies the server's answer to a POST or PUT. Each returned story is matched to its local
     * row by client id, then by live server id, and written when its mUpdatedAt is equal or newer.
     * Items are skipped while the subscription is not valid.
     */
    public static ArrayList<Story> fetchorupdate(ArrayList<Story> source, String requestMethod) {
        log(Log.DEBUG, "FCMCheck fetchorupdate:START");
        TextoryAccount account = TextoryAccountManager.getInstance().fetchAccount();
        if (account == null) return null;

        ArrayList<Story> output = new ArrayList<Story>();
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        realm.beginTransaction();
        for(Story item:source) {
            if (!TextoryAccountManager.getInstance().validSubscription(false, true)) {
                continue;
            }
            // Items without a server id are processed only when the server reported
            // DUPLICATED_CLIENT_ID or Person NOT FOUND; others are ignored.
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
                    // Equal update times count as newer here, unlike copyOrUpdate, which needs
                    // strictly newer. In that case the local reference id, delivery and fail
                    // times, attachments and a non-empty title take precedence over the server's.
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

                        // The try time is taken from the local row even when it is null.
                        item.mTargetTransmitTriedAt = previous.mTargetTransmitTriedAt;
                        // When the answer has attachments, they are replaced by copies of the
                        // local list, which keeps local paths the server does not know.
                        if (item.hasAttachment()) {
                            item.mAttachments = new RealmList<>();
                            item.mAttachments.addAll(realm.copyFromRealm(previous.mAttachments));
                        }
                        if (previous.mTitle != null && !previous.mTitle.equals("")) {
                            item.mTitle = previous.mTitle;
                        }
                    }
                }

                // Marking the item synced takes it out of every upload selector that needs
                // mCloudSyncAt null.
                item.mCloudSyncAt = new Date();
                item.mCloudSyncTriedAt = null;

                try {
                    // The markers go on the local row; when item is written below, item's own
                    // error value replaces them.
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

                // An older answer is dropped, which leaves the local row and the markers set
                // above.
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

        // After a POST, the ids of every answered story are removed from
        // StoryManager.tempPostStoryMap, whether or not the story was written.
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
     * Deletes, whatever its name says: every soft-deleted row that is synced and uploaded is
     * removed physically, and the count is returned, 0 when none match or on error.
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

    /**
     * Same as getLastStoryList with an empty filter.
     */
    public static RealmResults<Story> getLastStoryList() {
        return getLastStoryList("");
    }

    /**
     * Uses the sort order StoryManager currently holds.
     */
    public static RealmResults<Story> getLastStoryList(CharSequence filter) {
        return getLastStoryList(StoryManager.getInstance().getSortOrder(), filter);
    }

    /**
     * Returns the latest story of each person, leaving out the account's own stories, limited by
     * the sort order's look-back on mUpdatedAt and optionally by keywords matched without regard
     * to case in content or note. Returns null when there is no account, no result, or an error.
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
                // Keywords are split on single spaces; a filter with no space is used whole and
                // untrimmed.
                String filter_string = filter.toString().trim();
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
                        // Look-back per case in ms: _1 is 86 400 000 (one day), _3 is three days,
                        // _7 seven days and _30 thirty days.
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
                        // TOTAL's own queries do not apply its 3600-day bound (311 040 000 000
                        // ms), and a non-empty result returns at once. Without a filter, an empty
                        // TOTAL result falls through to the bounded query below; with a filter it
                        // returns null.
                        lastDay = new Date(new Date().getTime() - 86400000L * 3600);
                        if (filter != null && filter.length() > 0) {
                            enabledFilter = true;
                            query.beginGroup();
                            for (String keyword : splited) {
                                if (keyword != null && !keyword.trim().equals("")) {
                                    // Each keyword adds a content match or a note match joined by
                                    // or(), so any keyword in either field selects a story.
                                    // Example: "pay due" matches a story whose note contains due.
                                    query.isNull("mDeletedAt").contains("mContent", keyword, Case.INSENSITIVE);
                                    query.or().isNull("mDeletedAt").contains("mNote", keyword, Case.INSENSITIVE);
                                    filterItemCount++;
                                    if (filterItemCount < splited.length) {
                                        query.or();
                                    }
                                }
                            }

                            query.endGroup();
                            // distinct on mPersonId leaves one story per person.
                            output = query.findAll().sort("mCreateAt", Sort.DESCENDING).where().distinct("mPersonId");
                        } else {
                            output = query.findAllSorted("mCreateAt", Sort.DESCENDING).where().distinct("mPersonId");
                        }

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
     * Latest story of each person among the given person ids, leaving out the account's own; a
     * null or empty set applies no id restriction, so every person is included. Returns null
     * without an account or on error.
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
     * Builds one person's story list, keyed by mPersonId, or by mPersonKey when the id is empty,
     * as an async query sorted on mCreateAt. The flags pick type groups: messages 0, 1, 11; calls
     * 5, 3, 4, 34, 36, 35; notes and reminders 6, 10.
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

            // With no group selected, an mPersonId equal to NONE is added, so the list is empty
            // unless the person id is literally NONE.
            if (!firstGroup && !secondGroup && !thirdGroup) {
                query.equalTo("mPersonId", "NONE");
            } else if (firstGroup && secondGroup && thirdGroup) {
                beginGroupUsed = false;
            } else {
                // With a keyword the type group is not built; the keyword conditions below decide
                // instead, on content for the message group and on note for calls and notes.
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

            // Keywords are split on spaces, and each one adds or() conditions inside one group.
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
     * Same as the other getStoryList, except that it falls back to mPersonKey when no live story
     * carries personId, and fourthGroup adds shop orders (89) to the type group. fourthGroup alone
     * still gives an empty list, because only the first three flags are checked for the NONE case.
     */
    public static RealmResults<Story> getStoryList(String personId, String personKey, boolean firstGroup, boolean secondGroup, boolean thirdGroup, boolean fourthGroup, String filter, Sort sortOrder) {
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        try {
            // This extra query runs on every call, only to choose which key to filter on.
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
     * Returns the newest mUpdatedAt among synced or deleted stories, or the epoch (new Date(0))
     * when there are none or that story has no update time.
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
     * The list is sorted ascending, so this returns the oldest mUpdatedAt among that person's
     * matching stories, and the current time when there are none or the first has no update time.
     */
    public static Date getLastUpdatedAt(String personId) {
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        RealmResults<Story> last_story_list =
                realm.where(Story.class)
                        .equalTo("mPersonId" , personId)
                        .beginGroup()
                        .isNotNull("mClientId")
                        .isNotNull("mCloudSyncAt")
                        .or()
                        .isNotNull("mDeletedAt")
                        .endGroup()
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


  /**
   * Counts what getStoryList would list for the same flags, using count() instead of an async
   * result. hasGroupD adds type 89 only when the first three flags are mixed and no keyword is
   * given. When none of the first three is set, the count is 0 unless the person id is literally
   * NONE.
   */
  public static long getStoryListCount(String personId, String personKey,
      boolean hasLocationInfo, boolean hasCallInfo, boolean hasNote, boolean hasGroupD,
      String queryKeyword) {
    Realm realm = Realm.getInstance(RealmUtils.storyConfig);
    try {
      RealmQuery<Story> query = realm.where(Story.class)
          .isNotNull("mClientId")
          .isNull("mDeletedAt");

      if (TextUtils.isEmpty(personId)) {
        query.equalTo("mPersonKey", personKey);
      } else {
        query.equalTo("mPersonId", personId);
      }

      // group
      boolean hasAnyGroups = false;
      if (hasLocationInfo || hasCallInfo || hasNote) {
        // All three flags, or any keyword, skip the type group.
        if ((hasLocationInfo && hasCallInfo && hasNote) || !TextUtils.isEmpty(queryKeyword)) {
          // an query condition will ignore these conditions
        } else {
          query.beginGroup();
          hasAnyGroups = true;
          if (hasLocationInfo) {
            query.
                or().
                equalTo("mType", 0).
                or().
                equalTo("mType", 1).
                or().
                equalTo("mType", 11);
          }
          if (hasCallInfo) {
            query.
                or().
                equalTo("mType", 5).
                or().
                equalTo("mType", 3).
                or().
                equalTo("mType", 4).
                or().
                equalTo("mType", 34).
                or().
                equalTo("mType", 36).
                or().
                equalTo("mType", 35);
          }
          if (hasNote) {
            query.
                or().
                equalTo("mType", 6).
                or().
                equalTo("mType", 10);
          }
          if (hasGroupD) {
            query.
                or().
                equalTo("mType", 89);
          }
          if (TextUtils.isEmpty(queryKeyword)) {
            query.endGroup();
          }
        }
      } else {
        query.equalTo("mPersonId", "NONE"); // a wrong head for empty result
      }

      // q
      boolean appendedQ = false;
      if (!TextUtils.isEmpty(queryKeyword)) {
        String[] keywords = null;
        if (queryKeyword.trim().contains(" ")) {
          keywords = queryKeyword.trim().split(" ");
        } else {
          keywords = new String[1];
          keywords[0] = queryKeyword;
        }

        if (!hasAnyGroups) {
          query.beginGroup();
        }

        appendedQ = true;
        for (String qWord : keywords) {
          if (qWord == null || qWord.trim().equals("")) continue;
          if (hasLocationInfo) {
            query.
                or().
                isNull("mDeletedAt").
                contains("mContent", qWord, Case.INSENSITIVE);
          }
          if (hasNote || hasCallInfo) {
            query.
                or().
                isNull("mDeletedAt").
                contains("mNote", qWord, Case.INSENSITIVE);
          }
        }
      }

      if (appendedQ) {
        query.endGroup();
      }

      return query.count();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      realm.close();
    }

    return 0;
  }

  /**
   * Returns null without an account, when MessageUtils reports a badge count of 0, or when it
   * returns no id set; otherwise the latest story of each person who sent something. An empty set
   * passes through, and getLastStoryList(Set) treats it as no restriction.
   */
  public static RealmResults<Story> getUnreadLastStoryList() {
    // check the account
    if (TextoryAccountManager.getInstance().fetchAccount() == null) {
      return null;
    }

    // are there any sms messages not seen
    final int badgeCount = MessageUtils.getBadgeCount();
    if (badgeCount == 0) {
      log(Log.DEBUG, "안읽은 메세지가 없다.");
      return null;
    }

    // get received phone number list
    final Set<String> receivedPhoneNumberList = MessageUtils.getReceivedPersonIds();
    if(receivedPhoneNumberList==null){
      log(Log.DEBUG, "안읽은 메세지가 없다.");
      return null;
    }
    return Story.getLastStoryList(receivedPhoneNumberList);
  }

  /**
   * True when some unsynced story has an attachment url starting with content or file and its last
   * upload attempt is at least 60 000 ms old; stories never tried do not count. Returns false when
   * the subscription is not valid or on error.
   */
  public static boolean hasToUploadOrUploadingAttachment() {
    if (!TextoryAccountManager.getInstance().validSubscription(false, true)) {
      return false;
    }

    // search not syncUp file attached media story
    Realm realm = Realm.getInstance(RealmUtils.storyConfig);
    long mediaUploadTimeOutAt = System.currentTimeMillis() - 60000L;
    try {
      RealmResults<Story> tobeSyncedFileAttachedStories =
          realm.where(Story.class)
              .isNotNull("mClientId")
              .isNotNull("mPersonId")
              .isNotNull("mUpdatedAt")
              .isNull("mCloudSyncAt")
              .beginGroup()
                  .beginsWith("mAttachments.mUrl", "content")
                  .or()
                  .beginsWith("mAttachments.mUrl", "file")
              .endGroup()
              .findAllSorted("mUpdatedAt", Sort.ASCENDING);
      for (Story story : tobeSyncedFileAttachedStories) {
        if (story.realmGet$mCloudSyncTriedAt() != null
            && story.realmGet$mCloudSyncTriedAt().getTime() <= mediaUploadTimeOutAt) {
          return true;
        }
      }
    } catch (Exception e) {
      log(Log.DEBUG, Log.getStackTraceString(e));
    } finally {
      realm.close();
    }

    return false;
  }

  public static boolean isAlreadyRegisteredReceivedMessage(
      String personId, String personKey, String message, Date This,
      String referenceId, Date threadDate) {
    // the result does not change the window for received SMS
    CommonUtils.isMessageReceiveTimeEnabled();
    // Window: 60 000 ms by default; a setting above 3 replaces it with the setting × 1000 ms, so
    // 10 gives ±10 000 ms, while 3 or less keeps 60 000.
    long checkMinutes = 60000;
    try{
      int inputStoryCheckIntervalSetting1Value = MessageUtils.getStoryCheckIntervalSetting1Value();
      if (inputStoryCheckIntervalSetting1Value > 3){
        checkMinutes =(long)inputStoryCheckIntervalSetting1Value * 1000;
      }
      log(Log.DEBUG,"interval:"+inputStoryCheckIntervalSetting1Value+"/window:"+checkMinutes);
    }catch (Exception e){
      e.printStackTrace();
    }
    // 1. 시간 기반 1차 체크
    Realm realm = Realm.getInstance(RealmUtils.storyConfig);
    try {
      log(Log.DEBUG, "SMS 기등록 체크 : ("
          + new Date(This.getTime() - checkMinutes) + " < "
          + This + " < "
          + new Date(This.getTime() + checkMinutes)
          + ")");
      log(Log.DEBUG, "createdAt at inbox scan:" + This.getTime());
      log(Log.DEBUG, "[1]SMS 기등록 수신(받은) 메세지 중복 체크 : content : " + message);

      // Both bounds are exclusive: a story exactly one window away does not match. The first pass
      // needs the same person id, the raw text and a delivery time; the second uses the person key
      // and the decoded text.
      Story story =
          realm.where(Story.class)
                .equalTo("mPersonId", personId)
                .greaterThan("mCreateAt", new Date(This.getTime() - checkMinutes))
                .lessThan("mCreateAt", new Date(This.getTime() + checkMinutes))
                .equalTo("mType", 0)
                .equalTo("mContent", message)
                .isNotNull("mTargetTransmittedAt")
                .isNull("mDeletedAt")
                .findFirst();
      if (story != null) {
        log(Log.DEBUG,"기 등록된 SMS 수신 메세지임.:"+story.toStringDebug());
        return true;
      }

      String newMessage = message;
      try {
        if (message != null) {
          // &amp; is decoded after &lt; and &gt;, so "&amp;lt;" becomes "&lt;", not "<".
          newMessage = message.replace("&lt;", "<")
                  .replace("&gt;", ">")
                  .replace("&amp;", "&")
                  .replace("&quot;", "\"")
                  .replace("&#39;", "\'");
        }
      }catch (Exception e){
        e.printStackTrace();
      }
      log(Log.DEBUG, "[2]SMS 기등록 수신(받은) 메세지 중복 체크 : content : " + newMessage);
      story =
          realm.where(Story.class)
                    .equalTo("mPersonKey", personKey)
                    .greaterThan("mCreateAt", new Date(This.getTime() - checkMinutes))
                    .lessThan("mCreateAt", new Date(This.getTime() + checkMinutes))
                    .equalTo("mType", 0)
                    .equalTo("mContent", newMessage)
                    .isNotNull("mTargetTransmittedAt")
                    .isNull("mDeletedAt")
                    .findFirst();
      if (story != null) {
        log(Log.DEBUG,"기 등록된 SMS 수신 메세지임.:"+story.toStringDebug());
        return true;
      }else{
        log(Log.DEBUG,"[1]기 등록된 SMS 수신 메세지였다가 사용자가 삭제처리한 메세지인지 체크:referenceId:"+referenceId);
        // The deleted-row check ignores time and text, so a message the user deleted is not
        // recreated on later scans. Any error makes the method answer false.
        story =
            realm.where(Story.class)
                .equalTo("mPersonId", personId)
                .equalTo("mReferenceId", referenceId)
                .isNotNull("mDeletedAt")
                .findFirst();
        if (story != null) {
          log(Log.DEBUG,"기 등록된 SMS 수신 메세지였다가 사용자가 삭제처리한 메세지임."+story.toStringDebug());
          return true;
        }
      }

      return false;
    } catch (Exception e) {
      return false;
    } finally {
      realm.close();
    }
  }

  /**
   * The window starts at 3000 ms, becomes 60 000 ms when the message receive time is enabled, and
   * a setting above 3 overrides both with the setting × 1000. Matching is by reference id and type
   * 0 within the window, by person id and then by key, then by any deleted row with that reference
   * id.
   */
  public static boolean isAlreadyRegisteredReceivedMmsMessage(
          String personId, String personKey, Date This, String referenceId) {
    long checkMinutes = 3000;
    if(CommonUtils.isMessageReceiveTimeEnabled()) {
      checkMinutes = 60000;
    }

    try{
      int inputStoryCheckIntervalSetting1Value = MessageUtils.getStoryCheckIntervalSetting1Value();
      if (inputStoryCheckIntervalSetting1Value > 3){
        checkMinutes =(long)inputStoryCheckIntervalSetting1Value * 1000;
      }
      log(Log.DEBUG,"interval:"+inputStoryCheckIntervalSetting1Value+"/window:"+checkMinutes);
    }catch (Exception e){
      e.printStackTrace();
    }

    // 1. 시간 기반 1차 체크
    Realm realm = Realm.getInstance(RealmUtils.storyConfig);
    try {
      log(Log.DEBUG, "MMS 기등록 체크 : ("
              + new Date(This.getTime() - checkMinutes) + " < "
              + This + " < "
              + new Date(This.getTime() + checkMinutes)
              + ")");
      log(Log.DEBUG, "createdAt at inbox scan:" + This.getTime());
      Story story =
              realm.where(Story.class)
                      .equalTo("mPersonId", personId)
                      .equalTo("mReferenceId", referenceId)
                      .equalTo("mType", 0)
                      .greaterThan("mCreateAt", new Date(This.getTime() - checkMinutes))
                      .lessThan("mCreateAt", new Date(This.getTime() + checkMinutes))
                      .isNull("mDeletedAt")
                      .findFirst();
      if (story != null) {
        log(Log.DEBUG,"[1]기 등록된 MMS 수신 메세지임.:"+story.toStringDebug());
        return true;
      }else{
        story =
                realm.where(Story.class)
                      .equalTo("mPersonKey", personKey)
                      .equalTo("mReferenceId", referenceId)
                      .equalTo("mType", 0)
                      .greaterThan("mCreateAt", new Date(This.getTime() - checkMinutes))
                      .lessThan("mCreateAt", new Date(This.getTime() + checkMinutes))
                      .isNull("mDeletedAt")
                      .findFirst();
        if (story != null) {
          log(Log.DEBUG,"[2]기 등록된 MMS 수신 메세지임.:"+story.toStringDebug());
          return true;
        }else {
          log(Log.DEBUG, "기 등록된 MMS 수신 메세지였다가 사용자가 삭제처리한 메세지인지 체크:referenceId:" + referenceId);
          story =
                  realm.where(Story.class)
                          .equalTo("mPersonId", personId)
                          .equalTo("mReferenceId", referenceId)
                          .isNotNull("mDeletedAt")
                          .findFirst();
          if (story != null) {
            log(Log.DEBUG, "기 등록된 MMS 수신 메세지였다가 사용자가 삭제처리한 메세지임." + story.toStringDebug());
            return true;
          }
        }
      }
      return false;

    } catch (Exception e) {
      return false;
    } finally {
      realm.close();
    }
  }

  /**
   * Check for outgoing SMS, with the same window rules as the MMS checks. Unlike the received
   * check it compares the raw text in all three steps.
   */
  public static boolean isAlreadyRegisteredSendMessage(
          String personId, String personKey, String message, Date This,
          String referenceId,String recipientNumber) {
    long checkMinutes = 3000;
    if(CommonUtils.isMessageReceiveTimeEnabled()) {
      checkMinutes = 60000;
    }

    try{
      int inputStoryCheckIntervalSetting1Value = MessageUtils.getStoryCheckIntervalSetting1Value();
      if (inputStoryCheckIntervalSetting1Value > 3){
        checkMinutes =(long)inputStoryCheckIntervalSetting1Value * 1000;
      }
      log(Log.DEBUG,"interval:"+inputStoryCheckIntervalSetting1Value+"/window:"+checkMinutes);
    }catch (Exception e){
      e.printStackTrace();
    }

    Realm realm = Realm.getInstance(RealmUtils.storyConfig);
    try {
      // 1. 시간 기반 1차 체크
      log(Log.DEBUG, "SMS 기등록 체크 : ("
              + new Date(This.getTime() - checkMinutes) + " < "
              + This + " < "
              + new Date(This.getTime() + checkMinutes)
              + ")");
      log(Log.DEBUG, "createdAt at inbox scan:" + This.getTime());
      log(Log.DEBUG, "[1]SMS 기등록 발신 메세지 중복 체크 : content : " + message);
      Story story =
                realm.where(Story.class)
                      .equalTo("mPersonId", personId)
                      .greaterThan("mCreateAt", new Date(This.getTime() - checkMinutes))
                      .lessThan("mCreateAt", new Date(This.getTime() + checkMinutes))
                      .equalTo("mType", 1)
                      .equalTo("mContent", message)
                      .isNotNull("mTargetTransmittedAt")
                      .isNull("mDeletedAt")
                      .findFirst();
        if (story != null) {
          log(Log.DEBUG,"기 등록된 SMS 발신 메세지임.:"+story.toStringDebug());
          return true;
        }
      log(Log.DEBUG, "[2]SMS 기등록 발신 메세지 중복 체크 : personKey: " + personKey + "/content : " + message);
          story =
                  realm.where(Story.class)
                          .equalTo("mPersonKey", personKey)
                          .greaterThan("mCreateAt", new Date(This.getTime() - checkMinutes))
                          .lessThan("mCreateAt", new Date(This.getTime() + checkMinutes))
                          .equalTo("mType", 1)
                          .equalTo("mContent", message)
                          .isNotNull("mTargetTransmittedAt")
                          .isNull("mDeletedAt")
                          .findFirst();
          if (story != null) {
            log(Log.DEBUG,"기 등록된 SMS 발신 메세지임.:"+story.toStringDebug());
            return true;
          }else{
            log(Log.DEBUG, "[3]SMS 기등록 발신 메세지 중복 체크 : personKey: " + personKey + "/content : " + message);
            // The third pass has no person filter and no delivery-time requirement; it accepts any
            // live type-1 story whose recipient number equals recipientNumber exactly, as a
            // string.
            RealmResults<Story> storyList =
                    realm.where(Story.class)
                            .greaterThan("mCreateAt", new Date(This.getTime() - checkMinutes))
                            .lessThan("mCreateAt", new Date(This.getTime() + checkMinutes))
                            .equalTo("mType", 1)
                            .equalTo("mContent", message)
                            .isNull("mDeletedAt")
                            .findAll();
            if(storyList != null && storyList.size() > 0) {
              log(Log.DEBUG,"storyList.size():"+storyList.size()+"/number:"+recipientNumber);
              for (Story sentStory : storyList) {
                if (sentStory.getRecipients() != null && sentStory.getRecipients().realmGet$phoneNumber().equals(recipientNumber)) {
                  log(Log.DEBUG,"sentStory.getRecipients().phoneNumber:"+sentStory.getRecipients().realmGet$phoneNumber());
                  log(Log.DEBUG,"기 등록된 SMS 발신 메세지임.:"+sentStory.toStringDebug());
                  return true;
                }
              }
            }
            return false;
          }
      } catch (Exception e) {
        return false;
      } finally {
        realm.close();
      }
  }

  /**
   * Outgoing counterpart of isAlreadyRegisteredReceivedMmsMessage, matching type 1 with the same
   * window rules and the same three steps.
   */
  public static boolean isAlreadyRegisteredSendMmsMessage(
          String personId, String personKey, Date This, String referenceId) {
    long checkMinutes = 3000;
    if(CommonUtils.isMessageReceiveTimeEnabled()) {
      checkMinutes = 60000;
    }

    try{
      int inputStoryCheckIntervalSetting1Value = MessageUtils.getStoryCheckIntervalSetting1Value();
      if (inputStoryCheckIntervalSetting1Value > 3){
        checkMinutes =(long)inputStoryCheckIntervalSetting1Value * 1000;
      }
      log(Log.DEBUG,"interval:"+inputStoryCheckIntervalSetting1Value+"/window:"+checkMinutes);
    }catch (Exception e){
      e.printStackTrace();
    }

    Realm realm = Realm.getInstance(RealmUtils.storyConfig);
    try {
      log(Log.DEBUG, "MMS 기등록 체크 : ("
          + new Date(This.getTime() - checkMinutes) + " < "
          + This + " < "
          + new Date(This.getTime() + checkMinutes)
          + ")");
      log(Log.DEBUG, "createdAt at inbox scan:" + This.getTime());
      Story story =
              realm.where(Story.class)
                      .equalTo("mPersonId", personId)
                      .equalTo("mReferenceId", referenceId)
                      .equalTo("mType", 1)
                      .greaterThan("mCreateAt", new Date(This.getTime() - checkMinutes))
                      .lessThan("mCreateAt", new Date(This.getTime() + checkMinutes))
                      .isNull("mDeletedAt")
                      .findFirst();
      if (story != null) {
        log(Log.DEBUG,"[1]기 등록된 MMS 발신 메세지임.:"+story.toStringDebug());
        return true;
      }else{
        story =
                realm.where(Story.class)
                        .equalTo("mPersonKey", personKey)
                        .equalTo("mReferenceId", referenceId)
                        .equalTo("mType", 1)
                        .greaterThan("mCreateAt", new Date(This.getTime() - checkMinutes))
                        .lessThan("mCreateAt", new Date(This.getTime() + checkMinutes))
                        .isNull("mDeletedAt")
                        .findFirst();
        if (story != null) {
          log(Log.DEBUG,"[2]기 등록된 MMS 발신 메세지임.:"+story.toStringDebug());
          return true;
        }else {
          log(Log.DEBUG, "기 등록된 MMS 발신 메세지였다가 사용자가 삭제처리한 메세지인지 체크:referenceId:" + referenceId);
          story =
                  realm.where(Story.class)
                          .equalTo("mPersonId", personId)
                          .equalTo("mReferenceId", referenceId)
                          .isNotNull("mDeletedAt")
                          .findFirst();
          if (story != null) {
            log(Log.DEBUG, "기 등록된 MMS 발신 메세지였다가 사용자가 삭제처리한 메세지임." + story.toStringDebug());
            return true;
          }
        }
      }
      return false;

    } catch (Exception e) {
      return false;
    } finally {
      realm.close();
    }
  }


    /**
     * 저장하려는 메시지가 이미 같은 타입으로 저장된 메시지가 있는지 확인한다.
     * 메시지 시간은 앞뒤 10초 이내의 오차를 허용하며, 스토리 보관기간 이전의 메시지는 저장된 것으로 본다.
     *
     * @param partnerNumberE164  메시지 발신자 번호(메시지의 partner에 해당)
     * @param createdAt 메시지에 담긴 시간
     * @param message   메시지 본문
     * @param type      메시지 타입
     * @return 이미 저장되어 있는 메시지일 경우 true를 반환한다.
     */
    public static boolean isExistMessage(String partnerNumberE164, Date createdAt, String message, int type) {
        // story_save_term picks the retention period, default 6 (ten years). Messages older than
        // that period are reported as existing, so they are not stored; values outside 0 to 6 skip
        // the age check.
        int saveLimitTerm = PreferenceHelper.getIntPref("story_save_term", 6);
        switch (saveLimitTerm) {
            case 0:
                if (createdAt.getTime() <= (new Date()).getTime() - (1000L * 60 * 60 * 24 * 3)) {
                    log(Log.DEBUG, "중복 체크 요청한 시간이 스토리 보관기간(3일) 이전 시간이다. return true 처리한다.");
                    return true;
                }
                break;
            case 1:
                if (createdAt.getTime() <= (new Date()).getTime() - (1000L * 60 * 60 * 24 * 7)) {
                    log(Log.DEBUG, "중복 체크 요청한 시간이 스토리 보관기간(7일) 이전 시간이다. return true 처리한다.");
                    return true;
                }
                break;
            case 2:
                if (createdAt.getTime() <= (new Date()).getTime() - (1000L * 60 * 60 * 24 * 30)) {
                    log(Log.DEBUG, "중복 체크 요청한 시간이 스토리 보관기간(30일) 이전 시간이다. return true 처리한다.");
                    return true;
                }
                break;
            case 3:
                // Case 3 is 30 × 6 = 180 days, 15 552 000 000 ms; the products start from 1000L,
                // so they stay in long arithmetic and do not overflow.
                if (createdAt.getTime() <= (new Date()).getTime() - (1000L * 60 * 60 * 24 * 30 * 6)) {
                    log(Log.DEBUG, "중복 체크 요청한 시간이 스토리 보관기간(180일) 이전 시간이다. return true 처리한다.");
                    return true;
                }
                break;
            case 4:
                if (createdAt.getTime() <= (new Date()).getTime() - (1000L * 60 * 60 * 24 * 365)) {
                    log(Log.DEBUG, "중복 체크 요청한 시간이 스토리 보관기간(1년) 이전 시간이다. return true 처리한다.");
                    return true;
                }
                break;
            case 5:
                if (createdAt.getTime() <= (new Date()).getTime() - (1000L * 60 * 60 * 24 * 365 * 2)) {
                    log(Log.DEBUG, "중복 체크 요청한 시간이 스토리 보관기간(2년) 이전 시간이다. return true 처리한다.");
                    return true;
                }
                break;
            case 6:
                if (createdAt.getTime() <= (new Date()).getTime() - (1000L * 60 * 60 * 24 * 365 * 10)) {
                    log(Log.DEBUG, "중복 체크 요청한 시간이 스토리 보관기간(10년) 이전 시간이다. return true 처리한다.");
                    return true;
                }
                break;
        }

        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        try {
            // 시간 조건은 앞뒤 10초 사이의 오차를 허용한다.
            log(Log.DEBUG, "기등록 체크 : (" + new Date(createdAt.getTime() - (long) 1000 * 10) + " < " + createdAt + " < " + new Date(createdAt.getTime() + (long) 1000 * 10) + ")");
            log(Log.DEBUG, "createdAt at inbox scan:" + createdAt.getTime());

            // partnerNumberE164 is compared with mPersonId, so a match needs the person id to be
            // stored in that same form. Both time bounds are exclusive, 10 000 ms on each side.
            Story row = realm.where(Story.class)
                    .equalTo("mType", type)
                    .equalTo("mPersonId", partnerNumberE164)
                    .greaterThan("mCreateAt", new Date(createdAt.getTime() - (long) 1000 * 10))
                    .lessThan("mCreateAt", new Date(createdAt.getTime() + (long) 1000 * 10))
                    .equalTo("mContent", message)
                    .isNull("mDeletedAt")
                    .findFirst();

            if (row != null) {
                log(Log.DEBUG, "기 등록된 메세지임.:" + row.toStringDebug());
                return true;
            }

            // HTML 엔티티를 디코딩한 본문으로 다시 비교한다.
            String messageDecode = message;
            // &amp; is replaced after &lt; and &gt;, so "&amp;lt;" becomes "&lt;", not "<"; only
            // one level is decoded.
            try {
                if (message != null) {
                    messageDecode = messageDecode.replace("&lt;", "<");
                    messageDecode = messageDecode.replace("&gt;", ">");
                    messageDecode = messageDecode.replace("&amp;", "&");
                    messageDecode = messageDecode.replace("&quot;", "\"");
                    messageDecode = messageDecode.replace("&#39;", "'");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            row = realm.where(Story.class)
                    .equalTo("mType", type)
                    .equalTo("mPersonId", partnerNumberE164)
                    .greaterThan("mCreateAt", new Date(createdAt.getTime() - (long) 1000 * 10))
                    .lessThan("mCreateAt", new Date(createdAt.getTime() + (long) 1000 * 10))
                    .equalTo("mContent", messageDecode)
                    .isNull("mDeletedAt")
                    .findFirst();

            if (row != null) {
                log(Log.DEBUG, "기 등록된 메세지임.:" + row.toStringDebug());
                return true;
            }

            // 발신번호와 메시지 본문만으로 사용자가 삭제처리한 메시지가 있는지 확인한다.
            row = realm.where(Story.class)
                    .equalTo("mPersonId", partnerNumberE164)
                    .equalTo("mContent", messageDecode)
                    .isNotNull("mDeletedAt")
                    .findFirst();
            if (row != null) {
                log(Log.DEBUG, "기 등록된 메세지였다가 사용자가 삭제처리한 메세지임." + row.toStringDebug());
                return true;
            }
        } catch (Exception e) {
        } finally {
            realm.close();
        }
        return false;
    }

    /**
     * Only levels at or above Log.ERROR pass both tests, so the many DEBUG (3) calls in this class
     * print nothing, while ERROR messages go out under the STORYMODEL tag.
     */
    static void log(int level, String msg) {
        if (level >= Log.VERBOSE && level >= Log.ERROR) {
            Log.println(level, "STORYMODEL", msg);
        }

    }

    /**
     * Clears all send timestamps and the failure reason on the given story and sets mCreateAt and
     * mUpdatedAt to now, which is the state fetchForTransmit selects again.
     */
    public static void markHaveToRetry(Story story) {
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        realm.beginTransaction();

        story.realmSet$mTargetTransmitFailedAt(null);
        story.realmSet$mTargetTransmitTriedAt(null);
        story.realmSet$mTargetTransmitFailReason(null);
        story.realmSet$mTargetTransmittedAt(null);
        story.realmSet$mCreateAt(new Date());
        story.realmSet$mUpdatedAt(story.realmGet$mCreateAt());

        realm.commitTransaction();
        realm.close();
    }

    /**
     * Records the result of a send callback. The row is found by server id, then by client id,
     * then by the newest row whose reference id is message_id. Success sets the delivery time and
     * clears the try and fail times; failure sets the fail time and keeps errorCode as the reason.
     * Nothing happens when no row matches.
     */
    public static void markTransmitted(String storyId, String clientId, String message_id, boolean isSuccess, String phoneNumber, Integer count, String errorCode, String sendType) {
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);

        try {
            // storyId, clientId에 부합하는 row가 없으면 referenceId가 같은 row 중 가장 최신에 업데이트된 row를 사용하도록 한다.
            Story row = null;
            if (!TextUtils.isEmpty(storyId)) {
                row = realm.where(Story.class)
                        .isNotNull("mClientId")
                        .equalTo("mStoryId", storyId)
                        .findFirst();
            }
            if (row == null && !TextUtils.isEmpty(clientId)) {
                row = realm.where(Story.class)
                        .isNotNull("mClientId")
                        .equalTo("mClientId", clientId)
                        .findFirst();
            }
            if (row == null && !TextUtils.isEmpty(message_id)) {
                RealmResults<Story> allRows = realm.where(Story.class)
                        .isNotNull("mClientId")
                        .equalTo("mReferenceId", message_id)
                        .findAllSorted("mUpdatedAt", Sort.DESCENDING);
                if (allRows != null && allRows.size() > 0) {
                    row = allRows.first();
                }
            }
            if (row != null) {
                realm.beginTransaction();
                if (isSuccess) {
                    try {
                        log(Log.DEBUG, "전송 성공:story:clientId:" + row.getClientId() + "/storyId" + row.getStoryId());
                    } catch (Exception e) {
                    }
                    row.realmSet$mTargetTransmittedAt(new Date());
                    row.realmSet$mTargetTransmitTriedAt(null);
                    row.realmSet$mTargetTransmitFailedAt(null);
                } else {
                    try {
                        log(Log.DEBUG, "전송 실패:story:clientId:" + row.getClientId() + "/storyId" + row.getStoryId());
                    } catch (Exception e) {
                    }
                    row.realmSet$mTargetTransmittedAt(null);
                    row.realmSet$mTargetTransmitFailedAt(new Date());
                    row.realmSet$mTargetTransmitFailReason(errorCode);
                    log(Log.DEBUG, "story.mTargetTransmitFailReason:" + row.realmGet$mTargetTransmitFailReason());
                }
                // 전송 성공 여부와 관계없이 아래는 기록한다.
                row.realmSet$mReferenceId(message_id);
                // Clearing the sync state queues the new send result for upload, and the ON_SMS or
                // ON_MMS marker makes fetchToUpdateFailed pick it up; a null sendType writes an
                // empty marker.
                row.realmSet$mCloudSyncAt(null);
                row.realmSet$mCloudSyncTriedAt(null);
                row.realmSet$mUpdatedAt(new Date());
                String errorText = "";
                if (sendType != null) {
                    if (sendType.equals("SMS")) {
                        errorText = "ON_SMS_CALLBACK_CALLED";
                    } else {
                        errorText = "ON_MMS_CALLBACK_CALLED";
                    }
                }
                row.realmSet$error(errorText);
                try {
                    log(Log.DEBUG, "메세지 발신 후 realm 데이타 업데이트(referenceId 업데이트):" + row.toStringDebug(true));
                } catch (Exception e) {
                }
                realm.commitTransaction();

                // Any sendType other than SMS, null included, updates the MMS box instead of the
                // SMS box.
                if (sendType != null && sendType.equals("SMS")) {
                    MessageUtils.updateSentSmsUri(phoneNumber);
                } else {
                    MessageUtils.markSentMmsBox(phoneNumber);
                }
                try {
                    CommonUtils.logRelease(Log.DEBUG, "story:" + row.toStringDebug(true), "STORYMODEL");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            log(Log.DEBUG, Log.getStackTraceString(e));
        } finally {
            realm.close();
        }
    }

    /**
     * Stamps mCloudSyncTriedAt with one shared time on each local row that matches a given story
     * by server id or client id, all in one transaction; the selectors then wait a minute or a day
     * before offering that row again. The method-specific branches only log.
     */
    public static void markUploadTried(Story[] rows, String httpMethod) {
        Date now = new Date();
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        try {
            Story row = null;
            realm.beginTransaction();

            for (Story inputRow : rows) {
                row = null;

                if (!TextUtils.isEmpty(inputRow.realmGet$mStoryId())) {
                    row = realm.where(Story.class)
                            .isNotNull("mClientId")
                            .equalTo("mStoryId", inputRow.realmGet$mStoryId())
                            .findFirst();
                }

                if (row == null && !TextUtils.isEmpty(inputRow.realmGet$mClientId())) {
                    row = realm.where(Story.class)
                            .isNotNull("mClientId")
                            .equalTo("mClientId", inputRow.realmGet$mClientId())
                            .findFirst();
                }

                if (row != null) {
                    row.realmSet$mCloudSyncTriedAt(now);
                    if (httpMethod != null && httpMethod.equals("PUT")) {
                        if (row.realmGet$error() != null && (row.realmGet$error().equals("ON_SMS_CALLBACK_CALLED") || row.realmGet$error().equals("ON_MMS_CALLBACK_CALLED"))) {
                            log(Log.DEBUG, "UploadCheck markUploadTried:row.error:" + row.realmGet$error());
                        }
                    } else if (httpMethod != null && httpMethod.equals("POST")) {
                        if (row.realmGet$error() != null && (row.realmGet$error().equals("ON_SMS_CALLBACK_CALLED") || row.realmGet$error().equals("ON_MMS_CALLBACK_CALLED"))) {
                            log(Log.DEBUG, "UploadCheck markUploadTried:row.error:" + row.realmGet$error());
                        }
                    }
                }
            }
            realm.commitTransaction();
        } catch (Exception e) {
            log(Log.DEBUG, Log.getStackTraceString(e));
        } finally {
            realm.close();
        }
    }

    /**
     * Turns a point JSON body into text, or returns the input unchanged when it is not such JSON.
     * Example: {"type":"add","amount":"100","balance":"500"} gives 포인트 적립 100, a newline, then 남은
     * 포인트 500. A missing key returns the original message.
     */
    public static String parsePointMessage(String message) {
        if (message == null) {
            return null;
        }
        try {
            List<String> lines = new ArrayList<>();
            JSONObject json = new JSONObject(message);
            String type = json.getString("type");
            String amount = json.getString("amount");
            String balance = json.getString("balance");
            // Unknown types add no first line, so only the balance line remains.
            if (type != null && type.equals("add")) {
                lines.add("포인트 적립 " + amount + "\n");
            } else if (type != null && type.equals("use")) {
                lines.add("포인트 사용 " + amount + "\n");
            } else if (type != null && type.equals("cancel")) {
                lines.add("적립 취소 " + amount + "\n");
            }
            lines.add("남은 포인트 " + balance);
            if (lines.size() > 0) {
                String result = "";
                for (int i = 0; i < lines.size(); i++) {
                    result = result + lines.get(i);
                }
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }

    /**
     * Turns a purchase JSON body into text, or returns the input unchanged on a parse error.
     * Example: total 3000, currency won, items A ×2 at 1000 and B ×1 at 1000 give 합계 3000 원, then
     * A 2개 1000 원 and B 1개 1000 원 on separate lines.
     */
    public static String parsePurchaseMessage(String message) {
        if (message == null) {
            return null;
        }
        try {
            List<String> lines = new ArrayList<>();
            JSONObject json = new JSONObject(message);
            String total = json.getString("total");
            String currency = json.getString("currency");
            // won is matched regardless of case, so WON and Won also print 원; any other currency
            // is printed as given.
            if (currency != null && currency.toLowerCase().equals("won")) {
                lines.add("합계 " + total + " 원\n");
            } else {
                lines.add("합계 " + total + " " + currency + "\n");
            }
            // 항목 파싱 중 오류가 나도 그때까지 읽은 항목은 유지한다.
            try {
                JSONArray items = json.getJSONArray("items");
                if (items != null) {
                    for (int i = 0; i < items.length(); i++) {
                        JSONObject item = items.getJSONObject(i);
                        String itemName = item.getString("itemName");
                        int itemCount = item.getInt("itemCount");
                        int subPrice = item.getInt("subPrice");
                        int lastIndex = items.length() - 1;
                        // 마지막 항목 뒤에는 줄바꿈을 붙이지 않는다.
                        if (i == lastIndex) {
                            lines.add(itemName + " " + itemCount + "개 " + subPrice + " 원");
                        } else {
                            lines.add(itemName + " " + itemCount + "개 " + subPrice + " 원\n");
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                json.getInt("paymethod");
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (lines.size() > 0) {
                String result = "";
                for (int i = 0; i < lines.size(); i++) {
                    result = result + lines.get(i);
                }
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return message;
    }


    public String getClientId() {
        return realmGet$mClientId();
    }

    public Date getCloudSyncAt() {
        return realmGet$mCloudSyncAt();
    }

    public Date getCloudSyncTriedAt() { return realmGet$mCloudSyncTriedAt(); }

    public String getContent() {
        return realmGet$mContent();
    }

    public Date getCreateAt() {
        return realmGet$mCreateAt();
    }


    /**
     * Renders an order as text. With forTemplate and a non-empty saved template
     * (value_shop_order_message) it fills placeholders, each with an English and a Korean
     * spelling; otherwise it builds fixed sections. Returns null for a null order.
     */
    public static String parseShopOrderMessage(StoryOrder order, StoryContact receiver, StoryContact sender , String memo , boolean forTemplate){
        if(order == null) return null;

        String result= "";


        String template = PreferenceHelper.getStringPref("value_shop_order_message", "");

        // Replacement uses plain String.replace, so every occurrence of a placeholder is filled,
        // not only the first.
        if(forTemplate && template != null && ! template.equals(""))
        {
            //template mode
            result = template;

            //#SHOPNAME# 또는 #상점명#
            if(template.contains("#SHOPNAME#") || template.contains("#상점명#"))
            {
                String shopName = PreferenceHelper.getStringPref("value_shop_name", "");
                result = result.replace("#SHOPNAME#" , shopName);
                result = result.replace("#상점명#" , shopName);
            }

            //#SENDER# 또는 #보내는분#
            if(template.contains("#SENDER#") || template.contains("#보내는분#"))
            {
                String senderText = "";
                if(sender != null) {
                    try {
                        senderText += "이름:" + sender.realmGet$name() + "\n";
                        String phon = sender.realmGet$phoneNumber();
                        if (phon == null) phon = "";
                        senderText += "전화:" + phon + "\n";
                        String addr = sender.realmGet$address();
                        if (addr == null) addr = "";
                        senderText += "주소:" + addr;
                    }catch (Exception e){ e.printStackTrace();}
                }
                result = result.replace("#SENDER#" , senderText);
                result = result.replace("#보내는분#" , senderText);
            }


            //#RECVNAME# 또는 #받는분이름#
            if(template.contains("#RECVNAME#") || template.contains("#받는분이름#"))
            {
                String recvNameText = "";
                // receiver has to be non-null whenever the template uses a receiver placeholder; a
                // null name prints as the text null.
                recvNameText += receiver.realmGet$name();
                result = result.replace("#RECVNAME#" , recvNameText);
                result = result.replace("#받는분이름#" , recvNameText);
            }


            //#RECVPHONE# 또는 #받는분전화#
            if(template.contains("#RECVPHONE#") || template.contains("#받는분전화#"))
            {
                String recvPhoneText = "";
                String phone = receiver.realmGet$phoneNumber();
                if(phone == null) phone = "";
                recvPhoneText += phone;

                result = result.replace("#RECVPHONE#" , recvPhoneText);
                result = result.replace("#받는분전화#" , recvPhoneText);
            }

            //#RECVADDR# 또는 #받는분주소#
            if(template.contains("#RECVADDR#") || template.contains("#받는분주소#"))
            {
                String recvAddrText = "";
                String addr = receiver.realmGet$address();
                if(addr == null) addr = "";
                recvAddrText += addr;

                result = result.replace("#RECVADDR#" , recvAddrText);
                result = result.replace("#받는분주소#" , recvAddrText);
            }

            //#RECEIVER# 또는 #받는분#
            if(template.contains("#RECEIVER#") || template.contains("#받는분#"))
            {
                String recvText = "";
                recvText += "이름:" + receiver.realmGet$name() + "\n";
                String phon = receiver.realmGet$phoneNumber();
                if(phon == null) phon = "";
                recvText += "전화:" + phon + "\n";
                String addr = receiver.realmGet$address();
                if(addr == null) addr = "";
                recvText += "주소:" + addr +"\n";

                result = result.replace("#RECEIVER#" , recvText);
                result = result.replace("#받는분#" , recvText);
            }


            //#COMMENT# 또는 #요청사항#
            if(template.contains("#COMMENT#") || template.contains("#요청사항#"))
            {
                String commentText = "";
                try {
                    if(order != null && order.realmGet$mComment() != null) commentText += order.realmGet$mComment();
                }catch (Exception e){
                    e.printStackTrace();
                }
                result = result.replace("#COMMENT#" , commentText);
                result = result.replace("#요청사항#" , commentText);
            }

            //#SHIPDATE# 또는 #출고일#
            if(template.contains("#SHIPDATE#") || template.contains("#출고일#"))
            {
                String shippingDate = "";
                try {
                    if (order != null && order.realmGet$mShipDate() != null)
                        shippingDate += order.realmGet$mShipDate();
                }catch (Exception e){
                    e.printStackTrace();
                }
                result = result.replace("#SHIPDATE#" , shippingDate);
                result = result.replace("#출고일#" , shippingDate);
            }

            //#ORDERDATE# 또는 #주문일#
            if(template.contains("#ORDERDATE#") || template.contains("#주문일#"))
            {
                String orderDate = "";
                try {
                    if (order != null && order.getOrderDate() != null)
                        orderDate += order.getOrderDate();
                }catch (Exception e){
                    e.printStackTrace();
                }
                result = result.replace("#ORDERDATE#" , orderDate);
                result = result.replace("#주문일#" , orderDate);
            }


            //#INVOICENUMBER# 또는 #송장번호#
            if(template.contains("#INVOICENUMBER#") || template.contains("#송장번호#"))
            {
                String invoiceNumberText = "";
                try {
                    if(order != null && order.getInvoiceNumber() != null)
                        invoiceNumberText += order.getInvoiceNumber();
                }catch (Exception e){
                    e.printStackTrace();
                }
                result = result.replace("#INVOICENUMBER#" , invoiceNumberText);
                result = result.replace("#송장번호#" , invoiceNumberText);
            }



            //#ITEM# 또는 #품목#
            if(template.contains("#ITEM#") || template.contains("#품목#"))
            {
                String orderText = "";
                int i =0;
                // Items are joined with newlines, with their fields separated by tabs; the unit
                // from OrderItem.fetchByName is added when one is stored for that name. Example: A
                // ×2 with unit box and B ×1 with none give A, tab, 2, tab, box, a newline, then B,
                // tab, 1.
                for (StoryOrderItem item : order.getItems()) {
                    i++;

                    OrderItem tOrderItem = OrderItem.fetchByName(item.realmGet$mName());
                    log(3, "item.mName:orderItem:"+item.realmGet$mName() + ":" + (tOrderItem != null ? tOrderItem.realmGet$mItemUnit() : null));
                    if(tOrderItem != null && tOrderItem.realmGet$mItemUnit() != null)
                    {
                        if(i!=order.getItems().size())
                            orderText +=item.realmGet$mName()+"\t"+item.realmGet$mCount()+"\t" +tOrderItem.realmGet$mItemUnit() + "\n";
                        else
                            orderText +=item.realmGet$mName()+"\t"+item.realmGet$mCount()+"\t" +tOrderItem.realmGet$mItemUnit() + "";
                    }else
                    {
                        if(i!=order.getItems().size())
                            orderText +=item.realmGet$mName()+"\t"+item.realmGet$mCount()+ "\n";
                        else
                            orderText +=item.realmGet$mName()+"\t"+item.realmGet$mCount()+ "";
                    }
                }

                result = result.replace("#ITEM#" , orderText);
                result = result.replace("#품목#" , orderText);
            }


            //#TOTAL# 또는 #합계#
            if(template.contains("#TOTAL#") || template.contains("#합계#"))
            {
                result = result.replace("#TOTAL#" , order.getTotal() + "");
                result = result.replace("#합계#" , order.getTotal() + "");
            }


        }else
        {
            // Fixed form: items and total, then the receiver. With forTemplate, which here means
            // no template is saved, it stops after the receiver section; otherwise it adds sender,
            // order date, ship date, invoice number and memo.
            result="[주문확인]\n";

            //#ITEM#
            if(order != null) {
                try {
                    for (StoryOrderItem item : order.getItems()) {
                        result += item.realmGet$mName() + "\t" + item.realmGet$mCount() + "\n";
                    }
                    result += "[합계:" + order.getTotal() + "원]\n";
                }catch (Exception e){
                    e.printStackTrace();
                }
                result += "\n";
            }

            //#RECEIVER#
            result+="[받는사람]\n";

            if(receiver != null) {
                //#RECVNAME#
                try {
                    result += "이름:"+receiver.realmGet$name()+"\n";

                    //#RECVPHONE#
                    String phon = receiver.realmGet$phoneNumber();
                    if(phon == null) phon = "";
                    result += "전화:"+phon+"\n";

                    //#RECVADDR#
                    String addr = receiver.realmGet$address();
                    if(addr == null) addr = "";
                    result += "주소:"+addr+"\n";

                    //#COMMENT#
                    try {
                        if(order != null) {
                            String comment = order.realmGet$mComment();
                            if (comment == null) comment = "";
                            result += "요청사항:" + comment + "\n";
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
            }

            result +="\n";
            if(forTemplate) return result;
            if(!forTemplate) {
                //#SENDER#
                result += "[보내는사람]\n";
                if(sender != null ) {
                    try {
                        result += "이름:" + sender.realmGet$name() + "\n";
                        String phon = sender.realmGet$phoneNumber() != null ? sender.realmGet$phoneNumber() : "";
                        result += "전화:" + phon + "\n";
                        result += "주소:" + (sender.realmGet$address() != null ? sender.realmGet$address() : "") + "\n";
                    }catch (Exception e){e.printStackTrace(); }
                }
                result +="\n";
            }


            //#ORDERDATE#
            result += "[주문일]\n";
            if(order != null) {
                try {
                    result += (order.getOrderDate() != null ? order.getOrderDate() : "") + "\n";
                }catch (Exception e){e.printStackTrace(); }
            }
            result +="\n";

            if(!forTemplate) {
                //#SHIPDATE#
                result += "[출고일]\n";
                if(order != null) {
                    try {
                        result += (order.realmGet$mShipDate() != null ? order.realmGet$mShipDate() : "") + "\n";
                    }catch (Exception e){e.printStackTrace(); }
                }
                result += "\n";
                //#INVOICENUMBER#
                result += "[송장번호]\n";
                if(order != null) {
                    try {
                        result += (order.getInvoiceNumber() != null ? order.getInvoiceNumber() : "") + "\n";
                    }catch (Exception e){e.printStackTrace(); }
                }
                result += "\n";

                //#MEMO#
                result += "[메모]\n";
                result += (memo != null ? memo : "") + "\n";
            }

        }

        return result;
    }



    /**
     * Physically removes, in one transaction, every story whose person id matches a person in the
     * list.
     */
    public static void personDeleted(ArrayList<Person> persons){
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);{
            try{
                realm.beginTransaction();
                for (Person person : persons){
                    RealmResults<Story> list = realm.where(Story.class).isNotNull("mClientId").equalTo("mPersonId" , person.getPersonId()).findAll();
                    if(list != null && list.size() > 0){

                        int deletedStoryCount = list.size();

                        boolean isSuccess = list.deleteAllFromRealm();

                        //log
                        log(3, "연락처 삭제되면서 해당 연락처에 쌓여있는 스토리도 삭제한다. deleted : " + person.getContactName() + ", result : " + isSuccess + " / deleted story count : " + deletedStoryCount);
                    }
                }
                realm.commitTransaction();
            }catch (Exception e){
                e.printStackTrace();
            }
            finally {
                realm.close();
            }
        }
    }
    /*
        예약시간이 지난 예약메세지(type 11)는 실제 전송할 수 있도록 전송 상태를 초기화하고,
        그런 메세지가 있으면 그 수만큼 스크린을 켜 둔다.
     */
    public static void scanReservedAndMarkToTransmit(){
        Realm realm = Realm.getInstance(RealmUtils.storyConfig);{
            try{
                // Candidates are live reserved stories (type 11) not yet delivered; only those
                // whose reserved time has passed are changed.
                Story[] stories = realm.where(Story.class).equalTo("mType", 11).isNotNull("mClientId").isNull("mDeletedAt").isNotNull("mReservedAt").isNull("mTargetTransmittedAt").findAllSorted("mUpdatedAt", Sort.ASCENDING).toArray(new Story[0]);
                if(stories.length > 0){
                    realm.beginTransaction();

                    int markedCount = 0;
                    for(Story story : stories){
                        // A due story gets its reserved time as created and updated time, and
                        // mReservedAt is cleared. countForReservedTransmit then counts it only
                        // while that time is within the last hour, and fetchForTransmit only while
                        // it is within six hours.
                        if(story.realmGet$mReservedAt().getTime() <= System.currentTimeMillis()){
                            log(3,"예약메세지가 있고 발송할 시간이 되었음:"+ story.toStringDebug(true));
                            //현재 보내라고 다시 되돌려준다(type문제는 별개)
                            story.realmSet$mTargetTransmitFailedAt(null);
                            story.realmSet$mTargetTransmitTriedAt(null);
                            story.realmSet$mTargetTransmittedAt(null);
                            story.realmSet$mCreateAt(story.realmGet$mReservedAt());
                            story.realmSet$mUpdatedAt(story.realmGet$mReservedAt());
                            story.realmSet$mReservedAt(null);
                            realm.copyToRealmOrUpdate(story);
                            markedCount++;
                        }
                    }
                    if(markedCount > 0) {
                        synchronized (ScreenOnOffLockObject) {
                            // The thread keeps the screen on for at most markedCount rounds of 3 s
                            // each, acquiring the wake lock whenever the screen is off, and leaves
                            // early once countForReservedTransmit reaches 0; two due stories mean
                            // at most 6 s. It releases the lock at the end only when the screen
                            // was off at the start.
                            int loopCount = markedCount;
                            Thread thread = new Thread(new Runnable() {
                                @Override
                                public void run() {

                                    PowerManager powerManager = (PowerManager) Application.getContext().getSystemService(Context.POWER_SERVICE);
                                    boolean isScreenOn = (Build.VERSION.SDK_INT >= 20) ? powerManager.isInteractive() : powerManager.isScreenOn();
                                    Story.log(3,"ScreenManager.enableScreen() for loop:"+loopCount);
                                    for(int i = 0; i < loopCount ; i++){
                                        if(Build.VERSION.SDK_INT >= 20 ? !powerManager.isInteractive() : !powerManager.isScreenOn()) {
                                            ScreenStateMonitor.getInstance(Application.getContext()).acquireWakeLock();
                                        }
                                        try {
                                            Thread.sleep(3 * 1000L);
                                        } catch (Exception e) { }
                                        if(Story.countForReservedTransmit() == 0) {
                                            Story.log(3,"더이상 보낼 메세지가 없으므로 스크린을 켜는 로직에서 빠져나간다.");
                                            break;
                                        }
                                    }
                                    if(!isScreenOn) {
                                        ScreenStateMonitor.getInstance(Application.getContext()).releaseWakeLock();
                                    }
                                }
                            });
                            thread.start();

                            log(3,"예약메세지 발송(DOZE모드에서 나와서 ACTIVE상태)을 위해 "+loopCount*3+" 초 동안 스크린을 켠다.");
                        }
                    }
                    realm.commitTransaction();
                }
            }catch (Exception e){
                log(3, Log.getStackTraceString(e));
            }
        }
        if(realm != null) realm.close();
    }
    /**
     * Times out outgoing (type 1) stories that were not delivered. The limit is
     * MESSAGING_RETRY_MAXDURATION minutes, default 30 and never below 3, measured back from now on
     * mCreateAt: 30 gives 1 800 000 ms, and a setting of 1 is raised to 3, 180 000 ms. A timed-out
     * story that was tried becomes failed; one never tried keeps no send times.
     */
    public static void scanTimeoutAndMarkRetryOrFailed(){
        long timeoutMs = System.currentTimeMillis() - (60 * 1000L * Math.max(PreferenceHelper.getIntPref("MESSAGING_RETRY_MAXDURATION", 30) , 3)); // 각 기계가 느끼는 현재시간 기준으로 -  (minute) 분전

        Realm realm = Realm.getInstance(RealmUtils.storyConfig);{
            try{
                Story[] stories = realm.where(Story.class).equalTo("mType", 1).isNotNull("mClientId").isNull("mDeletedAt").isNull("mReservedAt").isNull("mTargetTransmittedAt").lessThan("mCreateAt", new Date(timeoutMs)).findAllSorted("mUpdatedAt", Sort.ASCENDING).toArray(new Story[0]);
                if(stories.length > 0){
                    realm.beginTransaction();

                    for(Story story : stories){
                        if(story.realmGet$mTargetTransmitTriedAt() != null){
                            //보낼라고 시도했지만 보내지 못한 메세지
                            log(3,"전달하려고 했으나 전달하지 못한 메세지가 있다.:scanTimeoutAndMarkRetryOrFailed:"+ story.toStringDebug());

                            //sendFailed
                            story.realmSet$mTargetTransmitTriedAt(null);
                            story.realmSet$mTargetTransmitFailedAt(new Date());
                        }

                        story.realmSet$mTargetTransmittedAt(null);
                        realm.copyToRealmOrUpdate(story);
                    }

                    realm.commitTransaction();
                }
            }catch (Exception e){
                log(3, Log.getStackTraceString(e));
            }
        }
        if(realm != null) realm.close();
    }
    /**
     * Same as update(story, true).
     */
    public static void update(Story story) {
        update(story , true);
    }
    /**
     * Saves an edited story: the sync state is cleared so it is uploaded again, the row is
     * replaced by client id, a reminder (type 10) refreshes its schedule, and StoryManager is told
     * unless notifyChange is false.
     */
    public static void update(Story story , boolean notifyChange) {

        Realm realm = Realm.getInstance(RealmUtils.storyConfig);

        //reset the cloud sync state so the story is synced again
        story.realmSet$mCloudSyncAt(null);
        story.realmSet$mCloudSyncTriedAt(null);

        realm.beginTransaction();
        Story updated = realm.copyToRealmOrUpdate(story);
        realm.commitTransaction();

        if (realm != null) realm.close();

        if(story.realmGet$mType() == 10){
            Schedule.createOrUpdate(story);
        }

        //notify story listeners
       if(notifyChange)  StoryManager.getInstance().onStory();


    }

























	// 표시용 내용: 타입에 따라 본문, 통화 시간, 부재중 전화 등으로 변환한다.
	@SuppressLint("StringFormatInvalid")
	public String getDisplayContent() {
		Context context = Application.getContext();
		int type = realmGet$mType();
		String content = realmGet$mContent();

		// Text-like types show their content, or the attachment or no-content label when it is
		// empty; types 49, 50 and 89 go through their parsers. Any type not listed shows the
		// unknown label.
		switch (type) {
			case 0:
			case 1:
			case 6:
			case 10:
			case 11:
			case 12:
			case 20:
			case 21:
			case 30:
			case 31:
			case 32:
			case 33:
			case 49:
			case 50:
			case 89:
				// 본문이 없으면 첨부 유무에 따라 안내 문구를 보여준다.
				if (TextUtils.isEmpty(content)) {
					if (hasAttachment()) {
						return context.getString(R.string.attachment_exist);
					}
					return context.getString(R.string.content_none);
				}
				if (type == 49) {
					return parsePurchaseMessage(content);
				}
				if (type == 50) {
					return parsePointMessage(content);
				}
				if (type == 89) {
					return parseShopOrderMessage(realmGet$mOrder(), realmGet$mRecipients(),
							realmGet$sender(), realmGet$mNote(), false);
				}
				return content;

			case 3:
			case 4:
			case 35:
			case 36: {
				// 통화 기록: 본문은 초 단위 통화 시간
				StringBuilder builder = new StringBuilder();
				try {
					// The content is a whole number of seconds. Example: 3725 gives 1 hour, 2
					// minutes (125 / 60) and 5 seconds, each printed through its resource format
					// with zero parts skipped; 0 or non-numeric content prints the plain call
					// label.
					int duration = Integer.parseInt(content);
					int hours = duration / 3600;
					int minutes = duration % 3600 / 60;
					int seconds = duration % 3600 % 60;
					if (hours > 0) {
						builder.append(String.format(Locale.getDefault(),
								context.getString(R.string.call_duration_hour), hours));
					}
					if (minutes > 0) {
						if (builder.length() > 0) {
							builder.append(" ");
						}
						builder.append(String.format(Locale.getDefault(),
								context.getString(R.string.call_duration_minute), minutes));
					}
					if (seconds > 0) {
						if (builder.length() > 0) {
							builder.append(" ");
						}
						builder.append(String.format(Locale.getDefault(),
								context.getString(R.string.call_duration_second), seconds));
					}
				} catch (Exception e) {
					// 숫자가 아니면 통화 시간 없이 표시한다.
				}
				if (builder.length() == 0) {
					builder.append(context.getString(R.string.call));
				}
				// A note is appended in the call_log_message format after the duration.
				if (!TextUtils.isEmpty(realmGet$mNote())) {
					builder.append(String.format(Locale.getDefault(), context.getString(R.string.call_log_message),
							realmGet$mNote()));
				}
				return builder.toString();
			}

			// Missed calls, whether phone or line (5 and 34), show one fixed label and ignore the
			// content.
			case 5:
			case 34:
				return context.getString(R.string.call_missed);

			default:
				return context.getString(R.string.unknown);
		}
	}

	/**
	 * Types 49 and 89 use drawable resources and the rest use mipmaps; any type not listed, 12
	 * included, shows the block icon.
	 */
	public int getDisplayContentIcon() {
		switch (realmGet$mType()) {
			case 0:
				return R.mipmap.ic_22_story_message;
			case 1:
			case 20:
			case 21:
				return R.mipmap.ic_22_story_message_2;
			case 3:
			case 36:
				return R.mipmap.ic_22_story_phone;
			case 4:
			case 35:
				return R.mipmap.ic_22_story_phone_2;
			case 5:
			case 34:
				return R.mipmap.ic_22_story1_away_phone;
			case 6:
			case 50:
				return R.mipmap.ic_22_story3_note;
			case 10:
				return R.mipmap.ic_22_add_notice_pressed;
			case 11:
				return R.mipmap.ic_22_story1_reserved_message;
			case 30:
			case 31:
			case 32:
			case 33:
				return R.mipmap.ic_22_story_biztalk;
			case 49:
				return R.drawable.ic_22_story3_purchase;
			case 89:
				return R.drawable.ic_22_story3_order;
			default:
				return R.mipmap.ic_22_block;
		}
	}

	public Date getDisplayDate() {
		return realmGet$mCreateAt();
	}

	/**
	 * True only for an EXACT_MATCH between the number derived from the person id and recipient and
	 * phoneNumber; weaker matches return false, and so does a story with no derivable number.
	 */
	public boolean isMatchNumber(String phoneNumber) {
		StoryContact contact = Story.this.getRecipients();

		Phonenumber.PhoneNumber pNumber = Person.matchNumber(getPersonId(),contact);
		if(pNumber == null)
			return false;

		if(PhoneNumberUtil.getInstance().isNumberMatch(pNumber, phoneNumber) == PhoneNumberUtil.MatchType.EXACT_MATCH)
			return true;
		else
			return false;
	}

	/**
	 * Reads the contact's phone number through a Person lookup on each call; null when the person
	 * no longer exists.
	 */
	public String getPhoneNumber() {
		Person p = Person.fetchByPersonId(getPersonId());
		String phone = null;
		if(p != null)
			phone = p.getContactPhoneNumber();

		return phone;
	}









	/**
	 * Derives a STATUS value from the send timestamps in priority order: delivered 1, failed 2,
	 * tried 3, reserved 4 while mCreateAt is missing or before mReservedAt, and 3 again when
	 * nothing is set.
	 */
	public int getTransmitStatus() {
		if (this.getTargetTransmittedAt() != null) {
			return 1; // 서버로 부터 전송 됨 정보를 확인한 경우
		} else if ( this.getTargetTransmitFailedAt() != null ) {
			return 2;// 유저가 누른 시간과 실패한 시간이 있고 실패 시간이 있는 경우
		} else if ( this.getTargetTransmitTriedAt() != null ) {
			return 3;// 유저가 누른 시간과 실패한 시간이 있고 실패 시간이 없는 경우
		} else if ( this.getReservedAt() != null && (this.getCreateAt() == null || this.getCreateAt().compareTo(getReservedAt()) < 0 )) {
			return 4;// 아톡 예약
		} else if ( this.getTargetTransmitFailedAt() == null 
				&& this.getTargetTransmitTriedAt() == null
				&& this.getTargetTransmittedAt() == null) {
			log(Log.DEBUG,"getTargetTransmitFailedAt NULL && getTargetTransmitTriedAt NULL && getTargetTransmittedAt NULL");
			return 3;// 유저가 누른 시간과 실패한 시간이 있고 실패 시간이 없는 경우
		}
		return 5;
	}

	public String getStatus() {
		return realmGet$mStatus();
	}

	public String getTitle() {
		return realmGet$mTitle();
	}

	public int getType() {
		return realmGet$mType();
	}

	public String getNote() {
		return realmGet$mNote();
	}

	public String getPersonId() {
		return realmGet$mPersonId();
	}

	public String getPersonKey() {
		return realmGet$mPersonKey();
	}

	public Date getUpdatedAt() {
		return realmGet$mUpdatedAt();
	}
	
	public Date getReservedAt() {
		return realmGet$mReservedAt();
	}

	/**
	 * A null list and an empty list both count as no attachment.
	 */
	public boolean hasAttachment() {
		if(realmGet$mAttachments() == null) {
			return false;
		} else {
			if(realmGet$mAttachments().size() > 0) {
				return true;
			}
		}

		return false;
	}

	public StoryContact getRecipients() {
		return realmGet$mRecipients();
	}

	public StoryContact getSenders() {
		return realmGet$sender();
	}

	public StoryOrder getOrder() {
		return realmGet$mOrder();
	}

	public String getStoryId() {
			return realmGet$mStoryId();
	}

	public String getReferenceId() {
		return realmGet$mReferenceId();
	}

	public boolean isMyStory() {
		return realmGet$mMyStory();
	}

	public boolean isFavorite() {
		return realmGet$mFavorite();
	}

	public boolean isHidden() {
		return realmGet$mHidden();
	}

	public Date getTargetTransmittedAt() {
		return realmGet$mTargetTransmittedAt();
	}

	public Date getTargetTransmitTriedAt() {
		return realmGet$mTargetTransmitTriedAt();
	}

	public Date getTargetTransmitFailedAt() {
		return realmGet$mTargetTransmitFailedAt();
	}

	public void markTransmitTried(String errorCode) {
		// smsManager 만들어서 분할 메시지(Multipart Messages)로 분할되었는지 확인 
		SmsManager smsManager =  PhoneHelper.forSubscription(NetworkUtils.getDefaultSmsSubscriptionId(Application.getContext()))
				.getSmsManager();
		// Records a send attempt on the stored row and reports the result straight to
		// markTransmitted. The row is found by server id, client id, then the newest reference id,
		// and a row that already has a fail time is left alone. optinFalse and numberEmpty count
		// as failures, with reasons optin false and number empty; any other code, null included,
		// is passed on as success.
		boolean isOptinFalse = errorCode != null && errorCode.equals("optinFalse");
		boolean isNumberEmpty = errorCode != null && errorCode.equals("numberEmpty");
		boolean hasReason = errorCode != null && !errorCode.equals("");
		log(Log.DEBUG,"\ubcf4\ub0b8 \uba54\uc138\uc9c0\uc758 \ub85c\uceec \uc815\ubcf4 \uc5c5\ub370\uc774\ud2b8(markTransmitTried)");
		Story story = null;
		
		Realm realm = Realm.getInstance(RealmUtils.storyConfig);
		
		try {
						
			if(!TextUtils.isEmpty(realmGet$mStoryId())) {
				// 서버에서 생성 된 경우
				story = realm.where(Story.class).isNotNull("mClientId").equalTo("mStoryId", realmGet$mStoryId()).findFirst();
				log(Log.DEBUG,"[1]");
			}
			
			if(story == null && !TextUtils.isEmpty(realmGet$mClientId())) {
				// 클라이언트에서 생성 된 경우
				story = realm.where(Story.class).isNotNull("mClientId").equalTo("mClientId", realmGet$mClientId()).findFirst();			
				log(Log.DEBUG,"[2]");
			}
			
			if(story == null && !TextUtils.isEmpty(realmGet$mReferenceId())) {
				// 결과값이 2개 이상이면 가장 최신것을 가져온다.
				RealmResults<Story> results = realm.where(Story.class).isNotNull("mClientId").equalTo("mReferenceId", realmGet$mReferenceId()).findAllSorted("mUpdatedAt", Sort.DESCENDING);
				if(results != null && results.size() > 0) {
					story = results.first();
				}				
				log(Log.DEBUG,"[3]");
			}
			
			if(story != null) {

				if( story.getTargetTransmitFailedAt() != null ){ // 콜백에서 에러가 올라와서 서버에 에러 메세지를 PUT으로 올림. 다음 스토리로 건너뛰어야 한다.
					log(Log.DEBUG,"\ucf5c\ubc31\uc5d0\uc11c \uc5d0\ub7ec\uac00 \uc62c\ub77c\uc640\uc11c \uc11c\ubc84\uc5d0 \uc5d0\ub7ec \uba54\uc138\uc9c0\ub97c PUT\uc73c\ub85c \uc62c\ub838\uc74c. \ub2e4\uc74c \uc2a4\ud1a0\ub9ac\ub85c \uac74\ub108\ub6f0\uc5b4\uc57c \ud55c\ub2e4.");
				} else {
					realm.beginTransaction();
					story.realmSet$mTargetTransmitTriedAt(new Date());
					story.realmSet$mReferenceId(realmGet$mReferenceId());
					// Without an error code the fail time is first set to the try time;
					// markTransmitted then clears it again because it is told the send succeeded.
					if(!hasReason)
						story.realmSet$mTargetTransmitFailedAt(story.realmGet$mTargetTransmitTriedAt());
					story.realmSet$mUpdatedAt(new Date());
					realm.commitTransaction();

					//마지막으로 이 스토리를 전송하려고 시도 했던 시간을 로그로 남긴다.
					log(Log.DEBUG,"\ubcf4\ub0b8 \uba54\uc138\uc9c0 : "+ story.toStringDebug(true));
					log(Log.DEBUG,"story.getContent()\uc774 null \uc778\uac00? :" + story.getContent());
					//테스트용 로그

					int multipartSize = smsManager.divideMessage(story.getContent() != null ? story.getContent() : "").size();
					// A message that divideMessage splits into more than one part, or any story
					// with an attachment, is reported as MMS, which decides both the marker and
					// the message box that markTransmitted updates.
					story.isMMS = multipartSize > 1 || story.hasAttachment();

					String errorMsg = null;
					if(isOptinFalse)
						errorMsg = "optin false";
					else if(isNumberEmpty)
						errorMsg = "number empty";

					if(!story.isMMS)
						markTransmitted(story.getStoryId(),story.getClientId(),story.getReferenceId(),!isOptinFalse && !isNumberEmpty
								,errorCode,null,errorMsg, "SMS");
					else
						markTransmitted(story.getStoryId(),story.getClientId(),story.getReferenceId(),!isOptinFalse && !isNumberEmpty
								,errorCode,null,errorMsg, "MMS");
				}
			}	
			
		} catch(Exception e) {
			log(Log.DEBUG,Log.getStackTraceString(e));
		}
				
		realm.close();		
	}

	/**
	 * Plain field accessors implementing StoryRealmProxyInterface. The queries in this class name
	 * the same fields as strings such as "mClientId", so renaming a field breaks those queries
	 * without any compile error.
	 */
	@Override
	public String realmGet$error() {
		return error;
	}

	@Override
	public RealmList<StoryAttachment> realmGet$mAttachments() {
		return mAttachments;
	}

	@Override
	public String realmGet$mClientId() {
		return mClientId;
	}

	@Override
	public Date realmGet$mCloudSyncAt() {
		return mCloudSyncAt;
	}

	@Override
	public Date realmGet$mCloudSyncTriedAt() {
		return mCloudSyncTriedAt;
	}

	@Override
	public String realmGet$mContent() {
		return mContent;
	}

	@Override
	public Date realmGet$mCreateAt() {
		return mCreateAt;
	}

	@Override
	public Date realmGet$mDeletedAt() {
		return mDeletedAt;
	}

	@Override
	public boolean realmGet$mFavorite() {
		return mFavorite;
	}

	@Override
	public String realmGet$mGroupId() {
		return mGroupId;
	}

	@Override
	public boolean realmGet$mHidden() {
		return mHidden;
	}

	@Override
	public boolean realmGet$mMyStory() {
		return mMyStory;
	}

	@Override
	public String realmGet$mNote() {
		return mNote;
	}

	@Override
	public StoryOrder realmGet$mOrder() {
		return mOrder;
	}

	@Override
	public String realmGet$mPersonId() {
		return mPersonId;
	}

	@Override
	public String realmGet$mPersonKey() {
		return mPersonKey;
	}

	@Override
	public StoryContact realmGet$mRecipients() {
		return mRecipients;
	}

	@Override
	public String realmGet$mReferenceId() {
		return mReferenceId;
	}

	@Override
	public Date realmGet$mReservedAt() {
		return mReservedAt;
	}

	@Override
	public String realmGet$mStatus() {
		return mStatus;
	}

	@Override
	public String realmGet$mStoryId() {
		return mStoryId;
	}

	@Override
	public String realmGet$mTargetTransmitFailReason() {
		return mTargetTransmitFailReason;
	}

	@Override
	public Date realmGet$mTargetTransmitFailedAt() {
		return mTargetTransmitFailedAt;
	}

	@Override
	public Date realmGet$mTargetTransmitTriedAt() {
		return mTargetTransmitTriedAt;
	}

	@Override
	public Date realmGet$mTargetTransmittedAt() {
		return mTargetTransmittedAt;
	}

	@Override
	public String realmGet$mTitle() {
		return mTitle;
	}

	@Override
	public int realmGet$mType() {
		return mType;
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
	public StoryContact realmGet$sender() {
		return sender;
	}

	@Override
	public void realmSet$error(String error) {
		this.error = error;
	}

	@Override
	public void realmSet$mAttachments(RealmList<StoryAttachment> mAttachments) {
		this.mAttachments = mAttachments;
	}

	@Override
	public void realmSet$mClientId(String mClientId) {
		this.mClientId = mClientId;
	}

	@Override
	public void realmSet$mCloudSyncAt(Date mCloudSyncAt) {
		this.mCloudSyncAt = mCloudSyncAt;
	}

	@Override
	public void realmSet$mCloudSyncTriedAt(Date mCloudSyncTriedAt) {
		this.mCloudSyncTriedAt = mCloudSyncTriedAt;
	}

	@Override
	public void realmSet$mContent(String mContent) {
		this.mContent = mContent;
	}

	@Override
	public void realmSet$mCreateAt(Date mCreateAt) {
		this.mCreateAt = mCreateAt;
	}

	@Override
	public void realmSet$mDeletedAt(Date mDeletedAt) {
		this.mDeletedAt = mDeletedAt;
	}

	@Override
	public void realmSet$mFavorite(boolean mFavorite) {
		this.mFavorite = mFavorite;
	}

	@Override
	public void realmSet$mGroupId(String mGroupId) {
		this.mGroupId = mGroupId;
	}

	@Override
	public void realmSet$mHidden(boolean mHidden) {
		this.mHidden = mHidden;
	}

	@Override
	public void realmSet$mMyStory(boolean mMyStory) {
		this.mMyStory = mMyStory;
	}

	@Override
	public void realmSet$mNote(String mNote) {
		this.mNote = mNote;
	}

	@Override
	public void realmSet$mOrder(StoryOrder mOrder) {
		this.mOrder = mOrder;
	}

	@Override
	public void realmSet$mPersonId(String mPersonId) {
		this.mPersonId = mPersonId;
	}

	@Override
	public void realmSet$mPersonKey(String mPersonKey) {
		this.mPersonKey = mPersonKey;
	}

	@Override
	public void realmSet$mRecipients(StoryContact mRecipients) {
		this.mRecipients = mRecipients;
	}

	@Override
	public void realmSet$mReferenceId(String mReferenceId) {
		this.mReferenceId = mReferenceId;
	}

	@Override
	public void realmSet$mReservedAt(Date mReservedAt) {
		this.mReservedAt = mReservedAt;
	}

	@Override
	public void realmSet$mStatus(String mStatus) {
		this.mStatus = mStatus;
	}

	@Override
	public void realmSet$mStoryId(String mStoryId) {
		this.mStoryId = mStoryId;
	}

	@Override
	public void realmSet$mTargetTransmitFailReason(String mTargetTransmitFailReason) {
		this.mTargetTransmitFailReason = mTargetTransmitFailReason;
	}

	@Override
	public void realmSet$mTargetTransmitFailedAt(Date mTargetTransmitFailedAt) {
		this.mTargetTransmitFailedAt = mTargetTransmitFailedAt;
	}

	@Override
	public void realmSet$mTargetTransmitTriedAt(Date mTargetTransmitTriedAt) {
		this.mTargetTransmitTriedAt = mTargetTransmitTriedAt;
	}

	@Override
	public void realmSet$mTargetTransmittedAt(Date mTargetTransmittedAt) {
		this.mTargetTransmittedAt = mTargetTransmittedAt;
	}

	@Override
	public void realmSet$mTitle(String mTitle) {
		this.mTitle = mTitle;
	}

	@Override
	public void realmSet$mType(int mType) {
		this.mType = mType;
	}

	@Override
	public void realmSet$mUpdatedAt(Date mUpdatedAt) {
		this.mUpdatedAt = mUpdatedAt;
	}

	@Override
	public void realmSet$mUploaded(boolean mUploaded) {
		this.mUploaded = mUploaded;
	}



    @Override
    public void realmSet$sender(StoryContact sender) {
        this.sender = sender;
    }

    /**
     * The public setters only forward to the realmSet$ accessors; on a managed row, Realm accepts
     * the change only inside an open write transaction.
     */
    public void setClientId(String clientId) {
        realmSet$mClientId(clientId);
    }

    public void setCloudSyncAt(Date cloudSyncAt) {
        realmSet$mCloudSyncAt(cloudSyncAt);
    }

    public void setCloudSyncTriedAt(Date cloudSyncTriedAt) {
        realmSet$mCloudSyncTriedAt(cloudSyncTriedAt);
    }

    public void setContent(String content) {
        realmSet$mContent(content);
    }

    public void setFavorite(boolean favorite) {
        realmSet$mFavorite(favorite);
    }

    public void setHidden(boolean hidden) {
        realmSet$mHidden(hidden);
    }

    public void setMyStory(boolean myStory) {
        realmSet$mMyStory(myStory);
    }

    public void setNote(String note) {
        realmSet$mNote(note);
    }

    public void setOrder(StoryOrder order) {
        realmSet$mOrder(order);
    }

    public void setPersonId(String personId) {
        realmSet$mPersonId(personId);
    }

    public void setPersonKey(String personKey) {
        realmSet$mPersonKey(personKey);
    }

    public void setRecipients(StoryContact recipients) {
        realmSet$mRecipients(recipients);
    }

    public void setReferenceId(String referenceId) {
        realmSet$mReferenceId(referenceId);
    }

    public void setReservedAt(Date reservedAt) {
        realmSet$mReservedAt(reservedAt);
    }

    public void setSenders(StoryContact sender) {
        realmSet$sender(sender);
    }

    public void setStatus(String status) {
        realmSet$mStatus(status);
    }

    public void setStoryId(String storyId) {
        realmSet$mStoryId(storyId);
    }

    public void setTitle(String title) {
        realmSet$mTitle(title);
    }

    public void setType(int type) {
        realmSet$mType(type);
    }

    public void setUpdatedAt(Date updatedAt) {
        realmSet$mUpdatedAt(updatedAt);
    }

    /**
     * One-line form used in copyOrUpdate's logs; unlike toStringDebug() without an argument, which
     * returns an empty string, it prints content and note.
     */
    @Override
    public String toString() {
        return "mType:" + realmGet$mType() + "/mPersonId:" + realmGet$mPersonId() + "/mClientId:" + realmGet$mClientId() +
                "/mStoryId:" + realmGet$mStoryId() + "/mCreateAt:" + realmGet$mCreateAt() + "mUpdatedAt:" + realmGet$mUpdatedAt() + "/mContent:" + realmGet$mContent() +
                "/mNote:" + realmGet$mNote();
    }

    public String toStringDebug() {
        return toStringDebug(false);
    }

    /**
     * Returns an empty string unless pIsDebug is true, so the log calls using toStringDebug() add
     * nothing; with true it lists every sync, send and attachment field on its own line.
     */
    public String toStringDebug(boolean pIsDebug) {
        if (pIsDebug == false)
            return "";

        String zLog = "";
        zLog += "type : " + getType() + "\n";
        zLog += "clientId : " + getClientId() + "\n";
        zLog += "personKey: " + getPersonKey() + "\n";
        zLog += "personId : " + getPersonId() + "\n";
        zLog += "storyId : " + getStoryId() + "\n";
        zLog += "referenceId : " + getReferenceId() + "\n";
        zLog += "note : " + getNote() + "\n";
        zLog += "status : " + getStatus() + "\n";
        zLog += "createdAt : " + getCreateAt() + "\n";
        zLog += "updatedAt : " + getUpdatedAt() + "\n";
        zLog += "reservedAt : " + getReservedAt() + "\n";
        zLog += "cloudSyncAt : " + getCloudSyncAt() + "\n";
        zLog += "cloudSyncTriedAt : " + getCloudSyncTriedAt() + "\n";
        zLog += "targetTransmittedAt : " + getTargetTransmittedAt() + "\n";
        zLog += "targetTransmitTriedAt : " + getTargetTransmitTriedAt() + "\n";
        zLog += "targetTransmitFailedAt : " + getTargetTransmitFailedAt() + "\n";
        zLog += "mDeletedAt : " + realmGet$mDeletedAt() + "\n";
        zLog += "mUploaded : " + realmGet$mUploaded() + "\n";
        zLog += "error : " + realmGet$error() + "\n";
        zLog += "attachment : " + realmGet$mAttachments() + "\n";
        if (realmGet$mAttachments() != null && realmGet$mAttachments().size() > 0) {
            for (int i = 0; i < realmGet$mAttachments().size(); ++i) {
                zLog += "mLocalPath : " + ((StoryAttachment) realmGet$mAttachments().get(i)).realmGet$mLocalPath() + "\n";
                zLog += "mUrl : " + ((StoryAttachment) realmGet$mAttachments().get(i)).realmGet$mUrl() + "\n";
            }
        }
        zLog += "content : " + getContent() + "\n";
        if (io.android.textory.util2.CommonUtils.getSdkThreshold21() >= 1) {
            zLog += "receiver : " + realmGet$mRecipients() + "\n";
            zLog += "sender : " + realmGet$sender() + "\n";
        }
        zLog += "title : " + getTitle() + "\n";

        return zLog;
    }

    // Rethrows any throwable without declaring it as checked
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        // The RuntimeException return type is never produced; it lets a caller write throw
        // rethrow$(e), so the compiler sees that the path ends there.
        throw (T) thrown;
    }

    /**
     * Holder for one scanned message passed to the fetchorcreate overloads, which read its
     * package-private fields directly. number is used only by the sent-SMS duplicate checks, as
     * the recipient number to compare.
     */
    public static class FetchOrCreateParams {
        String storyid;
        Person person;
        String referenceid;
        int storytype;
        String number;
        java.util.Date created;
        java.util.Date transmitted;
        String contents;
        ArrayList<StoryAttachment> attachments;

        public FetchOrCreateParams(String storyid, Person person, String referenceid, int storytype, String number,
                                   java.util.Date created, java.util.Date transmitted, String contents,
                                   ArrayList<StoryAttachment> mAttachments) {
            // The attachments list is kept as given, not copied; the fetchorcreate overloads add
            // its elements to the story's RealmList.
            this.storyid = storyid;
            this.person = person;
            this.referenceid = referenceid;
            this.storytype = storytype;
            this.number = number;
            this.created = created;
            this.transmitted = transmitted;
            this.contents = contents;
            this.attachments = mAttachments;
        }

        @Override
        public String toString() {
            return "FetchOrCreateParams{" +
                    "storyid='" + storyid + '\'' +
                    ", person=" + person +
                    ", referenceid='" + referenceid + '\'' +
                    ", storytype=" + storytype +
                    ", number='" + number + '\'' +
                    ", created=" + created +
                    ", transmitted=" + transmitted +
                    ", contents='" + contents + '\'' +
                    ", attachments=" + attachments +
                    '}';
        }
    }


    // 받는사람(= 수신인 , Recipient) 번호를 전송 가능한 E164 형식으로 가져오기
    public String validateNumberToTransmit() {
        // Returns the recipient number in E.164 form, or null when no number can be derived, when
        // the phone is roaming and MESSAGING_ALLOWROAMING is off, or when the number's country
        // code differs from the current network's and MESSAGING_ALLOWINTERNATIONAL is off. Without
        // an active PhoneStateMonitor both checks are skipped.
        StoryContact receiver = realmGet$mRecipients();
        Phonenumber.PhoneNumber phone = Person.matchNumber(realmGet$mPersonId(), receiver);

        if (phone == null)
            return null;

        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();

        PhoneStateMonitor phoneMonitor = PhoneStateMonitor.getActiveInstance();

        if (phoneMonitor != null) {
            if (phoneMonitor.roaming == true && PreferenceHelper.getBooleanPref("MESSAGING_ALLOWROAMING", false) == false)
                return null;
            // Example: on a network whose country ISO is kr the region code is 82, so a number
            // with country code 1 is refused unless international sending is allowed.
            if (phoneUtil.getCountryCodeForRegion(phoneMonitor.countryIso.toUpperCase()) != phone.getCountryCode() &&
                    PreferenceHelper.getBooleanPref("MESSAGING_ALLOWINTERNATIONAL", false) == false)
                return null;
        }
        return phoneUtil.format(phone, PhoneNumberUtil.PhoneNumberFormat.E164);
    }

}
