package io.android.textory.util2;

import android.content.Context;
import android.icu.util.ChineseCalendar;
import android.text.format.DateFormat;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Date helpers: the server's ISO-8601 UTC strings, local day formats, lunar (Korean/Chinese)
 * calendar conversion and a small stopwatch for timing logs.
 */
public class TimeUtil {
    static final String TAG = "TimeUtil";
    private static final String ISO_MILLIS = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final String ISO = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    private static long timerStart = System.currentTimeMillis();

    private static SimpleDateFormat utc(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format;
    }

    /** 1500000000000 gives "2017-07-14T02:40:00.000Z". */
    public static String formatIsoMillis(long millis) {
        return utc(ISO_MILLIS).format(new Date(millis));
    }

    /** Parses "2017-07-14T02:40:00.000Z"; any other form throws ParseException. */
    public static Date parseIsoMillis(String text) throws ParseException {
        if (text == null) throw new ParseException("Unparseable date: null", 0);
        return utc(ISO_MILLIS).parse(text);
    }

    /** Parses the form without milliseconds, "2017-07-14T02:40:00Z". */
    public static Date parseIso(String text) throws ParseException {
        if (text == null) throw new ParseException("Unparseable date: null", 0);
        return utc(ISO).parse(text);
    }

    /** The ISO string one month after the given time (e.g. a monthly subscription's expiry). */
    public static String nextMonthString(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.add(Calendar.MONTH, 1);
        return formatIsoMillis(calendar.getTimeInMillis());
    }

    /** The ISO string one year after the given time. */
    public static String nextYearString(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.add(Calendar.YEAR, 1);
        return formatIsoMillis(calendar.getTimeInMillis());
    }

    /** Local midnight at the start of today. */
    public static Date getToday() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /** "yyyy-MM-dd" in local time. */
    public static SimpleDateFormat getDateFormat() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    }

    /** "yyyyMMdd", the DTSTART form of a repeat rule. */
    public static SimpleDateFormat getCompactFormat() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US);
    }

    /** The local day as "yyyy-MM-dd"; the year is always the first four characters. */
    public static String formatDate(Date date) {
        return getDateFormat().format(date);
    }

    /** The locale's numeric date pattern, e.g. "yyyy. M. d." for Korean or "M/d/yyyy" for US. */
    public static String getDatePattern(Locale locale) {
        java.text.DateFormat format = java.text.DateFormat.getDateInstance(java.text.DateFormat.SHORT, locale);
        if (format instanceof SimpleDateFormat) {
            String pattern = ((SimpleDateFormat) format).toPattern();
            // Always show the full year.
            if (!pattern.contains("yyyy")) pattern = pattern.replace("yy", "yyyy");
            return pattern;
        }
        return "yyyy-MM-dd";
    }

    /** "HH:mm" when the device uses the 24-hour clock, else "a h:mm". */
    public static SimpleDateFormat getTimeFormat(Context context) {
        boolean is24 = context != null && DateFormat.is24HourFormat(context);
        return new SimpleDateFormat(is24 ? "HH:mm" : "a h:mm", Locale.getDefault());
    }

    /**
     * Compares the calendar days only (time of day ignored): negative, 0 or positive as d1 is
     * before, on or after d2's day.
     */
    public static int compareDates(Date d1, Date d2) {
        if (d1 == null || d2 == null) return d1 == d2 ? 0 : (d1 == null ? -1 : 1);
        return formatDate(d1).compareTo(formatDate(d2));
    }

    /**
     * Converts a lunar date "yyyy-MM-dd" (lunar year, month, day) to the solar date "yyyy-MM-dd".
     * Null when the text does not parse.
     */
    public static String lunarToDate(String lunarDate) {
        try {
            int year = Integer.parseInt(lunarDate.substring(0, 4));
            return lunarYearToDate(year, lunarDate);
        } catch (Exception e) {
            Log.d(TAG, "lunarToDate failed:" + lunarDate);
            return null;
        }
    }

    /**
     * The solar date ("yyyy-MM-dd") of the lunar month and day of lunarDate ("yyyy-MM-dd") in
     * lunar year `year`. A day past the end of a short lunar month falls back to its last day.
     * Returns "" when the text does not parse.
     */
    public static String lunarYearToDate(int year, String lunarDate) {
        try {
            int month = Integer.parseInt(lunarDate.substring(5, 7));
            int day = Integer.parseInt(lunarDate.substring(8, 10));
            ChineseCalendar lunar = new ChineseCalendar();
            lunar.clear();
            // The Chinese calendar counts years from 2637 BC; Gregorian year Y starts lunar year Y + 2637.
            lunar.set(ChineseCalendar.EXTENDED_YEAR, year + 2637);
            lunar.set(ChineseCalendar.MONTH, month - 1);
            lunar.set(ChineseCalendar.IS_LEAP_MONTH, 0);
            int max = lunar.getActualMaximum(ChineseCalendar.DAY_OF_MONTH);
            lunar.set(ChineseCalendar.DAY_OF_MONTH, Math.min(day, max));
            return formatDate(new Date(lunar.getTimeInMillis()));
        } catch (Exception e) {
            Log.d(TAG, "lunarYearToDate failed:" + year + "/" + lunarDate);
            return "";
        }
    }

    /** Restarts the stopwatch used by logDuration. */
    public static void resetTimer() {
        timerStart = System.currentTimeMillis();
    }

    /** Logs the time since the last reset or mark under the given label, then marks now. */
    public static void logDuration(String label) {
        long now = System.currentTimeMillis();
        Log.d(TAG, label + ":" + (now - timerStart) + "ms");
        timerStart = now;
    }
}
