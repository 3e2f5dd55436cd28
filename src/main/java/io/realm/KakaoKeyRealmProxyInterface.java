package io.realm;

import java.util.Date;

/**
 * Field accessors of KakaoKey, one getter and setter per persisted field.
 */
public interface KakaoKeyRealmProxyInterface {
    public String realmGet$mKakaoId();
    public void realmSet$mKakaoId(String value);
    public String realmGet$mSenderKey();
    public void realmSet$mSenderKey(String value);
    public String realmGet$mUserKey();
    public void realmSet$mUserKey(String value);
    public String realmGet$mUuid();
    public void realmSet$mUuid(String value);
    public Date realmGet$mSentAt();
    public void realmSet$mSentAt(Date value);
}
