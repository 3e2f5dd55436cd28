/*
 * Shows one day's schedule per page in a ViewPager with about a million pages, starting on the day
 * passed in the launch extras or on today. The page index and the date are tied together by
 * dayIndex, anchorDate and selectedDate. getPosition turns a date into an index, and
 * moveToPosition turns an index back into a date. The adapter callbacks and the scroll listener
 * all call moveToPosition. So selectedDate always reflects the last position any of them touched,
 * and callers re-sync to the current page before reading it. Each page is a ScheduleListFragment
 * that gets year, zero-based month and day as arguments.
 */
package io.android.textory.app.activity.schedule;

import android.app.Activity;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import io.android.textory.R;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PreferenceHelper;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import android.support.v4.app.FragmentPagerAdapter;

public class DailyScheduleActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    private Toolbar toolbar;
    private ViewPager viewPager;
    private DailyPagerAdapter pagerAdapter;
    private FloatingActionButton addButton;
    private Calendar today = GregorianCalendar.getInstance();
    /**
     * Date of the page most recently passed to moveToPosition or getPosition. It is not always the
     * visible page.
     */
    private Calendar selectedDate = GregorianCalendar.getInstance();
    /**
     * Moves in lockstep with dayIndex, so that anchorDate is always the date at index dayIndex.
     */
    private Calendar anchorDate = GregorianCalendar.getInstance();
    /**
     * -1 means no date has been mapped yet. The first getPosition call seeds it and both
     * calendars.
     */
    private int dayIndex = -1;

    /**
     * Masking with 0xFF keeps the request code in the range 0 to 255.
     */
    public static final int REQUEST_CODE5 = DailyScheduleActivity.class.hashCode() & 0xFF;

    /**
     * month is zero-based, as Calendar uses it. The extra keys must match the ones read in
     * onCreate.
     */
    public static void start(Activity activity, int year, int month, int day) {
        Intent intent = new Intent(activity, DailyScheduleActivity.class);
        intent.putExtra("extra_year", year);
        intent.putExtra("extra_month", month);
        intent.putExtra("extra_date", day);
        activity.startActivityForResult(intent, REQUEST_CODE5);
    }

    /** date로 index 구하기 **/
    private int getPosition(int year, int month, int date) {

        int compared;
        if (dayIndex == -1) {
            // Seed index from a 31-day-month formula. It only needs to be unique and inside
            // getCount. For example, 2024, month 2, day 5 gives 54*372 + 62 + 4 = 20154.
            dayIndex = (year - 1970) * 12 * 31 + month * 31 + (date - 1);
            // Both calendars start from epoch 0 before set(), so their time-of-day fields are
            // equal. This lets compareTo reach exactly 0 in the walk below.
            selectedDate.setTimeInMillis(0);
            selectedDate.set(year, month, date);
            anchorDate.setTimeInMillis(0);
            anchorDate.set(year, month, date);
        } else {
            selectedDate.set(year, month, date);
            // Walks anchorDate one real calendar day at a time toward selectedDate, adjusting
            // dayIndex each step. From March 5 to March 7 it takes two steps and adds 2. Far-apart
            // dates take one loop pass per day.
            do {
                compared = selectedDate.compareTo(anchorDate);
                if (compared < 0) {
                    anchorDate.add(Calendar.DAY_OF_MONTH, -1);
                    dayIndex--;
                } else if (compared > 0) {
                    anchorDate.add(Calendar.DAY_OF_MONTH, 1);
                    dayIndex++;
                }
            } while (compared != 0);
        }
        return dayIndex;
    }
    /** position에서 date 이동 **/
    private void moveToPosition(int position) {
        // Shifts both calendars by the page difference so they stay paired. For example, going
        // from index 20154 to 20151 moves both dates back three days.
        int diff = position - dayIndex;
        selectedDate.add(Calendar.DAY_OF_MONTH, diff);
        anchorDate.add(Calendar.DAY_OF_MONTH, diff);
        dayIndex = position;
    }

    public void initToolbar() {
        // Jumps the pager to the current date. It is used at start-up without extras and by the
        // Today menu action.
        today.setTime(new Date(System.currentTimeMillis()));
        showDate(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        /** 스크롤 */
        moveToPosition(position);
        // Calendar months are zero-based, hence the +1 for the title.
        setTitle(getString(R.string.title_monthly_schedule, selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH)+1));
    }
    
    public void showDate(int year, int month, int day) {
        int position = getPosition(year, month, day);
        // setCurrentItem on the page already shown does nothing. Refreshing the adapter instead,
        // together with POSITION_NONE, rebuilds the kept pages so they reload.
        if (position == viewPager.getCurrentItem()) {
            pagerAdapter.notifyDataSetChanged();
        } else {
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public void onPageSelected(int position) {
        /** 페이지 전환 */
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onClick(View v) {
        if (v == addButton) {
            moveToPosition(viewPager.getCurrentItem());
            AddScheduleActivity.launchForDate(this, selectedDate.get(Calendar.YEAR), selectedDate.get(Calendar.MONTH), selectedDate.get(Calendar.DAY_OF_MONTH));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_daily_schedule);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        final View view = findViewById(R.id.daily_schedule_pager_title_strip);
        view.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor5());

        Intent intent = getIntent();
        // -1 marks a missing extra. Only when all three are missing does the screen open on today.
        int year = intent.getIntExtra("extra_year", -1);
        int month = intent.getIntExtra("extra_month", -1);
        int day = intent.getIntExtra("extra_date", -1);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());

        // Adapter and pager must exist before showDate below, because showDate reads the current
        // item.
        pagerAdapter = new DailyPagerAdapter(getSupportFragmentManager());
        viewPager = (ViewPager) findViewById(R.id.daily_schedule_view_pager);

        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(this);

        addButton = (FloatingActionButton) findViewById(R.id.daily_schedule_floating_action_button);
        addButton.setOnClickListener(this);
        addButton.setBackgroundTintList(new ColorStateList(new int[][] {{0}}, new int[] {CommonUtils.initDefaultButtonBackgroundColor()}));

        if (year == -1 && month == -1 && day == -1) {
            initToolbar();
        } else {
            showDate(year, month, day);
        }

        if(PreferenceHelper.getAppName().equals("ALLINDA")){

            if((ImageView) findViewById(R.id.footer_logo)!= null ) {
                ((ImageView) findViewById(R.id.footer_logo)).setImageResource(R.drawable.img_10_footer_allinda);
            }

            // Context.getColor(int) needs API 23, hence the version check.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                if((ImageView) findViewById(R.id.footer_logo)!= null )
                ((ImageView) findViewById(R.id.footer_logo)).setBackgroundColor(getColor(R.color.allinda_color3));
            }

        }




    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = new MenuInflater(this);
        menuInflater.inflate(R.menu.main_schedule, menu);
        // Forces the Today action onto the toolbar instead of the overflow menu.
        menu.findItem(R.id.action_today).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_today) {
            initToolbar();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private class DailyPagerAdapter extends FragmentPagerAdapter {

        public DailyPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // 1048575 pages. This is enough for seed indexes from getPosition up to roughly the
            // year 4700.
            return 0x100000 - 1;
        }

        @Override
        public int getItemPosition(Object object) {
            // Lets notifyDataSetChanged() rebuild the pages that are kept.
            return POSITION_NONE;
        }

        /**
         * Repositions the shared calendars to this position before reading them. The title shows
         * the day of the month and the short weekday name in the default locale.
         */
        @Override
        public CharSequence getPageTitle(int position) {
            /** 새로운 position이 될 때 호출 */
            moveToPosition(position);

            int day = selectedDate.get(Calendar.DAY_OF_MONTH);
            String weekday = selectedDate.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT, Locale.getDefault());

            return getString(R.string.title_weekly_schedule, day, weekday);
        }

        @Override
        public Fragment getItem(int position) {
            /** position마다 호출 */
            moveToPosition(position);

            // The date is read right after moveToPosition, so it belongs to this position even
            // when the pager builds pages other than the visible one.
            int year = selectedDate.get(Calendar.YEAR);
            int month = selectedDate.get(Calendar.MONTH);
            int date = selectedDate.get(Calendar.DAY_OF_MONTH);

            // These argument keys are the ones ScheduleListFragment reads in onCreateView.
            Bundle args = new Bundle();
            args.putInt("extra_year", year);
            args.putInt("extra_month", month);
            args.putInt("extra_date", date);

            return Fragment.instantiate(DailyScheduleActivity.this, ScheduleListFragment.class.getName(), args);
        }
    }

}
