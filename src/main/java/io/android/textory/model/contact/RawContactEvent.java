package io.android.textory.model.contact;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

import io.realm.RawContactEventRealmProxyInterface;
import io.realm.RealmObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * A birthday or anniversary of a contact. mDate is "MM-dd"; mYear holds the year as text and is
 * empty or "0" when the year is unknown. mLunar marks a lunar-calendar date. mType is a
 * ContactsContract Event.TYPE_* value and mName its label.
 */
public class RawContactEvent extends RealmObject implements RawContactEventRealmProxyInterface {
    private String mId;

    @SerializedName("type")
    private int mType;

    @SerializedName("name")
    private String mName;

    @SerializedName("lunar")
    private boolean mLunar;

    @SerializedName("date")
    private String mDate;

    @SerializedName("year")
    private String mYear;

    public RawContactEvent() {
    }

    public RawContactEvent(String id, int type, String name, boolean lunar, String date, int year) {
        setId(id);
        realmSet$mType(type);
        realmSet$mName(name);
        realmSet$mLunar(lunar);
        realmSet$mDate(date);
        realmSet$mYear(year > 0 ? String.valueOf(year) : null);
    }

    /**
     * True when the two lists differ: a different size, or an entry of one that the other does
     * not hold. Two null lists do not differ.
     */
    public static boolean equals(List<RawContactEvent> oldList, List<RawContactEvent> newList) {
        if (oldList == null || newList == null) {
            return oldList != newList;
        }
        if (oldList.size() != newList.size()) {
            return true;
        }
        for (RawContactEvent e : newList) {
            if (!oldList.contains(e)) {
                return true;
            }
        }
        for (RawContactEvent e : oldList) {
            if (!newList.contains(e)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The date on the year it names, or on the current year when the year is unknown; null when
     * mDate is not "MM-dd".
     */
    public Date getDateContent() {
        if (TextUtils.isEmpty(getDate())) {
            return null;
        }
        int year = getYear();
        if (year <= 0) {
            year = Calendar.getInstance().get(Calendar.YEAR);
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        format.setLenient(false);
        try {
            return format.parse(String.format(Locale.US, "%04d-%s", year, getDate()));
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * "yyyy-MM-dd", or "--MM-dd" without a year (the phone book's form); null without a date.
     */
    public String getDisplayContent() {
        if (TextUtils.isEmpty(getDate())) {
            return null;
        }
        int year = getYear();
        return year > 0 ? String.format(Locale.US, "%04d-%s", year, getDate()) : "--" + getDate();
    }

    public String getId() {
        return realmGet$mId();
    }

    public void setId(String id) {
        realmSet$mId(id);
    }

    public int getType() {
        return realmGet$mType();
    }

    public String getName() {
        return realmGet$mName();
    }

    public boolean isLunar() {
        return realmGet$mLunar();
    }

    public String getDate() {
        return realmGet$mDate();
    }

    public String getStrYear() {
        return realmGet$mYear();
    }

    /**
     * The year as a number, 0 when unknown or not a number.
     */
    public int getYear() {
        String year = getStrYear();
        if (TextUtils.isEmpty(year)) {
            return 0;
        }
        try {
            return Integer.parseInt(year.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof RawContactEvent)) {
            return false;
        }
        RawContactEvent other = (RawContactEvent) obj;
        return getType() == other.getType()
                && isLunar() == other.isLunar()
                && getYear() == other.getYear()
                && TextUtils.equals(getName(), other.getName())
                && TextUtils.equals(getDate(), other.getDate());
    }

    @Override
    public int hashCode() {
        return (getDate() == null ? 0 : getDate().hashCode()) * 31 + getYear();
    }

    @Override
    public String toString() {
        return mName + ":" + getDisplayContent() + (mLunar ? "(lunar)" : "");
    }

    @Override
    public String realmGet$mId() {
        return mId;
    }

    @Override
    public void realmSet$mId(String value) {
        this.mId = value;
    }

    @Override
    public int realmGet$mType() {
        return mType;
    }

    @Override
    public void realmSet$mType(int value) {
        this.mType = value;
    }

    @Override
    public String realmGet$mName() {
        return mName;
    }

    @Override
    public void realmSet$mName(String value) {
        this.mName = value;
    }

    @Override
    public boolean realmGet$mLunar() {
        return mLunar;
    }

    @Override
    public void realmSet$mLunar(boolean value) {
        this.mLunar = value;
    }

    @Override
    public String realmGet$mDate() {
        return mDate;
    }

    @Override
    public void realmSet$mDate(String value) {
        this.mDate = value;
    }

    @Override
    public String realmGet$mYear() {
        return mYear;
    }

    @Override
    public void realmSet$mYear(String value) {
        this.mYear = value;
    }
}
