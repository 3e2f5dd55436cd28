/*
 * Declares the get and set accessors for a raw contact record. The record holds scalar text and
 * ids, single links to a name and a birthday, and lists of linked phone, email, postal,
 * organization, website, group, custom-field and anniversary entries. The linked types are the
 * ones whose accessor interfaces sit beside this one. Cached display text and a filter string are
 * stored next to the name they come from.
 */
package io.realm;

import io.android.textory.model.contact.RawContactEmail;
import io.android.textory.model.contact.RawContactEvent;
import io.android.textory.model.contact.RawContactGroup;
import io.android.textory.model.contact.RawContactName;
import io.android.textory.model.contact.RawContactOrganization;
import io.android.textory.model.contact.RawContactPhone;
import io.android.textory.model.contact.RawContactPostal;
import io.android.textory.model.contact.RawContactWebsite;
import io.android.textory.model.person.CustomField;

/**
 * Field accessors of RawContact, one getter and setter per persisted field.
 */
public interface RawContactRealmProxyInterface {
    public String realmGet$mId();
    public void realmSet$mId(String value);
    /**
     * mRawContactId is a long held apart from the string mId, so the record carries two separate
     * identifiers.
     */
    public long realmGet$mRawContactId();
    public void realmSet$mRawContactId(long value);
    /**
     * mName, like mBirthday, is a single linked object. The RealmList accessors below each link to
     * many entries.
     */
    public RawContactName realmGet$mName();
    public void realmSet$mName(RawContactName value);
    /**
     * mDisplayNameCache, mInitial and mFilterString are stored strings. These accessors do not
     * derive them from mName, so changing the name leaves them as they were.
     */
    public String realmGet$mDisplayNameCache();
    public void realmSet$mDisplayNameCache(String value);
    public String realmGet$mInitial();
    public void realmSet$mInitial(String value);
    public String realmGet$mFilterString();
    public void realmSet$mFilterString(String value);
    /**
     * mFilterStringChanged is its own stored flag, and setting mFilterString through these
     * accessors does not set it.
     */
    public boolean realmGet$mFilterStringChanged();
    public void realmSet$mFilterStringChanged(boolean value);
    public RealmList<RawContactPhone> realmGet$mPhoneList();
    public void realmSet$mPhoneList(RealmList<RawContactPhone> value);
    public RealmList<RawContactEmail> realmGet$mEmailList();
    public void realmSet$mEmailList(RealmList<RawContactEmail> value);
    public RealmList<RawContactPostal> realmGet$mPostalList();
    public void realmSet$mPostalList(RealmList<RawContactPostal> value);
    public RealmList<RawContactOrganization> realmGet$mOrganizationList();
    public void realmSet$mOrganizationList(RealmList<RawContactOrganization> value);
    public RealmList<RawContactWebsite> realmGet$mWebsiteList();
    public void realmSet$mWebsiteList(RealmList<RawContactWebsite> value);
    public RealmList<RawContactGroup> realmGet$mGroupList();
    public void realmSet$mGroupList(RealmList<RawContactGroup> value);
    /**
     * The custom-field list links to CustomField from the person model package, not from the
     * contact package like the other lists.
     */
    public RealmList<CustomField> realmGet$mCustomFieldList();
    public void realmSet$mCustomFieldList(RealmList<CustomField> value);
    public RawContactEvent realmGet$mBirthday();
    public void realmSet$mBirthday(RawContactEvent value);
    /**
     * mAnniversary is a list of the same event type that mBirthday holds singly, so a contact can
     * keep several anniversaries but only one birthday.
     */
    public RealmList<RawContactEvent> realmGet$mAnniversary();
    public void realmSet$mAnniversary(RealmList<RawContactEvent> value);
    public String realmGet$mAbout();
    public void realmSet$mAbout(String value);
    public String realmGet$mGender();
    public void realmSet$mGender(String value);
    public String realmGet$mOccupation();
    public void realmSet$mOccupation(String value);
    public String realmGet$mProfileImg();
    public void realmSet$mProfileImg(String value);
    public String realmGet$mBusinessCard();
    public void realmSet$mBusinessCard(String value);
}
