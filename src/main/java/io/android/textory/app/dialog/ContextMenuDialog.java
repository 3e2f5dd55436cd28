/*
 * Base dialog that shows menu items as a grid of icon-and-title cells in a RecyclerView and
 * reports a tapped item to the subclass through onItemSelected. Subclasses supply the items
 * through getItems, which the constructor calls once to fill the adapter; updateLayoutSize then
 * sizes the grid from the item count. The adapter also keeps a set of selected item ids, which
 * sets each icon's selected state when a cell is bound.
 */
package io.android.textory.app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.android.textory.R;
import io.android.textory.app.view.recyclerView.CustomGridLayoutManager;
import io.android.textory.app.view.recyclerView.GridSpacingItemDecoration;
import io.android.textory.app.view.recyclerView.RecyclerViewEmptySupport;
import io.android.textory.util2.CommonUtils;

import java.util.ArrayList;
import java.util.HashSet;

public abstract class ContextMenuDialog extends Dialog
{
    protected Context context;
    protected RelativeLayout rootLayout;
    protected ContextMenuDialog.ContextMenuAdapter adapter;
    protected RecyclerViewEmptySupport recyclerView;
    protected CustomGridLayoutManager layoutManager;

    /**
     * Called from the superclass constructor, so it runs before a subclass's own field
     * initializers and constructor body; it may use only state that is already set at that point.
     */
    protected abstract ArrayList<ContextMenuItem> getItems();

    public abstract void onItemSelected(ContextMenuItem item);

    public ContextMenuDialog(Context context)
    {
        super(context);
        this.context = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        setContentView(R.layout.dialog_person);

        rootLayout = (RelativeLayout) findViewById(R.id.dialog_context_menu_root);

        adapter = new ContextMenuDialog.ContextMenuAdapter(getItems());
        // Starts with three columns; updateLayoutSize narrows the span when all items fit in one
        // row.
        layoutManager = new CustomGridLayoutManager(context, 3);
        layoutManager.setScrollEnabled(true);

        recyclerView = (RecyclerViewEmptySupport) findViewById(R.id.dialog_context_menu_recycler_view);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        updateLayoutSize();
    }

    protected void updateLayoutSize()
    {
        int width;
        int count = adapter.getItemCount();
        // Ceiling of count / 3: 3 items give 1 row, 4 give 2, and 7 give 3.
        int rows = ((((count - 1) / 3) + 1));

        // A single row gets one column per item at 100dp each, so 2 items make a grid 200dp wide
        // with two columns. More rows use three columns and a fixed width of 300dp.
        if (rows == 1)
        {
            width = CommonUtils.dipToPx(100) * count;
            layoutManager.setSpanCount(count);
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(count, CommonUtils.dipToPx(context, 1), false));
        }
        else
        {
            width = CommonUtils.dipToPx(300);
            layoutManager.setSpanCount(3);
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, CommonUtils.dipToPx(context, 1), false));
        }

        // Each row is 92dp plus 1dp between rows, capped below at 278dp. For example, 2 rows give
        // 185dp, 3 rows give 278dp, and 4 rows give 371dp, which is cut to 278dp so the grid
        // scrolls.
        int height = rows * 92 + (rows - 1);

        int viewHeight = CommonUtils.dipToPx(278);

        int min = Math.min(viewHeight, CommonUtils.dipToPx(height));

        // The root and the list get the same width, so the dialog fits the grid.
        rootLayout.getLayoutParams().width = width;
        recyclerView.getLayoutParams().width = width;
        recyclerView.getLayoutParams().height = min;

        rootLayout.invalidate();
    }

    public static class ContextMenuItem
    {
        private int imageRes;
        private int titleRes;
        private int id;

        public ContextMenuItem(int imageRes, int textRes, int id)
        {
            this.imageRes = imageRes;
            this.titleRes = textRes;
            this.id = id;
        }

        public int getImageRes()
        {
            return imageRes;
        }

        public int getTitleRes()
        {
            return titleRes;
        }

        public int getId()
        {
            return id;
        }
    }

    private class ContextMenuItemHolder extends RecyclerView.ViewHolder
    {
        private ImageView iconView;
        private TextView titleView;

        public ContextMenuItemHolder(View view)
        {
            super(view);

            iconView = (ImageView) view.findViewById(R.id.item_context_menu_image);
            titleView = (TextView) view.findViewById(R.id.item_context_menu_text);
        }

        public void bind(final ContextMenuItem item, boolean selected)
        {
            iconView.setImageResource(item.getImageRes());
            titleView.setText(item.getTitleRes());

            // Selection shows only through the icon's selected state, which a drawable state list
            // can render.
            iconView.setSelected(selected);

            this.itemView.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    // The tap is passed to the enclosing dialog's onItemSelected; the dialog
                    // itself is not dismissed here.
                    onItemSelected(item);
                }
            });
        }
    }

    public class ContextMenuAdapter extends RecyclerView.Adapter<ContextMenuItemHolder>
    {
        private ArrayList<ContextMenuItem> items;
        private HashSet<Integer> selectedIds;

        public ContextMenuAdapter(ArrayList<ContextMenuItem> items)
        {
            this.items = items;
            selectedIds = new HashSet<>();
        }

        @Override
        public int getItemCount()
        {
            return items.size();
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        public ContextMenuItem getItem(int position)
        {
            return items.get(position);
        }

        /**
         * Only the set changes; a cell shows the new state the next time it is bound, so callers
         * must refresh the adapter. Adding a duplicate id or removing an absent one has no effect.
         */
        public void setSelected(int id, boolean add)
        {
            if (add)
            {
                selectedIds.add(id);
            }
            else
            {
                selectedIds.remove(id);
            }
        }

        @Override
        public void onBindViewHolder(ContextMenuItemHolder holder, int position)
        {
            ContextMenuItem item = getItem(position);
            holder.bind(item, selectedIds.contains(item.getId()));
        }

        @Override
        public ContextMenuItemHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            return new ContextMenuDialog.ContextMenuItemHolder(LayoutInflater.from(context)
                    .inflate(R.layout.item_context_menu_dialog, parent, false));
        }
    }

}
