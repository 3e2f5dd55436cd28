/*
 * Keeps finished strokes in an offscreen bitmap the size of the view, and the stroke being drawn
 * in a Path. Touch events build the path; on lift it is painted into the bitmap with the current
 * paint. onDraw shows white, then the bitmap, then the live pen stroke. The eraser paints with
 * CLEAR, removing pixels from the bitmap as the finger moves. Saving copies the bitmap over white
 * into a new bitmap and writes it as a PNG, either on the caller's thread or on a background
 * thread.
 */
package io.android.textory.app.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A finger-paint canvas with a pen and an eraser. The drawing is saved as a PNG picture in the
 * app's cache folder and handed on as a file URI.
 */
public class DrawingView extends View {

    private static final String TAG = "DrawingView";

    private final Path path = new Path();
    private final Paint penPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final Paint eraserPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.DITHER_FLAG);
    /**
     * The paint the next stroke uses: either penPaint or eraserPaint, compared by identity in
     * onDraw and onTouchEvent.
     */
    private Paint paint;
    private Bitmap bitmap;
    private Canvas canvas;
    /**
     * Set once a pen stroke is finished; erasing does not reset it, only clearCanvas does.
     */
    private boolean drawn = false;

    public DrawingView(Context context) {
        super(context);
        init();
    }

    public DrawingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DrawingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Stroke widths are in dp: on a density of 3 the pen is 12 px and the eraser 72 px wide.
        float density = getResources().getDisplayMetrics().density;
        penPaint.setColor(Color.BLACK);
        penPaint.setStyle(Paint.Style.STROKE);
        penPaint.setStrokeJoin(Paint.Join.ROUND);
        penPaint.setStrokeCap(Paint.Cap.ROUND);
        penPaint.setStrokeWidth(4 * density);
        // The eraser copies the pen's style, join and cap, then differs in width and in CLEAR
        // mode, which makes touched pixels transparent instead of painting a colour.
        eraserPaint.set(penPaint);
        eraserPaint.setStrokeWidth(24 * density);
        eraserPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        paint = penPaint;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // createBitmap rejects a zero size, so the old bitmap is kept until the view has a real
        // size.
        if (w <= 0 || h <= 0) return;
        Bitmap old = bitmap;
        bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        // The old drawing is copied into the top-left of the new bitmap: growing leaves the new
        // area transparent, and shrinking crops the right and bottom.
        if (old != null) canvas.drawBitmap(old, 0, 0, bitmapPaint);
    }

    @Override
    protected void onDraw(Canvas c) {
        // Transparent pixels in the bitmap, including erased ones, show this white.
        c.drawColor(Color.WHITE);
        if (bitmap != null) c.drawBitmap(bitmap, 0, 0, bitmapPaint);
        // A pen stroke in progress lives only in path until lift, so it is drawn here; eraser
        // strokes are already applied to the bitmap during the move.
        if (paint == penPaint) c.drawPath(path, penPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                // On every move the eraser clears along the whole path so far, so the erasing
                // shows while the finger is still moving.
                if (paint == eraserPaint && canvas != null) {
                    canvas.drawPath(path, eraserPaint);
                }
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(x, y);
                // Commits the stroke into the bitmap; for the eraser this repeats the clear with
                // the final point added.
                if (canvas != null) canvas.drawPath(path, paint);
                if (paint == penPaint) drawn = true;
                path.reset();
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    public void selectPen() {
        paint = penPaint;
    }

    public void selectEraser() {
        paint = eraserPaint;
    }

    public void clearCanvas() {
        path.reset();
        if (bitmap != null) bitmap.eraseColor(Color.TRANSPARENT);
        drawn = false;
        invalidate();
    }

    public boolean hasDrawing() {
        return drawn;
    }

    /** Saves the drawing; returns its file URI, Uri.EMPTY when nothing is drawn, or null on failure. */
    public Uri saveToUri() {
        // Uri.EMPTY, not null, marks that there is nothing to save, so callers can tell it apart
        // from a failed write.
        if (!drawn || bitmap == null) return Uri.EMPTY;
        Bitmap picture = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas pictureCanvas = new Canvas(picture);
        // The bitmap keeps transparent pixels, so it is flattened over white to give the PNG a
        // white background.
        pictureCanvas.drawColor(Color.WHITE);
        pictureCanvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        return writePicture(picture);
    }

    private Uri writePicture(Bitmap picture) {
        // Uses the external cache when there is one, else the internal cache; the file name
        // carries the current time in milliseconds.
        File dir = getContext().getExternalCacheDir();
        if (dir == null) dir = getContext().getCacheDir();
        File file = new File(dir, "drawing_" + System.currentTimeMillis() + ".png");
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            return Uri.fromFile(file);
        } catch (Exception e) {
            Log.e(TAG, "saving the drawing failed: " + e);
            return null;
        } finally {
            // The copy is recycled after writing, whether or not the write succeeded; the view's
            // own bitmap is left untouched.
            picture.recycle();
            if (out != null) {
                try {
                    out.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    /**
     * Saves in the background and tells the callback on the main thread: arg1 -1 when nothing is
     * drawn, otherwise obj is the file URI (null on failure).
     */
    public void saveToUriAsync(final Handler.Callback callback) {
        // The handler runs the callback on the main thread, whatever thread calls this method.
        final Handler handler = new Handler(Looper.getMainLooper(), callback);
        if (!drawn || bitmap == null) {
            Message message = handler.obtainMessage();
            message.arg1 = -1;
            handler.sendMessage(message);
            return;
        }
        // The copy is made on the calling thread, so strokes drawn later cannot change what the
        // background thread writes.
        final Bitmap picture = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas pictureCanvas = new Canvas(picture);
        pictureCanvas.drawColor(Color.WHITE);
        pictureCanvas.drawBitmap(bitmap, 0, 0, bitmapPaint);
        new Thread(new Runnable() {
            @Override
            public void run() {
                Message message = handler.obtainMessage();
                // arg1 stays 0 here, which is how the callback tells a write result from the -1
                // case.
                message.obj = writePicture(picture);
                handler.sendMessage(message);
            }
        }, TAG).start();
    }
}
