/*
 * Shows one person's story timeline, or the user's own when myStory is set, in a bottom-anchored
 * RecyclerView with message, call and note filters and a text search. onCreateView reads the
 * arguments and preferences, resolves the Person, builds a StoryAdapter from Story.getStoryList
 * and wires the listeners. Filter clicks and query changes post messages to searchHandler, which
 * rebuilds the list from the current filters and query. Realm changes arrive in onChange, which
 * keeps the view near the newest story, while reaching the top, pulling to refresh or showing an
 * empty list calls loadMore, which can download stories in an AsyncTask. The static loading flag
 * is shared by every instance, and the person listener is added in onCreateView and onResume and
 * removed in onPause and onDestroy.
 */
package io.android.textory.app.activity.story;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.android.textory.R;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.app.view.CustomSearchView;
import io.android.textory.app.view.recyclerView.RecyclerViewEmptySupport;
import io.android.textory.data.RealmUtils;
import io.android.textory.model.person.Person;
import io.android.textory.model.person.PersonManager;
import io.android.textory.model.story.Story;
import io.android.textory.model.story.StoryManager;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.util2.ResultCallback;
import io.android.textory.util2.ViewAnimations;
import io.android.textory.util2.ViewUtil;
import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.Sort;

public class StoryFragment extends Fragment
        implements View.OnClickListener, SearchView.OnQueryTextListener, RealmChangeListener, SwipeRefreshLayout.OnRefreshListener
{

    /**
     * Reacts to changes of the shown person. When newNumber is set, the first change reloads the
     * person from PersonManager's cache, rebuilds the story list once and clears the flag. Any
     * later change only swaps in the fresh Person object.
     */
    private RealmChangeListener personListener = new RealmChangeListener()
    {
        @Override public void onChange(Object element)
        {
            if (newNumber)
            {
                newNumber = false;
                // The person is re-fetched before the rebuild, so getPersonId and getPrimaryKey on
                // the next lines come from the cached entry.
                person = PersonManager.getInstance().getPersonCache(person.getId());
                log(Log.DEBUG, "mPersonChangeListener CALLED:newNumber:");
                adapter.updateStories(Story.getStoryList(person.getPersonId(), person.getPrimaryKey(), isMessageFilterSelected(), isCallFilterSelected(),
                        isNoteFilterSelected(), null, Sort.ASCENDING));
            }
            else
            {
                log(Log.DEBUG, "mPersonChangeListener CALLED:");
                person = PersonManager.getInstance().getPersonCache(person.getId());
            }
        }
    };

    private SwipeRefreshLayout swipeRefresh;
    private View rootView;

    private RecyclerViewEmptySupport recyclerView;
    private TextView emptyView;
    private StoryAdapter adapter;
    /**
     * True when onCreateView looked the person up in StoryActivity.personCache by "extra_number";
     * personListener clears it after its first change.
     */
    private boolean newNumber;
    private Person person;
    private String number;
    private boolean myStory;
    /**
     * Only priorities of Log.ERROR or higher reach Log.println, under the tag "StoryFragment".
     * Every call in this class passes Log.DEBUG, so these messages are dropped.
     */
    static void log(int priority, String msg)
    {
        if (priority >= Log.VERBOSE)
        {
            if (priority >= Log.ERROR)
                Log.println(priority, "StoryFragment", msg);
        }
    }

    private View searchLayout;
    private CustomSearchView searchView;
    private View messageFilter;
    private View callFilter;
    private View noteFilter;
    private ImageView searchToggle;
    /**
     * Whether searchLayout is open; searchToggle is rotated 180 degrees while true and 0 while
     * false.
     */
    private boolean expanded = false;
    /**
     * Set by performSearch so that the next onChange jumps straight to the last item instead of
     * running the smooth-scroll checks; onChange clears it again.
     */
    private boolean searchPending = false;
    /**
     * Static, so it is shared by every StoryFragment: while one instance's download runs, refresh
     * and loadMore do nothing in any instance.
     */
    private static boolean loading;
    /**
     * Kept current by the scroll listener; onClick ignores clicks unless this is
     * SCROLL_STATE_IDLE.
     */
    private int scrollState = RecyclerView.SCROLL_STATE_IDLE;

    private boolean isCallFilterSelected()
    {
        return callFilter.isSelected();
    }

    private boolean isMessageFilterSelected()
    {
        return messageFilter.isSelected();
    }

    private boolean isNoteFilterSelected()
    {
        return noteFilter.isSelected();
    }

    @SuppressLint("HandlerLeak")
    private Handler searchHandler = new Handler()
    {
        // Takes what-0 messages whose obj is the query string, or null for no query. Messages that
        // arrive after the fragment is detached are dropped. A non-empty query switches the empty
        // view to the no-results text, and the list is rebuilt from the three filter states and
        // that query in ascending order.
        @Override public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (isAdded())
            {
                if (!TextUtils.isEmpty((String) msg.obj))
                {
                    emptyView.setText(R.string.search_result_no_exist);
                }
                log(Log.DEBUG, "handleMessage CALLED:");
                adapter.updateStories(Story.getStoryList(person.getPersonId(), person.getPrimaryKey(), isMessageFilterSelected(), isCallFilterSelected(),
                        isNoteFilterSelected(), (String) msg.obj, Sort.ASCENDING));
            }
        }
    };
    /**
     * Replaced in onCreateView by the "story_save_term" preference, which defaults to 6; loadMore
     * downloads only for values 0 to 5.
     */
    private int saveTerm = 99;

    /**
     * Does nothing unless isVisibleToUser holds and no download is running. For saveTerm 0 to 5 it
     * hands over to refresh. Any other value, such as the preference default 6, only stops the
     * swipe spinner.
     */
    private void loadMore()
    {
        if (!isVisibleToUser())
        {
            log(Log.DEBUG, "StoryFragment is NOT visible");
            return;
        }
        log(Log.DEBUG, "StoryFragment is visible. so loadMore data...");
        if (!loading)
        {
            switch (saveTerm)
            {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    refresh();
                    break;
                default :
                    swipeRefresh.setRefreshing(false);
            }
        }
    }

    /**
     * Adapter count captured in onPreExecute, so that the download callback can tell how many
     * items were added.
     */
    private int previousCount = 0;
    /**
     * Needs a person with a non-null person id; otherwise it only stops the spinner. The task runs
     * on THREAD_POOL_EXECUTOR, and loading is set before the work and cleared after it on the main
     * thread.
     */
    private void refresh()
    {
        if (!loading)
        {
            log(Log.DEBUG, "onRefresh() CALLED");
            if (person != null && person.getPersonId() != null)
            {
                new AsyncTask<Void, Void, Void>()
                {
                    @Override protected void onPreExecute()
                    {
                        super.onPreExecute();
                        loading = true;
                        previousCount = adapter.getItemCount();
                    }

                    @Override protected Void doInBackground(Void... params)
                    {
                        // The callback scrolls to the index equal to the number of added items,
                        // newCount - previousCount, and only when the result is positive and the
                        // count grew.
                        StoryManager.getInstance().downloadPersonStory(person.getPersonId(), new ResultCallback()
                        {
                            @Override public Void call()
                            {
                                if (result != null)
                                {
                                    try
                                    {
                                        // The result must parse as a positive int; a non-numeric
                                        // result throws and is caught below. For example, with
                                        // previousCount 20 and adapter.getItemCount() now 35, recyclerView.h
                                        // receives 15.
                                        if (Integer.parseInt(result.toString()) > 0)
                                        {
                                            if (adapter.getItemCount() - previousCount > 0)
                                            {
                                                log(Log.DEBUG, "이전 스토리 가져와서 갱신완료. scroll position은 이전의 마지막 위치로 조정:");
                                                recyclerView.scrollToPosition(adapter.getItemCount() - previousCount);
                                            }
                                        }
                                    }
                                    catch (Exception e)
                                    {
                                        e.printStackTrace();
                                    }
                                }
                                return null;
                            }
                        });
                        try
                        {
                            // Holds the task for 500 ms after the download call returns, before
                            // onPostExecute clears loading and the spinner.
                            Thread.sleep(500);
                        }
                        catch (Exception e)
                        {
                        }
                        return null;
                    }

                    @Override protected void onPostExecute(Void aVoid)
                    {
                        super.onPostExecute(aVoid);
                        // Clears the shared flag first, so that a later scroll or pull can start a
                        // new download, then ends the spinner and redraws the list.
                        loading = false;
                        swipeRefresh.setRefreshing(false);
                        adapter.notifyDataSetChanged();
                    }
                }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            else
            {
                log(Log.DEBUG, "mPerson NULL");
                swipeRefresh.setRefreshing(false);
            }
        }
    }

    /**
     * Replaces any queued search message with one carrying the current query text, sent with no
     * delay. It also sets searchPending, so the following onChange scrolls to the end.
     */
    private void performSearch()
    {
        searchHandler.removeMessages(0);
        searchHandler.sendMessageDelayed(searchHandler.obtainMessage(0, searchView.getQuery().toString()), 0);
        searchPending = true;
    }

    /**
     * Clearing the text searches at once with a null query and returns true. Other text is
     * debounced: each keystroke removes the queued message and posts a new one 300 ms later, so
     * typing "abc" quickly runs one search, for "abc".
     */
    @Override public boolean onQueryTextChange(String newText)
    {
        if (TextUtils.isEmpty(newText))
        {
            searchHandler.removeMessages(0);
            searchHandler.sendMessageDelayed(searchHandler.obtainMessage(0, null), 0);
            return true;
        }
        else
        {
            searchHandler.removeMessages(0);
            searchHandler.sendMessageDelayed(searchHandler.obtainMessage(0, newText), 300);
            return false;
        }
    }

    /**
     * Submitting skips the 300 ms debounce, searches immediately and hides the keyboard.
     */
    @Override public boolean onQueryTextSubmit(String query)
    {
        searchHandler.removeMessages(0);
        searchHandler.sendMessageDelayed(searchHandler.obtainMessage(0, query), 0);
        ViewUtil.hideKeyboard(searchView);
        return true;
    }

    /**
     * True only when the fragment is attached, shown and has its user-visible hint set.
     */
    public boolean isVisibleToUser()
    {
        return isAdded() && isVisible() && getUserVisibleHint();
    }

    /**
     * Pull-to-refresh goes through loadMore, so the same visibility, loading and saveTerm checks
     * apply.
     */
    @Override public void onRefresh()
    {
        loadMore();
    }

    /**
     * Detached copy of the last adapter item as it stood at the previous onChange; it is used to
     * detect a newer last story.
     */
    private Story lastStory;

    /**
     * Ignored until BaseActivity.isNotFirstLaunch returns true. Otherwise it redraws the list,
     * decides how to scroll, and finally records the new last item.
     */
    @Override public void onChange(Object element)
    {
        if (!BaseActivity.isNotFirstLaunch())
        {
            return;
        }

        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }

        // With a known previous last story and no pending search, it scrolls only if the current
        // last item has a later createAt, that is, a newer story now ends the list. Otherwise, on
        // the first change or one following a search, it clears searchPending and jumps without
        // animation to the last item.
        if (lastStory != null && !searchPending)
        {
            if (adapter.getItemCount() > 0 && lastStory.getCreateAt().compareTo(adapter.getItem(adapter.getItemCount() - 1).getCreateAt()) < 0)
            {
                // For the listed story types the list always smooth-scrolls to the new last item.
                switch (adapter.getItem(adapter.getItemCount() - 1).getType())
                {
                    case 1:
                    case 4:
                    case 6:
                    case 89:
                    case 10:
                    case 11:
                    case 20:
                    case 21:
                    case 49:
                    case 50:
                    case 30:
                    case 31:
                    case 32:
                    case 33:
                        log(Log.DEBUG, "smoothScrollToPosition:" + (adapter.getItemCount() - 1));
                        recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                        break;
                    default :
                        // Other types do so only when the last attached child is near the end.
                        // With adapter.getItemCount() at 50, its position must be 46 or higher. There is no
                        // child when nothing is laid out, which skips this.
                        View lastVisibleEventView = recyclerView.getChildAt(recyclerView.getChildCount() - 1);
                        if (lastVisibleEventView != null)
                        {
                            int lastVisiblePosition = recyclerView.getLayoutManager().getPosition(lastVisibleEventView);
                            if (lastVisiblePosition > adapter.getItemCount() - 5)
                            {
                                log(Log.DEBUG, "default:smoothScrollToPosition:" + (adapter.getItemCount() - 1));
                                recyclerView.smoothScrollToPosition(adapter.getItemCount() - 1);
                            }
                        }
                        break;
                }
            }
        }
        else
        {
            searchPending = false;
            if (adapter.getItemCount() > 0)
            {
                log(Log.DEBUG, "scrollToPosition:" + (adapter.getItemCount() - 1));
                recyclerView.scrollToPosition(adapter.getItemCount() - 1);
            }
        }

        if (adapter.getItemCount() > 0)
        {
            // copyFromRealm returns a detached object, so lastStory can still be read after this
            // Realm instance is closed two lines below.
            Realm realm = Realm.getInstance(RealmUtils.storyConfig);
            lastStory = realm.copyFromRealm(adapter.getItem(adapter.getItemCount() - 1));
            realm.close();
        }
    }

    /**
     * Clicks are ignored while the list is scrolling. A filter click toggles that filter. If that
     * would leave all three unselected, the filter is selected again and no search runs, so a
     * click never leaves zero filters. A valid change runs performSearch, and the search toggle
     * opens or closes searchLayout.
     */
    @Override public void onClick(View v)
    {
        if (scrollState != RecyclerView.SCROLL_STATE_IDLE)
        {
            log(Log.DEBUG, "스크롤 중에는 설정막음. Invalid view holder adapter positionViewHolder 에러 대응");
            return;
        }
        if (v == messageFilter)
        {
            messageFilter.setSelected(!messageFilter.isSelected());
            if (!isMessageFilterSelected() && !isCallFilterSelected() && !isNoteFilterSelected())
            {
                messageFilter.setSelected(true);
                return;
            }
            performSearch();
        }
        else if (v == callFilter)
        {
            callFilter.setSelected(!callFilter.isSelected());
            if (!isMessageFilterSelected() && !isCallFilterSelected() && !isNoteFilterSelected())
            {
                callFilter.setSelected(true);
                return;
            }
            performSearch();
        }
        else if (v == noteFilter)
        {
            noteFilter.setSelected(!noteFilter.isSelected());
            if (!isMessageFilterSelected() && !isCallFilterSelected() && !isNoteFilterSelected())
            {
                noteFilter.setSelected(true);
                return;
            }
            performSearch();
        }
        else if (v == searchToggle)
        {
            if (expanded)
            {
                ViewAnimations.collapse(searchLayout);
                expanded = false;
                searchToggle.setRotation(0);
            }
            else
            {
                ViewAnimations.expand(searchLayout);
                expanded = true;
                searchToggle.setRotation(180);
            }
        }
    }

    /**
     * A filter starts selected only if both its argument flag and its "key_story_display_option_N"
     * preference are true, and each defaults to true. The empty-view text checks the argument
     * flags alone.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState)
    {
        log(Log.DEBUG, "onCreateView:START:");
        rootView = inflater.inflate(R.layout.fragment_story, container, false);

        // The default of 6 lies outside 0 to 5, so loadMore will not download unless this
        // preference holds a lower value.
        saveTerm = PreferenceHelper.getIntPref("story_save_term", 6);

        Bundle args = getArguments();
        newNumber = args.getBoolean("extra_new_number");
        myStory = args.getBoolean("extra_my_story", false);
        String query = null;
        boolean showSearch = true;
        String personCacheId = null;
        boolean messageFocus = true;
        boolean callFocus = true;
        boolean noteFocus = true;
        boolean shopTab = false;
        boolean showFilterMessage = false;
        boolean showFilterCall = false;
        boolean showFilterNote = false;

        if (args != null)
        {
            personCacheId = args.getString("extra_person_cache_id");
            showSearch = args.getBoolean("extra_use_search", true);
            query = args.getString("extra_search_string", "");
            messageFocus = args.getBoolean("extra_filter_message", true)
                    && PreferenceHelper.getBooleanPref("key_story_display_option_1", true);
            callFocus = args.getBoolean("extra_filter_call", true)
                    && PreferenceHelper.getBooleanPref("key_story_display_option_2", true);
            noteFocus = args.getBoolean("extra_filter_note", true)
                    && PreferenceHelper.getBooleanPref("key_story_display_option_3", true);
            shopTab = args.getBoolean("extra_filter_shop", false);
            showFilterMessage = args.getBoolean("extra_filter_message", true);
            showFilterCall = args.getBoolean("extra_filter_call", true);
            showFilterNote = args.getBoolean("extra_filter_note", true);
        }

        // The user's own story uses Person.me() and registers no person listener.
        if (myStory)
        {
            person = Person.me();
        }
        else
        {
            if (newNumber)
            {
                number = args.getString("extra_number");
                person = StoryActivity.personCache.get(number);
            }
            else
            {
                person = PersonManager.getInstance().getPersonCache(personCacheId);
            }
            // With no person found, the inflated layout is returned with no views wired and no
            // adapter set.
            if (person == null)
            {
                return rootView;
            }
            PersonManager.getInstance().addPersonChangeListener(person.getPrimaryKey(), personListener);
        }

        rootView.setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.white, null));
        searchLayout = rootView.findViewById(R.id.story_search_layout);
        searchLayout.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());
        searchView = (CustomSearchView) rootView.findViewById(R.id.story_search_view);

        searchView.setOnQueryTextListener(this);

        messageFilter = rootView.findViewById(R.id.story_filter_message);
        callFilter = rootView.findViewById(R.id.story_filter_call);
        noteFilter = rootView.findViewById(R.id.story_filter_note);

        searchToggle = (ImageView) rootView.findViewById(R.id.story_search_layout_toggle);
        swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        swipeRefresh.setOnRefreshListener(this);

        messageFilter.setOnClickListener(this);
        callFilter.setOnClickListener(this);
        noteFilter.setOnClickListener(this);
        // All three filters are selected and then overwritten by the computed focus values below.
        messageFilter.setSelected(true);
        callFilter.setSelected(true);
        noteFilter.setSelected(true);

        messageFilter.setSelected(messageFocus);
        callFilter.setSelected(callFocus);
        noteFilter.setSelected(noteFocus);

        // The filter buttons are hidden for the user's own story.
        if (myStory)
        {
            messageFilter.setVisibility(View.GONE);
            callFilter.setVisibility(View.GONE);
            noteFilter.setVisibility(View.GONE);
        }

        searchLayout.setVisibility(showSearch ? View.VISIBLE : View.GONE);
        searchToggle.setVisibility(showSearch ? View.VISIBLE : View.GONE);
        searchToggle.setOnClickListener(this);

        // If any display-option preference is off, or a non-empty query arrived while search is
        // shown, the search panel starts expanded with the query filled in.
        boolean allOfFiltersSelected =
                PreferenceHelper.getBooleanPref("key_story_display_option_1", true) && PreferenceHelper.getBooleanPref
                        ("key_story_display_option_2", true) && PreferenceHelper.getBooleanPref
                        ("key_story_display_option_3", true);

        if ((showSearch && query != null && !query.equals("")) || !allOfFiltersSelected)
        {
            searchView.setSearchText(query);
            ViewAnimations.expand(searchLayout);
            expanded = true;
            searchToggle.setRotation(180);
        }

        // This call also passes shopTab. Later rebuilds use the getStoryList form without it and
        // with Sort.ASCENDING.
        adapter = new StoryAdapter(getContext(), Story.getStoryList(person.getPersonId(), person.getPrimaryKey(), isMessageFilterSelected()
                && PreferenceHelper.getBooleanPref("key_story_display_option_1", true), isCallFilterSelected()
                && PreferenceHelper.getBooleanPref("key_story_display_option_2", true), isNoteFilterSelected()
                && PreferenceHelper.getBooleanPref("key_story_display_option_3", true), shopTab, query, Sort.ASCENDING), this, false);

        final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());

        // Stacking from the end places the last-indexed story at the bottom on first layout.
        layoutManager.setStackFromEnd(true);
        recyclerView = (RecyclerViewEmptySupport) rootView.findViewById(R.id.story_recycler_view);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.white));

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener()
        {
            @Override public void onViewAttachedToWindow(View v)
            {
                log(Log.DEBUG, "onViewAttachedToWindow:");
                // 최초 시작할때 adapter가 비어있으면 loadMore() 를 한번 시킨다.
                if (adapter != null && adapter.getItemCount() == 0)
                {
                    log(Log.DEBUG, " 시작하자마자 빈화면인 경우는 loadMore() 호출한다.");
                    loadMore();
                }
            }

            @Override public void onViewDetachedFromWindow(View v)
            {
                log(Log.DEBUG, "onViewDetachedFromWindow:");
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
        {
            @Override public void onScrollStateChanged(RecyclerView recyclerView, int newState)
            {
                super.onScrollStateChanged(recyclerView, newState);
                scrollState = newState;
                // Dragging the list removes focus from the search text field; a failed lookup is
                // only printed.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
                {
                    try
                    {
                        if (searchView.findViewById(R.id.search_src_text).isFocused())
                        {
                            searchView.clearFocus();
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            }

            // Reaching the top calls loadMore. That is when item 0 is fully visible, or when no
            // item is fully visible (-1) while item 0 is the last visible one, as with a single
            // item taller than the view.
            @Override public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                super.onScrolled(recyclerView, dx, dy);
                try
                {
                    int firstItemPosition = layoutManager.findFirstCompletelyVisibleItemPosition();
                    int lastItemPosition = layoutManager.findLastVisibleItemPosition();
                    if (firstItemPosition == 0)
                    {
                        loadMore();
                    }
                    else if (firstItemPosition == -1 && lastItemPosition == 0)
                    {
                        loadMore();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

        emptyView = (TextView) rootView.findViewById(R.id.story_empty_view);

        // Only the first filter enabled by the arguments is checked, in message, call, note order.
        // If its display preference is off, the empty view names that item type.
        if (showFilterMessage)
        {
            if (!PreferenceHelper.getBooleanPref("key_story_display_option_1", true))
            {
                emptyView.setText(getString(R.string.text_recent_people_empty_2, getString(R.string.story_display_item_1)));
            }
        }
        else if (showFilterCall)
        {
            if (!PreferenceHelper.getBooleanPref("key_story_display_option_2", true))
            {
                emptyView.setText(getString(R.string.text_recent_people_empty_2, getString(R.string.story_display_item_2)));
            }
        }
        else if (showFilterNote)
        {
            if (!PreferenceHelper.getBooleanPref("key_story_display_option_3", true))
            {
                emptyView.setText(getString(R.string.text_recent_people_empty_2, getString(R.string.story_display_item_3)));
            }
        }

        recyclerView.setEmptyView(emptyView);

        return rootView;
    }

    /**
     * Stops the adapter's listening and detaches the person listener, if a person was resolved.
     */
    @Override public void onDestroy()
    {
        super.onDestroy();
        if (adapter != null)
        {
            adapter.stopListening();
        }

        if (person != null)
        {
            PersonManager.getInstance().removePersonChangeListener(person.getPrimaryKey(), personListener);
        }
    }

    /**
     * Person changes are not handled while paused; onResume adds the listener again.
     */
    @Override public void onPause()
    {
        if (person != null)
        {
            PersonManager.getInstance().removePersonChangeListener(person.getPrimaryKey(), personListener);
        }

        super.onPause();
    }

    @Override public void onResume()
    {
        if (person != null)
        {
            PersonManager.getInstance().addPersonChangeListener(person.getPrimaryKey(), personListener);
        }

        super.onResume();
    }

    /**
     * When the fragment becomes visible and adapter.getItemCount() is 0 or less, loadMore is triggered.
     */
    @Override public void setUserVisibleHint(boolean isVisibleToUser)
    {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser)
        {
            log(Log.DEBUG, "SHOW:");

            // adapter is null until onCreateView builds it, so a hint that arrives earlier skips
            // loading. An empty list coming into view starts loadMore.
            if (adapter != null && adapter.getItemCount() <= 0)
            {
                log(Log.DEBUG, "empty 리스트:스토리 보관기간 이전의 데이타 로딩:");
                loadMore();
            }
            else
            {
                log(Log.DEBUG, "리스트 있음.");
            }
        }
        else
        {
            log(Log.DEBUG, "HIDE:");
        }
    }
}
