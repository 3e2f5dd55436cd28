/*
 * Draws a horizontal gauge: a background fill, an inset bar whose width is the progress ratio of
 * the inner width, and a percentage label at its bottom-right. setProgress stores a target ratio
 * and restarts the displayed ratio just below zero. Each draw moves the displayed ratio 0.012
 * toward the target and calls invalidate until they match, so the bar animates up from empty. init
 * reads progress, max and bar color from layout attributes.
 */
package io.android.textory.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import io.android.textory.R;
import io.android.textory.StyleableAttrs;
import io.android.textory.util2.CommonUtils;
import android.support.v4.content.res.ResourcesCompat;

public class QuantityView extends View {

    private Paint progressPaint;
    private Paint backgroundPaint;
    private Paint textPaint;
    private int progressColor;
    private float targetProgress;
    /**
     * The ratio actually drawn. Starting one step below zero makes the first draw step land at
     * zero.
     */
    private float currentProgress = -0.012f;
    private int max = 1000;
    private int progress = 0;
    private int minBarWidth;
    private int inset;

    public QuantityView(Context context) {
        super(context);
        init(null, 0);
    }

    public QuantityView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(attrs, 0);
    }

    public QuantityView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(attrs, defStyle);
    }

    private void drawBackground(Canvas canvas) {
        Rect region = canvas.getClipBounds();
        canvas.drawRect(region, backgroundPaint);
    }

    private void drawText(Canvas canvas, float progresssRatio) {
        Rect region = canvas.getClipBounds();
        // Truncates to one decimal rather than rounding: a ratio of 0.4567 gives floor(456.7) =
        // 456, then 45.6, shown as "45.6%".
        String label = String.format("%.1f%%", (double) Math.floor(1000.0f * progresssRatio) / 10.0);
        // The paint is right-aligned, so x is the right edge of the region minus the inset.
        canvas.drawText(label, region.right - inset, region.bottom - inset, textPaint);

    }

    private void init(AttributeSet attrs, int defStyle) {
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        backgroundPaint.setColor(ResourcesCompat.getColor(getResources(), R.color.quantity_background, null));
        progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        inset = CommonUtils.dipToPx(getContext(), 1.5f);
        minBarWidth = CommonUtils.dipToPx(getContext(), 1.0f);
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        textPaint.setColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
        textPaint.setTextSize(CommonUtils.dipToPx(getContext(), 10.0f));
        textPaint.setTextAlign(Paint.Align.RIGHT);

        if (attrs != null) {
            TypedArray a = getContext().obtainStyledAttributes(
                    attrs, StyleableAttrs.QuantityView, defStyle, 0);
            // Attribute indexes 0, 1 and 2 are progress, max and color in
            // StyleableAttrs.QuantityView. Missing values default to 0, 1000 and no color.
            int progress = a.getInteger(0, 0);
            int max = a.getInteger(1, 1_000);
            int progressColor = a.getResourceId(2, 0);

            setProgress(progress, max);
            // A resource id of zero means no color attribute was given, so the paint keeps its
            // current color.
            if (progressColor > 0) {
                setProgressColor(ResourcesCompat.getColor(getResources(), progressColor, null));
            }

            a.recycle();
        }

    }

    private void drawProgress(Canvas canvas, float progresssRatio) {
        Rect region = canvas.getClipBounds();
        // A zero ratio draws nothing, while any other ratio gets at least minBarWidth. On a 200 px
        // region, a ratio of 0.002 computes 0 px and is widened to the 1 dp minimum.
        final int progressWidth = Math.max(progresssRatio == 0 ? 0 : minBarWidth, (int) (region.width() * progresssRatio));
        region.right = region.left + progressWidth;
        canvas.drawRect(region, progressPaint);
    }

    public void setProgress(int progress, int max) {
        this.progress = progress;
        this.max = max;
        // A max of zero yields ratio 0 instead of dividing by zero. For example, 250 of 1000 gives
        // 0.25.
        targetProgress = max == 0 ? 0 : (float) progress / max;
        // Every call restarts the animation from empty, even when the target is unchanged.
        currentProgress = -0.012f;
        invalidate();
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
        int clipRestoreCount = canvas.save();
        int paddingLeft = this.getPaddingLeft();
        int paddingRight = this.getPaddingRight();
        int paddingTop = this.getPaddingTop();
        int paddingBottom = this.getPaddingBottom();
        int scrollX = this.getScrollX();
        int scrollY = this.getScrollY();
        int left = this.getLeft();
        int top = this.getTop();
        // Clips to the content area inside the padding, offset by the scroll position so it
        // matches the canvas coordinates.
        canvas.clipRect(scrollX + paddingLeft, scrollY + paddingTop, scrollX + this.getRight() - left - paddingRight, scrollY + this.getBottom() - top - paddingBottom);
        drawBackground(canvas);
        int saveCount = canvas.save();
        Rect region = canvas.getClipBounds();
        // A second clip shrinks the region by inset on each side. The bar and label are drawn
        // inside it, while the background fills the outer clip.
        canvas.clipRect(region.left + inset, region.top + inset, region.right - inset, region.bottom - inset);
        float progress = 0.012f;
        // Steps 0.012 per frame toward the target, clamped so it lands exactly on it. Going from
        // -0.012 to 0.25 takes 22 frames.
        if (currentProgress < targetProgress) {
            currentProgress = Math.min(currentProgress + progress, targetProgress);
        } else if (currentProgress > targetProgress) {
            currentProgress = Math.max(currentProgress - progress, targetProgress);
        }
        float progressRatio = currentProgress;

        drawProgress(canvas, progressRatio);

        drawText(canvas, progressRatio);

        canvas.restoreToCount(saveCount);
        canvas.restoreToCount(clipRestoreCount);
        // Requesting another frame until the clamped value equals the target is what drives the
        // animation.
        if (currentProgress != targetProgress) {
            invalidate();
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setProgressColor(int color) {
        progressColor = color;
        progressPaint.setColor(color);
        invalidate();
    }

}
