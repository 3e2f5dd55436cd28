/*
 * Robolectric tests for the month tab, the day list and the add/edit schedule screen. Schedules
 * are saved either directly through `Schedule.setScheduleSync` or by driving
 * `AddScheduleActivity`. Screens are opened with the extras `extra_year`, `extra_month`
 * (zero-based, as in `Calendar`), `extra_date` and `extra_mode`, where 0 is add and 1 is edit with
 * `extra_schedule_key`. Alarm times are checked as `ScheduleNotification` rows in the schedule
 * Realm, matched by `mReferenceId`, and through Robolectric's alarm manager. Each test uses its
 * own day offset, since stored schedules stay between tests.
 */
package io.android.textory.app.activity.schedule;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.AppCompatCheckBox;
import android.support.v7.widget.AppCompatSpinner;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import io.android.textory.R;
import io.android.textory.TestEnv;
import io.android.textory.app.activity.settings.SettingsTestSupport;
import io.android.textory.app.activity.main.MainActivity;
import io.android.textory.app.activity.main.PeopleTabTest;
import io.android.textory.app.activity.person.SelectPersonActivity;
import io.android.textory.app.view.schedule.MonthlyScheduleLayout;
import io.android.textory.app.view.schedule.MonthlyScheduleViewItem;
import io.android.textory.data.RealmUtils;
import io.android.textory.model.account.TextoryAccountManager;
import io.android.textory.model.person.Person;
import io.android.textory.model.schedule.Schedule;
import io.android.textory.model.schedule.ScheduleManager;
import io.android.textory.model.schedule.ScheduleNotification;
import io.realm.Realm;
import io.android.textory.util2.CommonUtils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ScheduleTest {

    /**
     * Resets static state, then signs up a new account and waits for it. The `nanoTime` suffix
     * gives each sign-up a different email, and the error callback throws so a failed sign-up
     * fails the test.
     */
    private static void signUp() {
        TestEnv.freshProcess();
        TestEnv.server();
        // A one-element array lets the lambda set a flag that the enclosing method can read.
        final boolean[] done = {false};
        TextoryAccountManager.getInstance().signUpEmail(RuntimeEnvironment.application, "sched" + System.nanoTime() + "@test.example", "Lee", "secret123",
                account -> done[0] = true, error -> { throw new AssertionError(error); });
        assertTrue(TestEnv.waitFor(() -> done[0]));
    }

    /** A day ahead; each test takes its own, as the schedules stay in the store between tests. */
    private static Calendar daysAhead(int days) {
        Calendar c = Calendar.getInstance();
        // `Calendar.add` rolls over months and years, so a day ahead of the 31st of January is the
        // 1st of February. The time of day stays the current time.
        c.add(Calendar.DATE, days);
        return c;
    }

    /** The alarm times stored for a schedule. */
    private static List<Date> notifications(String key) {
        // Opens its own Realm instance and closes it after copying the `Date` values out, so the
        // caller holds only plain dates.
        Realm realm = Realm.getInstance(RealmUtils.scheduleConfig);
        List<Date> out = new ArrayList<>();
        for (ScheduleNotification n : realm.where(ScheduleNotification.class).equalTo("mReferenceId", key).findAll()) {
            out.add(n.getTime());
        }
        realm.close();
        return out;
    }

    /**
     * Gives only the day of the month, so callers compare the day but not the month or year.
     */
    private static int dayOf(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        return c.get(Calendar.DATE);
    }

    private static boolean listed(Calendar day, String key) {
        // The month goes through zero-based, as `Calendar` keeps it, to match how
        // `getDailyScheduleList` is called elsewhere here.
        for (Schedule s : Schedule.getDailyScheduleList(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE))) {
            if (s.getPrimaryKey().equals(key)) return true;
        }
        return false;
    }

    /** A schedule on the given day at 10:00-11:00, saved the way the add screen saves one. */
    private static Schedule saveSchedule(Calendar day, String contents) {
        Schedule s = Schedule.create();
        s.setContents(contents);
        s.setMy(true);
        // Works on a clone, so the caller's day keeps its value.
        Calendar begin = (Calendar) day.clone();
        // Only the hour and minute are set, and seconds and milliseconds keep the current time's
        // values. Tests therefore compute expected times from `getBegin()` instead of building a
        // fixed 10:00.
        begin.set(Calendar.HOUR_OF_DAY, 10);
        begin.set(Calendar.MINUTE, 0);
        s.setBegin(begin.getTime());
        // The same calendar is moved one hour on to give the end, 11:00.
        begin.add(Calendar.HOUR_OF_DAY, 1);
        s.setEnd(begin.getTime());
        // The alarm value is in minutes before the start, as the tests show: 10 stores a
        // notification at begin minus 600,000 ms.
        s.setAlarm(10);
        // This save also stores the schedule's notification row; the delete test counts exactly
        // one right after it.
        Schedule.setScheduleSync(s);
        return s;
    }

    /** The add screen, opened on the given day. */
    private static AddScheduleActivity addScreen(Calendar day) {
        Intent intent = new Intent(RuntimeEnvironment.application, AddScheduleActivity.class);
        // Mode 0 opens the screen for adding on the given day.
        intent.putExtra("extra_year", day.get(Calendar.YEAR)).putExtra("extra_month", day.get(Calendar.MONTH))
                .putExtra("extra_date", day.get(Calendar.DATE)).putExtra("extra_mode", 0);
        return Robolectric.buildActivity(AddScheduleActivity.class, intent).setup().get();
    }

    /**
     * Measures and lays out a view at a fixed 1080×1800 size, so child views such as month cells
     * and list rows are created.
     */
    private static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1800);
    }

    /** The schedule tab shows this month, pages to another, "today" comes back, a day opens its list. */
    @Test
    public void monthTabPagesTodayButtonAndDayTap() {
        TestEnv.server();
        // The last-tab value of 2 makes `MainActivity` open on the tab whose title is the month
        // title checked below.
        CommonUtils.setLastTabView(2);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Calendar now = Calendar.getInstance();
        // `Calendar.MONTH` is zero-based, so 1 is added for the month number in the title; March
        // gives 3.
        String thisMonth = activity.getString(R.string.title_monthly_schedule, now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1);
        assertEquals(thisMonth, activity.getTitle().toString());

        ViewPager pager = activity.findViewById(R.id.pager_monthly);
        // Moving three pages back shows another month, so the title must differ from this month's.
        pager.setCurrentItem(pager.getCurrentItem() - 3);
        assertNotEquals(thisMonth, activity.getTitle().toString());
        // `clickMenuItem` returns true only when the menu item was handled.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_today));
        assertEquals(thisMonth, activity.getTitle().toString());

        // The pager's pages get their day cells only after layout.
        layout(activity.getWindow().getDecorView());
        MonthlyScheduleViewItem today = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            MonthlyScheduleLayout page = (MonthlyScheduleLayout) pager.getChildAt(i);
            for (int j = 0; j < page.getChildCount(); j++) {
                MonthlyScheduleViewItem cell = (MonthlyScheduleViewItem) page.getChildAt(j);
                // Only enabled cells whose year, month and date all match today are accepted. The
                // loop runs over every loaded page and keeps the last match.
                if (cell.isEnabled() && cell.getYear() == now.get(Calendar.YEAR) && cell.getMonth() == now.get(Calendar.MONTH)
                        && cell.getDate() == now.get(Calendar.DATE)) {
                    today = cell;
                }
            }
        }
        assertNotNull(today);
        today.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(DailyScheduleActivity.class.getName(), next.getComponent().getClassName());
        // The day list gets the tapped date and the zero-based month as extras.
        assertEquals(now.get(Calendar.DATE), next.getIntExtra("extra_date", -1));
        assertEquals(now.get(Calendar.MONTH), next.getIntExtra("extra_month", -1));
    }

    /** A day's list shows its schedules; the row opens the editor, the button adds on that day. */
    @Test
    public void dayListShowsSchedulesRowEditsAndButtonAdds() {
        TestEnv.server();
        Calendar day = daysAhead(1);
        Schedule s = saveSchedule(day, "Visit the shop");
        Intent intent = new Intent(RuntimeEnvironment.application, DailyScheduleActivity.class)
                .putExtra("extra_year", day.get(Calendar.YEAR)).putExtra("extra_month", day.get(Calendar.MONTH)).putExtra("extra_date", day.get(Calendar.DATE));
        DailyScheduleActivity activity = Robolectric.buildActivity(DailyScheduleActivity.class, intent).setup().get();
        layout(activity.getWindow().getDecorView());
        View page = null;
        // The day list's pager keeps fragments for several days, so the page is the
        // `ScheduleListFragment` whose `extra_date` argument is this day.
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            Bundle args = f.getArguments();
            if (f instanceof ScheduleListFragment && args.getInt("extra_date") == day.get(Calendar.DATE)) {
                page = f.getView();
            }
        }
        assertNotNull(page);
        RecyclerView list = page.findViewById(R.id.daily_schedule_list_recycler_view);
        layout(list);
        // One day ahead is used by no other test here, so this saved schedule should be the only
        // row.
        assertEquals(1, list.getChildCount());
        View row = list.getChildAt(0);
        assertEquals("Visit the shop", ((TextView) row.findViewById(R.id.schedule_content)).getText().toString());
        // Tapping a row's box opens the editor in mode 1, carrying the schedule's key.
        row.findViewById(R.id.schedule_box).performClick();
        Intent edit = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddScheduleActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(1, edit.getIntExtra("extra_mode", -1));
        assertEquals(s.getPrimaryKey(), edit.getStringExtra("extra_schedule_key"));

        // The floating button opens the add screen in mode 0 for the day being shown.
        activity.findViewById(R.id.daily_schedule_floating_action_button).performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(0, add.getIntExtra("extra_mode", -1));
        assertEquals(day.get(Calendar.DATE), add.getIntExtra("extra_date", -1));
    }

    /** An open day list shows a schedule saved for its day (as after adding one from it). */
    @Test
    public void openDayListShowsNewSchedule() {
        TestEnv.server();
        Schedule.clearScheduleMap(); // a fresh process: the month cache belongs to the last test's store
        // Forty days ahead is used by no other test, so the list starts empty.
        Calendar day = daysAhead(40);
        Intent intent = new Intent(RuntimeEnvironment.application, DailyScheduleActivity.class)
                .putExtra("extra_year", day.get(Calendar.YEAR)).putExtra("extra_month", day.get(Calendar.MONTH)).putExtra("extra_date", day.get(Calendar.DATE));
        DailyScheduleActivity activity = Robolectric.buildActivity(DailyScheduleActivity.class, intent).setup().get();
        View page = null;
        for (android.support.v4.app.Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ScheduleListFragment && f.getArguments().getInt("extra_date") == day.get(Calendar.DATE)) {
                page = f.getView();
            }
        }
        RecyclerView list = page.findViewById(R.id.daily_schedule_list_recycler_view);
        assertEquals(0, list.getAdapter().getItemCount());
        saveSchedule(day, "Deliver flowers");
        // The schedule is saved after the list is shown, so the open list must pick up the change
        // itself; the count is polled until it becomes 1.
        assertTrue(TestEnv.waitFor(() -> list.getAdapter().getItemCount() == 1));
    }

    /** A weekly schedule with an alarm is saved, arms the alarm and goes to the server. */
    @Test
    public void addRepeatingScheduleArmsAlarmAndSyncs() {
        // Signs up first, because this test waits for the schedule to reach the server.
        signUp();
        Calendar day = daysAhead(2);
        AddScheduleActivity activity = addScreen(day);
        ((EditText) activity.findViewById(R.id.add_schedule_content)).setText("Weekly delivery");

        AppCompatCheckBox repeat = activity.findViewById(R.id.add_schedule_repeat);
        // Ticking the repeat box opens a MaterialDialog; its custom view is searched for the
        // nested `RepeatDialog`.
        repeat.performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        RepeatDialog rd = (RepeatDialog) findRepeat(dialog.getCustomView());
        AppCompatSpinner freq = rd.findViewById(R.id.repeat_freq);
        // The rule asserted below shows that spinner position 1 gives a weekly frequency.
        freq.setSelection(1);
        // Idling the looper runs the spinner's selection callback before the end fields are set.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        ((RadioGroup) rd.findViewById(R.id.repeat_end_type_group)).check(R.id.repeat_end_type_count);
        ((EditText) rd.findViewById(R.id.repeat_end_count)).setText("5");
        // Confirming the dialog must fill the repeat summary on the add screen.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        assertFalse(((TextView) activity.findViewById(R.id.add_schedule_repeat_summary)).getText().toString().isEmpty());

        // Done saves and closes the screen; `isFinishing` shows that it accepted the input.
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_done));
        assertTrue(activity.isFinishing());

        Realm realm = Realm.getInstance(RealmUtils.scheduleConfig);
        // `copyFromRealm` gives unmanaged copies, which stay readable after the Realm is closed.
        List<Schedule> saved = realm.copyFromRealm(realm.where(Schedule.class).equalTo("mContents", "Weekly delivery").findAll());
        realm.close();
        assertEquals(1, saved.size());
        final Schedule s = saved.get(0);
        assertEquals(day.get(Calendar.DATE), dayOf(s.getBegin()));
        assertTrue(s.isRepeated());
        // The repeat rule is an RFC 5545 RRULE string, and the full rule is used as the failure
        // message.
        assertTrue(s.getRepeatRule(), s.getRepeatRule().contains("FREQ=WEEKLY") && s.getRepeatRule().contains("COUNT=5"));
        assertEquals(10, s.getAlarm());

        // A single notification is expected, 10 minutes before the first start, so 10:00 gives
        // 09:50. The five repeats do not each get a stored row at save time.
        assertEquals(Collections.singletonList(new Date(s.getBegin().getTime() - 10 * 60 * 1000)), notifications(s.getPrimaryKey()));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) RuntimeEnvironment.application.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
        assertNotNull(alarm);
        // The next alarm set with the system alarm manager must fire no later than that
        // notification time.
        assertTrue(alarm.getTriggerAtMs() <= s.getBegin().getTime() - 10 * 60 * 1000);

        // Forces a sync; the schedule counts as uploaded once its stored copy has an event id.
        ScheduleManager.getInstance().setScheduleForceSync(true);
        assertTrue(TestEnv.waitFor(() -> Schedule.fetchByKey(s.getPrimaryKey()).getEventId() != null));
    }

    /** A yearly schedule with a one-day alarm rings one day before it, not two. */
    @Test
    public void repeatingScheduleWithDayAlarmRingsADayBefore() {
        TestEnv.server();
        Schedule s = saveSchedule(daysAhead(6), "Stock take");
        // The same object is changed and saved again, so its notifications are worked out afresh.
        s.setRepeatRule("FREQ=YEARLY;INTERVAL=1");
        // 24 × 60 minutes is one day.
        s.setAlarm(24 * 60);
        Schedule.setScheduleSync(s);
        // Exactly one notification is expected: begin minus 86,400,000 ms, so a start on day six
        // at 10:00 rings at 10:00 on day five.
        assertEquals(Collections.singletonList(new Date(s.getBegin().getTime() - 24 * 3600 * 1000L)), notifications(s.getPrimaryKey()));
    }

    /** The participant picked through the field is saved with the schedule. */
    @Test
    public void pickedParticipantIsSavedWithSchedule() {
        TestEnv.server();
        Person dana = PeopleTabTest.save("Dana", "01022223333", false);
        Calendar day = daysAhead(5);
        AddScheduleActivity activity = addScreen(day);
        ((EditText) activity.findViewById(R.id.add_schedule_content)).setText("Fit a dress");
        // Tapping the participant field starts the person picker instead of taking typed text.
        activity.findViewById(R.id.add_schedule_participant).performClick();
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(SelectPersonActivity.class.getName(), pick.getComponent().getClassName());

        SelectPersonActivity picker = Robolectric.buildActivity(SelectPersonActivity.class, pick).setup().get();
        RecyclerView list = picker.findViewById(R.id.select_person_recycler_view);
        layout(list);
        // Ticks the row whose name starts with "Dana" among the laid-out rows.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = list.getChildAt(i).findViewById(R.id.contact_name);
            if (name != null && name.getText().toString().startsWith("Dana")) {
                list.getChildAt(i).findViewById(R.id.contact_root).performClick();
            }
        }
        shadowOf(picker).clickMenuItem(R.id.action_done);
        // Feeds the picker's result code and Intent back to the add screen, as the system would
        // after the picker finishes.
        shadowOf(activity).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        // The picked person's name is shown in the participant field before saving.
        assertEquals("Dana", ((EditText) activity.findViewById(R.id.add_schedule_participant)).getText().toString());
        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_done));

        Realm realm = Realm.getInstance(RealmUtils.scheduleConfig);
        Schedule s = realm.where(Schedule.class).equalTo("mContents", "Fit a dress").findFirst();
        realm.close();
        assertEquals(1, s.getParticipants().size());
        assertEquals(dana.getId(), s.getParticipants().get(0).getId());
    }

    /** Rule: an end before the start is refused with a message and nothing is saved. */
    @Test
    public void endBeforeStartIsRefused() {
        TestEnv.server();
        Calendar day = daysAhead(3);
        AddScheduleActivity activity = addScreen(day);
        // Tapping the end date opens a platform `DatePickerDialog`, which is set to the day before
        // the start and confirmed.
        activity.findViewById(R.id.add_schedule_end_date).performClick();
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar before = (Calendar) day.clone();
        before.add(Calendar.DATE, -1);
        picker.updateDate(before.get(Calendar.YEAR), before.get(Calendar.MONTH), before.get(Calendar.DATE));
        picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the looper runs the date-set callback, so the end date is updated before done is
        // pressed.
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue(shadowOf(activity).clickMenuItem(R.id.action_done));
        // The screen stays open and shows `toast_add_schedule_error_01` in a dialog. The day's
        // list stays empty because nothing was saved.
        assertFalse(activity.isFinishing());
        MaterialDialog error = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.toast_add_schedule_error_01), error.getContentView().getText().toString());
        assertTrue(Schedule.getDailyScheduleList(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DATE)).isEmpty());
    }

    /** Edit: deleting a schedule marks it deleted and drops its alarm. */
    @Test
    public void deleteScheduleDropsItAndItsAlarm() {
        TestEnv.server();
        Calendar day = daysAhead(4);
        Schedule s = saveSchedule(day, "Call back");
        // One notification exists before deletion, so its absence at the end shows that deletion
        // removed it.
        assertEquals(1, notifications(s.getPrimaryKey()).size());
        Intent intent = new Intent(RuntimeEnvironment.application, AddScheduleActivity.class)
                .putExtra("extra_schedule_key", s.getPrimaryKey()).putExtra("extra_mode", 1);
        AddScheduleActivity activity = Robolectric.buildActivity(AddScheduleActivity.class, intent).setup().get();
        assertEquals("Call back", ((EditText) activity.findViewById(R.id.add_schedule_content)).getText().toString());
        activity.findViewById(R.id.add_schedule_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(activity.isFinishing());
        // Deletion sets `deletedAt` on the stored schedule rather than removing it, and runs
        // asynchronously, so both checks poll.
        assertTrue(TestEnv.waitFor(() -> Schedule.fetchByKey(s.getPrimaryKey()).getDeletedAt() != null));
        assertTrue(TestEnv.waitFor(() -> !listed(day, s.getPrimaryKey())));
        assertTrue(notifications(s.getPrimaryKey()).isEmpty());
    }

    /**
     * Depth-first search of a view tree; returns the first `RepeatDialog` found, or null if there
     * is none.
     */
    private static View findRepeat(View v) {
        if (v instanceof RepeatDialog) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = findRepeat(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
