package io.android.textory.app.view.recyclerView;

/**
 * Receives moves and swipe dismissals from AdapterTouchCallback, with positions taken from the
 * holders' getAdapterPosition().
 */
public interface ItemTouchAdapter {

    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);

}
