package io.android.textory.model.story;

import android.text.TextUtils;
import android.util.Log;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.MessageUtils;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.data.RealmUtils;
import io.realm.Realm;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.Sort;
import io.realm.StoryRealmProxyInterface;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Story extends RealmObject implements StoryRealmProxyInterface {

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
        // The stored setting is an index into the retention periods 0=3 days, 1=7, 2=30, 3=180,
        // 4=365, 5=730, 6=3650; the default 6 means 10 years. A value outside 0..6 skips the
        // cutoff check and goes straight to the queries.
        int saveLimitTerm = PreferenceHelper.getIntPref("story_save_term", 6);
        switch (saveLimitTerm) {
            case 0:
                // One day is 1000L*60*60*24 = 86,400,000 ms; the long literal keeps the larger
                // products, such as 10 years = 315,360,000,000 ms, from overflowing int. The test
                // is <=, so a message exactly at the cutoff counts as already stored.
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
                // 30*6 gives 180 days, not calendar months; the yearly cases likewise use 365-day
                // years.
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

            // The bounds are strict, so a stored time exactly 10 s away does not match; only rows
            // not marked deleted count here.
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
            // This check ignores type and time, so a deleted row with the same number and decoded
            // text blocks the message however old it is.
            if (row != null) {
                log(Log.DEBUG, "기 등록된 메세지였다가 사용자가 삭제처리한 메세지임." + row.toStringDebug());
                return true;
            }
        } catch (Exception e) {
        } finally {
            realm.close();
        }
        // Also reached when a query throws, since that exception is swallowed and the message is
        // then treated as not stored.
        return false;
    }

    static void log(int level, String msg) {
        // Both tests together reduce to level >= Log.ERROR, so only ERROR and ASSERT messages are
        // printed and every Log.DEBUG call in this class prints nothing.
        if (level >= Log.VERBOSE && level >= Log.ERROR) {
            Log.println(level, "STORYMODEL", msg);
        }

    }

    /**
     * Resets all transmit state and gives the row the current time as both creation and update
     * time. The setters run inside a transaction on the story Realm, so story has to be an object
     * of that Realm.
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
     * A row is looked up by storyId, then clientId, then the most recently updated row with
     * mReferenceId equal to message_id; every lookup requires a non-null mClientId. If none
     * matches, nothing is written and MessageUtils is not called.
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
                // Success leaves mTargetTransmitFailReason as it was; failure leaves
                // mTargetTransmitTriedAt as it was.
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
                row.realmSet$mCloudSyncAt(null);
                row.realmSet$mCloudSyncTriedAt(null);
                row.realmSet$mUpdatedAt(new Date());
                // A null sendType leaves the error text empty; any value other than "SMS" is
                // recorded as the MMS callback.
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

                // Runs after the commit. Unlike the error text above, a null sendType goes to the
                // MMS branch here.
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
     * All rows are updated in one transaction with the same timestamp. Input rows are matched by
     * storyId, then clientId, with no reference-id fallback; unmatched rows are skipped. The PUT
     * and POST branches only log.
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
     * "type", "amount" and "balance" are required; if any is missing or the text is not JSON, the
     * original message is returned. An unknown type yields only the balance line. Example:
     * {"type":"add","amount":"100","balance":"500"} gives "포인트 적립 100\n남은 포인트 500".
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
            if (type != null && type.equals("add")) {
                lines.add("포인트 적립 " + amount + "\n");
            } else if (type != null && type.equals("use")) {
                lines.add("포인트 사용 " + amount + "\n");
            } else if (type != null && type.equals("cancel")) {
                lines.add("적립 취소 " + amount + "\n");
            }
            lines.add("남은 포인트 " + balance);
            // Always true, since the balance line was just added.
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
     * "total" and "currency" are required, otherwise the original message is returned. Example:
     * total "3000", currency "WON", items [{"itemName":"A","itemCount":2,"subPrice":3000}] gives
     * "합계 3000 원\nA 2개 3000 원". Without items the result ends with the newline of the total line.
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
            // The comparison is case-insensitive, so "WON" and "won" both become "원".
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
                // The value is read but not used; a missing or non-integer paymethod only prints a
                // stack trace.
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

}
