/*
 * Hooks a view holder gets when a drag or swipe on it starts and when it ends.
 */
package io.android.textory.app.view.recyclerView;

public interface ItemTouchViewHolder {

    void onItemSelected();

    void onItemClear();

}
