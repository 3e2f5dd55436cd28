/*
 * Declares the realmGet$/realmSet$ pairs through which Realm reads and writes a person record's
 * fields. Plain values such as Strings, Dates and primitives sit beside single links to other
 * model objects (CallbackSmsSentAt, RawContact, Story, Sms, KakaoKey) and RealmList fields for
 * errors and opt-in info. Each pair stands alone: nothing here orders, validates or links calls.
 * Keeping related fields consistent, such as a flag and its date, is left to callers.
 */
package io.realm;

import io.android.textory.model.callbacksms.CallbackSmsSentAt;
import io.android.textory.model.contact.RawContact;
import io.android.textory.model.kakao.KakaoKey;
import io.android.textory.model.person.OptInfo;
import io.android.textory.model.person.PersonErrorInfo;
import io.android.textory.model.person.Sms;
import io.android.textory.model.story.Story;

import java.util.Date;

public interface PersonRealmProxyInterface {
    public String realmGet$mPrimaryKey();
    public void realmSet$mPrimaryKey(String value);
    public CallbackSmsSentAt realmGet$mCallbackSentAt();
    public void realmSet$mCallbackSentAt(CallbackSmsSentAt value);
    public RawContact realmGet$mRawContact();
    public void realmSet$mRawContact(RawContact value);
    /**
     * mErrorList and mErrorCount are set separately, and nothing in this interface keeps the count
     * equal to the list's size.
     */
    public RealmList<PersonErrorInfo> realmGet$mErrorList();
    public void realmSet$mErrorList(RealmList<PersonErrorInfo> value);
    /**
     * Each of the mCreated, mUpdated and mDeleted flags has a matching Date field. Setting one
     * does not set the other.
     */
    public boolean realmGet$mCreated();
    public void realmSet$mCreated(boolean value);
    public Date realmGet$mCreatedAt();
    public void realmSet$mCreatedAt(Date value);
    public boolean realmGet$mUpdated();
    public void realmSet$mUpdated(boolean value);
    public Date realmGet$mUpdatedAt();
    public void realmSet$mUpdatedAt(Date value);
    public boolean realmGet$mDeleted();
    public void realmSet$mDeleted(boolean value);
    public Date realmGet$mDeletedAt();
    public void realmSet$mDeletedAt(Date value);
    public int realmGet$mErrorCount();
    public void realmSet$mErrorCount(int value);
    public String realmGet$mClientId();
    public void realmSet$mClientId(String value);
    public String realmGet$mInitial();
    public void realmSet$mInitial(String value);
    public String realmGet$mDisplayName();
    public void realmSet$mDisplayName(String value);
    public Date realmGet$mStoryCallRead();
    public void realmSet$mStoryCallRead(Date value);
    public Date realmGet$mStoryMessageRead();
    public void realmSet$mStoryMessageRead(Date value);
    public String realmGet$mPersonId();
    public void realmSet$mPersonId(String value);
    /**
     * mLastActionInfo holds a single Story object, not a list.
     */
    public Story realmGet$mLastActionInfo();
    public void realmSet$mLastActionInfo(Story value);
    public boolean realmGet$isRecordCall();
    public void realmSet$isRecordCall(boolean value);
    public RealmList<OptInfo> realmGet$mOptInfoList();
    public void realmSet$mOptInfoList(RealmList<OptInfo> value);
    /**
     * mOptInfo has type Sms, not OptInfo, so it is a different kind of object from the entries in
     * mOptInfoList.
     */
    public Sms realmGet$mOptInfo();
    public void realmSet$mOptInfo(Sms value);
    public boolean realmGet$isNotifyMessage();
    public void realmSet$isNotifyMessage(boolean value);
    public KakaoKey realmGet$mKakaoKey();
    public void realmSet$mKakaoKey(KakaoKey value);
    public String realmGet$mSyncId();
    public void realmSet$mSyncId(String value);
    /**
     * mPageSize is stored as a String, so callers must parse it before using it as a number.
     */
    public String realmGet$mPageSize();
    public void realmSet$mPageSize(String value);
    public Date realmGet$mSyncedAt();
    public void realmSet$mSyncedAt(Date value);
    public boolean realmGet$mFavorite();
    public void realmSet$mFavorite(boolean value);
    public boolean realmGet$mExpired();
    public void realmSet$mExpired(boolean value);
}
