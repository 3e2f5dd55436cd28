/*
 * Shows the first address of a list in one EditText and maps the edited text back. It returns the
 * original list while the text still equals that first address, and otherwise a new list holding
 * at most one address. The package-private constructor lets subclasses reuse it with another
 * title.
 */
package io.android.textory.app.activity.order.row;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import io.android.textory.R;
import io.android.textory.app.activity.order.OrderInfoFragment;
import io.android.textory.model.contact.RawContactPostal;

import java.util.ArrayList;

/**
 * The receiver's address (type 6): the first address of the list in one field. An edited address
 * comes back as a one-entry list (an empty field gives an empty list).
 */
public class ReceiverPostalRow extends OrderInfoRow {
    protected final EditText postalText;
    protected final OrderInfoFragment fragment;
    protected final boolean firstOnly;

    public ReceiverPostalRow(View rowView, boolean editable, boolean showTitle, OrderInfoFragment fragment, boolean firstOnly) {
        this(rowView, editable, showTitle, fragment, firstOnly, R.string.title_order_receiver_address);
    }

    ReceiverPostalRow(View rowView, boolean editable, boolean showTitle, OrderInfoFragment fragment, boolean firstOnly, int title) {
        super(rowView, editable);
        this.fragment = fragment;
        this.firstOnly = firstOnly;
        postalText = (EditText) rowView.findViewById(R.id.order_info_postal_edit_text);
        setEditable(postalText, editable);
        setTitle(showTitle, rowView.getContext().getString(title));
    }

    @Override
    protected void bind(Object value) {
        ArrayList<RawContactPostal> postals = (ArrayList<RawContactPostal>) value;
        // A null or empty list, or a null first entry, shows an empty field.
        postalText.setText(postals == null || postals.isEmpty() || postals.get(0) == null ? null : postals.get(0).getAddress());
    }

    @Override
    public Object getValue() {
        ArrayList<RawContactPostal> postals = (ArrayList<RawContactPostal>) item.getValue();
        String text = text(postalText);
        // Matching text returns the whole original list, extra addresses included. setItem must
        // have run first, since item is read here.
        if (postals != null && !postals.isEmpty() && postals.get(0) != null && TextUtils.equals(text, postals.get(0).getAddress())) {
            return postals;
        }
        ArrayList<RawContactPostal> out = new ArrayList<>();
        if (!TextUtils.isEmpty(text)) {
            // Only the address text is filled in; the other address parts of the new entry stay
            // null, and a blank field adds nothing.
            out.add(new RawContactPostal(null, 2, "", text, null, null, null, null, null, true));
        }
        return out;
    }
}
