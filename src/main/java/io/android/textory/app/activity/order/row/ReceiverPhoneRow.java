/*
 * Shows the first phone number of a list in one EditText and maps the edited text back to a list.
 * It returns the original list while the text still equals that first number, and otherwise a new
 * list. Subclasses reuse it with another title through the package-private constructor.
 */
package io.android.textory.app.activity.order.row;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import io.android.textory.R;
import io.android.textory.app.activity.order.OrderInfoFragment;
import io.android.textory.model.contact.RawContactPhone;

import java.util.ArrayList;

/**
 * The receiver's phone number (type 4): the first number of the list in one field. An edited
 * number comes back as a one-entry list (an empty field gives an empty list).
 */
public class ReceiverPhoneRow extends OrderInfoRow {
    protected final EditText phoneText;
    protected final OrderInfoFragment fragment;
    protected final boolean firstOnly;

    public ReceiverPhoneRow(View rowView, boolean editable, boolean showTitle, OrderInfoFragment fragment, boolean firstOnly) {
        this(rowView, editable, showTitle, fragment, firstOnly, R.string.title_order_receiver_phone);
    }

    ReceiverPhoneRow(View rowView, boolean editable, boolean showTitle, OrderInfoFragment fragment, boolean firstOnly, int title) {
        super(rowView, editable);
        this.fragment = fragment;
        this.firstOnly = firstOnly;
        phoneText = (EditText) rowView.findViewById(R.id.order_info_phone_edit_text);
        setEditable(phoneText, editable);
        setTitle(showTitle, rowView.getContext().getString(title));
    }

    @Override
    protected void bind(Object value) {
        ArrayList<RawContactPhone> phones = (ArrayList<RawContactPhone>) value;
        // A null list, an empty list or a null first entry all show an empty field.
        phoneText.setText(phones == null || phones.isEmpty() || phones.get(0) == null ? null : phones.get(0).getNumber());
    }

    @Override
    public Object getValue() {
        ArrayList<RawContactPhone> phones = (ArrayList<RawContactPhone>) item.getValue();
        String text = text(phoneText);
        // Entries after the first are kept only on this path, and any edit returns at most one
        // number. setItem must have run first, since item is read here.
        if (phones != null && !phones.isEmpty() && phones.get(0) != null && TextUtils.equals(text, phones.get(0).getNumber())) {
            return phones;
        }
        ArrayList<RawContactPhone> out = new ArrayList<>();
        if (!TextUtils.isEmpty(text)) {
            // The fifth argument is the text with hyphens removed, so "02-555-0100" also gives
            // "025550100".
            out.add(new RawContactPhone(null, 2, "", text, text.replace("-", ""), true));
        }
        return out;
    }
}
