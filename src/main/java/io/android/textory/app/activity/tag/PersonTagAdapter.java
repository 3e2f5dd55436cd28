/*
 * Shows tag groups as expandable parents with their persons as child rows, inflating contact row
 * layouts for both levels through the base select adapter. A search query keeps only the groups
 * whose title contains it, ignoring case, then rebuilds the flattened item list and redraws the
 * whole list. Child rows forward taps on the image and the more button to the shared click
 * listener, with the row position stored in the tapped view's tag.
 */
package io.android.textory.app.activity.tag;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.android.textory.R;
import io.android.textory.app.activity.contact.ContactGroupViewHolder2;
import io.android.textory.app.activity.contact.ContactSelectAdapter;
import io.android.textory.app.activity.contact.ContactViewHolder2;
import io.android.textory.app.view.CustomFilter;
import io.android.textory.model.person.Person;
import io.android.textory.model.person.PersonTagSet;

import java.util.List;
import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapterHelper;

public class PersonTagAdapter extends ContactSelectAdapter<ContactViewHolder2, ContactGroupViewHolder2, Person, PersonTagSet> {

    public PersonTagAdapter(List<PersonTagSet> groups, View.OnClickListener clickListener) {
        super(groups, clickListener);
    }

    @Override
    protected ContactViewHolder2 buildChildViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_contact, parent, false);
        return new ContactViewHolder2(view);
    }

    @Override
    protected ContactGroupViewHolder2 buildGroupViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_contact_group, parent, false);
        return new ContactGroupViewHolder2(view);
    }

    @Override
    protected CustomFilter createFilter() {
        return new TagFilter();
    }

    @Override
    protected boolean isMoreEnabled() {
        return true;
    }

    @Override
    public void onBindChildViewHolder(final ContactViewHolder2 ce, final int position, Object contact) {
        super.onBindChildViewHolder(ce, position, contact);

        // With no listener the two views get no click handlers here; otherwise any handlers are
        // replaced on each bind, so a recycled row reports its current position.
        if (clickListener != null) {
            ce.getImage().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position captured at bind time is put on the view so the shared listener
                    // can tell which row was tapped.
                    view.setTag(position);
                    clickListener.onClick(view);
                }
            });

            ce.getMoreButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    view.setTag(position);
                    clickListener.onClick(view);
                }
            });
        }
    }

    private class TagFilter extends CustomFilter {

        @Override
        protected synchronized FilterResults performFiltering(CharSequence query) {
            // Returns no results; all matching happens in publishResults, which reads groups
            // directly.
            return null;
        }

        @Override
        protected void publishResults(CharSequence query, FilterResults filterResults) {
            filteredGroups.clear();

            // A null or empty query restores every group and clears searchString.
            if (TextUtils.isEmpty(query)) {
                searchString = "";
                filteredGroups.addAll(groups);
            } else {
                // Only the query is trimmed. For example, " Work " becomes "work" and matches a
                // group titled "Team WORK" after that title is lowercased.
                searchString = query.toString().toLowerCase().trim();

                for (PersonTagSet group : groups) {
                    if (group.getGroupTitle().toLowerCase().contains(searchString)) {
                        filteredGroups.add(group);
                    }
                }
            }

            // Rows are addressed through mItemList, so it is regenerated from filteredGroups
            // before the redraw.
            mItemList = ExpandableRecyclerAdapterHelper.generateParentChildItemList(filteredGroups);

            notifyDataSetChanged();
        }
    }

}
