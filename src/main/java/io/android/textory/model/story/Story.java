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

/**
 * Realm model for one story, persisted in the store opened with RealmUtils.storyConfig and mapped
 * to JSON by Gson through the SerializedName keys. mClientId is the primary key, so
 * copyToRealmOrUpdate matches on it.
 */
@SuppressWarnings("WeakerAccess")
public class Story extends RealmObject implements StoryRealmProxyInterface {
    static final String TAG = "STORYMODEL";
    /**
     * These codes are stored in mType and sent as "type", so existing values must not be
     * renumbered. The gaps between groups are part of the scheme.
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
    public static final int TYPE_PURCHASE_MESSAGE = 49; //구매메시지
    public static final int TYPE_POINT_MESSAGE = 50; //적립금메시지
    public static final int TYPE_SHOP_ORDER_STORY = 89; //스마트스토어주문

    public static final int STATUS_TRANSMITTED = 1;
    public static final int STATUS_TRANSMIT_FAILED = 2;
    public static final int STATUS_TRANSMIT_TRIED = 3;
    public static final int STATUS_RESERVED = 4;
    public static final int STATUS_NONE = 5;

    public static final int TYPE_INVALID = -1;

    public static final String STATUS_MSG_OPTOUT_FAILED_SENDING = "MSG_OPTOUT_FAILED_SENDING";

    @PrimaryKey
    @SerializedName("clientId")
    private String mClientId;
    @SerializedName("storyId")
    @Index
    private String mStoryId;
    @SerializedName("personKey")
    @Index
    private String mPersonKey;
    @SerializedName("personId")
    @Index
    private String mPersonId;
    @SerializedName("targetReferenceId")
    @Index
    private String mReferenceId;
    @SerializedName("type")
    @Index
    private int mType;
    @SerializedName("contents")
    private String mContent;
    @SerializedName("receiver")
    public StoryContact mRecipients;
    @SerializedName("sender")
    public StoryContact sender;
    @SerializedName("groupId")
    @Index
    private String mGroupId;
    @SerializedName("title")
    public String mTitle;
    @SerializedName("favorite")
    private boolean mFavorite;
    @SerializedName("note")
    private String mNote;
    @SerializedName("createdAt")
    @Index
    public Date mCreateAt;
    @SerializedName("updatedAt")
    @Index
    private Date mUpdatedAt;
    @SerializedName("reservedAt")
    @Index
    private Date mReservedAt;
    @SerializedName("targetTransmitTriedAt")
    @Index
    public Date mTargetTransmitTriedAt;
    @SerializedName("targetTransmittedAt")
    @Index
    public Date mTargetTransmittedAt;
    @SerializedName("targetTransmitFailedAt")
    public Date mTargetTransmitFailedAt;

    /**
     * Without SerializedName, Gson uses the field name itself as the JSON key.
     */
    public String mTargetTransmitFailReason;
    @SerializedName("status")
    private String mStatus;
    @SerializedName("order")
    public StoryOrder mOrder;
    @SerializedName("attachments")
    public RealmList<StoryAttachment> mAttachments;
    /**
     * Persisted and serialized under its field name, with no SerializedName mapping.
     */
    public boolean mUploaded;
    @SerializedName("my")
    private boolean mMyStory;
    @SerializedName("cloudSyncedAt")
    @Index
    private Date mCloudSyncAt;
    @SerializedName("cloudSyncTriedAt")
    @Index
    private Date mCloudSyncTriedAt;
    @SerializedName("isHidden")
    private boolean mHidden;
    @SerializedName("deletedAt")
    @Index
    public Date mDeletedAt;

    /**
     * Ignored fields are not stored in Realm, so they hold values only on in-memory instances.
     */
    @Ignore
    public boolean isMMS;
    @Ignore
    public String carrier;
    @Ignore
    public String org;

    @SerializedName("error")
    public String error;

    /**
     * Both constructors start every story with mUploaded false and an empty error.
     */
    public Story() {
        realmSet$mUploaded(false);
        realmSet$error("");
    }

    public Story(int type) {
        super();
        realmSet$mUploaded(false);
        realmSet$error("");
        realmSet$mType(type);
    }

    public static final Object ScreenOnOffLockObject = new Object();

    /**
     * Points every attachment whose mLocalPath equals localPath at url and returns how many
     * matched. It returns 0 without opening Realm when the subscription check fails.
     */
    public static int attachmentUrlUpdated(final String localPath, final String url) {

        TextoryAccountManager mgr = TextoryAccountManager.getInstance();
        if (!mgr.validSubscription(false, true)) {
            return 0;
        }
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
            // Counted only after the loop, so if a write throws, the result is 0 even though
            // earlier rows were changed.
            storyAttCnt = storyAttCntResults.size();
            CommonUtils.logRelease(Log.DEBUG, "mLocalPath(" + localPath + ")와 동일한 데이타 개수 : " + storyAttCnt + "", TAG);
            CommonUtils.logRelease(Log.DEBUG, "이 개수만큼의 스토리 mUrl 정보를 from(" + localPath + ") -> to(" + url + ")로 설정한다.", TAG);

        } catch (Exception e) {
            log(3, Log.getStackTraceString(e));
        }
        // Commits even after an exception, so any updates made before the failure are kept.
        realm.commitTransaction();
        realm.close();
        return storyAttCnt;

    }

    /**
     * Mirror of attachmentUrlUpdated: every attachment whose mUrl equals url gets toLocal as its
     * local path. It has the same subscription gate, and the same commit happens even after an
     * exception.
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

        Realm realm = Realm.getInstance(RealmUtils.storyConfig);
        story.realmSet$mCloudSyncAt(null);
        story.realmSet$mCloudSyncTriedAt(null);
        story.realmSet$error("NEED_TO_URL_UPDATE");
        realm.beginTransaction();
        // Upserts by mClientId. A story with no matching row is inserted, otherwise every field of
        // the stored row is overwritten with this object's values.
        realm.copyToRealmOrUpdate(story);
        realm.commitTransaction();
        realm.close();

    }

}
