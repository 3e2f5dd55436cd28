/*
 * Base for adapters over an ArrayList whose rows can be reordered by dragging a handle view. Each
 * instance builds its own AdapterTouchCallback and ItemTouchHelper around itself, so the helper's
 * move events come back to onItemMove. The helper is exposed through getItemTouchHelper and is not
 * attached to any RecyclerView here. Subclasses bind the rows and name the handle view for each
 * view type through getDragHandleId.
 */
package io.android.textory.app.view.recyclerView;

import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;

public abstract class DraggableAdapter<T, VH extends SelectableViewHolder>
        extends RecyclerView.Adapter<VH> implements ItemTouchAdapter {

    private ItemTouchHelper itemTouchHelper;
    protected ArrayList<T> items;


    public DraggableAdapter(ArrayList items) {
        this.items = items;
        ItemTouchHelper.Callback callback = new AdapterTouchCallback(this);
        itemTouchHelper = new ItemTouchHelper(callback);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Swap the list before notifyItemMoved so the data already matches when that call runs.
        Collections.swap(items, fromPosition, toPosition);
        // Moving 2 to 3, for example, swaps those two list elements and then tells the
        // RecyclerView that the row moved.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {

    }

    public ItemTouchHelper getItemTouchHelper() {
        return itemTouchHelper;
    }

    public void startDrag(RecyclerView.ViewHolder viewHolder) {
        itemTouchHelper.startDrag(viewHolder);
    }

    protected abstract int getDragHandleId(int viewType);

    // touching the drag handle starts dragging the item
    public void setDragHandle(final VH holder, int viewType) {
        // The handle id comes from the holder's own view type, so each row type can place its
        // handle differently.
        holder.itemView.findViewById(getDragHandleId(holder.getItemViewType())).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (MotionEventCompat.getActionMasked(motionEvent) == MotionEvent.ACTION_DOWN) {
                    startDrag(holder);
                }
                // Returning false leaves the touch unconsumed, so the handle's other touch
                // handling still runs.
                return false;
            }
        });
    }

    public T getItem(int position) {
        // Throws IndexOutOfBoundsException for positions outside 0..size-1.
        return items.get(position);
    }
}
