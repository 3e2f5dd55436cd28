/*
 * Builds a material dialog that edits the tags of one or more persons. The constructor loads the
 * persons' current tags into selectedTags and, when several persons are given, sorts their titles
 * into unique, duplicate and added lists. It then builds the views and draws the tag chips from
 * those lists. Each checkbox click changes selectedTags, addedTitles and removedTitles and redraws
 * the chips. On the positive button, onClick applies the added and removed titles to each person's
 * cached group list, attaches any newly typed tag, and passes the updated persons to
 * PersonManager.
 */
package io.android.textory.app.activity.tag;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import com.buildware.widget.indeterm.IndeterminateCheckBox;


import io.android.textory.R;
import io.android.textory.app.view.TagView;
import io.android.textory.app.view.recyclerView.RecyclerViewEmptySupport;
import io.android.textory.model.contact.RawContactGroup;
import io.android.textory.model.person.Person;
import io.android.textory.model.person.PersonManager;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.TagManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class TagEditDialog extends MaterialDialog.Builder implements MaterialDialog.SingleButtonCallback {

    public static final String LOG_TAG = "a";

    private EditText tagEditText;
    private RecyclerViewEmptySupport recyclerView;
    /**
     * Filled by the adapter's constructor with system tags only, and read by onClick.
     */
    private ArrayList<RawContactGroup> allTags;
    private ArrayList<Person> persons;
    /**
     * Tags drawn as chips and used by bind to decide each checkbox's state; clicks remove and
     * re-add entries.
     */
    private ArrayList<RawContactGroup> selectedTags;
    /**
     * Titles to attach to every person on confirm; checking a box adds the title and unchecking
     * removes it.
     */
    private ArrayList<String> addedTitles;
    /**
     * Titles to detach from every person on confirm; checking a box takes the title back out.
     */
    private ArrayList<String> removedTitles;
    private TagView tagView;
    private RawContactGroupAdapter adapter;
    private ArrayList<RawContactGroup> duplicateTags;
    private ArrayList<String> duplicateTitles;
    private ArrayList<RawContactGroup> uniqueTags;
    private ArrayList<String> uniqueTitles;
    /**
     * Titles that bind showed as indeterminate; bind appends on every call, so a title may appear
     * more than once, and only contains() is used on it.
     */
    private ArrayList<String> partialTitles;
    private View emptyView;

    public TagEditDialog(Context context, List<Person> persons) {
        super(context);

        // Callers must pass an ArrayList instance, or this cast throws ClassCastException.
        this.persons = (ArrayList<Person>) persons;
        selectedTags = new ArrayList<>();
        duplicateTags = new ArrayList<>();
        duplicateTitles = new ArrayList<>();
        addedTitles = new ArrayList<>();

        uniqueTags = new ArrayList<>();
        uniqueTitles = new ArrayList<>();
        partialTitles =new ArrayList<>();
        removedTitles = new ArrayList<>();

        // With one person the duplicate lists stay empty, so bind shows every selected tag as
        // checked rather than indeterminate.
        if (persons.size() == 1) {
            Person person = persons.get(0);

            ArrayList<RawContactGroup> groups = TagManager.filterVisibleGroups(person.getContactTagList());
            if (groups != null) selectedTags.addAll(groups);
        } else {
            // [Note] 여러명 선택한 경우, 기존에 설정되어 있던 태그들도 보여줘야 한다.
            // 또한 태그 선택 시 기존 설정되어 있던 태그는 그대로 유지가 되어야 한다.
            log(Log.DEBUG, "여러명 선택한 경우, 기존에 설정되어 있던 태그들도 그대로 보여줘야 한다. 또한 태그 선택 시 기존 설정되어 있던 태그는 그대로 유지가 되어야 한다.");

            // Title matching here is exact and case sensitive, unlike the trimmed,
            // case-insensitive checks in bind and hasDuplicateTitle.
            List<String> uniqueTagNames = new ArrayList<>();
            String tagName;

            // The first time a title is seen it goes to the unique lists. Every later sighting
            // goes to the duplicate list, and a title held by every person also goes to the added
            // list. For A{x,y} and B{x}: uniqueTitles [x,y],
            // duplicateTitles [x], addedTitles [x]. A title held by three persons lands twice in
            // duplicateTitles.
            for (Person person : this.persons) {
                for (RawContactGroup rawContactGroup : person.getContactTagList()) {
                    tagName = rawContactGroup.getGroupTitle();
                    if (!uniqueTagNames.contains(tagName)) {
                        uniqueTagNames.add(tagName);
                        uniqueTags.add(rawContactGroup);
                        uniqueTitles.add(rawContactGroup.getGroupTitle());
                    } else {
                        duplicateTags.add(rawContactGroup); // 공통 Tag
                        duplicateTitles.add(rawContactGroup.getGroupTitle());
                        // With three persons all holding x, duplicateTitles holds x twice after
                        // the third sighting, which equals the size minus one, so x is added to
                        // addedTitles at that point.
                        if (Collections.frequency(duplicateTitles, tagName) == this.persons.size() - 1) {
                            addedTitles.add(rawContactGroup.getGroupTitle());
                        }
                    }
                }
            }

            // Selected tags become the union of all persons' titles, one group per title, kept
            // only if visible.
            ArrayList<RawContactGroup> groups = TagManager.filterVisibleGroups(uniqueTags);
            if (groups != null) selectedTags.addAll(groups);
        }

        // setupViews assigns tagView, so it must run before refreshTagView reads it.
        setupViews();
        refreshTagView();
    }

    /**
     * Builds and shows the dialog.
     */
    public com.afollestad.materialdialogs.MaterialDialog showDialog() {
        // Builds the dialog from the settings made in setupViews and shows it; the result is the
        // shown dialog.
        return show();
    }

    static void log(int priority, String message) {
        // Only ERROR and above are printed.
        if (priority >= Log.VERBOSE && priority >= Log.ERROR) {
            Log.println(priority, LOG_TAG, message);
        }
    }

    /**
     * Compares trimmed, lowercased titles against duplicateTags; a null title on either side never
     * matches. The click handler uses this to pick black for shared tags and dark gray otherwise.
     */
    private boolean hasDuplicateTitle(String title) {
        boolean isFound = false;

        for (RawContactGroup group : duplicateTags) {
            if (group.getGroupTitle() != null && title != null
                    && group.getGroupTitle().trim().toLowerCase().equals(title.toLowerCase().trim())) {
                isFound = true;
                break;
            }
        }

        return isFound;
    }

    /**
     * customView inflates the layout into the builder's customView field, so the lookups below
     * must come after it. onPositive routes the done button to onClick.
     */
    private void setupViews() {
        title(R.string.person_tag_edit);
        customView(R.layout.dialog_tag, false);
        negativeText(R.string.cancel);
        positiveText(R.string.done);
        onPositive(this);

        tagView = (TagView) customView.findViewById(R.id.tag_view);
        tagEditText = (EditText) customView.findViewById(R.id.tag_edit_text);

        emptyView = customView.findViewById(R.id.tag_empty_view);

        // The adapter's constructor also fills allTags, which onClick reads, so the adapter is
        // built here, before the dialog can be confirmed.
        adapter = new RawContactGroupAdapter(RawContactGroup.fetchTagList(SortOrder.PRIORITY));

        recyclerView = (RecyclerViewEmptySupport) customView.findViewById(R.id.tag_recycler_view);
        // The empty view is registered before the adapter is attached.
        recyclerView.setEmptyView(emptyView);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);

        tagView.setTagMode(true);
    }

    /**
     * Sorts in place, so the shared lists keep this order afterwards; the chips show only visible
     * selected tags.
     */
    private void refreshTagView() {
        Collections.sort(selectedTags);

        Collections.sort(duplicateTitles);
        Collections.sort(addedTitles);

        tagView.updateTagsWithFilters(TagManager.filterVisibleGroups(selectedTags), duplicateTitles, addedTitles, removedTitles, null,
                Color.BLACK, Color.BLACK);
    }

    @Override
    public void onClick(MaterialDialog dialog, DialogAction which) {
        // Cancel or any other button leaves every person unchanged.
        if (which != DialogAction.POSITIVE) return;

        RawContactGroup newTag = null;

        // A tag is created only when no tag with the typed name exists; otherwise newTag stays
        // null and nothing is attached for the typed text.
        if (tagEditText.length() > 0) {
            String newTagName = tagEditText.getText().toString();
            RawContactGroup existingTag = RawContactGroup.fetchByTagName(newTagName);

            if (existingTag == null) {
                newTag = RawContactGroup.create(null, newTagName);
                // One past the current last priority puts the new tag at the end of the priority
                // order.
                newTag.setPriority(RawContactGroup.getLastPriority() + 1);
            }
        }

        ArrayList<Person> pendingPersons = new ArrayList<>();

        for (int i = 0; i < persons.size(); i++) {
            Person person = persons.get(i);
            // Changes are applied to the cached Person; the passed person only supplies the id and
            // the system groups collected below.
            Person fromCache = PersonManager.getInstance().getPersonCache(person.getId());

            ArrayList<RawContactGroup> removedGroups = new ArrayList<>();
            // Collects this person's groups whose titles appear in allTags. allTags holds only
            // system tags, so any that the rebuild below misses are re-attached after it.
            for (RawContactGroup providedContactGroup : person.getRawContact().getGroupList()) {
                for (RawContactGroup rawContactGroup : allTags) {
                    if (providedContactGroup.getGroupTitle() != null && rawContactGroup.getGroupTitle() != null
                            && providedContactGroup.getGroupTitle().equals(rawContactGroup.getGroupTitle())) {
                        removedGroups.add(providedContactGroup);
                    }
                }
            }

            // Starts from the cache's current titles. For example, old [a, b] with added [b, c]
            // and removed [a] first becomes [a, b, c] and then [b, c].
            List<String> oldGroupTitleList = new ArrayList<>();
            for (RawContactGroup rawContactGroup : fromCache.getRawContact().getGroupList()) {
                oldGroupTitleList.add(rawContactGroup.getGroupTitle());
            }

            Collections.sort(oldGroupTitleList);

            for (String tagName : addedTitles) {
                log(Log.DEBUG, "mClickedTagTitleList:tagNameL:" + tagName);
                if (!oldGroupTitleList.contains(tagName)) {
                    log(Log.DEBUG, "add:" + tagName);
                    oldGroupTitleList.add(tagName);
                }
            }

            // Removals run after additions, so a title found in both lists ends up removed.
            for (String tagName : removedTitles) {
                log(Log.DEBUG, "mRemovedTagTitleList:tagNameL:" + tagName);
                if (oldGroupTitleList.contains(tagName)) {
                    log(Log.DEBUG, "remove:" + tagName);
                    oldGroupTitleList.remove(tagName);
                }
            }

            // The group list is rebuilt by looking up each remaining title, which replaces the
            // cached group objects.
            fromCache.getRawContact().getGroupList().clear();
            for (String groupTitle : oldGroupTitleList) {
                fromCache.getRawContact().getGroupList().add(RawContactGroup.fetchByTagName(groupTitle));
            }

            // A system group is re-attached only when its title is not already in the rebuilt
            // list, so it is not added twice.
            for (RawContactGroup rawContactGroup : removedGroups) {
                if (!oldGroupTitleList.contains(rawContactGroup.getGroupTitle())) {
                    fromCache.getRawContact().getGroupList().add(RawContactGroup.fetchByTagName(rawContactGroup.getGroupTitle()));
                }
            }

            // The same new tag object is attached to every person.
            if (newTag != null) {
                fromCache.getRawContact().getGroupList().add(newTag);
            }

            fromCache.setUpdatedAt(new Date());

            pendingPersons.add(fromCache);
        }

        // All updated persons are handed over together after the loop.
        PersonManager.getInstance().setPersonList(pendingPersons);
    }

    /**
     * Lists every visible tag as a checkbox row; its constructor also records the system tags in
     * the dialog's allTags.
     */
    private class RawContactGroupAdapter extends RecyclerView.Adapter<CheckBoxViewHolder> {
        private ArrayList<RawContactGroup> tags;

        public RawContactGroupAdapter(ArrayList<RawContactGroup> groups) {
            // [Note] onClick 에서는 무조건 모든 태그에서 affect를 줘야 한다. 그래서 allTags도 별도 저장해둔다.
            if (allTags == null) allTags = new ArrayList<>();
            // Cleared first, so building a new adapter replaces the saved system tags instead of
            // appending to them.
            allTags.clear();
            for (RawContactGroup tempGroup : groups) {
                if (TagManager.isSystemTag(tempGroup.getGroupTitle())) {
                    allTags.add(tempGroup);
                }
            }

            // Rows show only visible groups, while allTags may hold system tags that are not
            // shown.
            this.tags = TagManager.filterVisibleGroups(groups);
        }

        @Override
        public int getItemCount() {
            return tags.size();
        }

        @Override
        public void onBindViewHolder(CheckBoxViewHolder holder, int position) {
            RawContactGroup rawContactGroup = getItem(position);

            holder.bind(rawContactGroup);
        }

        @Override
        public CheckBoxViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new CheckBoxViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.row_indeterminate_tag_dialog, parent, false));
        }

        public RawContactGroup getItem(int position) {
            return this.tags.get(position);
        }

    }

    /**
     * pendingRemovals and checkedTitles belong to the holder, not to a tag, so they travel with
     * the holder when a row is reused for another tag.
     */
    private class CheckBoxViewHolder extends RecyclerView.ViewHolder {
        private IndeterminateCheckBox checkBox;
        private ArrayList<String> pendingRemovals;
        private ArrayList<String> checkedTitles;

        public CheckBoxViewHolder(View itemView) {
            super(itemView);
            checkBox = (IndeterminateCheckBox) itemView.findViewById(R.id.tag_multi_user_check_box);

            CommonUtils.tintCheckBox(checkBox);

            pendingRemovals = new ArrayList<>();
            checkedTitles = new ArrayList<>();
        }

        public void bind(RawContactGroup rawContactGroup) {
            checkBox.setText(rawContactGroup.getGroupTitle());

            boolean bFound = false;
            boolean bDupFound = false;

            // Three states result. A tag that is selected but not duplicated shows indeterminate
            // and gray. A selected, duplicated tag shows checked and black. Anything else shows
            // unchecked and dark gray. With one person duplicateTags is empty, and every selected
            // tag shows checked.
            if (selectedTags != null && selectedTags.size() > 0) {
                for (RawContactGroup tag : selectedTags) {
                    if (tag.getGroupTitle() != null && rawContactGroup.getGroupTitle() != null
                            && tag.getGroupTitle().trim().toLowerCase().equals(rawContactGroup.getGroupTitle().toLowerCase().trim())) {
                        bFound = true;
                        break;
                    }
                }

                for (RawContactGroup duplicateTag : duplicateTags) {
                    if (duplicateTag.getGroupTitle() != null && rawContactGroup.getGroupTitle() != null
                            && duplicateTag.getGroupTitle().trim().toLowerCase().equals(rawContactGroup.getGroupTitle().toLowerCase().trim())) {
                        bDupFound = true;
                        break;
                    }
                }
            }

            log(Log.DEBUG, rawContactGroup.getGroupTitle() + "[bFound:" + bFound + "/bDupFound:" + bDupFound + "]");
            // Indeterminate needs more than one person: some persons hold the tag, but it is not
            // shared.
            if (bFound && !bDupFound && persons.size() > 1) {
                partialTitles.add(checkBox.getText().toString());

                checkBox.setState(null);
                checkBox.setTextColor(Color.GRAY);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    checkBox.setButtonTintList(ColorStateList.valueOf(Color.GRAY));
                }
            } else if (bFound) {
                checkBox.setChecked(true);
                checkBox.setTextColor(Color.BLACK);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    checkBox.setButtonTintList(ColorStateList.valueOf(Color.BLACK));
                }
            } else {
                checkBox.setChecked(false);
                checkBox.setTextColor(Color.DKGRAY);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    checkBox.setButtonTintList(ColorStateList.valueOf(Color.DKGRAY));
                }
            }

            // The group is kept on the view so both listeners read the group bound most recently,
            // not a captured one.
            checkBox.setTag(rawContactGroup);

            // On ACTION_DOWN, before the click handler runs, an unchecked box whose title was
            // shown as partial is queued in pendingRemovals and drawn gray and indeterminate; any
            // other box is drawn black.
            checkBox.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    RawContactGroup rawContactGroup = (RawContactGroup) view.getTag();
                    if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                        CheckBox checkBox = (IndeterminateCheckBox) view;

                        if (!checkBox.isChecked() && partialTitles.contains(checkBox.getText().toString())) {
                            pendingRemovals.add(CheckBoxViewHolder.this.checkBox.getText().toString());

                            CheckBoxViewHolder.this.checkBox.setState(null);
                            CheckBoxViewHolder.this.checkBox.setTextColor(Color.GRAY);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                CheckBoxViewHolder.this.checkBox.setButtonTintList(ColorStateList.valueOf(Color.GRAY));
                            }

                        } else {
                            CheckBoxViewHolder.this.checkBox.setTextColor(Color.BLACK);

                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                CheckBoxViewHolder.this.checkBox.setButtonTintList(ColorStateList.valueOf(Color.BLACK));
                            }
                        }
                    }
                    // Passing the event on to the view keeps normal press handling, so the click
                    // listener below still fires.
                    return view.onTouchEvent(motionEvent);
                }
            });

            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    log(Log.DEBUG, "[onClick]");

                    // Select or deselect tag
                    RawContactGroup rawContactGroup = (RawContactGroup) view.getTag();

                    log(Log.DEBUG, rawContactGroup.getGroupTitle() + ":mCheckBox.isIndeterminate():" + checkBox.isIndeterminate());

                    // The group is removed first and added back only if the box ends up checked,
                    // so repeated clicks don't stack copies.
                    selectedTags.remove(rawContactGroup);

                    IndeterminateCheckBox obj = (IndeterminateCheckBox) view;
                    String title = obj.getText().toString();

                    if (obj.isChecked()) {
                        log(Log.DEBUG, "checked:");

                        // A title this holder already checked and queued on touch returns to
                        // indeterminate and gray, and leaves the queue.
                        if (checkedTitles.contains(title) && pendingRemovals.contains(title)) {
                            log(Log.DEBUG, "setState(null)");
                            checkBox.setState(null);
                            checkBox.setTextColor(Color.GRAY);
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                checkBox.setButtonTintList(ColorStateList.valueOf(Color.GRAY));
                            }

                            pendingRemovals.remove(title);
                        } else {
                            // Both branches queue the title for addition; only the color differs,
                            // black when the tag is shared and dark gray otherwise.
                            if (hasDuplicateTitle(rawContactGroup.getGroupTitle())) {
                                log(Log.DEBUG, "setTextColor(Color.BLACK)");
                                checkBox.setTextColor(Color.BLACK);

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    checkBox.setButtonTintList(ColorStateList.valueOf(Color.BLACK));
                                }

                                if (!addedTitles.contains(title)) {
                                    addedTitles.add(title);
                                }
                            } else {
                                log(Log.DEBUG, "setTextColor(Color.DKGRAY)");
                                checkBox.setTextColor(Color.DKGRAY);

                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                                    checkBox.setButtonTintList(ColorStateList.valueOf(Color.DKGRAY));
                                }

                                if (!addedTitles.contains(title)) {
                                    addedTitles.add(title);
                                }
                            }
                        }

                        if (!checkedTitles.contains(title)) {
                            checkedTitles.add(title);
                        }

                        // Checking a box cancels an earlier removal of the same title.
                        if (removedTitles.contains(title)) {
                            removedTitles.remove(title);
                        }

                        selectedTags.add(rawContactGroup);
                    } else {
                        log(Log.DEBUG, "unChecked:");
                        // Unchecking cancels a pending addition, and only titles that some person
                        // already held are queued for removal.
                        addedTitles.remove(title);

                        if (uniqueTitles.contains(title)) {
                            if (!removedTitles.contains(title)) {
                                removedTitles.add(title);
                            }
                        }
                    }

                    // The chips are redrawn from the updated lists after every click.
                    refreshTagView();
                }
            });
        }
    }
}
