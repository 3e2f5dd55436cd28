/*
 * Draws a horizontally scrolling row of text tabs, one per pager page, with a coloured bar under
 * the current one. setViewPager builds the tabs from the pager's adapter and registers a page
 * listener. That listener feeds the page position and scroll fraction to the inner TabStrip, which
 * redraws the bar between two tabs, and scrolls this view so the tab in use sits about a third of
 * the way in from the left edge. Tapping a tab calls setCurrentItem, whose page change comes back
 * through the same listener.
 */
package io.android.textory.library.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.android.textory.util2.CommonUtils;

/**
 * A scrollable strip of tabs over a ViewPager, one per page (titles from the adapter's
 * getPageTitle), with a line under the selected one. Tapping a tab shows its page; swiping the
 * pager moves the line and keeps the selected tab in view.
 */
public class SlidingTabLayout extends HorizontalScrollView {

    /**
     * The only child of this scroll view: it holds the tab views and draws the bar.
     */
    private final TabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * Kept so it can be removed when setViewPager is called again; without that, an earlier pager
     * would keep moving this strip.
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least this view's width when the tabs together are narrower.
        setFillViewport(true);
        tabStrip = new TabStrip(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setViewPager(ViewPager viewPager) {
        // Call this only after the pager has its adapter: with no adapter populateTabStrip adds
        // nothing. The tabs are built only here, from the page count at that moment.
        tabStrip.removeAllViews();
        if (this.viewPager != null && pageChangeListener != null) {
            this.viewPager.removeOnPageChangeListener(pageChangeListener);
        }
        this.viewPager = viewPager;
        if (viewPager != null) {
            viewPager.addOnPageChangeListener(pageChangeListener = new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    // position is the page at the left of the drag and positionOffset the fraction
                    // toward the next one; for example, page 2 at 0.5 with a 200 px tab scrolls as
                    // if tab 2 began 100 px further right.
                    tabStrip.onScrolled(position, positionOffset);
                    View tab = tabStrip.getChildAt(position);
                    if (tab != null) scrollToTab(position, (int) (positionOffset * tab.getWidth()));
                }

                @Override
                public void onPageSelected(int position) {
                    // Resets the fraction so the bar snaps fully under the chosen tab; setSelected
                    // lets each tab's selected state drive its look.
                    tabStrip.onScrolled(position, 0f);
                    scrollToTab(position, 0);
                    updateSelection(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });
            populateTabStrip();
        }
    }

    private void populateTabStrip() {
        PagerAdapter adapter = viewPager.getAdapter();
        if (adapter == null) return;
        // Converts 16 dp to pixels (48 px at density 3); the vertical padding is half of that.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            tab.setTypeface(Typeface.DEFAULT_BOLD);
            tab.setPadding(padding, padding / 2, padding, padding / 2);
            CharSequence title = adapter.getPageTitle(i);
            tab.setText(title == null ? "" : title);
            // A final copy, so each click listener keeps the index of its own tab.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            tabStrip.addView(tab);
        }
        updateSelection(viewPager.getCurrentItem());
    }

    private void updateSelection(int position) {
        for (int i = 0; i < tabStrip.getChildCount(); i++) {
            tabStrip.getChildAt(i).setSelected(i == position);
        }
    }

    private void scrollToTab(int tabIndex, int offset) {
        View tab = tabStrip.getChildAt(tabIndex);
        if (tab != null) {
            // Places the tab's left edge plus offset one third of the way in: a tab at 600 px in a
            // 900 px wide view scrolls to 300. HorizontalScrollView clamps the value to the
            // content's range.
            scrollTo(tab.getLeft() + offset - getWidth() / 3, 0);
        }
    }

    private static class TabStrip extends LinearLayout {
        private final Paint indicatorPaint = new Paint();
        private final int indicatorHeight;
        private int position;
        private float offset;

        TabStrip(Context context) {
            super(context);
            // A LinearLayout skips onDraw by default as a ViewGroup, so the bar would never be
            // drawn without this.
            setWillNotDraw(false);
            setOrientation(HORIZONTAL);
            indicatorHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3, getResources().getDisplayMetrics());
            // The bar uses the app's default button background colour from CommonUtils.
            indicatorPaint.setColor(CommonUtils.initDefaultButtonBackgroundColor());
        }

        /**
         * Stores the page and fraction, and invalidate makes onDraw run again with them.
         */
        void onScrolled(int position, float offset) {
            this.position = position;
            this.offset = offset;
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            View tab = getChildAt(position);
            if (tab == null) return;
            float left = tab.getLeft();
            float right = tab.getRight();
            View next = getChildAt(position + 1);
            if (offset > 0f && next != null) {
                // Linear blend between two tabs: with the current tab at 0–200, the next at
                // 200–360 and offset 0.25, the bar spans 50–240.
                left = offset * next.getLeft() + (1f - offset) * left;
                right = offset * next.getRight() + (1f - offset) * right;
            }
            // The bar fills the bottom indicatorHeight pixels of the strip, across the computed
            // span.
            canvas.drawRect(left, getHeight() - indicatorHeight, right, getHeight(), indicatorPaint);
        }
    }
}
