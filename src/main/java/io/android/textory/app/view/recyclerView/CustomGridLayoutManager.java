/*
 * Grid layout manager whose vertical scrolling stays off until setScrollEnabled(true) is called.
 */
package io.android.textory.app.view.recyclerView;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;

public class CustomGridLayoutManager extends GridLayoutManager {

    private boolean scrollEnabled = false;

    public CustomGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public boolean canScrollVertically() {
        // Both the flag and the base class must allow it, so the default false blocks vertical
        // scrolling from construction on.
        return scrollEnabled && super.canScrollVertically();
    }

    public void setScrollEnabled(boolean flag)
    {
        this.scrollEnabled = flag;
    }
}
