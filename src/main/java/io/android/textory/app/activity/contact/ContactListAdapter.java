/*
 * Drives a RecyclerView of contacts and keeps three views of the data: the full source list, the
 * filtered list actually shown, and the selection. The constructor creates the filter and runs
 * refresh. When the filter publishes, it swaps in the shown list, notifies the view and the filter
 * listener, and then rebuilds the initial-letter section map in a background task if an index
 * listener is set. Every selection method edits selectedContacts and then notifies both the
 * adapter and the select-changed listener with that same list object. Subclasses hook in through
 * bindExtra, createFilter, isMoreEnabled and getItemBackground.
 */
package io.android.textory.app.activity.contact;

import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import io.android.textory.R;
import io.android.textory.app.view.CustomFilter;
import io.android.textory.model.implement.IContact;
import io.android.textory.model.implement.ISelector;
import io.android.textory.model.implement.OnSelectChangedListener;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PreferenceHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

public abstract class ContactListAdapter<VH extends ContactViewHolder, C extends IContact>
        extends RecyclerView.Adapter<VH> implements ISelector<C> {

    /**
     * The full source list, held by reference. Only performFiltering reads it, so changes to it
     * show after applyFilter or refresh.
     */
    protected List<C> contacts;
    /**
     * The rows shown, in order; every position argument indexes this list. publishResults replaces
     * it with a new list rather than editing it.
     */
    protected List<C> displayedContacts;
    /**
     * Keeps the order of selection. contains and remove are linear scans, and getSelectedList
     * hands out this same object.
     */
    protected ArrayList<C> selectedContacts;
    /**
     * A TreeMap, so its keys iterate in character order, which getPositionForSection depends on.
     * updateSections swaps in a whole new map.
     */
    protected SortedMap<Character, List<C>> sectionMap;
    /**
     * Holds the lower-cased, trimmed constraint of the last filter run, and applyFilter feeds it
     * back in.
     */
    protected String searchString = "";
    protected OnSelectChangedListener selectChangedListener;
    protected View.OnClickListener clickListener;
    protected CustomFilter filter;
    protected FilterListener filterListener;
    protected MapCallback indexListener;

    public ContactListAdapter(List<C> contacts, View.OnClickListener clickListener) {
        this.contacts = contacts;
        sectionMap = new TreeMap<>();
        selectedContacts = new ArrayList<>();
        this.clickListener = clickListener;
        displayedContacts = new ArrayList<>();
        filter = createFilter();
        // createFilter runs first because applyFilter skips work while filter is null. Until
        // results are published, the list shows no rows.
        refresh();
    }

    @Override
    public int getItemCount() {
        return displayedContacts != null ? displayedContacts.size() : 0;
    }

    /**
     * Adds up the sizes of the sections that sort before section, starting from 1. With sections A
     * (3), B (2) and C (4), asking for C gives 1 + 3 + 2 = 6. A key that is not present gives 1
     * plus every section's size, and an empty map gives 1.
     */
    public synchronized int getPositionForSection(Character section) {
        Character[] sectionKeys = sectionMap.keySet().toArray(new Character[0]);
        int index = 1;
        for (int i = 0, j = sectionKeys.length; i < j; i++) {
            Character key = sectionKeys[i];
            if (key.equals(section)) {
                break;
            }

            // A section of character 0 returns 0 as soon as the first key differs from it.
            if (section == 0) {
                return 0;
            }

            List<C> sectionValue = sectionMap.get(key);
            index += sectionValue.size();
        }

        return index;
    }

    public void setFilterListener(FilterListener listener) {
        filterListener = listener;
    }

    public void setIndexListener(MapCallback listener) {
        indexListener = listener;
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        C contact = getItem(position);
        holder.bind(contact, isSelected(contact));
        holder.setMoreVisible(isMoreEnabled());

        // Partner builds stripe rows with two colors from CommonUtils; other builds use the
        // drawable selector from getItemBackground.
        if (PreferenceHelper.isPartnerBuild()) {
            if (position % 2 == 1)  {
                holder.getRoot().setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor5());
            }
            else {
                holder.getRoot().setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor3());
            }

        }
        else {
            holder.getRoot().setBackgroundResource(getItemBackground(position));
        }

        // Subclass hook, run after the base fields and background are set and before the click
        // listener is attached.
        bindExtra(holder, position, contact);

        if (clickListener != null) {
            // The tag carries the position at bind time, so the shared click listener can tell
            // which row was tapped.
            holder.getRoot().setTag(position);
            holder.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onClick(v);
                }
            });
        }
    }

    protected void bindExtra(VH holder, int position, C contact) {}

    protected CustomFilter createFilter() {
        return new ContactFilter();
    }

    protected void updateSections() {
        // With no index listener the sections are not rebuilt, and sectionMap keeps its previous
        // contents.
        if (indexListener == null) {
            return;
        }

        new AsyncTask<Void, Void, Void>() {
            // Each task fills its own map, so a build in progress never writes to the map the UI
            // thread is reading.
            private final SortedMap<Character, List<C>> builtMap = new TreeMap<>();

            @Override
            protected synchronized Void doInBackground(Void... params) {
                // A new map is filled in the background and becomes the shared map on the UI
                // thread. The listener receives that same map object, not a copy.
                List<C> tempList = new ArrayList<>();
                tempList.addAll(displayedContacts);
                List<C> temp = null;
                for (C contact : tempList) {
                    Character sectionKey;
                    // A null initial throws at toUpperCase and an empty one throws at charAt(0).
                    // Such a contact joins the section of the last contact that got a key, or is
                    // dropped if no contact has a key yet.
                    try {
                        sectionKey = contact.getContactInitial().toUpperCase().charAt(0);
                        if (!builtMap.containsKey(sectionKey)) {
                            builtMap.put(sectionKey, new ArrayList<C>());
                        }

                        temp = builtMap.get(sectionKey);
                        temp.add(contact);
                    } catch (Exception e) {
                        if (temp != null) {
                            temp.add(contact);
                        }
                    }
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
                sectionMap = builtMap;
                indexListener.onMapReady(sectionMap);
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Toggles membership; a null contact is ignored. The whole list is rebound, unlike
     * toggleSelect, which refreshes one row.
     */
    @Override
    public void select(C contact) {
        if (contact == null) {
            return;
        }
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
    public void selectAll() {
        // Only rows that pass the current filter end up selected; earlier selections outside the
        // filter are cleared.
        selectedContacts.clear();
        selectedContacts.addAll(displayedContacts);
        notifyDataSetChanged();
        if (selectChangedListener != null) {
            selectChangedListener.onChanged(selectedContacts);
        }
    }

    @Override
    public void unSelect(C contact) {
        if (contact == null) {
            return;
        }
        // Removing a contact that is not selected still rebinds the list and notifies the
        // listener.
        selectedContacts.remove(contact);
        notifyDataSetChanged();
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

    @Override
    public void toggleSelect(int position) {
        // Takes a displayed position and refreshes just that row instead of the whole list.
        C contact = getItem(position);
        if (selectedContacts.contains(contact)) {
            selectedContacts.remove(contact);
        } else {
            selectedContacts.add(contact);
        }
        notifyItemChanged(position);
        if (selectChangedListener != null) {
            selectChangedListener.onChanged(selectedContacts);
        }
    }

    @Override
    public boolean isSelected(C contact) {
        return selectedContacts.contains(contact);
    }

    @Override
    public boolean isSelected(int position) {
        return isSelected(getItem(position));
    }

    @Override
    public void setOnSelectChangedListener(OnSelectChangedListener<C> listener) {
        selectChangedListener = listener;
    }

    @Override
    public ArrayList<C> getSelectedList() {
        // Returns the live list, so later selection changes show through it.
        return selectedContacts;
    }

    public C getItem(int position) {
        // A position outside displayedContacts throws IndexOutOfBoundsException.
        return displayedContacts != null ? displayedContacts.get(position) : null;
    }

    public void refresh() {
        // Rebinds the current rows first, then reruns the filter with the stored searchString; its
        // results replace the rows.
        notifyDataSetChanged();
        applyFilter();
    }

    protected boolean isMoreEnabled() {
        return false;
    }

    protected int getItemBackground(int position) {
        boolean isPartner = PreferenceHelper.isPartnerBuild();
        // Odd positions get the _1 selector and even positions the _2 selector, with the allinda
        // variants in partner builds.
        switch (position % 2) {
            case 1:
                return isPartner ? R.drawable.bg_contact_1_selector_allinda : R.drawable.bg_contact_1_selector;
            default:
                return isPartner ? R.drawable.bg_contact_2_selector_allinda : R.drawable.bg_contact_2_selector;
        }
    }

    public void applyFilter() {
        if (filter != null) {
            filter.filter(searchString);
        }
    }

    protected boolean matches(C contact, CharSequence constraint) {
        // An empty constraint matches every contact, and a contact with no filter string never
        // matches a non-empty one.
        if (TextUtils.isEmpty(constraint)) {
            return true;
        }
        String filterString = contact.getContactFilterString();
        if (filterString == null) {
            return false;
        } else {
            // contains is case-sensitive, while performFiltering lower-cases the constraint. A
            // search for kim therefore matches a filter string holding kim but not one holding
            // only Kim.
            return filterString.contains(constraint);
        }
    }

    protected class ContactFilter extends CustomFilter {

        @Override
        protected synchronized FilterResults performFiltering(CharSequence constraint) {
            if (constraint == null) constraint = "";

            // The normalized text is also stored in the shared field, so later applyFilter calls
            // repeat this search.
            searchString = constraint.toString().toLowerCase().trim();
            Log.d("", "mSearchString:" + searchString);

            FilterResults results = new FilterResults();
            List<C> oldContacts = contacts;
            List<C> newContacts = new ArrayList<>();
            CharSequence filter = searchString;

            if (oldContacts != null) {
                for (C child : oldContacts) {
                    // Checked once per contact, so an interrupted run aborts with an exception
                    // instead of finishing a stale result.
                    if (Thread.currentThread().isInterrupted()) {
                        throw new RuntimeException();
                    }

                    if (matches(child, filter)) {
                        newContacts.add(child);
                    }
                }
            }

            results.values = newContacts;
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results == null || results.values == null) {
                // A missing result leaves the current rows untouched.
                return;
            }

            displayedContacts = (List<C>) results.values;
            notifyDataSetChanged();
            if (filterListener != null) {
                filterListener.onFilterChanged();
            }

            // Sections are rebuilt only after the new rows and the filter listener have been
            // notified.
            updateSections();
        }
    }

    public CustomFilter getFilter() {
        return filter;
    }

    public interface FilterListener {
        void onFilterChanged();
    }

}
