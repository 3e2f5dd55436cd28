/*
 * Custom view that draws one calendar day cell: the day number, optionally on a "today" badge,
 * then up to four coloured bars, one per schedule entry. Paints, sizes and bar colours live in one
 * static ScheduleStyle shared by every cell. refreshStyle rebuilds that style when the
 * "schedule_color_updated" preference is set and then clears the flag, so one rebuild serves all
 * cells. onDraw moves the canvas down step by step, first past the date and then past each bar,
 * and restores it at the end. setSchedule triggers a redraw, while setDate and setToday only store
 * values for the next draw.
 */
package io.android.textory.app.view.schedule;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import io.android.textory.Application;
import io.android.textory.R;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.model.schedule.Schedule;

import java.util.ArrayList;
import java.util.Collections;

public class MonthlyScheduleViewItem extends View {
    private ArrayList<Schedule> schedules;

    private int year, month, date;
    private boolean today = false;
    /**
     * Static, so one style built from the application context serves every instance instead of one
     * per view.
     */
    private static ScheduleStyle style = new ScheduleStyle();

    public MonthlyScheduleViewItem(Context context)
    {
        super(context);
        init();
    }

    public MonthlyScheduleViewItem(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    public MonthlyScheduleViewItem(Context context, AttributeSet attrs, int defStyle)
    {
        super(context, attrs, defStyle);
        init();
    }

    // rebuilds the shared style once the schedule colours were changed
    public void refreshStyle()
    {
        // The flag is cleared right after rebuilding, so later calls from this or other cells keep
        // the new style.
        if(PreferenceHelper.getBooleanPref("schedule_color_updated", false))
        {
            if(style != null)
            {
                style = new ScheduleStyle();
                PreferenceHelper.setBooleanPref("schedule_color_updated", false);
            }
        }
    }

    private void init()
    {
    }

    public void setDate(int year, int month, int date)
    {
        this.year = year;
        this.month = month;
        this.date = date;
    }

    public int getDate()
    {
        return date;
    }

    public int getMonth()
    {
        return month;
    }

    public int getYear()
    {
        return year;
    }

    private void drawDate(Canvas canvas)
    {
        if(today)
        {
            canvas.save();
            // The badge is a square 1.7 times the day text size, centred horizontally and raised
            // by a tenth of its size. A 39px text size gives 66px, which in a 100px-wide cell is
            // placed at x 17 and y -6.6.
            int size = (int)(style.dayPaint.getTextSize() * 1.7);
            style.todayBackground.setBounds(0, 0, size, size);
            canvas.translate((canvas.getWidth() - size) / 2, (float)-(size * 0.1));
            style.todayBackground.draw(canvas);
            canvas.restore();
            // dayPaint is shared by all cells, so its colour is set on every draw; otherwise the
            // white of a today cell would carry over into the next cell drawn.
            style.dayPaint.setColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
        }
        else
        {
            style.dayPaint.setColor(ResourcesCompat.getColor(getResources(), R.color.textColorPrimary, null));
        }

        // With CENTER alignment, x is the middle of the cell, and using the text size as the
        // baseline puts the digits just below the top margin.
        canvas.drawText(String.valueOf(date), getMeasuredWidth() / 2, style.dayPaint.getTextSize(), style.dayPaint);
    }

    private void drawSchedule(Canvas canvas, Schedule schedule, int colorIndex)
    {
        String displayText = schedule.getDisplayContent();

        // Type 12 entries without display text fall back to the generic schedule label.
        if(TextUtils.isEmpty(displayText) && schedule.getType() == 12)
            displayText = getResources().getString(R.string.schedule);

        // Called again here so that the colours and gradients come from the current style object
        // if it was just rebuilt.
        refreshStyle();
        style.barPaint.setColor(style.barColors[colorIndex]);
        // Clearing the shader gives a plain filled bar; the gradient overlay further down is drawn
        // only for long text.
        style.barPaint.setShader(null);
        style.barRect.top = 0;
        style.barRect.left = style.horizontalMargin;
        style.barRect.right = canvas.getWidth() - style.horizontalMargin;
        // The bar is as tall as one line of schedule text (font bottom minus top) and spans the
        // cell width minus horizontalMargin on each side.
        style.barRect.bottom = style.schedulePaint.getFontMetrics().bottom - style.schedulePaint.getFontMetrics().top;
        canvas.drawRoundRect(style.barRect, style.cornerRadius, style.cornerRadius, style.barPaint);

        canvas.save();
        // Clipping to the bar keeps long text from drawing past its right edge or below it.
        canvas.clipRect(style.horizontalMargin + style.padding, style.barRect.top, style.barRect.right, style.barRect.bottom);
        canvas.drawText(displayText, (float)(style.horizontalMargin * 1.5  + style.padding),
                style.schedulePaint.getTextSize() + style.padding / 2, style.schedulePaint);
        canvas.restore();

        // Gradients are built from the bar width and reused until that width changes. A rebuilt
        // style builds them again.
        if(style.gradients == null || style.gradientWidth != style.barRect.width())
        {
            style.gradientWidth = style.barRect.width();
            style.gradients = new Shader[4];
            // Each gradient runs from three quarters of the bar width to its full width. It goes
            // from the bar colour with alpha cleared by the 0x00ffffff mask to the opaque colour,
            // so when drawn over the bar it covers the text more and more toward the right.
            style.gradients[0] = new LinearGradient((float)(style.barRect.width() * 0.75),
                    0, style.barRect.width(), 0,
                    style.barColors[0] & 0x00ffffff, style.barColors[0], Shader.TileMode.CLAMP);
            style.gradients[1] = new LinearGradient((float)(style.barRect.width() * 0.75),
                    0, style.barRect.width(), 0,
                    style.barColors[1] & 0x00ffffff, style.barColors[1], Shader.TileMode.CLAMP);
            style.gradients[2] = new LinearGradient((float)(style.barRect.width() * 0.75),
                    0, style.barRect.width(), 0,
                    style.barColors[2] & 0x00ffffff, style.barColors[2], Shader.TileMode.CLAMP);
            style.gradients[3] = new LinearGradient((float)(style.barRect.width() * 0.75),
                    0, style.barRect.width(), 0,
                    style.barColors[3] & 0x00ffffff, style.barColors[3], Shader.TileMode.CLAMP);
        }

        // text wider than the bar gets faded out at the right end
        style.schedulePaint.getTextBounds(displayText, 0, displayText.length(), style.textBounds);
        // The overlay is applied only when the text is wider than the bar minus its text inset on
        // both sides. For example, bar width 96, horizontalMargin 4 and padding 2 leave 96 -
        // 2*(6+2) = 80, so text 90px wide gets the overlay.
        if(style.textBounds.width() > style.barRect.right - style.barRect.left
                - 2 * (style.horizontalMargin * 1.5 + style.padding)) {
            style.barPaint.setShader(style.gradients[colorIndex]);
            canvas.drawRoundRect(style.barRect, style.cornerRadius, style.cornerRadius, style.barPaint);
        }

    }

    private void drawSchedules(Canvas canvas)
    {
        if(schedules != null) {
            // Sorts the list given to setSchedule in place using Schedule's natural order, which
            // decides which four entries are shown.
            Collections.sort(schedules);

            // At most four bars are drawn per cell.
            for(int i = 0; i < 4 && i < schedules.size(); i++)
            {
                Schedule schedule = schedules.get(i);

                int colorIndex = 3;

                // Type 12 uses the first bar colour, 10 the second, 13 the third, and any other
                // type the fourth, following the order of barColors in ScheduleStyle.
                if(schedule.getType() == 12) colorIndex = 0;
                else if(schedule.getType() == 10) colorIndex = 1;
                else if(schedule.getType() == 13) colorIndex = 2;
                else schedule.getType();

                drawSchedule(canvas, schedule, colorIndex);
                // Each bar moves the canvas down by its height plus horizontalMargin; onDraw's
                // restoreToCount undoes all of these moves.
                canvas.translate(0.0f, style.schedulePaint.getFontMetrics().bottom - style.schedulePaint.getFontMetrics().top
                        + style.horizontalMargin);
            }
        }
    }

    public void setSchedule(ArrayList<Schedule> schedules)
    {
        this.schedules = schedules;
        invalidate();
    }

    public void setToday(boolean today)
    {
        this.today = today;
    }

    @Override
    public void onDraw(Canvas c)
    {
        super.onDraw(c);
        refreshStyle();

        // A disabled cell draws nothing beyond the base View.
        if(isEnabled())
        {
            int i = c.save();

            c.translate(0, style.topMargin);
            drawDate(c);
            // After the date, the canvas drops by headerOffset, one line of day text and half a
            // horizontalMargin before the first bar.
            c.translate(0, style.headerOffset + (style.dayPaint.getFontMetrics().bottom - style.dayPaint.getFontMetrics().top)
                    + style.horizontalMargin / 2);

            drawSchedules(c);

            c.restoreToCount(i);
        }
    }

    /**
     * Holds every paint and size plus the scratch objects barRect, textBounds and the cached
     * gradients. A single instance serves all cells, so these fields are overwritten during each
     * draw.
     */
    private static class ScheduleStyle
    {
        public Paint barPaint;
        public float cornerRadius;
        public RectF barRect;
        public float padding;
        public int[] barColors;
        public Shader gradients[];
        public float gradientWidth;

        public int topMargin;

        public int dayTextSize;
        public Paint dayPaint;

        public Drawable todayBackground;

        public int scheduleTextSize;
        public int headerOffset;
        public Paint schedulePaint;
        public int horizontalMargin;
        public Rect textBounds;

        public ScheduleStyle()
        {
            Resources res = Application.getContext().getResources();

            padding = CommonUtils.dipToPx(1.0F);

            dayTextSize = CommonUtils.dipToPx(13.0F);
            topMargin = CommonUtils.dipToPx(5.0F);
            dayPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
            dayPaint.setColor(ResourcesCompat.getColor(Application.getContext().getResources(), R.color.
                    textColorPrimary, null));
            dayPaint.setTextSize(dayTextSize);
            dayPaint.setTextAlign(Paint.Align.CENTER);

            todayBackground = ResourcesCompat.getDrawable(res, R.drawable.bg_schedule_today, null);

            scheduleTextSize = CommonUtils.dipToPx(11.0F);
            headerOffset = CommonUtils.dipToPx(4.0F);
            schedulePaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
            schedulePaint.setColor(ResourcesCompat.getColor(Application.getContext().getResources(), R.color.textColorPrimary, null));
            schedulePaint.setTextSize(scheduleTextSize);
            schedulePaint.setTextAlign(Paint.Align.LEFT);
            schedulePaint.setFakeBoldText(true);
            textBounds = new Rect();

            horizontalMargin = CommonUtils.dipToPx(2.0F);

            barPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
            // A preference still at "0" counts as unset. When "schdule_color" is unset, all four
            // bars take the resource colours; otherwise all four come from the preferences, and
            // any of them still at "0" keeps colour value 0. Color.parseColor throws
            // IllegalArgumentException for a string it cannot parse.
            int scheduleColor = 0, reminderColor = 0, birthdayColor = 0, anniversaryColor = 0;
            String defaultColor = "0";
            String strScheduleColor = PreferenceHelper.getStringPref("schdule_color", defaultColor);
            String strReminderColor = PreferenceHelper.getStringPref("reminder_color", defaultColor);
            String strBirthdayColor = PreferenceHelper.getStringPref("birthday_color", defaultColor);
            String strAnniversaryColor = PreferenceHelper.getStringPref("anniversary_color", defaultColor);
            if(!strScheduleColor.equals(defaultColor)) scheduleColor = Color.parseColor(strScheduleColor);
            if(!strReminderColor.equals(defaultColor)) reminderColor = Color.parseColor(strReminderColor);
            if(!strBirthdayColor.equals(defaultColor)) birthdayColor = Color.parseColor(strBirthdayColor);
            if(!strAnniversaryColor.equals(defaultColor)) anniversaryColor = Color.parseColor(strAnniversaryColor);
            if(strScheduleColor.equals(defaultColor)) barColors = new int[]{ResourcesCompat.getColor(Application.getContext().getResources(), R.color.schedule_blue, null),
                    ResourcesCompat.getColor(Application.getContext().getResources(), R.color.schedule_yellow, null),
                    ResourcesCompat.getColor(Application.getContext().getResources(), R.color.schedule_red, null),
                    ResourcesCompat.getColor(Application.getContext().getResources(), R.color.schedule_pink, null)};
            else barColors = new int[] { scheduleColor, reminderColor, birthdayColor, anniversaryColor };
            cornerRadius = CommonUtils.dipToPx(2.0F);
            barRect = new RectF();
        }
    }
}
