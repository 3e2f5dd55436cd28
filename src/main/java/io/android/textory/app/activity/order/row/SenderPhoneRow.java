/*
 * Reuses the receiver phone row and only passes the sender phone title through the package-private
 * constructor, so bind and getValue behave exactly as they do for the receiver.
 */
package io.android.textory.app.activity.order.row;

import android.view.View;

import io.android.textory.R;
import io.android.textory.app.activity.order.OrderInfoFragment;

/**
 * The sender's phone number (type 25).
 */
public class SenderPhoneRow extends ReceiverPhoneRow {
    public SenderPhoneRow(View rowView, boolean editable, boolean showTitle, OrderInfoFragment fragment, boolean firstOnly) {
        super(rowView, editable, showTitle, fragment, firstOnly, R.string.title_order_sender_phone);
    }
}
