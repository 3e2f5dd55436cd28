/*
 * Tests importing the phone's contacts into the app's people. setUp starts the server, calls
 * PhoneContactsProvider.install() so that the test's add and group calls supply the contacts the
 * screen reads, and grants READ_CONTACTS. openImport reaches PhoneContactActivity through the
 * manage screen as a user would, and selectAllAndAdd ticks every entry on the all-contacts page
 * and presses add. tearDown clears static flags on PersonSyncManager and PersonManager, so a value
 * set in one test does not carry into the next.
 */
package io.android.textory.app.activity.contact;

import android.Manifest;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import io.android.textory.R;
import io.android.textory.TestEnv;
import io.android.textory.app.activity.main.PeopleTabTest;
import io.android.textory.model.contact.PhoneContactsProvider;
import io.android.textory.model.contact.RawContactGroup;
import io.android.textory.model.person.Person;
import io.android.textory.model.person.PersonManager;
import io.android.textory.model.person.PersonSyncManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Import people from the phone's contacts, skipping duplicates and bad numbers, keeping groups as tags. */
@RunWith(RobolectricTestRunner.class)
public class PhoneContactImportTest {

    @Before
    public void setUp() {
        TestEnv.server();
        PhoneContactsProvider.install();
        shadowOf(RuntimeEnvironment.application).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    @After
    public void tearDown() {
        // These flags are static; the second test asserts SET_ADD_PERSON is false, which relies on
        // this reset.
        PersonSyncManager.SET_ADD_PERSON = false;
        PersonManager.SET_PERSON = false;
    }

    /** Opens the import screen from the manage screen, as the user does, and waits for the phone's contacts. */
    private static PhoneContactActivity openImport() {
        ManageContactActivity manage = Robolectric.buildActivity(ManageContactActivity.class).setup().get();
        manage.findViewById(R.id.manage_contact_add_from_contact).performClick();
        Intent intent = shadowOf(manage).getNextStartedActivity();
        assertEquals(PhoneContactActivity.class.getName(), intent.getComponent().getClassName());
        PhoneContactActivity activity = Robolectric.buildActivity(PhoneContactActivity.class, intent).setup().get();
        // Ready once contacts are grouped by account and the latest dialog exists but is no longer
        // showing; ticking before then could act on an empty list.
        assertTrue(TestEnv.waitFor(() -> activity.rawContactsByAccount.size() > 0 && ShadowDialog.getLatestDialog() != null
                && !ShadowDialog.getLatestDialog().isShowing()));
        return activity;
    }

    /** The "all contacts" page: tick everything and press add. */
    private static void selectAllAndAdd(PhoneContactActivity activity) {
        // The pager's fragment is found by the tag made from the pager id and the item id of page
        // 1, the all-contacts page.
        Fragment all = activity.getSupportFragmentManager().findFragmentByTag(
                activity.pagerAdapter.makeFragmentTag(activity.pager.getId(), activity.pagerAdapter.getItemId(1)));
        View selectAll = all.getView().findViewById(R.id.phone_contact_search_select_all);
        selectAll.performClick();
        shadowOf(activity).clickMenuItem(R.id.action_add_contact);
    }

    private static List<String> tags(Person p) {
        List<String> out = new ArrayList<>();
        // Each contact group comes back as a group entry whose title serves as the tag.
        for (RawContactGroup g : p.getRawContact().getGroupList()) out.add(g.getGroupTitle());
        return out;
    }

    @Test
    public void importSkipsDuplicatesAndInvalidAndKeepsGroups() {
        PeopleTabTest.save("Alice", "01011112222", false);
        // The group's id is passed to the one contact that should arrive tagged "Family".
        long family = PhoneContactsProvider.group("Family");
        PhoneContactsProvider.add("Alice", "010-1111-2222", null);          // already a person
        PhoneContactsProvider.add("Dan", "010-7777-8888", null, family);
        PhoneContactsProvider.add("Eve", "01099990000", "eve@example.com");
        PhoneContactsProvider.add("Evie", "010-9999-0000", null);           // Eve's number again
        PhoneContactsProvider.add("Nobody", "12", null);                    // not a phone number

        PhoneContactActivity activity = openImport();
        selectAllAndAdd(activity);
        // Of the five contacts, two are new, two repeat a number that is already present (the
        // saved person, and the second spelling of the third contact's number) and one is not a
        // phone number; the dialog text must match the resource filled with these counts.
        String summary = String.format(Locale.getDefault(), activity.getString(R.string.content_dialog_contact_add), "2", "1", "2");
        assertTrue(TestEnv.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog
                && ((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView() != null
                && summary.equals(((MaterialDialog) ShadowDialog.getLatestDialog()).getContentView().getText().toString())));
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // Confirming the summary dialog closes the import screen.
        assertTrue(activity.isFinishing());

        // Persons are saved asynchronously, so the test waits for both new numbers.
        assertTrue(TestEnv.waitFor(() -> Person.searchPhoneNumber("01077778888") != null && Person.searchPhoneNumber("01099990000") != null));
        Person dan = Person.searchPhoneNumber("01077778888");
        assertEquals("Dan", dan.getDisplayName());
        assertEquals("[Family]", tags(dan).toString());
        assertEquals("Eve", Person.searchPhoneNumber("01099990000").getDisplayName());
        // A count of one for each repeated number shows that neither duplicate created a second
        // person.
        assertEquals(1, Person.countPersonByPhoneNumber("01011112222"));
        assertEquals(1, Person.countPersonByPhoneNumber("01099990000"));
        // The two-digit entry is rejected as a number and never becomes a person.
        assertTrue(Person.searchPhoneNumber("12") == null);
    }

    /** Nothing ticked: the add is refused with a prompt and nothing starts. */
    @Test
    public void addWithNothingSelectedAsksToSelect() {
        PhoneContactsProvider.add("Dan", "010-7777-8888", null);
        PhoneContactActivity activity = openImport();
        // With nothing ticked, add shows the select prompt and must not set the add flag.
        shadowOf(activity).clickMenuItem(R.id.action_add_contact);
        assertEquals(activity.getString(R.string.select_contact), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertTrue(!PersonSyncManager.SET_ADD_PERSON);
        assertNotNull(activity);
    }
}
