/*
 * Declares a get and set pair for each of 28 fields: twenty Strings, two Dates, two ints and four
 * single references to Register* model types.
 */
package io.realm;

import io.android.textory.model.account.RegisterEmail;
import io.android.textory.model.account.RegisterFacebook;
import io.android.textory.model.account.RegisterGoogle;
import io.android.textory.model.account.RegisterMobile;

import java.util.Date;

public interface TextoryAccountRealmProxyInterface {
    public String realmGet$profileImage();
    public void realmSet$profileImage(String value);
    public String realmGet$invited();
    public void realmSet$invited(String value);
    public Date realmGet$ts_create();
    public void realmSet$ts_create(Date value);
    /**
     * The Register* accessors take and return one whole model object each, unlike the list-typed
     * fields in the attachment and template-item interfaces.
     */
    public RegisterEmail realmGet$registerEmail();
    public void realmSet$registerEmail(RegisterEmail value);
    public RegisterFacebook realmGet$registerFacebook();
    public void realmSet$registerFacebook(RegisterFacebook value);
    public RegisterGoogle realmGet$registerGoogle();
    public void realmSet$registerGoogle(RegisterGoogle value);
    public String realmGet$email();
    public void realmSet$email(String value);
    public String realmGet$mobile();
    public void realmSet$mobile(String value);
    public String realmGet$countryCode();
    public void realmSet$countryCode(String value);
    public String realmGet$uniqueid();
    public void realmSet$uniqueid(String value);
    public RegisterMobile realmGet$registerMobile();
    public void realmSet$registerMobile(RegisterMobile value);
    public String realmGet$name();
    public void realmSet$name(String value);
    public String realmGet$nameDisplay();
    public void realmSet$nameDisplay(String value);
    /**
     * birthday is typed String, not Date like ts_create and ts_expire_passwd, so nothing in this
     * interface constrains its format.
     */
    public String realmGet$birthday();
    public void realmSet$birthday(String value);
    public String realmGet$gender();
    public void realmSet$gender(String value);
    public String realmGet$companyName();
    public void realmSet$companyName(String value);
    public String realmGet$companyAddress();
    public void realmSet$companyAddress(String value);
    public String realmGet$companyZipCode();
    public void realmSet$companyZipCode(String value);
    public String realmGet$language();
    public void realmSet$language(String value);
    public String realmGet$timezone();
    public void realmSet$timezone(String value);
    /**
     * dst and timezoneUtcOffset are primitive int, so neither can be set to null the way the
     * String and Date fields can.
     */
    public int realmGet$dst();
    public void realmSet$dst(int value);
    public String realmGet$hostcode();
    public void realmSet$hostcode(String value);
    public Date realmGet$ts_expire_passwd();
    public void realmSet$ts_expire_passwd(Date value);
    public String realmGet$gcmToken();
    public void realmSet$gcmToken(String value);
    public String realmGet$fcmToken();
    public void realmSet$fcmToken(String value);
    public String realmGet$industry();
    public void realmSet$industry(String value);
    /**
     * usingStorage is a String, unlike the int counters in the subscription interface, so callers
     * store and compare it as text.
     */
    public String realmGet$usingStorage();
    public void realmSet$usingStorage(String value);
    public int realmGet$timezoneUtcOffset();
    public void realmSet$timezoneUtcOffset(int value);
}
