/*
 * Wraps the library pager: both constructors turn off over-scroll, horizontal scroll checks answer
 * false, and touch interception and handling pass to the base pager only while swipeEnabled is
 * true.
 */
package io.android.textory.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 *
 * Vertical pager with over-scroll disabled and no horizontal scrolling.
 *
 */

public class VerticalViewPager extends io.android.textory.library.pager.BaseViewPager {

    /**
     * No method in this class assigns it, so as written touches always reach the base pager.
     */
    private boolean swipeEnabled=true;

    public VerticalViewPager (Context context) {
        super(context);
        disableOverScroll();
    }

    public VerticalViewPager (Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        disableOverScroll();
    }

    private void disableOverScroll() {
        setOverScrollMode(View.OVER_SCROLL_NEVER);
    }



    @Override
    public boolean canScrollHorizontally(int direction){
        // Reports that this view can't scroll sideways in either direction.
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (swipeEnabled) {
            return super.onInterceptTouchEvent(event);
        } else {
            // With swipes off the pager neither steals the gesture from children nor consumes it.
            return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (swipeEnabled) {
            return super.onTouchEvent(event);
        } else {
            return false ;
        }
    }

}
