/*
 * Supplies rows for a flat contact list, inflating each from row_contact into a
 * ContactViewHolder2; list storage, filtering and selection come from ContactListAdapter.
 */
package io.android.textory.app.activity.contact;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.android.textory.R;
import io.android.textory.model.contact.RawContact;

import java.util.List;

public class ContactAdapter extends ContactListAdapter<ContactViewHolder2, RawContact> {
    public ContactAdapter(List<RawContact> items, View.OnClickListener listener) {
        super(items, listener);
    }

    @Override
    public ContactViewHolder2 onCreateViewHolder(ViewGroup parent, int viewType) {
        // The parent is used only for layout parameters; RecyclerView attaches the row itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_contact, parent, false);
        return new ContactViewHolder2(view);
    }
}
