/*
 * Shows one person's stories as a swipe-refreshable list, with message, call and note filters and
 * an optional search box. bind reads the person and filter flags from a Bundle, builds the
 * StoryAdapter from Story.getStoryList, and may start a download. Filter clicks and searches
 * rebuild the list through searchHandler on the main thread. Pull-to-refresh, reaching the list
 * end while scrolling down, and an empty store all go through loadMore2, which downloads through
 * StoryManager only when the saved term is 0 to 5. The constructor runs initViews, which finds the
 * views that bind then uses.
 */
package io.android.textory.call;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import io.android.textory.Application;
import io.android.textory.R;
import io.android.textory.app.activity.person.PersonListAdapter;
import io.android.textory.app.activity.story.StoryAdapter;
import io.android.textory.app.view.CustomSearchView;
import io.android.textory.app.view.recyclerView.RecyclerViewEmptySupport;
import io.android.textory.model.person.Person;
import io.android.textory.model.person.PersonManager;
import io.android.textory.model.story.Story;
import io.android.textory.model.story.StoryManager;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.util2.ViewAnimations;
import io.realm.RealmChangeListener;
import io.realm.Sort;

public class CallStoryView extends RelativeLayout
		implements View.OnClickListener, RealmChangeListener, SwipeRefreshLayout.OnRefreshListener {

	private RecyclerViewEmptySupport recyclerView;
	private TextView emptyView;
	private StoryAdapter adapter;
	private CustomSearchView searchView;

	private ImageView searchToggle;
	private View searchLayout;
	private View messageFilter;
	private View callFilter;
	private View noteFilter;
	private SwipeRefreshLayout swipeLayout;
	/**
	 * Tracks whether the search layout is expanded; onClick flips it and turns searchToggle to 180
	 * degrees while expanded.
	 */
	private boolean searchExpanded = false;

	/**
	 * Set in initViews once the list and empty view are wired; searchHandler ignores messages
	 * until then.
	 */
	private boolean ready = false;

	private Person person;

	/**
	 * Passed to every story query; bind sets it from extra_filter_shop, default false.
	 */
	private boolean filterShopHistory = false;

	/**
	 * Filter state lives in each view's selected flag rather than in fields, so these getters read
	 * the views directly.
	 */
	private boolean isMessageSelected() {
		return messageFilter.isSelected();
	}
	private boolean isCallSelected() {
		return callFilter.isSelected();
	}
	private boolean isNoteSelected() {
		return noteFilter.isSelected();
	}

	/**
	 * Placeholder until initViews reads story_save_term with default 6; loadMore2 downloads only
	 * for values 0 to 5.
	 */
	private int saveTerm = 99;

	// Only messages of level ERROR and above are printed
	static void logMessage(int level, String message){
		if (level >= Log.VERBOSE && level >= Log.ERROR) {
			Log.println(level, "CallPopupStoryView", message);
		}
	}

	public CallStoryView(Context context) {
		super(context);
		initViews();
	}

	@SuppressLint("HandlerLeak")
	private Handler searchHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (ready) {
				if (!TextUtils.isEmpty((String) msg.obj)) {
					emptyView.setText(R.string.search_result_no_exist);
				}
				adapter.updateStories(Story.getStoryList(person.getPersonId(), person.getPrimaryKey(),
						isMessageSelected(), isCallSelected(),
						isNoteSelected(), filterShopHistory, (String) msg.obj, Sort.DESCENDING));
			}
		}
	};

	/**
	 * Inflates the layout into this view and wires the filters, toggle, list and swipe listener;
	 * all three filters start selected, and list spacing is 82 dp converted to pixels.
	 */
	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.fragment_story_view, this, true);

		searchLayout = findViewById(R.id.story_search_layout);
		searchView = (CustomSearchView) findViewById(R.id.story_search_view);
		messageFilter = findViewById(R.id.story_filter_message);
		callFilter = findViewById(R.id.story_filter_call);
		noteFilter = findViewById(R.id.story_filter_note);
		searchToggle = (ImageView) findViewById(R.id.story_search_layout_toggle);

		messageFilter.setOnClickListener(this);
		callFilter.setOnClickListener(this);
		noteFilter.setOnClickListener(this);

		messageFilter.setSelected(true);
		callFilter.setSelected(true);
		noteFilter.setSelected(true);

		searchToggle.setOnClickListener(this);

		LinearLayoutManager manager = new LinearLayoutManager(getContext());
		recyclerView = (RecyclerViewEmptySupport) findViewById(R.id.story_recycler_view);
		recyclerView.setLayoutManager(manager);
		emptyView = (TextView) findViewById(R.id.story_empty_view);
		recyclerView.setEmptyView(emptyView);

		recyclerView.addItemDecoration(new PersonListAdapter.SpacingItemDecoration(CommonUtils.dipToPx(Application.getContext(), 82.0f)));

		ready = true;

		swipeLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
		swipeLayout.setOnRefreshListener(this);
		saveTerm = PreferenceHelper.getIntPref("story_save_term", 6);
	}

	/**
	 * Static, so shared by every CallStoryView: while any instance is downloading, loadMore2 does
	 * nothing on all of them.
	 */
	static private boolean refreshing;

	/**
	 * Chooses from saveTerm whether a download is allowed. With the default 6, for example, the
	 * switch falls to default and only stops the refresh spinner.
	 */
	private void loadMore2() {
		logMessage(Log.DEBUG, "loadMore() CALLED");
		if (!refreshing) {
			switch (saveTerm) {
				case 0:
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
					refresh2();
					break;
				default:
					swipeLayout.setRefreshing(false);
					break;
			}
		}
	}

	/**
	 * Downloads the person's stories on the thread pool and waits 500 ms. Back on the main thread
	 * it clears refreshing, hides the spinner and redraws the adapter. onPreExecute sets the flag
	 * first, so calls made during the download are ignored. Without a person id it only hides the
	 * spinner.
	 */
	private void refresh2() {
		logMessage(Log.DEBUG, "refresh() CALLED");
		if (person != null && person.getPersonId() != null) {
			(new AsyncTask<Void, Void, Void>() {
				@Override
				protected Void doInBackground(Void... params) {
					StoryManager.getInstance().downloadPersonStory(person.getPersonId(), null);
					try {
						Thread.sleep(500);
					} catch (Exception e) {
					}

					return null;
				}

				@Override
				protected void onPostExecute(Void aVoid) {
					super.onPostExecute(aVoid);
					refreshing = false;
					swipeLayout.setRefreshing(false);
					adapter.notifyDataSetChanged();
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					swipeLayout.setRefreshing(true);
					refreshing = true;
				}
			}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			swipeLayout.setRefreshing(false);
		}
	}

	/**
	 * Drops any query still queued before posting the current one, so when several arrive before
	 * the handler runs, only the latest rebuilds the list.
	 */
	private void performSearch() {
		searchHandler.removeMessages(0);
		searchHandler.sendMessageDelayed(
				searchHandler.obtainMessage(0, searchView.getQuery().toString()), 0);
	}

	/**
	 * Reads the person id, search visibility and filter flags, defaulting to search shown, all
	 * filters on and shop history off, then builds the adapter; the person has to be found in
	 * PersonManager's cache, because its ids are read straight away.
	 */
	public CallStoryView bind(Bundle parameters) {
		String personId = parameters.getString("extra_person_id");
		boolean showSearch = parameters.getBoolean("extra_use_search", true);
		boolean filterMessages = parameters.getBoolean("extra_filter_message", true);
		boolean filterCalls = parameters.getBoolean("extra_filter_call", true);
		boolean filterNotes = parameters.getBoolean("extra_filter_note", true);
		filterShopHistory = parameters.getBoolean("extra_filter_shop", false);

		person = PersonManager.getInstance().getPersonCache(personId);
		
		messageFilter.setSelected(filterMessages);
		callFilter.setSelected(filterCalls);
		noteFilter.setSelected(filterNotes);
		searchLayout.setVisibility(showSearch ? VISIBLE : GONE);
		searchToggle.setVisibility(showSearch ? VISIBLE : GONE);

		adapter = new StoryAdapter(getContext(), Story.getStoryList(person.getPersonId(), person.getPrimaryKey(),
				isMessageSelected(),
				isCallSelected(),
				isNoteSelected(),
				filterShopHistory, null, Sort.DESCENDING), this, true);
		recyclerView.setAdapter(adapter);

		// The count ignores the chosen filters and asks for all three kinds, so a download starts
		// only when the person has no stored stories at all.
		long count = Story.getStoryListCount(person.getPersonId(), person.getPrimaryKey(),
				true,
				true,
				true,
				filterShopHistory, null);
		if (count == 0) loadMore2();

		final LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
				super.onScrollStateChanged(recyclerView, newState);
			}

			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				layoutManager.findFirstCompletelyVisibleItemPosition();
				// Only downward scrolls count. The end is reached when visible children plus the
				// first visible position reach the item count: 6 children from position 4 of 10
				// items gives 10 >= 10 and calls loadMore2.
				if (dy > 0) {
					if (layoutManager.getChildCount() + layoutManager.findFirstVisibleItemPosition() >= layoutManager.getItemCount()) {
						loadMore2();
					}
				}
			}
		});

		return this;
	}

	@Override
	public void onRefresh() {
		logMessage(Log.DEBUG, "onRefresh() CALLED");
		loadMore2();
	}

	@Override
	public void onChange(Object o) {
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View view) {
		// A filter click toggles its view. If that would leave all three off, the clicked one is
		// selected again and no search runs, so at least one filter stays on. The toggle and any
		// other view never search.
		boolean perform = true;

		if (view == messageFilter) {
			messageFilter.setSelected(!messageFilter.isSelected());
			if (!isMessageSelected() && !isCallSelected() && !isNoteSelected()) {
				perform = false;
				messageFilter.setSelected(true);
			}
		} else if (view == callFilter) {
			callFilter.setSelected(!callFilter.isSelected());
			if (!isMessageSelected() && !isCallSelected() && !isNoteSelected()) {
				perform = false;
				callFilter.setSelected(true);
			}
		} else if (view == noteFilter) {
			noteFilter.setSelected(!noteFilter.isSelected());
			if (!isMessageSelected() && !isCallSelected() && !isNoteSelected()) {
				perform = false;
				noteFilter.setSelected(true);
			}
		} else if (view == searchToggle) {
			perform = false;
			if (searchExpanded) {
				ViewAnimations.collapse(searchLayout);
				searchExpanded = false;
				searchToggle.setRotation(0);
			} else {
				ViewAnimations.expand(searchLayout);
				searchExpanded = true;
				searchToggle.setRotation(180);
			}
		} else {
			perform = false;
		}

		if (perform) {
			performSearch();
		}
	}
}
