/*
 * Shows two person pickers, an all-people list and a tag-based list, as tabs in a ViewPager, and
 * hands the chosen ids back to the caller. Callers launch it with start or startWithMode, which
 * put the limit, mode and preselected ids into extras; that same Bundle becomes the arguments of
 * both fragments. A selection ends either through the Done menu item, which reads the fragment of
 * the visible page, or through a fragment's completion event. Both routes go to
 * finishWithSelection, which applies the mode's confirmation rule. The pager adapter creates the
 * fragments lazily and caches them in fields that the menu handler and page titles read.
 */
package io.android.textory.app.activity.person;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import io.android.textory.R;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.util2.CommonUtils;

import java.util.ArrayList;
import android.support.v4.app.FragmentPagerAdapter;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class SelectPersonActivity extends BaseActivity implements SelectPersonBaseFragment.SelectionListener, ViewPager.OnPageChangeListener {

    /**
     * The class-name hash is masked to its low 16 bits, so the request code stays within 0..65535.
     */
    public static final int REQUEST_CODE4 = SelectPersonActivity.class.getName().hashCode() & 0xffff;

    /**
     * finishWithSelection stores the ids here because setResult is called without a data Intent,
     * so the result itself carries no ids.
     */
    public static ArrayList<String> selectedPeople;

    /**
     * Both fragment fields are filled lazily by PersonPagerAdapter.getItem and stay null until the
     * pager asks for that page.
     */
    private SelectPersonBaseFragment allPersonFragment;
    private SelectPersonBaseFragment tagPersonFragment;

    private TabLayout tabLayout;
    private ViewPager viewPager;

    private SelectPersonActivity.PersonPagerAdapter pagerAdapter;

    private Toolbar toolbar;

    /**
     * A null mode still ends up as NORMAL, because Bundle.getString with a default returns the
     * default when the stored value is null.
     */
    public static void startWithMode(Activity activity, int limit, String mode, ArrayList<String> selected) {
        Intent intent = new Intent(activity, SelectPersonActivity.class);
        intent.putExtra("selection_limit", limit);
        // Both starters fix selection_option to "all"; only the mode differs between them.
        intent.putExtra("selection_option", "all");
        intent.putStringArrayListExtra("selected_people", selected);
        intent.putExtra("selection_mode", mode);
        activity.startActivityForResult(intent, REQUEST_CODE4);
    }


    public static void start(Activity activity, int limit, ArrayList<String> selected) {
        Intent intent = new Intent(activity, SelectPersonActivity.class);
        intent.putExtra("selection_limit", limit);
        intent.putExtra("selection_option", "all");
        intent.putStringArrayListExtra("selected_people", selected);
        intent.putExtra("selection_mode", "NORMAL");
        activity.startActivityForResult(intent, REQUEST_CODE4);
    }

    private String selectionMode;
    private Bundle extras;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_person);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        extras = getIntent().getExtras();

        // On recreation the fragment manager restores the old pages, but the cached fields start
        // null. FragmentPagerAdapter reuses a restored fragment by tag and skips getItem, so the
        // fields would never be set. Removing the restored fragments makes the adapter build fresh
        // ones through getItem.
        if (savedInstanceState != null) {
            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            for (Fragment f : getSupportFragmentManager().getFragments()) {
                transaction.remove(f);
            }
            transaction.commitAllowingStateLoss();
        }

        toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());

        tabLayout = findViewById(R.id.select_person_tab_layout);
        tabLayout.setSelectedTabIndicatorColor(CommonUtils.initDefaultButtonBackgroundColor());
        pagerAdapter = new SelectPersonActivity.PersonPagerAdapter(getSupportFragmentManager());
        viewPager = findViewById(R.id.select_person_view_pager);
        viewPager.addOnPageChangeListener(this);
        viewPager.setAdapter(pagerAdapter);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabTextColors(ResourcesCompat.getColor(getResources(), R.color.textColorPrimary, null),
                ResourcesCompat.getColor(getResources(), R.color.textColorPrimary, null));

        // setupWithViewPager builds the tabs from getPageTitle, which falls back to the app name
        // while the fragments are null, so fixed labels replace those titles. Index 1 exists
        // because getCount is always 2.
        tabLayout.getTabAt(0).setText(R.string.person_all);
        tabLayout.getTabAt(1).setText(R.string.person_tag);

        selectionMode = extras.getString("selection_mode", "NORMAL");

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.select_person, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();
        // Done uses only the visible page's selection; whatever was picked on the other tab is
        // ignored.
        if (id == R.id.action_done) {
            SelectPersonBaseFragment fragment = null;
            if (viewPager.getCurrentItem() == 0) {
                fragment = allPersonFragment;
            } else if (viewPager.getCurrentItem() == 1) {
                fragment = tagPersonFragment;
            } else {
                return true;
            }

            finishWithSelection(fragment.getSelectedIds());
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Type 0 refreshes the action-bar title with the current page's count label. Type 1 finishes
     * with objects[0], cast without a check to a list of ids.
     */
    @Override
    public void onSelectionEvent(int type, Object... objects) {

        // 0: selection changed, 1: selection completed
        if (type == 0) {
            getSupportActionBar().setTitle(pagerAdapter.getPageTitle(viewPager.getCurrentItem()));
        } else if (type == 1) {
            finishWithSelection((ArrayList<String>) objects[0]);
        }

    }

    /**
     * An empty list shows a toast and leaves the activity open. NORMAL, SCHEDULE, null or any
     * unrecognised mode finish at once. EXPORT and SCAN first ask a yes/no question.
     */
    private void finishWithSelection(final ArrayList<String> selected) {
        if (selected.size() == 0) {
            Toast.makeText(this, R.string.select_contact, Toast.LENGTH_SHORT).show();
            return;
        }
        // Example: mode "SCAN" is neither NORMAL nor SCHEDULE, so it enters this block, fails the
        // EXPORT test and shows the scan dialog. Mode "SCHEDULE" skips the block and finishes
        // directly.
        if (selectionMode == null || !selectionMode.equals("NORMAL") && !selectionMode.equals("SCHEDULE")) {
            if (selectionMode != null && selectionMode.equals("EXPORT")) {
                new MaterialDialog.Builder(this).title(getString(R.string.contact_export_phone_book_noti_title))
                        .content(getString(R.string.contact_export_phone_book_noti)).positiveText(R.string.yes).negativeText(R.string.no).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        // The result is stored only inside the positive callback, so answering no
                        // leaves the activity open with its selection unchanged.
                        selectedPeople = selected;
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }).show();
                return;
            }
            if (selectionMode != null && selectionMode.equals("SCAN")) {
                new MaterialDialog.Builder(this).title(getString(R.string.contact_scan_phone_message_noti_title))
                        .content(getString(R.string.contact_scan_phone_message_noti)).positiveText(R.string.yes).negativeText(R.string.no).onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                        selectedPeople = selected;
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }).show();
                return;
            }
        }
        selectedPeople = selected;
        setResult(Activity.RESULT_OK);
        finish();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int i) {
        // The title is the page's count label, or the app name if that page's fragment has not
        // been created yet.
        getSupportActionBar().setTitle(pagerAdapter.getPageTitle(viewPager.getCurrentItem()));
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * FragmentPagerAdapter keeps each created fragment in the manager and calls getItem only when
     * none is found under the pager's tag for that position.
     */
    private class PersonPagerAdapter extends FragmentPagerAdapter {

        public PersonPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {

            // A null check guards each position, because the title can be requested before getItem
            // has run.
            if (position == 0 && allPersonFragment != null) {
                return allPersonFragment.getCountLabel();
            } else if (position == 1 && tagPersonFragment != null) {
                return tagPersonFragment.getCountLabel();
            }

            return getString(R.string.app_name);
        }

        @Override
        public Fragment getItem(int position) {

            if (position == 0) {
                if (allPersonFragment == null) {
                    // Both pages receive the same extras Bundle as their arguments.
                    allPersonFragment = (SelectPersonBaseFragment) Fragment.instantiate(SelectPersonActivity.this, PersonSelectFragment.class.getName(), extras);

                }
                return allPersonFragment;
            } else if (position == 1) {
                if (tagPersonFragment == null) {
                    tagPersonFragment = (SelectPersonBaseFragment) Fragment.instantiate(SelectPersonActivity.this, SelectPersonTagFragment.class.getName(), extras);
                }

                return tagPersonFragment;
            }

            // With getCount fixed at 2, this is reached only for positions outside 0..1.
            return null;
        }
    }
}
