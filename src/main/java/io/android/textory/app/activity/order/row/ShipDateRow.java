/*
 * Shows the chosen ship date as text, or a hint while none is set. In an editable row, tapping the
 * text opens a date picker whose choice replaces the list and updates the text. bind loads the
 * list from the item's value, and getValue returns a copy of it.
 */
package io.android.textory.app.activity.order.row;

import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import io.android.textory.R;
import io.android.textory.app.activity.order.OrderInfoFragment;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * The ship date (type 21), picked with a DatePickerDialog in the edit modes. getValue is the list
 * of dates as yyyy-MM-dd (empty until one is picked).
 */
public class ShipDateRow extends OrderInfoRow implements View.OnClickListener {
    private final OrderInfoFragment fragment;
    private final TextView dateText;
    private final ArrayList<String> dates = new ArrayList<>();

    public ShipDateRow(View rowView, boolean editable, boolean showTitle, OrderInfoFragment fragment) {
        super(rowView, editable);
        this.fragment = fragment;
        dateText = (TextView) rowView.findViewById(R.id.order_info_ship_date_text);
        dateText.setOnClickListener(this);
        setTitle(showTitle, rowView.getContext().getString(R.string.title_order_ship_date));
    }

    @Override
    protected void bind(Object value) {
        dates.clear();
        if (value instanceof ArrayList) {
            dates.addAll((ArrayList<String>) value);
        }
        show();
    }

    private void show() {
        // The last entry is shown, so a bound list with several dates displays only its final one.
        dateText.setText(dates.isEmpty() ? rowView.getContext().getString(R.string.order_ship_date_hint) : dates.get(dates.size() - 1));
    }

    @Override
    public void onClick(View v) {
        // The click listener is set in every mode, so read-only rows must return here.
        if (!editable) return;
        // The dialog opens on today's date.
        Calendar c = Calendar.getInstance();
        new DatePickerDialog(rowView.getContext(), new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                dates.clear();
                // The picker's month is zero-based, hence the +1: month 0, day 5 ends in "-01-05".
                // Locale.US keeps the digits ASCII.
                dates.add(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
                show();
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public Object getValue() {
        // Returns a copy, so callers that change the returned list do not change the row.
        return new ArrayList<>(dates);
    }
}
