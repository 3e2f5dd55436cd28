/*
 * Shows contacts in an expandable RecyclerView grouped under header rows, and lets the user select
 * contacts one at a time or a whole group at once. The filter turns the full groups list into
 * filteredGroups, new group instances holding only the matching children. publishResults then
 * rebuilds the library's flat mItemList from them, so positions refer to the filtered, flattened
 * run of headers and visible children. Selection is kept twice: an ordered ArrayList that is
 * reported to listeners, and a HashSet for membership checks. Every mutator updates both.
 * Subclasses supply the two view holder builders.
 */
package io.android.textory.app.activity.contact;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import io.android.textory.R;
import io.android.textory.app.view.CustomFilter;
import io.android.textory.model.implement.IContact;
import io.android.textory.model.implement.IContactGroup;
import io.android.textory.model.implement.ISelector;
import io.android.textory.model.implement.OnSelectChangedListener;
import io.android.textory.util2.CommonUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;
import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapterHelper;
import com.bignerdranch.expandablerecyclerview.Model.ParentListItem;
import com.bignerdranch.expandablerecyclerview.Model.ParentWrapper;

public abstract class ContactSelectAdapter<CVH extends ContactViewHolder, GVH extends ContactGroupViewHolder, C extends IContact, CG extends IContactGroup>
        extends ExpandableRecyclerAdapter<GVH, CVH> implements ISelector<C> {

    /**
     * The unfiltered groups. selectAll, getTotalCount and the filter read them, and nothing here
     * alters them.
     */
    protected List<CG> groups;
    /**
     * Group copies holding only matching children, in the order of groups. The header indexes used
     * by toggleSelect and notifyGroupChanged refer to this list.
     */
    protected List<CG> filteredGroups;
    /**
     * Both selection fields change together in every mutator: the list keeps order for listeners,
     * and the set answers isSelected in constant time.
     */
    protected ArrayList<C> selectedContacts;
    protected HashSet<C> selectedSet;
    protected String searchString = "";
    protected OnSelectChangedListener selectChangedListener;
    protected View.OnClickListener clickListener;
    protected CustomFilter filter;
    protected FilterListener filterListener;

    public ContactSelectAdapter(List<CG> groups, View.OnClickListener clickListener) {
        super(groups);
        this.groups = groups;
        selectedContacts = new ArrayList<>();
        selectedSet = new HashSet<>();
        this.clickListener = clickListener;
        filteredGroups = new ArrayList<>();
        filter = createFilter();
        // filteredGroups and filter must exist before initialize, which reads both.
        initialize();
    }

    @Override
    public CVH onCreateChildViewHolder(ViewGroup parent) {
        return buildChildViewHolder(parent);
    }

    @Override
    public GVH onCreateParentViewHolder(ViewGroup parent) {
        return buildGroupViewHolder(parent);
    }
    @Override
    public void onBindParentViewHolder(GVH holder, final int groupIndex, ParentListItem item) {
        final CG group = (CG) item;

        // Counts the first unbroken run of selected children, not the total: with children [no,
        // yes, yes, no, yes] it is 2. The run is positive exactly when any child is selected and
        // equals the size only when all are. That is all bind needs to choose the checked state
        // and the overlay.
        int count = 0;
        for (int i = 0, j = group.getChildItemList().size(); i < j; i++) {
            if (isSelected((C) group.getChildItemList().get(i))) {
                count++;
            } else {
                if (count > 0) {
                    break;
                }
            }
        }
        holder.bind(group, groupIndex, count);
        if (clickListener != null) {
            // Replaces the index tag that bind put on the check box with the group itself, so the
            // click handler receives the filtered group. The count tag stored under the check box
            // id is kept.
            holder.getCheckBox().setTag(group);
            holder.getCheckBox().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onClick(v);
                }
            });
        }
    }

    @Override
    public void onBindChildViewHolder(final CVH holder, final int position, Object item) {
        final C contact = (C) item;
        boolean isChecked = isSelected(contact);
        holder.bind(contact, isChecked);
        holder.setMoreVisible(isMoreEnabled());
        holder.getRoot().setBackgroundResource(getItemBackground(position));
        applyBottomMargin(holder, position, item);
        if (clickListener != null) {
            holder.getRoot().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The current adapter position is read and written to the view when the row
                    // is clicked.
                    int current = holder.getAdapterPosition();
                    // getAdapterPosition returns RecyclerView.NO_POSITION, which is -1, while the
                    // holder has no position, and such clicks are ignored.
                    if (current < 0) {
                        return;
                    }
                    v.setTag(current);
                    clickListener.onClick(v);
                }
            });
        } 
    }

    /**
     * check is compared with the group's size. Equal means all are selected, so every child is
     * removed; otherwise each unselected child is added. For a group of 4, check 4 clears all
     * four, while check 2 adds the other two. Only children in this group's own list are touched.
     */
    public void updateGroupSelection(CG group, int check) {
        boolean modified = false;
        if (group.getChildItemList().size() == check) {
            for (int i = 0; i < group.getChildItemList().size(); i++) {
                C contact = (C) group.getChildItemList().get(i);
                selectedContacts.remove(contact);
                selectedSet.remove(contact);
            }
            // Set even when none of the children were selected, so the clear branch always rebinds
            // and notifies.
            modified = true;
        } else {
            for (int i = 0; i < group.getChildItemList().size(); i++) {
                C contact = (C) group.getChildItemList().get(i);
                if (!isSelected(contact)) {
                    selectedContacts.add(contact);
                    selectedSet.add(contact);
                    modified = true;
                }
            }
        }
        // Nothing is notified when the add branch finds every child already selected.
        if (modified) {
            notifyDataSetChanged();
            if (selectChangedListener != null) {
                selectChangedListener.onChanged(selectedContacts);
            }
        }
    }

    public void toggleContacts(ArrayList<C> contacts) {
        // Each non-null contact flips on its own, so a contact listed twice ends where it started.
        for (C c : contacts) {
            if (c == null) {
                continue;
            }

            if (selectedContacts.contains(c)) {
                selectedContacts.remove(c);
                selectedSet.remove(c);
            } else {
                selectedContacts.add(c);
                selectedSet.add(c);
            }
        }

        notifyDataSetChanged();
        if (selectChangedListener != null) {
            selectChangedListener.onChanged(selectedContacts);
        }
    }

    @Override
    public void select(C contact) {
        // Toggles a single contact, reading the set rather than the list for membership.
        if (selectedSet.contains(contact)) {
            selectedContacts.remove(contact);
            selectedSet.remove(contact);
        } else {
            selectedContacts.add(contact);
            selectedSet.add(contact);
        }
        notifyDataSetChanged();
        if (selectChangedListener != null) {
            selectChangedListener.onChanged(selectedContacts);
        }
    }

    @Override
    public void selectAll() {
        selectedContacts.clear();
        selectedSet.clear();

        // Draws from the unfiltered groups, so contacts hidden by the search are selected too. A
        // contact in two groups enters the list twice and the set once.
        for (CG g : groups) {
            selectedContacts.addAll(g.getChildItemList());
            selectedSet.addAll(g.getChildItemList());
        }

        notifyDataSetChanged();
        if (selectChangedListener != null) {
            selectChangedListener.onChanged(selectedContacts);
        }
    }

    @Override
    public void unSelect(C contact) {
        selectedContacts.remove(contact);
        selectedSet.remove(contact);
        notifyDataSetChanged();
        if (selectChangedListener != null) {
            selectChangedListener.onChanged(selectedContacts);
        }
    }

    @Override
    public void unSelectAll() {
        selectedContacts.clear();
        selectedSet.clear();
        notifyDataSetChanged();
        if (selectChangedListener != null) {
            selectChangedListener.onChanged(selectedContacts);
        }
    }

    @Override
    public void toggleSelect(int position) {
        // position is an index into the flattened item list, with headers included.
        C contact = (C) getListItem(position);

        if (selectedSet.contains(contact)) {
            selectedContacts.remove(contact);
            selectedSet.remove(contact);
        } else {
            selectedContacts.add(contact);
            selectedSet.add(contact);
        }

        notifyItemChanged(position);
        // Each filtered group that holds the contact has its header refreshed, so its count and
        // partial overlay follow. i is the header's rank in filteredGroups.
        for (int i = 0; i < filteredGroups.size(); i++) {
            if (filteredGroups.get(i).getChildItemList().contains(contact)) {
                notifyGroupChanged(i);
            }
        }

        if (selectChangedListener != null) {
            selectChangedListener.onChanged(selectedContacts);
        }
    }

    @Override
    public boolean isSelected(C contact) {
        return selectedSet.contains(contact);
    }

    @Override
    public boolean isSelected(int position) {
        return isSelected((C) getListItem(position));
    }

    @Override
    public void setOnSelectChangedListener(OnSelectChangedListener<C> listener) {
        selectChangedListener = listener;
    }

    @Override
    public ArrayList<C> getSelectedList() {
        return selectedContacts;
    }

    @Override
    public Object getListItem(int position) {
        return super.getListItem(position);
    }

    public int getTotalCount() {
        // Sums child counts over all unfiltered groups, so a contact in several groups is counted
        // once per group.
        int count = 0;
        for (CG g : groups) {
            count += g.getChildItemList().size();
        }

        return count;
    }

    /**
     * mItemList is rebuilt from filteredGroups, which is still empty at construction. The real content
     * arrives when the filter publishes.
     */
    public void initialize() {
        mItemList = ExpandableRecyclerAdapterHelper.generateParentChildItemList(filteredGroups);
        notifyDataSetChanged();
        applyFilter();
    }

    protected boolean isMoreEnabled() {
        return false;
    }

    protected abstract CVH buildChildViewHolder(ViewGroup parent);
    protected abstract GVH buildGroupViewHolder(ViewGroup parent);

    protected void applyBottomMargin(CVH holder, int position, Object item) {
        // The last row gets a 10 dp bottom margin. Every other row is reset to 0 because holders
        // are recycled between positions.
        int pixel = CommonUtils.dipToPx(holder.getRoot().getContext(), 10);
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) holder.getRoot().getLayoutParams();
        if (position == getItemCount() - 1) {
            params.bottomMargin = pixel;
        } else {
            params.bottomMargin = 0;
        }
    }

    /**
     * Each ParentWrapper entry adds one to index. When its isExpanded() is true, its getChildItemList() size is added as
     * well, unless that would reach position. Parity is taken from position minus index. For
     * example, position 7 with index 3 gives 4, which is even, so bg_contact_1_selector is used.
     */
    protected int getItemBackground(int position) {
        int index = -1;
        for (int i = 0, j = mItemList.size(); i < j; i++) {
            Object item = mItemList.get(i);
            if (item instanceof ParentWrapper) {
                index++;
                ParentWrapper g = (ParentWrapper) item;
                if (g.isExpanded()) {
                    int count = g.getChildItemList().size();
                    if (index + count >= position) {
                        break;
                    } else {
                        index += count;
                    }
                }
            }
        }

        int itemPosition = position - index;
        // The first child under a header has itemPosition 1 and takes bg_contact_2_selector, so
        // the striping restarts under each group.
        return itemPosition % 2 == 0 ? R.drawable.bg_contact_1_selector : R.drawable.bg_contact_2_selector;
    }

    /**
     * Finds the index-th ParentWrapper entry in mItemList and passes that entry's list index to
     * notifyItemChanged. index 0 means the first such entry. If there are fewer entries than that,
     * -1 is passed.
     */
    public void notifyGroupChanged(int index) {
        int cursor = index;
        int actual = -1;
        for (int i = 0, j = mItemList.size(); i < j; i++) {
            Object item = mItemList.get(i);
            if (item instanceof ParentWrapper) {
                cursor--;
                if (cursor < 0) {
                    actual = i;
                    break;
                }
            }
        }

        notifyItemChanged(actual);
    }

    public void applyFilter() {
        // stopThread runs before every new filter pass. performFiltering checks the interrupt flag
        // on every child and throws to abandon a run.
        filter.stopThread();
        filter.filter(searchString);
    }

    protected boolean matches(C contact, CharSequence constraint) {
        // Same rule as the flat list: an empty constraint matches everything, and contains is
        // case-sensitive against the lower-cased constraint.
        if (TextUtils.isEmpty(constraint)) {
            return true;
        }
        String filterString = contact.getContactFilterString();
        return filterString.contains(constraint);
    }

    protected CustomFilter createFilter() {
        return new ContactFilter();
    }

    public CustomFilter getFilter() {
        return filter;
    }

    protected class ContactFilter extends CustomFilter {

        @Override
        protected synchronized FilterResults performFiltering(CharSequence constraint) {
            if (constraint == null) constraint = "";

            searchString = constraint.toString().toLowerCase().trim();

            FilterResults results = new FilterResults();
            List<CG> oldGroups = groups;
            List<CG> newGroups = new ArrayList<>();
            CharSequence filter = searchString;

            // Groups with no matching child are left out. The rest are rebuilt through
            // newInstanceWithItemList, so the original groups keep their full child lists.
            for (CG group : oldGroups) {
                List<C> children = (List<C>) group.getChildItemList();
                ArrayList<C> selectedChildren = new ArrayList<>();
                for (C child : children) {
                    if (Thread.currentThread().isInterrupted()) {
                        throw new RuntimeException();
                    }

                    if (matches(child, filter)) {
                        selectedChildren.add(child);
                    }
                }

                if (selectedChildren.size() > 0) {
                    CG newGroup = (CG) group.newInstanceWithItemList(selectedChildren);
                    newGroups.add(newGroup);
                }
            }

            results.values = newGroups;
            return results;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            if (results == null || results.values == null) {
                return;
            }

            filteredGroups = (List<CG>) results.values;
            // The flat list is regenerated from the new groups, so positions taken before this
            // call no longer apply.
            mItemList = ExpandableRecyclerAdapterHelper.generateParentChildItemList(filteredGroups);
            notifyDataSetChanged();

            // When the search leaves a single group, all parents are expanded so its children show
            // at once.
            if (filteredGroups.size() == 1) {
                ContactSelectAdapter.this.expandAllParents();
            }

            if (filterListener != null) {
                filterListener.onFilterChanged();
            }
        }
    }

    public interface FilterListener {
        void onFilterChanged();
    }
}
