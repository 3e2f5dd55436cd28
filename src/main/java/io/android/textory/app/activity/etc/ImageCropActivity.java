/*
 * Decodes the picture at the intent's URI in reduced form, lets the user turn it a quarter turn at
 * a time, and on done saves the centred square. The bitmap field is shared: decode fills it, each
 * rotation replaces it, and saveCrop cuts from whatever it holds at that moment.
 */
package io.android.textory.app.activity.etc;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import io.android.textory.R;
import io.android.textory.app.base.BaseActivity;

/**
 * Crops a picture to a square (the centre of the picture, after any quarter turns the user asks
 * for) and returns it as a JPEG file URI in the result's data.
 */
public class ImageCropActivity extends BaseActivity implements View.OnClickListener {

    /** The request code of start(); the callers know it under these three names. */
    public static final int REQUEST_CODE = 203;
    /**
     * This is an alias of REQUEST_CODE (203), so a caller matching on any of the three names sees
     * the same result.
     */
    public static final int REQUEST_CROP = REQUEST_CODE;
    public static final int CROP_REQUEST = REQUEST_CODE;

    private static final String TAG = "ImageCropActivity";
    /**
     * The decoder keeps each side at most twice this value, and the saved square is at most this
     * many pixels on a side.
     */
    private static final int MAX_SIZE = 1024;

    private ImageView imageView;
    /**
     * This holds the picture as currently rotated, and it is replaced on every rotate press.
     */
    private Bitmap bitmap;

    public static void start(Activity activity, Uri imageUri) {
        Intent intent = new Intent(activity, ImageCropActivity.class);
        intent.setData(imageUri);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public static void start(Fragment fragment, Uri imageUri) {
        // Started through the fragment, so the result is delivered to that fragment's
        // onActivityResult.
        Intent intent = new Intent(fragment.getContext(), ImageCropActivity.class);
        intent.setData(imageUri);
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) actionBar.setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.title_image_crop);

        imageView = (ImageView) findViewById(R.id.image_crop_image);
        findViewById(R.id.image_crop_rotate).setOnClickListener(this);
        findViewById(R.id.image_crop_done).setOnClickListener(this);

        bitmap = decode(getIntent().getData());
        // When the picture cannot be read, the caller gets RESULT_CANCELED. The return keeps the
        // image view from being given a null bitmap.
        if (bitmap == null) {
            Toast.makeText(this, R.string.toast_image_load_failed, Toast.LENGTH_SHORT).show();
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        imageView.setImageBitmap(bitmap);
    }

    private Bitmap decode(Uri uri) {
        if (uri == null) return null;
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            // The first pass reads only the dimensions and builds no pixels.
            InputStream in = getContentResolver().openInputStream(uri);
            if (in == null) return null;
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();
            int sample = 1;
            // Doubles the sample size until both sides fit within 2048. For example, for
            // 5000x3000: 1 gives 5000, 2 gives 2500, and 4 gives 1250x750, which fits, so the
            // picture is decoded at a quarter size.
            while (bounds.outWidth / sample > MAX_SIZE * 2 || bounds.outHeight / sample > MAX_SIZE * 2) {
                sample *= 2;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sample;
            in = getContentResolver().openInputStream(uri);
            if (in == null) return null;
            Bitmap result = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return result;
        } catch (Exception e) {
            Log.e(TAG, "cannot read " + uri + ": " + e);
            return null;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.image_crop_rotate) {
            Matrix matrix = new Matrix();
            matrix.postRotate(90);
            // Each press turns the picture a further 90 degrees clockwise and swaps its width and
            // height. Filtering smooths the result.
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            imageView.setImageBitmap(bitmap);
        } else if (v.getId() == R.id.image_crop_done) {
            Uri result = saveCrop();
            if (result == null) {
                Toast.makeText(this, R.string.toast_image_save_failed, Toast.LENGTH_SHORT).show();
                return;
            }
            setResult(RESULT_OK, new Intent().setData(result));
            finish();
        }
    }

    /** Cuts the centre square, scales it to at most MAX_SIZE and writes it to the cache folder. */
    private Uri saveCrop() {
        // Takes the largest centred square. For example, for 1250x750 the side is 750 at offset
        // (250, 0), and since 750 is no more than MAX_SIZE it is not scaled.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2, side, side);
        if (side > MAX_SIZE) {
            square = Bitmap.createScaledBitmap(square, MAX_SIZE, MAX_SIZE, true);
        }
        File dir = getExternalCacheDir();
        // Falls back to internal cache storage when external storage is unavailable.
        if (dir == null) dir = getCacheDir();
        // The millisecond timestamp gives each crop its own file name, so earlier crops are not
        // overwritten.
        File file = new File(dir, "crop_" + System.currentTimeMillis() + ".jpg");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            square.compress(Bitmap.CompressFormat.JPEG, 90, out);
            // Returns a file: URI to the JPEG, which is written at quality 90.
            return Uri.fromFile(file);
        } catch (Exception e) {
            Log.e(TAG, "cannot save the crop: " + e);
            return null;
        } finally {
            // The stream is closed on both success and failure, and a failure to close is ignored.
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
