// Stand-in for the messaging library's MmsFileProvider (AOSP Messaging: provider of the raw MMS PDU files handed to the platform).
package io.textory.messaging.datamodel;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.FileNotFoundException;

public class MmsFileProvider extends ContentProvider {
    private static final String RAW_MMS_DIR = "rawmms";
    private static volatile Context appContext;

    /** The PDU file for id: cache/rawmms/<id>.dat. */
    public static File getFile(Context context, String id) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        File dir = new File(context.getCacheDir(), RAW_MMS_DIR);
        dir.mkdirs();
        return new File(dir, Uri.encode(id) + ".dat");
    }

    /** content://<authority>/rawmms/<id> */
    public static Uri buildRawMmsUri(String id, String authority) {
        return new Uri.Builder().scheme("content").authority(authority).appendPath(RAW_MMS_DIR).appendPath(id).build();
    }

    public static boolean deleteFile(String id, String authority) {
        Context context = appContext;
        if (context == null || id == null) {
            return false;
        }
        return getFile(context, id).delete();
    }

    @Override
    public boolean onCreate() {
        if (getContext() != null) {
            appContext = getContext().getApplicationContext();
        }
        return true;
    }

    private File fileOf(Uri uri) throws FileNotFoundException {
        if (uri.getPathSegments().size() != 2 || !RAW_MMS_DIR.equals(uri.getPathSegments().get(0))) {
            throw new FileNotFoundException(uri.toString());
        }
        return getFile(getContext(), uri.getPathSegments().get(1));
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(fileOf(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public String getType(Uri uri) {
        return "application/vnd.wap.mms-message";
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        try {
            return fileOf(uri).delete() ? 1 : 0;
        } catch (FileNotFoundException e) {
            return 0;
        }
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
