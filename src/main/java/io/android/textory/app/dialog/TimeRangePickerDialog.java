/*
 * Time picker dialog that disables its OK button whenever the chosen time is earlier than a
 * minimum set through setMinTime.
 */
package io.android.textory.app.dialog;

import android.app.TimePickerDialog;
import android.content.Context;
import android.widget.TimePicker;

/**
 * Time picker dialog with minimum time argument.
 */

public class TimeRangePickerDialog extends TimePickerDialog
{
	/**
	 * -1 lies below every hour, so there is no lower bound until setMinTime is called. 25 lies
	 * above every hour, and the maximum has no setter, so the upper check never rejects a time.
	 */
	private int minHour = -1;
	private int minMinute = -1;
	private int maxHour = 25;
	private int maxMinute = 25;

	public TimeRangePickerDialog(Context context, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView)
	{
	    super(context, callBack, hourOfDay, minute, is24HourView);
	}

	public TimeRangePickerDialog(Context context, int theme, OnTimeSetListener callBack, int hourOfDay, int minute, boolean is24HourView)
	{
	    super(context, theme, callBack, hourOfDay, minute, is24HourView);
	}

	public void setMinTime(int hourOfDay, int minute)
	{
	    minHour = hourOfDay;
	    minMinute = minute;
	}

	@Override
	public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute)
	{
	    boolean validTime = true;
	    // The hour is compared first, then the minutes within the same hour. With a minimum of
	    // 9:30, 9:15 disables OK, while 9:30 and 10:05 enable it.
	    if (hourOfDay < minHour || (hourOfDay == minHour && minute < minMinute))
	    {
			validTime = false;
	    }
		if (hourOfDay > maxHour || (hourOfDay == maxHour && minute > maxMinute))
		{
			validTime = false;
		}

        getButton(BUTTON_POSITIVE).setEnabled(validTime);
	}

}
