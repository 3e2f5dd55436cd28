/*
 * Realm-stored name record for a raw contact, with Gson annotations mapping JSON keys such as
 * firstName and lastName onto the given and family name fields. getDisplayName and
 * getDisplayPhoneticName build display strings from string resources fetched through
 * Application.c(), so they need the application context to be available. Both skip empty parts and
 * trim the result. The name fields themselves are plain getters and setters with no checks.
 */
package io.android.textory.model.contact;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import io.android.textory.Application;
import io.android.textory.R;
import io.realm.RealmObject;

public class RawContactName
        extends RealmObject {
    // region [fields]
    private String mId;

    /**
     * The JSON key firstName fills the given name and lastName fills the family name, so the keys
     * differ from the field names.
     */
    @SerializedName("firstName")
    private String mGivenName;

    @SerializedName("lastName")
    private String mFamilyName;

    @SerializedName("prefix")
    private String mPrefix;

    @SerializedName("middleName")
    private String mMiddleName;

    @SerializedName("suffix")
    private String mSuffix;

    @SerializedName("phoneticGivenName")
    private String mPhoneticGivenName;

    @SerializedName("phoneticMiddleName")
    private String mPhoneticMiddleName;

    @SerializedName("phoneticFamilyName")
    private String mPhoneticFamilyName;

    @SerializedName("nickName")
    private String mNickName;
    // endregion


    // region [constructor]
    public RawContactName() {
        super();
    }


    public RawContactName(String id) {
        super();
        setId(id);
    }


    /**
     * Sets the id through this(id), then assigns every name part through its setter. Any of them
     * may be null.
     */
    public RawContactName(String id, String givenName, String familyName, String prefix,
                          String middleName, String suffix, String phoneticGivenName, String phoneticMiddleName, String phoneticFamilyName, String nickName) {
        this(id);

        setGivenName(givenName);
        setFamilyName(familyName);
        setPrefix(prefix);
        setMiddleName(middleName);
        setSuffix(suffix);
        setPhoneticGivenName(phoneticGivenName);
        setPhoneticMiddleName(phoneticMiddleName);
        setPhoneticFamilyName(phoneticFamilyName);
        setNickName(nickName);
    }
    // endregion


    // region [method]
    public String getDisplayName() {
        Context context = Application.c();

        // The separators come from resources, so the spacing and the comma before a suffix can
        // vary by locale.
        String spaceSeparator = context.getString(R.string.display_name_format_space);
        String commaSeparator = context.getString(R.string.display_name_format_comma);

        // Each non-empty part carries its own trailing separator, and an empty or null part
        // becomes "", so a missing middle name leaves no double gap. The resource format decides
        // the order of the three parts.
        String baseName = String.format(context.getString(R.string.display_name_format_1),
                TextUtils.isEmpty(getGivenName()) ? "" : getGivenName() + spaceSeparator,
                TextUtils.isEmpty(getMiddleName()) ? "" : getMiddleName() + spaceSeparator,
                TextUtils.isEmpty(getFamilyName()) ? "" : getFamilyName() + spaceSeparator
        );

        String additionName = context.getString(R.string.display_name_format_2);
        // The second format wraps the trimmed base name with the prefix (followed by a plain
        // space) and the suffix (preceded by the comma separator). For example, with no prefix and
        // no suffix, both slots are "" and the result is just the base name.
        additionName = String.format(additionName,
                TextUtils.isEmpty(getPrefix()) ? "" : getPrefix() + " ",
                baseName.trim(),
                TextUtils.isEmpty(getSuffix()) ? "" : (commaSeparator + getSuffix())
        );

        // The trim removes the space left over when the outer slots are empty. If every part is
        // empty, the result is "".
        return additionName.trim();
    }

    /**
     * Builds the same base layout as getDisplayName, but from the phonetic fields only. It has no
     * prefix, suffix or nickname, and returns "" when all three phonetic parts are empty.
     */
    public String getDisplayPhoneticName() {
        Context context = Application.c();

        String spaceSeparator = context.getString(R.string.display_name_format_space);

        String baseName = String.format(context.getString(R.string.display_name_format_1),
                TextUtils.isEmpty(getPhoneticGivenName()) ? "" : getPhoneticGivenName() + spaceSeparator,
                TextUtils.isEmpty(getPhoneticMiddleName()) ? "" : getPhoneticMiddleName() + spaceSeparator,
                TextUtils.isEmpty(getPhoneticFamilyName()) ? "" : getPhoneticFamilyName() + spaceSeparator
        );

        return baseName.trim();
    }

    // endregion


    // region [getter/setter]
    public String getFamilyName() {
        return mFamilyName;
    }


    public String getGivenName() {
        return mGivenName;
    }


    public String getId() {
        return mId;
    }


    public String getMiddleName() {
        return mMiddleName;
    }


    public String getNickName() {
        return mNickName;
    }


    public String getPhoneticFamilyName() {
        return mPhoneticFamilyName;
    }


    public String getPhoneticGivenName() {
        return mPhoneticGivenName;
    }


    public String getPhoneticMiddleName() {
        return mPhoneticMiddleName;
    }


    public String getPrefix() {
        return mPrefix;
    }


    public String getSuffix() {
        return mSuffix;
    }


    public void setFamilyName(String familyName) {
        mFamilyName = familyName;
    }


    public void setGivenName(String givenName) {
        mGivenName = givenName;
    }


    public void setId(String id) {
        mId = id;
    }


    public void setMiddleName(String middleName) {
        mMiddleName = middleName;
    }


    public void setNickName(String nickName) {
        mNickName = nickName;
    }


    public void setPhoneticFamilyName(String phoneticFamilyName) {
        mPhoneticFamilyName = phoneticFamilyName;
    }


    public void setPhoneticGivenName(String phoneticGivenName) {
        mPhoneticGivenName = phoneticGivenName;
    }


    public void setPhoneticMiddleName(String phoneticMiddleName) {
        mPhoneticMiddleName = phoneticMiddleName;
    }


    public void setPrefix(String prefix) {
        mPrefix = prefix;
    }


    public void setSuffix(String suffix) {
        mSuffix = suffix;
    }


    /**
     * Joins every field with colons in a fixed order, and null fields appear as the text "null".
     */
    @Override
    public String toString() {
        return getGivenName() + ":" + getFamilyName() + ":" + getPrefix() + ":" + getMiddleName() + ":" + getSuffix() + ":" +
                getPhoneticGivenName() + ":" + getPhoneticMiddleName() + ":" + getPhoneticFamilyName() + ":" + getNickName();
    }
    // endregion
}
