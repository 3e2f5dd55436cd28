/*
 * Draws a row of equal bars, one per page with a gap between them, and a selected bar on top that
 * slides across the row with the pager's scroll position. Colors, gap and count come from XML
 * attributes, with resource colors, a 4 dp gap and five bars as defaults. setScrollPosition and
 * setCount change the state and request a redraw, which paints from dispatchDraw.
 */
package io.android.textory.app.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.res.ResourcesCompat;
import android.util.AttributeSet;
import android.view.View;

import io.android.textory.R;
import io.android.textory.StyleableAttrs;
import io.android.textory.util2.CommonUtils;

public class ViewPagerLineIndicator extends View {
    private Paint normalPaint;
    private Paint selectedPaint;

    /**
     * currentPage plus positionOffset gives the selected bar's fractional position.
     */
    private int currentPage = 0;
    private float positionOffset = 0;
    private int lineSpacing = 0;
    private int count = 5;

    public ViewPagerLineIndicator(Context context) {
        super(context);
        readAttributes(null, 0);
    }

    public ViewPagerLineIndicator(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        readAttributes(attributeSet, 0);
    }

    public ViewPagerLineIndicator(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        readAttributes(attributeSet, defStyle);
    }

    private void drawIndicators(Canvas canvas) {
        if (count > 0) {
            // Splits the width left after count - 1 gaps; 300 px wide, 8 px gap, 5 bars gives (300
            // - 32) / 5 = 53 in integer division, leaving 3 px unused at the right.
            int width = (int) ((getMeasuredWidth() - (lineSpacing * (count - 1))) / count);

            for (int i = 0; i < count; i++) {
                float xStart = (width + lineSpacing) * i;
                canvas.drawRect(xStart, 0, xStart + width, getMeasuredHeight(), normalPaint);
            }

            // Example: page 1, offset 0.5, width 53, gap 8 gives 61 * 1.5 = 91.5, halfway between
            // bars 1 and 2.
            float xStart = (width + lineSpacing) * (currentPage + positionOffset);
            canvas.drawRect(xStart, 0, xStart + width, getMeasuredHeight(), selectedPaint);
        }
    }

    private void readAttributes(AttributeSet attributes, int defStyle) {
        int normalColor = ResourcesCompat.getColor(getResources(), R.color.intro_indicator_bg,null);
        int selectedColor = ResourcesCompat.getColor(getResources(), R.color.intro_indicator,null);
        int lineSpacing = CommonUtils.dipToPx(getContext(), 4.0F);
        int count = 5;

        if (attributes != null) {
            // Index 0 is read as the count, 1 and 2 as the normal and selected colors, 3 as the
            // gap.
            TypedArray attrs = getContext().obtainStyledAttributes(attributes, StyleableAttrs.ViewPagerLineIndicator, defStyle, 0);
            normalColor = attrs.getColor(1, normalColor);
            selectedColor = attrs.getColor(2, selectedColor);
            lineSpacing = attrs.getDimensionPixelSize(3, lineSpacing);
            count = attrs.getInteger(0, count);
            // The TypedArray is returned to the pool here and must not be read afterward.
            attrs.recycle();
        }

        normalPaint = new Paint();
        normalPaint.setColor(normalColor);
        selectedPaint = new Paint();
        selectedPaint.setColor(selectedColor);

        // Fields are assigned only after all attributes are read, so the locals above hold
        // defaults or overrides.
        this.lineSpacing = lineSpacing;
        this.count = count;
    }

    public void setScrollPosition(int currentPage, float positionOffset) {
        this.currentPage = currentPage;
        this.positionOffset = positionOffset;
        this.invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Painted after super so the bars lie above anything the superclass draws.
        drawIndicators(canvas);
    }

    /**
     * A count of zero or less draws nothing, since drawIndicators checks count > 0.
     */
    public void setCount(int count) {
        this.count = count;
        this.invalidate();
    }
}
