package io.android.textory.model.story;
import android.text.TextUtils;
import android.util.Log;
import io.android.textory.data.RealmUtils;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.MessageUtils;
import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.StoryRealmProxyInterface;
import java.util.Date;
import java.util.Set;

/**
 * Realm model for stories. Each static helper opens its own Realm on RealmUtils.storyConfig and
 * closes it in finally. Only plain values leave the helpers, except getUnreadLastStoryList. A
 * non-null mDeletedAt marks a deleted story; live queries filter on isNull("mDeletedAt").
 */
public class Story extends RealmObject implements StoryRealmProxyInterface {

  /**
   * Counts live stories for one person that match the category flags and keyword. Any exception is
   * printed and the result is 0, the same as an empty match.
   */
  public static long getStoryListCount(String personId, String personKey,
      boolean hasLocationInfo, boolean hasCallInfo, boolean hasNote, boolean hasGroupD,
      String queryKeyword) {
    Realm realm = Realm.getInstance(RealmUtils.storyConfig);
    try {
      RealmQuery<Story> query = realm.where(Story.class)
          .isNotNull("mClientId")
          .isNull("mDeletedAt");

      // personId wins when it is set; personKey is used only when personId is null or empty.
      if (TextUtils.isEmpty(personId)) {
        query.equalTo("mPersonKey", personKey);
      } else {
        query.equalTo("mPersonId", personId);
      }

      // group
      boolean hasAnyGroups = false;
      if (hasLocationInfo || hasCallInfo || hasNote) {
        // With all three flags set, no type filter is added. A non-empty keyword also skips the
        // type group, so the keyword block below does the filtering.
        if ((hasLocationInfo && hasCallInfo && hasNote) || !TextUtils.isEmpty(queryKeyword)) {
          // an query condition will ignore these conditions
        } else {
          // The type conditions are OR-ed inside one group so they combine with the person filter
          // by AND.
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
          // hasGroupD is only read here, so it adds type 89 only when at least one of the other
          // three flags is set.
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
        // No category flag is set, so this personId never matches and the count becomes 0. This
        // holds unless a keyword group adds OR terms.
        query.equalTo("mPersonId", "NONE"); // a wrong head for empty result
      }

      // q
      boolean appendedQ = false;
      if (!TextUtils.isEmpty(queryKeyword)) {
        String[] keywords = null;
        // Splits on single spaces, so "a  b" gives an empty token, which the loop skips.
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
          // Which field a word is searched in follows the flags: mContent for hasLocationInfo,
          // mNote for hasNote or hasCallInfo. With none of them set, no term is added for that
          // word.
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

      // count() returns a primitive, so closing the Realm in finally afterwards does not affect
      // the result.
      return query.count();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      realm.close();
    }

    return 0;
  }

  /**
   * Returns null when there is no account, when the badge count is 0, or when there is no set of
   * received person ids. Otherwise it returns the getLastStoryList result for those ids.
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
   * True only when the subscription check passes and some unsynced story with a local attachment
   * ("content" or "file" URL) was last tried at least 60 s ago. Stories never tried do not count.
   * An exception gives false.
   */
  public static boolean hasToUploadOrUploadingAttachment() {
    if (!TextoryAccountManager.getInstance().validSubscription(false, true)) {
      return false;
    }

    // search not syncUp file attached media story
    Realm realm = Realm.getInstance(RealmUtils.storyConfig);
    // 60000 ms, so the cut-off is one minute before now. Example: now = 1,000,000 gives a cut-off
    // of 940,000.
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
      // The loop returns on the first stale match. The ascending mUpdatedAt order only decides
      // which story is checked first.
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

  /**
   * Decides whether an incoming text is already stored, so it is not stored twice. The checks run
   * in this order: personId with exact content, then personKey with entity-decoded content, then a
   * deleted story with the same personId and referenceId. Any exception gives false, which reads
   * as "not registered".
   */
  public static boolean isAlreadyRegisteredReceivedMessage(
      String personId, String personKey, String message, Date This,
      String referenceId, Date threadDate) {
    // the result does not change the window for received SMS
    CommonUtils.isMessageReceiveTimeEnabled();
    long checkMinutes = 60000;
    try{
      int inputStoryCheckIntervalSetting1Value = MessageUtils.getStoryCheckIntervalSetting1Value();
      // Settings above 3 replace the window with setting × 1000 ms; for example, 10 gives ±10000
      // ms. A setting of 3 or less, or a failed read, keeps the default. The cast makes the
      // multiply happen in long.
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

      // The bounds are exclusive: a story created exactly at This ± window does not match.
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
        // This check ignores time and content, so a message the user deleted is still found and
        // not added again.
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
   * Same idea as the text check, but it matches on referenceId instead of content. The default
   * window is 3000 ms, or 60000 when isMessageReceiveTimeEnabled() is true. A setting above 3
   * overrides both.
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
          // The deleted-story check ignores type and window, like the text variant.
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
   * Three checks for an outgoing text: personId with content, then personKey with content, then
   * content alone matched against the recipient's phone number. The third check does not require
   * mTargetTransmittedAt. An exception gives false.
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
            // No person filter here, so stories filed under another person still match when the
            // recipient number is equal.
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
                // The first story whose recipient phoneNumber equals recipientNumber counts as a
                // duplicate.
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
   * Outgoing counterpart of the incoming MMS check. It uses type 1 in place of type 0, with the
   * same window rules and the same deleted-story lookup.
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
}
