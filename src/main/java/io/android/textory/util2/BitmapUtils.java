package io.android.textory.util2;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

/**
 * Reads an image from a URI into JPEG bytes for upload (POST /files with image/jpeg).
 */
public class BitmapUtils {
    static final String TAG = "BitmapUtils";

    /** How readUriBytes decodes: tag holds the source URI string the caller uploads from. */
    public static class DecodeOptions {
        public String tag;
        public int maxWidth = 1280;
        public int maxHeight = 1280;
        public int quality = 85;
    }

    /** The largest power-of-two sample size that keeps both sides at or above the request. */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;
        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }
        return inSampleSize;
    }

    /**
     * Decodes the image at uri (content:// or file://), scaled down to the options' bounds and
     * turned upright, and returns it as JPEG bytes. Null when nothing can be read or decoded.
     */
    public static byte[] readUriBytes(Context context, Uri uri, DecodeOptions options) {
        if (context == null || uri == null) return null;
        if (options == null) options = new DecodeOptions();
        // A bare local path is read as a file.
        if (uri.getScheme() == null && uri.getPath() != null) uri = Uri.fromFile(new File(uri.getPath()));
        InputStream in = null;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) return null;
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();

            BitmapFactory.Options decode = new BitmapFactory.Options();
            decode.inSampleSize = calculateInSampleSize(bounds, options.maxWidth, options.maxHeight);
            in = context.getContentResolver().openInputStream(uri);
            if (in == null) return null;
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, decode);
            in.close();
            if (bitmap == null) return null;

            bitmap = BitmapUtil.fixOrientation(context, bitmap, uri);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, options.quality, out);
            byte[] bytes = out.toByteArray();
            return bytes.length > 0 ? bytes : null;
        } catch (Exception e) {
            Log.d(TAG, "readUriBytes(" + uri + "):" + e);
            return null;
        } catch (OutOfMemoryError e) {
            Log.e(TAG, "readUriBytes(" + uri + "):" + e);
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
