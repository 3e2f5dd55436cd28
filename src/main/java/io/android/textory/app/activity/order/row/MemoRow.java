/*
 * Shows the order memo in one EditText. bind falls back to the fragment's memo when the bound
 * value is empty, and getValue returns the trimmed text the field holds.
 */
package io.android.textory.app.activity.order.row;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import io.android.textory.R;
import io.android.textory.app.activity.order.OrderInfoFragment;

/**
 * The order memo at the foot of the form (type 22); it starts from the fragment's last memo.
 */
public class MemoRow extends OrderInfoRow {
    private final OrderInfoFragment fragment;
    private final EditText memoText;

    public MemoRow(View rowView, boolean editable, OrderInfoFragment fragment) {
        super(rowView, editable);
        this.fragment = fragment;
        memoText = (EditText) rowView.findViewById(R.id.order_info_memo_edit_text);
        setEditable(memoText, editable);
        setTitle(true, rowView.getContext().getString(R.string.title_order_memo));
    }

    @Override
    protected void bind(Object value) {
        String memo = (String) value;
        // Both null and "" count as empty, so either one shows fragment.memo; the fragment must
        // not be null on that branch.
        memoText.setText(TextUtils.isEmpty(memo) ? fragment.memo : memo);
    }

    @Override
    public Object getValue() {
        return text(memoText);
    }
}
