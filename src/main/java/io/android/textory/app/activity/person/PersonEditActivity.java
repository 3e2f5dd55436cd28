/*
 * Launches the edit screen for a result from an Activity or a Fragment, carrying the person cache
 * id in the same extra PersonActivity uses. On create it shows PersonInfoFragment in mode 1 with
 * that id under the edit title. Unlike PersonActivity, it does not look the person up before
 * showing the fragment.
 */
package io.android.textory.app.activity.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import io.android.textory.R;
import io.android.textory.app.base.BaseActivity;

/**
 * Edits one cached person: hosts PersonInfoFragment in edit mode (1). Finishes with RESULT_OK
 * after a save, so the caller reloads in onActivityResult.
 */
public class PersonEditActivity extends BaseActivity {
    /**
     * String.hashCode is masked to the low eight bits, so the code is the same on every run and
     * lies between 0 and 255.
     */
    public static final int REQUEST_CODE = PersonEditActivity.class.getName().hashCode() & 0xff;

    private static Intent intent(android.content.Context context, String personCacheId) {
        Intent intent = new Intent(context, PersonEditActivity.class);
        intent.putExtra(PersonActivity.EXTRA_PERSON_CACHE_ID, personCacheId);
        return intent;
    }

    public static void start(Activity activity, String personCacheId) {
        activity.startActivityForResult(intent(activity, personCacheId), REQUEST_CODE);
    }

    public static void start(Fragment fragment, String personCacheId) {
        // Started from the fragment, the result goes to the fragment's onActivityResult.
        fragment.startActivityForResult(intent(fragment.getContext(), personCacheId), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = new Bundle();
        args.putInt("mode", 1);
        args.putString("personCacheId", getIntent().getStringExtra(PersonActivity.EXTRA_PERSON_CACHE_ID));
        PersonActivity.showInfoFragment(this, savedInstanceState, args, getString(R.string.title_person_edit));
    }
}
