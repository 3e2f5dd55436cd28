/*
 * RecyclerView that switches between itself and a separate empty view according to whether its
 * adapter has items. An AdapterDataObserver is registered on each adapter passed to setAdapter and
 * re-checks visibility on full changes, insertions and removals. setEmptyObserver can swap that
 * observer for another one. Visibility is only updated at the next observer callback, setAdapter
 * or setEmptyObserver call, not when setEmptyView is called.
 */
package io.android.textory.app.view.recyclerView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

public class RecyclerViewEmptySupport extends RecyclerView {

    private View emptyView;

   /**
    * Keeps exactly one of emptyView and this list visible: the empty view when the adapter's getItemCount()
    * is 0, the list otherwise. Does nothing while the adapter or the empty view is null.
    */
   private AdapterDataObserver emptyObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            Adapter adapter = getAdapter();
            if(adapter != null && emptyView != null) {
                if( adapter.getItemCount() == 0 )
                {
                    emptyView.setVisibility( View.VISIBLE );
                    RecyclerViewEmptySupport.this.setVisibility( View.GONE );
                }
                else
                {
                    emptyView.setVisibility( View.GONE );
                    RecyclerViewEmptySupport.this.setVisibility( View.VISIBLE );
                }
            }
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            // Insertions and removals change the count, so they take the same path as a full
            // change. Range changes and moves leave the count alone and are not forwarded.
            onChanged();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    };

    public RecyclerViewEmptySupport(Context context) {
        super(context);
    }

    public RecyclerViewEmptySupport(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RecyclerViewEmptySupport(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The old adapter is read before super.setAdapter, because afterwards getAdapter() returns
        // the new one.
        Adapter oldAdapter = getAdapter();
        if( oldAdapter != null ) {
            oldAdapter.unregisterAdapterDataObserver(emptyObserver);
        }
        super.setAdapter(adapter);
        if( adapter != null ) {
            adapter.registerAdapterDataObserver(emptyObserver);
        }
        // Runs once right away so that visibility matches the new adapter's current count without
        // waiting for a change event.
        emptyObserver.onChanged();
    }

    public void setEmptyObserver(AdapterDataObserver observer)
    {
        // The current observer is unregistered before it is replaced, so only the new one gets
        // callbacks. The new observer must not be null, since its onChanged runs right away.
        if(emptyObserver != null && getAdapter() != null)
            getAdapter().unregisterAdapterDataObserver(emptyObserver);
        emptyObserver = observer;
        if(getAdapter() != null)
            getAdapter().registerAdapterDataObserver(emptyObserver);
        emptyObserver.onChanged();
    }

    //sets the view that is shown while the adapter is empty
    public void setEmptyView(View emptyView) {
        this.emptyView = emptyView;
    }

}
