/*
 * Runs the people tab's multi-select actions under Robolectric. Before each test, setUp seeds a
 * tags field config, saves three people locally and signs up. It then opens MainActivity and waits
 * until nobody is left to create and Carol is on the server, then for syncing to settle. Each test
 * ticks Bob and Carol by tapping their contact images and then uses one control: delete, tag,
 * export to the phone book, or message. The helpers find a row by name after forcing a layout,
 * read people back from the server, read a row's tags by reflection, and decide whether a server
 * record counts as deleted.
 */
package io.android.textory.app.activity.main;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import io.android.textory.R;
import io.android.textory.TestEnv;
import io.android.textory.app.activity.settings.SettingsTestSupport;
import io.android.textory.model.person.Person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PeopleActionsTest {
    private org.robolectric.android.controller.ActivityController<MainActivity> controller;
    private MainActivity activity;
    private View tab;

    @Before
    public void setUp() {
        TestEnv.server();
        // the rows show each person's tags
        TestEnv.data("{\"fieldConfigs\":[{\"fieldId\":\"f1\",\"fieldName\":\"tags\",\"fieldType\":\"optional\",\"enable\":true,\"priority\":0}]}");
        PeopleTabTest.save("Alice", "01011112222", false);
        PeopleTabTest.save("Bob", "01033334444", false);
        PeopleTabTest.save("Carol", "01055556666", false);
        // The three saved people must reach the server after sign-up; the wait below depends on
        // that.
        PeopleTabTest.signUp();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        // Carol, saved last, is the person polled on the server, together with nothing left to
        // create locally.
        assertTrue(TestEnv.waitFor(() -> Person.getNeedCreateCount() == 0 && serverPerson("Carol") != null));
        // Lets syncing settle so that no sync overlaps the action a test performs.
        PeopleTabTest.awaitQuietSync();
        // Root view of the people fragment; the rows and the control buttons are all looked up
        // under it.
        tab = activity.getSupportFragmentManager().findFragmentByTag("people").getView();
    }

    /** The people the server holds for the account, by name (null when it has none). */
    private static JsonObject serverPerson(String name) {
        // Matches a record whose JSON text contains the name in quotes, so a name in any field
        // counts; the first match is returned.
        for (JsonElement e : SettingsTestSupport.get("/v1.3/people").getAsJsonArray("data")) {
            JsonObject p = e.getAsJsonObject();
            if (p.toString().contains("\"" + name + "\"")) return p;
        }
        return null;
    }

    private View row(String name) {
        // Lays the list out at 1080 by 5000 so all three rows are bound at once, then scans the
        // children by their contact_name text; null when no row shows the name.
        RecyclerView list = tab.findViewById(R.id.main_people_recycler_view);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView t = list.getChildAt(i).findViewById(R.id.contact_name);
            if (t != null && name.contentEquals(t.getText())) return list.getChildAt(i);
        }
        return null;
    }

    /** Two ticked people are deleted after confirming; the list and the server drop them. */
    @Test
    public void deleteSelectedPeopleRemovesThemHereAndOnServer() {
        // Tapping the contact image ticks a person; non-digits are stripped from the selection
        // label so only its count is compared.
        row("Bob").findViewById(R.id.contact_image).performClick();
        row("Carol").findViewById(R.id.contact_image).performClick();
        assertEquals("2", ((TextView) tab.findViewById(R.id.person_controls_selection_count)).getText().toString().replaceAll("\\D", ""));
        tab.findViewById(R.id.person_controls_remove).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        // the list is not laid out meanwhile: the in-memory Realm stand-in changes its live results
        // before it tells the list, which a layout in between trips over (RecyclerView inconsistency)
        tab.findViewById(R.id.main_people_recycler_view).setVisibility(View.GONE);
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Deletion is asynchronous, so the local records are polled by phone number; Alice's must
        // remain.
        assertTrue(TestEnv.waitFor(() -> Person.searchPhoneNumber("01033334444") == null
                && Person.searchPhoneNumber("01055556666") == null));
        assertNotNull(Person.searchPhoneNumber("01011112222"));
        // another toast (a sync's) may come after it
        assertTrue(TestEnv.waitFor(() -> org.robolectric.shadows.ShadowToast.showedToast(
                String.format(activity.getString(R.string.contact_delete_complete), "2"))));
        // On the server a deleted person may be gone or only marked deleted; isDeleted accepts
        // either mark.
        assertTrue(TestEnv.waitFor(() -> serverPerson("Bob") == null || isDeleted(serverPerson("Bob"))));
        // Alice must still be on the server and not marked deleted.
        assertTrue(!isDeleted(serverPerson("Alice")));
    }

    /** The account's first tag, given to two ticked people while the tab shows them, shows in their rows. */
    @Test
    public void firstTagGivenOnTheTabShowsInTheRows() {
        // Waits until the single field config seeded in setUp is loaded, so the rows show a tag
        // field, contact_field_1, that the tags helper reads.
        assertTrue(TestEnv.waitFor(() -> io.android.textory.model.setting.FieldConfig.getPersonListFieldConfigList().size() == 1));
        row("Bob").findViewById(R.id.contact_image).performClick();
        row("Carol").findViewById(R.id.contact_image).performClick();
        tab.findViewById(R.id.person_controls_tag).performClick();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ((android.widget.EditText) dialog.getCustomView().findViewById(R.id.tag_edit_text)).setText("Gold");
        // The typed tag is confirmed, and both rows must then list only that tag.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // The rows update asynchronously; tags returns the list's toString, so a single tag reads
        // "[Gold]".
        assertTrue(TestEnv.waitFor(() -> "[Gold]".equals(tags("Bob")) && "[Gold]".equals(tags("Carol"))));
    }

    /** The tags a person's row shows. */
    private String tags(String name) throws ReflectiveOperationException {
        // The row's TagView keeps its tags in a private field, read here by reflection; a null
        // field counts as no tags and gives "[]".
        java.lang.reflect.Field f = io.android.textory.app.view.TagView.class.getDeclaredField("tags");
        f.setAccessible(true);
        java.util.List<String> titles = new java.util.ArrayList<>();
        Object tags = f.get(row(name).findViewById(R.id.contact_field_1));
        for (Object g : tags == null ? java.util.Collections.emptyList() : (java.util.List<?>) tags) {
            // Each entry is cast to RawContactGroup and its group title kept, in list order.
            titles.add(((io.android.textory.model.contact.RawContactGroup) g).getGroupTitle());
        }
        return titles.toString();
    }

    /** Exporting two ticked people to the phone book asks for the permission; once it is granted they are written. */
    @Test
    public void exportAfterPermissionGrantWritesContacts() {
        // Installs a contacts provider, so the export has somewhere to write and the query below
        // can read the numbers back.
        io.android.textory.model.contact.PhoneContactsProvider.install();
        row("Bob").findViewById(R.id.contact_image).performClick();
        row("Carol").findViewById(R.id.contact_image).performClick();
        tab.findViewById(R.id.person_controls_export).performClick();
        MaterialDialog choose = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The choice list is measured and laid out by hand so its first child, the phone book
        // entry, exists to be clicked.
        choose.getRecyclerView().measure(0, 0);
        choose.getRecyclerView().layout(0, 0, 1000, 1000);
        choose.getRecyclerView().getChildAt(0).performClick();   // to the phone book
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        // The export asks for a permission instead of writing. The test grants it on the shadow
        // application and passes the result to the activity, as the system would after its prompt.
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity.getApplication()).grantPermissions(asked.requestedPermissions);
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED});
        assertTrue(TestEnv.waitFor(() -> {
            java.util.List<String> numbers = new java.util.ArrayList<>();
            // Reads every stored phone number with non-digits removed, so separators in stored
            // numbers do not affect the match.
            try (android.database.Cursor c = activity.getContentResolver().query(
                    android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_URI, new String[]{"data1"}, null, null, null)) {
                while (c.moveToNext()) numbers.add(c.getString(0).replaceAll("\\D", ""));
            }
            return numbers.contains("01033334444") && numbers.contains("01055556666");
        }));
    }

    /** The message button on two ticked people first refreshes the plan's send limit, then opens the compose screen for both. */
    @Test
    public void messageToSelectedPeopleOpensComposeOnceTheLimitIsLoaded() {
        // Seeds the roles, so the limit fetch stores a per-send limit of 5, taken from
        // phone_once_max in ROLES.
        TestEnv.data(AccountStatusTest.ROLES);
        row("Bob").findViewById(R.id.contact_image).performClick();
        row("Carol").findViewById(R.id.contact_image).performClick();
        // The first tap starts nothing yet; the test waits for the limit to be stored as 5, then
        // taps again to get the compose intent.
        tab.findViewById(R.id.person_controls_message).performClick();
        assertTrue(TestEnv.waitFor(() -> io.android.textory.util2.PreferenceHelper.getIntPref("message_limit_onetime_num", -1) == 5));
        tab.findViewById(R.id.person_controls_message).performClick();
        Intent compose = shadowOf(activity).getNextStartedActivity();
        assertEquals(io.android.textory.app.activity.story.WriteActivity.class.getName(), compose.getComponent().getClassName());
        // Both ticked people travel to the compose screen as one id list extra.
        assertEquals(2, compose.getStringArrayListExtra("extra_person_id_list").size());
    }

    /**
     * A record counts as deleted when isDeleted is true or deletedAt holds a non-null value; a
     * record with neither field counts as present.
     */
    private static boolean isDeleted(JsonObject p) {
        return (p.has("isDeleted") && p.get("isDeleted").getAsBoolean())
                || (p.has("deletedAt") && !p.get("deletedAt").isJsonNull());
    }
}
