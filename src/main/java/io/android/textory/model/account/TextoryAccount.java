/*
 * Realm model for the signed-in account, filled from server JSON through Gson's SerializedName key
 * mapping and kept in Realm with uniqueid as primary key. Plain getters and setters expose most
 * fields, and sign-up details hang off it as linked Register* objects. Removal goes through
 * remove, which also deletes the linked email registration.
 */
package io.android.textory.model.account;

import com.google.gson.annotations.SerializedName;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.util.Date;

public class TextoryAccount extends RealmObject {
	/**
	 * Codes expected in gender; setGender stores any string without checking it against them.
	 */
	public static final String GENDER_MALE= "M";
	public static final String GENDER_FEMALE= "F";

	/**
	 * Primary key of the Realm table, read from the JSON key id and returned by getID; it must be
	 * unique across stored accounts.
	 */
	@PrimaryKey
	@SerializedName(value="id")
	private String uniqueid;

	/**
	 * Set by the no-argument constructor; Gson may overwrite it from a JSON key of the same name,
	 * and no accessor in this class reads or writes it.
	 */
	private Date ts_create;

	private String email;
	private String name;
	@SerializedName(value="name_display")
	private String nameDisplay;

	private String mobile;
	private String gender;
	@SerializedName(value="profileimage")
	private String profileImage;
	private String birthday;
	private String language;
	private String timezone;

	@SerializedName(value="gcmtoken")
	private String gcmToken;
	@SerializedName(value="fcmtoken")
	private String fcmToken;

	/**
	 * Linked Realm objects, one per sign-up method; any of them may be null, and only
	 * registerEmail is removed by remove.
	 */
	@SerializedName(value="register_email")
	private RegisterEmail registerEmail;
	@SerializedName(value="register_mobile")
	private RegisterMobile registerMobile;
	@SerializedName(value="register_google")
	private RegisterGoogle registerGoogle;
	@SerializedName(value="register_facebook")
	private RegisterFacebook registerFacebook;

	private String invited;
	private String hostcode;
	private String industry;
	@SerializedName(value="company_name")
	private String companyName;
	@SerializedName(value="company_address")
	private String companyAddress;
	@SerializedName(value="company_zipcode")
	private String companyZipCode;
	/**
	 * These four fields are filled only from JSON or Realm, with no getter or setter here, and
	 * appear only in toString; timezoneUtcOffset and dst are primitive ints, so a missing JSON key
	 * leaves them at 0 rather than null.
	 */
	@SerializedName(value="country_code")
	private String countryCode;
	@SerializedName(value="timezone_utcoffset")
	private int timezoneUtcOffset;
	@SerializedName(value="dst")
	private int dst;
	@SerializedName(value="using_storage")
	private String usingStorage;

	/**
	 * Password expiry time under the JSON key ts_expire_passwd; null when the reply omits it.
	 */
	@SerializedName(value="ts_expire_passwd")
	private Date ts_expire_passwd;

	/**
	 * Gson and Realm create instances through this public no-argument constructor, so every new
	 * account starts with ts_create at its creation time unless a later value overwrites it.
	 */
	public TextoryAccount() {
		this.ts_create = new Date();
	}

	public String getBirthday() {
		return birthday;
	}

	public String getCompanyAddress() {
		return companyAddress;
	}

	public String getCompanyName() {
		return companyName;
	}

	public String getCompanyZipCode() {
		return companyZipCode;
	}

	public String getEmail() {
		return email;
	}

	public String getFcmToken() {
		return fcmToken;
	}

	public String getGcmToken() {
		return gcmToken;
	}

	public String getGender() {
		return gender;
	}

	public String getHostcode() {
		return hostcode;
	}

	public String getID() {
		return uniqueid;
	}

	public String getIndustry() {
		return industry;
	}

	public String getInvited() {
		return invited;
	}

	public String getLanguage() {
		return language;
	}

	public String getMobile() {
		return mobile;
	}

	public String getName() {
		return name;
	}

	public String getNameDisplay() {
		return nameDisplay;
	}

	public String getProfileImage() {
		return profileImage;
	}

	public RegisterEmail getRegisterEmail() {
		return registerEmail;
	}

	public RegisterFacebook getRegisterFacebook() {
		return registerFacebook;
	}

	public RegisterGoogle getRegisterGoogle() {
		return registerGoogle;
	}

	public RegisterMobile getRegisterMobile() {
		return registerMobile;
	}

	public String getTimezone() {
		return timezone;
	}

	public Date getTsExpirePasswd() {
		return ts_expire_passwd;
	}

	/**
	 * Must run inside a Realm write transaction. The email registration is read and deleted before
	 * this account is deleted, because a deleted object can no longer be accessed; the mobile,
	 * Google and Facebook registrations are left in place.
	 */
	public void remove() {
		if(getRegisterEmail() != null) {
			getRegisterEmail().deleteFromRealm();
		}
		deleteFromRealm();
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setCompanyAddress(String companyAddress) {
		this.companyAddress = companyAddress;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setCompanyZipCode(String companyZipCode) {
		this.companyZipCode = companyZipCode;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setFcmToken(String fcmToken) {
		this.fcmToken = fcmToken;
	}

	public void setGcmToken(String gcmToken) {
		this.gcmToken = gcmToken;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public void setHostcode(String hostcode) {
		this.hostcode = hostcode;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public void setInvited(String invited) {
		this.invited = invited;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setNameDisplay(String nameDisplay) {
		this.nameDisplay = nameDisplay;
	}

	public void setProfileImage(String profileImage) {
		this.profileImage = profileImage;
	}

	public void setRegisterEmail(RegisterEmail registerEmail) {
		this.registerEmail = registerEmail;
	}

	public void setRegisterFacebook(RegisterFacebook registerFacebook) {
		this.registerFacebook = registerFacebook;
	}

	public void setRegisterGoogle(RegisterGoogle registerGoogle) {
		this.registerGoogle = registerGoogle;
	}

	public void setRegisterMobile(RegisterMobile registerMobile) {
		this.registerMobile = registerMobile;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public void setTsExpirePasswd(Date ts_expire_passwd) {
		this.ts_expire_passwd = ts_expire_passwd;
	}

	/**
	 * Prints every field, including nested registrations through their own toString and the fields
	 * with no accessor such as countryCode and dst.
	 */
	@Override
	public String toString() {
		return "TextoryAccount{" +
				"uniqueid='" + uniqueid + '\'' +
				", ts_create=" + ts_create +
				", email='" + email + '\'' +
				", name='" + name + '\'' +
				", nameDisplay='" + nameDisplay + '\'' +
				", mobile='" + mobile + '\'' +
				", gender='" + gender + '\'' +
				", profileImage='" + profileImage + '\'' +
				", birthday='" + birthday + '\'' +
				", language='" + language + '\'' +
				", timezone='" + timezone + '\'' +
				", gcmToken='" + gcmToken + '\'' +
				", fcmToken='" + fcmToken + '\'' +
				", registerEmail=" + registerEmail +
				", registerMobile=" + registerMobile +
				", registerGoogle=" + registerGoogle +
				", registerFacebook=" + registerFacebook +
				", invited='" + invited + '\'' +
				", hostcode='" + hostcode + '\'' +
				", industry='" + industry + '\'' +
				", companyName='" + companyName + '\'' +
				", companyAddress='" + companyAddress + '\'' +
				", companyZipCode='" + companyZipCode + '\'' +
				", countryCode='" + countryCode + '\'' +
				", timezoneUtcOffset=" + timezoneUtcOffset +
				", dst=" + dst +
				", usingStorage='" + usingStorage + '\'' +
				", ts_expire_passwd=" + ts_expire_passwd +
				'}';
	}
}
