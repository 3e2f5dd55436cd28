package io.android.textory.app.activity.order.row;

import android.view.View;

/**
 * The sender's name (type 24), under the given title.
 */
public class SenderNameRow extends ReceiverNameRow {
    public SenderNameRow(View rowView, boolean editable, boolean showTitle, String title) {
        super(rowView, editable, showTitle, title);
    }
}
