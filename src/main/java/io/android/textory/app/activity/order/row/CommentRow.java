/*
 * Shows and edits the order comment in one EditText that is locked when the row is not editable.
 * bind fills the field from the item's value, and getValue returns the trimmed text, so whatever
 * the user typed replaces the bound value.
 */
package io.android.textory.app.activity.order.row;

import android.view.View;
import android.widget.EditText;

import io.android.textory.R;
import io.android.textory.app.activity.order.OrderInfoFragment;

/**
 * The customer's request for the order (type 29).
 */
public class CommentRow extends OrderInfoRow {
    private final OrderInfoFragment fragment;
    private final EditText commentText;

    public CommentRow(View rowView, boolean editable, OrderInfoFragment fragment) {
        super(rowView, editable);
        this.fragment = fragment;
        commentText = (EditText) rowView.findViewById(R.id.order_info_comment_edit_text);
        setEditable(commentText, editable);
        setTitle(true, rowView.getContext().getString(R.string.title_order_comment));
    }

    @Override
    protected void bind(Object value) {
        // The value must be a String or null; any other type throws a ClassCastException here.
        commentText.setText((String) value);
    }

    @Override
    public Object getValue() {
        return text(commentText);
    }
}
