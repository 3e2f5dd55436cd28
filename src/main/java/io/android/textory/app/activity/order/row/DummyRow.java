package io.android.textory.app.activity.order.row;

import android.view.View;

/**
 * Blank space at the end of the form (type 27), so the last row clears the buttons.
 */
public class DummyRow extends OrderInfoRow {
    public DummyRow(View rowView, boolean editable) {
        super(rowView, editable);
    }

    @Override
    protected void bind(Object value) {
    }

    @Override
    public Object getValue() {
        return "";
    }
}
