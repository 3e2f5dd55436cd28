/*
 * Groups the raw contacts that share one contact id, keeping them both in insertion order and
 * indexed by raw contact id, and renders them as a text block.
 */
package io.android.textory.model.contact;

import java.util.HashMap;
import java.util.LinkedList;

public class Contact {

    private long mContactId;

    private LinkedList<RawContact> mRawContactList = new LinkedList<>();
    /**
     * addRawContact fills both collections; a repeated raw contact id leaves two list entries,
     * while the map keeps only the later one.
     */
    private HashMap<Long, RawContact> mRawContactHashMap = new HashMap<>();

    public Contact() {
    }

    public Contact(long mContactId) {
        this();
        this.mContactId = mContactId;
    }

    public void addRawContact(RawContact rawContact) {
        this.mRawContactList.add(rawContact);
        this.mRawContactHashMap.put(rawContact.getRawContactId(), rawContact);
    }

    public long getContactId() {
        return mContactId;
    }

    public RawContact getRawContact(long rawContactId) {
        return mRawContactHashMap.get(rawContactId);
    }

    public LinkedList<RawContact> getRawContactList() {
        return mRawContactList;
    }

    public void setContactId(long mContactId) {
        this.mContactId = mContactId;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(mContactId);
        stringBuilder.append("\n");
        stringBuilder.append("----------------------------------------------------------------------\n");
        // Rules go between raw contacts, not after the last: two raw contacts give id, rule,
        // first, rule, second; none gives only id and one rule.
        for (int i = 0; i < mRawContactList.size(); i++) {
            stringBuilder.append(mRawContactList.get(i).toString());
            if (i < mRawContactList.size() - 1) {
                stringBuilder.append("----------------------------------------------------------------------\n");
            }
        }
        return stringBuilder.toString();
    }
}
