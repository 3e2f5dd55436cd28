/*
 * Holds a schedule's repeat rule as a Realm-persisted object that Gson fills from the JSON keys
 * type, xth, day, week, begin and end. Every member is a plain getter or setter, so values are
 * stored as given with no checks.
 */
package io.android.textory.model.schedule;

import com.google.gson.annotations.SerializedName;

import io.android.textory.data.RealmString;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.Index;

public class Repeat extends RealmObject {
    /**
     * Index 0 is Sunday and index 6 is Saturday, following the order of this array.
     */
    public static final String[] WEEK = new String[] { "sun", "mon", "tue", "wed", "thu", "fri", "sat" };

    /**
     * Nothing in this class forces mType to hold one of these values.
     */
    public static final String TYPE_NONE = "none";
    public static final String TYPE_MON = "mon";
    public static final String TYPE_DAY = "day";
    public static final String TYPE_WEEK = "week";

    @SerializedName("type")
    @Index
    private String mType;

    @SerializedName("xth")
    @Index
    private int mXth;

    @SerializedName("day")
    @Index
    private int mDay;

    /**
     * Starts as null rather than an empty list, so callers of getWeek must handle null until
     * setWeek runs or JSON supplies the key.
     */
    @SerializedName("week")
    private RealmList<RealmString> mWeek = null;

    @SerializedName("begin")
    @Index
    private String mBegin;

    /**
     * Begin and end are kept as raw strings; nothing here parses them or checks that begin comes
     * before end.
     */
    @SerializedName("end")
    @Index
    private String mEnd;

    public void setType (String type) { mType = type; }

    public String getType() {
        return mType;
    }

    public void setXth (int xth) { mXth = xth; }

    public int getXth() {
        return mXth;
    }

    public void setDay (int day) { mDay = day; }

    public int getDay() {
        return mDay;
    }

    public void setWeek (RealmList<RealmString> week) { mWeek = week; }

    public RealmList<RealmString> getWeek() {
        return mWeek;
    }

    public void setBegin (String begin) { mBegin = begin;}

    public String getBegin() {
        return mBegin;
    }

    public void setEnd (String end) { mEnd = end; }

    public String getEnd() {
        return mEnd;
    }
}
