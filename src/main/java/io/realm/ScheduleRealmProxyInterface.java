/*
 * Declares the get and set accessors for a schedule entry. It covers its key, ids, title and
 * contents, begin and end dates, ownership, sync bookkeeping, participants, repeat data, alarm and
 * all-day flag.
 */
package io.realm;

import io.android.textory.model.schedule.Repeat;

import java.util.Date;

/**
 * Field accessors of Schedule, one getter and setter per persisted field.
 */
public interface ScheduleRealmProxyInterface {
    /**
     * The primary key is a String here, not a number.
     */
    public String realmGet$mPrimaryKey();
    public void realmSet$mPrimaryKey(String mPrimaryKey);
    public int realmGet$mType();
    public void realmSet$mType(int mType);
    public String realmGet$mClientId();
    public void realmSet$mClientId(String mClientId);
    public String realmGet$mEventId();
    public void realmSet$mEventId(String mEventId);
    public String realmGet$mContents();
    public void realmSet$mContents(String mContents);
    public String realmGet$mTitle();
    public void realmSet$mTitle(String mTitle);
    /**
     * mBegin and mEnd are separate Date fields, and nothing in these accessors checks that end
     * follows begin.
     */
    public Date realmGet$mBegin();
    public void realmSet$mBegin(Date mBegin);
    public Date realmGet$mEnd();
    public void realmSet$mEnd(Date mEnd);
    public boolean realmGet$mMy();
    public void realmSet$mMy(boolean mMy);
    public String realmGet$mOwner();
    public void realmSet$mOwner(String mOwner);
    public Date realmGet$mCreatedAt();
    public void realmSet$mCreatedAt(Date mCreatedAt);
    public Date realmGet$mUpdatedAt();
    public void realmSet$mUpdatedAt(Date mUpdatedAt);
    public String realmGet$mRef();
    public void realmSet$mRef(String mRef);
    /**
     * The flags mCreated, mUpdated and mDeleted sit next to the dates mCreatedAt, mUpdatedAt,
     * mDeletedAt and mSyncedAt. The accessors keep no link between a flag and its date.
     */
    public boolean realmGet$mCreated();
    public void realmSet$mCreated(boolean mCreated);
    public Date realmGet$mDeletedAt();
    public void realmSet$mDeletedAt(Date mDeletedAt);
    public boolean realmGet$mUpdated();
    public void realmSet$mUpdated(boolean mUpdated);
    public boolean realmGet$mDeleted();
    public void realmSet$mDeleted(boolean mDeleted);
    public Date realmGet$mSyncedAt();
    public void realmSet$mSyncedAt(Date mSyncedAt);
    public boolean realmGet$mRepeated();
    public void realmSet$mRepeated(boolean mRepeated);
    /**
     * mParticipants is a raw RealmList with no element type. Callers get no compile-time check of
     * what it holds and must cast elements on read.
     */
    public RealmList realmGet$mParticipants();
    public void realmSet$mParticipants(RealmList mParticipants);
    /**
     * A linked Repeat object and the string mRepeatRule are both stored, and setting one does not
     * change the other.
     */
    public Repeat realmGet$mRepeat();
    public void realmSet$mRepeat(Repeat mRepeat);
    public String realmGet$mRepeatRule();
    public void realmSet$mRepeatRule(String mRepeatRule);
    /**
     * mAlarm is a plain int, so it reads as 0 when never set.
     */
    public int realmGet$mAlarm();
    public void realmSet$mAlarm(int mAlarm);
    public boolean realmGet$mAllDay();
    public void realmSet$mAllDay(boolean mAllDay);
    public String realmGet$mOrigin();
    public void realmSet$mOrigin(String mOrigin);
}
