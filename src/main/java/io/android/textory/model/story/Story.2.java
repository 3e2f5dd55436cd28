package io.android.textory.model.story;

import android.text.TextUtils;
import android.util.Log;

import io.android.textory.Application;
import io.android.textory.R;
import io.android.textory.data.RealmUtils;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.model.schedule.Schedule;
import io.android.textory.network.MessagingManager;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.NetworkUtils;
import io.android.textory.util2.NotificationHelper;
import io.android.textory.util2.TimeUtil;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.StoryRealmProxyInterface;
import java.util.Date;
import java.util.Locale;

public class Story extends RealmObject implements StoryRealmProxyInterface {

	/**
	 * Merges stories downloaded by GET into the local Realm in one async transaction. If the
	 * subscription check fails, it returns before opening a Realm and neither callback runs. An
	 * empty or null array reports success at once.
	 */
	public static void copyOrUpdate(final Story[] downStories, Realm.Transaction.OnSuccess onSuccess, Realm.Transaction.OnError onError) {
		log(Log.DEBUG, "GET 으로 다운로드 받은 스토리를 처리한다. copyOrUpdate START");
		if (!TextoryAccountManager.getInstance().validSubscription(false, true)) return;
		// This Realm is only closed here and in the two transaction callbacks. Queries inside the
		// transaction must use realm1, the background instance.
		final Realm realm = Realm.getInstance(RealmUtils.storyConfig);
		if(downStories == null || downStories.length == 0) {
			log(Log.DEBUG, "copyOrUpdate() 처리할 메세지가 없음.");
			onSuccess.onSuccess();
			realm.close();
			return;
		}
		realm.executeTransactionAsync(realm1 -> {
			int i = 0;
			for (final Story story : downStories) {
				// Stops the whole loop on logout unless auto-login is set. Stories handled before
				// the break are still committed.
				if (Application.isLogout && !CommonUtils.isAutoLoginSetting2()) {
					log(Log.DEBUG, "isLogout:break;");
					break;
				}
				log(Log.DEBUG, "서버에서 수신받은 메세지(GET)/아직 realm에 추가되지 않은 상태 :" + story.toStringDebug(true));

				// This return ends the transaction body, not just this story. The remaining
				// stories are skipped, but earlier ones still commit.
				if (story.realmGet$mStoryId() == null) {
					return;
				}

				// Realm에 같은 story가 존재하는지 찾아본다.
				Story aStory = realm1.where(Story.class).equalTo("mStoryId", story.realmGet$mStoryId()).findFirst();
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
					// A story that is unknown locally and already deleted is never inserted.
					if (story.realmGet$mDeletedAt() != null) {
						log( Log.DEBUG, "동일한 clientID에 해당되는 realm 데이타는 없다. 전달받은 스토리가 기존에 삭제처리된 스토리라면 realm에 쌓을 필요가 없으므로 버려서 로컬 부하를 줄여야 한다.");
						continue;
					}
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
				story.realmSet$mUploaded(true);

				try {
					if(TextUtils.isEmpty(story.realmGet$mReferenceId())) {
						// mReferenceId 생성 규칙
						// type-mPersonId-mContent.hashCode()-createAt.getTime()
						story.mReferenceId = String.format(Locale.getDefault(), "%d-%s-%d-%d", story.getType(), story.getPersonId(), story.getContent().hashCode(), story.getCreateAt().getTime());
						log( Log.DEBUG, "FCMCheck referenceID를 임시로 발급함");
					}
					// All three lookups ignore local rows without a client id. A reference id
					// match takes the most recently updated row.
					Story story_ = null;

					// 로컬에 저장된 스토리를 clientId, storyId, referenceId 순으로 찾는다.
					if(story.realmGet$mClientId() != null) {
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
					// Only a strictly newer download overwrites a found local row. Equal or older
					// ones are neither written nor inserted.
					if (story_ != null && story.realmGet$mUpdatedAt().getTime() > story_.realmGet$mUpdatedAt().getTime()) {

						// 기존 스토리의 referenceId가 있고 새 스토리와 다르면 기존 스토리의 referenceId를 새 스토리에 대입한다.
						if (story_.realmGet$mReferenceId() != null && !story_.realmGet$mReferenceId().equals(story.realmGet$mReferenceId())) {
							// Keeps the local reference id so later reference id lookups still
							// match this row.
							story.mReferenceId = story_.realmGet$mReferenceId();
						}
						if (story_.realmGet$mTargetTransmittedAt() != null) {
							story.realmSet$mTargetTransmittedAt(story_.realmGet$mTargetTransmittedAt());
						}
						if (story.realmGet$mDeletedAt() != null) {
							if(story.realmGet$mClientId()==null && story_.realmGet$mClientId()!=null) {
								story.mClientId = story_.realmGet$mClientId();
							}
							log( Log.DEBUG, "FCMCheck 이 스토리를 삭제 처리해야 한다.");
							log( Log.DEBUG, "FCMCheck downstory.mDeletedAt:"+story.realmGet$mDeletedAt());
							log( Log.DEBUG, "FCMCheck story.mDeletedAt:"+story_.realmGet$mDeletedAt());
						}

						// Resets all transmit fields and sets create and update time to now. This
						// lets the story count again as pending, since the transmit counts need
						// those fields null and a recent mUpdatedAt.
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
							// Keeps the local try time so a send already attempted is not counted
							// as pending again.
							story.realmSet$mTargetTransmitTriedAt(story_.realmGet$mTargetTransmitTriedAt());
						}

						// 서버에서 내려온 스토리이므로 동기화 시각을 현재로 하고 업로드 시도 시각은 리셋한다.
						story.mCloudSyncAt = new Date();
						story.mCloudSyncTriedAt = null;

						// The outer check already guarantees this holds, with story_ non-null,
						// whenever it is reached.
						if(story_ == null || story.realmGet$mUpdatedAt().getTime() >= story_.realmGet$mUpdatedAt().getTime()) {
							log( Log.DEBUG, "FCMCheck story:"+story_.toString());
							log( Log.DEBUG, "FCMCheck downstory:"+story.toString());
							Story story__ = realm1.copyToRealmOrUpdate(story);
							log( Log.DEBUG, "FCMCheck [1]단말에 저장:전달받은 스토리로 로컬 스토리를 업데이트한다:copyToRealmOrUpdate()");
							log( Log.DEBUG, "" + story__.toStringDebug(true));

							if (story.realmGet$mDeletedAt() != null && story.realmGet$mType() == 10) {
								log(Log.DEBUG, "FCMCheck Schedule.delete");
								Schedule.delete(story);
							}
						}
					} else if (story_ == null) { // 업데이트 해야 할 스토리가 로컬에 없다. 따라서 새로운 스토리로 처리한다.
						story.mCloudSyncAt = new Date();
						story.mCloudSyncTriedAt = null;

						try {
							log( Log.DEBUG, "서버에서 받은 스토리가 발신 타입이면 폰 번호를 sender에 할당한다."+story.realmGet$mStatus());
							// For type 1 in MSG_SENDING, the sender becomes this phone's number,
							// or the account's number if that is empty. With neither, no sender is
							// set.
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
						// A create time in the future gives a negative difference and still
						// notifies.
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
					// Counts only stories that got this far without a continue or an exception.
					i++;
					log( Log.DEBUG, "story index : "+i);
				} catch (Exception e) {
					log( Log.DEBUG, Log.getStackTraceString(e));
				}

				// reminder 스토리가 처리되었음을 표시한다.
				if (story != null && story.realmGet$mType() == 10) {
					StoryManager.isReminderStory = true;
				}
			}
		}, () -> {
			// Transaction was a success.
			log( Log.DEBUG, "onSuccess():MessagingManager.getInstance().onMessaging() CALL");
			// Runs only after the commit, so onMessaging2 sees the stored stories.
			MessagingManager.getInstance().onMessaging2();
			onSuccess.onSuccess();
			realm.close();
		}, (error) -> {
			// Transaction failed and was automatically canceled.
			error.printStackTrace();
			log( Log.ERROR, "onError():"+error.getMessage());
			onError.onError(error);
			realm.close();
		});
	}

	/**
	 * Counts outgoing stories (type 1 or 11) never tried, sent or failed and not reserved, updated
	 * in the last 3,600,000 ms (1 hour).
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
	 * Same filter as countForReservedTransmit but with a 21,600,000 ms (6 hour) window. Returns 0
	 * on any query error.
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
	 * Filters on update time, not send time. A story sent earlier but updated today is counted.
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

	public static long countToUpdateFailed() {
		log( Log.DEBUG, "UploadCheck 이전에 서버로 못올리고 로컬에 남아있는 PUT할 메세지가 있는지 realm을 뒤져본다.");
		// Returns 0, not an error, when the subscription check fails or the query throws.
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
	 * Counts stories whose upload was tried within withinMillis, e.g. 60000 means the last minute.
	 * Returns -1 on a query error so callers can tell failure from zero.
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
	 * Create time is set to epoch zero. The object is unmanaged until copied into a Realm.
	 */
	public static Story createActionInfo() {
		Story story = new Story();
		story.realmSet$mCreateAt(new Date(0L));
		return story;
	}
}
