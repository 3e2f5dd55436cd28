/*
 * Shows two Realm result lists from PersonManager, favourites and all people, through one
 * MainPersonAdapter that is rebuilt for every search and kept current by change listeners.
 * reloadPersons is the single place that swaps the listeners, creates the adapter and wires it to
 * the index bar and the controls view. onChange either refreshes the adapter's data in place or,
 * for the fallback storedPersons list, retries fetching lists that were null. Row clicks reach
 * onClick with the row position stored in the view's tag, and sync connection errors reported to
 * the notifier appear as toasts.
 */
package io.android.textory.app.activity.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import io.android.textory.R;
import io.android.textory.app.activity.contact.ManageContactActivity;
import io.android.textory.app.activity.person.PersonActivity;
import io.android.textory.app.activity.person.PersonListAdapter;
import io.android.textory.app.activity.person.SortOrder;
import io.android.textory.app.activity.tag.TagActivity;
import io.android.textory.app.view.CustomSearchView;
import io.android.textory.app.view.IndexBar;
import io.android.textory.app.view.PersonControlsView;
import io.android.textory.app.view.recyclerView.RecyclerViewEmptySupport;
import io.android.textory.data.RealmUtils;
import io.android.textory.model.person.Person;
import io.android.textory.model.person.PersonControls;
import io.android.textory.model.person.PersonManager;
import io.android.textory.model.person.PersonSyncManager;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

/**
 * The people tab: favourites, then everyone ("all N"), searchable, with an A-Z index in
 * alphabetical order. Ticking people shows the action bar (PersonControlsView) for them. The
 * menu opens contact management and the tags.
 */
public class MainPeopleFragment extends ListenerFragment implements
        View.OnClickListener,
        SearchView.OnQueryTextListener,
        RealmChangeListener,
        IndexBar.IndexBarListener {

    private View rootView;
    private CustomSearchView searchView;
    private RecyclerViewEmptySupport recyclerView;
    private TextView emptyView;
    private IndexBar indexBar;
    private PersonControlsView controlsView;
    private MainPersonAdapter adapter;
    private RealmResults<Person> favoritePersons;
    private RealmResults<Person> allPersons;
    /** Every stored person, watched while the manager has no list to give (null: no people, or no favourites, yet). */
    private RealmResults<Person> storedPersons;
    /**
     * Bound to the main looper, so whatever thread calls the notifier, the toast is made on the
     * main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /** Connection errors of the people sync are shown as a toast. */
    private final MyInfoCommand notifier = new MyInfoCommand(MainPeopleFragment.class.getSimpleName()) {
        @Override
        public void execute(final String... params) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Posted work can run after the fragment is detached, so isAdded is checked
                    // before getContext is used; only an "ERROR" event carrying at least one
                    // further value is shown, anything else is dropped.
                    if (!isAdded() || params.length < 2 || !"ERROR".equals(params[0])) return;
                    Toast.makeText(getContext(), R.string.not_connected, Toast.LENGTH_SHORT).show();
                }
            });
        }
    };

    @Override
    public String getTitle() {
        // allPersons follows the current query, so during a search the count is of the matches,
        // e.g. the label followed by " (3)"; when detached, null is returned because getString
        // needs an attached context, and MainActivity then uses its own label.
        if (isAdded() && allPersons != null) {
            return getString(R.string.main_tab_people) + " (" + allPersons.size() + ")";
        }
        return isAdded() ? getString(R.string.main_tab_people) : null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and removed in onDestroy, so the notifier stays in place while
        // only the view is destroyed and recreated.
        PersonSyncManager.getInstance().addNotifier(notifier);
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.main_people, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_manage_contact) {
            ManageContactActivity.start(getContext());
            return true;
        } else if (item.getItemId() == R.id.action_tags) {
            TagActivity.start(getContext());
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_people, container, false);
        searchView = (CustomSearchView) rootView.findViewById(R.id.main_people_search_view);
        searchView.setOnQueryTextListener(this);

        recyclerView = (RecyclerViewEmptySupport) rootView.findViewById(R.id.main_people_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.addItemDecoration(new PersonListAdapter.SpacingItemDecoration());
        emptyView = (TextView) rootView.findViewById(R.id.main_people_empty_view);
        emptyView.setText(R.string.contact_uploaded_no_exist);
        recyclerView.setEmptyView(emptyView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The index bar is told whether the list is moving; starting a drag also takes
                // focus away from the search box.
                indexBar.setScrolling(newState != RecyclerView.SCROLL_STATE_IDLE);
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) searchView.clearFocus();
            }
        });

        indexBar = (IndexBar) rootView.findViewById(R.id.main_people_index_bar);
        indexBar.setOnIndexListener(this);
        controlsView = (PersonControlsView) rootView.findViewById(R.id.main_people_controls);
        controlsView.setCaller(this);

        // The first load runs while the view is built, with no query, so the adapter exists before
        // any search event or Realm change arrives.
        reloadPersons(null);
        return rootView;
    }

    /** Builds the lists (and a new adapter) for the query; an empty query shows everyone. */
    private void reloadPersons(CharSequence query) {
        // An empty query is treated as none, so both show everyone; listeners come off the
        // previous results before they are replaced, so old results stop calling onChange.
        if (query != null && query.length() == 0) query = null;
        if (favoritePersons != null) favoritePersons.removeChangeListener(this);
        if (allPersons != null) allPersons.removeChangeListener(this);

        SortOrder sortOrder = PersonManager.getInstance().getSortOrder();
        favoritePersons = PersonManager.getInstance().getFavoritePersonListCache(sortOrder, query);
        allPersons = PersonManager.getInstance().getPersonListCache(sortOrder, query);
        if (favoritePersons != null) favoritePersons.addChangeListener(this);
        if (allPersons != null) allPersons.addChangeListener(this);
        // When the manager returns null for either list, every stored person is watched directly
        // and onChange retries the lists on each change; storedPersons is set only once per view,
        // so it is never watched twice.
        if (storedPersons == null && (favoritePersons == null || allPersons == null)) {
            Realm realm = Realm.getInstance(RealmUtils.personConfig);
            storedPersons = realm.where(Person.class).findAll();
            realm.close();
            storedPersons.addChangeListener(this);
        }

        // A fresh adapter per query: the index bar becomes its callback and the controls view
        // takes it as selector, so both follow the new data, and onAction asks the host to read
        // the title with the new count.
        adapter = new MainPersonAdapter(favoritePersons, allPersons, this, query);
        recyclerView.setAdapter(adapter);
        adapter.setAdapterCallback(indexBar);
        adapter.updateSearchBar();
        controlsView.setSelector(adapter);
        updateIndexBar();
        if (listener != null) listener.onAction(0);
    }

    private void updateIndexBar() {
        // Shown only for alphabetical order with at least one contact; a count of 0 or any other
        // sort order hides it.
        indexBar.setVisibility(PersonManager.getInstance().getSortOrder() == SortOrder.ALPHABETICAL
                && adapter != null && adapter.getContactCount() > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The section checkbox selects or clears all rows, tapping a row's image toggles that row,
        // and tapping the row itself toggles it while anything is selected and opens the person
        // only when nothing is.
        if (v.getId() == R.id.person_section_select_all) {
            if (((AppCompatCheckBox) v).isChecked()) {
                adapter.selectAll();
            } else {
                adapter.unSelectAll();
            }
        } else if (v.getId() == R.id.contact_image) {
            adapter.toggleSelect((Integer) v.getTag());
        } else if (v.getId() == R.id.contact_root) {
            int position = (Integer) v.getTag();
            if (!adapter.getSelectedList().isEmpty()) {
                adapter.toggleSelect(position);
                return;
            }
            Person person = adapter.getContact(position);
            if (person != null) {
                PersonActivity.start(getContext(), person.getId());
            }
        }
    }

    @Override
    public void onIndexSelected(Character character) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // The first index character jumps to the very top; other characters land on their section
        // in the all-people list shifted past the favourites block, e.g. a section at 10 with 3
        // favourites scrolls to 10 + 1 + 3 = 14, and with none to 10.
        if (character == IndexBar.INDEX_CHARACTERS[0]) {
            layoutManager.scrollToPositionWithOffset(0, 0);
        } else {
            layoutManager.scrollToPositionWithOffset(adapter.getSectionPosition(character)
                    + (adapter.getFavoriteCount() == 0 ? 0 : 1 + adapter.getFavoriteCount()), 0);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Searches run only on submit and are trimmed, so " ann " searches "ann"; typing alone
        // reloads nothing until the box becomes empty, which shows everyone again once an adapter
        // exists.
        reloadPersons(query.trim());
        searchView.clearFocus();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        if (TextUtils.isEmpty(newText) && adapter != null) reloadPersons(null);
        return true;
    }

    @Override
    public void onChange(Object element) {
        // A change to storedPersons only means people were stored; the lists are rebuilt when a
        // list that was null is now available for the current sort and query, otherwise nothing
        // happens.
        if (element == storedPersons) {
            SortOrder sortOrder = PersonManager.getInstance().getSortOrder();
            // The text now in the box, which may differ from the last submitted search.
            CharSequence query = searchView.getQuery();
            if (favoritePersons == null && PersonManager.getInstance().getFavoritePersonListCache(sortOrder, query) != null
                    || allPersons == null && PersonManager.getInstance().getPersonListCache(sortOrder, query) != null) {
                reloadPersons(query);
            }
            return;
        }
        // Changes of the shown lists refresh the existing adapter in place instead of building a
        // new one.
        if (adapter != null) adapter.reload();
        updateIndexBar();
        // The title is refreshed only while this tab is visible; a hidden tab's title is read
        // again by showTab when it is shown.
        if (listener != null && isVisible()) listener.onAction(0);
    }

    /** The actions of PersonControls that asked for a permission run once it is granted. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PersonControls.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (searchView != null) searchView.clearFocus();
    }

    @Override
    public void onDestroyView() {
        // Every listener set in reloadPersons comes off with the view, and storedPersons is
        // cleared so the next onCreateView can set up the fallback again.
        if (favoritePersons != null) favoritePersons.removeChangeListener(this);
        if (allPersons != null) allPersons.removeChangeListener(this);
        if (storedPersons != null) storedPersons.removeChangeListener(this);
        storedPersons = null;
        if (adapter != null) adapter.removeChangeListeners();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        PersonSyncManager.getInstance().removeNotifier(notifier);
        super.onDestroy();
    }
}
