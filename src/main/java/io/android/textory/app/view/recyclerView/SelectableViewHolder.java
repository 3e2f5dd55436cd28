/*
 * Base view holder that marks its item view selected while a drag or swipe on it is active, and
 * clears the mark when the gesture ends.
 */
package io.android.textory.app.view.recyclerView;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public abstract class SelectableViewHolder extends RecyclerView.ViewHolder implements ItemTouchViewHolder {

    public SelectableViewHolder(View itemView) {
        super(itemView);
    }


    @Override
    public void onItemClear() {
        itemView.setSelected(false);
    }

    @Override
    public void onItemSelected() {
        itemView.setSelected(true);
    }
}
