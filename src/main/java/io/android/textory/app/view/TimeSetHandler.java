/*
 * Finishes a reservation pick. It combines the date kept from the date dialog with the chosen hour
 * and minute, writes the result as epoch milliseconds into the item's text, and refreshes the
 * layout's send button.
 */
package io.android.textory.app.view;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;

class TimeSetHandler implements TimePickerDialog.OnTimeSetListener {

    final DateSetHandler dateHandler;
    final int year;
    final int month;
    final int day;

    TimeSetHandler(final DateSetHandler dateHandler, final int year, final int month, final int day) {
        this.dateHandler = dateHandler;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public void onTimeSet(final TimePicker view, final int hourOfDay, final int minute) {
        dateHandler.calendar.set(Calendar.YEAR, year);
        dateHandler.calendar.set(Calendar.MONTH, month);
        dateHandler.calendar.set(Calendar.DATE, day);
        dateHandler.calendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
        dateHandler.calendar.set(Calendar.MINUTE, minute);
        // Seconds and milliseconds are cleared so the stored reservation falls on a whole minute.
        dateHandler.calendar.set(Calendar.SECOND, 0);
        dateHandler.calendar.set(Calendar.MILLISECOND, 0);
        dateHandler.item.setText(String.valueOf(dateHandler.calendar.getTimeInMillis()));
        dateHandler.layout.updateSendButton();
    }
}
