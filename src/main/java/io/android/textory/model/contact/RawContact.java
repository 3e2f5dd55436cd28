/*
 * Keeps a contact as a Realm object whose fields are read and written through realmGet$/realmSet$
 * accessors, and as a Gson target for the server's person JSON. The list getters create an empty
 * list whenever the stored one is null. The display name is derived from the structured name,
 * falling back to the nickname. A lowercased search string joins name, initials, numbers and
 * addresses; it is cached in mFilterString. setName, setInitial, addPhone and addEmail mark it
 * stale through mFilterStringChanged, and getContactFilterString or updateFilterString rebuild it.
 * Other setters leave the flag alone because their fields are not part of the search text.
 */
package io.android.textory.model.contact;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import io.android.textory.R;
import io.android.textory.model.implement.IContact;
import io.android.textory.model.person.CustomField;
import io.realm.RawContactRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Ignore;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A contact's phone-book data: name, numbers, addresses, dates, tags and notes. Read from the
 * phone book (mRawContactId is the provider's raw contact id) or from the server, where its fields
 * sit flat in the person JSON (Gson keys below). The list getters never return null.
 */
public class RawContact extends RealmObject implements RawContactRealmProxyInterface, IContact, Comparable<RawContact> {
    /**
     * The raw contact id as text until a server person id replaces it.
     */
    private String mId;

    /**
     * Is 0 for a contact built with the no-arg constructor, for example one created from server
     * JSON. compareTo uses it to break ties between equal names.
     */
    private long mRawContactId;

    @Ignore
    private transient ContactAccount mAccount;

    @SerializedName("name")
    private RawContactName mName;

    /**
     * Null until the first updateFilterString; getDisplayNameCache falls back to the live name
     * while it is null.
     */
    private String mDisplayNameCache;

    private String mInitial;

    /**
     * Lowercased search text of name, initials, numbers and e-mail addresses.
     */
    private String mFilterString;

    /**
     * Set to true by every mutator that changes search-text input. Only updateFilterString sets it
     * back to false.
     */
    private boolean mFilterStringChanged;

    @SerializedName("phoneNumbers")
    private RealmList<RawContactPhone> mPhoneList;

    @SerializedName("emails")
    private RealmList<RawContactEmail> mEmailList;

    @SerializedName("addresses")
    private RealmList<RawContactPostal> mPostalList;

    @SerializedName("organizations")
    private RealmList<RawContactOrganization> mOrganizationList;

    @SerializedName("homePages")
    private RealmList<RawContactWebsite> mWebsiteList;

    @SerializedName("tags")
    private RealmList<RawContactGroup> mGroupList;

    @SerializedName("customFields")
    private RealmList<CustomField> mCustomFieldList;

    @SerializedName("birthday")
    private RawContactEvent mBirthday;

    @SerializedName("anniversaries")
    private RealmList<RawContactEvent> mAnniversary;

    @SerializedName("about")
    private String mAbout;

    @SerializedName("gender")
    private String mGender;

    @SerializedName("occupation")
    private String mOccupation;

    @SerializedName("profileImg")
    private String mProfileImg;

    @SerializedName("businessCard")
    private String mBusinessCard;

    /**
     * Starts every list as empty so new contacts can be filled with the add methods. Gson may
     * still replace a list with null when the JSON holds null, which is why each list getter
     * checks again.
     */
    public RawContact() {
        mPhoneList = new RealmList<>();
        mEmailList = new RealmList<>();
        mPostalList = new RealmList<>();
        mOrganizationList = new RealmList<>();
        mWebsiteList = new RealmList<>();
        mGroupList = new RealmList<>();
        mCustomFieldList = new RealmList<>();
        mAnniversary = new RealmList<>();
    }

    /**
     * The id text is the same number in decimal, so raw contact 42 gets id "42".
     */
    public RawContact(long rawContactId) {
        this();
        realmSet$mRawContactId(rawContactId);
        setId(String.valueOf(rawContactId));
    }

    // region [derived values]

    /**
     * The structured name's display form, or "" without a name; never null.
     */
    public String getDisplayName() {
        // A missing structured name gives "" rather than null, which keeps compareTo and
        // buildFilterString free of null checks.
        RawContactName name = getName();
        if (name == null) {
            return "";
        }
        String displayName = name.getDisplayName();
        // The nickname is used only when the display name is empty and a nickname exists. For
        // example, a display name of "" with nickname "Bo" gives "Bo", and both empty give "".
        if (TextUtils.isEmpty(displayName) && !TextUtils.isEmpty(name.getNickName())) {
            displayName = name.getNickName();
        }
        return displayName == null ? "" : displayName;
    }

    /**
     * The display name as of the last updateFilterString, or the current one if never updated.
     */
    public String getDisplayNameCache() {
        String cache = realmGet$mDisplayNameCache();
        // Can be older than getDisplayName when the name changed after the last
        // updateFilterString.
        return cache == null ? getDisplayName() : cache;
    }

    /**
     * Recomputes the cached display name and the search text from the current fields.
     */
    public void updateFilterString() {
        // The display-name cache is written first, then the search text, and only then is the
        // stale flag cleared. A failure midway therefore leaves the flag set, and the next read
        // rebuilds.
        realmSet$mDisplayNameCache(getDisplayName());
        realmSet$mFilterString(buildFilterString());
        realmSet$mFilterStringChanged(false);
    }

    private String buildFilterString() {
        StringBuilder sb = new StringBuilder();
        sb.append(getDisplayName());
        if (!TextUtils.isEmpty(getInitial())) {
            sb.append('|').append(getInitial());
        }
        // Repeats the nickname even when getDisplayName already fell back to it, so the nickname
        // can appear twice.
        if (getName() != null && !TextUtils.isEmpty(getName().getNickName())) {
            sb.append('|').append(getName().getNickName());
        }
        for (RawContactPhone phone : getPhoneList()) {
            if (!TextUtils.isEmpty(phone.getNumber())) {
                sb.append('|').append(phone.getNumber());
                // Also adds the number reduced to digits and '+', so "+82 10-1234" is added as
                // "+82101234" too. A typed query without separators can then still match.
                sb.append('|').append(phone.getNumber().replaceAll("[^0-9+]", ""));
            }
        }
        for (RawContactEmail email : getEmailList()) {
            if (!TextUtils.isEmpty(email.getAddress())) {
                sb.append('|').append(email.getAddress());
            }
        }
        // Lowercases with the device locale, so the result depends on the language setting. Under
        // Turkish, for example, "I" becomes a dotless i.
        return sb.toString().toLowerCase(Locale.getDefault());
    }

    /**
     * Resolved through master(); null when the contact has no phone.
     */
    public RawContactPhone getMasterPhone() {
        return master(getPhoneList());
    }

    public RawContactEmail getMasterEmail() {
        return master(getEmailList());
    }

    public RawContactPostal getMasterPostal() {
        return master(getPostalList());
    }

    public RawContactOrganization getMasterOrganization() {
        return master(getOrganizationList());
    }

    public RawContactWebsite getMasterWebsite() {
        return master(getWebsiteList());
    }

    /**
     * The entry marked master, or else the first one; null for an empty list.
     */
    private static <T> T master(List<T> list) {
        // The list getters never hand over null, but the check keeps master() safe for any list
        // passed in.
        if (list == null || list.isEmpty()) {
            return null;
        }
        // The first entry flagged master wins, even when several are flagged. Types outside this
        // instanceof chain never count as master, so for them the first element is returned.
        for (T item : list) {
            boolean isMaster = false;
            if (item instanceof RawContactPhone) isMaster = ((RawContactPhone) item).isMaster();
            else if (item instanceof RawContactEmail) isMaster = ((RawContactEmail) item).isMaster();
            else if (item instanceof RawContactPostal) isMaster = ((RawContactPostal) item).isMaster();
            else if (item instanceof RawContactOrganization) isMaster = ((RawContactOrganization) item).isMaster();
            else if (item instanceof RawContactWebsite) isMaster = ((RawContactWebsite) item).isMaster();
            if (isMaster) {
                return item;
            }
        }
        // With no master flag set, the first entry stands in. For example, phones [A, B] with
        // neither flagged give A.
        return list.get(0);
    }

    // endregion

    // region [IContact]

    @Override
    public String getContactName() {
        return getDisplayName();
    }

    @Override
    public String getContactPhoneNumber() {
        // Null when there is no phone. Otherwise it is the master phone's number, or the first
        // phone's number.
        RawContactPhone phone = getMasterPhone();
        return phone == null ? null : phone.getNumber();
    }

    @Override
    public int getContactPhoneNumberIcon() {
        // Always the same phone icon; it does not depend on the number's type.
        return R.drawable.ic_contact_phone;
    }

    @Override
    public String getContactEmail() {
        RawContactEmail email = getMasterEmail();
        // Null when there is no email. Otherwise it is the master address, or the first one.
        return email == null ? null : email.getAddress();
    }

    @Override
    public String getContactProfileImage() {
        return getProfileImg();
    }

    @Override
    public ArrayList<RawContactGroup> getContactTagList() {
        // Returns a new list, so adding to or removing from the result leaves the stored tag list
        // unchanged.
        return new ArrayList<>(getGroupList());
    }

    /**
     * The stored initials, else the display name; "#" when both are empty, so the first character
     * always exists.
     */
    @Override
    public String getContactInitial() {
        if (!TextUtils.isEmpty(getInitial())) {
            return getInitial();
        }
        String displayName = getDisplayName();
        // For example, with no stored initial and the name "Ann Lee" this returns "Ann Lee"; with
        // no name at all it returns "#".
        return TextUtils.isEmpty(displayName) ? "#" : displayName;
    }

    /**
     * The stored search text, rebuilt when out of date (and kept only on an unmanaged copy, since
     * a stored row changes only in a write transaction).
     */
    @Override
    public String getContactFilterString() {
        // Rebuilds when the text was never built (null) or when a mutator has marked it stale
        // since the last build.
        if (realmGet$mFilterString() == null || realmGet$mFilterStringChanged()) {
            if (isManaged()) {
                // A stored object cannot be written here, so the fresh text is returned without
                // saving it. The flag stays set, and every call rebuilds until updateFilterString
                // runs inside a write transaction.
                return buildFilterString();
            }
            // On a detached copy, the rebuilt text is kept and the flag is cleared, so later calls
            // return the cached value.
            updateFilterString();
        }
        return realmGet$mFilterString();
    }

    // endregion

    /**
     * By display name, then by raw contact id.
     */
    @Override
    public int compareTo(RawContact another) {
        // String.compareTo orders by UTF-16 code units and is case-sensitive, so "Zoe" sorts
        // before "adam". Missing names compare as "".
        int result = getDisplayName().compareTo(another.getDisplayName());
        if (result != 0) {
            return result;
        }
        // Long.compare avoids the overflow that subtracting two ids could cause. Two contacts both
        // named "Ann" with raw ids 3 and 9 sort 3 first.
        return Long.compare(getRawContactId(), another.getRawContactId());
    }

    // region [getter/setter]

    public String getId() {
        return realmGet$mId();
    }

    public void setId(String id) {
        realmSet$mId(id);
    }

    public long getRawContactId() {
        return realmGet$mRawContactId();
    }

    public ContactAccount getAccount() {
        return mAccount;
    }

    /**
     * Kept only in memory; see mAccount.
     */
    public void setAccount(ContactAccount account) {
        mAccount = account;
    }

    public RawContactName getName() {
        return realmGet$mName();
    }

    /**
     * Marks the search text stale because the name feeds both the display name and the search
     * text.
     */
    public void setName(RawContactName name) {
        realmSet$mName(name);
        realmSet$mFilterStringChanged(true);
    }

    public String getInitial() {
        return realmGet$mInitial();
    }

    /**
     * Marks the search text stale because the initials are part of it.
     */
    public void setInitial(String initial) {
        realmSet$mInitial(initial);
        realmSet$mFilterStringChanged(true);
    }

    public RealmList<RawContactPhone> getPhoneList() {
        // Puts an empty list in place of a null one before returning, so callers can add to the
        // result directly.
        if (realmGet$mPhoneList() == null) realmSet$mPhoneList(new RealmList<RawContactPhone>());
        return realmGet$mPhoneList();
    }

    /**
     * Adds without a duplicate check, unlike addGroup. Marks the search text stale because numbers
     * are searchable.
     */
    public void addPhone(RawContactPhone phone) {
        getPhoneList().add(phone);
        realmSet$mFilterStringChanged(true);
    }

    public RealmList<RawContactEmail> getEmailList() {
        if (realmGet$mEmailList() == null) realmSet$mEmailList(new RealmList<RawContactEmail>());
        return realmGet$mEmailList();
    }

    /**
     * Adds without a duplicate check and marks the search text stale because addresses are
     * searchable.
     */
    public void addEmail(RawContactEmail email) {
        getEmailList().add(email);
        realmSet$mFilterStringChanged(true);
    }

    public RealmList<RawContactPostal> getPostalList() {
        if (realmGet$mPostalList() == null) realmSet$mPostalList(new RealmList<RawContactPostal>());
        return realmGet$mPostalList();
    }

    /**
     * Leaves the stale flag alone because postal addresses are not part of the search text. The
     * same holds for organizations, websites and anniversaries.
     */
    public void addPostal(RawContactPostal postal) {
        getPostalList().add(postal);
    }

    public RealmList<RawContactOrganization> getOrganizationList() {
        if (realmGet$mOrganizationList() == null) realmSet$mOrganizationList(new RealmList<RawContactOrganization>());
        return realmGet$mOrganizationList();
    }

    public void addOrganization(RawContactOrganization organization) {
        getOrganizationList().add(organization);
    }

    public RealmList<RawContactWebsite> getWebsiteList() {
        if (realmGet$mWebsiteList() == null) realmSet$mWebsiteList(new RealmList<RawContactWebsite>());
        return realmGet$mWebsiteList();
    }

    public void addWebsite(RawContactWebsite website) {
        getWebsiteList().add(website);
    }

    public RealmList<RawContactGroup> getGroupList() {
        if (realmGet$mGroupList() == null) realmSet$mGroupList(new RealmList<RawContactGroup>());
        return realmGet$mGroupList();
    }

    /**
     * Adds the tag unless it is null or already in the list.
     */
    public void addGroup(RawContactGroup group) {
        // contains compares through RawContactGroup's equals, so what counts as "already there" is
        // decided by that class.
        if (group == null || getGroupList().contains(group)) {
            return;
        }
        getGroupList().add(group);
    }

    /**
     * Declared as List, but it returns the same stored RealmList, so changes through it change the
     * contact.
     */
    public List<CustomField> getCustomFieldList() {
        if (realmGet$mCustomFieldList() == null) realmSet$mCustomFieldList(new RealmList<CustomField>());
        return realmGet$mCustomFieldList();
    }

    public RawContactEvent getBirthday() {
        return realmGet$mBirthday();
    }

    /**
     * Null is allowed and clears the birthday; it is not part of the search text, so the flag is
     * untouched.
     */
    public void setBirthday(RawContactEvent birthday) {
        realmSet$mBirthday(birthday);
    }

    public RealmList<RawContactEvent> getAnniversary() {
        if (realmGet$mAnniversary() == null) realmSet$mAnniversary(new RealmList<RawContactEvent>());
        return realmGet$mAnniversary();
    }

    public void addAnniversary(RawContactEvent anniversary) {
        getAnniversary().add(anniversary);
    }

    public String getAbout() {
        return realmGet$mAbout();
    }

    public void setAbout(String about) {
        realmSet$mAbout(about);
    }

    public String getGender() {
        return realmGet$mGender();
    }

    public void setGender(String gender) {
        realmSet$mGender(gender);
    }

    public String getOccupation() {
        return realmGet$mOccupation();
    }

    public void setOccupation(String occupation) {
        realmSet$mOccupation(occupation);
    }

    public String getProfileImg() {
        return realmGet$mProfileImg();
    }

    public void setProfileImg(String profileImg) {
        realmSet$mProfileImg(profileImg);
    }

    public String getBusinessCard() {
        return realmGet$mBusinessCard();
    }

    public void setBusinessCard(String businessCard) {
        realmSet$mBusinessCard(businessCard);
    }

    // endregion

    @Override
    public String toString() {
        // Reads the list fields directly, not through the getters, so a null list prints as "null"
        // instead of being replaced.
        return "RawContact:" + realmGet$mId() + "/" + realmGet$mRawContactId() + "/" + getDisplayName() + "/" + realmGet$mPhoneList() + "/" + realmGet$mEmailList();
    }

    @Override
    public String realmGet$mId() {
        return mId;
    }

    @Override
    public void realmSet$mId(String value) {
        this.mId = value;
    }

    @Override
    public long realmGet$mRawContactId() {
        return mRawContactId;
    }

    @Override
    public void realmSet$mRawContactId(long value) {
        this.mRawContactId = value;
    }

    @Override
    public RawContactName realmGet$mName() {
        return mName;
    }

    @Override
    public void realmSet$mName(RawContactName value) {
        this.mName = value;
    }

    @Override
    public String realmGet$mDisplayNameCache() {
        return mDisplayNameCache;
    }

    @Override
    public void realmSet$mDisplayNameCache(String value) {
        this.mDisplayNameCache = value;
    }

    @Override
    public String realmGet$mInitial() {
        return mInitial;
    }

    @Override
    public void realmSet$mInitial(String value) {
        this.mInitial = value;
    }

    @Override
    public String realmGet$mFilterString() {
        return mFilterString;
    }

    @Override
    public void realmSet$mFilterString(String value) {
        this.mFilterString = value;
    }

    @Override
    public boolean realmGet$mFilterStringChanged() {
        return mFilterStringChanged;
    }

    @Override
    public void realmSet$mFilterStringChanged(boolean value) {
        this.mFilterStringChanged = value;
    }

    @Override
    public RealmList<RawContactPhone> realmGet$mPhoneList() {
        return mPhoneList;
    }

    @Override
    public void realmSet$mPhoneList(RealmList<RawContactPhone> value) {
        this.mPhoneList = value;
    }

    @Override
    public RealmList<RawContactEmail> realmGet$mEmailList() {
        return mEmailList;
    }

    @Override
    public void realmSet$mEmailList(RealmList<RawContactEmail> value) {
        this.mEmailList = value;
    }

    @Override
    public RealmList<RawContactPostal> realmGet$mPostalList() {
        return mPostalList;
    }

    @Override
    public void realmSet$mPostalList(RealmList<RawContactPostal> value) {
        this.mPostalList = value;
    }

    @Override
    public RealmList<RawContactOrganization> realmGet$mOrganizationList() {
        return mOrganizationList;
    }

    @Override
    public void realmSet$mOrganizationList(RealmList<RawContactOrganization> value) {
        this.mOrganizationList = value;
    }

    @Override
    public RealmList<RawContactWebsite> realmGet$mWebsiteList() {
        return mWebsiteList;
    }

    @Override
    public void realmSet$mWebsiteList(RealmList<RawContactWebsite> value) {
        this.mWebsiteList = value;
    }

    @Override
    public RealmList<RawContactGroup> realmGet$mGroupList() {
        return mGroupList;
    }

    @Override
    public void realmSet$mGroupList(RealmList<RawContactGroup> value) {
        this.mGroupList = value;
    }

    @Override
    public RealmList<CustomField> realmGet$mCustomFieldList() {
        return mCustomFieldList;
    }

    @Override
    public void realmSet$mCustomFieldList(RealmList<CustomField> value) {
        this.mCustomFieldList = value;
    }

    @Override
    public RawContactEvent realmGet$mBirthday() {
        return mBirthday;
    }

    @Override
    public void realmSet$mBirthday(RawContactEvent value) {
        this.mBirthday = value;
    }

    @Override
    public RealmList<RawContactEvent> realmGet$mAnniversary() {
        return mAnniversary;
    }

    @Override
    public void realmSet$mAnniversary(RealmList<RawContactEvent> value) {
        this.mAnniversary = value;
    }

    @Override
    public String realmGet$mAbout() {
        return mAbout;
    }

    @Override
    public void realmSet$mAbout(String value) {
        this.mAbout = value;
    }

    @Override
    public String realmGet$mGender() {
        return mGender;
    }

    @Override
    public void realmSet$mGender(String value) {
        this.mGender = value;
    }

    @Override
    public String realmGet$mOccupation() {
        return mOccupation;
    }

    @Override
    public void realmSet$mOccupation(String value) {
        this.mOccupation = value;
    }

    @Override
    public String realmGet$mProfileImg() {
        return mProfileImg;
    }

    @Override
    public void realmSet$mProfileImg(String value) {
        this.mProfileImg = value;
    }

    @Override
    public String realmGet$mBusinessCard() {
        return mBusinessCard;
    }

    @Override
    public void realmSet$mBusinessCard(String value) {
        this.mBusinessCard = value;
    }
}
