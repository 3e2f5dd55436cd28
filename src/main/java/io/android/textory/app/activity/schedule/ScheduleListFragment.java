/*
 * Shows one day's schedules in a RecyclerView, for the date in its arguments or today when there
 * are none. The date is fixed at view creation. The list comes from Schedule.getDailyScheduleList
 * and is reloaded in place when Schedule reports a change in the same year and month. The fragment
 * registers itself as a change listener in onCreateView and removes itself in onDestroy.
 */
package io.android.textory.app.activity.schedule;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.android.textory.R;
import io.android.textory.app.activity.person.PersonListAdapter;
import io.android.textory.app.view.recyclerView.RecyclerViewEmptySupport;
import io.android.textory.model.schedule.Schedule;
import io.android.textory.util2.PreferenceHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;

public class ScheduleListFragment extends Fragment implements Schedule.OnScheduleChangedListener {

	private RecyclerViewEmptySupport recyclerView;
	private ScheduleListAdapter adapter;
	private TextView emptyView;
	private ArrayList<Schedule> schedules;

	private int year, month, day;

	private View rootView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Bundle extras = getArguments();
		// Without arguments it falls back to the current date, with a zero-based month like the
		// other sources.
		if (extras == null) {
			Calendar calendar = GregorianCalendar.getInstance();
			calendar.setTimeInMillis(System.currentTimeMillis());
			year = calendar.get(Calendar.YEAR);
			month = calendar.get(Calendar.MONTH);
			day = calendar.get(Calendar.DAY_OF_MONTH);
		} else {
			year = extras.getInt("extra_year");
			month = extras.getInt("extra_month");
			day = extras.getInt("extra_date");
		}

		// Registration happens on every view creation. Removal happens only in onDestroy.
		Schedule.addOnScheduleChangedListener(this);

		rootView = inflater.inflate(R.layout.fragment_daily_schedule_list, container, false);
		// A copy owned by this fragment and shared with the adapter. onScheduleChanged refills
		// this same list, so the adapter sees the new items.
		schedules = new ArrayList<>(Schedule.getDailyScheduleList(year, month, day));
		emptyView = (TextView) rootView.findViewById(R.id.daily_schedule_list_empty_view);
		adapter = new ScheduleListAdapter(schedules, year, month, day, this);
		recyclerView = (RecyclerViewEmptySupport) rootView.findViewById(R.id.daily_schedule_list_recycler_view);
		recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
		recyclerView.setEmptyView(emptyView);
		recyclerView.addItemDecoration(new PersonListAdapter.SpacingItemDecoration());
		recyclerView.setAdapter(adapter);


		if(PreferenceHelper.getAppName().equals("ALLINDA")){

			if((ImageView) rootView.findViewById(R.id.footer_logo)!= null )
				((ImageView) rootView.findViewById(R.id.footer_logo)).setImageResource(R.drawable.img_10_footer_allinda);

			if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
				if ((ImageView) rootView.findViewById(R.id.footer_logo) != null)
				((ImageView) rootView.findViewById(R.id.footer_logo)).setBackgroundColor(getContext().getColor(R.color.allinda_color3));
			}

		}

		return rootView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Schedule.removeOnScheduleChangedListener(this);
	}

	@Override
	public void onScheduleChanged(int year, int month) {
		// Only year and month are reported, so any change in this month reloads the list, even on
		// other days.
		if (year == this.year && month == this.month) {
			schedules.clear();
			schedules.addAll(Schedule.getDailyScheduleList(this.year, this.month, day));
			adapter.notifyDataSetChanged();
		}
	}
}
