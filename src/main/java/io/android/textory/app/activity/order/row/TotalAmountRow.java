/*
 * Shows the total item count and total price read from the fragment. The count field is always
 * read-only, and the price field is read-only only when the row is not editable. getValue turns
 * the price text back into digits.
 */
package io.android.textory.app.activity.order.row;

import android.support.v7.widget.AppCompatEditText;
import android.view.View;

import io.android.textory.R;
import io.android.textory.app.activity.order.OrderInfoFragment;

/**
 * The totals (type 20): the item count and the price with its currency word, both written by
 * the fragment (refreshTotalView). getValue is the price as plain digits.
 */
public class TotalAmountRow extends OrderInfoRow {
    private final OrderInfoFragment fragment;
    private final AppCompatEditText countText;
    private final AppCompatEditText priceText;

    public TotalAmountRow(View rowView, boolean editable, OrderInfoFragment fragment) {
        super(rowView, editable);
        this.fragment = fragment;
        countText = (AppCompatEditText) rowView.findViewById(R.id.person_info_item_edit_2_text);
        priceText = (AppCompatEditText) rowView.findViewById(R.id.person_info_item_edit_text_3);
        setEditable(countText, false);
        setEditable(priceText, editable);
        setTitle(true, rowView.getContext().getString(R.string.title_order_total));
    }

    @Override
    protected void bind(Object value) {
        countText.setText(String.valueOf(fragment.totalCount));
        // The currency word is appended to the number, which is why getValue strips non-digits.
        priceText.setText(fragment.totalPrice + rowView.getContext().getString(R.string.order_currency_won));
    }

    @Override
    public Object getValue() {
        String digits = priceText.getText().toString().replaceAll("[^0-9]", "");
        // For example, "12,000" plus the currency word gives "12000"; a field with no digits falls
        // back to fragment.totalPrice.
        return digits.isEmpty() ? String.valueOf(fragment.totalPrice) : digits;
    }
}
