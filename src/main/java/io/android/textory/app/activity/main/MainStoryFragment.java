/*
 * Lists the results of Story.getLastStoryList for the current search text and queries them again
 * when the text settles, on submit, or when the tab is shown again. Typing schedules a reload 300
 * ms later on a main-looper Handler, and each keystroke replaces the pending one, so a burst of
 * typing causes one query. Sync events from PersonSyncManager set a title override that getTitle
 * returns instead of the tab label, and the host is asked to read it again while the tab is
 * visible.
 */
package io.android.textory.app.activity.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.android.textory.R;
import io.android.textory.app.activity.story.StoryListAdapter;
import io.android.textory.app.view.CustomSearchView;
import io.android.textory.app.view.recyclerView.RecyclerViewEmptySupport;
import io.android.textory.model.person.PersonSyncManager;
import io.android.textory.model.story.Story;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

/**
 * The stories tab: the latest story of each person, searchable. The title shows the sync state
 * that PersonSyncManager reports to the notifier labelled with this class's name.
 */
public class MainStoryFragment extends ListenerFragment implements SearchView.OnQueryTextListener, RealmChangeListener {

    /**
     * Message code for the delayed list reload; handleMessage also requires the object "reload".
     */
    private static final int WHAT_RELOAD = 1;

    private View rootView;
    private CustomSearchView searchView;
    private RecyclerViewEmptySupport recyclerView;
    private TextView emptyView;
    private StoryListAdapter adapter;
    private RealmResults<Story> stories;
    /**
     * Title override from sync events; null or empty means the tab's own label.
     */
    private String title;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Both what and obj must match, so only the pair sent by onQueryTextChange reloads the
            // list.
            if (msg.what == WHAT_RELOAD && "reload".equals(msg.obj)) {
                refreshList();
            }
        }
    };

    private final MyInfoCommand notifier = new MyInfoCommand(MainStoryFragment.class.getSimpleName()) {
        @Override
        public void execute(final String... params) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // An error with at least one further value shows the not-connected text and
                    // "SCAN" the scanning text; "DEFAULT" clears the override and any other first
                    // value becomes the title as is. Empty params leave the title unchanged, and
                    // isAdded guards getString after detach.
                    if (params.length >= 2 && "ERROR".equals(params[0])) {
                        title = isAdded() ? getString(R.string.not_connected) : null;
                    } else if (params.length > 0 && "SCAN".equals(params[0])) {
                        title = isAdded() ? getString(R.string.message_scan_ing) : null;
                    } else if (params.length > 0) {
                        // "DEFAULT": back to the tab's own title
                        title = "DEFAULT".equals(params[0]) ? null : params[0];
                    }
                    if (listener != null && isVisible()) listener.onAction(0);
                }
            });
        }
    };

    @Override
    public String getTitle() {
        // getString needs an attached context; an override is returned exactly as stored.
        return TextUtils.isEmpty(title) ? getString(R.string.main_tab_story) : title;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PersonSyncManager.getInstance().addNotifier(notifier);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_main_story, container, false);
        searchView = (CustomSearchView) rootView.findViewById(R.id.main_story_search_view);
        searchView.setOnQueryTextListener(this);
        recyclerView = (RecyclerViewEmptySupport) rootView.findViewById(R.id.main_story_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        emptyView = (TextView) rootView.findViewById(R.id.main_story_empty_view);
        recyclerView.setEmptyView(emptyView);

        // A null search text is passed as "", as in refreshList.
        stories = Story.getLastStoryList(getSearchText() == null ? "" : getSearchText());
        adapter = new StoryListAdapter(getContext(), this, stories, this);
        recyclerView.setAdapter(adapter);
        return rootView;
    }

    /** Reads the stories again with the current search text. */
    public void refreshList() {
        // Does nothing before onCreateView has created the adapter; otherwise a new result set
        // replaces the adapter's old one.
        if (adapter == null) return;
        CharSequence query = getSearchText();
        stories = Story.getLastStoryList(query == null ? "" : query);
        adapter.updateResults(stories);
        adapter.notifyDataSetChanged();
    }

    /** Posts an event (what, event) to this tab after delayMs; a pending one of the same kind is replaced. */
    public void sendEventDelayed(int what, String event, long delayMs) {
        // Handler.removeMessages compares obj by identity, and each "reload" literal is the same
        // interned String, so the pending reload is found and dropped; keystrokes 100 ms apart
        // leave one reload, 300 ms after the last.
        handler.removeMessages(what, event);
        handler.sendMessageDelayed(handler.obtainMessage(what, event), delayMs);
    }

    /** The search text, or null when nothing is searched. */
    public CharSequence getSearchText() {
        if (searchView == null) return null;
        CharSequence text = searchView.getSearchText();
        return TextUtils.isEmpty(text) ? null : text;
    }

    @Override
    public void onChange(Object element) {
        // Realm changes only redraw; the adapter keeps the results it has.
        if (adapter != null) adapter.notifyDataSetChanged();
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        refreshList();
        searchView.clearFocus();
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Every change, including clearing the text, waits for the delay; submit reloads at once.
        sendEventDelayed(WHAT_RELOAD, "reload", 300L);
        return true;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // A tab shown again is queried anew, so it reflects changes made while another tab was on
        // screen.
        if (!hidden) refreshList();
    }

    @Override
    public void onDestroyView() {
        // Pending reloads and posted notifier runnables are dropped with the view; the notifier
        // stays registered until onDestroy.
        handler.removeCallbacksAndMessages(null);
        if (adapter != null) adapter.stopListening();
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        PersonSyncManager.getInstance().removeNotifier(notifier);
        super.onDestroy();
    }
}
