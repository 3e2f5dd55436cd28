/*
 * Opens a person's screen by cache id. onCreate looks the person up in PersonManager's cache and,
 * if found, shows PersonInfoFragment in mode 0 with that id, using the person's display name as
 * the title. showInfoFragment is shared with the add and edit activities, so all three use the
 * same layout, toolbar and fragment tag.
 */
package io.android.textory.app.activity.person;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;

import io.android.textory.R;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.model.person.Person;
import io.android.textory.model.person.PersonManager;

/**
 * One person's info screen: hosts PersonInfoFragment in view mode (0) for the cached person.
 */
public class PersonActivity extends BaseActivity {
    static final String EXTRA_PERSON_CACHE_ID = "extra_person_cache_id";

    public static void start(Context context, String personCacheId) {
        Intent intent = new Intent(context, PersonActivity.class);
        intent.putExtra(EXTRA_PERSON_CACHE_ID, personCacheId);
        // Starting from a non-Activity context, such as the application context, needs a new task.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String personCacheId = getIntent().getStringExtra(EXTRA_PERSON_CACHE_ID);
        Person person = PersonManager.getInstance().getPersonCache(personCacheId);
        // When the cache gives no person, the screen closes at once; the return skips the layout
        // and fragment setup.
        if (person == null) {
            finish();
            return;
        }
        Bundle args = new Bundle();
        args.putInt("mode", 0);
        args.putString("personCacheId", personCacheId);
        showInfoFragment(this, savedInstanceState, args, person.getDisplayName());
    }

    /**
     * Sets the person layout with its toolbar title and adds PersonInfoFragment with args (once;
     * a recreated activity keeps the fragment the manager restored).
     */
    static void showInfoFragment(AppCompatActivity activity, Bundle savedInstanceState, Bundle args, CharSequence title) {
        // The layout is set on every create, since views are not kept across recreation.
        activity.setContentView(R.layout.activity_person);
        ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(title);
        }
        // On recreation the fragment manager restores the earlier fragment, so adding one here
        // again would stack a second copy.
        if (savedInstanceState == null) {
            Fragment fragment = Fragment.instantiate(activity, PersonInfoFragment.class.getName(), args);
            activity.getSupportFragmentManager().beginTransaction()
                    .add(R.id.person_fragment_container, fragment, "PersonInfoFragment")
                    .commit();
        }
    }
}
