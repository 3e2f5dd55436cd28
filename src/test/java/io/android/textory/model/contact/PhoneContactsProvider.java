/*
 * Serves the contacts URIs from an in-memory SQLite database. It holds raw_contacts, data and
 * groups tables, plus a contacts view and a phones view, and each URI is routed to one of them by
 * its path. Tests install it and then write groups and contacts through the app's content
 * resolver, so rows arrive through insert just as app writes would. Each data insert raises its
 * raw contact's version, which the contacts view shows as the last-updated timestamp.
 */
package io.android.textory.model.contact;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The phone's contacts (ContactsContract: raw_contacts, data, groups) as the device's contacts
 * provider keeps them, queried with the caller's projection and selection; a change is announced
 * on Contacts.CONTENT_URI. Install with {@link #install()}, fill with {@link #add}.
 */
public class PhoneContactsProvider extends ContentProvider {
    /**
     * In-memory database made in onCreate, so each installed provider starts empty.
     */
    private SQLiteDatabase db;
    /**
     * Version counter shared by all raw contacts. It starts at 1, like the version column's
     * default, and each data insert pre-increments it, so the first data row written anywhere sets
     * version 2 and the next sets 3.
     */
    private long stamp = 1;

    /**
     * Registers under ContactsContract.AUTHORITY so resolver calls on contacts URIs reach this
     * provider; group and add write through the resolver and so need it installed first.
     */
    public static PhoneContactsProvider install() {
        return Robolectric.setupContentProvider(PhoneContactsProvider.class, ContactsContract.AUTHORITY);
    }

    /** A phone-book group (label); its row id. */
    public static long group(String title) {
        ContentValues v = new ContentValues();
        v.put(ContactsContract.Groups.TITLE, title);
        return ContentUris.parseId(RuntimeEnvironment.application.getContentResolver().insert(ContactsContract.Groups.CONTENT_URI, v));
    }

    /** A contact in the phone's own account: name, number (may be null), e-mail (may be null), groups. */
    public static long add(String given, String number, String email, long... groups) {
        android.content.ContentResolver r = RuntimeEnvironment.application.getContentResolver();
        ContentValues raw = new ContentValues();
        raw.put(ContactsContract.RawContacts.ACCOUNT_TYPE, "vnd.sec.contact.phone");
        raw.put(ContactsContract.RawContacts.ACCOUNT_NAME, "Phone");
        // This id is also the contact id, since insert copies it into contact_id.
        long id = ContentUris.parseId(r.insert(ContactsContract.RawContacts.CONTENT_URI, raw));
        // The contacts view reads display_name from data1, the column DISPLAY_NAME names, so the
        // name goes there as well as into the given name.
        data(r, id, StructuredName.CONTENT_ITEM_TYPE, StructuredName.GIVEN_NAME, given, StructuredName.DISPLAY_NAME, given);
        if (number != null) data(r, id, Phone.CONTENT_ITEM_TYPE, Phone.NUMBER, number, Phone.TYPE, "2");
        if (email != null) data(r, id, Email.CONTENT_ITEM_TYPE, Email.DATA, email, Email.TYPE, "1");
        // One membership row per group id, stored as text; add("Kim", "010", null, 3, 4) makes
        // four data rows: name, phone and two groups.
        for (long g : groups) data(r, id, GroupMembership.CONTENT_ITEM_TYPE, GroupMembership.GROUP_ROW_ID, String.valueOf(g));
        return id;
    }

    /**
     * kv holds a column and its value in turn and must have even length, or kv[i + 1] throws
     * ArrayIndexOutOfBoundsException.
     */
    private static void data(android.content.ContentResolver r, long rawId, String mime, String... kv) {
        ContentValues v = new ContentValues();
        v.put(ContactsContract.Data.RAW_CONTACT_ID, rawId);
        v.put(ContactsContract.Data.MIMETYPE, mime);
        for (int i = 0; i < kv.length; i += 2) v.put(kv[i], kv[i + 1]);
        r.insert(ContactsContract.Data.CONTENT_URI, v);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE raw_contacts (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, account_type TEXT,"
                + " account_name TEXT, deleted INTEGER DEFAULT 0, version INTEGER DEFAULT 1)");
        StringBuilder cols = new StringBuilder();
        for (int i = 1; i <= 15; i++) cols.append(", data").append(i).append(" TEXT");
        db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, raw_contact_id INTEGER, contact_id INTEGER,"
                + " mimetype TEXT, is_primary INTEGER DEFAULT 0, is_super_primary INTEGER DEFAULT 0, photo_uri TEXT" + cols + ")");
        db.execSQL("CREATE TABLE groups (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, account_type TEXT, account_name TEXT,"
                + " deleted INTEGER DEFAULT 0)");
        // the aggregate contacts (one per raw contact here) and the phone rows, as their own URIs show them
        db.execSQL("CREATE VIEW contacts AS SELECT r._id AS _id, (SELECT data1 FROM data d WHERE d.raw_contact_id = r._id AND"
                + " d.mimetype = '" + StructuredName.CONTENT_ITEM_TYPE + "') AS display_name, EXISTS (SELECT 1 FROM data d WHERE"
                + " d.raw_contact_id = r._id AND d.mimetype = '" + Phone.CONTENT_ITEM_TYPE + "') AS has_phone_number,"
                + " r.version AS contact_last_updated_timestamp FROM raw_contacts r WHERE r.deleted = 0");
        db.execSQL("CREATE VIEW phones AS SELECT * FROM data WHERE mimetype = '" + Phone.CONTENT_ITEM_TYPE + "'");
        return true;
    }

    /**
     * Maps a URI by its first path segment: data/phones to the phones view, data, groups and
     * contacts to themselves, and any other to raw_contacts. A URI with no path segment makes
     * get(0) throw.
     */
    private static String table(Uri uri) {
        String first = uri.getPathSegments().get(0);
        if (first.equals("data")) {
            return uri.getPathSegments().size() > 1 && uri.getPathSegments().get(1).equals("phones") ? "phones" : "data";
        }
        return first.equals("groups") ? "groups" : first.equals("contacts") ? "contacts" : "raw_contacts";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return db.query(table(uri), projection, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = table(uri);
        // A copy, so the contact_id put below leaves the caller's values as they were.
        values = new ContentValues(values);
        if (table.equals("data")) {
            // the aggregate contact of the raw contact (one raw contact per contact here), now changed
            values.put(ContactsContract.Data.CONTACT_ID, values.getAsLong(ContactsContract.Data.RAW_CONTACT_ID));
            // Runs before the data row is written and gives the raw contact the next stamp, which
            // the contacts view shows as its last-updated timestamp.
            db.execSQL("UPDATE raw_contacts SET version = ? WHERE _id = ?", new Object[]{++stamp, values.getAsLong(ContactsContract.Data.RAW_CONTACT_ID)});
        }
        long id = db.insert(table, null, values);
        // A raw contact is its own aggregate; its id is known only after the insert, so contact_id
        // is set by a second write.
        if (table.equals("raw_contacts")) {
            ContentValues c = new ContentValues();
            c.put(ContactsContract.RawContacts.CONTACT_ID, id);
            db.update(table, c, "_id=?", new String[]{String.valueOf(id)});
        }
        changed();
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // No version bump here, so only data inserts change a contact's timestamp.
        int n = db.update(table(uri), values, selection, args);
        changed();
        return n;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        String table = table(uri);
        // An id segment, as in raw_contacts/5, deletes row 5 only and ignores the selection; a
        // bare table URI uses the selection.
        int n = uri.getPathSegments().size() > 1
                ? db.delete(table, "_id=?", new String[]{uri.getLastPathSegment()})
                : db.delete(table, selection, args);
        changed();
        return n;
    }

    private void changed() {
        // Observers of Contacts.CONTENT_URI hear of a change to any table, groups and data
        // included.
        getContext().getContentResolver().notifyChange(ContactsContract.Contacts.CONTENT_URI, null);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
