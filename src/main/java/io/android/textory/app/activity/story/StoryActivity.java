package io.android.textory.app.activity.story;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;

import io.android.textory.R;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.app.view.StoryWriteLayout;
import io.android.textory.model.person.Person;
import io.android.textory.model.person.PersonManager;
import io.android.textory.util2.ImagePicker;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One person's timeline: StoryFragment above the compose bar (StoryWriteLayout). Opened from the
 * lists, the person menu, the dialer, the call popup and notifications.
 * <p>
 * extra_mode: 0 story (message bar), 1 message, 2 and 3 note, 4 a number with no person yet (the
 * Person made for it is kept in personCache under the number).
 */
public class StoryActivity extends BaseActivity {
    public static final String EXTRA_PERSON_CACHE_ID = "extra_person_cache_id";
    public static final String EXTRA_MODE = "extra_mode";
    public static final String EXTRA_FROM = "extra_from";
    public static final String EXTRA_MY_STORY = "extra_my_story";
    public static final String EXTRA_USE_SEARCH = "extra_use_search";
    public static final String EXTRA_SEARCH_STRING = "extra_search_string";
    public static final String EXTRA_NEW_NUMBER = "extra_new_number";
    public static final String EXTRA_NUMBER = "extra_number";

    /**
     * Persons for numbers that are not stored yet, keyed by the phone number.
     */
    public static HashMap<String, Person> personCache = new HashMap<>();

    private StoryWriteLayout writeLayout;
    private Person person;
    private boolean myStory;

    public static void launch(Context context, String personCacheId, int mode, boolean myStory) {
        launch(context, personCacheId, mode, myStory, null, true, null);
    }

    public static void launch(Context context, String personCacheId, int mode, boolean myStory, boolean useSearch, String search) {
        launch(context, personCacheId, mode, myStory, null, useSearch, search);
    }

    /**
     * number, when given, opens the timeline of a number that has no person yet.
     */
    public static void launch(Context context, String personCacheId, int mode, boolean myStory, String number,
                              boolean useSearch, String search) {
        Intent intent = new Intent(context, StoryActivity.class);
        intent.putExtra(EXTRA_PERSON_CACHE_ID, personCacheId);
        intent.putExtra(EXTRA_MODE, mode);
        intent.putExtra(EXTRA_MY_STORY, myStory);
        intent.putExtra(EXTRA_USE_SEARCH, useSearch);
        intent.putExtra(EXTRA_SEARCH_STRING, search == null ? "" : search);
        if (number != null) {
            intent.putExtra(EXTRA_NEW_NUMBER, true);
            intent.putExtra(EXTRA_NUMBER, number);
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story);

        Intent intent = getIntent();
        int mode = intent.getIntExtra(EXTRA_MODE, 0);
        myStory = intent.getBooleanExtra(EXTRA_MY_STORY, false);
        boolean newNumber = intent.getBooleanExtra(EXTRA_NEW_NUMBER, false);
        String number = intent.getStringExtra(EXTRA_NUMBER);
        String personCacheId = intent.getStringExtra(EXTRA_PERSON_CACHE_ID);

        if (myStory) {
            person = Person.me();
        } else if (newNumber && number != null) {
            person = PersonManager.getInstance().getPersonCache(personCacheId);
            if (person == null) {
                Person found = Person.searchPhoneNumber(number);
                if (found != null) {
                    person = found;
                    newNumber = false;
                    personCacheId = found.getId();
                } else {
                    person = personCache.get(number);
                    if (person == null) {
                        person = Person.createForNewNumber(number);
                        personCache.put(number, person);
                    }
                }
            }
        } else {
            person = PersonManager.getInstance().getPersonCache(personCacheId);
        }
        if (person == null) {
            finish();
            return;
        }

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(myStory ? getString(R.string.my_story) : newNumber ? number : person.getDisplayName());
        }

        writeLayout = (StoryWriteLayout) findViewById(R.id.story_write_layout);
        writeLayout.setPerson(person);
        writeLayout.setMyStory(myStory);
        if (newNumber) {
            writeLayout.setMode(4);
        } else if (mode == 2 || mode == 3) {
            writeLayout.setMode(1);
        } else {
            writeLayout.setMode(0);
        }

        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putString(EXTRA_PERSON_CACHE_ID, person.getId());
            args.putBoolean(EXTRA_MY_STORY, myStory);
            args.putBoolean(EXTRA_NEW_NUMBER, newNumber);
            args.putString(EXTRA_NUMBER, number);
            args.putBoolean(EXTRA_USE_SEARCH, intent.getBooleanExtra(EXTRA_USE_SEARCH, true));
            args.putString(EXTRA_SEARCH_STRING, intent.getStringExtra(EXTRA_SEARCH_STRING));
            Fragment fragment = Fragment.instantiate(this, StoryFragment.class.getName(), args);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.story_fragment_container, fragment, "StoryFragment")
                    .commit();
        }
    }

    /**
     * A template fills the compose bar; a picture from the bar's camera or gallery opens the
     * message composer with it attached.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK || writeLayout == null) {
            return;
        }
        if (requestCode == TemplateListActivity.REQUEST_CODE6) {
            if (data != null && data.getStringExtra("contents") != null) {
                writeLayout.setContent(data.getStringExtra("contents"));
            }
            return;
        }
        Uri uri = null;
        if (requestCode == ImagePicker.PICK_REQUEST) {
            uri = data == null ? null : data.getData();
        } else if (requestCode == ImagePicker.GALLERY_REQUEST || requestCode == ImagePicker.CAMERA_REQUEST) {
            uri = ImagePicker.getResultUri(requestCode, resultCode, data);
        }
        if (uri != null) {
            ArrayList<String> ids = new ArrayList<>();
            ids.add(person.getId());
            WriteActivity.start(this, ids, 1, 1, writeLayout.getContent(), writeLayout.getReservation(),
                    new String[]{uri.toString()}, myStory);
        }
    }
}
