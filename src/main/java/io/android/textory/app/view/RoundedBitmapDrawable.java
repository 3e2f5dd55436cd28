/*
 * Paints a bitmap through a BitmapShader into a rounded square centered in the bounds, its side
 * equal to the bounds' shorter side. The bitmap, paint, shader and density sit in
 * RoundedBitmapState, which serves as the ConstantState for drawables made from it; mutate gives
 * this drawable its own copy. On each draw, dstRect is refreshed from the bounds when flagged, a
 * shader matrix scales the bitmap's shorter side to the square and centers it, and drawRoundRect
 * paints it. Intrinsic size is the bitmap's size scaled to the target density.
 */
package io.android.textory.app.view;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;

/**
 *
 * Draws a bitmap clipped to a centered rounded square.
 */

public class RoundedBitmapDrawable extends Drawable {

    /**
     * Shared with every drawable made from the same ConstantState until mutate() swaps in a copy,
     * so paint setters below reach all of them before that.
     */
    private RoundedBitmapState state;
    /**
     * Copy of the bounds, refreshed in draw only when state.rebuildShader or boundsChanged is set.
     */
    private final Rect dstRect = new Rect();

    private Bitmap bitmap;
    /**
     * densityDpi of the given Resources, or the state's density when none is given; drives the
     * intrinsic size.
     */
    private int targetDensity;

    private int intrinsicWidth;
    private int intrinsicHeight;

    private boolean boundsChanged;
    private boolean mutated;

    /**
     * res may be null; then targetDensity stays at the new state's DENSITY_DEFAULT.
     */
    public RoundedBitmapDrawable(Resources resources, Bitmap bitmap) {
        this(new RoundedBitmapState(bitmap), resources);

        // Store the resolved target density in the new state.
        state.density = targetDensity;
    }

    /**
     * Used by newDrawable to share an existing state rather than copy it.
     */
    private RoundedBitmapDrawable(RoundedBitmapState state, Resources res) {
        this.state = state;

        targetDensity = (res != null) ? res.getDisplayMetrics().densityDpi : state.density;
        setBitmap(state != null ? state.bitmap : null);
    }

    /**
     * Scales by the bitmap's shorter side so that side spans the centered square, and centers the
     * result on it. Example: a 200x100 bitmap in 50x50 bounds gets scale 0.5, giving 100x50.
     * Nine-patch bitmaps get an identity matrix.
     */
    private Matrix createShaderMatrix(Bitmap bitmap) {

        Matrix matrix;

        // Setup shader.
        if (bitmap.getNinePatchChunk() == null) {

            float scale;
            matrix = new Matrix();

            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            int dstWidth = dstRect.width();
            int dstHeight = dstRect.height();

            int side = Math.min(dstWidth, dstHeight);

            if (bitmapWidth > bitmapHeight) {
                // Example: a 100x300 bitmap in 80x60 bounds gives side 60, scale 60/100 = 0.6, and
                // a 60x180 image; square bitmaps take this else branch.
                scale = (float) side / (float) bitmapHeight;
            } else {
                scale = (float) side / (float) bitmapWidth;
            }

            matrix.postScale(scale, scale);
            // Puts the scaled image's center on dstRect's center, so the longer side overflows
            // equally at both ends and is cut off by the rounded square.
            matrix.postTranslate(dstRect.exactCenterX() - bitmapWidth * scale / 2f,
                    dstRect.exactCenterY() - bitmapHeight * scale / 2f);

        } else {

            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();

            int dstWidth = dstRect.width();
            int dstHeight = dstRect.height();

            matrix = new Matrix();
        }

        return matrix;
    }

    private void updateIntrinsicSize() {

        // Converts from the bitmap's own density; a 100 px bitmap at 160 dpi with target 320 gives
        // 200.
        intrinsicWidth = bitmap.getScaledWidth(targetDensity);
        intrinsicHeight = bitmap.getScaledHeight(targetDensity);

    }

    private void setBitmap(Bitmap newBitmap) {

        if (newBitmap != bitmap) {
            bitmap = newBitmap;

            if (newBitmap != null) {
                updateIntrinsicSize();
            } else {
                // -1 reports that there is no intrinsic size.
                intrinsicHeight = intrinsicWidth = -1;
            }

            invalidateSelf();
        }

    }

    @Override
    public void draw(Canvas canvas) {

        final Bitmap bitmap = this.bitmap;
        final RoundedBitmapState state = this.state;

        if (bitmap != null) {

            // check if needs rebuild shader
            if (state.rebuildShader) {

                // The first draw of a state copies bounds even if no bounds change was recorded
                // for this drawable.
                state.rebuildShader = false;
                copyBounds(dstRect);

            } else if (boundsChanged) {
                copyBounds(dstRect);
                boundsChanged = false;
            }

            // Rebuilt and set on the shader every draw, so drawables sharing one state each apply
            // their own mapping just before painting.
            Matrix mMatrix = createShaderMatrix(bitmap);
            state.paint.getShader().setLocalMatrix(mMatrix);

            // half of the shorter side, halved in integer arithmetic
            float halfSide = ((dstRect.width()<dstRect.height())? dstRect.width() : dstRect.height()) / 2;

            float right = dstRect.width();
            float bottom = dstRect.height();

            // Example: bounds 0,0,100,80 give center (50,40), halfSide 40, and a square from
            // (10,0) to (90,80).
            float left = dstRect.exactCenterX()  - halfSide;
            float top = dstRect.exactCenterY()  - halfSide;
            float right_p = dstRect.exactCenterX() + halfSide;
            float bottom_p = dstRect.exactCenterY() + halfSide;
            // Corner radius is three fifths of halfSide; halfSide 40 gives 24, leaving 32 px of
            // straight edge on each 80 px side.
            float offsetX = halfSide / 5f * 3f;
            float offsetY = offsetX;

            canvas.drawRoundRect(left, top, right_p, bottom_p, offsetX, offsetY, state.paint);
        }
    }

    @Override
    public int getChangingConfigurations() {
        return super.getChangingConfigurations() | state.configChanges;
    }

    @Override
    public final ConstantState getConstantState() {
        // Stores the current change flags in the state so drawables created from it report them.
        state.configChanges = getChangingConfigurations();
        return state;
    }

    @Override
    public int getIntrinsicHeight() {
        return intrinsicHeight;
    }

    @Override
    public int getIntrinsicWidth() {
        return intrinsicWidth;
    }

    @Override
    public int getOpacity() {
        if (state.gravity != Gravity.FILL) return PixelFormat.TRANSLUCENT;

        // The rounded square never covers the whole bounds, so the result is always translucent.
        return PixelFormat.TRANSLUCENT;

    }

    @Override
    public Drawable mutate() {
        // Copies the state once, and only when the superclass returns this; after that, paint
        // changes stay with this drawable.
        if (!mutated && super.mutate() == this) {
            state = new RoundedBitmapState(state);
            mutated = true;
        }

        return this;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Read and cleared by the next draw.
        boundsChanged = true;
    }

    @Override
    public void setAlpha(int alpha) {

        // Skips the redraw when the alpha is unchanged.
        if (alpha != state.paint.getAlpha()) {
            state.paint.setAlpha(alpha);
            invalidateSelf();
        }

    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        state.paint.setColorFilter(cf);
        invalidateSelf();
    }

    @Override
    public void setDither(boolean dither) {
        state.paint.setDither(dither);
        invalidateSelf();
    }

    @Override
    public void setFilterBitmap(boolean filter) {
        state.paint.setFilterBitmap(filter);
        invalidateSelf();
    }

    /**
     * Everything shared between drawables made from one ConstantState.
     */
    static final class RoundedBitmapState extends Drawable.ConstantState {

        Bitmap bitmap;
        int configChanges;
        int density;
        /**
         * Read only by getOpacity.
         */
        int gravity = Gravity.FILL;
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG | Paint.ANTI_ALIAS_FLAG);

        TileMode tileModeX = TileMode.CLAMP;
        TileMode tileModeY = TileMode.CLAMP;

        /**
         * True until the first draw copies bounds into dstRect.
         */
        boolean rebuildShader = true;

        RoundedBitmapState(Bitmap bitmap) {
            this.density = DisplayMetrics.DENSITY_DEFAULT;
            this.bitmap = bitmap;

            if (this.bitmap != null) {
                paint.setShader(new BitmapShader(bitmap, TileMode.CLAMP, TileMode.CLAMP));
            }
        }

        RoundedBitmapState(RoundedBitmapState state) {
            // this(state.bitmap) makes a fresh paint and shader; the paint is then replaced with a
            // copy of the source's, keeping alpha, filters and flags, and given its own
            // BitmapShader so setLocalMatrix here leaves the source's shader alone.
            this(state.bitmap);

            configChanges = state.configChanges;
            gravity = state.gravity;
            tileModeX = state.tileModeX;
            tileModeY = state.tileModeY;
            density = state.density;

            paint = new Paint(state.paint);

            if (this.bitmap != null) {
                paint.setShader(new BitmapShader(bitmap, TileMode.CLAMP, TileMode.CLAMP));
            }

            rebuildShader = state.rebuildShader;
        }

        @Override
        public int getChangingConfigurations() {
            return configChanges;
        }

        @Override
        public Drawable newDrawable() {
            // Without Resources the new drawable keeps this state's density.
            return new RoundedBitmapDrawable(this, null);
        }

        @Override
        public Drawable newDrawable(Resources res) {
            return new RoundedBitmapDrawable(this, res);
        }
    }
}
