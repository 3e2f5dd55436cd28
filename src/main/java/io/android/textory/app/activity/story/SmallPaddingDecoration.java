/*
 * Gives every item in a RecyclerView a 2dp inset on all four sides, so neighbouring items end up
 * 4dp apart.
 */
package io.android.textory.app.activity.story;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

public class SmallPaddingDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // 2dp is converted to pixels with the device density, e.g. 6 px at density 3.0; the cast
        // drops any fraction.
        int itemPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, view.getContext().getResources().getDisplayMetrics());
        outRect.set(itemPadding, itemPadding, itemPadding, itemPadding);
    }
}
