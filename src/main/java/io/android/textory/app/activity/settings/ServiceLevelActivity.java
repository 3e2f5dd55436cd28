package io.android.textory.app.activity.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;

import io.android.textory.R;
import io.android.textory.app.activity.main.ListenerFragment;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.model.payment.PaymentManager;
import io.android.textory.util2.CommonUtils;

import java.util.Arrays;

/**
 * Service levels: the personal plan (PersonalFragment) and the premium plan with its subscribe
 * button (ProLevelGuideFragment), as two tabs. Billing results (request codes 1001 and 1002)
 * arrive here, because the billing flow is started on this activity, and are handed on to the
 * premium page, which sends the purchase to the server.
 */
public class ServiceLevelActivity extends BaseActivity implements ListenerFragment.LogListener {

    private ViewPager pager;
    private ServiceLevelPagerAdapter pagerAdapter;
    private int toolbarMode = 0;

    public static void start(Context context) {
        Intent intent = new Intent(context, ServiceLevelActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_level);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());

        pager = (ViewPager) findViewById(R.id.service_level_pager);
        pagerAdapter = new ServiceLevelPagerAdapter(getSupportFragmentManager());
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                onFragmentInteraction(position);
            }
        });

        TabLayout tabs = (TabLayout) findViewById(R.id.service_level_tabs);
        tabs.setupWithViewPager(pager);

        // The billing service answers the subscription state and the purchase flow of this screen.
        PaymentManager.getInstance().onCreate(this);
    }

    @Override
    protected void onDestroy() {
        PaymentManager.getInstance().onDestroy(this);
        super.onDestroy();
    }

    /**
     * Shows the title of the selected page in the toolbar.
     */
    @Override
    public void onFragmentInteraction(int position) {
        ListenerFragment page = pagerAdapter == null ? null : pagerAdapter.getPage(pager.getCurrentItem());
        if (page != null && page.isAdded()) {
            setTitle(page.getTitle());
        } else {
            setTitle(R.string.title_activity_service_level_screen);
        }
    }

    /**
     * Mode 0 is the plain toolbar with the back arrow; any other mode hides the back arrow.
     */
    @Override
    public void setToolbarMode(int mode) {
        toolbarMode = mode;
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(toolbarMode == 0);
        }
        onFragmentInteraction(pager == null ? 0 : pager.getCurrentItem());
    }

    @Override
    public void log(int level, Object... args) {
        Log.println(level, "ServiceLevelActivity", Arrays.toString(args));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1001 || requestCode == 1002) {
            ListenerFragment page = pagerAdapter.getPage(1);
            if (page != null) {
                page.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Page 0 is the personal plan, page 1 the premium plan. The pages built by the pager (also
     * those restored after recreation) are kept so results can be handed on.
     */
    private class ServiceLevelPagerAdapter extends FragmentPagerAdapter {
        private final ListenerFragment[] pages = new ListenerFragment[2];

        ServiceLevelPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return position == 0 ? new PersonalFragment() : new ProLevelGuideFragment();
        }

        @Override
        public Object instantiateItem(android.view.ViewGroup container, int position) {
            Object fragment = super.instantiateItem(container, position);
            pages[position] = (ListenerFragment) fragment;
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return getString(position == 0 ? R.string.service_level_tab_personal : R.string.service_level_tab_premium);
        }

        ListenerFragment getPage(int position) {
            return pages[position];
        }
    }
}
