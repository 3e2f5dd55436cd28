/*
 * An Android screen that either creates a schedule entry or edits a stored one, depending on the
 * "extra_mode" intent extra (0 for create, 1 for edit with a schedule key). onCreate fills two
 * shared calendars for start and end from the intent extras or the loaded schedule. Date and time
 * pickers, participant selection, the clear button and the repeat dialog then change that state in
 * place and call refreshViews to redraw the fields. The done menu item calls initToolbar, which
 * checks that start is not after end, copies the form into a Schedule, stores it and closes the
 * screen. In edit mode the delete button instead stamps the loaded schedule with a deletion date.
 */
package io.android.textory.app.activity.schedule;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;


import io.android.textory.R;
import io.android.textory.app.activity.person.SelectPersonActivity;
import io.android.textory.app.base.BaseActivity;
import io.android.textory.model.person.Person;
import io.android.textory.model.person.PersonManager;
import io.android.textory.model.schedule.Schedule;
import io.android.textory.util2.CommonUtils;
import io.android.textory.util2.PreferenceHelper;
import io.android.textory.util2.ViewUtil;
import io.realm.RealmList;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

public class AddScheduleActivity extends BaseActivity
        implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{

    /**
     * Log tag, used when the repeat dialog's rule is saved.
     */
    public static final String TAG3 = AddScheduleActivity.class.getSimpleName();
    private EditText contentEdit;
    private EditText participantEdit;
    private View participantClear;
    private EditText startDateEdit;
    private EditText endDateEdit;
    private EditText startTimeEdit;
    private EditText endTimeEdit;
    private View deleteButton;
    /**
     * Start and end of the entry. The picker callbacks change these objects in place, and
     * initToolbar reads them directly when saving.
     */
    private Calendar startCalendar;
    private Calendar endCalendar;
    /**
     * People chosen for the entry. refreshViews shows only the first one's name, but all of them
     * are saved.
     */
    private ArrayList<Person> participants;
    private NotificationAdapter notificationAdapter;
    private AppCompatCheckBox allDayCheck;
    private AppCompatCheckBox repeatCheck;
    private TextView repeatSummary;
    private Spinner notificationSpinner;
    /**
     * 0 creates a new entry and 1 edits the loaded one. With any other value onCreate skips both
     * setup branches, and initToolbar finishes without saving because no Schedule is chosen.
     */
    private int mode;
    private Toolbar toolbar;

    /**
     * Loaded only in edit mode. The delete callback and the edit branch of initToolbar both work
     * on this object.
     */
    private Schedule schedule;

    /**
     * Save action run from the done menu item: it validates the range, builds or updates a
     * Schedule from the form, persists it and closes the activity.
     */
    private void initToolbar(){
        // A start after the end shows an error dialog and returns without saving or finishing, so
        // the user stays on the form. Equal start and end times are accepted.
        if(startCalendar.getTimeInMillis() > endCalendar.getTimeInMillis()){
            new MaterialDialog.Builder(this)
                    .content(R.string.toast_add_schedule_error_01)
                    .positiveText(R.string.confirm)
                    .show();
            return;
        }

        String contents = contentEdit.getText().toString();
        // Schedule takes a RealmList, so the selected people are copied into a new one. The list
        // holds the same Person objects.
        RealmList<Person> participants = new RealmList<>();
        participants.addAll(this.participants);
        boolean isAllDay = allDayCheck.isChecked();
        // These refer to the shared calendars themselves, not copies; only their getTime values
        // are stored.
        Calendar begin = startCalendar;
        Calendar end = endCalendar;
        // The rule is whatever the repeat dialog last stored in the checkbox tag, or the loaded
        // schedule's rule. It is null if neither happened or the repeat box is off.
        String rRuleICal = repeatCheck.isChecked() ? (String)repeatCheck.getTag() : null;
        // The alarm value comes from the NotificationType at the selected spinner position.
        int alarm = notificationAdapter.getItem(notificationSpinner.getSelectedItemPosition()).getAlarm();

        Schedule s = null;
        // Create mode builds a new Schedule. Edit mode reuses the loaded one and stamps its update
        // time first.
        if(mode == 0){
            s = Schedule.create();
        } else if(mode == 1){
            s = schedule;
            s.setUpdatedAt(new Date());
        }

        if(s != null) {
            s.setType(12);
            s.setContents(contents);
            s.setParticipants(participants);
            // The entry is marked as the user's own exactly when it has no participants.
            s.setMy(participants.size() == 0);
            s.setAllDay(isAllDay);
            s.setBegin(begin.getTime());
            s.setEnd(end.getTime());
            // A null rule is written when repeating is off, which clears any rule the loaded
            // schedule had.
            s.setRepeatRule(rRuleICal);
            s.setAlarm(alarm);

            // Saving goes through setScheduleSync, while the delete path uses setSchedule.
            Schedule.setScheduleSync(s);

        }
        // Runs after a successful save and also when no Schedule was chosen for the current mode.
        finish();


    }

    /**
     * Redraws every derived field from the current state. It is called after each change to the
     * calendars, participants or repeat setting.
     */
    private void refreshViews(){
        // With several participants, only the first one's display name appears in the field.
        if(participants.size() > 0){
            participantEdit.setText(participants.get(0).getDisplayName());
            participantClear.setVisibility(View.VISIBLE);
        } else {
            participantEdit.setText(null);
            participantClear.setVisibility(View.GONE);
        }

        // The date shows year-month-day followed by the full weekday name. The time shows the
        // AM/PM marker with a 24-hour clock, so 14:30 appears as "PM 14:30".
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd EEEE");
        SimpleDateFormat fullTimeFormat = new SimpleDateFormat("a HH:mm");

        startDateEdit.setText(dateFormat.format(startCalendar.getTime()));
        endDateEdit.setText(dateFormat.format(endCalendar.getTime()));

        startTimeEdit.setText(fullTimeFormat.format(startCalendar.getTime()));
        endTimeEdit.setText(fullTimeFormat.format(endCalendar.getTime()));

        // This uses the same test as initToolbar, so a red start field means saving will be
        // refused.
        if(startCalendar.getTimeInMillis() > endCalendar.getTimeInMillis()){
            startDateEdit.setTextColor(Color.RED);
            startTimeEdit.setTextColor(Color.RED);
        } else {
            // Resets the colour so a field that was red goes back to normal once the range is
            // valid again.
            startDateEdit.setTextColor(
                    ResourcesCompat.getColor(getResources(), R.color.textColorPrimary, null));
            startTimeEdit.setTextColor(
                    ResourcesCompat.getColor(getResources(), R.color.textColorPrimary, null));
        }

        // The summary text is set only by the repeat dialog; this line only controls whether it is
        // visible.
        repeatSummary.setVisibility(repeatCheck.isChecked() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_schedule);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor());
        findViewById(R.id.add_schedule_rl).setBackgroundColor(CommonUtils.initDefaultButtonBackgroundColor5());

        // The start is cut to whole minutes. The end is later copied from the start or from the
        // loaded schedule, so it needs no separate truncation here.
        startCalendar = GregorianCalendar.getInstance();
        startCalendar.set(Calendar.SECOND, 0);
        startCalendar.set(Calendar.MILLISECOND, 0);
        endCalendar = GregorianCalendar.getInstance();

        contentEdit = (EditText) findViewById(R.id.add_schedule_content);

        participants = new ArrayList<>();
        participantEdit = (EditText) findViewById(R.id.add_schedule_participant);
        participantClear = findViewById(R.id.add_schedule_participant_clear);

        allDayCheck = (AppCompatCheckBox) findViewById(R.id.add_schedule_all_day);
        CommonUtils.tintCheckBox(allDayCheck);

        startDateEdit = (EditText) findViewById(R.id.add_schedule_start_date);
        endDateEdit = (EditText) findViewById(R.id.add_schedule_end_date);
        startTimeEdit = (EditText) findViewById(R.id.add_schedule_start_time);
        endTimeEdit = (EditText) findViewById(R.id.add_schedule_end_time);

        new RepeatAdapter();
        repeatCheck = (AppCompatCheckBox) findViewById(R.id.add_schedule_repeat);
        CommonUtils.tintCheckBox(repeatCheck);
        repeatSummary = (TextView) findViewById(R.id.add_schedule_repeat_summary);

        notificationAdapter = new NotificationAdapter();
        notificationSpinner = (Spinner) findViewById(R.id.add_schedule_notification);
        notificationSpinner.setAdapter(notificationAdapter);
        // Preselects MIN_10. In edit mode this is replaced by the stored alarm.
        notificationSpinner.setSelection(notificationAdapter.getPositionOf(Schedule.NotificationType.MIN_10));

        // These fields are changed only in code. Their clicks open pickers or the person selector
        // in onClick.
        ViewUtil.disableEditing(new EditText[]{participantEdit, startDateEdit, endDateEdit, startTimeEdit, endTimeEdit});
        deleteButton = findViewById(R.id.add_schedule_delete);

        participantEdit.setOnClickListener(this);
        startDateEdit.setOnClickListener(this);
        endDateEdit.setOnClickListener(this);
        startTimeEdit.setOnClickListener(this);
        endTimeEdit.setOnClickListener(this);
        // All-day uses a checked-change listener, so the setChecked call in edit mode also fires
        // it and hides the time fields.
        allDayCheck.setOnCheckedChangeListener(this);
        participantClear.setOnClickListener(this);

        deleteButton.setOnClickListener(this);
        // Repeat uses a click listener instead. The setChecked call in edit mode therefore does
        // not open the repeat dialog; only a user tap does, and the tap toggles the box before
        // onClick runs.
        repeatCheck.setOnClickListener(this);

        Intent intent = getIntent();
        // A missing mode extra means create.
        mode = intent.getIntExtra("extra_mode", 0);
        if(mode == 0){
            // Today's date is used as the fallback when the year, month or day extras are absent.
            Calendar today = GregorianCalendar.getInstance();
            today.setTimeInMillis(System.currentTimeMillis());

            int startYear = intent.getIntExtra("extra_year", today.get(Calendar.YEAR));
            // The month is zero-based, as Calendar.MONTH expects.
            int startMonth = intent.getIntExtra("extra_month", today.get(Calendar.MONTH));
            int startDate = intent.getIntExtra("extra_date", today.get(Calendar.DAY_OF_MONTH));

            startCalendar.set(Calendar.YEAR, startYear);
            startCalendar.set(Calendar.MONTH, startMonth);
            startCalendar.set(Calendar.DAY_OF_MONTH, startDate);
            // The start is rounded up to the next half hour: 09:10 becomes 09:30 and 09:45 becomes
            // 10:00. Adding an hour at 23:40 rolls over to 00:00 on the next day.
            if(startCalendar.get(Calendar.MINUTE) < 30){
                startCalendar.set(Calendar.MINUTE, 30);
            } else {
                startCalendar.set(Calendar.MINUTE, 0);
                startCalendar.add(Calendar.HOUR_OF_DAY, 1);
            }

            // A new entry lasts one hour; for example, a 09:30 start gets a 10:30 end.
            endCalendar.setTime(startCalendar.getTime());
            endCalendar.add(Calendar.HOUR, 1);

            deleteButton.setVisibility(View.GONE);
            setTitle(getString(R.string.title_schedule_add));

        } else if(mode == 1){
            String scheduleKey = intent.getStringExtra("extra_schedule_key");
            // A missing schedule, or one already marked deleted, closes the screen at once. The
            // return also skips refreshViews.
            schedule = Schedule.fetchByKey(scheduleKey);
            if(schedule == null || schedule.getDeletedAt() != null){
                finish();
                return;
            }

            startCalendar.setTime(schedule.getBegin());
            endCalendar.setTime(schedule.getEnd());
            // Participants are reloaded by person id, and any id that no longer resolves is
            // dropped.
            for(Person participant : schedule.getParticipants()){
                Person person = Person.fetchByPersonId(participant.getPersonId());
                if(person != null){
                    participants.add(person);
                }
            }

            allDayCheck.setChecked(schedule.isAllDay());
            repeatCheck.setChecked(schedule.isRepeated());
            // The stored rule is kept in the checkbox tag. Saving without reopening the repeat
            // dialog therefore keeps the same rule.
            repeatCheck.setTag(schedule.getRepeatRule());
            notificationSpinner.setSelection(
                    notificationAdapter.getPositionOf(Schedule.NotificationType.fromAlarm(schedule.getAlarm())));
            // Falls back to the title when the contents are null or empty and the title is not.
            // Otherwise the contents are shown, and they may be null.
            contentEdit.setText((schedule.getContents() == null
                || schedule.getContents().equals("")) && schedule.getTitle() != null &&
                    !schedule.getTitle().equals("")
                    ? schedule.getTitle()
                    : schedule.getContents());
            // Moves the cursor to the end of the loaded text.
            contentEdit.setSelection(contentEdit.length());

            deleteButton.setVisibility(View.VISIBLE);
            setTitle(getString(R.string.title_schedule_edit));
        }

        refreshViews();
    }

    @Override
    public void onPause(){
        super.onPause();
        // The keyboard is hidden only when the screen is closing. Pausing to show a picker or the
        // person selector leaves it as it is.
        if(isFinishing()){
            ViewUtil.hideKeyboard(contentEdit);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.add_schedule, menu);

        MenuItem item = menu.findItem(R.id.action_done);
        // Keeps the done action visible in the toolbar at all times instead of moving it into the
        // overflow menu.
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Results from the person selector are read from its static selectedPeople list, not from
        // the result intent.
        if(requestCode == SelectPersonActivity.REQUEST_CODE4){
            if(resultCode == Activity.RESULT_OK){
               ArrayList<String> selected = SelectPersonActivity.selectedPeople;

                // The new selection replaces the previous participants completely, in selection
                // order, using PersonManager's cache.
                participants.clear();
                for(String id : selected){
                    Person person = PersonManager.getInstance().getPersonCache(id);
                    participants.add(person);
                }
                refreshViews();
            }
        }
    }

    /**
     * Opens this screen in edit mode for the schedule with the given key.
     */
    public static void launchForSchedule(Context context, String scheduleKey){
        Intent intent = new Intent(context, AddScheduleActivity.class);
        intent.putExtra("extra_schedule_key", scheduleKey);
        intent.putExtra("extra_mode", 1);
        context.startActivity(intent);
    }

    /**
     * Opens this screen in create mode with the given day as the default start. The month is
     * zero-based.
     */
    public static void launchForDate(Context context, int year, int month, int date){
        Intent intent = new Intent(context, AddScheduleActivity.class);
        intent.putExtra("extra_year", year);
        intent.putExtra("extra_month", month);
        intent.putExtra("extra_date", date);
        intent.putExtra("extra_mode", 0);
        intent.putExtra("extra_mode", 0);
        context.startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // The done action saves the form through initToolbar.
        if(item.getItemId() == R.id.action_done){
            initToolbar();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // All-day only hides the time fields. The calendars keep their hours and minutes and are
        // saved unchanged.
        startTimeEdit.setVisibility(isChecked ? View.GONE : View.VISIBLE);
        endTimeEdit.setVisibility(isChecked ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        Dialog dialog = null;
        // Opens the person selector in mode 1 with an empty preselection. Its result arrives in
        // onActivityResult, so no dialog is shown here.
        if(v == participantEdit){
            SelectPersonActivity.startWithMode(
                    this,
                    1,
                    "SCHEDULE",
                    new ArrayList<String>());
            return;
        } else if(v == startDateEdit){
            DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // The duration is measured before the start moves. With a 09:30 start and a
                    // 10:30 end it is 3,600,000 ms, so moving the start to another day also moves
                    // the end to 10:30 on that day. A negative duration leaves the end where it
                    // was.
                    long duration = (endCalendar.getTimeInMillis() -
                            startCalendar.getTimeInMillis());
                    startCalendar.set(Calendar.YEAR, year);
                    startCalendar.set(Calendar.MONTH, monthOfYear);
                    startCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                    /** Keep the duration if the end was not before the start */
                    if(duration >= 0){
                        endCalendar.setTime(startCalendar.getTime());
                        endCalendar.setTimeInMillis(endCalendar.getTimeInMillis() + duration);
                    }

                    refreshViews();
                }
            };
            // When the app name is "ALLINDA", the picker uses DialogTheme; otherwise it uses the
            // default theme. All four pickers follow this rule.
            if(PreferenceHelper.getAppName().equals("ALLINDA")){
                dialog = new DatePickerDialog(this, R.style.DialogTheme, listener,
                        startCalendar.get(Calendar.YEAR),
                        startCalendar.get(Calendar.MONTH),
                        startCalendar.get(Calendar.DAY_OF_MONTH));
            } else {
                dialog = new DatePickerDialog(this, listener,
                        startCalendar.get(Calendar.YEAR),
                        startCalendar.get(Calendar.MONTH),
                        startCalendar.get(Calendar.DAY_OF_MONTH));
            }
        } else if(v == endDateEdit){
            DatePickerDialog.OnDateSetListener listener = new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // Changing only the end date can put the end before the start. refreshViews
                    // then marks the start fields red, and saving is refused.
                    endCalendar.set(Calendar.YEAR, year);
                    endCalendar.set(Calendar.MONTH, monthOfYear);
                    endCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                    refreshViews();
                }
            };
            if(PreferenceHelper.getAppName().equals("ALLINDA")){
                dialog = new DatePickerDialog(this, R.style.DialogTheme, listener,
                        endCalendar.get(Calendar.YEAR),
                        endCalendar.get(Calendar.MONTH),
                        endCalendar.get(Calendar.DAY_OF_MONTH));
            } else {
                dialog = new DatePickerDialog(this, listener,
                        endCalendar.get(Calendar.YEAR),
                        endCalendar.get(Calendar.MONTH),
                        endCalendar.get(Calendar.DAY_OF_MONTH));

            }
        } else if(v == startTimeEdit){
            TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    // Works like the date case. With a 09:30 start and an 11:00 end (90 minutes),
                    // setting the start to 13:00 moves the end to 14:30.
                    long duration = (endCalendar.getTimeInMillis() -
                            startCalendar.getTimeInMillis());
                    startCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    startCalendar.set(Calendar.MINUTE, minute);
                    startCalendar.set(Calendar.SECOND, 0);
                    startCalendar.set(Calendar.MILLISECOND, 0);

                    /** Keep the duration if the end was not before the start */
                    if(duration >= 0){
                        endCalendar.setTime(startCalendar.getTime());
                        endCalendar.setTimeInMillis(endCalendar.getTimeInMillis() + duration);
                    }

                    refreshViews();
                }
            };
            if(PreferenceHelper.getAppName().equals("ALLINDA")){
                dialog = new TimePickerDialog(this, R.style.DialogTheme, listener,
                        startCalendar.get(Calendar.HOUR_OF_DAY),
                        startCalendar.get(Calendar.MINUTE),
                        true);
            } else {
                dialog = new TimePickerDialog(this, listener,
                        startCalendar.get(Calendar.HOUR_OF_DAY),
                        startCalendar.get(Calendar.MINUTE),
                        true);
            }
        } else if(v == endTimeEdit){
            TimePickerDialog.OnTimeSetListener listener = new TimePickerDialog.OnTimeSetListener() {
                @Override
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                    // Only the end time changes, with seconds and milliseconds cleared so the
                    // times compare in whole minutes.
                    endCalendar.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    endCalendar.set(Calendar.MINUTE, minute);
                    endCalendar.set(Calendar.SECOND, 0);
                    endCalendar.set(Calendar.MILLISECOND, 0);

                    refreshViews();
                }
            };
            if(PreferenceHelper.getAppName().equals("ALLINDA")){
                dialog = new TimePickerDialog(this, R.style.DialogTheme, listener,
                        endCalendar.get(Calendar.HOUR_OF_DAY),
                        endCalendar.get(Calendar.MINUTE),
                        true);
            } else {
                dialog = new TimePickerDialog(this, listener,
                        endCalendar.get(Calendar.HOUR_OF_DAY),
                        endCalendar.get(Calendar.MINUTE),
                        true);

            }
        } else if(v == participantClear){
            // Removes every participant, which makes the next save mark the entry as the user's
            // own.
            participants.clear();
            refreshViews();
            return;
        } else if(v == deleteButton) {
            // The delete button is shown only in edit mode, so schedule is loaded whenever this
            // dialog can appear.
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title(R.string.delete_schedule);
            builder.content(R.string.delete_schedule_guide);
            builder.positiveText(R.string.yes);
            builder.negativeText(R.string.no);
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                    // The entry is kept but stamped as deleted. onCreate refuses to edit schedules
                    // stamped this way.
                    schedule.setDeletedAt(new Date());
                    Schedule.setSchedule(schedule);

                    finish();
                }
            });
            builder.show();
            return;
        } else if(v == repeatCheck && repeatCheck.isChecked()) {
            // The repeat dialog starts from the current start time and the rule already held in
            // the tag.
            final RepeatDialog repeatDialog = new RepeatDialog(this,
                    startCalendar.getTimeInMillis(),
                    (String)repeatCheck.getTag());
            MaterialDialog.Builder builder = new MaterialDialog.Builder(this);
            builder.title(R.string.repeat_schedule);
            builder.customView(repeatDialog, true);
            // Back presses and outside taps are blocked, so the dialog closes only through Save or
            // Cancel.
            builder.cancelable(false);
            builder.canceledOnTouchOutside(false);
            builder.positiveText(R.string.save);
            builder.negativeText(R.string.cancel);
            builder.onPositive(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                    // Save stores the readable summary in the summary view and the rule in the
                    // tag, where initToolbar reads it.
                    String summary = repeatDialog.getSummary();
                    String iCal = repeatDialog.getRRuleICal();
                    repeatSummary.setText(summary);
                    repeatCheck.setTag(iCal);
                    refreshViews();

                    Log.d(TAG3, iCal);
                }
            });
            builder.onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(MaterialDialog materialDialog, DialogAction dialogAction) {
                    // Cancel unchecks the box, so initToolbar saves no rule even though the tag
                    // may still hold one.
                    repeatCheck.setChecked(false);
                }
            });
            builder.show();
            return;
        } else {
            return;
        }

        // Each branch that reaches this line has assigned a date or time picker to dialog.
        dialog.show();
    }

    /**
     * Supplies one row per NotificationType, in enum order, to the notification spinner.
     */
    private class NotificationAdapter extends BaseAdapter{

        private LinkedList<Schedule.NotificationType> items = new LinkedList<>();

        public NotificationAdapter(){
            Collections.addAll(items, Schedule.NotificationType.values());
        }

        /**
         * Returns the list index of the value, or -1 when it is not in the list.
         */
        public int getPositionOf(Schedule.NotificationType notificationType){
            return items.indexOf(notificationType);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Schedule.NotificationType getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the ordinal, which equals the position because the list is filled in enum
            // order.
            return getItem(position).ordinal();
        }


        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            SpinnerViewHolder holder;
            // A new row gets a holder stored in its tag, and recycled rows reuse that holder.
            if(convertView == null){
                holder = new SpinnerViewHolder(parent, true);
                convertView = holder.getRootView();
                convertView.setTag(holder);
            } else {
                holder = (SpinnerViewHolder)convertView.getTag();
            }

            // Each row shows the enum value's toString text.
            holder.getTitleView().setText(getItem(position).toString());
            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SpinnerViewHolder holder;
            if(convertView == null){
                holder = new SpinnerViewHolder(parent, false);
                convertView = holder.getRootView();
                convertView.setTag(holder);
            } else {
                holder = (SpinnerViewHolder)convertView.getTag();
            }

            holder.getTitleView().setText(getItem(position).toString());
            return convertView;
        }
    }

    /**
     * Lists every RepeatType in enum order, using the same row and recycling pattern as
     * NotificationAdapter.
     */
    private class RepeatAdapter extends BaseAdapter{

        private LinkedList<Schedule.RepeatType> items = new LinkedList<>();

        public RepeatAdapter(){
            Collections.addAll(items, Schedule.RepeatType.values());
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Schedule.RepeatType getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return getItem(position).ordinal();
        }


        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            SpinnerViewHolder holder;
            if(convertView == null){
                holder = new SpinnerViewHolder(parent, true);
                convertView = holder.getRootView();
                convertView.setTag(holder);
            } else {
                holder = (SpinnerViewHolder)convertView.getTag();
            }

            holder.getTitleView().setText(getItem(position).toString());
            return convertView;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SpinnerViewHolder holder;
            if(convertView == null){
                holder = new SpinnerViewHolder(parent, false);
                convertView = holder.getRootView();
                convertView.setTag(holder);
            } else {
                holder = (SpinnerViewHolder)convertView.getTag();
            }

            holder.getTitleView().setText(getItem(position).toString());
            return convertView;
        }
    }

    /**
     * Builds one spinner row and keeps its title view so recycled rows skip findViewById.
     */
    private class SpinnerViewHolder{
        private View rootView;
        private TextView titleView;

        public SpinnerViewHolder(ViewGroup parent, boolean isDropDown){
            // The open drop-down list and the closed spinner use different row layouts.
            int layoutResId = isDropDown ? R.layout.row_spinner_drop_down : R.layout.row_spinner;
            // Inflating against the parent without attaching gives the row layout params, which
            // the next lines change to wrap content.
            rootView = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
            rootView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            titleView = (TextView)rootView.findViewById(R.id.spinner_title);
            titleView.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
            // Clears gravity and sets a 16sp text size so every spinner row looks the same
            // whatever the layout says.
            titleView.setGravity(Gravity.NO_GRAVITY);
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16.0F);
        }

        public TextView getTitleView(){
            return titleView;
        }

        public View getRootView(){
            return rootView;
        }
    }
}
