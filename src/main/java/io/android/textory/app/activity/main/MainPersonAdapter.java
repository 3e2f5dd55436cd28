/*
 * Extends the person list with a favorites block and an all-contacts block, each under its own
 * header row, and maps every adapter position to one of four view types. getItemViewType decides
 * the layout. getItemCount, getContact, getBackgroundRes, getItemId and toggleSelect each repeat
 * the same offsets (favorite header, favorites, all header, contacts), so a layout change must
 * touch all of them together. Header rows are backed by two placeholder Person objects, so
 * getContact returns an object for them as well. Text search runs through MainPersonFilter, whose
 * publish step calls loadFilteredPersons; that method regroups persons by initial on a worker
 * thread into the shared sectionMap and hands the map to actionListener.
 */
package io.android.textory.app.activity.main;

import android.os.AsyncTask;
import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import io.android.textory.R;
import io.android.textory.app.activity.person.PersonListAdapter;
import io.android.textory.app.view.CustomFilter;
import io.android.textory.data.RealmUtils;
import io.android.textory.model.contact.RawContactGroup;
import io.android.textory.model.person.Person;
import io.android.textory.model.person.PersonManager;
import io.android.textory.model.setting.FieldConfig;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.TimeUtil;
import io.realm.Case;
import io.realm.Realm;
import io.realm.RealmQuery;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MainPersonAdapter extends PersonListAdapter {

	/**
	 * Source of the favorites block; its size drives every position offset below, and null counts
	 * as zero favorites.
	 */
	private RealmResults<Person> favoritePersons;
	/**
	 * Unfiltered list that performFiltering scans and that publishResults puts back when the query
	 * is empty.
	 */
	private RealmResults<Person> allPersons;
	
	private Person favoriteSection;
	private Person allSection;

	/**
	 * Read only by loadFilteredPersons: null groups every person, otherwise only persons whose
	 * name or phone number contains it.
	 */
	private CharSequence searchQuery;
	
	public MainPersonAdapter(RealmResults<Person> persons, RealmResults<Person> favoritePersons, View.OnClickListener itemClickListener) {
		
		super(favoritePersons, itemClickListener);
		Log.v("MainPersonAdapter", "MainPersonAdapter()");
		
		this.allPersons = persons;			
		this.favoritePersons = persons;
		
		//	section header placeholders
		this.favoriteSection = new Person("VIEW_TYPE_FAVORITE_SECTION");
		this.allSection = new Person("VIEW_TYPE_ALL_SECTION");
		
	}
	
	/**
	 * Same as the first constructor, but also stores the query that the background grouping
	 * applies.
	 */
	public MainPersonAdapter(RealmResults<Person> persons, RealmResults<Person> favoritePersons, View.OnClickListener itemClickListener, CharSequence searchQuery) {
		super(favoritePersons, itemClickListener);
		Log.v("MainPersonAdapter", "MainPersonAdapter()");

		this.allPersons = persons;
		this.favoritePersons = persons;

		//	section header placeholders
		this.favoriteSection = new Person("VIEW_TYPE_FAVORITE_SECTION");
		this.allSection = new Person("VIEW_TYPE_ALL_SECTION");
		this.searchQuery = searchQuery;
	}

	@Override
	public int getItemCount() {
		int count = super.getItemCount();
		// When the parent reports no rows, no headers are shown either, even if favorites exist.
		if(count == 0) {
			return 0;
		}
		
		// Example: 3 favorites and 10 contacts give 1 + 3 + 1 + 10 = 15 rows; with no favorites
		// the same contacts give 1 + 10 = 11.
		final int favoriteCount = this.favoritePersons == null? 0 : this.favoritePersons.size();
		//	favorite section header (only when favorites exist) + favorites + all section header + contacts
		return (favoriteCount != 0? 1 : 0) + favoriteCount + 1 + count;
	}

	public void setAllPersons(RealmResults<Person> persons) {
		this.allPersons = persons;
	}

	public void setSearchQuery(CharSequence searchQuery) {
		this.searchQuery = searchQuery;
	}
	
	@Override
	public PersonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		
		// Both header types share one layout; onBindViewHolder sets the title and the check box
		// visibility for each type.
		switch(viewType) {
			case 2:		//	favorite section header
			case 3:		//	all section header
				return new PersonSectionViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_person_section, parent, false),
						this.tagList, this.fieldConfigList);
			default:
				return super.onCreateViewHolder(parent, viewType);
		}
		
	}
	
	@Override
	public void onBindViewHolder(PersonViewHolder holder, int position) {
		
		if(holder.getItemViewType() == 2) {
			
			//	favorite section header
			final int favoriteCount = this.favoritePersons == null? 0 : this.favoritePersons.size();
			PersonSectionViewHolder sectionViewHolder = (PersonSectionViewHolder)holder;
			// The favorite count is inserted into the localized format string using the default
			// locale.
			sectionViewHolder.setTitle(String.format(Locale.getDefault(),
					sectionViewHolder.itemView.getContext().getString(R.string.person_favorite_count), favoriteCount));
			sectionViewHolder.selectAllCheckBox.setVisibility(View.GONE);
			
		} else if(holder.getItemViewType() == 3) {
			
			//	all section header
			PersonSectionViewHolder sectionViewHolder = (PersonSectionViewHolder)holder;
			
			sectionViewHolder.setTitle(String.format(Locale.getDefault(),
					sectionViewHolder.itemView.getContext().getString(R.string.person_all_count), this.contacts.size()));
			
			//	select-all check box
			sectionViewHolder.selectAllCheckBox.setVisibility(View.VISIBLE);
			// The tag 3 equals the all-header view type and travels with the view to the shared
			// click listener.
			sectionViewHolder.selectAllCheckBox.setTag(3);
			sectionViewHolder.selectAllCheckBox.setOnClickListener(this.itemClickListener);
			// Checked only when the selection count equals the contact count, so every single-row
			// toggle must rebind this header, which toggleSelect does.
			sectionViewHolder.selectAllCheckBox.setChecked(this.selectedContacts.size() != this.contacts.size()?
					false : true);
		} else {
			super.onBindViewHolder(holder, position);
		}
		
	}
	
	public void setPersons(RealmResults<Person> persons) {
		this.realmResults = persons;
	}
	
	
	/**
	 * Header row that reuses the person view holder base so it fits this adapter, but it only uses
	 * a title and a select-all box.
	 */
	private class PersonSectionViewHolder extends PersonViewHolder {
		private AppCompatCheckBox selectAllCheckBox;
		private TextView titleView;
		
		public PersonSectionViewHolder(View rowView, RealmResults<RawContactGroup> tagList,
				RealmResults<FieldConfig> fieldConfigList) {
			super(rowView, tagList, fieldConfigList);
			
			this.selectAllCheckBox = (AppCompatCheckBox) rowView.findViewById(R.id.person_section_select_all);
			CommonUtils.tintCheckBox(this.selectAllCheckBox);
			this.titleView = (TextView) rowView.findViewById(R.id.person_section_title);
			
		}
		
		public void setTitle(String title) {
			this.titleView.setText(title);
		}
	}
	
	@Override
	public long getItemId(int position) {
		int viewType = this.getItemViewType(position);

		// The person id text is concatenated with the view type before hashing, so a favorite that
		// appears twice gets two ids, one ending in 1 and one ending in 4.
		return (this.getContact(position).getPersonId() + viewType).hashCode();
	}
	
	//	1: favorite row, 2: favorite section header, 3: all section header, 4: contact row
	@Override
	public int getItemViewType(int position) {
		
		final int favoriteCount = (this.favoritePersons == null? 0 : this.favoritePersons.size());
		// Without favorites there is no favorite header: position 0 is the all header and every
		// later position is a contact.
		if(favoriteCount == 0) {
			if(position == 0) {
				return 3;
			}
			
			return 4;
		}
		
		if(position == 0) {
			return 2;
		}
		
		// With 3 favorites: 0 is the favorite header, 1 to 3 are favorites, 4 is the all header
		// and 5 onward are contacts.
		if((position - 1) < favoriteCount) {
			return 1;
		}
		
		if((position - 1 - favoriteCount) == 0) {
			return 3;
		}
		
		return 4;
	}
	
	@Override
	protected int getBackgroundRes(int position) {
		final int favoriteCount = this.favoritePersons == null? 0 : this.favoritePersons.size();

		//	skip the favorite section header and the favorites
		if(favoriteCount != 0 && (position >= 1 + favoriteCount)) {
			// With 3 favorites, position 6 becomes 6 - 4 = 2 and then 1 after the decrement below;
			// favorite rows 1 to 3 only take the decrement and map to 0 to 2.
			position -= 1 + favoriteCount;
		}
		
		//	skip the all section header
		position--;
		
		return super.getBackgroundRes(position);
	}

	@Override
	public Person getContact(int position) {
		
		int viewType = this.getItemViewType(position);
		
		if(viewType == 1) {
			// Favorites start right after their header, so the list index is position - 1.
			return this.favoritePersons == null? null : this.favoritePersons.get(position - 1);
		}
		
		if(viewType == 4) {
			final int favoriteCount = this.favoritePersons == null? 0 : this.favoritePersons.size();
			// Subtracts the favorite header if present, the favorites and the all header: with 3
			// favorites position 6 maps to 6 - 1 - 3 - 1 = 1, and with none position 1 maps to 0.
			return super.getContact(position - (favoriteCount == 0? 0 : 1) - favoriteCount - 1);
		}
		
		if(viewType == 2) {
			return this.favoriteSection;
		}
		
		
		if(viewType == 3) {
			return this.allSection;
		}
		
		// Reached only for a view type outside 1 to 4, which getItemViewType never returns.
		return null;
	}

	public int getFavoriteCount() {
		return this.favoritePersons == null? 0 : this.favoritePersons.size();
	}

	public List<Person> getAllPersons() {
		return this.allPersons;
	}

	public List<Person> getPersons() {
		return this.realmResults;
	}
	
	@Override
	protected CustomFilter createSearchBar() {
		// Installs the filter below, so a search also updates the favorites reference and rebuilds
		// the alphabetical sections.
		return new MainPersonAdapter.MainPersonFilter();
	}
	
	protected class MainPersonFilter extends PersonListAdapter.PersonFilter {
		
		@Override
		protected void publishResults(CharSequence constraint, FilterResults results) {
			
			// An empty query points the favorites reference back at the full list.
			if(TextUtils.isEmpty(constraint)) {
				MainPersonAdapter.this.favoritePersons = MainPersonAdapter.this.allPersons;
			} else {
				try {
					// Element 1 of the array built in performFiltering holds the matches; any
					// exception here is printed and the parent publish still runs.
					ArrayList<Person> filters = ((ArrayList[]) results.values)[1];
					MainPersonAdapter.this.favoritePersons.addAll(filters);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			super.publishResults(constraint, results);
			
			// Runs after the parent publish on every filter pass, whether the query is empty or
			// not.
			MainPersonAdapter.this.loadFilteredPersons();
		}

		@Override
		protected synchronized FilterResults performFiltering(CharSequence constraint) {
			
			TimeUtil.resetTimer();
			
			FilterResults results = super.performFiltering(constraint);
			
			if (TextUtils.isEmpty(constraint)) {
				MainPersonAdapter.this.searchText = "";
				// An empty query resets searchText and returns no results object at all.
				return null;
			}
			
			// Lowercased and trimmed before matching against each person's filter string; for
			// example ' AB ' becomes 'ab'.
			MainPersonAdapter.this.searchText = constraint.toString().toLowerCase().trim();
			
			ArrayList<Person> filterdItemList = new ArrayList<Person>();
			// Linear scan of the unfiltered list; the matches keep allPersons order.
			for(int i = 0; i < MainPersonAdapter.this.allPersons.size(); i++) {
				if(MainPersonAdapter.this.allPersons.get(i).getContactFilterString().contains(MainPersonAdapter.this.searchText)) {
					filterdItemList.add(MainPersonAdapter.this.allPersons.get(i));
				}
			}
			
			// Repacks the values as a two-element array, keeping the parent's first element and
			// putting this list second, which is the shape publishResults reads.
			results.values = new ArrayList[] { ((ArrayList[]) results.values)[0], filterdItemList};

			TimeUtil.logDuration("performFiltering");
			
			return results;
		}
	}
	
	protected void loadFilteredPersons() {
		
		// Without a listener there is no receiver for the map, so no grouping runs.
		if(this.actionListener == null) return;
		
		// Only the alphabetical sort order builds sections; any other order leaves sectionMap as
		// it is.
		switch(PersonManager.getInstance().getSortOrder()) {
		// The task runs on the shared thread pool, so several groupings can be in flight at once;
		// the adapter lock taken inside serializes their map updates.
		case ALPHABETICAL:
			
			//	group the persons by their initial in the background
			new AsyncTask<Void, Void, Void>() {
				@Override
				protected synchronized Void doInBackground(Void... params) {
					// A separate Realm is opened on the worker thread because Realm instances are
					// confined to the thread that opened them; the finally block closes it.
					Realm realm = Realm.getInstance(RealmUtils.personConfig);
					
					try {
						RealmQuery<Person> query = realm.where(Person.class).isNull("mDeletedAt").equalTo("mCreated", false);
						// under the adapter's lock, which getSectionPosition takes: two groupings at once filled the sections twice
						if (query.count() > 0) synchronized (MainPersonAdapter.this) {
							RealmResults<Person> results = null;
							
							if(searchQuery == null) {
								results = query.findAll().sort("mDisplayName", Sort.ASCENDING);
							} else {
								// Keeps persons whose display name or any phone number contains
								// the query, ignoring case, still sorted by display name.
								results = query.beginGroup()
										.contains("mDisplayName", searchQuery.toString(), Case.INSENSITIVE)
										.or()
										.contains("mRawContact.mPhoneList.mNumber", searchQuery.toString(), Case.INSENSITIVE)
										.endGroup()
										.findAll()
										.sort("mDisplayName", Sort.ASCENDING);
							}
		
							// Cleared inside the lock just before refilling, so one map never
							// holds entries from two runs.
							sectionMap.clear();
							List<Person> localPersons = new ArrayList<Person>(results);
							List<Person> sectionedPersons = null;
							for (Person contact : localPersons) {
								try {
									// Sections are keyed by the upper-cased first character of the
									// initial; a null or empty initial throws here and falls
									// through to the fallback below.
									char c = contact.getContactInitial().toUpperCase().charAt(0);
									if (!sectionMap.containsKey(c)) {
										sectionMap.put(c, new ArrayList<>());
									}
									sectionedPersons = sectionMap.get(c);
									try {
										sectionedPersons.add(contact);
										// continue skips the fallback once the person has been
										// placed.
										continue;
									} catch (Exception e) { }
								} catch (Exception e) { }
		
								//	fallback: keep the person in the last used section
								if (sectionedPersons != null) {
									// If the very first person fails there is no previous section
									// yet, so that person is left out of the map.
									sectionedPersons.add(contact);
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						realm.close();
					}
					
					return null;
				}
				@Override
				protected void onPostExecute(Void aVoid) {
					super.onPostExecute(aVoid);
					// onPostExecute runs on the main thread, so the listener receives the map
					// there.
					MainPersonAdapter.this.actionListener.onMapReady(MainPersonAdapter.this.sectionMap);
				}
			}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			
			break;
		default:
			break;
		}
	}
	
	@Override
	public void toggleSelect(int position) {
		
		// The parent updates the selection first; the rest refreshes the second copy of a
		// favorite, which is shown in both blocks.
		super.toggleSelect(position);
		
		Person p = getContact(position);
		
		int favoriteCount = this.favoritePersons == null? 0 : this.favoritePersons.size();
		if (p.isFavorite()) {
			// Positions after the all header (1 + favoriteCount) belong to the contacts block, so
			// the matching favorite k is redrawn at row k + 1.
			if (position > 1 + favoriteCount) {
				for (int k = 0; k < favoriteCount; k++) {
					if(this.favoritePersons != null && this.favoritePersons.get(k).equals(p)) {
						notifyItemChanged((k + 1)); // including the Favorites section
						break;
					}
				}
			} else {
				// Tapped in the favorites block: only the first 20 contacts are searched, so a
				// copy further down is not redrawn here; with 3 favorites, contact 0 sits at 3 + 2
				// + 0 = 5.
				for (int k = 0; k < this.contacts.size() && k < 20; k++) {
					if (this.contacts.get(k).equals(p)) {
						notifyItemChanged(favoriteCount + 2 + k); // both section headers plus the favorites
						break;
					}
				}
			}
		}

		// "All X contacts" section
		if (favoriteCount == 0) { // favorites list is not visible
			notifyItemChanged(0);
		} else {
			notifyItemChanged(favoriteCount + 1);
		}
	}
}
