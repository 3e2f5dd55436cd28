/*
 * Shows the people currently chosen through an ISelector as a horizontal strip of faces, with a
 * count label and an unselect-all control. setSelector registers this view as the selector's
 * change listener and makes the selector's list the adapter's data. On each change, onChanged
 * updates the count and slides the whole view in or out when the selection turns non-empty or
 * empty. syncSelection then replays the change as adapter removals and insertions, measured
 * against a private snapshot. Taps on a face or on unselect-all are passed to the selector rather
 * than editing the list here.
 */
package io.android.textory.app.activity.person;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.android.textory.R;
import io.android.textory.app.view.CircularImageView;
import io.android.textory.app.view.recyclerView.SpacingItemDecoration;
import io.android.textory.network.RequestManager;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.util2.ViewAnimations;
import io.android.textory.model.implement.ISelector;
import io.android.textory.model.implement.OnSelectChangedListener;
import io.android.textory.model.person.Person;

import java.util.ArrayList;
import java.util.Locale;

public class SelectedPersonListView extends LinearLayout implements View.OnClickListener, OnSelectChangedListener<Person>, View.OnTouchListener {

    /**
     * The selector stays null until setSelector runs; unselectPerson and clearSelection
     * dereference it.
     */
    private ISelector<Person> selector;

    /**
     * This is a local empty list until setSelector replaces it with whatever getSelectedList
     * returns. The adapter and syncSelection read it but never modify it.
     */
    private ArrayList<Person> selectedPeople;
    private PersonAdapter adapter;

    private RecyclerView recyclerView;
    private TextView countView;
    private View unselectAllView;
    /**
     * The shown flag makes sure the slide animation runs only when the selection crosses between
     * empty and non-empty, not on every change.
     */
    private boolean shown = false;

    /**
     * The snapshot holds the list as the adapter was last told about it; syncSelection compares
     * against it.
     */
    private ArrayList<Person> previousSelection;

    public SelectedPersonListView(Context context) {
        super(context);
        initViews();
    }

    public SelectedPersonListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public SelectedPersonListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void hideView(View view) {
        ViewAnimations.slideOutAndHide(getContext(), view);
    }

    private void showView(View view) {
        ViewAnimations.slideIn(getContext(), view);
    }

    private void initViews() {

        LayoutInflater.from(getContext()).inflate(R.layout.layout_selected_person_list, this, true);

        selectedPeople = new ArrayList<>();
        adapter = new PersonAdapter(selectedPeople, this);

        recyclerView = findViewById(R.id.selected_person_list_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new SpacingItemDecoration(CommonUtils.dipToPx(getContext(), 2.0F)));

        countView = findViewById(R.id.selected_person_list_selection_count);

        unselectAllView = findViewById(R.id.selected_person_list_selection_un_select);
        unselectAllView.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());
        unselectAllView.setOnClickListener(this);

        previousSelection = new ArrayList<>();

        // The view starts hidden and becomes visible only once onChanged sees a non-empty
        // selection.
        setVisibility(INVISIBLE);

        // Returning true consumes any touch that no child handles, so it does not fall through to
        // views behind the strip.
        setOnTouchListener(this);

    }

    /**
     * Diffs the live list against the snapshot. Example: snapshot [A,B], live [B,C] gives
     * newSelection [C] and removedSelection [A]. A is removed first at its snapshot index 0, then
     * C is inserted at its live index 1. Each index is passed to the adapter.
     */
    public void syncSelection() {
        ArrayList<Person> newSelection = new ArrayList<>(selectedPeople);
        newSelection.removeAll(previousSelection);

        ArrayList<Person> removedSelection = new ArrayList<>(previousSelection);
        removedSelection.removeAll(selectedPeople);

        // previousSelection is edited as each removal is reported, so every later index matches
        // the adapter's current positions.
        for (Person p : removedSelection) {
            for (int i = 0; i < previousSelection.size(); i++) {

                if (previousSelection.get(i).equals(p)) {
                    previousSelection.remove(i);
                    adapter.notifyItemRemoved(i);
                    break;
                }
            }
        }

        for (Person p : newSelection) {

            for (int i = 0; i < selectedPeople.size(); i++) {
                if (selectedPeople.get(i).equals(p)) {
                    // Inserting into the snapshot as well keeps the intermediate list in step with
                    // the positions the adapter has been told about.
                    previousSelection.add(i, p);
                    adapter.notifyItemInserted(i);
                    break;
                }
            }

        }


        // The snapshot is finally reset to an exact copy of the live list, which also fixes any
        // order the diff did not track.
        previousSelection.clear();
        previousSelection.addAll(selectedPeople);

    }

    public void unselectPerson(Person p) {
        selector.unSelect(p);
    }

    public void clearSelection() {
        selector.unSelectAll();
    }

    @Override
    public void onChanged(ArrayList<Person> selected) {
        // The count text comes from the adopted list, while visibility is decided from the
        // argument passed in.
        countView.setText(String.format(Locale.getDefault(), getContext().getString(R.string.person_selected_count), selectedPeople.size()));
        if (selected.size() == 0) {
            if (shown) {
                shown = false;
                hideView(this);
            }
        } else {
            if (!shown) {
                shown = true;
                showView(this);
            }
        }

        syncSelection();

    }

    @Override
    public void onClick(View view) {
        if (view == unselectAllView) {
            clearSelection();
        } else if (view.getId() == R.id.selected_person_image) {
            unselectPerson((Person) view.getTag());
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        return true;
    }

    private class PersonAdapter extends RecyclerView.Adapter<PersonViewHolder> {

        private ArrayList<Person> items;
        private View.OnClickListener clickListener;

        public PersonAdapter(ArrayList<Person> items, View.OnClickListener clickListener) {
            this.items = items;
            this.clickListener = clickListener;
            // Stable ids come from the hash of each person's id, so an item keeps its id when its
            // position shifts.
            setHasStableIds(true);
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public PersonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PersonViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.cell_selected_person, parent, false));
        }

        @Override
        public void onBindViewHolder(PersonViewHolder holder, int position) {
            holder.bind(getItem(position), clickListener, position);
        }

        @Override
        public long getItemId(int position) {
            /* 스태틱한 아이디 일 경우 사용 */
            return getItem(position).getId().hashCode();
        }

        public void setItems(ArrayList<Person> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        public Person getItem(int position) {
            return items.get(position);
        }
    }

    private class PersonViewHolder extends RecyclerView.ViewHolder {

        private CircularImageView image;
        private TextView nameView;

        public PersonViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.selected_person_image);
            nameView = itemView.findViewById(R.id.selected_person_name);
        }

        public void bind(Person person, View.OnClickListener listener, final int position) {

            // The app-name preference chooses which drawable serves as both the placeholder and
            // the error image.
            int resId = PreferenceHelper.getAppName().equals("ALLINDA") ? R.drawable.ic_01_photo : R.mipmap.ic_12_face_0;

            image.setErrorImageResId(resId);
            image.setDefaultImageResId(resId);

            image.setImageUrl(person.getContactProfileImage(), RequestManager.getInstance(image.getContext()).getImageLoader());

            nameView.setText(person.getDisplayName());


            // The click listener is this list view, and the tag lets onClick recover which Person
            // was tapped.
            image.setOnClickListener(listener);
            image.setTag(person);
        }
    }


    public void setSelector(ISelector<Person> selector) {
        this.selector = selector;
        // Registering this view before reading the list means later changes reach onChanged;
        // setItems then rebinds the adapter to the selector's list in full.
        this.selector.setOnSelectChangedListener(this);
        selectedPeople = this.selector.getSelectedList();
        adapter.setItems(selectedPeople);
    }
}
