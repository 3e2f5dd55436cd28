/*
 * Binds one day's Schedule entries to RecyclerView rows. It shows begin time, a type icon, a
 * person or owner title, content text and, for type 12, time, repeat and alarm details. The
 * adapter keeps the shown date and passes it to every bind call. The holder compares that date
 * with today to decide whether the icon is drawn selected. All holders share static formatters and
 * a Calendar. Tapping a row's box opens an editor, a person popup or a story, depending on the
 * schedule type.
 */
package io.android.textory.app.activity.schedule;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import io.android.textory.R;
import io.android.textory.app.activity.person.PersonPopupDialog;
import io.android.textory.app.activity.story.StoryActivity;
import io.android.textory.app.view.CircularImageView;
import io.android.textory.model.contact.RawContactEvent;
import io.android.textory.model.person.Person;
import io.android.textory.model.schedule.Schedule;
import io.android.textory.model.story.Story;
import io.android.textory.network.RequestManager;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.util2.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class ScheduleListAdapter extends RecyclerView.Adapter<ScheduleListAdapter.ScheduleViewHolder> {

	private ArrayList<Schedule> schedules;
	/**
	 * The date the whole list belongs to, with a zero-based month. It is compared against today in
	 * bind.
	 */
	private int year, month, day;
	private Fragment fragment;

	public ScheduleListAdapter(ArrayList<Schedule> schedules, int year, int month, int day, Fragment fragment) {
		this.schedules = schedules;
		this.year = year;
		this.month = month;
		this.day = day;
		this.fragment = fragment;
	}

	@Override
	public ScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ScheduleViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.row_schedule, parent, false));
	}

	@Override
	public void onBindViewHolder(ScheduleViewHolder holder, int position) {
		holder.bind(getItem(position), year, month, day, fragment);
	}

	@Override
	public int getItemCount() {
		return schedules.size();
	}

	public Schedule getItem(int position) {
		return schedules.get(position);
	}

	public static class ScheduleViewHolder extends RecyclerView.ViewHolder {

		/**
		 * Am/pm marker, a line break, then 12-hour time, so the begin time fills two lines.
		 */
		private static SimpleDateFormat timeFormat = new SimpleDateFormat("a\nhh:mm");
		private static SimpleDateFormat noMinuteTimeFormat = new SimpleDateFormat("a hh:mm");
		/**
		 * Fixed-width 24-hour time such as "0930". Plain string comparison then follows time
		 * order.
		 */
		private static SimpleDateFormat dateFormat = new SimpleDateFormat("HHmm");
		/**
		 * Shared by every holder and overwritten on each bind call.
		 */
		private static Calendar calendar = GregorianCalendar.getInstance();


		private TextView beginText;
		private ImageView iconView;
		private View boxView;

		private CircularImageView image;
		private TextView title;
		private TextView content;

		private View infoLayout;
		private TextView infoTime;
		private TextView infoRepeat;
		private TextView infoNotification;

		public ScheduleViewHolder(View itemView) {
			super(itemView);

			beginText = (TextView) itemView.findViewById(R.id.schedule_begin);
			iconView = (ImageView) itemView.findViewById(R.id.schedule_icon);
			boxView = (View) itemView.findViewById(R.id.schedule_box);

			image = (CircularImageView) itemView.findViewById(R.id.schedule_image);
			title = (TextView) itemView.findViewById(R.id.schedule_title);
			content = (TextView) itemView.findViewById(R.id.schedule_content);

			infoLayout = itemView.findViewById(R.id.schedule_info_layout);
			infoTime = (TextView) itemView.findViewById(R.id.schedule_time);
			infoRepeat = (TextView) itemView.findViewById(R.id.schedule_repeat);
			infoNotification = (TextView) itemView.findViewById(R.id.schedule_notification);

			// Each info line gets a 13sp square icon drawn on its left.
			Drawable drawable = ResourcesCompat.getDrawable(infoTime.getResources(), R.mipmap.ic_22_add_reserved_pressed, null);
			drawable.setBounds(0, 0, CommonUtils.spToPx(infoTime.getContext(), 13.0F), CommonUtils.spToPx(infoTime.getContext(), 13.0F));
			infoTime.setCompoundDrawables(drawable, null, null, null);

			drawable = ResourcesCompat.getDrawable(infoRepeat.getResources(), R.mipmap.ic_90_question_pressed, null);
			drawable.setBounds(0, 0, CommonUtils.spToPx(infoRepeat.getContext(), 13.0F), CommonUtils.spToPx(infoRepeat.getContext(), 13.0F));
			infoRepeat.setCompoundDrawables(drawable, null, null, null);

			drawable = ResourcesCompat.getDrawable(infoNotification.getResources(), R.mipmap.ic_22_add_notice_pressed, null);
			drawable.setBounds(0, 0, CommonUtils.spToPx(infoNotification.getContext(), 13.0F), CommonUtils.spToPx(infoNotification.getContext(), 13.0F));
			infoNotification.setCompoundDrawables(drawable, null, null, null);

		}

		/**
		 * Every branch below sets text and visibility explicitly, so a recycled row does not keep
		 * values from the schedule it showed before.
		 */
		public void bind(final Schedule schedule, int year, int month, int day, final Fragment fragment) {
			Context context = itemView.getContext();

			beginText.setText(timeFormat.format(schedule.getBegin()));

			/** 아직 시작하지 않은 일정은 아이콘을 선택 상태로 표시 */
			long now = System.currentTimeMillis();
			calendar.setTimeInMillis(now);
			// Day key, e.g. 2024, month 2, day 5 gives 777216 + 64 + 5 = 777285. Equal keys mean
			// the shown day is today, and keys keep the order of the days.
			int k = calendar.get(Calendar.YEAR) * 12 * 32 + calendar.get(Calendar.MONTH) * 32 + calendar.get(Calendar.DAY_OF_MONTH);
			// Same key built from the shown date, to compare with k.
			int h = year * 12 * 32 + month * 32 + day;

			// type 10: 리마인더, 12: 일정, 13: 생일, 14: 기념일
			iconView.setImageResource(schedule.getType() == 10 ? R.drawable.ic_schedule_reminder_selector :
					(schedule.getType() == 13 || schedule.getType() == 14) ? R.drawable.ic_birthday_selector :
							R.drawable.ic_schedule_selector);

			// For today, the icon is selected only if the begin time is later than now. For
			// example, a begin time of "1430" against a current time of "0905" is selected.
			if (k == h) {
				iconView.setSelected(dateFormat.format(schedule.getBegin()).compareTo(dateFormat.format(System.currentTimeMillis())) > 0);
			} else {
				// For other days, the whole day is either later than today, so selected, or
				// earlier, so not selected.
				iconView.setSelected(h > k);
			}

			if(PreferenceHelper.getAppName().equals("ALLINDA")) {
				image.setErrorImageResId(R.drawable.ic_01_photo);
				image.setDefaultImageResId(R.drawable.ic_01_photo);
			}else {
				image.setErrorImageResId(R.mipmap.ic_12_face_0);
				image.setDefaultImageResId(R.mipmap.ic_12_face_0);
			}

			// One's own entries show no profile image, so the default image set above is used.
			if (schedule.isMy()) {
				image.setImageUrl(null, RequestManager.getInstance(context).getImageLoader());
				title.setText(schedule.getType() == 10 ? R.string.noti_title_my_reminder : R.string.my_schedule);
			} else if (schedule.getParticipants().size() <= 0) {
				image.setImageUrl(null, RequestManager.getInstance(context).getImageLoader());
				title.setText("????");
			} else {
				// Looks up the first participant by person id, falling back to client id.
				// firstParticipant repeats the same lookup for clicks.
				Person person = Person.fetchByPersonId(schedule.getParticipants().get(0).getPersonId());
				if (person == null) {
					person = Person.fetchByClientId(schedule.getParticipants().get(0).getClientId());
				}
				if (person != null) {
					image.setImageUrl(person.getContactProfileImage(), RequestManager.getInstance(context).getImageLoader());
					if (schedule.getType() == 13) {
						title.setText(person.getDisplayName() + " " + context.getString(R.string.birthday));
						// Cleared first so a recycled row shows no old text when the contact has
						// no birthday.
						content.setText(null);
						if(person.getRawContact()!=null&&person.getRawContact().getBirthday()!=null) content.setText(person.getRawContact().getBirthday().isLunar() ? "(" + context.getString(R.string.lunar) + ") " + person.getRawContact().getBirthday().getDisplayContent() : person.getRawContact().getBirthday().getDisplayContent());
					} else if (schedule.getType() == 14) {
						title.setText(person.getDisplayName() + " " + context.getString(R.string.anniversary));
						// Default text, replaced below when an anniversary matches this schedule.
						content.setText(context.getString(R.string.anniversary));

						if(person.getRawContact()!=null&&person.getRawContact().getAnniversary()!=null) {
							// There is no break, so when several anniversaries match, the last
							// one's text wins.
							for (RawContactEvent anniv : person.getRawContact().getAnniversary()) {
								// A match means the anniversary date equals both the schedule's
								// begin and its end.
								if (TimeUtil.compareDates(anniv.getDateContent(), schedule.getBegin()) == 0 && TimeUtil.compareDates(anniv.getDateContent(), schedule.getEnd()) == 0) {
									content.setText(!anniv.isLunar() ? anniv.getDisplayContent() : "(" + context.getString(R.string.lunar) + ") " + anniv.getDisplayContent());
								} else if (anniv.isLunar()){
									String date = TimeUtil.getDateFormat().format(anniv.getDateContent());
									// Lunar dates whose formatted string is null or shorter than 6
									// characters are skipped before conversion.
									if(date==null||date.length()<6) continue;
									String lunarDate = TimeUtil.lunarToDate(date);
									// The lunar date is converted to a calendar date and compared,
									// as text, with the formatted begin.
									if(lunarDate!=null&&lunarDate.equals(TimeUtil.formatDate(schedule.getBegin()))) {
										content.setText(!anniv.isLunar() ? anniv.getDisplayContent() : "(" + context.getString(R.string.lunar) + ") " + anniv.getDisplayContent());
									}
								}
							}
						}
					} else title.setText(person.getDisplayName());
				} else {
					image.setImageUrl(null, RequestManager.getInstance(context).getImageLoader());
					title.setText(R.string.contact_unknown);
				}
			}

			// Only type 12 gets a fallback label when the display content is empty.
			String summary = schedule.getDisplayContent();
			if (TextUtils.isEmpty(summary) && schedule.getType() == 12) {
				summary = context.getString(R.string.schedule);
			}
			// Types 13 and 14 keep the person-based content set above.
			if(schedule.getType() != 13 && schedule.getType() != 14){
				content.setText(summary);
			}

			// The time, repeat and alarm lines appear only for type 12. The layout is hidden for
			// every other type.
			if (schedule.getType() == 12) {
				infoLayout.setVisibility(View.VISIBLE);

				if (schedule.isAllDay()) {
					infoTime.setText(context.getString(R.string.all_day));
				} else {
					infoTime.setText(String.format(Locale.getDefault(), "%s ~ %s", noMinuteTimeFormat.format(schedule.getBegin()), noMinuteTimeFormat.format(schedule.getEnd())));
				}

				if (schedule.isRepeated()) {
					infoRepeat.setVisibility(View.VISIBLE);
					infoRepeat.setText(Schedule.convertRepeatString(schedule.getRepeatRule()));
				} else {
					infoRepeat.setVisibility(View.GONE);
				}

				// The alarm is in minutes before the start. A positive value is shown in hours and
				// minutes, 0 means exactly at the start, and a negative value hides the line.
				int alarm = schedule.getAlarm();
				if (alarm > 0) {
					infoNotification.setVisibility(View.VISIBLE);
					// For example, 90 gives 1 hour and 30 minutes and uses both plural strings. 60
					// uses only the hour string, and 45 only the minute string.
					int hour = alarm / 60, minute = alarm % 60;
					String text;
					if (hour == 0) {
						text = context.getResources().getQuantityString(R.plurals.notification_before_minute, minute, minute);
					} else if (minute == 0) {
						text = context.getResources().getQuantityString(R.plurals.notification_before_hour, hour, hour);
					} else {
						text = String.format("%s %s",
								context.getResources().getQuantityString(R.plurals.notification_before_hour_minute_1, hour, hour),
								context.getResources().getQuantityString(R.plurals.notification_before_hour_minute_2, minute, minute));
					}
					infoNotification.setText(text);
				} else if (alarm == 0) {
					infoNotification.setVisibility(View.VISIBLE);
					infoNotification.setText(context.getString(R.string.notification_type_exact));
				} else {
					infoNotification.setVisibility(View.GONE);
				}
			} else {
				infoLayout.setVisibility(View.GONE);
			}

			// The listener is replaced on each bind, so it always refers to the schedule currently
			// shown.
			boxView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (schedule.getType() == 12) {
						AddScheduleActivity.launchForSchedule(v.getContext(), schedule.getPrimaryKey());
					} else if (schedule.getType() == 13) {
						if (schedule.getParticipants() == null || schedule.getParticipants().size() <= 0) return;
						new PersonPopupDialog(v.getContext(), firstParticipant(schedule),
								null, fragment, true).show();
					} else if (schedule.getType() == 14) {
						if (schedule.getParticipants() == null || schedule.getParticipants().size() <= 0) return;
						new PersonPopupDialog(v.getContext(), firstParticipant(schedule),
								null, fragment, true).show();
					} else if (schedule.getType() == 10) {
						// Finds the story by client id first, then by the schedule's ref. The
						// click does nothing if neither finds one.
						Story story = Story.fetchByClientId(schedule.getClientId());
						if (story == null) story = Story.fetchByStoryId(schedule.getRef());
						if (story == null) return;

						// Opens the contact's story if the person exists. Otherwise it opens one's
						// own story when the story belongs to the current user.
						Person person = Person.fetchByPersonId(story.getPersonId());
						if (person != null) {
							StoryActivity.launch(v.getContext(), person.getId(), 0, false);
						} else if (TextUtils.equals(story.getPersonId(), Person.me().getPersonId())) {
							StoryActivity.launch(v.getContext(), null, 0, true);
						}
					}
				}
			});

		}

		/**
		 * Returns null when neither id matches. Callers have already checked that the participant
		 * list is not empty.
		 */
		private static Person firstParticipant(Schedule schedule) {
			Person person = Person.fetchByPersonId(schedule.getParticipants().get(0).getPersonId());
			if (person == null) {
				person = Person.fetchByClientId(schedule.getParticipants().get(0).getClientId());
			}
			return person;
		}
	}
}
