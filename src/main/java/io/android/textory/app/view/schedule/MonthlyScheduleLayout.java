/*
 * Holds 42 day cells, created once and refilled by fill() for whichever month setPosition selects.
 * fill starts at the Sunday on or before the first of the month and steps one day per cell, so the
 * grid always shows whole weeks. The layout registers itself as a schedule listener on the first
 * setPosition and refills when a change is for its own year and month; detachListener undoes the
 * registration. Measuring and layout split the page into equal cells, and a tap on an enabled cell
 * starts DailyScheduleActivity for that date.
 */
package io.android.textory.app.view.schedule;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import io.android.textory.app.activity.schedule.DailyScheduleActivity;
import io.android.textory.model.schedule.Schedule;

/**
 * One month page of the calendar: 6 weeks of 7 days (Sunday first). Days of the month show their
 * schedules; days of the neighbouring months are disabled. Tapping a day opens that day's list.
 * The page redraws when the month's schedules change.
 */
public class MonthlyScheduleLayout extends ViewGroup implements Schedule.OnScheduleChangedListener, View.OnClickListener {

    private static final int ROWS = 6;
    private static final int COLUMNS = 7;

    /**
     * Filled row by row: index i is in row i / 7 and column i % 7.
     */
    private final MonthlyScheduleViewItem[] cells = new MonthlyScheduleViewItem[ROWS * COLUMNS];
    /**
     * Both stay -1 until setPosition is called; onScheduleChanged compares against these.
     */
    private int year = -1;
    private int month = -1;
    private boolean listening = false;

    public MonthlyScheduleLayout(Context context) {
        super(context);
        for (int i = 0; i < cells.length; i++) {
            cells[i] = new MonthlyScheduleViewItem(context);
            cells[i].setOnClickListener(this);
            addView(cells[i]);
        }
    }

    /** Shows the month that is {@code position} months after January 1970. */
    public void setPosition(int position) {
        // Example: position 600 gives year 2020 and month 0, the Calendar value for January.
        this.year = position / 12 + 1970;
        this.month = position % 12;
        // The listener is added only once, however many times the page is repositioned.
        if (!listening) {
            Schedule.addOnScheduleChangedListener(this);
            listening = true;
        }
        fill();
    }

    private void fill() {
        // Today's date is read before clear(), which wipes the current time from the calendar.
        Calendar calendar = Calendar.getInstance();
        int todayYear = calendar.get(Calendar.YEAR);
        int todayMonth = calendar.get(Calendar.MONTH);
        int todayDate = calendar.get(Calendar.DATE);

        calendar.clear();
        calendar.set(year, month, 1);
        // The number of days to step back to Sunday: a month starting on a Wednesday (DAY_OF_WEEK
        // 4) gives 3, so the first cell is three days before the 1st.
        int offset = calendar.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
        calendar.add(Calendar.DATE, -offset);

        // The map is keyed by day of month and covers this month only.
        HashMap<Integer, ArrayList<Schedule>> scheduleMap = Schedule.getMonthlyScheduleMap(year, month);
        for (MonthlyScheduleViewItem cell : cells) {
            int y = calendar.get(Calendar.YEAR);
            int m = calendar.get(Calendar.MONTH);
            int d = calendar.get(Calendar.DATE);
            boolean inMonth = y == year && m == month;
            cell.setDate(y, m, d);
            cell.setEnabled(inMonth);
            cell.setToday(y == todayYear && m == todayMonth && d == todayDate);
            // Days of the neighbouring months get no schedules, even when their day number has
            // entries in the map.
            cell.setSchedule(inMonth && scheduleMap != null ? Schedule.getFilteredSchedule(scheduleMap.get(d)) : null);
            calendar.add(Calendar.DATE, 1);
        }
    }

    public void detachListener() {
        // Does nothing if the layout is not registered.
        if (listening) {
            Schedule.removeOnScheduleChangedListener(this);
            listening = false;
        }
    }

    @Override
    public void onScheduleChanged(int year, int month) {
        if (year == this.year && month == this.month) {
            fill();
        }
    }

    @Override
    public void invalidate() {
        super.invalidate();
        // Each cell draws its own content, so invalidating the page also invalidates every cell;
        // empty slots are skipped.
        for (MonthlyScheduleViewItem cell : cells) {
            if (cell != null) cell.invalidate();
        }
    }

    @Override
    public void onClick(View v) {
        MonthlyScheduleViewItem cell = (MonthlyScheduleViewItem) v;
        if (!cell.isEnabled()) return;
        Activity activity = findActivity(getContext());
        if (activity != null) {
            DailyScheduleActivity.start(activity, cell.getYear(), cell.getMonth(), cell.getDate());
        }
    }

    private static Activity findActivity(Context context) {
        // Walks down the chain of wrappers until it finds an Activity; if there is none, the tap
        // does nothing.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) return (Activity) context;
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The spec sizes are used whatever the mode. Integer division leaves a remainder strip
        // unused: 1080 px wide gives 154 px cells covering 1078 px.
        int cellWidth = width / COLUMNS;
        int cellHeight = height / ROWS;
        for (MonthlyScheduleViewItem cell : cells) {
            cell.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Child positions are relative to this layout, so only the size (r - l, b - t) matters,
        // not l and t.
        int cellWidth = (r - l) / COLUMNS;
        int cellHeight = (b - t) / ROWS;
        for (int i = 0; i < cells.length; i++) {
            int row = i / COLUMNS;
            int column = i % COLUMNS;
            cells[i].layout(column * cellWidth, row * cellHeight, (column + 1) * cellWidth, (row + 1) * cellHeight);
        }
    }
}
