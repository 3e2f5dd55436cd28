/*
 * Holds one organization entry of a contact as a Realm object that Gson fills from the keys
 * "organization", "department", "title" and "master". Every public getter and setter goes through
 * its realmGet$/realmSet$ pair, so the same code reads and writes correctly whether Realm manages
 * the object or not. getDisplayContent builds the one-line text that toString also returns.
 */
package io.android.textory.model.contact;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import io.realm.RawContactOrganizationRealmProxyInterface;
import io.realm.RealmObject;

/**
 * One organization of a contact: company, department and job title.
 */
public class RawContactOrganization extends RealmObject implements RawContactOrganizationRealmProxyInterface {
    /**
     * Has no SerializedName, so Gson maps it under the key "mId"; code sets it only through setId.
     */
    private String mId;

    @SerializedName("organization")
    private String mOrganization;

    @SerializedName("department")
    private String mDepartment;

    @SerializedName("title")
    private String mTitle;

    /**
     * Marks the contact's primary organization and stays writable after construction through
     * setMaster.
     */
    @SerializedName("master")
    private boolean mMaster;

    public RawContactOrganization() {
    }

    public RawContactOrganization(String id, String organization, String department, String title, boolean master) {
        setId(id);
        realmSet$mOrganization(organization);
        realmSet$mDepartment(department);
        realmSet$mTitle(title);
        setMaster(master);
    }

    /**
     * Company, department and title, the non-empty ones joined with spaces.
     */
    public String getDisplayContent() {
        StringBuilder sb = new StringBuilder();
        // Parts are taken in the fixed order company, department, title. Null and "" parts are
        // skipped, and a space goes in only before a second or later kept part, so there is never
        // a leading or trailing space. Example: ("Acme", null, "Engineer") gives "Acme Engineer";
        // all three empty gives "".
        for (String part : new String[]{getOrganization(), getDepartment(), getTitle()}) {
            if (!TextUtils.isEmpty(part)) {
                if (sb.length() > 0) {
                    sb.append(' ');
                }
                sb.append(part);
            }
        }
        return sb.toString();
    }

    public String getId() {
        return realmGet$mId();
    }

    public void setId(String id) {
        realmSet$mId(id);
    }

    public String getOrganization() {
        return realmGet$mOrganization();
    }

    public String getDepartment() {
        return realmGet$mDepartment();
    }

    public String getTitle() {
        return realmGet$mTitle();
    }

    public boolean isMaster() {
        return realmGet$mMaster();
    }

    public void setMaster(boolean master) {
        realmSet$mMaster(master);
    }

    @Override
    public String toString() {
        // Returns the display text, so an organization with no parts prints as "" rather than
        // null.
        return getDisplayContent();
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
    public String realmGet$mOrganization() {
        return mOrganization;
    }

    @Override
    public void realmSet$mOrganization(String value) {
        this.mOrganization = value;
    }

    @Override
    public String realmGet$mDepartment() {
        return mDepartment;
    }

    @Override
    public void realmSet$mDepartment(String value) {
        this.mDepartment = value;
    }

    @Override
    public String realmGet$mTitle() {
        return mTitle;
    }

    @Override
    public void realmSet$mTitle(String value) {
        this.mTitle = value;
    }

    @Override
    public boolean realmGet$mMaster() {
        return mMaster;
    }

    @Override
    public void realmSet$mMaster(boolean value) {
        this.mMaster = value;
    }
}
