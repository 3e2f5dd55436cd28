/*
 * Helpers for contacts: they attach an app label and icon to a ContactAccount from the matching
 * account authenticator, find the device's default raw-contact account by inserting and then
 * deleting a probe row, and build per-character initial strings from display names. initialize
 * must run before DEFAULT_TYPE_NAME is read, because the array is null until then. All
 * initial-building methods share getFirstElement, which maps each Hangul syllable to its leading
 * consonant and passes every other character through unchanged.
 */
package io.android.textory.model.contact;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.RawContacts;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;

import io.android.textory.Application;
import io.android.textory.R;
import io.android.textory.model.person.Person;

import java.util.ArrayList;
import java.util.List;

public class ContactUtils {

    /**
     * Indexed by a syllable's initial-consonant number, 0 to 18, as computed in getFirstElement,
     * so its 19 entries must keep this order.
     */
    private static final char[] firstSounds = { 0x3131, 0x3132, 0x3134, 0x3137, 0x3138, 0x3139, 0x3141, 0x3142, 0x3143, 0x3145, 0x3146, 0x3147, 0x3148, 0x3149, 0x314a, 0x314b, 0x314c, 0x314d, 0x314e };
    /**
     * Holds the default account type at index 0 and the account name at index 1. It is null until
     * initialize runs, and both entries stay null if the probe fails.
     */
    public static String[] DEFAULT_TYPE_NAME;
    private static boolean mInitialized = false;

    /**
     * Sets the name and icon only when the account type matches a registered authenticator. The
     * icon comes from that package's small icon id even when the label lookup fails, in which case
     * the name stays unset. An empty type, or no matching authenticator, falls back to the app's
     * default contact icon and sets no name.
     */
    public static void getApplicationNameAndIcon(Context context, ContactAccount au) {
        Drawable icon = null;
        if (!TextUtils.isEmpty(au.getAccountType())) {
            AuthenticatorDescription[] style = AccountManager.get(context).getAuthenticatorTypes();
            for (int i = 0; i < style.length; i++) {
                if (style[i].type.equals(au.getAccountType())) {
                    PackageManager pkgManager = context.getPackageManager();
                    try {
                        ApplicationInfo appInfo = pkgManager.getApplicationInfo(style[i].packageName, 0);
                        au.setApplicationName(pkgManager.getApplicationLabel(appInfo).toString());
                    } catch (PackageManager.NameNotFoundException e) {
                    }
                    icon = pkgManager.getDrawable(style[i].packageName, style[i].smallIconId,null);
                    au.setIcon(icon);
                    return;
                }
            }
        }
        icon = ResourcesCompat.getDrawable(context.getResources(), R.mipmap.ic_default_contact, null);
        au.setIcon(icon);
    }

    /**
     * Inserts a raw contact with a null account name and type so the provider assigns its default
     * account. It reads that row's type and name into outArray[0] and outArray[1], then deletes
     * the row. outArray needs at least two slots. On any exception the array is left as it was and
     * the error is only printed.
     */
    public static void getDefaultAccountNameAndType(Context context, String[] outArray) {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        Uri newContactUri = null;
        long newRawContactId = 0;
        ops.add(ContentProviderOperation.newInsert(RawContacts.CONTENT_URI).withValue(RawContacts.ACCOUNT_NAME, null).withValue(RawContacts.ACCOUNT_TYPE, null).build());
        try {
            ContentProviderResult[] res = context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            // Only one operation was batched, so this loop leaves the URI and id of that single
            // inserted row.
            for (ContentProviderResult r : res) {
                newContactUri = r.uri;
                newRawContactId = ContentUris.parseId(newContactUri);
            }
            if (null != newContactUri) {
                Cursor ctmp = context.getContentResolver().query(RawContacts.CONTENT_URI, new String[] { RawContacts.ACCOUNT_TYPE, RawContacts.ACCOUNT_NAME }, RawContacts._ID + "=?", new String[] { String.valueOf(newRawContactId) }, null);
                if (null != ctmp && ctmp.moveToFirst()) {
                    if (!ctmp.isAfterLast()) {
                        outArray[0] = ctmp.getString(ctmp.getColumnIndex(RawContacts.ACCOUNT_TYPE));
                        outArray[1] = ctmp.getString(ctmp.getColumnIndex(RawContacts.ACCOUNT_NAME));
                    }
                    ctmp.close();
                }
                context.getContentResolver().delete(newContactUri, null, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            ops.clear();
        }
    }

    /**
     * Covers the Unicode Hangul syllables block, 0xAC00 to 0xD7A3 inclusive.
     */
    private static boolean isHangul(char ch) {
        return (ch >= 0xac00 && ch <= 0xd7a3);
    }

    // A syllable's offset divided by (28 finals * 21 vowels) gives its initial consonant
    private static char getFirstElement(char ch) {
        // For example, 0xAC00 + 588 gives 588 / 28 / 21 = 1, which selects firstSounds[1]. The
        // last syllable, offset 11171, gives 398 / 21 = 18, the final entry.
        return (!isHangul(ch)) ? ch : firstSounds[(ch - 0xac00) / 28 / 21];
    }

    /**
     * Returns quietly on a null person or raw contact. Otherwise it writes the same string to both
     * the person and its raw contact. The display name must be non-null, and a name of n
     * characters yields an initial of n characters.
     */
    public static void initialPerson(Person person) {
        if(person == null)
            return;
        if(person.getRawContact() == null)
            return;

        String sTemp = person.getRawContact().getDisplayName();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < sTemp.length(); i++) {
            char cTemp = sTemp.charAt(i);
            sb.append(getFirstElement(cTemp));
        }
        person.setInitial(sb.toString());
        person.getRawContact().setInitial(sb.toString());
    }

    public static void initialPersonList(Person[] personList) {
        for(Person item : personList)
            initialPerson(item);
    }

    public static void initialContactList(List<Contact> contactList) {
        for(Contact item : contactList) {
            initialRawContactList(item.getRawContactList());
        }
    }

    /**
     * Sets only the raw contacts' initials. Every display name must be non-null.
     */
    public static void initialRawContactList(List<RawContact> rcList) {
        for(RawContact item : rcList) {
            String sTemp = item.getDisplayName();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < sTemp.length(); i++) {
                char cTemp = sTemp.charAt(i);
                sb.append(getFirstElement(cTemp));
            }
            item.setInitial(sb.toString());
        }
    }

    /**
     * Runs the probe once per process. mInitialized is set even when the probe fails, so a failed
     * lookup is never retried and DEFAULT_TYPE_NAME keeps its nulls.
     */
    public static void initialize() {
        if(!mInitialized) {
            DEFAULT_TYPE_NAME = new String[]{null, null};
            getDefaultAccountNameAndType(Application.getContext(), DEFAULT_TYPE_NAME);
            mInitialized = true;
        }
    }
}
