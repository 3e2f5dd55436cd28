/*
 * Completes the date-then-time choice begun in DateSetHandler. It writes the picked date and time
 * into the Calendar that handler shares, with seconds and milliseconds zeroed. It then stores the
 * resulting epoch milliseconds as decimal text on the handler's WriteFunctionItem and refreshes
 * WriteActivity's function view so the rows rebind.
 */
package io.android.textory.app.activity.story;

import android.app.TimePickerDialog;
import android.widget.TimePicker;

import java.util.Calendar;

class TimeSetHandler implements TimePickerDialog.OnTimeSetListener {
    final DateSetHandler dateSetHandler;
    final int year;
    final int month;
    final int day;

    TimeSetHandler(DateSetHandler d, int year, int month, int day) {
        dateSetHandler = d;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public void onTimeSet(TimePicker view, int hour, int minute) {
        dateSetHandler.calendar.set(Calendar.YEAR, this.year);
        dateSetHandler.calendar.set(Calendar.MONTH, this.month);
        dateSetHandler.calendar.set(Calendar.DATE, this.day);
        dateSetHandler.calendar.set(Calendar.HOUR_OF_DAY, hour);
        dateSetHandler.calendar.set(Calendar.MINUTE, minute);
        dateSetHandler.calendar.set(Calendar.SECOND, 0);
        dateSetHandler.calendar.set(Calendar.MILLISECOND, 0);
        WriteFunctionView.WriteFunctionItem writeFunctionItem = dateSetHandler.item;
        // The text must stay a plain number: WriteFunctionView.setReservation parses it with
        // Long.parseLong during rebinding and treats anything but -1 as a reservation.
        writeFunctionItem.setText(String.valueOf(dateSetHandler.calendar.getTimeInMillis()));
        dateSetHandler.writeActivity.writeFunctionView.refresh();
    }
}
