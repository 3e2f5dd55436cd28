package io.android.textory.library.pager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A ViewPager whose pages move up and down: touches are turned by 90 degrees before the pager
 * sees them, and each page is shifted back and moved vertically by the page transformer.
 */
public class BaseViewPager extends ViewPager {

    public BaseViewPager(Context context) {
        super(context);
        init();
    }

    public BaseViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setPageTransformer(true, new PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
                page.setTranslationX(page.getWidth() * -position);
                page.setTranslationY(position * page.getHeight());
            }
        });
    }

    /** Swaps the touch's x and y, scaled to this view's size. */
    private MotionEvent swapXY(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();
        if (width > 0 && height > 0) {
            float newX = (event.getY() / height) * width;
            float newY = (event.getX() / width) * height;
            event.setLocation(newX, newY);
        }
        return event;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        boolean intercepted = super.onInterceptTouchEvent(swapXY(event));
        swapXY(event);
        return intercepted;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return super.onTouchEvent(swapXY(event));
    }

    @Override
    public boolean canScrollHorizontally(int direction) {
        return super.canScrollHorizontally(direction);
    }
}
