/*
 * Turns ItemTouchHelper gestures into calls on an ItemTouchAdapter and on the holders'
 * ItemTouchViewHolder hooks. getMovementFlags picks the allowed gestures from the layout manager.
 * A finished drag step reaches onMove, which forwards both adapter positions, and a finished swipe
 * reaches onSwiped, which forwards the dismissed position. While a swipe runs, onChildDraw fades
 * the row, and clearView restores full opacity once the gesture ends. Drags never start from a
 * long press, so they have to be started explicitly through ItemTouchHelper.startDrag.
 */
package io.android.textory.app.view.recyclerView;

import android.graphics.Canvas;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

public class AdapterTouchCallback extends ItemTouchHelper.Callback {

    private final ItemTouchAdapter touchAdapter;

    public AdapterTouchCallback(ItemTouchAdapter touchAdapter) {
        this.touchAdapter = touchAdapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        // Long presses never start a drag; DraggableAdapter starts drags from a touch on a drag
        // handle instead.
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return true;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags;
        int swipeFlags;

        // Grids get drag in all four directions and no swipe. Any other layout manager gets
        // vertical drag and START/END swipe, which follow the layout direction.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
            swipeFlags = 0;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
            swipeFlags = ItemTouchHelper.START | ItemTouchHelper.END;
        }

        return ItemTouchHelper.Callback.makeMovementFlags(dragFlags, swipeFlags);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Holders with different getItemViewType() values are not swapped, and returning false leaves both in
        // place.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        touchAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
        return true;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder source, int direction) {
        touchAdapter.onItemDismiss(source.getAdapterPosition());
    }

    @Override
    public void onChildDraw(Canvas c, RecyclerView recyclerView, final RecyclerView.ViewHolder source, float dX, float dY,
                  int actionState, boolean isCurrentlyActive) {
        // During a swipe the default drawing is replaced: the view is shifted by dX and its alpha
        // falls linearly with distance. For example, width 400 and dX -100 give alpha 0.75, and a
        // full 400 gives 0.
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            // fade the item out while it is swiped away
            float alpha = 1.0f - Math.abs(dX) / source.itemView.getWidth();
            source.itemView.setAlpha(alpha);
            source.itemView.setTranslationX(dX);
        } else {
            // Drags and every other state use the default translation.
            super.onChildDraw(c, recyclerView, source, dX, dY, actionState, isCurrentlyActive);
        }
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // A drag or swipe that begins marks the holder selected; the return to idle is handled in
        // clearView.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE) {
            if (viewHolder instanceof ItemTouchViewHolder) {
                ItemTouchViewHolder itemViewHolder = (ItemTouchViewHolder) viewHolder;
                itemViewHolder.onItemSelected();
            }
        }

        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        super.clearView(recyclerView, viewHolder);

        // Alpha has to be reset here, because the view would otherwise keep the faded value left
        // by an abandoned swipe when it is shown again.
        viewHolder.itemView.setAlpha(1.0f);

        if (viewHolder instanceof ItemTouchViewHolder) {
            ItemTouchViewHolder itemViewHolder = (ItemTouchViewHolder) viewHolder;
            itemViewHolder.onItemClear();
        }
    }
}
