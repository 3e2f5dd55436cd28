/*
 * Lists persons from PersonManager's Realm result caches so the user can pick one or several of
 * them, and reports picks to the hosting activity through the inherited SelectionListener.
 * onCreateView reads "selection_limit", "selection_option" and "selected_people" from the
 * arguments. It then queries favorites and all persons and connects a MainPersonAdapter to the
 * RecyclerView, the IndexBar and the SelectedPersonListView. Search text and sort spinner changes
 * go through reloadPersons. That method swaps both RealmResults, moves the Realm change listeners
 * to the new results, rebuilds the adapter and reapplies selectedIds. The "optin" option switches
 * each query to its filtered variant.
 */
package io.android.textory.app.activity.person;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import io.android.textory.R;
import io.android.textory.app.activity.main.MainPersonAdapter;
import io.android.textory.app.view.CustomSearchView;
import io.android.textory.app.view.IndexBar;
import io.android.textory.app.view.recyclerView.RecyclerViewEmptySupport;
import io.android.textory.model.person.Person;
import io.android.textory.model.person.PersonManager;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PreferenceHelper;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Locale;

public class PersonSelectFragment extends SelectPersonBaseFragment
        implements SearchView.OnQueryTextListener,
        RealmChangeListener,
        View.OnClickListener,
        IndexBar.IndexBarListener,
        AdapterView.OnItemSelectedListener {

    private View rootView;
    private CustomSearchView searchView;
    private RecyclerViewEmptySupport recyclerView;
    private MainPersonAdapter adapter;
    private TextView emptyView;
    /**
     * The full list shown after the favorites. Its size feeds the count label and the select-all
     * limit check.
     */
    private RealmResults<Person> allPersons;
    /**
     * Holds the favorites query, despite the name; these rows are shown ahead of allPersons.
     */
    private RealmResults<Person> contactResults;
    private IndexBar indexBar;

    private PersonSortAdapter sortAdapter;
    private Spinner sortSpinner;

    private SelectedPersonListView selectedListView;
    /**
     * The fragment's own record of picked ids, seeded from the "selected_people" argument. It
     * outlives adapter rebuilds and is reapplied to each new adapter.
     */
    private ArrayList<String> selectedIds;
    /**
     * Maximum number of picks. A value of 1 switches to single-pick mode, where one tap reports
     * the pick at once.
     */
    private int selectionLimit = 1;
    /**
     * "optin" selects the filtered queries; any other value, including the default "all", uses the
     * regular ones.
     */
    private String selectionOption = "all";

    /**
     * Re-queries both result sets with the current sort order and query, then replaces the
     * adapter. Listeners are removed from the old results before they are reassigned, so stale
     * queries stop calling onChange.
     */
    private void reloadPersons(CharSequence query) {

        // An empty query is treated as no query, so clearing the search box brings back the
        // unfiltered lists.
        if(query != null && query.length() == 0){
            query = null;
        }

        if(contactResults != null){
            contactResults.removeChangeListener(this);
        }
        if (selectionOption != null && selectionOption.equals("optin")) {
            contactResults = PersonManager.getInstance().getFavoritePersonListCache(PersonManager.getInstance().getSortOrder(), query, selectionOption);
        } else {
            contactResults = PersonManager.getInstance().getFavoritePersonListCache(PersonManager.getInstance().getSortOrder(), query);
        }
        if(contactResults != null){
            contactResults.addChangeListener(this);
        }

        if(allPersons != null){
            allPersons.removeChangeListener(this);
        }
        // In optin mode the all-persons list ignores both the query and the sort order, so only
        // the favorites narrow with search.
        if (selectionOption != null && selectionOption.equals("optin")) {
            allPersons = PersonManager.getInstance().getPersonListCache(selectionOption);
        } else {
            allPersons = PersonManager.getInstance().getPersonListCache(PersonManager.getInstance().getSortOrder(), query);
        }
        if(allPersons != null){
            allPersons.addChangeListener(this);
        }

        // A fresh adapter is built on every reload, so the data observer, the index-bar callback
        // and the selected-list selector must be attached again below.
        adapter = new MainPersonAdapter(contactResults, allPersons, this, searchView.getSearchText()) {
            @Override
            protected boolean isCheckable() {
                return false;
            }
        };
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
            // Any full data change sends event 0 to the host.
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    Log.d("", "reloadSortedPersonDataUI:onChanged CALLED");
                    super.onChanged();

                    listener.onSelectionEvent(0);
                }
            });
            adapter.setAdapterCallback(indexBar);
            selectedListView.setSelector(adapter);

            ArrayList<Person> selectedPersons = new ArrayList<>();
            // Reapplies selectedIds to the new adapter, so earlier picks stay marked across
            // searches and re-sorts.
            for (String id : selectedIds) {
                selectedPersons.add(PersonManager.getInstance().getPersonCache(id));
            }
            adapter.toggleSelections(selectedPersons);
        }
    }

    private void searchPersons(CharSequence query){
        reloadPersons(query);
    }

    private void resetPersons(){
        reloadPersons(null);
    }

    /**
     * In single-pick mode a tap sends event 1 with that one id and replaces selectedIds with it,
     * without changing the adapter's checked state. In multi-pick mode a selected row is
     * unselected. An unselected row is selected only while the adapter's selected count is below
     * the limit. For example, with limit 3 and 3 already picked, a fourth tap only shows the limit
     * toast.
     */
    private void togglePerson(int position){
        if (selectionLimit == 1) {
            Person p = adapter.getContact(position);
            ArrayList<String> personIds = new ArrayList<>();
            personIds.add(p.getId());
            listener.onSelectionEvent(1, personIds);
            selectedIds.clear();
            selectedIds.add(p.getId());
        } else {
            if (adapter.isSelected(position)) {
                adapter.toggleSelect(position);
                selectedIds.remove(adapter.getContact(position).getId());
            } else {
                int lSize = adapter.getSelectedList().size();
                if (lSize < selectionLimit) {
                    if (adapter.isSelected(position)) {
                        selectedIds.remove(adapter.getContact(position).getId());
                    } else {
                        selectedIds.add(adapter.getContact(position).getId());
                    }
                    adapter.toggleSelect(position); //체크박스 상태변경
                } else {
                    // select_people_limit is a format string that takes the limit as its argument.
                    Toast.makeText(getContext(), String.format(getString(R.string.select_people_limit), selectionLimit), Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    @Override
    public boolean onQueryTextSubmit(String newText) {
        newText.trim();

        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Search runs on every text change and is trimmed, so typing only spaces leaves the lists
        // unfiltered.
        searchPersons(query.trim());

        return true;
    }

    /**
     * Worked example: with 4 favorites, a letter whose section position is 10 scrolls to row 15
     * (10 + 1 + 4); with no favorites it scrolls to row 10.
     */
    @Override
    public void onIndexSelected(Character character) {
        // The first index character scrolls to the top. Other section positions are shifted by
        // the favorite header and the favorite rows when favorites exist, and by 0 when there are
        // none.
        if(character == IndexBar.INDEX_CHARACTERS[0]) {
            ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(0, 0);
        }else {
            ((LinearLayoutManager)recyclerView.getLayoutManager()).scrollToPositionWithOffset(adapter.getSectionPosition(character) + (adapter.getFavoriteCount() == 0 ? 0 : 1 + adapter.getFavoriteCount()), 0);
        }
    }

    @Override
    public ArrayList<String> getSelectedIds() {
        // Returns the adapter's view of the selection, not selectedIds.
        return adapter.getPersonIds();
    }

    @Override
    public String getCountLabel() {
        // Until onCreateView assigns allPersons, the label falls back to the app name.
        if(allPersons != null){
            if (selectionOption != null && selectionOption.equals("optin")) {
                return String.format(Locale.getDefault(), getString(R.string.contact_optin_all_count), allPersons.size());
            } else {
                return String.format(Locale.getDefault(), getString(R.string.contact_all_count), allPersons.size());
            }
        }

        return getString(R.string.app_name);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_select_person, container, false);
        rootView.findViewById(R.id.select_person_search_view_al).setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor5());

        searchView = (CustomSearchView)rootView.findViewById(R.id.select_person_search_view);
        searchView.setOnQueryTextListener(this);

        Bundle bundle = getArguments();
        // Arguments are required: the bundle is read without a null check, and "selected_people"
        // must be present because the loop below iterates it.
        selectionLimit = bundle.getInt("selection_limit", 1);
        selectionOption = bundle.getString("selection_option", "all");
        if (selectionOption != null && selectionOption.equals("optin")) {
            allPersons = PersonManager.getInstance().getPersonListCache(selectionOption);
        } else {
            // The first load uses the cache queries that take no sort order or query; reloads pass
            // both explicitly.
            allPersons = PersonManager.getInstance().getPersonListCache();
        }

        if(allPersons != null){
            allPersons.addChangeListener(this);
        }
        if (selectionOption != null && selectionOption.equals("optin")) {
            contactResults =  PersonManager.getInstance().getFavoritePersonListCache(PersonManager.getInstance().getSortOrder(), null, selectionOption);
        } else {
            contactResults = PersonManager.getInstance().getFavoritePersonListCache();
        }
        if(contactResults != null){
            contactResults.addChangeListener(this);
        }
        // This first adapter gets no search text, unlike the ones built in reloadPersons.
        adapter = new MainPersonAdapter(contactResults, allPersons, this) {
            @Override
            protected boolean isCheckable() {
                return false;
            }
        };


        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        recyclerView = (RecyclerViewEmptySupport)rootView.findViewById(R.id.select_person_recycler_view);
        recyclerView.setLayoutManager(mLayoutManager);
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
        }
        // Dragging the list clears the search view's focus.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    searchView.clearFocus();
                }
            }
        });
        recyclerView.addItemDecoration(new PersonListAdapter.SpacingItemDecoration());
        emptyView = (TextView) rootView.findViewById(R.id.select_person_empty_view);
        emptyView.setText(R.string.contact_uploaded_no_exist);
        recyclerView.setEmptyView(emptyView);
        // Switches between the empty message and the list, based on the adapter's contact count,
        // each time the adapter reports a full change.
        recyclerView.setEmptyObserver(new RecyclerView.AdapterDataObserver(){
            @Override
            public void onChanged() {
                if(adapter != null && emptyView != null){
                    if (adapter.getContactCount() == 0) {
                        emptyView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);

                    } else {
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Every state other than idle, including settling after a fling, is reported to the index
        // bar as scrolling.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if(newState == RecyclerView.SCROLL_STATE_IDLE) {
                    indexBar.setScrolling(false);
                } else {
                    indexBar.setScrolling(true);
                }
            }
        });
        if (adapter != null) {
            adapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();

                    listener.onSelectionEvent(0);
                }
            });
        }

        indexBar = (IndexBar)rootView.findViewById(R.id.select_person_index_bar);
        indexBar.setOnIndexListener(this);
        if (adapter != null) {
            adapter.setAdapterCallback(this.indexBar);
        }
        listener.onSelectionEvent(0);

        sortAdapter = new PersonSortAdapter();
        sortSpinner = (Spinner)rootView.findViewById(R.id.select_person_spinner);
        sortSpinner.setAdapter(sortAdapter);
        // Starts the spinner on the sort order PersonManager holds, found by its position in the
        // sort adapter.
        sortSpinner.setSelection(sortAdapter.getPosition(PersonManager.getInstance().getSortOrder()));
        sortSpinner.setOnItemSelectedListener(this);

        if (adapter != null) {
            selectedListView = (SelectedPersonListView) rootView.findViewById(R.id.select_person_selected_person_list_view);
            selectedListView.setSelector(adapter);
        }

        // The cast keeps the same list object, so the add and remove calls in togglePerson change
        // this list.
        selectedIds = (ArrayList<String>) bundle.getStringArrayList("selected_people");
        ArrayList<Person> selectedPersons = new ArrayList<>();

        for (String id : selectedIds) {
            selectedPersons.add(PersonManager.getInstance().getPersonCache(id));
        }
        if (adapter != null) {
            adapter.toggleSelections(selectedPersons);
        }
        // Sends event 0 again once the restored selections are applied.
        listener.onSelectionEvent(0);

        // For one configured app name, swaps the footer logo. On API 23 and later, where
        // Context.getColor exists, it also sets the logo's background color.
        if (PreferenceHelper.getAppName().equals("ALLINDA")) {
            if(((ImageView)rootView.findViewById(R.id.footer_logo)) != null){
                ((ImageView)rootView.findViewById(R.id.footer_logo)).setImageResource(R.drawable.img_10_footer_allinda);
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if(((ImageView)rootView.findViewById(R.id.footer_logo)) != null){
                    ((ImageView)rootView.findViewById(R.id.footer_logo)).setBackgroundColor(getContext().getColor(R.color.allinda_color3));
                }
            }
        }

        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
        searchView.clearFocus();
    }

    @Override
    public void onClick(View v) {
        // Row views carry their adapter position in the view tag, which togglePerson uses.
        if(v.getId() == R.id.contact_image || v.getId() == R.id.contact_root){
            togglePerson((Integer)v.getTag());
        } else if (v.getId() == R.id.person_section_select_all) {
            AppCompatCheckBox checkBox = (AppCompatCheckBox) v;
            if (checkBox.isChecked()) {
                // Select-all is refused when the full list is larger than the limit. For example,
                // 50 persons with limit 10 shows the toast and unchecks the box; with a limit of
                // 50 or more, all are selected.
                if(allPersons.size() > selectionLimit) {
                    Toast.makeText(getContext(), String.format(getString(R.string.select_people_limit), selectionLimit), Toast.LENGTH_SHORT).show();
                    checkBox.setChecked(false);
                } else {
                    adapter.selectAll();
                }
            } else {
                adapter.unSelectAll();
            }
        }
    }

    /**
     * Realm change callback for either result set. It notifies the host, and shows the index bar
     * only when the sort order is ALPHABETICAL.
     */
    @Override
    public void onChange(Object element) {
        listener.onSelectionEvent(0);

        indexBar.setVisibility(
                PersonManager.getInstance().getSortOrder() == SortOrder.ALPHABETICAL
                        ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detaches this fragment from both result sets so Realm stops calling onChange after
        // destruction.
        if(allPersons != null){
            allPersons.removeChangeListener(this);
        }
        if(contactResults != null){
            contactResults.removeChangeListener(this);
        }
        adapter.removeChangeListeners();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Only the sort spinner is handled here. The new order is stored in PersonManager and the
        // lists are re-queried with a null query, so any typed search no longer filters them.
        if(parent == sortSpinner){
            PersonManager.getInstance().setSortOrder(sortAdapter.getItem(position));
            resetPersons();
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
