package io.android.textory.app.activity.story;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import io.android.textory.app.dialog.TimeRangePickerDialog;

import java.util.Calendar;

/**
 * After a date is picked, opens a time picker starting at hour and minute. The current* fields
 * hold the date the picker started on (the reservation or today), with months starting at 0.
 */
class DateSetHandler implements DatePickerDialog.OnDateSetListener {
    final WriteActivity writeActivity;
    final Calendar calendar;
    final WriteFunctionView.WriteFunctionItem item;
    final int hour;
    final int minute;
    final int currentYear;
    final int currentMonth;
    final int currentDay;

    DateSetHandler(WriteActivity writeActivity, Calendar calendar, WriteFunctionView.WriteFunctionItem item, int hour, int minute, int currentYear, int currentMonth, int currentDay) {
        this.writeActivity = writeActivity;
        this.calendar = calendar;
        this.item = item;
        this.hour = hour;
        this.minute = minute;
        this.currentYear = currentYear;
        this.currentMonth = currentMonth;
        this.currentDay = currentDay;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        // The dialog is built first so that the minimum time can be applied before it is shown.
        TimeRangePickerDialog dialog = new TimeRangePickerDialog(this.writeActivity, new TimeSetHandler(this, year, month, dayOfMonth), this.hour, this.minute, true);
        // Resets the shared calendar to now only to read the current hour and minute.
        // TimeSetHandler overwrites it later.
        this.calendar.setTimeInMillis(System.currentTimeMillis());
        int currentHour = this.calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = this.calendar.get(Calendar.MINUTE);
        // a date not after today may not be set to a time before now
        if ((year * 12 * 32) + (month * 32) + dayOfMonth <= (this.calendar.get(Calendar.YEAR) * 12 * 32) + (this.calendar.get(Calendar.MONTH) * 32) + this.calendar.get(Calendar.DAY_OF_MONTH)) {
            // The key is year*384 + month*32 + day. Month runs 0 to 11 and day stays under 32, so
            // the last day of a year (11*32+31 = 383) still sorts below the next year's first day
            // (384).
            dialog.setMinTime(currentHour, currentMinute);
        }
        dialog.show();
    }
}
