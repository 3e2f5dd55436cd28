/*
 * Realm record pairing a reference id with a time, both indexed so that Realm queries filtering on
 * either field can use the index.
 */
package io.android.textory.model.schedule;

import io.realm.RealmObject;
import io.realm.annotations.Index;

import java.util.Date;

public class ScheduleNotification extends RealmObject {
    @Index
    private String mReferenceId;

    @Index
    private Date mTime;

    /**
     * Realm needs this public no-argument constructor to create instances.
     */
    public ScheduleNotification() {
    }

    public ScheduleNotification(String referenceId, Date time) {
        setReferenceId(referenceId);
        setTime(time);
    }

    public Date getTime() {
        return mTime;
    }

    public void setTime(Date time) {
        mTime = time;
    }

    public String getReferenceId() {
        return mReferenceId;
    }

    public void setReferenceId(String referenceId) {
        mReferenceId = referenceId;
    }
}
