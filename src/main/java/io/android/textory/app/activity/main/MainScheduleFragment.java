/*
 * Shows the schedule as a month-per-page ViewPager whose page index counts months since January
 * 1970; getTitle and navigateToMonth convert between that index and a year with a zero-based
 * month. On view creation it opens the year and month passed in the arguments, or the current
 * month if either is missing. Each page change notifies the host listener through onAction(0), and
 * showing the hidden fragment again repeats that notification. Resuming or building the menu
 * redraws the attached month pages when the color-updated preference is set, and on any launch
 * after the first, resuming asks the schedule manager to force a sync.
 */
package io.android.textory.app.activity.main;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import io.android.textory.R;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.app.view.schedule.MonthlyScheduleLayout;
import io.android.textory.app.view.schedule.SchedulePagerAdapter;
import io.android.textory.model.schedule.ScheduleManager;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PreferenceHelper;

import java.util.Calendar;
import java.util.Date;

public class MainScheduleFragment extends ListenerFragment implements ViewPager.OnPageChangeListener {
    
    private View rootView;
    
	private SchedulePagerAdapter monthAdapter;
	private ViewPager pager;
	
	/**
	 * Month to open, taken from the arguments; -1 means none was given. The month is zero-based,
	 * like Calendar.MONTH.
	 */
	private int year = -1;
	private int month = -1;
	
	private static final String TAG = "MainScheduleFragment";
	
	/**
	 * Both checks must pass, so only ERROR level and above is printed; the DEBUG calls in this
	 * class print nothing.
	 */
	static void logDebug(int loglevel, String message) {
		if (loglevel >= Log.VERBOSE && loglevel >= Log.ERROR) {
			Log.println(loglevel, TAG, message);
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		logDebug(Log.DEBUG, "onCreate:");
		super.onCreate(savedInstanceState);
		
		// Required for onCreateOptionsMenu and onOptionsItemSelected to be called for this
		// fragment.
		this.setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		logDebug(Log.DEBUG, "onCreateView:");
		this.rootView = inflater.inflate(R.layout.fragment_main_schedule, container, false);

		// set colors
        rootView.findViewById(R.id.monthly_week_title).setBackgroundColor(
                CommonUtils.initDefaultButtonBackgroundColor5());

		this.pager = (ViewPager)this.rootView.findViewById(R.id.pager_monthly);
		this.monthAdapter = new SchedulePagerAdapter(getActivity(), pager);
		this.pager.setAdapter(this.monthAdapter);
		// Registering the fragment itself routes every page change to onPageSelected.
		this.pager.addOnPageChangeListener(this);

		Bundle arguments = getArguments();
		if (arguments != null) {
			this.year = arguments.getInt("extra_year", -1);
			this.month = arguments.getInt("extra_month", -1);
		}

		// Both values must be present; if only one is given, the view falls back to today.
		if (this.year != -1 && this.month != -1) {
			navigateToMonth(this.year, this.month);
		} else {
			goToToday();
		}

		return this.rootView;
	}

	@Override
	public String getTitle() {

		if(this.pager == null) return null;

		// pager position counts months since January 1970
		int position = this.pager.getCurrentItem();
		// Example: position 25 gives 25 / 12 = 2 years after 1970 and month index 25 % 12 = 1,
		// shown as month 2.
		int year = position / 12 + 1970;
		int month = position % 12;

		return getString(R.string.title_monthly_schedule, year, month + 1);
	}

	public void navigateToMonth(int year, int month) {
		
		// The pager is created in onCreateView, so this method may only be called after that.
		if (pager.getAdapter() == null) {
			pager.setAdapter(this.monthAdapter);
		}
		
		// Inverse of getTitle: two years after 1970 with month index 1 gives 2 * 12 + 1 = 25.
		int position = (year - 1970) * 12 + month;
		if (position != this.pager.getCurrentItem()) {
			this.pager.setCurrentItem(position);
		}		
	}

	/**
	 *	Shows the month of the current date.
	 */
	public void goToToday() {
		
		Calendar calendar = Calendar.getInstance();
		// Calendar.MONTH is zero-based, which is what navigateToMonth and getTitle expect.
		calendar.setTime(new Date(System.currentTimeMillis()));
		navigateToMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH));
	}
	
	@Override
	public void onDestroy() {
		
		if(this.monthAdapter != null) {
			this.monthAdapter.refreshAll();
		}
		
		if (this.pager != null) {
			// Each month page still attached to the pager is detached from its listener before the
			// fragment is destroyed.
			for (int i = 0; i < this.pager.getChildCount(); i++) {
				View child = this.pager.getChildAt(i);
				if (child instanceof MonthlyScheduleLayout) {
					((MonthlyScheduleLayout) child).detachListener();
				}
			}
		}
		
		
		super.onDestroy();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		
		super.onHiddenChanged(hidden);
		
		if(!hidden) {
			// Showing the fragment again repeats the page-selected notification, as a page change
			// would.
			this.onPageSelected(this.pager.getCurrentItem());
		}
	}

	@Override
	public void onResume() {
		
		logDebug(Log.DEBUG, "onResume:");
		super.onResume();

		// Pages are redrawn only while the color preference flag is set; nothing here clears the
		// flag.
		if(PreferenceHelper.getBooleanPref("schedule_color_updated", false)) {
			if(this.pager != null) {
				//	redraw the month pages with the updated colors
				for (int i = 0; i < this.pager.getChildCount(); i++) {
					View child = this.pager.getChildAt(i);
					if (child instanceof MonthlyScheduleLayout) {
						((MonthlyScheduleLayout) child).invalidate();
					}
				}
			}
		}

		// On any launch after the first, the schedule manager is told to force a sync on each
		// resume.
		if (BaseActivity.isNotFirstLaunch()) {
			logDebug(Log.DEBUG, "\uc774\ubca4\ud2b8 \ub3d9\uae30\ud654 \ub85c\uc9c1:");
			ScheduleManager.getInstance().setScheduleForceSync(true);
		}

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		
		
	}

	@Override
	public void onPageSelected(int position) {
		
		// Every page change reports action 0 to the host listener; the position itself is not
		// passed on.
		this.listener.onAction(0);
	}
	
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		
		inflater.inflate(R.menu.main_schedule, menu);
		
		// Same redraw as in onResume, so the pages pick up updated colors when the menu is built.
		if (PreferenceHelper.getBooleanPref("schedule_color_updated", false)
				&& this.pager != null) {
			for (int i = 0; i < this.pager.getChildCount(); i++) {
				View child = this.pager.getChildAt(i);
				if (child instanceof MonthlyScheduleLayout) {
					((MonthlyScheduleLayout) child).invalidate();
				}
			}
        }
		
	}	
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) { 
		
		switch(item.getItemId()) {
		case R.id.action_today:
			goToToday();
			return true;
		}
		// Returning false lets other handlers process any item not matched above.
		return false;
	}	
}
