/*
 * Handles the date picked in the reservation picker. It opens a time dialog preset to the earlier
 * hour and minute, and passes the picked date to TimeSetHandler, which finishes the shared
 * calendar and item. When the picked date is not after today, it also sets a minimum time in that
 * dialog.
 */
package io.android.textory.app.view;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import io.android.textory.R;
import io.android.textory.app.activity.story.WriteFunctionView;
import io.android.textory.app.dialog.TimeRangePickerDialog;
import io.android.textory.util2.PreferenceHelper;

import java.util.Calendar;

class DateSetHandler implements DatePickerDialog.OnDateSetListener {
    final StoryWriteLayout layout;
    final Calendar calendar;
    final WriteFunctionView.WriteFunctionItem item;
    /**
     * Hour and minute that seed the time dialog: those of the existing reservation, or of the
     * moment the picker opened.
     */
    final int hour;
    final int minute;
    final int year;
    final int month;
    final int day;

    DateSetHandler(final StoryWriteLayout layout, final Calendar calendar, final WriteFunctionView.WriteFunctionItem item, final int hour, final int minute, final int year, final int month, final int day) {
        this.layout = layout;
        this.calendar = calendar;
        this.item = item;
        this.hour = hour;
        this.minute = minute;
        this.year = year;
        this.month = month;
        this.day = day;
    }

    @Override
    public void onDateSet(final DatePicker view, final int year, final int month, final int day) {
        int theme = PreferenceHelper.isAllindaBuild() ? R.style.DialogTheme : R.style.TextoryDialogTheme;
        TimeRangePickerDialog timeDialog = new TimeRangePickerDialog(layout.getContext(), theme, new TimeSetHandler(this, year, month, day), hour, minute, true);

        // The shared calendar is moved to the clock time here only to read today's values.
        // TimeSetHandler later overwrites every field it needs.
        calendar.setTimeInMillis(System.currentTimeMillis());
        int currentHour = calendar.get(Calendar.HOUR_OF_DAY);
        int currentMinute = calendar.get(Calendar.MINUTE);

        // 오늘 이전 날짜를 고르면 현재 시각 이후만 선택할 수 있다.
        int selectedDay = year * 12 * 32 + month * 32 + day;
        // Packs a date as year*384 + month*32 + day. Months run 0–11 and days 1–31, so each part
        // stays below the next unit. For example, month 1 day 5 (37) sorts above month 0 day 31
        // (31) in the same year.
        int today = calendar.get(Calendar.YEAR) * 12 * 32 + calendar.get(Calendar.MONTH) * 32 + calendar.get(Calendar.DAY_OF_MONTH);
        // Comparison is with the current date from the clock. On or before that date,
        // times earlier than the current clock time are blocked.
        if (selectedDay <= today) {
            timeDialog.setMinTime(currentHour, currentMinute);
        }

        timeDialog.show();
    }
}
