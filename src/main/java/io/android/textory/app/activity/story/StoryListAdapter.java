/*
 * Binds Realm-backed stories to RecyclerView rows and keeps a multi-selection of the persons
 * behind them. onBindViewHolder resolves each story's person by person id, falling back to the
 * primary key, and hands it to StoryViewHolder.bind. That method shows the avatar, name, preview,
 * icon, date, unread count and status markers. Click listeners then toggle selection from the
 * avatar, open a person popup from the info button, and open the story or offer deletion from the
 * row. Selection lives in selectedPersons, matched by person id. Each change notifies the adapter
 * first and then the selection listener with the live list.
 */
package io.android.textory.app.activity.story;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import io.android.textory.R;
import io.android.textory.app.activity.main.MainStoryFragment;
import io.android.textory.app.activity.person.PersonPopupDialog;
import io.android.textory.app.view.CircularImageView;
import io.android.textory.app.view.recyclerView.RealmRecyclerAdapter;
import io.android.textory.model.implement.ISelector;
import io.android.textory.model.implement.OnSelectChangedListener;
import io.android.textory.model.person.Person;
import io.android.textory.model.story.Story;
import io.android.textory.model.story.StoryManager;
import io.android.textory.network.RequestManager;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.MessageUtils;
import io.android.textory.util2.PreferenceHelper;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import android.support.v4.app.Fragment;
import com.afollestad.materialdialogs.MaterialDialog;

public class StoryListAdapter
        extends RealmRecyclerAdapter<Story, StoryListAdapter.StoryViewHolder>
        implements ISelector<Person> {

    /**
     * Caches a row's views. The check, new-count and status markers start invisible, and bind sets
     * each one explicitly on every pass.
     */
    public static class StoryViewHolder
            extends RecyclerView.ViewHolder {
        protected CircularImageView avatarImage;
        protected ImageView checkImage;
        protected TextView field0Text;
        protected TextView field1Text;
        protected ImageView favoriteImage;
        protected ImageButton moreButton;
        protected View moreLayout;
        protected TextView nameText;
        protected ImageView newImage;
        protected TextView newCountText;

        protected ImageView alarmOffImage;
        protected ImageView optinImage;
        protected ImageView callRecordImage;

        public StoryViewHolder(View view) {
            super(view);
            avatarImage = (CircularImageView) view.findViewById(R.id.story_list_image);
            checkImage = (ImageView) view.findViewById(R.id.story_list_image_check);
            checkImage.setVisibility(View.INVISIBLE);
            favoriteImage = (ImageView) view.findViewById(R.id.story_list_favorite);
            moreButton = (ImageButton) view.findViewById(R.id.story_list_more);
            moreLayout = view.findViewById(R.id.story_list_more_layout);
            nameText = (TextView) view.findViewById(R.id.story_list_name);
            field0Text = (TextView) view.findViewById(R.id.story_list_field_0);
            field1Text = (TextView) view.findViewById(R.id.story_list_field_1);
            newImage = (ImageView) view.findViewById(R.id.story_list_new);
            newImage.setVisibility(View.INVISIBLE);
            newCountText = (TextView) view.findViewById(R.id.story_list_new_count);
            newCountText.setVisibility(View.INVISIBLE);

            alarmOffImage = (ImageView)view.findViewById(R.id.imageViewAlarmOff);
            alarmOffImage.setVisibility(View.INVISIBLE);

            optinImage = (ImageView)view.findViewById(R.id.imageViewOptin);
            optinImage.setVisibility(View.INVISIBLE);

            callRecordImage = (ImageView) view.findViewById(R.id.imageViewCallRecord);
            callRecordImage.setVisibility(View.INVISIBLE);
        }

        /**
         * person may be null for a story whose contact could not be resolved, but story must not
         * be null.
         */
        public void bind(Person person, Story story, boolean isChecked) {

            // The app name decides the placeholder images. Only that build also replaces the
            // check-mark image.
            if (PreferenceHelper.getAppName().equals("ALLINDA")) {
                avatarImage.setErrorImageResId(R.drawable.ic_01_photo);
                avatarImage.setDefaultImageResId(R.drawable.ic_01_photo);
                checkImage.setImageResource(R.drawable.ic_01_check);
            } else {
                avatarImage.setErrorImageResId(R.mipmap.ic_12_face_0);
                avatarImage.setDefaultImageResId(R.mipmap.ic_12_face_0);
            }
            moreButton.setImageResource(R.drawable.ic_00_info_t);

            // Never assigned afterwards, so with no person the unread lookup below runs with a
            // null key.
            String phoneNumber = null;

            if(person != null)
            {
                avatarImage.loadImage(person.getContactProfileImage(), RequestManager.getInstance(avatarImage.getContext()).getImageLoader());

                // If any exception is thrown while reading the raw contact's name, the person's
                // own display name is used instead.
                try{
                    nameText.setText(person.getRawContact().getDisplayName());
                }catch (Exception ex){
                    nameText.setText(person.getDisplayName());
                }

                favoriteImage.setVisibility(person.isFavorite() ? View.VISIBLE: View.INVISIBLE);
                moreButton.setVisibility(View.VISIBLE);
                moreLayout.setVisibility(View.VISIBLE);
                checkImage.setVisibility(isChecked? View.VISIBLE: View.INVISIBLE);
            }
            else
            {
                avatarImage.loadImage(null, RequestManager.getInstance(avatarImage.getContext()).getImageLoader());
                nameText.setText(R.string.unknown);
                favoriteImage.setVisibility(View.INVISIBLE);
                moreButton.setVisibility(View.INVISIBLE);
                moreLayout.setVisibility(View.INVISIBLE);
                // Unknown persons can never show as selected, and their info controls are hidden.
                checkImage.setVisibility(View.INVISIBLE);
            }

            // Newlines become spaces so the preview stays on one line. "&amp;" is decoded after
            // "&lt;" and "&gt;", so "&amp;lt;" ends as the literal "&lt;" rather than "<".
            if (story.getDisplayContent() != null) {
                String displayContent = story.getDisplayContent();
                if (displayContent != null) {
                    displayContent = displayContent.replace("\n", " ");
                    displayContent = displayContent.replace("&lt;", "<");
                    displayContent = displayContent.replace("&gt;", ">");
                    displayContent = displayContent.replace("&amp;", "&");
                    displayContent = displayContent.replace("&quot;", "\"");
                    displayContent = displayContent.replace("&#39;", "\'");
                }

                field0Text.setText(displayContent);
            } else {
                field0Text.setText(null);
            }

            Drawable drawable;
            Resources res = field0Text.getResources();
            // The icon resource comes from the story. setCompoundDrawables draws nothing useful
            // without explicit bounds, so they are set to a 16sp square first.
            drawable = android.support.v4.content.res.ResourcesCompat.getDrawable(res, story.getDisplayContentIcon(), null);
            drawable.setBounds(0,0, CommonUtils.spToPx(field0Text.getContext(), 16.0f), CommonUtils.spToPx(field0Text.getContext(), 16.0f));
            field1Text.setCompoundDrawables(drawable, null, null, null);

            // Uses the device's default locale and style for date and time.
            DateFormat df = DateFormat.getDateTimeInstance();

            Date date = story.getDisplayDate();
            String dateStr = df.format(date);
            field1Text.setText(dateStr);

            String key;

            if (person != null) {
                key = person.getContactPhoneNumber();
            } else {
                key = phoneNumber;
            }

            if (MessageUtils.hasReceivedCount(key) == true) {
                newImage.setVisibility(View.VISIBLE);
                // The count is read using the person's contact number again, not the key checked
                // above.
                newCountText.setText("" + MessageUtils.getReceivedCount(person.getContactPhoneNumber()));
                newCountText.setVisibility(View.VISIBLE);
            } else {
                newImage.setVisibility(View.INVISIBLE);
                newCountText.setVisibility(View.INVISIBLE);
            }


            // Shown for an unknown person or one whose opt-in info says not opted in.
            if((person!=null && person.getOptInfo()!=null && person.getOptInfo().isIsoptin()) || (person!=null && person.getOptInfo()==null))
            {
                optinImage.setVisibility(View.INVISIBLE);
            }else{
                optinImage.setVisibility(View.VISIBLE);
            }

            ////알림 꺼져 있는 눈 보이게.
            if(person!=null && person.isNotifyMessage()==true){
                // Hidden only for a known person with message notifications on. An unknown person
                // always shows the alarm-off marker.
                alarmOffImage.setVisibility(View.INVISIBLE);
            }else{
                alarmOffImage.setVisibility(View.VISIBLE);
            }

            ////통화녹음 꺼져 있는 눈 보이게.
            if(person!=null && person.isRecordCall()==true){
                // Hidden only for a known person with call recording on. For anyone else,
                // including an unknown person, the marker shows.
                callRecordImage.setVisibility(View.INVISIBLE);
            }else{
                callRecordImage.setVisibility(View.VISIBLE);
            }
        }

    }

    /**
     * Row clicks cast this to MainStoryFragment without a guard, so the host must be that fragment
     * for rows to open.
     */
    private Fragment host;
    /**
     * Holds at most one entry per person id: select, toggleSelect and selectAll each check for an
     * existing id before adding.
     */
    private ArrayList<Person> selectedPersons = new ArrayList<>(); // 선택된 아이템들
    /**
     * May be null. When set, it receives the live selection list after every change.
     */
    private OnSelectChangedListener selectionListener;

    public StoryListAdapter(Context context, Fragment host, RealmResults<Story> realmResults, RealmChangeListener listener) {
        super(context, realmResults, listener);
        this.host = host;
    }

    /**
     * Any level below ERROR returns early, so the DEBUG calls in this file print nothing. Only
     * ERROR and ASSERT reach the log.
     */
    static void log(int level, String str) {
        if (level < Log.VERBOSE)
            return;

        if (level < Log.ERROR)
            return;

        Log.println(level, StoryListAdapter.class.getSimpleName(), str);
    }

    @Override
    public void onBindViewHolder(final StoryViewHolder holder, final int position) {
        final Story story = getItem(position);
        Person person = Person.fetchByPersonId(story.getPersonId());
        if (person == null) {
            // A person found only by primary key is treated as one not yet matched to its server
            // id.
            person = Person.fetchByPrimaryKey(story.getPersonKey());
            if(person!=null){
                log(Log.DEBUG, "onBindViewHolder:person 정보가 서버와 아직 동기화 되기 전 상태임."+"story.getPersonId():"+story.getPersonId()+"/story.getPersonKey():"+story.getPersonKey());
                if(person!=null){
                    // Schedules a "reload" event on the host. Any failure, including a host of
                    // another type, is swallowed so that binding continues.
                    try {
                        ((MainStoryFragment)host).sendEventDelayed(1,"reload",3000L);
                    }catch(Exception ex){

                    }
                }
            }

            // Pushes the key-found person through StoryManager as a one-element list, ignoring any
            // exception.
            if (person != null) {
                try {
                    ArrayList<Person> persons =  new ArrayList<>(Arrays.asList(new Person[]{person}));
                    StoryManager.getInstance().onPersonUpdate(persons);
                }catch(Exception ex){

                }
            }
        }
        // A final copy so the click listeners can capture the person resolved for this bind.
        final Person boundPerson = person;

        // isSelected(position) looks the person up by id only, so a person found only by key is
        // drawn unselected.
        holder.bind(person, story, isSelected(position));
        
        // Even and odd rows alternate backgrounds; see getRowBackground.
        holder.itemView.setBackgroundResource(getRowBackground(position));

        holder.avatarImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at click time rather than the bound position, since rows may
                // have moved since binding.
                toggleSelect(holder.getAdapterPosition());
            }
        });

        holder.moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An unknown person opens no popup; the button is also hidden by bind.
                if (boundPerson != null) {
                    new PersonPopupDialog(host.getContext(), boundPerson, StoryListAdapter.this, host, false).show();
                }
            }
        });

        holder.moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (boundPerson != null) {
                    new PersonPopupDialog(host.getContext(), boundPerson, StoryListAdapter.this, host, false).show();
                }
            }
        });

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                log(Log.DEBUG, "setOnClickListener:story.getPersonId():"+story.getPersonId());
                // The person is resolved again at click time, with the same id-then-key fallback
                // as onBindViewHolder.
                Person person = Person.fetchByPersonId(story.getPersonId());
                if (person == null) {
                    person = Person.fetchByPrimaryKey(story.getPersonKey());

                    log(Log.DEBUG, "setOnClickListener:연락처가 서버와 동기화 안된 상태에서 스토리 데이타가 저장되어 있는 상태. 서버 동기화 로직을 호출해 준다.");

                    if(person!=null){

                        try {
                            ((MainStoryFragment)host).sendEventDelayed(1,"reload",5000L);
                        }catch(Exception ex){

                        }
                    }
                }
                if(person != null) {
                    // When the host has search text, it is passed along with the search flag set.
                    // Otherwise the flag is false and the keyword is an empty string.
                    CharSequence keyword = ((MainStoryFragment) host).getSearchText();
                    StoryActivity.launch(view.getContext(), person.getId(), 0, false, keyword != null, keyword!=null?keyword.toString():"");
                }else {
                    // With no person at all, a one-item menu offers only deletion. Choosing it
                    // deletes by the story's person id.
                    MaterialDialog.Builder builder = new MaterialDialog.Builder(view.getContext());
                    Resources res = view.getResources();
                    String[] quickActions = {
                            res.getString(R.string.delete)
                    };
                    builder.items(quickActions);
                    builder.itemsCallback(new MaterialDialog.ListCallback() {
                        @Override
                        public void onSelection(MaterialDialog dialog, View itemView, int which, CharSequence text) {
                            Story.delete(story.getPersonId());
                        }
                    });
                    builder.show();
                }

            }
        });
    }

    /**
     * Fetched persons are detached copies, so membership is told by person id.
     */
    @Override
    public boolean isSelected(Person item) {
        return findSelected(item) != null;
    }

    /**
     * A linear scan by person id. TextUtils.equals treats two null ids as equal.
     */
    private Person findSelected(Person item) {
        for (Person selected : selectedPersons) {
            if (TextUtils.equals(selected.getPersonId(), item.getPersonId()))
                return selected;
        }
        return null;
    }

    @Override
    public StoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The build flag picks the row layout. Both layouts must contain every view id
        // StoryViewHolder looks up.
        if (PreferenceHelper.isAllindaBuild()) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_story_list_allinda, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_story_list, parent, false);
        }
        return new StoryViewHolder(view);
    }

    /**
     * Acts as a toggle: it adds a person who is absent and removes one already present, so two
     * calls in a row end unselected. A null item is ignored.
     */
    @Override
    public void select(Person item) {
        if (item == null)
            return;

        Person selected = findSelected(item);
        if (selected != null) {
            selectedPersons.remove(selected);
        } else {
            selectedPersons.add(item);
        }

        // Redraws every row, since several stories may belong to the same person.
        notifyDataSetChanged();

        if (selectionListener != null) {
            selectionListener.onChanged(selectedPersons);
        }
    }

    @Override
    public void unSelect(Person item) {
        if (item == null)
            return;

        // If the person is not selected, findSelected gives null and the remove changes nothing,
        // yet listeners are still notified.
        selectedPersons.remove(findSelected(item));

        notifyDataSetChanged();

        if (selectionListener != null) {
            selectionListener.onChanged(selectedPersons);
        }
    }

    @Override
    public ArrayList<Person> getSelectedList() {
        // Returns the live list, not a copy. Changes made through it bypass adapter and listener
        // notification.
        return selectedPersons;
    }

    @Override
    public boolean isSelected(int position) {
        // Resolves by person id only. A story whose person is missing by id reports false.
        Person item = Person.fetchByPersonId(getItem(position).getPersonId());
        if (item != null) {
            return isSelected(item);
        }
        return false;
    }

    protected int getRowBackground(int position) {
        // For example, position 0 gets bg_contact_1_selector and position 3 gets
        // bg_contact_2_selector.
        return position % 2 == 0 ? R.drawable.bg_contact_1_selector : R.drawable.bg_contact_2_selector;
    }

    /**
     * Stories whose person can't be found by id are skipped. A person is added once, however many
     * of their stories are in the list.
     */
    @Override
    public void selectAll() {
        // Starts from an empty selection, so persons no longer in the list are dropped.
        selectedPersons.clear();
        // Fetched persons are detached copies, so duplicates are told apart by person id.
        HashSet<String> ids = new HashSet<>();

        // Issues one person lookup per story row.
        for (int i =0 ; i < getItemCount(); i++) {
            Person item = Person.fetchByPersonId(getItem(i).getPersonId());
            if (item != null && ids.add(item.getPersonId()))
                selectedPersons.add(item);
        }
        notifyDataSetChanged();

        if (selectionListener != null) {
            selectionListener.onChanged(selectedPersons);
        }
    }

    @Override
    public void setOnSelectChangedListener(OnSelectChangedListener<Person> listener) {
        this.selectionListener = listener;
    }

    @Override
    public void toggleSelect(int position) {
        // Stories whose person cannot be found by id cannot be toggled.
        Person item = Person.fetchByPersonId(getItem(position).getPersonId());
        if (item == null)
            return;

        Person selected = findSelected(item);
        if (selected != null) {
            selectedPersons.remove(selected);
        } else {
            selectedPersons.add(item);
        }

        // Unlike select, only this row is redrawn.
        notifyItemChanged(position);

        if (selectionListener != null) {
            selectionListener.onChanged(selectedPersons);
        }
    }

    @Override
    public void unSelectAll() {
        // Listeners are notified even when the selection was already empty.
        selectedPersons.clear();

        notifyDataSetChanged();

        if (selectionListener != null) {
            selectionListener.onChanged(selectedPersons);
        }
    }
}
