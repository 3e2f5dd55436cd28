/*
 * Adds a 5dp gap above every item of a RecyclerView and nothing on the other sides, using the
 * context given at construction for the density.
 */
package io.android.textory.app.activity.story;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

public class TopMarginDecoration extends RecyclerView.ItemDecoration {
    private Context context;

    public TopMarginDecoration(Context context) {
        this.context = context;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // At density 2.0 the top offset is 10 px; any fractional pixel is dropped by the cast.
        outRect.set(0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, this.context.getResources().getDisplayMetrics()), 0, 0);
    }
}
