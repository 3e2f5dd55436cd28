/*
 * Lists the ordered items as inflated lines inside one container. bind starts from the value it is
 * given. If the fragment's arguments name an order sheet that can be fetched, that sheet's items
 * with a positive count replace the value. The container is then cleared and refilled, and the
 * empty view shows only when no item is left. getValue returns the same list that bind built.
 */
package io.android.textory.app.activity.order.row;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.android.textory.R;
import io.android.textory.app.activity.order.OrderInfoFragment;
import io.android.textory.model.order.OrderSheet;
import io.android.textory.model.order.StoryOrderItem;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The ordered items (type 23): the items with a count of the order sheet the form was opened
 * with (argument "orderSheetId"), one line each with name, count and price. Each setItem reads
 * the sheet again.
 */
public class ItemsRow extends OrderInfoRow {
    private final OrderInfoFragment fragment;
    private final ViewGroup listView;
    private final TextView emptyView;
    private ArrayList<StoryOrderItem> items = new ArrayList<>();

    public ItemsRow(View rowView, boolean editable, boolean showTitle, OrderInfoFragment fragment) {
        super(rowView, editable);
        this.fragment = fragment;
        listView = (ViewGroup) rowView.findViewById(R.id.order_item_list);
        emptyView = (TextView) rowView.findViewById(R.id.order_item_empty);
        setTitle(showTitle, rowView.getContext().getString(R.string.title_order_items));
    }

    @Override
    protected void bind(Object value) {
        // A fresh list on each bind, so a list returned by an earlier getValue is not changed by
        // this one.
        items = new ArrayList<>();
        if (value instanceof ArrayList) {
            items.addAll((ArrayList<StoryOrderItem>) value);
        }
        // Any missing link (no fragment, no arguments or no id) leaves sheetId null and skips the
        // fetch.
        String sheetId = fragment == null || fragment.getArguments() == null ? null : fragment.getArguments().getString("orderSheetId");
        OrderSheet sheet = sheetId == null ? null : OrderSheet.fetchById(sheetId);
        if (sheet != null && sheet.getItems() != null) {
            items.clear();
            for (StoryOrderItem orderItem : sheet.getItems()) {
                // Zero-count items are dropped, so a sheet with counts 2, 0 and 1 gives two lines.
                if (orderItem.realmGet$mCount() > 0) {
                    items.add(orderItem);
                }
            }
        }
        // Clearing first stops lines from an earlier bind from piling up.
        listView.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(rowView.getContext());
        for (StoryOrderItem orderItem : items) {
            // The line is inflated with the container as parent for its layout params but is not
            // attached; addView attaches it. The shown price is count times unit price, for
            // example 3 x 1500 = 4500.
            View line = inflater.inflate(R.layout.row_order_item_line, listView, false);
            ((TextView) line.findViewById(R.id.order_item_name)).setText(orderItem.realmGet$mName());
            ((TextView) line.findViewById(R.id.order_item_count)).setText(String.format(Locale.getDefault(), "x%d", orderItem.realmGet$mCount()));
            ((TextView) line.findViewById(R.id.order_item_price)).setText(
                    rowView.getContext().getString(R.string.order_price_won, orderItem.realmGet$mCount() * orderItem.realmGet$mSubPrice()));
            listView.addView(line);
        }
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public Object getValue() {
        return items;
    }
}
