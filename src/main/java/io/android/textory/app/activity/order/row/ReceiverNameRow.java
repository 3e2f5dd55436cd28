/*
 * Shows a name's display form in one EditText. getValue returns the original name object while the
 * text still matches it, and otherwise a new name built from the trimmed text. The package-private
 * constructor lets subclasses put their own title on the same layout.
 */
package io.android.textory.app.activity.order.row;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import io.android.textory.R;
import io.android.textory.model.contact.RawContactName;

/**
 * The receiver's name (type 0). An edited name comes back as a given name.
 */
public class ReceiverNameRow extends OrderInfoRow {
    protected final EditText nameText;

    public ReceiverNameRow(View rowView, boolean editable, boolean showTitle) {
        this(rowView, editable, showTitle, rowView.getContext().getString(R.string.title_order_receiver_name));
    }

    ReceiverNameRow(View rowView, boolean editable, boolean showTitle, String title) {
        super(rowView, editable);
        nameText = (EditText) rowView.findViewById(R.id.order_info_name_edit_text);
        setEditable(nameText, editable);
        setTitle(showTitle, title);
    }

    @Override
    protected void bind(Object value) {
        RawContactName name = (RawContactName) value;
        nameText.setText(name == null ? null : name.getDisplayName());
    }

    @Override
    public Object getValue() {
        RawContactName name = (RawContactName) item.getValue();
        String text = text(nameText);
        // Returning the original keeps its other parts when the field was not touched. setItem
        // must have run first, since item is read here.
        if (name != null && TextUtils.equals(text, name.getDisplayName())) {
            return name;
        }
        return new RawContactName(null, text, null, null, null, null, null, null, null, null);
    }
}
