/*
 * Decides for each URL whether to decode a local picture itself or hand the URL to Volley's
 * NetworkImageView. A local picture that decodes is kept in localBitmap and shown directly, and
 * any network request is cancelled. While it is set, the overridden setters refuse images from
 * elsewhere. A URL that is not local, or a local one that fails to decode, goes to the parent, and
 * the local state is cleared.
 */
package io.android.textory.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;

import java.io.InputStream;

/**
 * A NetworkImageView that also shows local pictures: content:// and file:// URIs (and plain file
 * paths) are decoded from the device, anything else is loaded through the ImageLoader.
 */
public class NetworkImageViewContentSupport extends NetworkImageView {

    private static final int MAX_SIZE = 1024;

    private String localUri;
    private Bitmap localBitmap;

    public NetworkImageViewContentSupport(Context context) {
        super(context);
    }

    public NetworkImageViewContentSupport(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NetworkImageViewContentSupport(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    static boolean isLocal(String url) {
        // A leading '/' counts as a plain file path; null is never local.
        return url != null && (url.startsWith("content:") || url.startsWith("file:") || url.startsWith("/"));
    }

    @Override
    public void setImageUrl(String url, ImageLoader imageLoader) {
        if (isLocal(url)) {
            Bitmap bitmap = decode(url);
            if (bitmap != null) {
                // localBitmap is set before the parent calls below, so any default image they try
                // to set is rejected by the overrides.
                localUri = url;
                localBitmap = bitmap;
                super.setImageUrl(null, imageLoader);
                super.setImageBitmap(bitmap);
                return;
            }
        }
        // A local URI that failed to decode also arrives here and is passed on unchanged.
        localUri = null;
        localBitmap = null;
        super.setImageUrl(url, imageLoader);
    }

    /** The URL or local URI shown now. */
    @Override
    public String getImageURL() {
        return localUri != null ? localUri : super.getImageURL();
    }

    // While a local picture is shown, the network view's default/empty image must not replace it.
    @Override
    public void setImageBitmap(Bitmap bm) {
        // While a local picture is shown, only that same bitmap may be set.
        if (localBitmap != null && bm != localBitmap) return;
        super.setImageBitmap(bm);
    }

    @Override
    public void setImageResource(int resId) {
        if (localBitmap != null) return;
        super.setImageResource(resId);
    }

    private Bitmap decode(String url) {
        // Plain paths become file URIs so the ContentResolver can open them the same way as
        // content URIs.
        Uri uri = url.startsWith("/") ? Uri.fromFile(new java.io.File(url)) : Uri.parse(url);
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = getContext().getContentResolver().openInputStream(uri);
            if (in == null) return null;
            // This first pass reads only the dimensions. The stream is then spent, so it is opened
            // again for the real decode.
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();
            int sample = 1;
            // Doubles the sample until both sides fit within MAX_SIZE: 4000 by 3000 gives 4, for a
            // 1000 by 750 bitmap. If the bounds could not be read the sizes are -1, and the sample
            // stays 1.
            while (bounds.outWidth / sample > MAX_SIZE || bounds.outHeight / sample > MAX_SIZE) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = getContext().getContentResolver().openInputStream(uri);
            if (in == null) return null;
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            Log.w("NetworkImageView", "cannot read " + url + ": " + e);
            return null;
        }
    }
}
