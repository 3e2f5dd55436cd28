/*
 * Provides an embeddable form for building an iCalendar recurrence rule (RRULE) from a frequency,
 * an interval of 1 to 30, weekday boxes, a monthly mode and an end condition (open-ended, by count
 * or by date). The constructor inflates the layout, registers this one object as the listener for
 * every control, then pre-fills the controls from an existing rule string if one is given. Each
 * later change runs updateSummary, which rebuilds the rule through getRRuleICal and shows its
 * readable form from Schedule.convertRepeatString. startCalendar and endCalendar are the shared
 * state: the start is fixed at construction, while the end begins one day later and changes
 * through parsing or the date picker.
 */
package io.android.textory.app.activity.schedule;

import android.app.DatePickerDialog;
import android.content.Context;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatSpinner;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.ical.values.DateTimeValueImpl;
import com.google.ical.values.DateValue;
import com.google.ical.values.Frequency;
import com.google.ical.values.RRule;
import com.google.ical.values.Weekday;
import com.google.ical.values.WeekdayNum;

import io.android.textory.Application;
import io.android.textory.R;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.util2.ViewUtil;
import io.android.textory.model.schedule.Schedule;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.TimeZone;

/**
 * One instance handles every control's callbacks, so each handler first checks which view fired;
 * callers read the result through getRRuleICal and getSummary.
 */
public class RepeatDialog extends LinearLayout implements AdapterView.OnItemSelectedListener, RadioGroup.OnCheckedChangeListener,
		View.OnClickListener, TextWatcher, CompoundButton.OnCheckedChangeListener {

	private AppCompatSpinner frequencySpinner, intervalSpinner;
	private TextView intervalUnit;
	private AppCompatEditText startDate, endDate, endCount;
	private RadioGroup monthlyTypeGroup, endTypeGroup;
	private View weeklyDayLayout, monthlyTypeLayout, endCountLayout, endDateLayout;
	/**
	 * Index 0 is Monday through index 6 Sunday, matching the on-screen order; getRRuleICal and the
	 * parsing in init convert to and from the library's Sunday-first weekday order.
	 */
	private AppCompatCheckBox[] dayBoxes;
	private TextView summary;
	
	/**
	 * startCalendar is set only in init and anchors DTSTART, the monthly day choices and the
	 * picker's minimum date; endCalendar supplies the UNTIL date.
	 */
	private Calendar startCalendar, endCalendar;
	private FrequencyAdapter frequencyAdapter;
	private IntervalAdapter intervalAdapter;
	
	/**
	 * timeMillis becomes the rule's start, and existingRRule may be null or empty for a new rule.
	 */
	public RepeatDialog(Context context, long timeMillis, String existingRRule) {
		super(context);

		init(timeMillis, existingRRule);
	}
	/**
	 * Formats both calendars in the default locale; called at the end of init and after each
	 * date-picker choice so the fields match the calendars.
	 */
	private void refreshDates() {
		SimpleDateFormat hyphenatedDateFormat = new SimpleDateFormat("yyyy-MM-dd EEEE");

		startDate.setText(hyphenatedDateFormat.format(startCalendar.getTime()));
		endDate.setText(hyphenatedDateFormat.format(endCalendar.getTime()));
	}

	private void init(long startTime, String existingRRule) {
		startCalendar = GregorianCalendar.getInstance();
		startCalendar.setTimeInMillis(startTime);
		
		endCalendar = GregorianCalendar.getInstance();
		// The end defaults to exactly one day after the start, which also equals the earliest date
		// the picker will later allow.
		endCalendar.setTimeInMillis(startTime + 24 * 60 * 60 * 1000L);
		
		LayoutInflater inflater = LayoutInflater.from(getContext());
		inflater.inflate(R.layout.dialog_repeat, this, true);
		
		weeklyDayLayout = findViewById(R.id.repeat_weekly_day_layout);
		dayBoxes = new AppCompatCheckBox[7];
		// Child 1 of the weekly layout holds two rows: the first row gives boxes 0 to 3 (Monday to
		// Thursday) and the second gives boxes 4 to 6; reordering these views in the layout would
		// break the index-to-weekday mapping.
		for(int i=0; i<4; ++i) {
			dayBoxes[i] = (AppCompatCheckBox) ((ViewGroup) ((ViewGroup) ((ViewGroup) weeklyDayLayout).getChildAt(1)).getChildAt(0)).getChildAt(i);
			CommonUtils.tintCheckBox(dayBoxes[i]);
			dayBoxes[i].setOnCheckedChangeListener(this);
		}
		for(int i=4; i<7; ++i) {
			dayBoxes[i] = (AppCompatCheckBox) ((ViewGroup) ((ViewGroup) ((ViewGroup) weeklyDayLayout).getChildAt(1)).getChildAt(1)).getChildAt(i-4);
			CommonUtils.tintCheckBox(dayBoxes[i]);
			dayBoxes[i].setOnCheckedChangeListener(this);
		}
		
		monthlyTypeLayout = findViewById(R.id.repeat_monthly_type_layout);
		endCountLayout = findViewById(R.id.repeat_end_count_layout);
		endDateLayout = findViewById(R.id.repeat_end_date_layout);
		
		frequencySpinner = (AppCompatSpinner) findViewById(R.id.repeat_freq);
		intervalSpinner = (AppCompatSpinner) findViewById(R.id.repeat_interval);
		intervalUnit = (TextView) findViewById(R.id.repeat_interval_unit);
		startDate = (AppCompatEditText) findViewById(R.id.repeat_start);
		endDate = (AppCompatEditText) findViewById(R.id.repeat_end_date);

		endTypeGroup = (RadioGroup) findViewById(R.id.repeat_end_type_group);
		// The default is checked before the listener is registered, so this first check does not
		// run onCheckedChanged or updateSummary.
		endTypeGroup.check(R.id.repeat_end_type_continue);
		endTypeGroup.setOnCheckedChangeListener(this);
		
		monthlyTypeGroup = (RadioGroup) findViewById(R.id.repeat_monthly_type_group);
		monthlyTypeGroup.check(R.id.repeat_monthly_type_date);
		monthlyTypeGroup.setOnCheckedChangeListener(this);
		
		endCount = (AppCompatEditText) findViewById(R.id.repeat_end_count);
		endCount.addTextChangedListener(this);
		
		summary = (TextView) findViewById(R.id.repeat_summary);
		summary.setText(null);
		
		ViewUtil.disableEditing(new EditText[]{startDate, endDate});
				
		frequencyAdapter = new FrequencyAdapter();
		frequencySpinner.setAdapter(frequencyAdapter);
		frequencySpinner.setOnItemSelectedListener(this);

		intervalAdapter = new IntervalAdapter();
		intervalSpinner.setAdapter(intervalAdapter);
		intervalSpinner.setOnItemSelectedListener(this);
		
		endDate.setOnClickListener(this);

		// Radio and check box changes made while pre-filling notify the listeners registered
		// above, so layout visibility and the summary follow the parsed rule.
		if (!TextUtils.isEmpty(existingRRule)) {
			try {
				RRule rrule = new RRule(existingRRule);
				switch (rrule.getFreq()) {
				case DAILY:
					frequencySpinner.setSelection(frequencyAdapter.indexOf(RepeatFrequency.DAILY));
					break;
				case WEEKLY:
					frequencySpinner.setSelection(frequencyAdapter.indexOf(RepeatFrequency.WEEKLY));
					if(rrule.getByDay() != null) {
						// Weekday starts at Sunday, the day boxes start at Monday
						for(WeekdayNum day : rrule.getByDay()) {
							// For example, MO has ordinal 1, becomes 0 and checks dayBoxes[0]; SU
							// has ordinal 0, becomes 7, then 6, and checks the Sunday box.
							int which = day.wday.ordinal();
							if(which == 0) which = 7;
							--which;
							dayBoxes[which].setChecked(true);
						}
					}
					break;
				case MONTHLY:
					frequencySpinner.setSelection(frequencyAdapter.indexOf(RepeatFrequency.MONTHLY));
					// BYDAY selects the weekday-position mode and BYMONTHDAY the date mode; if the
					// rule has neither, the date mode checked earlier stays.
					if(rrule.getByDay() != null) {
						monthlyTypeGroup.check(R.id.repeat_monthly_type_day);
					} else if(rrule.getByMonthDay() != null) {
						monthlyTypeGroup.check(R.id.repeat_monthly_type_date);
					}
					break;
				case YEARLY:
					frequencySpinner.setSelection(frequencyAdapter.indexOf(RepeatFrequency.YEARLY));
					break;
				}
				int interval = rrule.getInterval();
				// Intervals outside 1 to 30 are ignored, leaving the spinner's current selection;
				// indexOfValue maps value 5 to position 4.
				if(interval >= 1 && interval <= intervalAdapter.getCount()) {
					intervalSpinner.setSelection(intervalAdapter.indexOfValue(interval));
				}
				// A positive COUNT takes precedence over UNTIL if a rule carries both.
				if(rrule.getCount() > 0) {
					endCount.setText(String.valueOf(rrule.getCount()));
					endTypeGroup.check(R.id.repeat_end_type_count);
				} else if(rrule.getUntil() != null) {
					DateValue until = rrule.getUntil();
					// DateValue months are 1-based while Calendar months are 0-based, hence the
					// minus one; endCalendar's time of day stays as it was set from the start.
					endCalendar.set(Calendar.YEAR, until.year());
					endCalendar.set(Calendar.MONTH, until.month() - 1);
					endCalendar.set(Calendar.DAY_OF_MONTH, until.day());
					endTypeGroup.check(R.id.repeat_end_type_date);
				} else {
					endTypeGroup.check(R.id.repeat_end_type_continue);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		// Runs after parsing so the end field shows any UNTIL date taken from the rule.
		refreshDates();
	}
	
	/**
	 * Rebuilds the whole rule from the current controls on each call instead of tracking
	 * individual changes.
	 */
	private void updateSummary() {
		summary.setText(Schedule.convertRepeatString(getRRuleICal()));
	}
	
	@Override
	public void afterTextChanged(Editable editable) {
		updateSummary();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		
	}

	/**
	 * Builds a new RRule from the controls on each call and returns its parameters without the
	 * leading "RRULE:" text, followed by ";DTSTART=" and the start in UTC, such as a weekly rule
	 * every two weeks on Monday and Wednesday with an open end.
	 */
	public String getRRuleICal() {
		RRule rrule = new RRule();
		
		switch((RepeatFrequency) frequencySpinner.getSelectedItem()) {
		case DAILY:
			rrule.setFreq(Frequency.DAILY);
			break;
		case WEEKLY:
			rrule.setFreq(Frequency.WEEKLY);
			ArrayList<WeekdayNum> days = new ArrayList<>();
			for(int i=0; i<7; ++i) {
				if(dayBoxes[i].isChecked()) {
					// This is the inverse of the parsing in init: box 0 (Monday) becomes 1, which
					// is MO, and box 6 (Sunday) becomes 7 and wraps to 0, which is SU.
					int which = i + 1;
					if(which == 7) which = 0;
					// A position of 0 means every such weekday rather than, say, the second one in
					// the month.
					days.add(new WeekdayNum(0, Weekday.values()[which]));
				}
			}
			// With no box checked, an empty list is set.
			rrule.setByDay(days);
			break;
		case MONTHLY:
			rrule.setFreq(Frequency.MONTHLY);
			switch(monthlyTypeGroup.getCheckedRadioButtonId()) {
			case R.id.repeat_monthly_type_date:
				// The day comes from the start date, so a start on the 15th yields BYMONTHDAY=15.
				rrule.setByMonthDay(new int[]{startCalendar.get(Calendar.DAY_OF_MONTH)});
				break;
			case R.id.repeat_monthly_type_day:
				// For a start on the third Tuesday, DAY_OF_WEEK_IN_MONTH is 3 and DAY_OF_WEEK is 3
				// (Calendar counts Sunday as 1), so minus one gives index 2, which is TU,
				// producing 3TU.
				WeekdayNum weekdayNum = new WeekdayNum(startCalendar.get(Calendar.DAY_OF_WEEK_IN_MONTH),
						Weekday.values()[startCalendar.get(Calendar.DAY_OF_WEEK)-1]);
				ArrayList<WeekdayNum> nums = new ArrayList<>();
				nums.add(weekdayNum);
				rrule.setByDay(nums);
				break;
			}
			break;
		case YEARLY:
			rrule.setFreq(Frequency.YEARLY);
			break;
		}

		// The interval spinner's items are Integers from 1 to 30, so the cast matches what
		// IntervalAdapter holds.
		rrule.setInterval((Integer) intervalSpinner.getSelectedItem());

		switch(endTypeGroup.getCheckedRadioButtonId()) {
		case R.id.repeat_end_type_count:
			try {
				// An empty field throws NumberFormatException here, so the rule then has no end at
				// all.
				rrule.setCount(Integer.parseInt(endCount.getText().toString()));
			} catch (NumberFormatException e) {
				// an empty or invalid count leaves the rule without a count
			}
			break;
		case R.id.repeat_end_type_date:
			// UNTIL is set to midnight of the end day, with the 0-based Calendar month converted
			// back to 1-based.
			DateTimeValueImpl dtv = new DateTimeValueImpl(endCalendar.get(Calendar.YEAR),
					endCalendar.get(Calendar.MONTH)+1,
					endCalendar.get(Calendar.DAY_OF_MONTH),
					0,0,0);
			rrule.setUntil(dtv);
			break;
		case R.id.repeat_end_type_continue:
			break;
		}

		// The start is written in UTC with a trailing Z, so the stored DTSTART does not depend on
		// the device's time zone.
		SimpleDateFormat icalSdf = new SimpleDateFormat("yyyyMMdd'T'HHmmss'Z'");
		icalSdf.setTimeZone(TimeZone.getTimeZone("utc"));
		return rrule.toIcal().replace("RRULE:", "") + ";DTSTART=" + icalSdf.format(startCalendar.getTime());
	}
	
	/**
	 * Returns the last shown summary text, which stays empty until some change has run
	 * updateSummary.
	 */
	public String getSummary() {
		return summary.getText().toString();
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		updateSummary();
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Both end layouts are hidden first, then the one for the checked option is shown; the
		// open-ended option shows neither.
		if(group == endTypeGroup) {
			endCountLayout.setVisibility(View.GONE);
			endDateLayout.setVisibility(View.GONE);
			switch(checkedId) {
			case R.id.repeat_end_type_count:
				endCountLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.repeat_end_type_date:
				endDateLayout.setVisibility(View.VISIBLE);
				break;
			}
		} else if(group == monthlyTypeGroup) {
			// fall through
		} else {
			return;
		}
		updateSummary();
	}

	@Override
	public void onClick(View view) {
		// The listener is only attached to endDate, but the check keeps the handler limited to
		// that field.
		if(view == endDate) {
			DatePickerDialog dialog;
			
			DatePickerDialog.OnDateSetListener callBack = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
					// DatePicker months are 0-based like Calendar, so they are stored without
					// adjustment.
					endCalendar.set(Calendar.YEAR, year);
					endCalendar.set(Calendar.MONTH, monthOfYear);
					endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
					
					// The comparison includes time of day; an end before the start is pushed one
					// day later, although the minimum date set below normally keeps the picker
					// from offering such days.
					if(endCalendar.getTime().compareTo(startCalendar.getTime()) < 0) {
						endCalendar.add(Calendar.DAY_OF_MONTH, 1);
					}
					
					refreshDates();
					updateSummary();
				}
			};
			// The app-name preference selects between the themed dialog and the default-themed
			// one; both start on the current end date.
			if (PreferenceHelper.getAppName().equals("ALLINDA")){
				dialog = new DatePickerDialog(getContext(), R.style.DialogTheme, callBack, endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH),
						endCalendar.get(Calendar.DAY_OF_MONTH));
			}else{
				dialog = new DatePickerDialog(getContext(), callBack, endCalendar.get(Calendar.YEAR), endCalendar.get(Calendar.MONTH),
						endCalendar.get(Calendar.DAY_OF_MONTH));
			}

			// The earliest selectable end is one day after the start, the same offset init uses
			// for the default end.
			dialog.getDatePicker().setMinDate(startCalendar.getTimeInMillis() + 24 * 60 * 60 * 1000L);
			dialog.show();
		}
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		if(parent == frequencySpinner) {
			// Both optional layouts are hidden, then only the one for the chosen frequency is
			// shown, and the unit label next to the interval is updated.
			weeklyDayLayout.setVisibility(View.GONE);
			monthlyTypeLayout.setVisibility(View.GONE);
			
			switch(frequencyAdapter.getItem(position)) {
			case DAILY:
				intervalUnit.setText(R.string.schedule_repeat_interval_daily);
				break;
			case WEEKLY:
				weeklyDayLayout.setVisibility(View.VISIBLE);
				intervalUnit.setText(R.string.schedule_repeat_interval_weelay);
				break;
			case MONTHLY:
				monthlyTypeLayout.setVisibility(View.VISIBLE);
				intervalUnit.setText(R.string.schedule_repeat_interval_monthly);
				break;
			case YEARLY:
				intervalUnit.setText(R.string.schedule_repeat_interval_yearly);
				break;
			}
		} else if(parent == intervalSpinner) {
			// fall through
		} else {
			return;
		}
		updateSummary();
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	/**
	 * Inflates either the closed spinner row or the drop-down row layout and keeps its title view;
	 * adapters store it as the row's tag so recycled rows skip the lookup.
	 */
	private class RowHolder {

		private TextView titleView;
		private View root;

		public RowHolder(ViewGroup parent, boolean isDropDown) {
			int layout = R.layout.row_spinner;
			if (isDropDown) {
				layout = R.layout.row_spinner_drop_down;
			}
			root = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
			titleView = (TextView) root.findViewById(R.id.spinner_title);
		}

		public TextView getTitleView() {
			return titleView;
		}

		public View getRoot() {
			return root;
		}

	}

	/**
	 * Holds the enum constants in declaration order, so a list index equals the ordinal, which
	 * getItemId also returns.
	 */
	private class FrequencyAdapter extends BaseAdapter {

		private LinkedList<RepeatFrequency> values;

		public FrequencyAdapter() {
			values = new LinkedList<>();
			Collections.addAll(values, RepeatFrequency.values());
		}
		
		public int indexOf(RepeatFrequency frequency) {
			return values.indexOf(frequency);
		}

		@Override
		public int getCount() {
			return values.size();
		}

		@Override
		public RepeatFrequency getItem(int position) {
			return values.get(position);
		}

		@Override
		public long getItemId(int position) {
			return getItem(position).ordinal();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RowHolder holder = null;
			View root = null;
			// A recycled row already carries its RowHolder as its tag, so only new rows are
			// inflated.
			if (convertView == null) {
				holder = new RowHolder(parent, false);
				root = holder.getRoot();
				root.setTag(holder);
			} else {
				root = convertView;
				holder = (RowHolder) convertView.getTag();
			}
			holder.getTitleView().setText(getItem(position).toString());
			return root;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			RowHolder holder = null;
			View root = null;
			if (convertView == null) {
				holder = new RowHolder(parent, true);
				root = holder.getRoot();
				root.setTag(holder);
			} else {
				root = convertView;
				holder = (RowHolder) convertView.getTag();
			}
			holder.getTitleView().setText(getItem(position).toString());
			return root;
		}

	}

	/**
	 * Holds the values 1 to 30 at positions 0 to 29; indexOfValue and getItemId both rely on value
	 * = position + 1.
	 */
	private class IntervalAdapter extends BaseAdapter {

		private LinkedList<Integer> values;

		public IntervalAdapter() {
			values = new LinkedList<>();
			for(int i=1; i<=30; ++i) values.add(i);
		}

		public int indexOfValue(Integer value) {
			return value - 1;
		}
		@Override
		public int getCount() {
			return values.size();
		}

		@Override
		public Integer getItem(int position) {
			return values.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position + 1;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RowHolder holder = null;
			View root = null;
			if (convertView == null) {
				holder = new RowHolder(parent, false);
				root = holder.getRoot();
				root.setTag(holder);
			} else {
				root = convertView;
				holder = (RowHolder) convertView.getTag();
			}
			// Only the closed spinner row is centered; drop-down rows keep the gravity from their
			// layout.
			holder.getTitleView().setGravity(Gravity.CENTER_HORIZONTAL);
			holder.getTitleView().setText(String.valueOf(getItem(position)));
			return root;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			RowHolder holder = null;
			View root = null;
			if (convertView == null) {
				holder = new RowHolder(parent, true);
				root = holder.getRoot();
				root.setTag(holder);
			} else {
				root = convertView;
				holder = (RowHolder) convertView.getTag();
			}
			holder.getTitleView().setText(String.valueOf(getItem(position)));
			return root;
		}

	}

	/**
	 * The declaration order sets the spinner order, and toString supplies each row's localized
	 * label through the application context, so it needs that context to be available.
	 */
	public enum RepeatFrequency {
		DAILY, WEEKLY, MONTHLY, YEARLY;

		@Override
		public String toString() {
			Context c = Application.getAppContext();
			int id;

			switch (this) {
			case DAILY:
				id = R.string.schedule_repeat_frequency_daily;
				break;
			case WEEKLY:
				id = R.string.schedule_repeat_frequency_weekly;
				break;
			case MONTHLY:
				id = R.string.schedule_repeat_frequency_monthly;
				break;
			case YEARLY:
				id = R.string.schedule_repeat_frequency_yearly;
				break;
			default:
				return "";
			}
			return c.getString(id);
		}

	}

}
