/*
 * Pairs one RawContactGroup with the raw contacts filed under it, and serves that list as the
 * group's children through IContactGroup. Ordering, equality and hashing use the group title when
 * there is one, and otherwise hand off to the wrapped group. newInstanceWithItemList keeps the
 * same group but swaps in a new list.
 */
package io.android.textory.model.contact;

import io.android.textory.model.implement.IContactGroup;

import java.util.ArrayList;
import java.util.List;

public class RawContactGroupSet implements Comparable<RawContactGroupSet>, IContactGroup<RawContact> {
    private RawContactGroup mGroup;
    private ArrayList<RawContact> mRawContactList;


    public RawContactGroupSet(RawContactGroup group, ArrayList<RawContact> rawContactList) {
        mGroup = group;
        mRawContactList = rawContactList;
    }


    /**
     * Orders by group title when both groups have one; otherwise falls back to RawContactGroup's own
     * ordering.
     */
    @Override
    public int compareTo(RawContactGroupSet another) {
        int result;

        if(mGroup != null && mGroup.getGroupTitle() != null && another.getGroup().getGroupTitle() != null) {
            result = mGroup.getGroupTitle().compareTo(another.getGroup().getGroupTitle());
        } else {
            result = mGroup.compareTo(another.getGroup());
        }

        return result;
    }


    @Override
    public boolean equals(Object object) {
        if(object == null) {
            return false;

        } else if(object == this) {
            return true;

        } else if(object instanceof RawContactGroup) {
            return mGroup.equals(object);

        } else if(object instanceof RawContactGroupSet) {
            // Two titled sets are equal whenever their titles match, even if the groups differ in
            // other ways. Untitled sets fall back to group equality.
            if(mGroup != null && mGroup.getGroupTitle() != null) {
                return mGroup.getGroupTitle().equals(((RawContactGroupSet) object).getGroup().getGroupTitle());

            } else if(mGroup != null) {
                return mGroup.equals(((RawContactGroupSet) object).getGroup());

            } else {
                return false;
            }
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Titled groups hash by title, as equals compares them by title.
        if (mGroup == null) return 0;
        return mGroup.getGroupTitle() != null ? mGroup.getGroupTitle().hashCode() : mGroup.hashCode();
    }


    @Override
    public List<RawContact> getChildItemList() {
        return getRawContactList();
    }


    public RawContactGroup getGroup() {
        return mGroup;
    }


    @Override
    public String getGroupTitle() {
        return getGroup().getGroupTitle();
    }


    public ArrayList<RawContact> getRawContactList() {
        return mRawContactList;
    }


    /**
     * Group sets always start collapsed.
     */
    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }


    /**
     * Only the list changes. The new set shares this set's group, so its title, equality and
     * ordering stay the same.
     */
    @Override
    public IContactGroup<RawContact> newInstanceWithItemList(ArrayList<RawContact> list) {
        return new RawContactGroupSet(getGroup(), list);
    }
}
