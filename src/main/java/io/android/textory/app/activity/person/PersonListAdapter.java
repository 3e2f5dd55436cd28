/*
 * Shows Person rows in a RecyclerView backed by Realm results, and lets the user select and search
 * them. Each row's first tag shows the phone number. The second and third tags show whichever
 * fields the first two FieldConfig entries name. The adapter loads live tag and field-config
 * results once, hands the same references to every holder it creates, and calls reload() whenever
 * either result changes. The change listeners added in the constructors are detached only by
 * removeChangeListeners. Searching swaps the shown contacts between the full Realm results and a
 * filtered snapshot. SpacingItemDecoration pads below the last row.
 */
package io.android.textory.app.activity.person;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import io.android.textory.Application;
import io.android.textory.R;
import io.android.textory.app.activity.contact.BaseContactAdapter;
import io.android.textory.app.activity.contact.ContactViewHolder;
import io.android.textory.app.activity.tag.SortOrder;
import io.android.textory.app.view.CustomFilter;
import io.android.textory.app.view.TagView;
import io.android.textory.model.contact.RawContactEvent;
import io.android.textory.model.contact.RawContactGroup;
import io.android.textory.model.contact.RawContactOrganization;
import io.android.textory.model.contact.RawContactPostal;
import io.android.textory.model.contact.RawContactWebsite;
import io.android.textory.model.implement.IContact;
import io.android.textory.model.person.CustomField;
import io.android.textory.model.person.Person;
import io.android.textory.model.setting.FieldConfig;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.TagManager;
import io.realm.RealmChangeListener;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class PersonListAdapter extends BaseContactAdapter<PersonListAdapter.PersonViewHolder, Person> implements RealmChangeListener {

    /**
     * Holds references to the adapter's live tag and field-config results rather than its own
     * queries, so every holder sees the same, current data.
     */
    public static class PersonViewHolder extends ContactViewHolder {
        private RealmResults<RawContactGroup> tagGroups;
        private RealmResults<FieldConfig> fieldConfigs;

        public PersonViewHolder(View v, RealmResults<RawContactGroup> g, RealmResults<FieldConfig> c) {
            super(v);
            this.tagGroups = g;
            this.fieldConfigs = c;
        }

        /**
         * Fills one TagView from one field config and hides it with GONE when the person has no
         * value for that field. Tag mode is reset first because views are recycled: a view that
         * last showed tags must not keep tag mode when it now shows plain text.
         */
        private void bindField(Person person, FieldConfig config, TagView textView) {
            boolean visible = false;
            textView.setTagMode(false);
            // A "customized" field is looked up by name among the person's custom fields, and the
            // first match wins. Any other type dispatches on the field key. A key with no case
            // leaves visible false, so the view is hidden.
            if (config.getFieldType().equals("customized")) {
                for (CustomField customField : person.getRawContact().getCustomFieldList()) {
                    if (TextUtils.equals(config.getField(), customField.getFieldName())) {
                        String text = customField.getFieldValue();
                        textView.setText(text);
                        visible = true;
                        break;
                    }
                }
            } else {
                switch (config.getField()) {
                    case "tags":
                        if (person.getContactTagList().size() > 0) {
                            ArrayList<RawContactGroup> tagList = new ArrayList<>();
                            // Each of the person's tags is resolved to the matching group in the
                            // shared tagGroups by primary key, and the inner loop stops at the
                            // first match. A tag that is not in tagGroups is dropped, and system
                            // tags are skipped.
                            for (RawContactGroup t : person.getContactTagList()) {
                                for (RawContactGroup rawContactGroup : tagGroups) {
                                    if (TextUtils.equals(t.getPrimaryKey(), rawContactGroup.getPrimaryKey())) {
                                        if (!TagManager.isSystemTag(rawContactGroup.getGroupTitle()))
                                            tagList.add(rawContactGroup);
                                        break;
                                    }
                                }
                            }
                            // Sorts by RawContactGroup's own natural ordering, whatever its
                            // compareTo defines.
                            Collections.sort(tagList);
                            textView.setTagMode(true);
                            textView.setTagList(tagList);
                            visible = true;
                        }
                        break;
                    case "occupation":
                        String occupation = person.getRawContact().getOccupation();
                        if (!TextUtils.isEmpty(occupation)) {
                            textView.setText(occupation);
                            visible = true;
                        }
                        break;
                    case "emails":
                        String email = person.getContactEmail();
                        if (!TextUtils.isEmpty(email)) {
                            textView.setText(email);
                            visible = true;
                        }
                        break;
                    case "homePages":
                        RawContactWebsite website = person.getRawContact().getMasterWebsite();
                        if (website != null) {
                            String webUrl = website.getUrl();
                            textView.setText(webUrl);
                            visible = true;
                        }
                        break;
                    case "organizations":
                        RawContactOrganization org = person.getRawContact().getMasterOrganization();
                        if (org != null) {
                            String content = org.getDisplayContent();
                            textView.setText(content);
                            visible = true;
                        }
                        break;
                    case "gender": {
                        String gender = person.getRawContact().getGender();
                        // Only "male" and "female" produce text. For any other value id stays 0,
                        // and since visible stays false, 0 is never passed to setText.
                        int id = 0;
                        if (TextUtils.equals(gender, "male")) {
                            id = R.string.male;
                            visible = true;
                        } else if (TextUtils.equals(gender, "female")) {
                            id = R.string.female;
                            visible = true;
                        }
                        if (visible)
                            textView.setText(id);
                        break;
                    }
                    case "nickName":
                        if (person.getRawContact().getName() != null) {
                            String name = person.getRawContact().getName().getNickName();
                            if (!TextUtils.isEmpty(name)) {
                                textView.setText(name);
                                visible = true;
                            }
                        }
                        break;
                    case "phoneticName":
                        if (person.getRawContact().getName() != null) {
                            String phoneticName = person.getRawContact().getName().getDisplayPhoneticName();
                            if (!TextUtils.isEmpty(phoneticName)) {
                                textView.setText(phoneticName);
                                visible = true;
                            }
                        }
                        break;
                    case "about":
                        String about = person.getRawContact().getAbout();
                        if (!TextUtils.isEmpty(about)) {
                            textView.setText(about);
                            visible = true;
                        }
                        break;
                    case "addresses":
                        RawContactPostal postal = person.getRawContact().getMasterPostal();
                        if (postal != null) {
                            String address = postal.getDisplayAddress();
                            textView.setText(address);
                            visible = true;
                        }
                        break;
                    case "birthday":
                        RawContactEvent event = person.getRawContact().getBirthday();
                        if (event != null) {
                            String content = event.getDisplayContent();
                            // Prefixes the localized birthday label, so the text reads as the
                            // label, one space, then the event's display content.
                            textView.setText(String.format(Locale.getDefault(), "%s %s", textView.getContext().getString(R.string.birthday), content));
                            visible = true;
                        }
                        break;
                    case "anniversaries":
                        RealmList<RawContactEvent> anniversaryList = person.getRawContact().getAnniversary();
                        // Only the first anniversary in the list is shown, even if the person has
                        // several.
                        if (anniversaryList.size() > 0) {
                            event = anniversaryList.get(0);
                            String content = event.getDisplayContent();
                            textView.setText(String.format(Locale.getDefault(), "%s %s", textView.getContext().getString(R.string.anniversary), content));
                            visible = true;
                        }
                        break;
                }
            }
            // Visibility is decided once, after the branch, so every path that did not set visible
            // hides the view.
            textView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        /**
         * Runs the base binding first, then overwrites firstTag, and secondTag and thirdTag when
         * configs exist.
         */
        @Override
        public void bind(IContact contact, boolean selected) {
            super.bind(contact, selected);
            Person person = (Person) contact;

            String number = person.getContactPhoneNumber();
            if (!TextUtils.isEmpty(number)) {
                firstTag.setVisibility(View.VISIBLE);
                firstTag.setText(number);
                Drawable drawable = ResourcesCompat.getDrawable(firstTag.getResources(), person.getContactPhoneNumberIcon(), null);
                // setCompoundDrawables draws nothing without bounds, so the icon is sized here to
                // a 13sp square that follows the user's font scale.
                drawable.setBounds(0, 0, CommonUtils.spToPx(firstTag.getContext(), 13.0F), CommonUtils.spToPx(firstTag.getContext(), 13.0F));
                firstTag.setCompoundDrawables(drawable, null, null, null);
            } else {
                firstTag.setVisibility(View.GONE);
            }

            // The first config drives secondTag and the second drives thirdTag. Configs beyond the
            // second are ignored.
            if (fieldConfigs != null && fieldConfigs.size() > 0) {
                bindField(person, fieldConfigs.get(0), secondTag);
            }
            if (fieldConfigs != null && fieldConfigs.size() > 1) {
                bindField(person, fieldConfigs.get(1), thirdTag);
            }
        }
    }

    /**
     * Live tag list in priority order, shared with every holder. Its listener reloads the adapter
     * so rows re-resolve tags after a tag edit.
     */
    protected RealmResults<RawContactGroup> tagList;
    private RealmChangeListener<RealmResults<RawContactGroup>> tagChangeListener = new RealmChangeListener<RealmResults<RawContactGroup>>() {
        @Override
        public void onChange(RealmResults<RawContactGroup> element) {
            reload();
        }
    };

    /**
     * Live field configs that choose what the second and third tags show. A change reloads the
     * adapter so rows rebind with the new fields.
     */
    protected RealmResults<FieldConfig> fieldConfigList;
    private RealmChangeListener<RealmResults<FieldConfig>> fieldConfigChangeListener = new RealmChangeListener<RealmResults<FieldConfig>>() {
        @Override
        public void onChange(RealmResults<FieldConfig> element) {
            reload();
        }
    };

    public PersonListAdapter(RealmResults<Person> results, View.OnClickListener listener) {
        super(results, listener);

        // Holders get these same live results (empty, not null, while there are no tags), so
        // updates are seen without recreating holders. Both constructors must set them up the same way.
        this.tagList = RawContactGroup.getTagFullList(SortOrder.PRIORITY);
        if (this.tagList != null) {
            this.tagList.addChangeListener(this.tagChangeListener);
        }

        // Registered after tagList, so both lists are live before any holder is created.
        this.fieldConfigList = FieldConfig.getPersonListFieldConfigList();
        if (this.fieldConfigList != null) {
            this.fieldConfigList.addChangeListener(this.fieldConfigChangeListener);
        }
    }

    /**
     * Same as the other constructor, but starts with some persons already selected. The listener
     * setup must stay identical to the first constructor.
     */
    public PersonListAdapter(RealmResults<Person> results, List<Person> initialSelected, View.OnClickListener listener) {
        super(results, initialSelected, listener);

        this.tagList = RawContactGroup.getTagFullList(SortOrder.PRIORITY);
        if (this.tagList != null) {
            this.tagList.addChangeListener(this.tagChangeListener);
        }

        this.fieldConfigList = FieldConfig.getPersonListFieldConfigList();
        if (this.fieldConfigList != null) {
            this.fieldConfigList.addChangeListener(this.fieldConfigChangeListener);
        }
    }

    @Override
    protected boolean isCheckable() {
        return true;
    }

    @Override
    public PersonViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View v = inflater.inflate(R.layout.row_contact, parent, false);
        return new PersonViewHolder(v, tagList, fieldConfigList);
    }

    /**
     * The image, more button and more layout each carry the row position as their tag and forward
     * to the one shared itemClickListener. The listener tells the row apart by getTag and the
     * target by the view's id. The position is the one current at bind time.
     */
    @Override
    public void onBindViewHolder(PersonViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        Person person = getContact(position);
        holder.setFavorite(person.isFavorite());
        holder.getImage().setTag(position);
        holder.getImage().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onClick(v);
            }
        });
        holder.getMoreButton().setTag(position);
        holder.getMoreButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onClick(v);
            }
        });
        holder.getMoreLayout().setTag(position);
        holder.getMoreLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemClickListener.onClick(v);
            }
        });
    }

    /**
     * Plugs the person-specific filter into the base adapter's search support.
     */
    protected CustomFilter createSearchBar() {
        return new PersonFilter();
    }

    /**
     * Detaches the two listeners added in the constructors. Until this is called, tag or
     * field-config changes keep calling reload().
     */
    public void removeChangeListeners() {
        if (this.tagList != null) {
            this.tagList.removeChangeListener(this.tagChangeListener);
        }
        if (this.fieldConfigList != null) {
            this.fieldConfigList.removeChangeListener(this.fieldConfigChangeListener);
        }
    }

    /**
     * Collects the ids of the selected contacts, in that collection's iteration order. The list is
     * empty when nothing is selected.
     */
    public ArrayList<String> getPersonIds() {
        ArrayList<String> personIds = new ArrayList<>();
        for (Person person : selectedContacts) {
            personIds.add(person.getId());
        }

        return personIds;
    }

    /**
     * Any change notification delivered to the adapter itself also triggers a full reload.
     */
    @Override
    public void onChange(Object element) {
        reload();
    }

    /**
     * Matches the query against each person's filter string and swaps the adapter's contacts
     * between the full results and the matches.
     */
    protected class PersonFilter extends BaseContactAdapter<PersonViewHolder, Person>.ContactSearchBar {
        @Override
        protected synchronized CustomFilter.FilterResults performFiltering(CharSequence constraint) {
            // An empty query clears searchText and returns null. publishResults tests the
            // constraint, not the results, so the null is never unwrapped there.
            if (TextUtils.isEmpty(constraint)) {
                searchText = "";
                return null;
            }

            // The query is lowercased and trimmed, so "  AB " becomes "ab". Each person whose
            // filter string contains "ab" is kept. The filter string is compared as returned,
            // without lowercasing.
            searchText = constraint.toString().toLowerCase().trim();
            ArrayList<Person> filtered = new ArrayList<>();
            for (int i = 0; i < realmResults.size(); i++) {
                String data = realmResults.get(i).getContactFilterString();
                if (data.contains(searchText)) {
                    filtered.add(realmResults.get(i));
                }
            }
            CustomFilter.FilterResults results = new CustomFilter.FilterResults();
            // The matches are wrapped in a one-element array, which publishResults unwraps at
            // index 0.
            results.values = new ArrayList[]{filtered};

            return results;
        }

        @Override
        protected void publishResults(CharSequence constraint, CustomFilter.FilterResults results) {
            // An empty query shows the live realmResults directly. Any other query shows a fresh
            // ArrayList snapshot of the matches. If unwrapping fails, contacts stays an empty list
            // and no rows are shown.
            if (TextUtils.isEmpty(constraint)) {
                contacts = realmResults;
            } else {
                contacts = new ArrayList<>();
                try {
                    ArrayList<Person> filtered = ((ArrayList<Person>[]) results.values)[0];
                    contacts.addAll(filtered);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Adds bottom space under the last item only, for example so the final row can scroll clear of
     * content drawn over the list's bottom edge. The default is 96dp, converted with the
     * application context.
     */
    public static class SpacingItemDecoration extends RecyclerView.ItemDecoration {
        private int spacing;

        public SpacingItemDecoration() {
            spacing = CommonUtils.dipToPx(Application.getAppContext(), 96.0F);
        }

        public SpacingItemDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // Extra bottom spacing below the last item only
            int totalItems = state.getItemCount();
            int itemPosition = parent.getChildAdapterPosition(view);
            // With 10 items, only position 9 gets the bottom offset. The totalItems > 0 check
            // stops an empty list from matching position -1 against 0 - 1. Views at -1, which have
            // no adapter position, keep whatever the superclass set.
            if (totalItems > 0 && itemPosition == totalItems - 1) {
                outRect.set(0, 0, 0, spacing);
            } else if (itemPosition >= 0) {
                outRect.set(0, 0, 0, 0);
            }
        }
    }
}
