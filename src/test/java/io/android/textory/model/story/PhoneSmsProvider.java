/*
 * Serves the sms authority from one in-memory SQLite table; query, insert, update and delete all
 * act on that table whatever the URI path, and none of them sends a change notification.
 */
package io.android.textory.model.story;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.Telephony;

import org.robolectric.Robolectric;

/**
 * The phone's SMS store (content://sms) as the device's messaging app keeps it: rows with the
 * Telephony.Sms columns, queried with the caller's selection. Install with {@link #install()}.
 */
public class PhoneSmsProvider extends ContentProvider {
    private SQLiteDatabase db;

    public static PhoneSmsProvider install() {
        // Uses the authority of Telephony.Sms.CONTENT_URI, so store and the app's SMS reads reach
        // this provider; store needs it installed first.
        return Robolectric.setupContentProvider(PhoneSmsProvider.class, "sms");
    }

    /** A message as the phone stored it: type 1 = inbox, 2 = sent. */
    public static void store(int type, String address, String body, long date) {
        ContentValues v = new ContentValues();
        v.put(Telephony.Sms.TYPE, type);
        v.put(Telephony.Sms.ADDRESS, address);
        v.put(Telephony.Sms.BODY, body);
        v.put(Telephony.Sms.DATE, date);
        // A received message gets a sent time one second before its date and a sent one gets 0;
        // for example, inbox date 5000 gives date_sent 4000.
        v.put(Telephony.Sms.DATE_SENT, type == 1 ? date - 1000 : 0);
        v.put(Telephony.Sms.CREATOR, "com.android.messaging");
        org.robolectric.RuntimeEnvironment.application.getContentResolver().insert(Telephony.Sms.CONTENT_URI, v);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE sms (_id INTEGER PRIMARY KEY AUTOINCREMENT, thread_id INTEGER, address TEXT, person INTEGER,"
                + " date INTEGER, date_sent INTEGER DEFAULT 0, read INTEGER DEFAULT 0, seen INTEGER DEFAULT 0, status INTEGER DEFAULT -1,"
                + " type INTEGER, subject TEXT, body TEXT, creator TEXT, sub_id INTEGER DEFAULT -1)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // The URI is not read: any sms URI queries every row, and only the selection filters.
        return db.query("sms", projection, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // The returned URI is always Telephony.Sms.CONTENT_URI with the new row id, whatever URI
        // came in.
        return ContentUris.withAppendedId(Telephony.Sms.CONTENT_URI, db.insert("sms", null, values));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // An all-digit last segment, as in sms/7, updates that row only and ignores the selection;
        // sms/inbox falls through to the selection.
        if (uri.getPathSegments().size() > 0 && uri.getLastPathSegment().matches("\\d+")) {
            return db.update("sms", values, "_id=?", new String[]{uri.getLastPathSegment()});
        }
        return db.update("sms", values, selection, args);
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        // An id in the URI is not used; only the selection picks rows.
        return db.delete("sms", selection, args);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
