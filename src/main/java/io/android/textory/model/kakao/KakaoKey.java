/*
 * Stores a person's Kakao BizTalk keys as a Realm object and turns the server's text timestamp
 * into a Date once, in the constructor. Parsing uses the shared PersonGson.DATE_FORMAT under a
 * lock on that formatter. The sender key, user key and send time carry Realm's @Index, which
 * speeds up queries that filter on them at some cost on writes.
 */
package io.android.textory.model.kakao;

import io.android.textory.model.person.PersonGson;
import io.realm.KakaoKeyRealmProxyInterface;
import io.realm.RealmObject;
import io.realm.annotations.Index;

import java.text.ParseException;
import java.util.Date;

/**
 * A person's Kakao BizTalk keys (person JSON "kakaoKey"). Both mSenderKey and mUserKey are needed
 * to send a BizTalk message (Story type 33) to the person.
 */
public class KakaoKey extends RealmObject implements KakaoKeyRealmProxyInterface {
    /**
     * Has no index, unlike the keys below, so queries on it scan every row.
     */
    private String mKakaoId;

    @Index
    private String mSenderKey;

    @Index
    private String mUserKey;

    private String mUuid;

    @Index
    private Date mSentAt;

    public KakaoKey() {
    }

    /**
     * sentAt is the server's timestamp (PersonGson.DATE_FORMAT); null or unparsable text leaves it
     * unset.
     */
    public KakaoKey(String kakaoId, String senderKey, String userKey, String uuid, String sentAt) {
        realmSet$mKakaoId(kakaoId);
        realmSet$mSenderKey(senderKey);
        realmSet$mUserKey(userKey);
        realmSet$mUuid(uuid);
        Date date = null;
        if (sentAt != null && !sentAt.isEmpty()) {
            try {
                // Locks the shared formatter so no two threads parse with it at once. That only
                // holds if every other user of PersonGson.DATE_FORMAT locks the same object.
                synchronized (PersonGson.DATE_FORMAT) {
                    date = PersonGson.DATE_FORMAT.parse(sentAt);
                }
            } catch (ParseException e) {
                // A bad timestamp only prints the stack trace: the key is still built and mSentAt
                // stays null.
                e.printStackTrace();
            }
        }
        realmSet$mSentAt(date);
    }

    @Override
    public String toString() {
        return "mKakaoId:" + mKakaoId + "/mSenderKey:" + mSenderKey + "/mUserKey:" + mUserKey
                + "/mUuid:" + mUuid + "/mSentAt:" + mSentAt;
    }

    @Override
    public String realmGet$mKakaoId() {
        return mKakaoId;
    }

    @Override
    public void realmSet$mKakaoId(String value) {
        this.mKakaoId = value;
    }

    @Override
    public String realmGet$mSenderKey() {
        return mSenderKey;
    }

    @Override
    public void realmSet$mSenderKey(String value) {
        this.mSenderKey = value;
    }

    @Override
    public String realmGet$mUserKey() {
        return mUserKey;
    }

    @Override
    public void realmSet$mUserKey(String value) {
        this.mUserKey = value;
    }

    @Override
    public String realmGet$mUuid() {
        return mUuid;
    }

    @Override
    public void realmSet$mUuid(String value) {
        this.mUuid = value;
    }

    @Override
    public Date realmGet$mSentAt() {
        return mSentAt;
    }

    @Override
    public void realmSet$mSentAt(Date value) {
        this.mSentAt = value;
    }
}
