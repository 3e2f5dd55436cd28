/*
 * Pairs one contact group with the persons listed under it, serving as a group row with child
 * items in an expandable contact list. Ordering and equality are both delegated to the wrapped
 * group, and newInstanceWithItemList keeps the group while swapping in a new person list.
 */
package io.android.textory.model.person;

import io.android.textory.model.contact.RawContactGroup;
import io.android.textory.model.implement.IContactGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 그룹-연락처 하위 정보를 나타낸다.
 */
public class PersonTagSet implements Comparable<PersonTagSet>, IContactGroup<Person> {

    private RawContactGroup mGroup;

    private List<Person> mRawContactList;

    public PersonTagSet(RawContactGroup group, List<Person> rawContacts) {
        mGroup = group;
        mRawContactList = rawContacts;
    }

    @Override
    public int compareTo(PersonTagSet another) {

        // Sort order is the group's own ordering; mGroup must be non-null.
        return mGroup.compareTo(another.getGroup()) ;
    }

    @Override
    public boolean equals(Object object) {
        if (object == null)
            return false;

        if (object == this)
            return true;

        // Also compares equal to a bare RawContactGroup, so a tag set can be located with just its
        // group.
        if (object instanceof RawContactGroup) {
            return mGroup.equals(object);
        } else if (object instanceof PersonTagSet) {
            return mGroup.equals(((PersonTagSet) object).getGroup());
        }

        return false;
    }

    @Override
    public int hashCode() {
        // Hashes by the group alone, consistent with equality being decided by the group.
        return mGroup == null ? 0 : mGroup.hashCode();
    }

    public RawContactGroup getGroup() {
        return mGroup;
    }

    public List<Person> getRawContactList() {
        return mRawContactList;
    }

    public void setRawContactList(List<Person> rawContactList) {
        mRawContactList = rawContactList;
    }

    @Override
    public String getGroupTitle() {
        return getGroup().getGroupTitle();
    }

    @Override
    public List<Person> getChildItemList() {
        return getRawContactList();
    }

    @Override
    public boolean isInitiallyExpanded() {
        return false;
    }

    @Override
    public IContactGroup<Person> newInstanceWithItemList(ArrayList<Person> personArrayList) {
        // Keeps the same group object and wraps the given list without copying it.
        return new PersonTagSet(getGroup(), personArrayList);
    }
}
