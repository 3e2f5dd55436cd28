/*
 * Holds one account from the phone book together with the display data the account list needs. It
 * is a plain object, not stored in Realm.
 */
package io.android.textory.model.contact;

import android.graphics.drawable.Drawable;

/**
 * A phone-book account (type and name from AccountManager) with the label, icon and contact count
 * the account list shows. Not stored.
 */
public class ContactAccount {
    /**
     * Set only by the constructor; there is no setter, so an account's type never changes after
     * creation.
     */
    private String mAccountType;
    private String mAccountName;
    private String mApplicationName;
    private Drawable mIcon;
    /**
     * Stays 0 until setCount is called; the account list fills it in later.
     */
    private int mCount;

    /**
     * The label, icon and count start as null or 0 and are filled in later through their setters.
     */
    public ContactAccount(String accountType, String accountName) {
        mAccountType = accountType;
        mAccountName = accountName;
    }

    public String getAccountType() {
        return mAccountType;
    }

    public String getAccountName() {
        return mAccountName;
    }

    public void setAccountName(String accountName) {
        mAccountName = accountName;
    }

    public String getApplicationName() {
        return mApplicationName;
    }

    public void setApplicationName(String applicationName) {
        mApplicationName = applicationName;
    }

    public Drawable getIcon() {
        return mIcon;
    }

    public void setIcon(Drawable icon) {
        mIcon = icon;
    }

    public int getCount() {
        return mCount;
    }

    public void setCount(int count) {
        mCount = count;
    }

    @Override
    public String toString() {
        // Gives "type:name"; a name changed with setAccountName shows up here too.
        return mAccountType + ":" + mAccountName;
    }
}
