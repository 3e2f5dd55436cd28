/*
 * Builds the two kinds of row for a grouped contact list: group header rows from row_contact_group
 * and contact rows from row_contact. Grouping, selection and click handling are left to
 * ContactSelectAdapter, which receives the groups and the click listener.
 */
package io.android.textory.app.activity.contact;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.android.textory.R;
import io.android.textory.model.contact.RawContact;
import io.android.textory.model.contact.RawContactGroupSet;

import java.util.List;

public class ContactGroupAdapter extends ContactSelectAdapter<ContactViewHolder2, ContactGroupViewHolder2, RawContact, RawContactGroupSet> {
    public ContactGroupAdapter(List<RawContactGroupSet> groups, View.OnClickListener listener) {
        super(groups, listener);
    }

    @Override
    protected ContactViewHolder2 buildChildViewHolder(ViewGroup parent) {
        // Passing false lets the RecyclerView attach the inflated row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_contact, parent, false);
        return new ContactViewHolder2(view);
    }

    @Override
    protected ContactGroupViewHolder2 buildGroupViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_contact_group, parent, false);
        return new ContactGroupViewHolder2(view);
    }
}
