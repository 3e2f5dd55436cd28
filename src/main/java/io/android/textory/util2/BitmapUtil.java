package io.android.textory.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Log;

import java.io.InputStream;

/**
 * Turns a picked photo upright using the rotation its EXIF header records.
 */
public class BitmapUtil {
    static final String TAG = "BitmapUtil";

    /** The bitmap decoded from uri, rotated the way its EXIF orientation says. */
    public static Bitmap fixOrientation(Context context, Bitmap bitmap, Uri uri) {
        if (bitmap == null || uri == null) return bitmap;
        int degrees = readRotation(context, uri);
        if (degrees == 0) return bitmap;
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        try {
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "fixOrientation:" + e);
            return bitmap;
        }
    }

    /** Same as fixOrientation: the picture as the camera held it. */
    public static Bitmap adjustBitmap(Context context, Bitmap bitmap, Uri uri) {
        return fixOrientation(context, bitmap, uri);
    }

    /** 0, 90, 180 or 270; 0 when the header can't be read. */
    static int readRotation(Context context, Uri uri) {
        InputStream in = null;
        try {
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) return 0;
            ExifInterface exif = new ExifInterface(in);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90: return 90;
                case ExifInterface.ORIENTATION_ROTATE_180: return 180;
                case ExifInterface.ORIENTATION_ROTATE_270: return 270;
                default: return 0;
            }
        } catch (Exception e) {
            Log.d(TAG, "readRotation:" + e);
            return 0;
        } finally {
            if (in != null) try { in.close(); } catch (Exception ignored) { }
        }
    }
}
