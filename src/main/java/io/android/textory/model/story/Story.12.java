package io.android.textory.model.story;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.google.i18n.phonenumbers.Phonenumber;

import e.a.a.h.q;

import io.android.textory.Application;
import io.android.textory.R;
import io.android.textory.util2.NetworkUtils;
import io.android.textory.data.RealmUtils;
import io.android.textory.model.order.StoryOrder;
import io.android.textory.model.person.Person;
import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.StoryRealmProxyInterface;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;
import java.util.Date;
import java.util.Locale;

public class Story extends RealmObject implements StoryRealmProxyInterface {

	@PrimaryKey
	@SerializedName("clientId")
	private String mClientId;

	@Index
	@SerializedName("groupId")
	private String mGroupId;

	@Index
	@SerializedName("personId")
	private String mPersonId;

	@Index
	@SerializedName("personKey")
	private String mPersonKey;

	@Index
	@SerializedName("storyId")
	private String mStoryId;

	@SerializedName("targetReferenceId")
	@Index
	private String mReferenceId;

	@SerializedName("status")
	private String mStatus;

	@Index
	@SerializedName("createdAt")
	public Date mCreateAt;

	@Index
	@SerializedName("updatedAt")
	private Date mUpdatedAt;

	@Index
	@SerializedName("deletedAt")
	public Date mDeletedAt;

	@SerializedName("my")
	private boolean mMyStory;

	@SerializedName("favorite")
	private boolean mFavorite;

	@SerializedName("isHidden")
	private boolean mHidden;

	@SerializedName("type")
	@Index
	private int mType;

	@SerializedName("contents")
	private String mContent;

	@SerializedName("title")
	public String mTitle;

	@SerializedName("note")
	private String mNote;

	@SerializedName("receiver")
	public StoryContact mRecipients;

	@SerializedName("sender")
	public StoryContact sender;

	@SerializedName("order")
	public StoryOrder mOrder;

	@Index
	@SerializedName("cloudSyncedAt")
	private Date mCloudSyncAt;

	@Index
	@SerializedName("cloudSyncTriedAt")
	private Date mCloudSyncTriedAt;

	@Index
	@SerializedName("reservedAt")
	private Date mReservedAt;

	// 표시용 내용: 타입에 따라 본문, 통화 시간, 부재중 전화 등으로 변환한다.
	@SuppressLint("StringFormatInvalid")
	public String getDisplayContent() {
		Context context = Application.getContext();
		int type = realmGet$mType();
		String content = realmGet$mContent();

		// Types not listed here show the unknown label. A new type needs a branch here and in
		// getDisplayContentIcon.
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
					// Content is the call length in seconds. For example, 3725 gives 1 hour, 2
					// minutes and 5 seconds. Zero parts are left out.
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
				// Zero, negative or non-numeric content leaves the builder empty, so only the
				// plain call label is shown.
				if (builder.length() == 0) {
					builder.append(context.getString(R.string.call));
				}
				// The note is appended after either the duration or the plain label.
				if (!TextUtils.isEmpty(realmGet$mNote())) {
					builder.append(String.format(Locale.getDefault(), context.getString(R.string.call_log_message),
							realmGet$mNote()));
				}
				return builder.toString();
			}

			case 5:
			case 34:
				return context.getString(R.string.call_missed);

			default:
				return context.getString(R.string.unknown);
		}
	}

	/**
	 * Icons are chosen per type separately from getDisplayContent. Type 12 has display text but no
	 * branch here, so it gets the default icon.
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

	/**
	 * The list date is the creation time, not the update time.
	 */
	public Date getDisplayDate() {
		return realmGet$mCreateAt();
	}

	public boolean isMatchNumber(String phoneNumber) {
		StoryContact contact = Story.this.getRecipients();

		// Returns false when no number is matched for this person and recipient contact.
		Phonenumber.PhoneNumber pNumber = Person.matchNumber(getPersonId(),contact);
		if(pNumber == null)
			return false;

		if(pNumber.equals(phoneNumber))
			return true;
		else
			return false;
	}

	/**
	 * Null when no Person exists for this person id.
	 */
	public String getPhoneNumber() {
		Person p = Person.getByPersonId(getPersonId());
		String phone = null;
		if(p != null)
			phone = p.getContactPhoneNumber();

		return phone;
	}

	@Index
	@SerializedName("targetTransmittedAt")
	public Date mTargetTransmittedAt;

	@Index
	@SerializedName("targetTransmitTriedAt")
	public Date mTargetTransmitTriedAt;

	@SerializedName("targetTransmitFailedAt")
	public Date mTargetTransmitFailedAt;

	@SerializedName("error")
	public String error;

	@Ignore
	public boolean isMMS = false;

	public String mTargetTransmitFailReason;

	public boolean mUploaded;

	@SerializedName("attachments")
	public RealmList<StoryAttachment> mAttachments;

	/**
	 * Order matters: sent beats failed, failed beats tried, and tried beats reserved. A story with
	 * both a sent time and a failure time reports 1.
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
	 * A null attachment list and an empty one both count as having no attachment.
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

	/**
	 * Finds the stored copy of this story in the story Realm, stamps when sending was tried and
	 * passes the outcome to markTransmitted as "SMS" or "MMS". Every lookup only matches rows
	 * whose mClientId is not null.
	 */
	public void markTransmitTried(String errorCode) {
		// smsManager 만들어서 분할 메시지(Multipart Messages)로 분할되었는지 확인 
		SmsManager smsManager =  q.b(NetworkUtils.getSmsConfig(Application.getContext()))
				.d();
		// Only the exact codes "optinFalse" and "numberEmpty" make the success flag passed to
		// markTransmitted false and set an error message; any other code still passes true.
		boolean isOptinFalse = errorCode != null && errorCode.equals("optinFalse");
		boolean isNumberEmpty = errorCode != null && errorCode.equals("numberEmpty");
		boolean hasReason = errorCode != null && !errorCode.equals("");
		log(Log.DEBUG,"\ubcf4\ub0b8 \uba54\uc138\uc9c0\uc758 \ub85c\uceec \uc815\ubcf4 \uc5c5\ub370\uc774\ud2b8(markTransmitTried)");
		Story story = null;
		
		// Each call opens its own Realm instance and closes it at the end, after the catch.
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

				// Once a failure time is stored, nothing is written and markTransmitted is not
				// called, so repeat calls for that story do nothing.
				if( story.getTargetTransmitFailedAt() != null ){ // 콜백에서 에러가 올라와서 서버에 에러 메세지를 PUT으로 올림. 다음 스토리로 건너뛰어야 한다.
					log(Log.DEBUG,"\ucf5c\ubc31\uc5d0\uc11c \uc5d0\ub7ec\uac00 \uc62c\ub77c\uc640\uc11c \uc11c\ubc84\uc5d0 \uc5d0\ub7ec \uba54\uc138\uc9c0\ub97c PUT\uc73c\ub85c \uc62c\ub838\uc74c. \ub2e4\uc74c \uc2a4\ud1a0\ub9ac\ub85c \uac74\ub108\ub6f0\uc5b4\uc57c \ud55c\ub2e4.");
				} else {
					realm.beginTransaction();
					story.realmSet$mTargetTransmitTriedAt(new Date());
					// The stored row takes this instance's reference id even when it was found by
					// story id or client id.
					story.realmSet$mReferenceId(realmGet$mReferenceId());
					// A null or empty errorCode stores the failure time equal to the try time, so
					// getTransmitStatus then returns 2 for this row.
					if(!hasReason)
						story.realmSet$mTargetTransmitFailedAt(story.realmGet$mTargetTransmitTriedAt());
					story.realmSet$mUpdatedAt(new Date());
					realm.commitTransaction();

					//마지막으로 이 스토리를 전송하려고 시도 했던 시간을 로그로 남긴다.
					log(Log.DEBUG,"\ubcf4\ub0b8 \uba54\uc138\uc9c0 : "+ story.toStringDebug(true));
					log(Log.DEBUG,"story.getContent()\uc774 null \uc778\uac00? :" + story.getContent());
					//테스트용 로그

					int multipartSize = smsManager.divideMessage(story.getContent()).size();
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
			// Any exception from the lookup, the write or the send is only logged. The method
			// still returns normally.
			log(Log.DEBUG,Log.getStackTraceString(e));
		}
				
		realm.close();		
	}

	@Override
	public String realmGet$error() {
		return error;
	}

	@Override
	public RealmList realmGet$mAttachments() {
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
	public void realmSet$mAttachments(RealmList mAttachments) {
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
}
