/*
 * Provides the shared base for RecyclerView contact lists backed by Realm results. It keeps three
 * collections: a visible contacts list, an alphabetical section map and a selection list. Rows are
 * bound from the contacts list by position, with alternating backgrounds and a click listener that
 * receives the row position as the view tag. Every selection method changes selectedContacts,
 * refreshes the view and then reports the whole list to the selection listener. Subclasses supply
 * createSearchBar and isCheckable, and the constructors build that filter before calling reload,
 * which reruns it with the current searchText.
 */
package io.android.textory.app.activity.contact;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import io.android.textory.R;
import io.android.textory.app.view.CustomFilter;
import io.android.textory.model.implement.IContact;
import io.android.textory.model.implement.ISelector;
import io.android.textory.model.implement.OnSelectChangedListener;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PreferenceHelper;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public abstract class BaseContactAdapter<VH extends ContactViewHolder, C extends IContact> extends RecyclerView.Adapter<VH>
        implements ISelector<C> {

    protected OnSelectChangedListener selectChangedListener;
    /**
     * Kept as a TreeMap so section keys iterate in ascending character order, which
     * getSectionPosition depends on when it sums the sizes of earlier sections.
     */
    protected SortedMap<Character, List<C>> sectionMap;
    /**
     * These are the rows actually shown and indexed by position; while it is null, getItemCount
     * reports 0 and getContact returns null.
     */
    protected List<C> contacts;
    protected RealmResults<C> realmResults;

    protected View.OnClickListener itemClickListener;
    protected MapCallback actionListener;
    /**
     * Starts as an empty string rather than null, so the filter run from the constructor receives
     * a usable constraint.
     */
    protected String searchText = "";
    protected ArrayList<C> selectedContacts;
    protected CustomFilter searchBar;

    public BaseContactAdapter(RealmResults<C> realmResults, View.OnClickListener
            listener) {
        this.realmResults = realmResults;
        this.sectionMap = new TreeMap<>();
        this.selectedContacts = new ArrayList<>();
        this.itemClickListener = listener;
        // The subclass hook runs inside the superclass constructor, so any field initializers in
        // the subclass have not yet run when createSearchBar executes.
        this.searchBar = createSearchBar();
        // Runs the filter once with the initial empty searchText, so the list is populated through
        // the search bar from the start.
        reload();
    }

    public BaseContactAdapter(RealmResults<C> realmResults, List<C> contacts, View
            .OnClickListener listener) {
        this.realmResults = realmResults;
        this.sectionMap = new TreeMap<>();
        this.selectedContacts = new ArrayList<>();
        this.itemClickListener = listener;
        this.contacts = contacts;
        this.searchBar = createSearchBar();
        reload();
    }

    @Override
    public int getItemCount() {
        // Counts the visible contacts list, which can differ from getContactCount, since that
        // counts the full realmResults.
        return contacts != null ? contacts.size() : 0;
    }

    /**
     * Returns the adapter position of the first row of a section. For example, with keys A(3),
     * B(2) and C(4) and section C, it returns 1+3+2 = 6. If the section is absent, the result is 1
     * plus every section's size.
     */
    public synchronized int getSectionPosition(Character section) {
        Object[] keySet = sectionMap.keySet().toArray();
        int position = 1;

        for (int i = 0, n = keySet.length; i < n; i++) {
            Character s = (Character) keySet[i];
            if (s.equals(section)) {
                break;
            }

            // Here section is unboxed and compared with zero, so the '\0' character returns
            // position 0 unless the first key itself equals '\0'.
            if (section == 0) {
                position = 0;
                break;
            }

            position += sectionMap.get(s).size();
        }

        return position;
    }

    public void setAdapterCallback(AdapterCallback callback) {
        // Only MapCallback instances are kept; any other AdapterCallback is silently ignored.
        if (callback instanceof MapCallback) {
            this.actionListener = (MapCallback) callback;
        }
    }

    @Override
    public void onBindViewHolder(final VH holder, final int position) {
        final C contact = getContact(position);
        // The checked state comes from selectedContacts membership at bind time, which is why
        // selection changes must notify the adapter.
        boolean isChecked = isSelected(contact);

        holder.bind(contact, isChecked);
        holder.setMoreVisible(isCheckable());

        // Alternate background colors
        if (PreferenceHelper.isAllindaBuild()) {
            // Odd positions get one colour and even positions the other, so neighbouring rows
            // always differ.
            if (position % 2 == 1) {
                holder.getRoot().setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor5());
            } else {
                holder.getRoot().setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor3());
            }
        } else {
            holder.getRoot().setBackgroundResource(getBackgroundRes(position));
        }
        bindContactDetails(holder, position, contact);
        if (itemClickListener != null) {
            // The position is stored as the tag because the click listener only receives the View,
            // and reads the row back from the tag.
            holder.getRoot().setTag(position);
            holder.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClickListener.onClick(v);
                }
            });
        }
    }

    protected void bindContactDetails(VH holder, int position, C contact) {

    }

    public void setActionListener(MapCallback callback) {
        this.actionListener = callback;
    }

    /**
     * Toggles each non-null contact in turn, so a contact that appears twice in the input ends in
     * its original state; it notifies the adapter once after the whole batch.
     */
    public void toggleSelections(ArrayList<C> iContacts) {
        for (C c : iContacts) {
            if (c == null) {
                continue;
            }

            if (selectedContacts.contains(c)) {
                selectedContacts.remove(c);
            } else {
                selectedContacts.add(c);
            }
        }
        notifyDataSetChanged();

        if (selectChangedListener != null) {
            selectChangedListener.onChanged(selectedContacts);
        }
    }

    @Override
    public boolean isSelected(C contact) {
        return selectedContacts.contains(contact);
    }

    @Override
    public void select(C contact) {
        // pre-condition
        if (contact == null) {
            return;
        }

        // Despite the method name, this toggles: a contact that is already selected is removed.
        if (selectedContacts.contains(contact)) {
            selectedContacts.remove(contact);
        } else {
            selectedContacts.add(contact);
        }

        notifyDataSetChanged();

        if (selectChangedListener != null) {
            selectChangedListener.onChanged(selectedContacts);
        }
    }

    @Override
    public void unSelect(C contact) {
        // pre-condition
        if (contact == null) {
            return;
        }

        // Removing a contact that was not selected changes nothing, but the refresh and the
        // listener call still happen.
        selectedContacts.remove(contact);
        notifyDataSetChanged();

        // post-condition
        if (selectChangedListener != null) {
            selectChangedListener.onChanged(selectedContacts);
        }
    }

    protected abstract boolean isCheckable();

    protected abstract CustomFilter createSearchBar();

    /**
     * Counts the full Realm result set, not the filtered rows.
     */
    public int getContactCount() {
        return realmResults != null ? realmResults.size() : 0;
    }

    public void reload() {
        notifyDataSetChanged();
        updateSearchBar();
    }

    /**
     * Returns the adapter's own list, so changes a caller makes to it change the selection without
     * notifying anyone.
     */
    public ArrayList<C> getSelectedList() {
        return selectedContacts;
    }

    public void updateSearchBar() {
        if (searchBar != null) {
            searchBar.filter(searchText);
        }
    }

    /**
     * Position parity picks the drawable: odd positions use the _1 selector and even positions the
     * _2 selector, with a separate pair for the Allinda build.
     */
    protected int getBackgroundRes(int position) {
        int resId = 0;

        if (PreferenceHelper.isAllindaBuild()) {
            if (position % 2 == 1) {
                resId = R.drawable.bg_contact_1_selector_allinda;
            } else {
                resId = R.drawable.bg_contact_2_selector_allinda;
            }
        } else {
            if (position % 2 == 1) {
                resId = R.drawable.bg_contact_1_selector;
            } else {
                resId = R.drawable.bg_contact_2_selector;
            }
        }

        return resId;
    }

    @Override
    public boolean isSelected(int index) {
        return isSelected(getContact(index));
    }

    public C getContact(int index) {
        return contacts != null ? contacts.get(index) : null;
    }

    @Override
    public void selectAll() {
        selectedContacts.clear();
        selectedContacts.addAll(contacts);
        notifyDataSetChanged();

        if (selectChangedListener != null) {
            selectChangedListener.onChanged(selectedContacts);
        }
    }

    @Override
    public void setOnSelectChangedListener(OnSelectChangedListener<C> listener) {
        this.selectChangedListener = listener;
    }

    @Override
    public void toggleSelect(int position) {
        C c = getContact(position);

        if (selectedContacts.contains(c)) {
            selectedContacts.remove(c);

        } else {
            selectedContacts.add(c);
        }
        // Only this row is refreshed, unlike the other selection methods, which rebind every row.
        notifyItemChanged(position);

        if (selectChangedListener != null) {
            selectChangedListener.onChanged(selectedContacts);
        }
    }

    @Override
    public void unSelectAll() {
        selectedContacts.clear();
        notifyDataSetChanged();

        if (selectChangedListener != null) {
            selectChangedListener.onChanged(selectedContacts);
        }
    }


    public interface AdapterCallback {

    }

    /**
     * Both callbacks throw, so a concrete search bar must override performFiltering and
     * publishResults before it is used.
     */
    public class ContactSearchBar extends CustomFilter {
        protected ContactSearchBar() {
        }

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            throw new AbstractMethodError();
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            throw new AbstractMethodError();
        }
    }
}
