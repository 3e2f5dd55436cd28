/*
 * Shows the contact tags as expandable groups of people, with search, a sort spinner, swipe or
 * menu refresh and per-person or per-group selection. Every reload goes through loadTags, which
 * fetches the tags in the chosen order from RawContactGroup, wraps each non-system tag with its
 * cached people in a PersonTagSet, puts it in tagSets and asks the adapter to initialize. The
 * chosen sort order is saved under "tag_sort_order" and restored in onCreate. A main-thread
 * handler runs deferred work: a message whose what is 1 triggers refresh(0), and any other value
 * stops the refresh spinner.
 */
package io.android.textory.app.activity.tag;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Toast;

import io.android.textory.R;
import io.android.textory.app.activity.person.PersonActivity;
import io.android.textory.app.activity.person.PersonListAdapter;
import io.android.textory.app.activity.person.PersonPopupDialog;
import io.android.textory.app.activity.settings.TagSettingActivity;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.app.view.PersonControlsView;
import io.android.textory.app.view.recyclerView.RecyclerViewEmptySupport;
import io.android.textory.model.contact.RawContactGroup;
import io.android.textory.model.person.Person;
import io.android.textory.model.person.PersonControls;
import io.android.textory.model.person.PersonManager;
import io.android.textory.model.person.PersonTagSet;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.util2.TagManager;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;

public class TagActivity extends BaseActivity implements SearchView.OnQueryTextListener, View.OnClickListener, AdapterView.OnItemSelectedListener, ExpandableRecyclerAdapter.ExpandCollapseListener, SwipeRefreshLayout.OnRefreshListener {

    public static final String TAG4 = TagManager.class.getSimpleName();

    private Toolbar toolbar;
    private SearchView searchView;

    private AppCompatSpinner sortSpinner;
    /**
     * Supplies the SortOrder values shown by sortSpinner; its getItem(position) is how every
     * reload turns the spinner position into a sort order.
     */
    private SortOrderAdapter sortAdapter;

    private RecyclerViewEmptySupport recyclerView;
    private PersonTagAdapter tagAdapter;
    /**
     * Holds the tag groups on screen; it is created in onCreate, passed to PersonTagAdapter, and
     * emptied and refilled by each loadTags call.
     */
    private ArrayList<PersonTagSet> tagSets;
    /**
     * Tag groups from the last getTagList call; null when no undeleted tag is left.
     */
    private RealmResults<RawContactGroup> rawContactGroups;
    private PersonControlsView controlsView;

    private View emptyView;
    private View emptyViewButton;
    View searchLayout;

    SwipeRefreshLayout refreshLayout;
    /**
     * Created in the constructor and bound to the main looper, so its messages run on the UI
     * thread.
     */
    private Handler handler;

    private final RealmChangeListener contentChangeListener = new RealmChangeListener() {
        @Override
        public void onChange(Object element) {
            if (isNotFirstLaunch()) {
                tagAdapter.initialize();
            }
        }
    };

    private final RealmChangeListener tagChangeListener = new RealmChangeListener() {
        @Override
        public void onChange(Object element) {
            if (isNotFirstLaunch()) {
                loadTags(sortAdapter.getItem(sortSpinner.getSelectedItemPosition()));
                tagAdapter.initialize();
            }
        }
    };

    /**
     * Empties tagSets so loadTags rebuilds it from scratch and onDestroy leaves it empty; it does
     * nothing while tagSets is still null.
     */
    private void initToolbar() {
        if (tagSets != null)
            tagSets.clear();
    }

    public TagActivity() {
        // refreshLayout is read here only when a message arrives, which is after onCreate has set
        // it.
        handler = new Handler(Looper.getMainLooper()){
            public void handleMessage(Message msg){
                if (msg.what != 1) {
                    log(3,"스토리 화면 로딩 완료:");
                    refreshLayout.setRefreshing(false);
                }
                else {
                    refresh(0);
                }
            }
        };
    }

    static void log(int priority, String msg) {
        // Both checks together print only priorities at or above Log.ERROR.
        if (priority >= Log.VERBOSE && priority >= Log.ERROR) {
            Log.println(priority, TAG4, msg);
        }
    }

    /**
     * Carries str in message.obj, but the handler only looks at what. A null handler drops the
     * message.
     */
    private void postMessage(int what, String str, long delay) {
        if (handler != null) {
            Message message = handler.obtainMessage();
            message.what = what;
            message.obj = str;
            handler.sendMessageDelayed(message, delay);
        }
    }

    public static void start(Context context) {
        Intent starter = new Intent(context, TagActivity.class);
        context.startActivity(starter);
    }

    /**
     * Runs synchronously on the caller's thread. A tag with no cached people still gets a set with
     * an empty list, so it stays in the list and can expand with no rows.
     */
    private void loadTags(SortOrder sortOrder) {
        initToolbar();

        rawContactGroups = RawContactGroup.getTagList(sortOrder);
        // getTagList answers null while no undeleted tag is left: the screen then lists none.
        if (rawContactGroups != null) for (RawContactGroup group : rawContactGroups) {
            PersonTagSet tagSet = new PersonTagSet(group, null);
            RealmResults<Person> rawContactList = PersonManager.getInstance().getTagPersonListCache(group.getId());
            if (rawContactList != null) {
                tagSet.setRawContactList(rawContactList);
                TagManager.getInstance();
                // System tags are skipped whether or not they have people, so they never reach
                // tagSets.
                if (!TagManager.isSystemTag(tagSet.getGroupTitle()) && tagSets != null)
                    tagSets.add(tagSet);
            } else {
                tagSet.setRawContactList(new ArrayList<Person>());
                TagManager.getInstance();
                if (!TagManager.isSystemTag(tagSet.getGroupTitle()) && tagSets != null)
                    tagSets.add(tagSet);
            }
        }
        // The null check covers calls made before onCreate has built the adapter.
        if (tagAdapter != null)
            tagAdapter.initialize();
    }

    /**
     * The adapter's filter does the matching; the query arrives here already trimmed.
     */
    private void filterSearch(CharSequence query) {
        tagAdapter.getFilter().filter(query);
    }

    /**
     * Sends priority as the message's what, so the handler reads it as a code: Log.VERBOSE (2) is
     * not 1, and 2000 ms later the handler stops the refresh spinner.
     */
    private void postDelayedLog(int priority, String msg) {
        postMessage(priority, msg, 2000);
    }

    @Override
    public void onRefresh() {
        // Skipped while isNotFirstLaunch() is false.
        if (isNotFirstLaunch()) {
            refresh(0);
        }
    }

    @Override
    public void onListItemExpanded(int scrollState) {
    }

    /**
     * A delay of 0 reloads right away and turns the spinner on and then off within the same call.
     * Any other delay posts a message with what 1, so refresh(500) waits 500 ms and then the
     * handler calls refresh(0).
     */
    public void refresh(long delayMillis) {
        if(delayMillis == 0){
            if(refreshLayout != null){
                refreshLayout.setRefreshing(true);
            }
            loadTags(sortAdapter.getItem(sortSpinner.getSelectedItemPosition()));
            if (tagAdapter != null)
                tagAdapter.initialize();
            if (refreshLayout != null) {
                refreshLayout.setRefreshing(false);
            }
        }
        else{
            postMessage(1, "refresh", delayMillis);
        }
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Submitting changes nothing; the filter was already applied as the text changed.
        query = query.trim();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Trimming means that typing " ab " filters the same as "ab".
        query = query.trim();
        filterSearch(query);
        return true;
    }

    @Override
    public void onListItemCollapsed(int offset) {
        // limit counts both ends of the range. With offset 3 and findLastVisibleItemPosition() returning 10, limit is 8.
        int limit = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition() - offset + 1;
        tagAdapter.notifyItemRangeChanged(offset, limit);
    }

    @Override
    public void onClick(View v) {
        // The views carry data in their tags: a person row holds its adapter position as an
        // Integer, and a group checkbox holds its PersonTagSet, with the group position stored
        // under the checkbox id.
        switch (v.getId()) {
            default:
                break;
            case R.id.contact_root:
                // The position in the tag must still match the adapter. A reload between binding
                // and the click could make it point at another row.
                Person item2 = (Person) tagAdapter.getListItem((int) v.getTag());
                PersonActivity.start(this, item2.getId());
                searchView.clearFocus();
                break;
            case R.id.contact_more:
                Person item = (Person) tagAdapter.getListItem((int) v.getTag());
                PersonPopupDialog popupDialog = new PersonPopupDialog(this, item, tagAdapter, this);
                popupDialog.show();
                searchView.clearFocus();
                break;
            case R.id.contact_image:
                int position = (int) v.getTag();
                tagAdapter.toggleSelect(position);
                break;
            case R.id.contact_group_check_box:
                PersonTagSet tagSet = (PersonTagSet)v.getTag();
                // A tag with no people can't be selected; the box is unchecked again so it doesn't
                // show as selected.
                if (tagSet.getChildItemList().size() == 0){
                    Toast.makeText(this, R.string.select_people_no_exist, Toast.LENGTH_SHORT).show();
                    ((AppCompatCheckBox) v).setChecked(false);
                }
                else {
                    CommonUtils.tintCheckBox((AppCompatCheckBox) v);
                    int groupPosition = (int) v.getTag(R.id.contact_group_check_box);
                    tagAdapter.updateGroupSelection(tagSet, groupPosition);
                }
                break;
            case R.id.tag_empty_view_button:
                TagSettingActivity.start(this);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag);
        // Assumes BaseActivity has already set up a support action bar; without one this line
        // throws.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());
        searchLayout = findViewById(R.id.tag_search_layout);
        searchLayout.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());
        searchView = findViewById(R.id.tag_search_view);
        searchView.setOnQueryTextListener(this);

        sortAdapter = new SortOrderAdapter();
        sortSpinner = findViewById(R.id.tag_spinner);
        sortSpinner.setAdapter(sortAdapter);
        sortSpinner.setOnItemSelectedListener(this);

        emptyView = findViewById(R.id.tag_empty_view);
        emptyViewButton = findViewById(R.id.tag_empty_view_button);
        if (PreferenceHelper.isPartnerBuild()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                emptyView.setBackgroundColor(getColor(R.color.allinda_color3));
            emptyViewButton.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());
        }
        emptyViewButton.setOnClickListener(this);

        // tagSets must exist before the adapter is created, because the adapter is built over this
        // list.
        tagSets = new ArrayList<>();
        tagAdapter = new PersonTagAdapter(tagSets, this);
        tagAdapter.setExpandCollapseListener(this);
        recyclerView = findViewById(R.id.tag_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(tagAdapter);
        recyclerView.addItemDecoration(new PersonListAdapter.SpacingItemDecoration());
        recyclerView.setEmptyView(emptyView);

        controlsView = findViewById(R.id.tag_controls_view);
        // The controls view acts on the people selected in tagAdapter.
        controlsView.setSelector(tagAdapter);
        controlsView.setCaller(this);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        refreshLayout.setOnRefreshListener(this);

        // The list index equals the enum declaration order. With the default "ALPHABETICAL", the
        // spinner selects ALPHABETICAL's place in SortOrder.values().
        List<SortOrder> sortOrderList = new LinkedList<SortOrder>();
        Collections.addAll(sortOrderList, SortOrder.values());
        String order = PreferenceHelper.getStringPref("tag_sort_order", SortOrder.ALPHABETICAL.name());
        // The selection reaches onItemSelected, which loads the tags and saves the order again.
        // SortOrder.valueOf throws IllegalArgumentException if the stored name matches no
        // constant.
        sortSpinner.setSelection(sortOrderList.indexOf(SortOrder.valueOf(order)));
        if (PreferenceHelper.isPartnerBuild()) {
            // The footer logo is optional in the layout, so each use checks for null.
            // getColor(int) on Context needs API 23, hence the version check.
            if((ImageView)findViewById(R.id.footer_logo) != null)
                ((ImageView)findViewById(R.id.footer_logo)).setImageResource(R.drawable.img_10_footer_allinda);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if((ImageView)findViewById(R.id.footer_logo) != null)
                    ((ImageView)findViewById(R.id.footer_logo)).setBackgroundColor(getColor(R.color.allinda_color3));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.tag, menu);
        // Both actions are forced onto the toolbar instead of the overflow menu.
        menu.findItem(R.id.action_tag_setting).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.findItem(R.id.action_refresh).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    protected void onDestroy() {
        initToolbar();
        // Removing every pending message stops a delayed refresh or spinner stop from touching
        // views after the activity is gone.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Changing the sort reloads the tags at once and saves the choice by enum name, which
        // onCreate reads back on the next start.
        loadTags(sortAdapter.getItem(position));
        PreferenceHelper.setStringPref("tag_sort_order", sortAdapter.getItem(position).name());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            default:
                return super.onOptionsItemSelected(item);
            case R.id.action_tag_setting:
                TagSettingActivity.start(this);
                return true;
            case R.id.action_refresh:
                // Reloads at once but leaves the spinner showing. The message posted on the next
                // line switches it off 2000 ms later.
                refreshLayout.setRefreshing(true);
                loadTags(sortAdapter.getItem(sortSpinner.getSelectedItemPosition()));
                tagAdapter.initialize();
                postDelayedLog(Log.VERBOSE, "ok");
                return true;
        }
    }

    @Override
    protected void onPause() {
        // Clearing focus before pausing hides the search keyboard.
        searchView.clearFocus();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result on, so permission requests started from the person controls get their
        // answer here.
        PersonControls.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every return to the screen (after the first launch), so edits made in
        // PersonActivity or TagSettingActivity show up.
        if (isNotFirstLaunch()) {
            loadTags(sortAdapter.getItem(sortSpinner.getSelectedItemPosition()));
            tagAdapter.initialize();
        }
    }

}
