/*
 * Robolectric tests for the person picker and the opt-in picker. Each test first seeds three
 * people: Alice with no tag and opt-in on, Bob in the VIP tag with opt-in off, and Carol in VIP
 * with opt-in on. Each test opens a picker from the Intent that a click on a ManageContactActivity
 * row starts, so the picker gets the same extras the app gives it. The test then ticks rows and
 * presses done. Results are read from the static fields `selectedPeople` and `selectedList` on the
 * picker classes, not from the result Intent.
 */
package io.android.textory.app.activity.person;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicBoolean;

import io.android.textory.R;
import io.android.textory.TestEnv;
import io.android.textory.app.activity.contact.ManageContactActivity;
import io.android.textory.model.contact.RawContact;
import io.android.textory.model.contact.RawContactGroup;
import io.android.textory.model.contact.RawContactName;
import io.android.textory.model.contact.RawContactPhone;
import io.android.textory.model.person.Person;
import io.android.textory.model.person.PersonManager;
import io.android.textory.model.person.Sms;
import io.android.textory.util2.ResultCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The person picker (all people, by tag) and the opt-in picker, as ManageContactActivity starts them. */
@RunWith(RobolectricTestRunner.class)
public class SelectPersonTest {
    /**
     * Set by `setUp` before every test and used only for their ids, which the pickers' result
     * lists are compared against.
     */
    private Person alice;
    private Person bob;
    private Person carol;

    @Before
    public void setUp() {
        TestEnv.server();
        // The tag is created and stored through `updateTag` before any person is added to it, so
        // Bob and Carol can reference a stored tag.
        RawContactGroup vip = RawContactGroup.create(null, "VIP");
        RawContactGroup.updateTag(vip);
        // Bob and Carol make up the VIP tag, and Bob is the only one with opt-in off; the expected
        // results in the tests rest on this split.
        alice = save("Alice", "01011112222", null, true);
        bob = save("Bob", "01033334444", vip, false);
        carol = save("Carol", "01055556666", vip, true);
    }

    /** A person (in the tag when given; optIn false puts them in the "optin" picker's list). */
    public static Person save(String given, String number, RawContactGroup tag, boolean optIn) {
        // The contact id comes from the number's hash, so the same number always gives the same
        // id.
        RawContact raw = new RawContact(number.hashCode());
        raw.setName(new RawContactName(raw.getId(), given, null, null, null, null, null, null, null, null));
        raw.addPhone(new RawContactPhone(raw.getId(), 2, "", number, null, true));
        if (tag != null) raw.addGroup(tag);
        Person person = Person.create(raw);
        person.setOptInfo(new Sms(optIn));
        // `setPerson` reports completion through the callback; the flag is polled below so the
        // person is stored before any picker reads the list.
        AtomicBoolean done = new AtomicBoolean();
        PersonManager.getInstance().setPerson(person, new ResultCallback() {
            @Override
            public Object call() {
                done.set(true);
                return null;
            }
        });
        // The test fails here if `waitFor` returns false, so no test runs with a partly seeded
        // store.
        assertTrue(TestEnv.waitFor(done::get));
        return person;
    }

    /** Clicks a row of the manage screen and returns the picker Intent it starts. */
    private static Intent pickerFrom(int row) {
        // `setup()` takes the activity through create, start and resume, so its rows exist and are
        // clickable.
        ManageContactActivity manage = Robolectric.buildActivity(ManageContactActivity.class).setup().get();
        manage.findViewById(row).performClick();
        // `getNextStartedActivity` hands back the Intent the click started instead of launching
        // it; null means the row started nothing.
        Intent intent = shadowOf(manage).getNextStartedActivity();
        assertNotNull(intent);
        return intent;
    }

    /**
     * Measures and lays out the list at a fixed 1080×5000 size. A RecyclerView has no child views
     * until layout, and the tall height lets every row of this small list get a view.
     */
    private static View lay(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        return list;
    }

    /** The row showing this name (a person row's name or a tag group's title). */
    private static View row(RecyclerView list, String text) {
        // Lays the list out again first, so the rows reflect the adapter's current data.
        lay(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View r = list.getChildAt(i);
            // Person rows and tag group rows show their text in different views, so both ids are
            // tried; `startsWith` lets a row with extra text after the name still match.
            for (int id : new int[]{R.id.contact_name, R.id.contact_group_title}) {
                TextView t = r.findViewById(id);
                if (t != null && t.getText().toString().startsWith(text)) return r;
            }
        }
        // Failing with the searched text makes a missing row clear in the test report.
        throw new AssertionError("no row " + text);
    }

    /** All tab: two people ticked, done returns RESULT_OK with their ids; nothing ticked is refused. */
    @Test
    public void pickFromAllReturnsTickedPeople() {
        // The CSV export row is the entry point used to reach the all-people picker.
        Intent intent = pickerFrom(R.id.manage_contact_export_csv);
        assertEquals(SelectPersonActivity.class.getName(), intent.getComponent().getClassName());
        SelectPersonActivity picker = Robolectric.buildActivity(SelectPersonActivity.class, intent).setup().get();

        // Pressing done with nothing ticked must show the `select_contact` toast and leave the
        // picker open.
        shadowOf(picker).clickMenuItem(R.id.action_done);
        assertEquals(picker.getString(R.string.select_contact), ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());

        RecyclerView list = picker.findViewById(R.id.select_person_recycler_view);
        // Tapping a row's root view ticks that person.
        row(list, "Alice").findViewById(R.id.contact_root).performClick();
        row(list, "Carol").findViewById(R.id.contact_root).performClick();
        shadowOf(picker).clickMenuItem(R.id.action_done);
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The list is compared in order, so the result must hold Alice then Carol, the order in
        // which they were ticked and listed.
        assertEquals(Arrays.asList(alice.getId(), carol.getId()), SelectPersonActivity.selectedPeople);
    }

    /** Tag tab: ticking the tag picks its members only. */
    @Test
    public void pickByTagReturnsTheTagsMembers() {
        SelectPersonActivity picker = Robolectric.buildActivity(SelectPersonActivity.class,
                pickerFrom(R.id.manage_contact_export_csv)).setup().get();
        ((ViewPager) picker.findViewById(R.id.select_person_view_pager)).setCurrentItem(1);
        // Idling the main looper runs the queued work of the page change, so the tag page's list
        // is in place before it is searched.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView list = picker.findViewById(R.id.select_person_tag_recycler_view);
        CheckBox box = row(list, "VIP").findViewById(R.id.contact_group_check_box);
        box.performClick();
        shadowOf(picker).clickMenuItem(R.id.action_done);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // A size of 2 together with `containsAll` means exactly Bob and Carol, in any order; Alice
        // is left out because she has no tag.
        assertEquals(2, SelectPersonActivity.selectedPeople.size());
        assertTrue(SelectPersonActivity.selectedPeople.containsAll(Arrays.asList(bob.getId(), carol.getId())));
    }

    /** Opt-in picker: lists only people whose opt-in is off; the pick comes back as selectedList. */
    @Test
    public void optinPickerListsOnlyOptedOutPeople() {
        // The opt-in setting row opens a different picker class from the CSV row.
        Intent intent = pickerFrom(R.id.manage_contact_setting_optin);
        assertEquals(SelectOptinPersonActivity.class.getName(), intent.getComponent().getClassName());
        SelectOptinPersonActivity picker = Robolectric.buildActivity(SelectOptinPersonActivity.class, intent).setup().get();
        RecyclerView list = picker.findViewById(R.id.select_person_recycler_view);
        lay(list);
        // Joins every visible name with a trailing space. With Alice and Carol opted in, the only
        // expected text is "Bob ".
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.contact_name);
            if (t != null) names.append(t.getText()).append(' ');
        }
        assertEquals("Bob ", names.toString());
        row(list, "Bob").findViewById(R.id.contact_root).performClick();
        shadowOf(picker).clickMenuItem(R.id.action_done);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // This picker's result is read from `selectedList`, not from `selectedPeople`.
        assertEquals(Arrays.asList(bob.getId()), SelectOptinPersonActivity.selectedList);
    }
}
