/*
 * Adapter over Realm query results that keeps one optional RealmChangeListener attached to
 * whichever RealmResults it currently holds. updateResults moves that listener from the old
 * results to the new ones, and stopListening detaches it. Subclasses create and bind the views,
 * reading rows through getItem.
 */
package io.android.textory.app.view.recyclerView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import io.realm.RealmChangeListener;
import io.realm.RealmObject;
import io.realm.RealmResults;

public abstract class RealmRecyclerAdapter<T extends RealmObject, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final RealmChangeListener listener;
    protected RealmResults<T> results;
    protected Context context;

    public RealmRecyclerAdapter(Context context, RealmResults<T> results, RealmChangeListener listener) {
        // Context is required, while results and listener may both be null.
        if (context == null)
            throw new IllegalArgumentException("Context cannot be null");

        this.context = context;
        this.results = results;
        LayoutInflater.from(context);

        this.listener = listener;

        if (this.listener != null && results != null)
            results.addChangeListener(this.listener);
    }

    @Override
    public int getItemCount() {
        if (results == null)
            return 0;
        return results.size();
    }

    public void updateResults(RealmResults<T> items) {
        if (this.listener != null) {
            if (this.results != null)
                this.results.removeChangeListener(this.listener);
            if (items != null)
                items.addChangeListener(this.listener);
        }
        // The listener is moved before the field is replaced, while the old results can still be
        // reached. Nothing here notifies the adapter's observers of the new data.
        this.results = items;
    }

    @Override
    public long getItemId(int i) {
        // Ids are plain positions, so an item's id changes when rows before it are inserted or
        // removed.
        return i;
    }

    public void stopListening() {
        if (this.results != null && listener != null) {
            results.removeChangeListener(listener);
        }
    }

    /**
     * Returns null when no results are set.
     */
    public T getItem(int position) {
        if (this.results == null)
            return null;
        return (T) this.results.get(position);
    }
}
