/*
 * Lets the user pick people through their tag groups: each group from the current sort order
 * becomes a PersonTagSet holding that tag's cached person list, and an expandable adapter shows
 * the groups with their members. Realm change listeners on the group list and on every member list
 * rebuild the rows when stored data changes, and clearTagData detaches them before each reload and
 * on destroy. Search text and sort changes replace the adapter, carrying the current selection
 * over to the new one. Taps on groups and people are checked against selectionLimit, and data
 * changes are reported to the listener as selection event 0.
 */
package io.android.textory.app.activity.person;

import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import io.android.textory.Application;
import io.android.textory.R;
import io.android.textory.app.activity.tag.PersonTagAdapter;
import io.android.textory.app.activity.tag.SortOrder;
import io.android.textory.app.activity.tag.SortOrderAdapter;
import io.android.textory.app.view.CustomSearchView;
import io.android.textory.app.view.recyclerView.RecyclerViewEmptySupport;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.model.contact.RawContactGroup;
import io.android.textory.model.person.Person;
import io.android.textory.model.person.PersonManager;
import io.android.textory.model.person.PersonTagSet;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedList;
import android.support.v4.content.res.ResourcesCompat;
import com.bignerdranch.expandablerecyclerview.Adapter.ExpandableRecyclerAdapter;

public class SelectPersonTagFragment
    extends SelectPersonBaseFragment
    implements SearchView.OnQueryTextListener,
    ExpandableRecyclerAdapter.ExpandCollapseListener,
    View.OnClickListener,
    AdapterView.OnItemSelectedListener
{
  private View contentView;
  private CustomSearchView searchView;
  private ArrayList<PersonTagSet> tagSets;
  private PersonTagAdapter tagAdapter;
  private RecyclerViewEmptySupport recyclerView;
  private TextView emptyView;
  private io.android.textory.app.activity.tag.SortOrderAdapter spinnerAdapter;
  private Spinner sortSpinner;
  private SelectedPersonListView selectedPersonListView;
  /**
   * Holds the query that carries groupChangeListener, so clearTagData can detach it before the
   * next reload.
   */
  private RealmResults<RawContactGroup> rawContactGroups;
  private ArrayList<String> selectedPersonIds;
  /**
   * A limit of 1 switches person taps to single-pick mode. onCreateView replaces this value from
   * the "selection_limit" argument.
   */
  private int selectionLimit = 1;
  /**
   * Every member list that got personChangeListener, kept so each can be detached later.
   */
  private ArrayList<RealmResults<Person>> personResultsList = new ArrayList<>();

  /**
   * Any change in a member list rebuilds the adapter rows from the same tagSets.
   */
  private RealmChangeListener personChangeListener = new RealmChangeListener()
  {
    @Override
    public void onChange(Object element)
    {
      tagAdapter.initialize();
    }
  };

  /**
   * A change in the group list reloads all groups in the order currently shown by the spinner.
   */
  private RealmChangeListener groupChangeListener = new RealmChangeListener()
  {
    @Override
    public void onChange(Object element)
    {
      loadTagGroups(spinnerAdapter
          .getItem(sortSpinner.getSelectedItemPosition()));
      tagAdapter.initialize();
    }
  };

  /**
   * Rebuilds tagSets in place. A group whose cached member list is null is skipped, so it never
   * appears in the list.
   */
  private void loadTagGroups(SortOrder sortOrder)
  {
    // Detaches the old listeners first, so reloading does not stack a second listener on the same
    // results.
    clearTagData();

    rawContactGroups = RawContactGroup.getFilteredTagList(sortOrder);
    for (RawContactGroup rawContactGroup : rawContactGroups)
    {
      PersonTagSet personTagSet = new PersonTagSet(rawContactGroup, null);
      RealmResults<Person> personResults =
          PersonManager.getInstance()
              .getTagPersonListCache(rawContactGroup.getId());
      if (personResults != null)
      {
        personResults.addChangeListener(personChangeListener);
        personResultsList.add(personResults);
        personTagSet.setRawContactList(personResults);
        tagSets.add(personTagSet);
      }
    }
    // Attached only after the loop, to the new results; the previous query's listener was removed
    // in clearTagData.
    rawContactGroups.addChangeListener(groupChangeListener);
    tagAdapter.initialize();
  }

  /**
   * A null or empty query gives searchCount 0, so no filter runs and every group is shown.
   */
  private void setupTagAdapter(CharSequence query)
  {
    int searchCount = 0;
    if (query != null)
    {
      searchCount = query.length();
    }

    // The new adapter starts with no selection of its own, so the selected-person view is pointed
    // at it and the current selection is applied again.
    ArrayList<Person> currentSelection = new ArrayList<>(tagAdapter.getSelectedList());
    tagAdapter = new PersonTagAdapter(tagSets, this)
    {
      @Override
      protected boolean isMoreEnabled()
      {
        return false;
      }
    };
    tagAdapter.setExpandCollapseListener(this);
    recyclerView.setAdapter(tagAdapter);
    // The observer registered in onCreateView belongs to the old adapter, so the new one needs its
    // own to keep reporting changes.
    tagAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver()
    {
      @Override
      public void onChanged()
      {
        super.onChanged();
        listener.onSelectionEvent(0);
      }
    });
    selectedPersonListView.setSelector(tagAdapter);
    tagAdapter.toggleContacts(currentSelection);
    // The search text narrows the tag groups, as in TagActivity.
    if (searchCount > 0)
    {
      tagAdapter.getFilter().filter(query);
    }
  }

  private void applyQuery(CharSequence query)
  {
    setupTagAdapter(query);
  }

  /**
   * Each step tolerates nothing having been loaded yet. tagSets is cleared in place, so any
   * adapter built on that list sees it empty.
   */
  private void clearTagData()
  {
    if (tagSets != null)
    {
      tagSets.clear();
    }
    for (RealmResults<Person> personResults : personResultsList)
    {
      personResults.removeChangeListener(personChangeListener);
    }
    personResultsList.clear();
    if (rawContactGroups != null)
    {
      rawContactGroups.removeChangeListener(groupChangeListener);
    }
  }

  // reset tag list with no filter
  private void resetTagList()
  {
    setupTagAdapter(null);
  }

  /**
   * With a limit of 1, a tap reports that one person at once as event 1 instead of toggling.
   * Otherwise deselecting is always allowed and selecting is refused at the limit. For example,
   * with a limit of 3 and 3 selected, tapping an unselected person shows the toast, while tapping
   * a selected one toggles it off.
   */
  private void onPersonClicked(int position)
  {
    if (selectionLimit == 1)
    {
      Person clickedPerson = (Person) tagAdapter.getListItem(position);
      ArrayList<String> personIds = new ArrayList<>();
      personIds.add(clickedPerson.getId());
      listener.onSelectionEvent(1, personIds);
    }
    else
    {
      // reach check limit, no added
      if (!tagAdapter.isSelected(position)
          && tagAdapter.getSelectedList().size() >= selectionLimit)
      {
        Toast.makeText(getContext(), String.format(
            getString(R.string.select_people_limit), selectionLimit),
            Toast.LENGTH_SHORT).show();
        return;
      }
      tagAdapter.toggleSelect(position);
    }
  }

  @Override
  public void onListItemExpanded(int viewType)
  {
  }

  /**
   * Submit and every keystroke both trim the text and rebuild the adapter. Text of only spaces
   * trims to empty and shows the unfiltered list.
   */
  @Override
  public boolean onQueryTextSubmit(String query)
  {
    applyQuery(query.trim());
    return true;
  }

  @Override
  public boolean onQueryTextChange(String query)
  {
    applyQuery(query.trim());
    return true;
  }

  /**
   * Maps the adapter's selected people to their ids, in the order the adapter returns them.
   */
  @Override
  public ArrayList<String> getSelectedIds()
  {
    ArrayList<Person> selectedPersons = this.tagAdapter.getSelectedList();
    ArrayList<String> selectedIds = new ArrayList<>();
    for (Person person : selectedPersons)
    {
      selectedIds.add(person.getId());
    }
    return selectedIds;
  }

  @Override
  public String getCountLabel()
  {
    return Application.c()
        .getString(R.string.person_tag);
  }

  // refresh the rows from the given position to the last visible one
  @Override
  public void onListItemCollapsed(int position)
  {
    // The count covers the collapsed row through the last visible row. For example, position 4
    // with row 10 last visible refreshes 10 - 4 + 1 = 7 rows.
    tagAdapter.notifyItemRangeChanged(position, ((LinearLayoutManager) recyclerView.getLayoutManager())
        .findLastVisibleItemPosition() - position + 1);
  }

  /**
   * A group checkbox carries its PersonTagSet as the plain tag and, under the checkbox id, the
   * number of that group's members already selected. Person views carry the adapter position.
   */
  @Override
  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.contact_group_check_box:
      PersonTagSet selectedTagSet = (PersonTagSet) v.getTag();
      // An empty group cannot be selected, so the box is unchecked again.
      if (selectedTagSet.getChildItemList().size() == 0)
      {
        Toast.makeText(getContext(), R.string.select_people_no_exist,
            Toast.LENGTH_SHORT)
            .show();
        ((AppCompatCheckBox) v).setChecked(false);
        return;
      }
      int selectedCount =
          (int) v.getTag(R.id.contact_group_check_box);
      // check selection limit
      if ((((AppCompatCheckBox) v).isChecked() || selectedCount > 0)
          && (selectedTagSet.getChildItemList().size()
          - selectedCount
          + tagAdapter.getSelectedList().size())
          > selectionLimit)
      {
        Toast.makeText(getContext(), String.format(
            getString(R.string.select_people_limit), selectionLimit),
            Toast.LENGTH_SHORT).show();
        tagAdapter.notifyDataSetChanged();
        return;
      }

      int selectedState = selectedCount;

      tagAdapter.updateGroupSelection(selectedTagSet, selectedState);
      break;
    // Both the avatar and the whole row lead to the same person handling.
    case R.id.contact_image:
    case R.id.contact_root:
      onPersonClicked((int) v.getTag());
      break;
    default:
      break;
    }
  }

  /**
   * Order matters here. The adapter exists before the selected-person view is bound to it,
   * pre-selection is applied before the groups load, and the spinner position is restored before
   * loadTagGroups reads it.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState)
  {
    contentView = inflater.inflate(R.layout.fragment_select_person_tag,
        container, false);
    contentView.findViewById(R.id.select_person_tag_search_layout)
        .setBackgroundColor(
            CommonUtils.initDefaultButtonBackgroundColor5());
    searchView = (CustomSearchView) contentView
        .findViewById(R.id.select_person_tag_search_view);
    searchView.setOnQueryTextListener(this);

    tagSets = new ArrayList<>();

    tagAdapter = new PersonTagAdapter(tagSets, this)
    {
      @Override
      protected boolean isMoreEnabled()
      {
        return false;
      }
    };
    tagAdapter.setExpandCollapseListener(this);

    LinearLayoutManager llm = new LinearLayoutManager(getContext());

    recyclerView = (RecyclerViewEmptySupport) contentView
        .findViewById(R.id.select_person_tag_recycler_view);
    recyclerView.setLayoutManager(llm);
    recyclerView.setAdapter(tagAdapter);
    recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener()
    {
      @Override
      public void onScrollStateChanged(RecyclerView recyclerView, int newState)
      {
        super.onScrollStateChanged(recyclerView, newState);
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING)
        {
          // drop search focus once the user drags the list
          searchView.clearFocus();
        }
      }
    });
    recyclerView.addItemDecoration(new PersonListAdapter.SpacingItemDecoration());

    emptyView = (TextView) contentView
        .findViewById(R.id.select_person_tag_empty_view);
    emptyView.setText(R.string.tag_uploaded_no_exist);
    recyclerView.setEmptyView(emptyView);
    // Shows the empty text instead of the list whenever the adapter holds no rows at all.
    recyclerView.setEmptyObserver(new RecyclerView.AdapterDataObserver()
    {
      @Override
      public void onChanged()
      {
        if (tagAdapter == null || emptyView == null)
        {
          return;
        }
        if (tagAdapter.getTotalCount() == 0)
        {
          emptyView.setVisibility(View.VISIBLE);
          recyclerView.setVisibility(View.GONE);
        }
        else
        {
          emptyView.setVisibility(View.GONE);
          recyclerView.setVisibility(View.VISIBLE);
        }
      }
    });
    // Every data change is reported as event 0.
    tagAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver()
    {
      @Override
      public void onChanged()
      {
        super.onChanged();
        listener.onSelectionEvent(0);
      }
    });

    this.listener.onSelectionEvent(0);

    // Only recolors the closed spinner's text to the primary text color; items come from
    // SortOrderAdapter.
    spinnerAdapter = new SortOrderAdapter()
    {
      @Override
      public View getView(int position, View convertView, ViewGroup parent)
      {
        View intialView = super.getView(position, convertView, parent);
        SortOrderAdapter.SpinnerViewHolder holder =
            (SortOrderAdapter.SpinnerViewHolder) intialView.getTag();
        holder.getTextView().setTextColor(
            ResourcesCompat.getColor(intialView.getResources(),
                R.color.textColorPrimary, null));
        return intialView;
      }
    };
    sortSpinner =
        (AppCompatSpinner) contentView.findViewById(R.id.select_person_tag_spinner);
    sortSpinner.setAdapter(spinnerAdapter);
    sortSpinner.setOnItemSelectedListener(this);

    selectedPersonListView = (SelectedPersonListView) contentView
        .findViewById(R.id.select_person_tag_selected_person_list_view);
    selectedPersonListView.setSelector(tagAdapter);

    // The arguments must carry a "selected_people" list, because it is iterated below;
    // "selection_limit" falls back to 1.
    Bundle args = getArguments();
    this.selectionLimit = args.getInt("selection_limit", 1);
    this.selectedPersonIds =
        args.getStringArrayList("selected_people");
    ArrayList<Person> preSelectedPersonList = new ArrayList<>();
    for (String id : selectedPersonIds)
    {
      preSelectedPersonList.add(PersonManager.getInstance().getPersonCache(id));
    }
    tagAdapter.toggleContacts(preSelectedPersonList);

    // The saved sort order name is turned back into a SortOrder, with ALPHABETICAL as the default,
    // and its position in SortOrder.values() selects the spinner item.
    LinkedList<SortOrder> sortOrderList = new LinkedList<>();
    Collections.addAll(sortOrderList, SortOrder.values());
    sortSpinner.setSelection(sortOrderList.indexOf(
        SortOrder.valueOf(PreferenceHelper
            .getStringPref("tag_sort_order", SortOrder.ALPHABETICAL.name()))));

    loadTagGroups(spinnerAdapter.getItem(sortSpinner.getSelectedItemPosition()));

    listener.onSelectionEvent(0);


    // The footer logo is swapped only when the stored app name equals "ALLINDA". The background
    // color is also set on API 23 and up, since Context.getColor needs that level.
    String appName = PreferenceHelper.getAppName();

    if(appName.equals("ALLINDA")) {
      if(((ImageView) contentView.findViewById(R.id.footer_logo)) != null) {
        ((ImageView) contentView.findViewById(R.id.footer_logo)).setImageResource(R.drawable.img_10_footer_allinda);
      }
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        if(((ImageView) contentView.findViewById(R.id.footer_logo)) != null) {
          ((ImageView) contentView.findViewById(R.id.footer_logo)).setBackgroundColor(getContext().getColor(R.color.allinda_color3));
        }
      }
    }



    return contentView;
  }

  /**
   * Detaches every Realm listener so the queries stop calling into this fragment.
   */
  @Override
  public void onDestroy()
  {
    super.onDestroy();
    clearTagData();
  }

  /**
   * Reloads the groups in the chosen order, then rebuilds the adapter without a filter, which
   * drops any search filter. The order's name is saved under "tag_sort_order" for onCreateView to
   * restore.
   */
  @Override
  public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
  {
    loadTagGroups(
        spinnerAdapter.getItem(pos));
    resetTagList();
    PreferenceHelper.setStringPref("tag_sort_order",
        spinnerAdapter.getItem(pos).name());
  }

  @Override
  public void onNothingSelected(AdapterView<?> parent)
  {
    // Do nothing.
  }

  /**
   * Hides the keyboard by dropping search focus when the fragment is paused.
   */
  @Override
  public void onPause()
  {
    super.onPause();
    searchView.clearFocus();
  }
}
