/*
 * Screen that lists products for an order. It is started with a person cache id, a story client id
 * and optionally an order sheet id. It resolves the person, falling back to the current user for
 * their own id, and the story. On first creation it adds a ProductListFragment whose arguments
 * carry the person's id, both other ids and mode 1. Two start overloads return a result under
 * REQUEST_CODE3; the Context overload starts the screen in a new task with no result.
 */
package io.android.textory.app.activity.order;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.Log;

import io.android.textory.R;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.model.person.Person;
import io.android.textory.model.person.PersonManager;
import io.android.textory.model.story.Story;
import io.android.textory.util2.CommonUtils;

public class ProductListActivity extends BaseActivity {

    /**
     * Unlike REQUEST_CODE2, this hashes the Class object itself, whose identity hash is not fixed
     * between process runs, so the code can vary from run to run. The mask keeps it between 0 and
     * 255.
     */
    public static final int REQUEST_CODE3 = ProductListActivity.class.hashCode() & 0x0000ff;

    /**
     * Same filter as in the other classes: only ERROR and above are printed.
     */
    static void log(int priority, String msg) {
        if (priority >= Log.VERBOSE && priority >= Log.ERROR) {
            Log.println(priority, "PosProductList", msg);
        }
    }

    Toolbar toolbar;

    private Person person;
    private Story story;

    String storyClientId = null;
    String orderSheetId = null;

    /**
     * Without the order sheet extra, orderSheetId is null in onCreate and in the fragment
     * arguments.
     */
    public static void start(Activity context, String personCacheId, String storyClientId) {

        Intent intent = new Intent(context, ProductListActivity.class);
        intent.putExtra("extra_person_cache_id", personCacheId);
        intent.putExtra("extra_edit_story_client_id", storyClientId);

        context.startActivityForResult(intent, REQUEST_CODE3);
    }

    public static void start(Activity context, String personCacheId, String storyClientId, String orderSheetId) {

        Intent intent = new Intent(context, ProductListActivity.class);
        intent.putExtra("extra_person_cache_id", personCacheId);
        intent.putExtra("extra_edit_story_client_id", storyClientId);
        intent.putExtra("extra_order_sheet_cache_id", orderSheetId);

        context.startActivityForResult(intent, REQUEST_CODE3);
    }

    /**
     * A non-Activity context cannot start an activity for a result, and it needs
     * FLAG_ACTIVITY_NEW_TASK to start one at all.
     */
    public static void start(Context context, String personCacheId, String storyClientId) {

        Intent intent = new Intent(context, ProductListActivity.class);
        intent.putExtra("extra_person_cache_id", personCacheId);
        intent.putExtra("extra_edit_story_client_id", storyClientId);

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_product_list);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The toolbar is tinted only when the layout contains this id.
        if (toolbar != null) {
            toolbar.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());
        }

        Intent intent = getIntent();

        String personCacheId = intent.getStringExtra("extra_person_cache_id");
        person = PersonManager.getInstance().getPersonCache(personCacheId);

        log(Log.DEBUG, "mPerson:" + person);

        // If the cache misses but the id is the current user's own, the current user is used.
        if (person == null && personCacheId != null
                && Person.me().getId().equals(personCacheId)) {
            log(Log.DEBUG, "\ub0b4 \uc2a4\ud1a0\ub9ac\uc5d0\uc11c \uce74\ud2b8\uc544\uc774\ucf58\uc744 \ud074\ub9ad\ud55c \uacbd\uc6b0:");
            person = Person.me();
        }

        storyClientId = intent.getStringExtra("extra_edit_story_client_id");
        log(Log.DEBUG, "EXTRA_EDIT_STORY_CLIENT_ID:" + storyClientId);

        story = Story.fetchByClientId(storyClientId);

        log(Log.DEBUG, "mStory:" + story);


        orderSheetId = intent.getStringExtra("extra_order_sheet_cache_id");
        log(Log.DEBUG, "EXTRA_ORDER_SHEET_CACHE_ID:" + orderSheetId);

        Bundle bundle = new Bundle();
        // person must be resolved by this point. A cache miss for anyone other than the current
        // user leaves it null, and this call throws.
        bundle.putString("personCacheId", person.getId());
        bundle.putString("storyClientId", storyClientId);
        bundle.putString("orderSheetId", orderSheetId);
        bundle.putInt("mode", 1);

        // After recreation the framework restores the fragment with its original arguments, so the
        // bundle built above is used only on first creation. Adding the fragment again would stack
        // a second one.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            Fragment productListFragment = new ProductListFragment();
            productListFragment.setArguments(bundle);
            ft.add(R.id.sample_content_fragment, productListFragment);
            ft.commit();
        }
    }
}
