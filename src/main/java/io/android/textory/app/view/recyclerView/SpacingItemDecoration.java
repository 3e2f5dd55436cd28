package io.android.textory.app.view.recyclerView;

import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;
    // positions that get the spacing; an empty list means every position
    private ArrayList<Integer> excludedPositions;

    /**
     * Passing no positions, or a null array, leaves the list empty, which spaces every position.
     */
    public SpacingItemDecoration(int spacing, Integer... excludedPositions) {
        this.spacing = spacing;
        this.excludedPositions = new ArrayList<>();
        if (excludedPositions != null)
            Collections.addAll(this.excludedPositions, excludedPositions);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            if (excludedPositions.size() <= 0 || excludedPositions.contains(parent.getChildAdapterPosition(view))) {
                // The layout manager must be a LinearLayoutManager or a subclass, otherwise the
                // cast throws. Spacing goes above items when getOrientation() equals VERTICAL and to the left
                // otherwise; the other sides stay untouched.
                if (((LinearLayoutManager) parent.getLayoutManager()).getOrientation() == LinearLayoutManager.VERTICAL) {
                    outRect.top = spacing;
                } else {
                    outRect.left = spacing;
                }
            }
        }
    }
}
