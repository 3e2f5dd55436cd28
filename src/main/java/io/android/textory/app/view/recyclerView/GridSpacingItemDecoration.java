/*
 * Item offsets that spread a fixed gap evenly across the columns of a grid, with or without that
 * gap on the outer edges.
 */
package io.android.textory.app.view.recyclerView;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
    private int columns;
    private int spacing;
    private boolean includeEdge;

    public GridSpacingItemDecoration(int columns, int spacing, boolean includeEdge) {
        this.columns = columns;
        this.spacing = spacing;
        this.includeEdge = includeEdge;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // col runs 0..columns-1 for non-negative results of parent.getChildAdapterPosition(view).
        int col = parent.getChildAdapterPosition(view) % columns;

        if (includeEdge) {
            // For 3 columns and spacing 30, columns 0, 1 and 2 get left 30, 20, 10 and right 10,
            // 20, 30, so every gap, including the outer ones, is 30. Top spacing goes on the first
            // row only, and bottom spacing on every row.
            outRect.left = spacing - col * spacing / columns;
            outRect.right = (col + 1) * spacing / columns;

            if (parent.getChildAdapterPosition(view) < columns) {
                outRect.top = spacing;
            }
            outRect.bottom = spacing;
        } else {
            // For 3 columns and spacing 30, this gives left 0, 10, 20 and right 20, 10, 0. That
            // leaves gaps of 30 between cells and none outside, with top spacing on every row but
            // the first.
            outRect.left = col * spacing / columns;
            outRect.right = spacing - (col + 1) * spacing / columns;
            if (parent.getChildAdapterPosition(view) >= columns) {
                outRect.top = spacing;
            }
        }
    }
}
