package io.android.textory.app.activity.order.row;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import io.android.textory.R;

/**
 * A row of the order form: rowView is the inflated row; setItem shows an item and getValue gives
 * back what the row holds now (the edited value in the edit modes).
 */
public abstract class OrderInfoRow {
    public final View rowView;
    protected final boolean editable;
    protected final TextView titleView;
    protected OrderInfoItem item;

    public OrderInfoRow(View rowView, boolean editable) {
        this.rowView = rowView;
        this.editable = editable;
        this.titleView = (TextView) rowView.findViewById(R.id.order_info_item_title);
    }

    public OrderInfoItem getItem() {
        return item;
    }

    public void setItem(OrderInfoItem item) {
        this.item = item;
        bind(item.getValue());
    }

    protected abstract void bind(Object value);

    public Object getValue() {
        return item == null ? null : item.getValue();
    }

    protected void setTitle(boolean show, CharSequence title) {
        if (titleView != null) {
            titleView.setVisibility(show ? View.VISIBLE : View.GONE);
            titleView.setText(title);
        }
    }

    static void setEditable(EditText editText, boolean editable) {
        editText.setEnabled(editable);
        editText.setFocusable(editable);
        editText.setFocusableInTouchMode(editable);
    }

    static String text(EditText editText) {
        return editText.getText().toString().trim();
    }
}
