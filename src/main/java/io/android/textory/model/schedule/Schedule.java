/*
 * Stores calendar entries (story reminders, own plans, birthdays and anniversaries) in Realm and
 * serves them month by month from a static cache. getMonthlyScheduleMap starts a live asynchronous
 * query for each month. Each change to that query copies the rows and runs ScheduleUpdateTask on
 * the serial executor, which rebuilds that month's day map by expanding iCal repeat rules and then
 * calls the registered listeners. setScheduleListAsync and setScheduleListSync upsert rows and, in
 * the same transaction, replace each row's single pending ScheduleNotification. The setters
 * recompute the created, updated and deleted flags by comparing timestamps with syncedAt, and the
 * fetchNeed and getNeed queries select rows by those flags.
 */
package io.android.textory.model.schedule;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.SerializedName;
import com.google.ical.iter.RecurrenceIterator;
import com.google.ical.iter.RecurrenceIteratorFactory;
import com.google.ical.values.DateTimeValue;
import com.google.ical.values.DateTimeValueImpl;
import com.google.ical.values.DateValue;
import com.google.ical.values.DateValueImpl;
import com.google.ical.values.Frequency;
import com.google.ical.values.RRule;
import com.google.ical.values.WeekdayNum;

import io.android.textory.Application;
import io.android.textory.R;
import io.android.textory.app.AlarmReceiver;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.util2.TimeUtil;
import io.android.textory.data.RealmUtils;
import io.android.textory.model.contact.RawContactEvent;
import io.android.textory.model.person.Person;
import io.android.textory.model.story.Story;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.RealmResults;
import io.realm.ScheduleRealmProxyInterface;
import io.realm.Sort;
import io.realm.annotations.Ignore;
import io.realm.annotations.Index;
import io.realm.annotations.PrimaryKey;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

public class Schedule extends RealmObject implements Comparable<Schedule>, ScheduleRealmProxyInterface {

    private static final String TAG = "Schedule";

    /**
     * Values stored in mType. Birthday and anniversary rows are built from contact data and are
     * left out of fetchNeedCreateList and the need-create and need-update counts. The constructor
     * sets TYPE_SCHEDULE as the default, and createOrUpdate(Story) sets TYPE_REMINDER.
     */
    public static final int TYPE_REMINDER = 10;
    public static final int TYPE_SCHEDULE = 12;
    public static final int TYPE_BIRTHDAY = 13;
    public static final int TYPE_ANNIVERSARY = 14;

    /**
     * Shared scratch calendar for getMonthlyScheduleMap and makeUpMonthlyScheduleMap. Both are
     * static synchronized, so each holds the class lock while it sets and reads this calendar. It
     * uses the default time zone, so month bounds and day buckets follow the device zone.
     */
    private static Calendar sCalendar = GregorianCalendar.getInstance();
    /**
     * Month cache. The key is year * 12 + month with a 0-based Calendar month, so March 2024 is
     * 2024 * 12 + 2 = 24290. The value maps a day of month to that day's schedules. A rebuild
     * clears and refills an existing inner map in place, so a map handed out earlier sees later
     * rebuilds.
     */
    private static HashMap<Integer, HashMap<Integer, ArrayList<Schedule>>> sScheduleMap = new HashMap<>();
    /**
     * Formats begin as a zero-padded 24-hour "HH:mm" string in the default time zone. getBeginTime
     * caches the result, and compareTo sorts on it.
     */
    private static SimpleDateFormat mBeginTimeFormat = new SimpleDateFormat("HH:mm");
    /**
     * Scratch calendar used only by convertRepeatString, to turn weekday numbers into display
     * names and to build the until date.
     */
    static Calendar calendar = Calendar.getInstance();

    /**
     * Drops every cached month. The next getMonthlyScheduleMap call for a month rebuilds it and
     * replaces that month's live query in mResultMap, which removes the old query's listeners.
     */
    public static void clearScheduleMap() {
        sScheduleMap.clear();
    }

    /**
     * The constructor sets this to a new UUID. Upserts in setScheduleListAsync and
     * setScheduleListSync match rows on it, and ScheduleNotification rows point back to it through
     * their reference id.
     */
    @PrimaryKey
    private String mPrimaryKey;

    /**
     * type:
     * <p><li>10: story set reminder</li>
     * <li>12: private plan</li>
     * <li>13: birthday</li>
     * <li>14: anniversary</li></p>
     */
    @Index
    @SerializedName("type")
    private int mType;

    /**
     * create() fills this with CommonUtils.newClientId(). Birthday and anniversary rows overwrite
     * it with the Person's client id, and every per-person lookup, count and delete below finds
     * them by that id.
     */
    @SerializedName("clientId")
    @Index
    private String mClientId;

    /**
     * Sole identity used by equals and hashCode. The update and delete sync queries only pick rows
     * that carry one, and fetchById looks rows up by it.
     */
    @Index
    @SerializedName("eventId")
    private String mEventId;

    @SerializedName("contents")
    private String mContents;

    @SerializedName("title")
    private String mTitle;

    /**
     * Start of the entry, and also the date from which a repeat rule is expanded. It is indexed
     * because the month queries filter on it and sort by it in descending order.
     */
    @SerializedName("begin")
    @Index
    private Date mBegin;

    /**
     * Not persisted. Holds the cached "HH:mm" text of mBegin and is cleared by setBegin.
     */
    @Ignore
    private String mBeginTime;

    @SerializedName("end")
    @Index
    private Date mEnd;

    /**
     * isMy also reports true when there are no participants, so this flag alone does not decide
     * what the getter returns.
     */
    @SerializedName("my")
    private boolean mMy;

    /**
     * Client id of the Story a reminder was made from. Every sync query and count below requires
     * this to be null, so story reminders never take part in that sync.
     */
    @SerializedName("ref")
    @Index
    private String mRef;

    @SerializedName("origin")
    private String mOrigin;

    @SerializedName("owner")
    private String mOwner;

    /**
     * mCreated, mUpdated and mDeleted are derived flags. Only the timestamp setters and
     * setSyncedAt write them, each time by comparing a timestamp with mSyncedAt.
     */
    @Index
    private boolean mCreated;

    @SerializedName("createdAt")
    @Index
    private Date mCreatedAt;

    @Index
    private boolean mUpdated;

    @SerializedName("updatedAt")
    @Index
    private Date mUpdatedAt;

    @Index
    private boolean mDeleted;

    @SerializedName("deletedAt")
    @Index
    private Date mDeletedAt;

    /**
     * Time of the last sync. While it is null, setCreatedAt and setUpdatedAt mark the row as
     * pending.
     */
    @SerializedName("syncedAt")
    @Index
    private Date mSyncedAt;

    // false if no repeat
    @SerializedName("repeated")
    @Index
    private boolean mRepeated;

    // Repeat for simple option
    @SerializedName("repeat")
    private Repeat mRepeat;

    // Repeat for iCal rule. nullable
    @SerializedName("repeatRule")
    @Index
    private String mRepeatRule;

    /**
     * Reminder lead in minutes, as produced by NotificationType.getAlarm: -1 for none, 0 for at
     * start, 10, 30 or 1440. addNotification treats any value of zero or less as no lead, so -1
     * still gets a notification at the start time.
     */
    @SerializedName("alarm")
    private int mAlarm;

    @SerializedName("allDay")
    private boolean mAllDay;

    @SerializedName("participants")
    private RealmList<Person> mParticipants;

    /**
     * Not persisted. fetchPastScheduleList sets it on each returned copy to the time of the
     * notification that came due.
     */
    @Ignore
    public Date mNotificationTime;

    /**
     * Simple repeat choices, stored as lower-case codes inside a Repeat object. parse maps "none",
     * "mon", "week" and "day" to their constants, and returns NONE for null, empty or any other
     * text.
     */
    public enum RepeatType {
        NONE, MON, WEEK, DAY;

        public static RepeatType parse(String value) {
            if (TextUtils.isEmpty(value)) {
                return NONE;
            }
            switch (value) {
                case "none":
                    return NONE;

                case "mon":
                    return MON;

                case "week":
                    return WEEK;

                case "day":
                    return DAY;

                default:
                    return NONE;
            }
        }

        /**
         * Returns a new Repeat whose type is this constant's code; for example, WEEK gives "week".
         * setRepeat compares a row's Repeat type with NONE's code to set the repeated flag.
         */
        public Repeat getRepeat() {
            String result = null;
            Repeat repeat = new Repeat();
            switch (this) {
                case NONE:
                    result = "none";
                    break;

                case MON:
                    result = "mon";
                    break;

                case WEEK:
                    result = "week";
                    break;

                case DAY:
                    result = "day";
                    break;

                default:
                    return repeat;
            }
            repeat.setType(result);
            return repeat;
        }

        /**
         * Returns the localized label from the application context, not the code. Use getRepeat or
         * parse when converting to and from stored values.
         */
        @Override
        public String toString() {
            Context context = Application.getContext();
            switch (this) {
                case NONE:
                    return context.getString(R.string.repeat_type_none);

                case MON:
                    return context.getString(R.string.repeat_type_month);

                case WEEK:
                    return context.getString(R.string.repeat_type_week);

                case DAY:
                    return context.getString(R.string.repeat_type_day);

                default:
                    return super.toString();
            }
        }
    }


    /**
     * Static list of month-change observers. An entry stays registered until
     * removeOnScheduleChangedListener is called with the same object, and entries are called from
     * ScheduleUpdateTask.onPostExecute.
     */
    private static ArrayList<OnScheduleChangedListener> sOnScheduleChangedListenerList = new ArrayList<>();
    public static void addOnScheduleChangedListener(OnScheduleChangedListener onScheduleChangedListener) {
        sOnScheduleChangedListenerList.add(onScheduleChangedListener);
    }

    public static void removeOnScheduleChangedListener(OnScheduleChangedListener onScheduleChangedListener) {
        sOnScheduleChangedListenerList.remove(onScheduleChangedListener);
    }

    /**
     * Runs after a month's map has been rebuilt and passes the same year and 0-based month the map
     * was requested with. A listener that then reads getDailyScheduleList sees the new data.
     */
    private static void onScheduleChanged(int year, int month) {
        for (OnScheduleChangedListener onScheduleChangedListener : sOnScheduleChangedListenerList) {
            onScheduleChangedListener.onScheduleChanged(year, month);
        }
    }

    /**
     * Returns the cached day map for a month, or builds it. On a miss, an empty map is stored
     * first and returned. The live query it starts is asynchronous, so the map is filled when that
     * query's change listener fires and ScheduleUpdateTask refills this same map object. This
     * method shares the class lock with makeUpMonthlyScheduleMap and getDailyScheduleList.
     */
    public static synchronized HashMap<Integer, ArrayList<Schedule>> getMonthlyScheduleMap(int year, int month) {
        HashMap<Integer, ArrayList<Schedule>> result = sScheduleMap.get(year * 12 + month);
        if (result == null) {
            result = new HashMap<>();
            sScheduleMap.put(year * 12 + month, result);
            // The month is 0-based here, as in Calendar. The time is set to local midnight of the
            // 1st, with milliseconds cleared.
            sCalendar.set(year, month, 1, 0, 0, 0);
            sCalendar.set(Calendar.MILLISECOND, 0);
            Date begin = sCalendar.getTime();
            // Moves the lower bound 9 hours earlier: 3600 * 9 * 1000 = 32,400,000 ms. For March
            // 2024 the query then starts at 15:00 on 29 February in the device zone, so
            // non-repeating rows in that window are included.
            Date beginTime = new Date(begin.getTime() - (3600 * 9 * 1000));
            log(Log.DEBUG, "begin 시간을 9시간 빼야한다:begin:" + beginTime);
            // The last day comes from getActualMaximum, for example 29 for February 2024, and the
            // end is set to 23:59:59.999 of that day.
            sCalendar.set(Calendar.DATE, sCalendar.getActualMaximum(Calendar.DATE));
            sCalendar.set(Calendar.HOUR_OF_DAY, 23);
            sCalendar.set(Calendar.MINUTE, 59);
            sCalendar.set(Calendar.SECOND, 59);
            sCalendar.set(Calendar.MILLISECOND, 999);
            Date end = sCalendar.getTime();
            RealmResults<Schedule> scheduleList;
            // When this preference is on, the three-argument query leaves birthday rows out.
            if (PreferenceHelper.getBooleanPref("key_schdule_display_option_exclude_birthday", false)) {
                scheduleList = getMonthlyScheduleList(beginTime, end, TYPE_BIRTHDAY);
            } else {
                scheduleList = getMonthlyScheduleList(beginTime, end);
            }
            // Storing the live result in mResultMap keeps it referenced with its listener
            // attached. Listeners of any result it replaces for the same month are removed, so
            // only one query per month triggers rebuilds.
            RealmResults<Schedule> oldScheduleList = mResultMap.put(year * 12 + month, scheduleList);
            if (oldScheduleList != null){
                oldScheduleList.removeAllChangeListeners();
            }
            scheduleList.addChangeListener(new ScheduleRealmChangeListener(year, month));
            // First fill, made from detached copies, so the map holds plain objects that stay
            // readable after this Realm is closed.
            Realm realm = Realm.getInstance(RealmUtils.scheduleConfig);
            makeUpMonthlyScheduleMap(realm.copyFromRealm(scheduleList), year, month);
            realm.close();
        }
        return result;
    }

    /**
     * Returns the newest mUpdatedAt among own rows (no ref) whose created, updated and deleted
     * flags are all false, meaning rows with nothing left to send. Returns new Date(0) when no row
     * qualifies or the newest row's updatedAt is null.
     */
    public static Date getLastUpdatedAt() {

        Realm realm = Realm.getInstance(RealmUtils.scheduleConfig);
        RealmResults<Schedule> scheduleRealmResults = realm.where(Schedule.class)
                .isNull("mRef")
                .equalTo("mCreated", false)
                .equalTo("mDeleted", false)
                .equalTo("mUpdated", false)
                .findAllSorted("mUpdatedAt", Sort.DESCENDING);
        Date latest;
        if (scheduleRealmResults.size() > 0) {
            latest = scheduleRealmResults.get(0).getUpdatedAt();
            if (latest == null) {
                latest = new Date(0);
            }
        } else {
            latest = new Date(0);
        }
        realm.close();
        return latest;
    }

    /**
     * Returns up to size detached rows waiting to be created: live, own, created flag set, not a
     * birthday or anniversary, and never synced. Returns an empty list when none match and null
     * when anything throws; for example, a negative size makes subList(0, -1) throw.
     */
    public static List<Schedule> fetchNeedCreateList(int size) {
        ArrayList<Schedule> result = new ArrayList<>();
        Realm realm = Realm.getInstance(RealmUtils.scheduleConfig);
        try {
            RealmResults<Schedule> create = realm.where(Schedule.class)
                    .isNull("mDeletedAt")
                    .isNull("mRef")
                    .equalTo("mCreated", true)
                    .notEqualTo("mType", TYPE_BIRTHDAY)
                    .notEqualTo("mType", TYPE_ANNIVERSARY)
                    .isNull("mSyncedAt")
                    .findAll();
            Log.d(TAG, "fetchNeedCreateList():" + create.size());
            result.addAll(realm.copyFromRealm(create.subList(0, Math.min(create.size(), size))));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            realm.close();
        }
        return result;
    }

    /**
     * Looser variant of fetchNeedCreateList. It takes any live own row with the created flag,
     * including birthdays, anniversaries and rows that already have a syncedAt. Exceptions are not
     * caught here.
     */
    public static ArrayList<Schedule> fetchNeedCreateScheduleList(int size) {
        ArrayList<Schedule> result = new ArrayList<>();
        Realm realm = Realm.getInstance(RealmUtils.scheduleConfig);
        RealmResults<Schedule> create = realm.where(Schedule.class)
                .isNull("mDeletedAt")
                .isNull("mRef")
                .equalTo("mCreated", true)
                .findAll();
        result.addAll(realm.copyFromRealm(create.subList(0, Math.min(create.size(), size))));
        realm.close();
        return result;
    }

    /**
     * Returns up to size detached rows with local changes: own, live, updated flag set, not a
     * birthday, and already carrying an event id. Unlike getNeedUpdateCount, it does not skip
     * anniversaries and it does require an event id, so the count and a full page can differ.
     */
    public static ArrayList<Schedule> fetchNeedUpdateScheduleList(int size) {
        ArrayList<Schedule> result = new ArrayList<>();
        Realm realm = Realm.getInstance(RealmUtils.scheduleConfig);
        RealmResults<Schedule> update = realm.where(Schedule.class)
                .isNull("mRef")
                .isNotNull("mEventId")
                .isNull("mDeletedAt")
                .equalTo("mUpdated", true)
                .notEqualTo("mType", TYPE_BIRTHDAY)
                .findAll();
        result.addAll(realm.copyFromRealm(update.subList(0, Math.min(update.size(), size))));
        realm.close();
        return result;
    }

    /**
     * Returns up to size detached rows that have the deleted flag and an event id. A row deleted
     * before it ever got an event id is not returned.
     */
    public static ArrayList<Schedule> fetchNeedDeleteScheduleList(int size) {
        ArrayList<Schedule> result = new ArrayList<>();
        Realm realm = Realm.getInstance(RealmUtils.scheduleConfig);
        RealmResults<Schedule> delete = realm.where(Schedule.class)
                .isNull("mRef")
                .isNotNull("mEventId")
                .equalTo("mDeleted", true)
                .findAll();
        result.addAll(realm.copyFromRealm(delete.subList(0, Math.min(delete.size(), size))));
        realm.close();
        return result;
    }

    /**
     * Uses the same filter as fetchNeedCreateList, so it counts exactly the rows that pages from
     * that method cover.
     */
    public static int getNeedCreateCount() {
        Realm realm = Realm.getInstance(RealmUtils.scheduleConfig);
        int result = (int) realm.where(Schedule.class)
                .isNull("mDeletedAt")
                .isNull("mRef")
                .equalTo("mCreated", true)
                .notEqualTo("mType", TYPE_BIRTHDAY)
                .notEqualTo("mType", TYPE_ANNIVERSARY)
                .isNull("mSyncedAt")
                .count();
        Log.d(TAG, "getNeedCreateCount():" + result);
        realm.close();
        return result;
    }

    /**
     * Counts live own rows with the updated flag, skipping birthdays and anniversaries. No event
     * id is required here.
     */
    public static int getNeedUpdateCount() {
        Realm realm = Realm.getInstance(RealmUtils.scheduleConfig);
        int result = (int) realm.where(Schedule.class)
                .isNull("mDeletedAt")
                .isNull("mRef")
                .equalTo("mUpdated", true)
                .notEqualTo("mType", TYPE_BIRTHDAY)
                .notEqualTo("mType", TYPE_ANNIVERSARY)
                .count();
        Log.d(TAG, "getNeedUpdateCount():" + result);
        realm.close();
        return result;
    }

    /**
     * Uses the same filter as fetchNeedDeleteScheduleList.
     */
    public static int getNeedDeleteCount() {
        Realm realm = Realm.getInstance(RealmUtils.scheduleConfig);
        int result = (int) realm.where(Schedule.class)
                .equalTo("mDeleted", true)
                .isNull("mRef")
                .isNotNull("mEventId")
                .count();
        Log.d(TAG, "getNeedDeleteCount():" + result);
        realm.close();
        return result;
    }

    /**
     * Rebuilds one month's day map from a list of detached rows. Non-repeating rows go under the
     * day of month of their begin in the device zone, so a row picked up by the 9-hour lead in
     * getMonthlyScheduleMap keeps its own day number, such as 29 for 29 February. Repeating rows
     * are expanded with their iCal rule, and the same object is added under each day the rule hits
     * in the month.
     */
    private static synchronized void makeUpMonthlyScheduleMap(List<Schedule> scheduleList, int year, int month) {
        HashMap<Integer, ArrayList<Schedule>> map = sScheduleMap.get(year * 12 + month);
        if (map == null) {
            map = new HashMap<>();
            sScheduleMap.put(year * 12 + month, map);
        } else {
            map.clear();
        }
        int day;
        // Walks the list from the end. With the query's descending sort on begin, this visits rows
        // in ascending begin order, although addToDailyScheduleList keeps each day sorted in any
        // case.
        for (int i = scheduleList.size() - 1; i >= 0; i--) {
            Schedule schedule = scheduleList.get(i);
            sCalendar.setTime(schedule.getBegin());
            day = sCalendar.get(Calendar.DAY_OF_MONTH);
            if (!schedule.isRepeated()) {
                addToDailyScheduleList(getDailyScheduleList(map, day), schedule);
            } else {
                // First day of the month from which occurrences count: the row's own begin day
                // when it begins in the requested month or later, otherwise the 1st. Example: a
                // begin on 15 January asked for March gives day 1, so occurrences count from 1
                // March; a begin on 10 March gives day 10.
                int dtstart = (sCalendar.get(Calendar.YEAR) >= year && (sCalendar.get(Calendar.YEAR) != year || sCalendar.get(Calendar.MONTH) >= month)) ?
                        sCalendar.get(Calendar.DAY_OF_MONTH) : 1;

                // DateValueImpl takes 1-based months, hence month + 1. dateValue is the begin
                // date, and expansion of the rule starts there.
                DateValue minRequestDate = new DateValueImpl(year, month + 1, dtstart);
                DateValue dateValue = new DateValueImpl(sCalendar.get(Calendar.YEAR),
                        sCalendar.get(Calendar.MONTH) + 1,
                        sCalendar.get(Calendar.DAY_OF_MONTH));
                // A row flagged as repeated but with no rule text is left out of the map entirely.
                if (TextUtils.isEmpty(schedule.getRepeatRule())) {
                    continue;
                }

                // Removes an optional leading ';' plus "DTSTART=" and the text up to the next ';',
                // because the start date is passed separately. For example,
                // "FREQ=YEARLY;INTERVAL=1;DTSTART=19900315" becomes "FREQ=YEARLY;INTERVAL=1".
                String repeatRule = schedule.getRepeatRule().replaceAll(";?DTSTART=[0-9a-zA-Z[^;]]*", "");
                // When the rule has an end date, any COUNT part is removed in the same way, so
                // only UNTIL limits the expansion.
                if (repeatRule.contains("UNTIL=")) {
                    repeatRule = repeatRule.replaceAll(";?COUNT=[0-9[^;]]*", "");
                }
                // Bare rule text gets the "RRULE:" prefix that the iterator factory parses. Text
                // that already contains "RRULE:" and starts with a "DTSTART:" line is cut to its
                // second line: "DTSTART:19900315\nRRULE:FREQ=YEARLY" becomes "RRULE:FREQ=YEARLY".
                // The earlier replace does not touch this colon form, because it looks for
                // "DTSTART=".
                if (!repeatRule.contains("RRULE:")) {
                    if (!repeatRule.startsWith("RRULE:")) {
                        repeatRule = "RRULE:" + repeatRule;
                    }
                } else {
                    try {
                        if (repeatRule.startsWith("DTSTART:")) {
                            StringTokenizer st = new StringTokenizer(repeatRule);
                            st.nextToken("\n");
                            repeatRule = st.nextToken("\n");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                RecurrenceIterator iterator = null;
                try {
                    // Expansion runs in UTC on dates only. If the factory rejects a rule, by an
                    // exception or an AssertionError, iterator stays null and the row is skipped.
                    iterator = RecurrenceIteratorFactory.createRecurrenceIterator(repeatRule, dateValue, TimeZone.getTimeZone("utc"));
                } catch (Exception e) {
                    e.printStackTrace();
                } catch (AssertionError e) {
                    e.printStackTrace();
                }
                if (iterator != null) {
                    // Occurrences before the first accepted day are skipped, and the loop stops at
                    // the first one past the month. Example: a yearly rule from 15 March 1990
                    // asked for March 2024 skips 1990 to 2023, adds day 15, then reaches the 2025
                    // occurrence and stops. A rule whose COUNT ends earlier simply runs out.
                    while (iterator.hasNext()) {
                        DateValue nextDate = iterator.next();
                        if (nextDate.compareTo(minRequestDate) < 0) continue;
                        if (nextDate.year() > year ||
                                nextDate.year() == year && nextDate.month() > month + 1) {
                            break;
                        }
                        day = nextDate.day();
                        addToDailyScheduleList(getDailyScheduleList(map, day), schedule);
                    }
                }
            }
        }
    }

    /**
     * Returns the day's list, creating and storing an empty one on first use.
     */
    private static ArrayList<Schedule> getDailyScheduleList(HashMap<Integer, ArrayList<Schedule>> map, int day) {
        ArrayList<Schedule> result = map.get(day);
        if (result == null) {
            result = new ArrayList<>();
            map.put(day, result);
        }
        return result;
    }

    // keeps the daily list sorted by inserting at the binary search position
    private static void addToDailyScheduleList(ArrayList<Schedule> dailyScheduleList, Schedule schedule) {
        // binarySearch uses compareTo and assumes the list is already sorted. A miss returns
        // -(insertion point) - 1, so -3 becomes index 2. A hit inserts the new row at the found
        // index, ahead of the equal element.
        int index = Collections.binarySearch(dailyScheduleList, schedule);
        if (index < 0) {
            index = -(index + 1);
        }
        dailyScheduleList.add(index, schedule);
    }

    /**
     * Loads the month if needed, then returns a new, deduplicated and sorted list for the day, so
     * changes to the returned list do not reach the cache. Only when the day has no list is a new
     * empty list stored in the month map and returned.
     */
    public static synchronized ArrayList<Schedule> getDailyScheduleList(int year, int month, int day) {
        HashMap<Integer, ArrayList<Schedule>> scheduleMap = getMonthlyScheduleMap(year, month);
        ArrayList<Schedule> scheduleList = getFilteredSchedule(scheduleMap.get(day));
        if (scheduleList == null) {
            scheduleList = new ArrayList<>();
            scheduleMap.put(day, scheduleList);
        }
        Collections.sort(scheduleList);
        return scheduleList;
    }

    /**
     * 일자별 스케줄중, 같은일정이 2개 이상 뜨는 경우 제거
     */
    public static ArrayList<Schedule> getFilteredSchedule(List<Schedule> scheduleList) {
        // Duplicates are detected through equals and hashCode, which compare event ids, so only
        // rows sharing a non-null event id collapse into one. The HashSet loses the order, which
        // is why getDailyScheduleList sorts afterwards. A null input gives null.
        if (scheduleList == null) {
            return null;
        }
        final HashSet<Schedule> scheduleSet = new HashSet<>(scheduleList);
        ArrayList<Schedule> result = new ArrayList<>();
        for (Schedule schedule : scheduleSet) {
            result.add(schedule);
        }
        return result;
    }

    /**
     * Live month queries, keyed like sScheduleMap (year * 12 + month). Each entry stays
     * referenced, with its change listener attached, until a later query for the same month
     * replaces it.
     */
    private static HashMap<Integer, RealmResults<Schedule>> mResultMap = new HashMap<>();

    /**
     * Change listener bound to one month. Each change to that month's live results schedules a
     * rebuild of the same month.
     */
    private static class ScheduleRealmChangeListener implements RealmChangeListener<RealmResults<Schedule>> {

        private int mYear;
        private int mMonth;

        public ScheduleRealmChangeListener(int year, int month) {
            this.mYear = year;
            this.mMonth = month;
        }

        @Override
        public void onChange(RealmResults<Schedule> elements) {
            // Copies the rows on the listener's thread, because managed Realm objects cannot be
            // read from the worker thread the task runs on.
            Realm realm = Realm.getInstance(RealmUtils.scheduleConfig);
            List<Schedule> scheduleList = realm.copyFromRealm(elements);
            realm.close();
            // one rebuild at a time, in the order of the changes: an older list rebuilt last hid a newer change
            new ScheduleUpdateTask(scheduleList, mYear, mMonth).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
        }
    }

    /**
     * Rebuilds one month in the background, then notifies listeners on the main thread. Each
     * instance works on its own detached list and does not open Realm.
     */
    private static class ScheduleUpdateTask extends AsyncTask<Void, Void, Void> {

        private List<Schedule> mScheduleList;
        int mYear;
        int mMonth;

        public ScheduleUpdateTask(List<Schedule> list, int year, int month) {
            this.mYear = year;
            this.mMonth = month;
            this.mScheduleList = list;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            // All-day birthday rows with the same formatted begin date and the same display text
            // collapse into one; the last such row in the list wins. Every other row passes
            // through unchanged. For example, two all-day birthday rows on one date with identical
            // text become a single entry.
            HashMap<String, Schedule> removeDuplicateMap = new HashMap<>();
            List<Schedule> removeDuplicateList = new ArrayList<>();
            for (Schedule schedule : mScheduleList) {
                if (schedule.getType() == Schedule.TYPE_BIRTHDAY && schedule.isAllDay()) {
                    removeDuplicateMap.put(TimeUtil.formatDate(schedule.getBegin()) + schedule.getDisplayContent(), schedule);
                } else {
                    removeDuplicateList.add(schedule);
                }
            }

            if (removeDuplicateMap.size() > 0) {
                removeDuplicateList.addAll(removeDuplicateMap.values());
            }

            // Rebuilds in place under the class lock, so a concurrent getMonthlyScheduleMap or
            // getDailyScheduleList call waits until the day map is complete.
            makeUpMonthlyScheduleMap(removeDuplicateList, mYear, mMonth);
            return null;
        }

        /**
         * Runs on the main thread after doInBackground, so listeners are called there.
         */
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);

            onScheduleChanged(mYear, mMonth);
        }

    }

    /**
     * month is 0-based, as passed to getMonthlyScheduleMap.
     */
    public interface OnScheduleChangedListener {
        void onScheduleChanged(int year, int month);
    }

    /**
     * A non-repeating row must begin strictly between beginTime and endTime. A repeating row only
     * needs to begin before endTime, since its occurrences are expanded later. Rows with a
     * deletedAt are left out. Results load asynchronously, sorted by begin descending; their Realm
     * is left open so they keep reporting changes.
     */
    public static RealmResults<Schedule> getMonthlyScheduleList(Date beginTime, Date endTime) {
        Realm realm = Realm.getInstance(RealmUtils.scheduleConfig);
        try {
            return realm.where(Schedule.class)
                    .isNull("mDeletedAt")
                    .beginGroup()
                    .beginGroup()
                    .equalTo("mRepeated", false)
                    .greaterThan("mBegin", beginTime)
                    .lessThan("mBegin", endTime)// endtime은 월의 마지막 날 23시 59분 59초
                    .endGroup()
                    .or()
                    .beginGroup()
                    .equalTo("mRepeated", true)
                    .lessThan("mBegin", endTime)// endtime은 월의 마지막 날 23시 59분 59초
                    .endGroup()
                    .endGroup()
                    .findAllSortedAsync("mBegin", Sort.DESCENDING);
        } finally {
            // The Realm stays open: the live results (kept in mResultMap) report changes only
            // while their Realm is open.
        }
    }

    /**
     * Same query as the two-argument form, plus one filter that drops rows of the given type.
     * getMonthlyScheduleMap passes TYPE_BIRTHDAY when birthdays are to be hidden.
     */
    public static RealmResults<Schedule> getMonthlyScheduleList(Date beginTime, Date endTime, int type) {
        Realm realm = Realm.getInstance(RealmUtils.scheduleConfig);
        try {
            return realm.where(Schedule.class)
                    .isNull("mDeletedAt")
                    .notEqualTo("mType", type)
                    .beginGroup()
                    .beginGroup()
                    .equalTo("mRepeated", false)
                    .greaterThan("mBegin", beginTime)
                    .lessThan("mBegin", endTime)// endtime은 월의 마지막 날 23시 59분 59초
                    .endGroup()
                    .or()
                    .beginGroup()
                    .equalTo("mRepeated", true)
                    .lessThan("mBegin", endTime)// endtime은 월의 마지막 날 23시 59분 59초
                    .endGroup()
                    .endGroup()
                    .findAllSortedAsync("mBegin", Sort.DESCENDING);
        } finally {
            // The Realm stays open: the live results (kept in mResultMap) report changes only
            // while their Realm is open.
        }
    }


    /**
     * Returns a detached copy of one live birthday row for the person's client id, or null. It
     * requires a raw contact even though only the client id is queried. For a lunar birthday
     * stored as three rows, the row returned is whichever the unsorted query yields first.
     */
    public static Schedule getBirthSchdule(Person person) {
        if (person == null || person.getRawContact() == null) {
            return null;
        }
        Schedule schdule = null;
        Realm realm = Realm.getInstance(RealmUtils.scheduleConfig);
        try {
            Schedule temp = realm.where(Schedule.class)
                    .isNull("mDeletedAt")
                    .equalTo("mType", TYPE_BIRTHDAY)
                    .equalTo("mClientId", person.getClientId())
                    .findFirst();
            if (temp != null) {
                schdule = realm.copyFromRealm(temp);
            }
        } finally {
            realm.close();
        }
        return schdule;
    }

    /**
     * Birthday-only version of the month-window query, run synchronously and sorted by begin in
     * descending order.
     */
    public static RealmResults<Schedule> getBirthScheduleList(Date beginTime, Date endTime) {
        Realm realm = Realm.getInstance(RealmUtils.scheduleConfig);
        try {
            RealmResults<Schedule> scheduleRealmResults = realm.where(Schedule.class)
                    .isNull("mDeletedAt")
                    .equalTo("mType", TYPE_BIRTHDAY)
                    .beginGroup()
                    .beginGroup()
                    .equalTo("mRepeated", false)
                    .greaterThan("mBegin", beginTime)
                    .lessThan("mBegin", endTime)// to날짜는 범위 마지막 23시 59분 59초 까지
                    .endGroup()
                    .or()
                    .beginGroup()
                    .equalTo("mRepeated", true)
                    .lessThan("mBegin", endTime) // to날짜는 범위 마지막 23시 59분 59초 까지
                    .endGroup()
                    .endGroup()
                    .findAllSorted("mBegin", Sort.DESCENDING);
            return scheduleRealmResults;
        } finally {
            realm.close();
        }
    }


    /**
     * Returns detached copies of all live birthday rows for the person: one for a solar birthday,
     * up to three for a lunar one. Returns null when the person or raw contact is null, and an
     * empty list when there are none.
     */
    public static List<Schedule> getBirthSchduleList(Person person) {
        if (person == null || person.getRawContact() == null) {
            return null;
        }
        Realm realm = Realm.getInstance(RealmUtils.scheduleConfig);
        try {
            List<Schedule> copyED = realm.copyFromRealm(realm.where(Schedule.class)
                    .isNull("mDeletedAt")
                    .equalTo("mType", TYPE_BIRTHDAY)
                    .equalTo("mClientId", person.getClientId())
                    .findAll());
            return copyED;
        } finally {
            realm.close();
        }
    }


    /**
     * Builds birthday rows for a person whose raw contact has a birthday and stores them
     * synchronously. Each row is an all-day TYPE_BIRTHDAY entry tied to the person's client id,
     * with no alarm lead and a yearly rule; setting the rule also sets the repeated flag. A solar
     * birthday gives one row with an unbounded yearly rule from the stored date. A lunar birthday
     * gives three rows with COUNT=1, each dated on that year's converted date.
     */
    public static void createBirthDaySchedule(Person person) {
        if (person == null || person.getRawContact() == null || person.getRawContact().getBirthday() == null) {
            return;
        }
        RealmList<Person> participants = new RealmList<>();
        ArrayList<Schedule> scheduleArrayList = new ArrayList<>();
        Schedule schedule;
        // 음력이면 3개년(전년도/해당/내년도)에 대해서 생성한다.
        if (person.getRawContact().getBirthday().isLunar()) {
            String mDateLunar = null;
            int[] years = null;

            mDateLunar = TimeUtil.getDateFormat().format(person.getRawContact().getBirthday().getDateContent());
            // Takes the current year from the first four characters of TimeUtil.formatDate(new
            // Date()). For a current year N, the rows cover N - 1, N and N + 1.
            int year = Integer.parseInt(TimeUtil.formatDate(new Date()).substring(0, 4));
            years = new int[]{year - 1, year, year + 1};
            for (int i = 0; i < 3; i++) {
                schedule = create();
                schedule.setType(Schedule.TYPE_BIRTHDAY);
                schedule.setContents(person.getDisplayName() + " " + Application.getContext().getString(R.string.birthday));
                // Each lunar row gets its own participant list holding the person.
                participants = new RealmList<>();
                participants.add(person);
                schedule.setClientId(person.getClientId());
                schedule.setParticipants(participants);
                schedule.setMy(false);
                schedule.setAllDay(true);// true == 올데이
                if (mDateLunar != null && mDateLunar.length() >= 6) {
                    String dateString = TimeUtil.lunarYearToDate(years[i], mDateLunar); // yyyy-MM-dd
                    // The converted text is read at fixed positions 0-4, 5-7 and 8-10. Only year,
                    // month and day are set on a fresh Calendar, so begin keeps the current time
                    // of day. If the text has no '-', the row keeps a null begin.
                    if (dateString.contains("-")) {
                        Calendar calendar = Calendar.getInstance();
                        calendar.set(Calendar.YEAR, Integer.parseInt(dateString.substring(0, 4)));
                        calendar.set(Calendar.MONTH, Integer.parseInt(dateString.substring(5, 7)) - 1);
                        calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateString.substring(8, 10)));
                        schedule.setBegin(calendar.getTime());
                        schedule.setEnd(calendar.getTime());
                    }
                }
                schedule.setAlarm(0);
                if (person.getRawContact().getBirthday().getDateContent() != null) {
                    // COUNT=1 limits each lunar row to a single occurrence. The DTSTART part is
                    // stripped again wherever the rule is expanded, because expansion starts from
                    // begin.
                    schedule.setRepeatRule("FREQ=YEARLY;INTERVAL=1;COUNT=1;DTSTART=" + TimeUtil.getCompactFormat().format(person.getRawContact().getBirthday().getDateContent()));
                    scheduleArrayList.add(schedule);
                } else {
                    log(Log.DEBUG, "음력생일에 연도가 없는 경우임. person : " + person.getDisplayName());
                }
            }
        } else { // 생성
            schedule = create();
            schedule.setType(Schedule.TYPE_BIRTHDAY);
            schedule.setContents(person.getDisplayName() + " " + Application.getContext().getString(R.string.birthday));
            participants.add(person);
            schedule.setClientId(person.getClientId());
            schedule.setParticipants(participants);
            schedule.setMy(false);
            schedule.setAllDay(true);// true == 올데이
            schedule.setBegin(person.getRawContact().getBirthday().getDateContent());
            schedule.setEnd(person.getRawContact().getBirthday().getDateContent());
            schedule.setAlarm(0);
            if (person.getRawContact().getBirthday().getDateContent() != null) {
                // The solar rule has no COUNT, so expansion yields the date every year from the
                // stored year on.
                schedule.setRepeatRule("FREQ=YEARLY;INTERVAL=1;DTSTART=" + TimeUtil.getCompactFormat().format(person.getRawContact().getBirthday().getDateContent()));
                scheduleArrayList.add(schedule);
            } else {
                log(Log.DEBUG, "양력생일에 연도가 없는 경우임. person : " + person.getDisplayName());
            }
        }
        //스케줄정보에 추가
        setScheduleListSync(scheduleArrayList);
    }

    /**
     * Brings stored birthday rows in line with the contact's current birthday. Nothing happens
     * when there are no stored rows or no birthday. With exactly three rows, each row is checked;
     * a row whose date differs is redated and queued with a fresh updatedAt, and the changed rows
     * are then saved asynchronously. Any other row count leads to a synchronous delete and
     * re-create.
     */
    public static void updateBirthDaySchedule(Person person) {
        if (person == null || person.getRawContact() == null) {
            return;
        }
        ArrayList<Schedule> scheduleArrayList = new ArrayList<>();
        String mDateLunar = null;
        int[] years = null;
        List<Schedule> scheduleList = getBirthSchduleList(person);
        if (scheduleList == null || scheduleList.size() == 0) { //현재 디바이스에 저장된 생일정보가 없다.
            return;
        }
        if (person.getRawContact().getBirthday() == null) {
            return;
        }

        // Three rows are treated as a lunar set. index counts the rows already handled and picks
        // the year from previous, current and next, so the year a row receives follows the
        // unsorted query order.
        if (scheduleList.size() == 3) { // 음력이면 3개년(전년도/해당/내년도)에 대해서 생성되어 있으므로 일단은.. 3개이면 고려
            int index = 0;
            for (Schedule schedule : scheduleList) {
                if (person.getRawContact().getBirthday().isLunar()) {
                    mDateLunar = TimeUtil.getDateFormat().format(person.getRawContact().getBirthday().getDateContent());
                    if (mDateLunar != null && mDateLunar.length() >= 6) {
                        //음력->양력으로 환산
                        String solarDate = TimeUtil.lunarToDate(mDateLunar);
                        // A lunar row whose begin already equals the converted date is kept as it
                        // is, but it still advances index.
                        if (solarDate == null || !solarDate.equals(TimeUtil.formatDate(schedule.getBegin()))) { // 음력생일날짜를 양력으로 변경한 날짜와 스케줄상의 (양력)생일 날짜가 다르다.
                            log(Log.DEBUG, "[updateBirthDaySchedule]음력생일날짜를 양력으로 변경한 날짜와 스케줄상의 (양력)생일 날짜가 다르다.solarDate:" + solarDate + "/" + schedule.getBegin());
                        } else {
                            index++;
                            continue;
                        }
                    }

                } else {
                    // A solar row is kept when TimeUtil.compareDates reports the same date.
                    if (TimeUtil.compareDates(person.getRawContact().getBirthday().getDateContent(), schedule.getBegin()) == 0) {
                        continue;
                    }

                }

                if (person.getRawContact().getBirthday().isLunar()) {
                    mDateLunar = null;
                    int year = Integer.parseInt(TimeUtil.formatDate(new Date()).substring(0, 4));
                    years = new int[]{year - 1, year, year + 1};

                    mDateLunar = TimeUtil.getDateFormat().format(person.getRawContact().getBirthday().getDateContent());
                    if (mDateLunar != null && mDateLunar.length() >= 6) {
                        String dateString = TimeUtil.lunarYearToDate(years[index], mDateLunar);
                        if (dateString.contains("-")) { // yyyy-MM-dd
                            Calendar calendar = Calendar.getInstance();
                            calendar.set(Calendar.YEAR, Integer.parseInt(dateString.substring(0, 4)));
                            calendar.set(Calendar.MONTH, Integer.parseInt(dateString.substring(5, 7)) - 1);
                            calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateString.substring(8, 10)));
                            schedule.setBegin(calendar.getTime());
                            schedule.setEnd(calendar.getTime());
                            log(Log.DEBUG, "[1]setBegin:" + calendar.getTime() + "/setEnd:" + calendar.getTime());
                        }
                        index++;
                    }
                } else {
                    log(Log.DEBUG, "[2]setBegin:" + person.getRawContact().getBirthday().getDateContent() + "/setEnd:" + person.getRawContact().getBirthday().getDateContent());
                    schedule.setBegin(person.getRawContact().getBirthday().getDateContent());
                    schedule.setEnd(person.getRawContact().getBirthday().getDateContent());
                }
                // With no syncedAt, or one earlier than now, this also sets the updated flag.
                schedule.setUpdatedAt(new Date());
                scheduleArrayList.add(schedule);
            }
            if (scheduleArrayList.size() > 0) {
                setScheduleList(scheduleArrayList);
            }
        } else { // 3개가 아니면... 일단 삭제후 삽입
            // The delete removes rows outright and the create writes synchronously, so the new
            // rows exist when this returns.
            deleteBirthDaySchedule(person);

            createBirthDaySchedule(person);
        }
    }

    /**
     * Removes every live birthday row for the person's client id from Realm, if at least one
     * exists, so no sync delete flag is recorded. Their pending ScheduleNotification rows remain;
     * fetchPastScheduleList later skips notifications whose schedule is gone.
     */
    public static void deleteBirthDaySchedule(Person person) {
        if (person == null || person.getRawContact() == null) {
            return;
        }
        Schedule scheduleExist = getBirthSchdule(person);
        if (scheduleExist == null) {
            log(Log.DEBUG, "deleteBirthDaySchedule:삭제할 스케줄이 없다.그냥 리턴.");
            return;
        }
        Realm realm = Realm.getInstance(RealmUtils.scheduleConfig);
        try {
            realm.beginTransaction();
            //음력생일시 여러개가 존재할수 있으므로 지운다.
            realm.where(Schedule.class)
                    .isNull("mDeletedAt")
                    .equalTo("mType", TYPE_BIRTHDAY)
                    .equalTo("mClientId", person.getClientId())
                    .findAll().deleteAllFromRealm();
            realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }
        realm.close();
    }

    /**
     * 같은 생일 스케줄이 존재하는지 여부
     *
     * @param person
     * @return -1:장치 또는 웹의 정보가 없다. 0:같은것이 존재한다. 1.데이터를 지우고 다시 생성해야 한다.
     */
    public static int isEqualBirthday(Person person) {
        // The return value is decided in this order. No rows and no birthday give 0. Rows but no
        // birthday give 1. Otherwise each row whose date differs from the contact's is collected
        // in temp: stored rows with no differences give 0, any difference gives 1, and a birthday
        // with no stored rows gives -1. A lunar text shorter than 6 characters makes every row
        // count as matching.
        ArrayList<Schedule> temp = new ArrayList<>();
        List<Schedule> listScheduleExist = getBirthSchduleList(person);
        if ((listScheduleExist == null || listScheduleExist.size() == 0)
                && person != null && person.getRawContact() != null
                && person.getRawContact().getBirthday() == null) {
            return 0;
        }

        if ((person == null || person.getRawContact() == null || person.getRawContact().getBirthday() == null) &&
                (listScheduleExist != null && listScheduleExist.size() > 0)) {
            return 1;
        }

        for (Schedule exist : listScheduleExist) {
            if (person != null && person.getRawContact() != null && person.getRawContact().getBirthday() != null) {
                String message;
                if (person.getRawContact().getBirthday().isLunar()) {
                    // Every lunar row is compared with the same single converted date,
                    // TimeUtil.lunarToDate of the stored lunar text, formatted the same way as
                    // begin.
                    String mDateLunar = TimeUtil.getDateFormat().format(person.getRawContact().getBirthday().getDateContent());
                    if (mDateLunar == null || mDateLunar.length() < 6) {
                        continue;
                    }
                    //음력->양력으로 환산
                    String solarDate = TimeUtil.lunarToDate(mDateLunar);
                    if (solarDate != null && solarDate.equals(TimeUtil.formatDate(exist.getBegin()))) {
                        continue;
                    }
                    message = "\uc74c\ub825\uc0dd\uc77c\ub0a0\uc9dc\ub97c \uc591\ub825\uc73c\ub85c \ubcc0\uacbd\ud55c \ub0a0\uc9dc\uc640 \uc2a4\ucf00\uc904\uc0c1\uc758 (\uc591\ub825)\uc0dd\uc77c \ub0a0\uc9dc\uac00 \ub2e4\ub974\ub2e4.solarDate:"
                            + solarDate + "/" + exist.getBegin();
                } else {
                    if (TimeUtil.compareDates(person.getRawContact().getBirthday().getDateContent(), exist.getBegin()) == 0) {
                        continue;
                    }
                    message = "\uc591\ub825\uc0dd\uc77c\ub0a0\uc9dc\uc640 \uc2a4\ucf00\uc904\uc0c1\uc758 \uc0dd\uc77c \ub0a0\uc9dc\uac00 \ub2e4\ub974\ub2e4.";
                }
                log(Log.DEBUG, message);
                temp.add(exist);
            }
        }

        if (listScheduleExist.size() > 0 && temp.size() == 0) {
            return 0;
        }
        if (listScheduleExist.size() > 0 && temp.size() > 0) {
            return 1;
        }
        return -1;
    }

    /**
     * Returns the number of live birthday rows for the person's client id, or 0 for a null person
     * or client id.
     */
    public static long isExistBirthSchdule(Person person) {
        if (person == null || person.getClientId() == null) {
            return 0;
        }
        long result = 0;
        Realm realm = Realm.getInstance(RealmUtils.scheduleConfig);
        try {
            result = realm.where(Schedule.class)
                    .isNull("mDeletedAt")
                    .equalTo("mType", TYPE_BIRTHDAY)
                    .equalTo("mClientId", person.getClientId())
                    .count();
        } finally {
            realm.close();
        }
        return result;
    }

    /**
     * Returns the number of live anniversary rows for the person's client id, or 0 for a null
     * person or client id.
     */
    public static long isExistAnniversarySchdule(Person person) {
        if (person == null || person.getClientId() == null) {
            return 0;
        }
        long result = 0;
        Realm realm = Realm.getInstance(RealmUtils.scheduleConfig);
        try {
            result = realm.where(Schedule.class)
                    .isNull("mDeletedAt")
                    .equalTo("mType", TYPE_ANNIVERSARY)
                    .equalTo("mClientId", person.getClientId())
                    .count();
        } finally {
            realm.close();
        }
        return result;
    }

    /**
     * 음력 기념일은 3개년(전년도/해당/내년도)에 대해서 생성한다.
     *
     * @param person
     */
    public static void createAnniversarySchedule(Person person) {
        // Builds rows for every anniversary event of the person and saves them asynchronously when
        // any were built. A solar event gives one all-day row with an unbounded yearly rule. All
        // rows carry the person's client id, so deleteAnniversarySchedule removes them together.
        if (person == null || person.getClientId() == null) {
            return;
        }
        if (person == null || person.getRawContact() == null || person.getRawContact().getAnniversary() == null) {
            return;
        }
        ArrayList<Schedule> scheduleArrayList = new ArrayList<>();
        Schedule schedule;
        // Each event is handled on its own, so two events on the same date give separate rows for
        // that date.
        for (RawContactEvent anniv : person.getRawContact().getAnniversary()) {
            // 생성
            if (anniv.isLunar()) {
                RealmList<Person> participants = null;
                String mDateLunar = null;
                int[] years = null;

                int year = Integer.parseInt(TimeUtil.formatDate(new Date()).substring(0, 4));
                years = new int[]{year - 1, year, year + 1};

                // Same previous, current and next year scheme as lunar birthdays, with one COUNT=1
                // row per year.
                for (int i = 0; i < 3; i++) {
                    participants = new RealmList<>();
                    schedule = Schedule.create();
                    schedule.setType(Schedule.TYPE_ANNIVERSARY);
                    schedule.setContents(person.getDisplayName() + " " + Application.getContext().getString(R.string.anniversary));
                    participants.add(person);
                    schedule.setClientId(person.getClientId());
                    schedule.setParticipants(participants);
                    schedule.setMy(false);
                    schedule.setAllDay(true);// true == 올데이
                    if (anniv.isLunar()) {
                        mDateLunar = TimeUtil.getDateFormat().format(anniv.getDateContent());

                        if (mDateLunar != null && mDateLunar.length() >= 6) {
                            String dateString = TimeUtil.lunarYearToDate(years[i], mDateLunar); // yyyy-MM-dd
                            // As with birthdays, converted text without '-' leaves begin null,
                            // while the row is still kept if the event has a date.
                            if (dateString.contains("-")) {
                                Calendar calendar = Calendar.getInstance();
                                calendar.set(Calendar.YEAR, Integer.parseInt(dateString.substring(0, 4)));
                                calendar.set(Calendar.MONTH, Integer.parseInt(dateString.substring(5, 7)) - 1);
                                calendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(dateString.substring(8, 10)));
                                schedule.setBegin(calendar.getTime());
                                schedule.setEnd(calendar.getTime());
                            }
                        }
                    } else {
                        schedule.setBegin(anniv.getDateContent());
                        schedule.setEnd(anniv.getDateContent());
                    }
                    schedule.setAlarm(0);
                    // A row is kept only when the event has a date, because that date also forms
                    // the rule's DTSTART part.
                    if (anniv.getDateContent() != null) {
                        schedule.setRepeatRule("FREQ=YEARLY;INTERVAL=1;COUNT=1;DTSTART=" + TimeUtil.getCompactFormat().format(anniv.getDateContent()));
                        scheduleArrayList.add(schedule);
                    } else {
                        log(Log.DEBUG, "Anniversary에 연도가 없는 경우임. person : " + person.getDisplayName());
                    }
                }
            } else {
                RealmList participants = null;
                participants = new RealmList<>();
                schedule = create();
                schedule.setType(Schedule.TYPE_ANNIVERSARY);
                schedule.setContents(person.getDisplayName() + " " + Application.getContext().getString(R.string.anniversary));
                participants.add(person);

                schedule.setClientId(person.getClientId());
                schedule.setParticipants(participants);
                schedule.setMy(false);
                schedule.setAllDay(true);// true == 올데이
                schedule.setBegin(anniv.getDateContent());
                schedule.setEnd(anniv.getDateContent());
                schedule.setAlarm(0);
                if (anniv.getDateContent() != null) {
                    // The solar rule has no COUNT, so it repeats every year from the event's
                    // stored date.
                    schedule.setRepeatRule("FREQ=YEARLY;INTERVAL=1;DTSTART=" + TimeUtil.getCompactFormat().format(anniv.getDateContent()));
                    scheduleArrayList.add(schedule);
                } else {
                    log(Log.DEBUG, "Anniversary에 연도가 없는 경우임. person : " + person.getDisplayName());
                }
            }
        }

        if (scheduleArrayList.size() > 0) {
            setScheduleList(scheduleArrayList);
        }
    }

    /**
     * Replaces all anniversary rows by removing them synchronously and then creating new ones. The
     * create writes asynchronously, so the new rows may not be stored yet when this returns.
     */
    public static void updateAnniversarySchedule(Person person) {
        deleteAnniversarySchedule(person);
        createAnniversarySchedule(person);
    }

    /**
     * 같은 것이 존재하는지 여부
     *
     * @param person
     * @return -1:장치 또는 웹의 정보가 없다(코드오류). 0:같은것이 존재한다. 1.데이터를 지우고 다시 생성해야 한다.(에러가 난 경우)
     */
    public static int isEqualAnniversaries(Person person) {
        // Checks run in order. No rows and no events give 0; rows but no events give 1. Each row
        // must then match at least one event by TimeUtil.compareDates against the event's stored
        // date, with no lunar conversion, or the method returns 1 at once. A final 0 requires the
        // match count to equal the row count. Events with no rows give -1, and so does a row that
        // matches two events, because it adds two entries to temp.
        List<Schedule> listScheduleExist = null;
        ArrayList<Schedule> temp = new ArrayList<>();
        listScheduleExist = getAnniversarySchdule(person);
        if ((listScheduleExist == null || listScheduleExist.size() == 0) &&
                !(person != null && person.getRawContact() != null && person.getRawContact().getAnniversary() != null
                        && person.getRawContact().getAnniversary().size() != 0)) {
            return 0;
        }

        if ((person == null || person.getRawContact() == null || person.getRawContact().getAnniversary() == null
                || person.getRawContact().getAnniversary().size() == 0) &&
                (listScheduleExist != null && listScheduleExist.size() > 0)) {
            return 1;
        }

        for (Schedule exist : listScheduleExist) {
            if (person != null && person.getRawContact() != null && person.getRawContact().getAnniversary() != null &&
                    person.getRawContact().getAnniversary().size() > 0) {
                // before records temp's size, so the check below can tell whether this row matched
                // any event.
                int before = temp.size();
                for (RawContactEvent anniv : person.getRawContact().getAnniversary()) {
                    if (TimeUtil.compareDates(anniv.getDateContent(), exist.getBegin()) == 0) { // 0:equals
                        temp.add(exist);
                    }
                }
                if (temp.size() > before) {
                    continue;
                } else {
                    return 1;
                }
            }
        }

        if (temp.size() > 0 && listScheduleExist.size() == temp.size()) { // 전부 같아야 한다.
            return 0;
        }
        return -1;
    }

    /**
     * Removes all live anniversary rows for the client id from Realm. As with the birthday delete,
     * their pending notifications remain until fetchPastScheduleList skips them.
     */
    public static void deleteAnniversarySchedule(Person person) {
        if (person == null || person.getClientId() == null) {
            return;
        }
        Realm realm = Realm.getInstance(RealmUtils.scheduleConfig);
        try {
            realm.beginTransaction();
            realm.where(Schedule.class)
                    .isNull("mDeletedAt")
                    .equalTo("mType", TYPE_ANNIVERSARY)
                    .equalTo("mClientId", person.getClientId())
                    .findAll().deleteAllFromRealm();
            realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }
        realm.close();
    }

    /**
     * Returns detached copies of the live anniversary rows for the client id, or null for a null
     * person or client id.
     */
    public static List<Schedule> getAnniversarySchdule(Person person) {
        if (person == null || person.getClientId() == null) {
            return null;
        }
        List<Schedule> schdule = null;
        Realm realm = Realm.getInstance(RealmUtils.scheduleConfig);
        try {
            RealmResults<Schedule> temp = realm.where(Schedule.class)
                    .isNull("mDeletedAt")
                    .equalTo("mType", TYPE_ANNIVERSARY)
                    .equalTo("mClientId", person.getClientId())
                    .findAll();
            if (temp != null) {
                schdule = realm.copyFromRealm(temp);
            }
        } finally {
            realm.close();
        }
        return schdule;
    }

    /**
     * Collects schedules whose notification time has passed, in ascending notification order, each
     * as a detached copy with mNotificationTime set. In one transaction it deletes every due
     * notification, including ones whose schedule no longer exists, and plans the next occurrence
     * for repeating schedules. Non-repeating schedules get no new notification. Errors are
     * printed, and whatever was collected is returned.
     */
    public static ArrayList<Schedule> fetchPastScheduleList() {
        ArrayList<Schedule> scheduleList = new ArrayList<>();
        Realm realm = Realm.getInstance(RealmUtils.scheduleConfig);
        try {
            RealmResults<ScheduleNotification> scheduleNotificationRealmResults = realm.where(ScheduleNotification.class)
                    .lessThanOrEqualTo("mTime", new Date())
                    .findAllSorted("mTime", Sort.ASCENDING);
            realm.beginTransaction();
            for (ScheduleNotification notification : scheduleNotificationRealmResults) {
                Schedule schedule = realm.where(Schedule.class)
                        .equalTo("mPrimaryKey", notification.getReferenceId())
                        .findFirst();
                if (schedule == null) {
                    continue;
                }
                // The copy stays usable after the Realm closes. mNotificationTime is not persisted
                // in any case.
                schedule = realm.copyFromRealm(schedule);
                schedule.mNotificationTime = notification.getTime();
                scheduleList.add(schedule);

            }
            // Every due notification is removed here, including those that matched no schedule
            // above.
            scheduleNotificationRealmResults.deleteAllFromRealm();
            ArrayList<Schedule> repeated = new ArrayList<>();
            for (Schedule schedule : scheduleList) {
                if (schedule.isRepeated()) {
                    repeated.add(schedule);
                }
            }
            // addNotification only plans times after now, so the occurrence that just fired is not
            // planned again. It also refreshes the alarm from inside this transaction.
            addNotification(realm, repeated);
            realm.commitTransaction();
        } catch (Exception e) {
            e.printStackTrace();
        }
        realm.close();
        return scheduleList;
    }

    /**
     * Returns the earliest stored notification time, in milliseconds, that falls before timestamp
     * + lookAhead, or 0 when there is none or the query fails. There is no lower bound, so an
     * overdue time is returned too. Example: a timestamp of 1,000,000 and a lookAhead of 60,000
     * consider times below 1,060,000 ms.
     */
    public static long fetchMostRecentReserved(long timestamp, long lookAhead) {
        long result = 0;
        Realm realm = Realm.getInstance(RealmUtils.scheduleConfig);
        try {
            RealmResults<ScheduleNotification> scheduleNotificationRealmResults = realm.where(ScheduleNotification.class)
                    .lessThan("mTime", new Date(timestamp + lookAhead))
                    .findAllSorted("mTime", Sort.ASCENDING);
            Iterator<ScheduleNotification> iterator = scheduleNotificationRealmResults.iterator();
            // The results are sorted in ascending order, so the first one is the earliest.
            if (iterator.hasNext()) {
                ScheduleNotification notification = iterator.next();
                result = notification.getTime().getTime();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        realm.close();
        return result;
    }

    /**
     * Every instance starts as TYPE_SCHEDULE with a fresh UUID key and an empty participant list.
     * create() adds the client id and timestamps.
     */
    public Schedule() {
        super();

        setType(TYPE_SCHEDULE);    // schedule
        setPrimaryKey(CommonUtils.generateUuid());
        setParticipants(new RealmList<Person>());
    }

    /**
     * Saves one row through the asynchronous path.
     */
    public static void setSchedule(Schedule schedule) {
        ArrayList<Schedule> list = new ArrayList<>();
        list.add(schedule);
        setScheduleListAsync(list);
    }

    public static void setScheduleList(ArrayList<Schedule> scheduleList) {
        setScheduleListAsync(scheduleList);
    }

    /**
     * Upserts the rows by primary key and replans their notifications in a background transaction.
     * The call returns before the write happens, so a read made right after may not see it. The
     * list is read on the transaction's thread, so it must not be changed after the call.
     */
    public static void setScheduleListAsync(final ArrayList<Schedule> scheduleList) {
        Realm realm = Realm.getInstance(RealmUtils.scheduleConfig);
        final Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(scheduleList);
                addNotification(realm, scheduleList);
            }
        };
        realm.executeTransactionAsync(transaction);
        realm.close();
    }

    /**
     * Performs the same write on the calling thread and blocks until it commits.
     * createBirthDaySchedule uses this path.
     */
    public static void setScheduleListSync(final ArrayList<Schedule> scheduleList) {
        Realm realm = Realm.getInstance(RealmUtils.scheduleConfig);
        final Realm.Transaction transaction = new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.copyToRealmOrUpdate(scheduleList);
                addNotification(realm, scheduleList);
            }
        };
        realm.executeTransaction(transaction);
        realm.close();
    }

    /**
     * Single-row form of setScheduleListSync.
     */
    public static void setScheduleSync(Schedule schedule) {
        ArrayList<Schedule> list = new ArrayList<>();
        list.add(schedule);
        setScheduleListSync(list);
    }

    /**
     * Must run inside a write transaction on realm. For each row it first deletes that row's
     * notifications, so at most one stays pending per row, and a row with a deletedAt gets none. A
     * non-repeating row gets one notification at begin minus the lead, if that time is still
     * ahead. A repeating row gets one for its first occurrence after now.
     * AlarmReceiver.updateAlarm runs once at the end.
     */
    private static void addNotification(Realm realm, ArrayList<Schedule> scheduleList) {
        Calendar calendar = GregorianCalendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // The current time, truncated to whole minutes, in the same field form as the occurrence
        // times it is compared with.
        DateTimeValueImpl now = new DateTimeValueImpl(calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH), calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE), 0);
        for (Schedule schedule : scheduleList) {
            RealmResults<ScheduleNotification> scheduleNotifications = realm.where(ScheduleNotification.class)
                    .equalTo("mReferenceId", schedule.getPrimaryKey())
                    .findAll();
            scheduleNotifications.deleteAllFromRealm();

            // A soft-deleted row keeps no notification, since its old ones were removed just
            // above.
            Date deletedAt = schedule.realmGet$mDeletedAt();
            if (deletedAt != null) {
                continue;
            }

            int alarm = schedule.getAlarm();
            if (alarm > 0) {
                // Converts minutes to milliseconds: 30 becomes 1,800,000 and 1440 becomes
                // 86,400,000.
                alarm *= 60 * 1000;
            } else {
                alarm = 0;
            }
            // 반복일정이 아니면
            if (!schedule.isRepeated()) {
                Date begin = schedule.getBegin();
                if (begin != null) {
                    // Example: a begin at 10:00 with a 30-minute lead stores 09:30, but only if
                    // 09:30 is still ahead of the current time.
                    Date time = new Date(schedule.getBegin().getTime() - alarm);
                    // 현재 시간보다 이전이면 등록하지 않음
                    if (time.getTime() > System.currentTimeMillis()) {
                        realm.copyToRealm(new ScheduleNotification(schedule.getPrimaryKey(), time));
                    }
                } else {
                    log(Log.DEBUG, "addNotification schedule.getBegin() NULL");
                }
            } else { // 반복일정이면
                // The iterator starts from the date of begin.
                calendar.setTimeInMillis(schedule.getBegin().getTime());
                DateValue dtstart = new DateValueImpl(calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH) + 1,
                        calendar.get(Calendar.DAY_OF_MONTH));
                try {
                    // A repeating row with no rule text gets no notification.
                    if (TextUtils.isEmpty(schedule.getRepeatRule())) {
                        continue;
                    }
                    // DTSTART 삭제
                    String repeatRule =
                            schedule.getRepeatRule().replaceAll(";?DTSTART=[0-9a-zA-Z[^;]]*", "");
                    if (repeatRule.contains("UNTIL=")) {
                        // COUNT 삭제
                        repeatRule = repeatRule.replaceAll(";?COUNT=[0-9[^;]]*", "");
                    }
                    if (!repeatRule.contains("RRULE:")) {
                        if (!repeatRule.startsWith("RRULE:")) {
                            repeatRule = "RRULE:" + repeatRule;
                        }
                    } else {
                        // rule text starting with a DTSTART line: keep only the following line
                        try {
                            if (repeatRule.startsWith("DTSTART:")) {
                                StringTokenizer st = new StringTokenizer(repeatRule);
                                st.nextToken("\n");
                                repeatRule = st.nextToken("\n");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The rule is cleaned as in makeUpMonthlyScheduleMap. A ParseException skips
                    // only this row, and a rule with no future occurrence, such as a finished
                    // COUNT or UNTIL, yields no notification.
                    RecurrenceIterator iterator = RecurrenceIteratorFactory.createRecurrenceIterator(
                            repeatRule, dtstart, TimeZone.getTimeZone("utc"));
                    while (iterator.hasNext()) {
                        DateValue nextOccurrence = iterator.next();
                        // Each candidate keeps begin's time of day on the occurrence's date.
                        // Subtracting the lead through Calendar crosses day and month boundaries,
                        // so a 00:05 occurrence with a 1440-minute lead gives 00:05 on the day
                        // before.
                        calendar.setTime(schedule.getBegin());
                        calendar.set(Calendar.YEAR, nextOccurrence.year());
                        calendar.set(Calendar.MONTH, nextOccurrence.month() - 1);
                        calendar.set(Calendar.DAY_OF_MONTH, nextOccurrence.day());
                        calendar.add(Calendar.MILLISECOND, -alarm);
                        DateTimeValue nextDateTime = new DateTimeValueImpl(
                                calendar.get(Calendar.YEAR),
                                calendar.get(Calendar.MONTH) + 1,
                                calendar.get(Calendar.DAY_OF_MONTH),
                                calendar.get(Calendar.HOUR_OF_DAY),
                                calendar.get(Calendar.MINUTE),
                                0);
                        // The minute-level check drops past occurrences, and the millisecond check
                        // then requires a time strictly after the current moment; the first
                        // candidate that passes both is stored. Example: a weekly rule beginning
                        // at 09:00 with a 10-minute lead, checked the day after this week's
                        // occurrence, stores next week's 08:50.
                        if (nextDateTime.compareTo(now) >= 0) {
                            Date time = calendar.getTime();
                            // 현재 시간보다 이후인, 최초의 일정을 등록합니다.
                            if (time
                                    .getTime() > System
                                    .currentTimeMillis()) {
                                realm.copyToRealm(
                                        new ScheduleNotification(schedule.getPrimaryKey(), time));
                                break;
                            }
                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        // Runs once per call, after all rows, even when the list is empty.
        AlarmReceiver.updateAlarm();
    }

    /**
     * Lead choices mapped to mAlarm minutes. fromAlarm and getAlarm convert the five values -1, 0,
     * 10, 30 and 1440 back and forth, and any other stored value reads as NONE.
     */
    public enum NotificationType {
        NONE, EXACT, MIN_10, MIN_30, DAY;

        public static NotificationType fromAlarm(int alarm) {
            // Values are in minutes; 24 * 60 = 1440 is one day.
            switch (alarm) {
                case -1:
                    return NONE;

                case 0:
                    return EXACT;

                case 10:
                    return MIN_10;

                case 30:
                    return MIN_30;

                case 24 * 60:
                    return DAY;

                default:
                    return NONE;
            }
        }

        /**
         * NONE, and any constant without a case, returns -1.
         */
        public int getAlarm() {
            switch (this) {
                case EXACT:
                    return 0;

                case MIN_10:
                    return 10;

                case MIN_30:
                    return 30;

                case DAY:
                    return 24 * 60;

                default:
                    return -1;
            }
        }

        /**
         * Returns the localized label from the application context, not the stored minutes.
         */
        @Override
        public String toString() {
            Context context = Application.getContext();
            switch (this) {
                case NONE:
                    return context.getString(R.string.notification_type_none);

                case EXACT:
                    return context.getString(R.string.notification_type_exact);

                case MIN_10:
                    return context.getString(R.string.notification_type_10min);

                case MIN_30:
                    return context.getString(R.string.notification_type_30min);

                case DAY:
                    return context.getString(R.string.notification_type_1day);

                default:
                    return super.toString();
            }
        }
    }

    // only ERROR and above are printed
    static void log(int priority, String message) {
        // Every log call in this class passes Log.DEBUG, so none of them prints; the direct Log.d
        // calls are not affected.
        if (priority >= Log.VERBOSE && priority >= Log.ERROR) {
            Log.println(priority, TAG, message);
        }
    }

    public String getPrimaryKey() {
        return realmGet$mPrimaryKey();
    }

    public void setPrimaryKey(String primaryKey) {
        realmSet$mPrimaryKey(primaryKey);
    }

    public int getType() {
        return realmGet$mType();
    }

    public void setType(int type) {
        realmSet$mType(type);
    }

    public String getClientId() {
        return realmGet$mClientId();
    }

    public void setClientId(String clientId) {
        realmSet$mClientId(clientId);
    }

    public String getEventId() {
        return realmGet$mEventId();
    }

    public void setEventId(String eventId) {
        realmSet$mEventId(eventId);
    }

    public String getContents() {
        return realmGet$mContents();
    }

    public void setContents(String contents) {
        realmSet$mContents(contents);
    }

    public String getTitle() {
        return realmGet$mTitle();
    }

    public void setTitle(String title) {
        realmSet$mTitle(title);
    }

    public Date getBegin() {
        return realmGet$mBegin();
    }

    /**
     * Clearing the cache makes the next getBeginTime call format the new value.
     */
    public void setBegin(Date begin) {
        realmSet$mBegin(begin);
        mBeginTime = null;
    }

    /**
     * Requires a non-null begin. The text is formatted once and reused until the next setBegin.
     */
    public String getBeginTime() {
        if (mBeginTime == null) {
            mBeginTime = mBeginTimeFormat.format(realmGet$mBegin());
        }
        return mBeginTime;
    }

    public Date getEnd() {
        return realmGet$mEnd();
    }

    public void setEnd(Date end) {
        realmSet$mEnd(end);
    }

    /**
     * Participants must be non-null. The constructor supplies an empty list, which by itself makes
     * this return true.
     */
    public boolean isMy() {
        return realmGet$mMy() || realmGet$mParticipants().size() == 0;
    }

    public void setMy(boolean my) {
        realmSet$mMy(my);
    }

    public String getOwner() {
        return realmGet$mOwner();
    }

    public void setOwner(String owner) {
        realmSet$mOwner(owner);
    }

    public Date getCreatedAt() {
        return realmGet$mCreatedAt();
    }

    /**
     * createdAt must be non-null once syncedAt is set, because it is passed to compareTo. Example:
     * a syncedAt of 10:00 and a createdAt of 10:05 set the created flag, while a createdAt of
     * 09:55 clears it.
     */
    public void setCreatedAt(Date createdAt) {
        realmSet$mCreatedAt(createdAt);
        // syncedAt이 null 이거나, createdAt이 syncedAt보다 이후이면 업데이트할 필요가 있음
        // created will be true when mSyncedAt is null or mCreatedAt is grater than mSyncedAt
        realmSet$mCreated((getSyncedAt() == null) || (getSyncedAt().compareTo(createdAt) < 0));
    }

    public Date getUpdatedAt() {
        return realmGet$mUpdatedAt();
    }

    /**
     * Equal timestamps count as already synced: an updatedAt equal to syncedAt clears the flag.
     */
    public void setUpdatedAt(Date date) {
        realmSet$mUpdatedAt(date);
        // syncedAt이 null 이거나, updatedAt이 syncedAt보다 이후이면 업데이트할 필요가 있음
        // updated will be true when mSyncedAt is null or mUpdatedAt is grater than mSyncedAt
        realmSet$mUpdated(getSyncedAt() == null || getSyncedAt().compareTo(date) < 0);
    }

    public void setRef(String ref) {
        realmSet$mRef(ref);
    }

    public String getRef() {
        return realmGet$mRef();
    }

    public boolean isCreated() {
        return realmGet$mCreated();
    }

    public Date getDeletedAt() {
        return realmGet$mDeletedAt();
    }

    /**
     * The deleted flag is set only for a non-null date that is later than syncedAt, or when there
     * is no syncedAt. Passing null clears the flag, which is what createOrUpdate does for a story
     * without a deletedAt.
     */
    public void setDeletedAt(Date date) {
        realmSet$mDeletedAt(date);
        realmSet$mDeleted(realmGet$mDeletedAt() != null && (getSyncedAt() == null || getSyncedAt().compareTo(date) < 0));
    }

    public boolean isUpdated() {
        return realmGet$mUpdated();
    }

    public boolean isDeleted() {
        return realmGet$mDeleted();
    }

    public Date getSyncedAt() {
        return realmGet$mSyncedAt();
    }

    /**
     * Recomputes all three flags; each is set only when its timestamp is strictly after syncedAt.
     * Example: createdAt = updatedAt = T followed by setSyncedAt(T) clears both. A null syncedAt
     * throws as soon as any of the three timestamps is non-null.
     */
    public void setSyncedAt(Date syncedAt) {
        realmSet$mSyncedAt(syncedAt);
        realmSet$mCreated(getCreatedAt() != null && getCreatedAt().compareTo(syncedAt) > 0);
        realmSet$mUpdated(getUpdatedAt() != null && getUpdatedAt().compareTo(syncedAt) > 0);
        realmSet$mDeleted(getDeletedAt() != null && getDeletedAt().compareTo(syncedAt) > 0);
    }

    public boolean isRepeated() {
        return realmGet$mRepeated();
    }

    public Repeat getRepeat() {
        return realmGet$mRepeat();
    }

    /**
     * repeat must be non-null. Any type other than "none" sets the repeated flag. setRepeatRule
     * also writes that flag, so whichever of the two runs last decides it.
     */
    public void setRepeat(Repeat repeat) {
        realmSet$mRepeat(repeat);
        realmSet$mRepeated(!TextUtils.equals(realmGet$mRepeat().getType(), RepeatType.NONE
                .getRepeat()
                .getType()));
    }

    public String getRepeatRule() {
        return realmGet$mRepeatRule();
    }

    /**
     * Any non-empty rule text sets the repeated flag, and null or empty text clears it.
     */
    public void setRepeatRule(String iCalRule) {
        realmSet$mRepeatRule(iCalRule);
        realmSet$mRepeated(!TextUtils.isEmpty(realmGet$mRepeatRule()));
    }

    public int getAlarm() {
        return realmGet$mAlarm();
    }

    public void setAlarm(int alarm) {
        realmSet$mAlarm(alarm);
    }

    public boolean isAllDay() {
        return realmGet$mAllDay();
    }

    public void setAllDay(boolean allDay) {
        realmSet$mAllDay(allDay);
    }

    public RealmList<Person> getParticipants() {
        return realmGet$mParticipants();
    }

    public void setParticipants(RealmList<Person> participants) {
        realmSet$mParticipants(participants);
    }

    public String getOrigin() {
        return realmGet$mOrigin();
    }

    public void setOrigin(String origin) {
        realmSet$mOrigin(origin);
    }

    /**
     * Orders by begin time of day only. "HH:mm" strings compare correctly as text, so "09:30"
     * comes before "10:00", and the date is ignored. Ties fall back to createdAt, which must then
     * be non-null, and then to the display text. This order need not agree with equals, which
     * looks only at event ids.
     */
    @Override
    public int compareTo(Schedule another) {
        int comp = getBeginTime().compareTo(another.getBeginTime());
        if (comp == 0) {
            comp = getCreatedAt().compareTo(another.getCreatedAt());
            if (comp == 0) {
                return getDisplayContent().compareTo(another.getDisplayContent());
            }
        }
        return comp;
    }

    /**
     * Returns the contents, then the title, then "". The result also breaks compareTo ties and
     * forms part of the birthday dedup key in ScheduleUpdateTask.
     */
    public String getDisplayContent() {
        if (!TextUtils.isEmpty(realmGet$mContents())) {
            return realmGet$mContents();
        } else if (!TextUtils.isEmpty(realmGet$mTitle())) {
            return realmGet$mTitle();
        } else {
            return "";
        }
    }

    /**
     * Two rows are equal only when both have the same non-null event id, so a row without an event
     * id equals no other object.
     */
    @Override
    public boolean equals(Object o) {
        if ((o instanceof Schedule) && ((Schedule) o).realmGet$mEventId() != null && realmGet$mEventId
                () != null && ((Schedule) o)
                .realmGet$mEventId()
                .equals(realmGet$mEventId())) {
            return true;
        }
        return false;
    }

    /**
     * Consistent with equals: it hashes the event id, and rows without one fall back to the
     * superclass hash.
     */
    @Override
    public int hashCode() {
        if (realmGet$mEventId() != null) {
            return realmGet$mEventId().hashCode();
        } else {
            return super.hashCode();
        }
    }

    /**
     * Multi-line debug text. It requires a non-null begin.
     */
    @Override
    public String toString() {
        String string = " type : " + getType() + "\n" +
                "clientID : " + getClientId() + "\n" +
                "eventID : " + getEventId() + "\n" +
                "title : " + getTitle() + "\n" +
                "contents : " + getContents() + "\n" +
                "beginDate : " + TimeUtil.formatIsoMillis(getBegin().getTime()) + "\n" +
                "begin : " + getBeginTime() + "\n" +
                "mRef : " + realmGet$mRef() + "\n" +
                "mCreatedAt : " + realmGet$mCreatedAt() + "\n" +
                "mCreated : " + realmGet$mCreated() + "\n" +
                "mUpdatedAt : " + realmGet$mUpdatedAt() + "\n" +
                "mDeleted : " + realmGet$mDeleted() + "\n" +
                "mSyncedAt : " + realmGet$mSyncedAt() + "\n" +
                "mRepeated : " + realmGet$mRepeated() + "\n" +
                "mMy : " + realmGet$mMy() + "\n" +
                "primaryKey : " + getPrimaryKey() + "\n";
        if (realmGet$mDeletedAt() != null) {
            string += "mDeletedAt : " + TimeUtil.formatIsoMillis(realmGet$mDeletedAt().getTime());
        } else {
            string += "mDeletedAt : " + realmGet$mDeletedAt();
        }
        string += "\n";
        return string;
    }

    /**
     * Returns a new row with a fresh client id and createdAt = updatedAt = now. With no syncedAt,
     * both the created and updated flags start set.
     */
    public static Schedule create() {
        Schedule schedule = new Schedule();
        schedule.setClientId(CommonUtils.newClientId());
        schedule.setCreatedAt(new Date());
        schedule.setUpdatedAt(schedule.getCreatedAt());
        return schedule;
    }

    /**
     * Creates or refreshes the reminder row for a story, found by the story's client id in mRef. A
     * missing or soft-deleted row is replaced by a new one from the constructor, with a new key
     * and no client id. Returns null without saving when the story's person is not the current
     * user and cannot be found. Otherwise it copies the dates and text, sets TYPE_REMINDER,
     * mirrors the story's deletedAt, takes mMy from story.isMyStory() and saves asynchronously.
     */
    public static Schedule createOrUpdate(Story story) {
        Schedule schedule = Schedule.fetchByReferenceId(story.getClientId());
        if (schedule == null || schedule.getDeletedAt() != null) {
            schedule = new Schedule();
            schedule.setRef(story.getClientId());
        }
        if (TextUtils.equals(story.getPersonId(), Person.me().getPersonId())) {
            schedule.setMy(true);
        } else {
            Person person = Person.fetchByPersonId(story.getPersonId());
            if (person != null) {
                schedule.getParticipants().clear();
                schedule.getParticipants().add(person);
            } else {
                return null;
            }
        }
        // For a new row syncedAt is null, so this sets the created flag; for an existing row the
        // result depends on its syncedAt.
        schedule.setCreatedAt(story.getCreateAt());
        schedule.setBegin(story.getReservedAt());
        schedule.setEnd(story.getReservedAt());
        schedule.setContents(story.getDisplayContent());
        // TYPE_REMINDER for story reservation
        schedule.setType(TYPE_REMINDER);

        schedule.setDeletedAt(story.realmGet$mDeletedAt());
        schedule.setMy(story.isMyStory());
        setSchedule(schedule);
        return schedule;
    }

    /**
     * Soft-deletes the story's reminder by copying the story's deletedAt and saving
     * asynchronously; addNotification then removes the pending notification. Returns null when no
     * row has that ref.
     */
    public static Schedule delete(Story story) {
        Schedule schedule = Schedule.fetchByReferenceId(story.getClientId());
        if (schedule == null) {
            Log.d(TAG, "delete failed. NOT FOUND");
            return null;
        }
        schedule.setDeletedAt(story.realmGet$mDeletedAt());
        setSchedule(schedule);
        return schedule;
    }

    /**
     * Each fetchBy lookup matches one field and returns a detached copy of the first row the
     * unsorted query yields, or null when nothing matches. This one matches the primary key.
     */
    public static Schedule fetchByKey(String key) {
        Realm realm = Realm.getInstance(RealmUtils.scheduleConfig);
        RealmResults<Schedule> scheduleRealmResults = realm.where(Schedule.class)
                .equalTo("mPrimaryKey", key)
                .findAll();
        Schedule schedule = null;
        if (scheduleRealmResults.size() != 0) {
            schedule = realm.copyFromRealm(scheduleRealmResults.get(0));
        }
        realm.close();
        return schedule;
    }

    public static Schedule fetchByClientId(String clientId) {
        Realm realm = Realm.getInstance(RealmUtils.scheduleConfig);
        RealmResults<Schedule> scheduleRealmResults = realm.where(Schedule.class)
                .equalTo("mClientId", clientId)
                .findAll();
        Schedule schedule = null;
        if (scheduleRealmResults.size() != 0) {
            schedule = realm.copyFromRealm(scheduleRealmResults.get(0));
        }
        realm.close();
        return schedule;
    }

    /**
     * mRef can match more than one row, because createOrUpdate adds a new row when the old one was
     * soft-deleted. This returns whichever row comes first.
     */
    public static Schedule fetchByReferenceId(String refId) {
        Realm realm = Realm.getInstance(RealmUtils.scheduleConfig);
        RealmResults<Schedule> scheduleRealmResults = realm.where(Schedule.class)
                .equalTo("mRef", refId)
                .findAll();
        Schedule schedule = null;
        if (scheduleRealmResults.size() != 0) {
            schedule = realm.copyFromRealm(scheduleRealmResults.get(0));
        }
        realm.close();
        return schedule;
    }

    public static Schedule fetchById(String id) {
        Realm realm = Realm.getInstance(RealmUtils.scheduleConfig);
        RealmResults<Schedule> scheduleRealmResults = realm.where(Schedule.class)
                .equalTo("mEventId", id)
                .findAll();
        Schedule schedule = null;
        if (scheduleRealmResults.size() != 0) {
            schedule = realm.copyFromRealm(scheduleRealmResults.get(0));
        }
        realm.close();
        return schedule;
    }

    /**
     * Builds a readable summary of an iCal rule from string resources: the frequency, or the
     * interval plus a unit, then the weekdays or month day, then the count or the end date.
     * Returns null for null or empty input, or when RRule cannot parse the cleaned text. Example:
     * "FREQ=WEEKLY;INTERVAL=2;BYDAY=MO;COUNT=5" gives "2", the weekly interval text, "  Monday" in
     * an English locale, then ", 5" and the count text.
     */
    public static String convertRepeatString(String iRule) {
        Context context = Application.getContext();
        String result = "";
        if (!TextUtils.isEmpty(iRule)) {
            // DTSTART 삭제
            String repeatRule = iRule;
            // Same cleaning as in makeUpMonthlyScheduleMap, except that COUNT is dropped after the
            // DTSTART-line handling rather than before it.
            repeatRule = repeatRule.replaceAll(";?DTSTART=[0-9a-zA-Z[^;]]*", "");
            if (!repeatRule.contains("RRULE:")) {
                if (!repeatRule.startsWith("RRULE:")) {
                    repeatRule = "RRULE:" + repeatRule;
                }
            } else {
                // rule text starting with a DTSTART line: keep only the following line
                try {
                    if (repeatRule.startsWith("DTSTART:")) {
                        StringTokenizer st = new StringTokenizer(repeatRule);
                        st.nextToken("\n");
                        repeatRule = st.nextToken("\n");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (repeatRule.contains("UNTIL=")) {
                // COUNT 삭제
                repeatRule = repeatRule.replaceAll(";?COUNT=[0-9[^;]]*", "");
            }

            try {
                RRule rule = new RRule(repeatRule);

                Frequency frequency = rule.getFreq();
                int interval = rule.getInterval();

                // Frequencies other than the four handled here add no frequency text.
                if (interval == 1) {
                    switch (frequency) {
                        case DAILY:
                            result += context.getString(R.string.schedule_repeat_frequency_daily);
                            break;
                        case WEEKLY:
                            result += context.getString(R.string.schedule_repeat_frequency_weekly);
                            break;
                        case MONTHLY:
                            result += context.getString(R.string.schedule_repeat_frequency_monthly);
                            break;
                        case YEARLY:
                            result += context.getString(R.string.schedule_repeat_frequency_yearly);
                            break;
                    }
                } else {
                    result += String.valueOf(interval);
                    switch (frequency) {

                        case DAILY:
                            result += context.getString(R.string.schedule_repeat_interval_daily_message);
                            break;
                        case WEEKLY:
                            result += context.getString(R.string.schedule_repeat_interval_weelay_message);
                            break;
                        case MONTHLY:
                            result += context.getString(R.string.schedule_repeat_interval_monthly_message);
                            break;
                        case YEARLY:
                            result += context.getString(R.string.schedule_repeat_interval_yearly_message);
                            break;
                    }
                }

                switch (frequency) {
                    case WEEKLY:    //--- 주간 반복인 경우

                        if (rule.getByDay() == null) {
                            break;
                        }

                        //--- 요일 표현 추출
                        boolean isNext = false;
                        // The first weekday is preceded by one space and later ones by ", ". Each
                        // name is then added as " %s", so names follow two spaces, as in "
                        // Monday,  Wednesday".
                        for (WeekdayNum day : rule.getByDay()) {

                            if (isNext) {
                                result += String.format(", ");
                            } else {
                                result += String.format(" ");
                                isNext = true;
                            }

                            // ordinal() + 1 is used as the Calendar day-of-week, where
                            // Calendar.SUNDAY is 1. Names come from the default locale, and the
                            // shared static calendar is used.
                            calendar.set(Calendar.DAY_OF_WEEK, day.wday.ordinal() + 1);
                            result += String.format(" %s", calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()));
                        }
                        break;
                    case MONTHLY:   //--- 월간 반복인 경우

                        //--- 요일 표현 추출
                        if (rule.getByDay() != null && rule.getByDay().size() > 0) {

                            // Only the first BYDAY entry's weekday is shown; its week number is
                            // not.
                            calendar.set(Calendar.DAY_OF_WEEK, rule.getByDay().get(0).wday.ordinal() + 1);

                            result += String.format(" %s", calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()));
                        } else if (rule.getByMonthDay() != null && rule.getByMonthDay().length > 0) {
                            // Otherwise the first BYMONTHDAY value is shown, followed by a suffix
                            // from resources.
                            result += " " + rule.getByMonthDay()[0]
                                    + context.getString(R.string.schedule_repeat_by_month_day);
                        }
                        break;
                }   //--- switch (frequency)

                //--- 종료일 표현 추출
                if (rule.getCount() > 0) {
                    // COUNT takes precedence over UNTIL here, although the earlier replace already
                    // drops COUNT whenever UNTIL is present.
                    result += ", " + rule.getCount() + context.getString(R.string.schedule_repeat_count);
                } else if (rule.getUntil() != null) {
                    SimpleDateFormat dateFormat = new SimpleDateFormat(context.getString(R.string.year_month_date_day_format));
                    // The library's months are 1-based, hence - 1. The until date is shown at
                    // local midnight, using the pattern from resources.
                    calendar.set(rule.getUntil().year(), rule.getUntil().month() - 1, rule.getUntil().day(), 0, 0, 0);
                    result += ", " + context.getString(R.string.schedule_repeat_until) + ": " + dateFormat.format(calendar.getTime());
                }
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        } else {
            return null;
        }


        return result;
    }

    /**
     * The realmGet$ and realmSet$ pairs below implement ScheduleRealmProxyInterface by reading and
     * writing the fields directly, and the public accessors above go through them.
     */
    @Override
    public String realmGet$mPrimaryKey() {
        return mPrimaryKey;
    }

    @Override
    public void realmSet$mPrimaryKey(String mPrimaryKey) {
            this.mPrimaryKey = mPrimaryKey;
    }

    @Override
    public int realmGet$mType() {
        return mType;
    }

    @Override
            public void realmSet$mType(int mType) {
            this.mType = mType;
    }

    @Override
    public String realmGet$mClientId() {
        return mClientId;
    }

    @Override
    public void realmSet$mClientId(String mClientId) {
            this.mClientId = mClientId;
    }

    @Override
    public String realmGet$mEventId() {
        return mEventId;
    }

    @Override
    public void realmSet$mEventId(String mEventId) {
            this.mEventId = mEventId;
    }

    @Override
    public String realmGet$mContents() {
        return mContents;
    }

    @Override
    public void realmSet$mContents(String mContents) {
            this.mContents = mContents;
    }

    @Override
    public String realmGet$mTitle() {
        return mTitle;
    }

    @Override
    public void realmSet$mTitle(String mTitle) {
            this.mTitle = mTitle;
    }

    @Override
    public Date realmGet$mBegin() {
        return mBegin;
    }

    @Override
    public void realmSet$mBegin(Date mBegin) {
            this.mBegin = mBegin;

    }

    @Override
    public Date realmGet$mEnd() {
        return mEnd;
    }

    @Override
    public void realmSet$mEnd(Date mEnd) {
            this.mEnd = mEnd;
    }

    @Override
    public boolean realmGet$mMy() {
        return mMy;
    }

    @Override
    public void realmSet$mMy(boolean mMy) {
            this.mMy = mMy;
    }

    @Override
    public String realmGet$mOwner() {
        return mOwner;
    }

    @Override
    public void realmSet$mOwner(String mOwner) {
            this.mOwner = mOwner;
    }

    @Override
    public Date realmGet$mCreatedAt() {
        return mCreatedAt;
    }

    @Override
    public void realmSet$mCreatedAt(Date mCreatedAt) {
            this.mCreatedAt = mCreatedAt;
    }

    @Override
    public Date realmGet$mUpdatedAt() {
        return mUpdatedAt;
    }

    @Override
    public void realmSet$mUpdatedAt(Date mUpdatedAt) {
            this.mUpdatedAt = mUpdatedAt;
    }

    @Override
    public String realmGet$mRef() {
        return mRef;
    }

    @Override
    public void realmSet$mRef(String mRef) {
            this.mRef = mRef;
    }

    @Override
    public boolean realmGet$mCreated() {
        return mCreated;
    }

    @Override
    public void realmSet$mCreated(boolean mCreated) {
            this.mCreated = mCreated;
    }

    @Override
    public Date realmGet$mDeletedAt() {
        return mDeletedAt;
    }

    @Override
    public void realmSet$mDeletedAt(Date mDeletedAt) {
            this.mDeletedAt = mDeletedAt;
    }

    @Override
    public boolean realmGet$mUpdated() {
        return mUpdated;
    }

    @Override
    public void realmSet$mUpdated(boolean mUpdated) {
            this.mUpdated = mUpdated;
    }

    @Override
    public boolean realmGet$mDeleted() {
        return mDeleted;
    }

    @Override
    public void realmSet$mDeleted(boolean mDeleted) {
            this.mDeleted = mDeleted;
    }

    @Override
    public Date realmGet$mSyncedAt() {
        return mSyncedAt;
    }

    @Override
    public void realmSet$mSyncedAt(Date mSyncedAt) {
            this.mSyncedAt = mSyncedAt;
    }

    @Override
    public boolean realmGet$mRepeated() {
        return mRepeated;
    }

    @Override
    public void realmSet$mRepeated(boolean mRepeated) {
            this.mRepeated = mRepeated;
    }

    @Override
    public RealmList realmGet$mParticipants() {
        return mParticipants;
    }

    @Override
    public void realmSet$mParticipants(RealmList mParticipants) {
            this.mParticipants = mParticipants;
    }

    @Override
    public Repeat realmGet$mRepeat() {
        return mRepeat;
    }

    @Override
    public void realmSet$mRepeat(Repeat mRepeat) {
            this.mRepeat = mRepeat;
    }

    @Override
    public String realmGet$mRepeatRule() {
        return mRepeatRule;
    }

    @Override
    public void realmSet$mRepeatRule(String mRepeatRule) {
            this.mRepeatRule = mRepeatRule;
    }

    @Override
    public int realmGet$mAlarm() {
        return mAlarm;
    }

    @Override
    public void realmSet$mAlarm(int mAlarm) {
            this.mAlarm = mAlarm;
    }

    @Override
    public boolean realmGet$mAllDay() {
        return mAllDay;
    }

    @Override
    public void realmSet$mAllDay(boolean mAllDay) {
            this.mAllDay = mAllDay;
    }

    @Override
    public String realmGet$mOrigin() {
        return mOrigin;
    }

    @Override
    public void realmSet$mOrigin(String mOrigin) {
            this.mOrigin = mOrigin;
    }

}
