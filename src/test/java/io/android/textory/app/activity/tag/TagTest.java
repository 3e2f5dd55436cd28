/*
 * Tests tags across the screens that show and change them. setUp creates the tags VIP (priority 1)
 * and Friends (priority 2) and saves three people: Alice without a tag, Bob and Carol in VIP.
 * texts lays a RecyclerView out large enough to bind every row and reads row text in order, and
 * tagTitles reads a person's tags sorted, so assertions compare plain strings. The last two tests
 * sign up, let the people sync run and read the server's /v1.3/tags answer. tearDown stops the
 * sync and resets the process so nothing crosses into the next test.
 */
package io.android.textory.app.activity.tag;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import io.android.textory.R;
import io.android.textory.TestEnv;
import io.android.textory.app.activity.main.MainActivity;
import io.android.textory.app.activity.person.PersonActivity;
import io.android.textory.app.activity.settings.TagSettingActivity;
import io.android.textory.model.contact.RawContactGroup;
import io.android.textory.model.person.Person;
import io.android.textory.model.person.PersonControls;
import io.android.textory.model.person.PersonManager;

import static io.android.textory.app.activity.person.SelectPersonTest.save;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Tags: browse tags and their members, edit a person's tags, and the tag settings. */
@RunWith(RobolectricTestRunner.class)
public class TagTest {
    /**
     * Kept from setUp for tests that read their tags later; Carol is only reached through the
     * lists.
     */
    private Person alice;
    private Person bob;

    @Before
    public void setUp() {
        // The server comes first, then the people sync is stopped so it cannot change the tags and
        // people made below.
        TestEnv.server();
        io.android.textory.app.activity.main.PeopleTabTest.stopSync();
        RawContactGroup vip = RawContactGroup.create(null, "VIP");
        // Tag lists follow priority: VIP at 1 comes before Friends at 2, the start order
        // tagSettingsAddRenameDeleteReorder expects.
        vip.setPriority(1);
        RawContactGroup.updateTag(vip);
        RawContactGroup friends = RawContactGroup.create(null, "Friends");
        friends.setPriority(2);
        RawContactGroup.updateTag(friends);
        // Alice gets no tag, while Bob and Carol go into VIP, so VIP has two members and Friends
        // none.
        alice = save("Alice", "01011112222", null, true);
        bob = save("Bob", "01033334444", vip, true);
        save("Carol", "01055556666", vip, true);
    }

    /** A sync a test started ends with it: its download, stored once the next test's data is fresh, would land there. */
    @After
    public void tearDown() {
        io.android.textory.app.activity.main.PeopleTabTest.stopSync();
        TestEnv.freshProcess();
        // Waits until PersonManager.SET_PERSON is false, so no person write left by this test is
        // still running when the next one starts.
        TestEnv.waitFor(() -> !PersonManager.SET_PERSON);
    }

    private static List<String> texts(RecyclerView list, int... ids) {
        // Exact specs of 1080 by 5000 and a matching layout give room for every row, so each row
        // is bound and becomes a child.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 5000);
        List<String> out = new ArrayList<>();
        // Children are read in order and, within a row, the ids in the order given. A row lacking
        // an id adds nothing for it, so tag rows give titles and person rows give names.
        for (int i = 0; i < list.getChildCount(); i++) {
            for (int id : ids) {
                TextView t = list.getChildAt(i).findViewById(id);
                if (t != null) out.add(t.getText().toString());
            }
        }
        return out;
    }

    private static List<String> tagTitles(Person p) {
        List<String> titles = new ArrayList<>();
        // Reads the cached person rather than p itself, so tags changed after p was saved are
        // seen.
        for (RawContactGroup g : PersonManager.getInstance().getPersonCache(p.getId()).getRawContact().getGroupList()) {
            titles.add(g.getGroupTitle());
        }
        // Sorted so comparisons don't depend on storage order; Bob with three tags reads [Friends,
        // Gold, VIP].
        Collections.sort(titles);
        return titles;
    }

    /** TagActivity lists each tag with its member count; opening a tag shows its people; a tap opens one. */
    @Test
    public void tagScreenListsTagsAndMembers() {
        TagActivity activity = Robolectric.buildActivity(TagActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.tag_recycler_view);
        // A tag row's title carries its member count: VIP holds Bob and Carol, Friends nobody.
        List<String> rows = texts(list, R.id.contact_group_title, R.id.contact_name);
        assertTrue(rows.toString(), rows.contains("VIP (2)") && rows.contains("Friends (0)"));
        // If Bob is not listed, VIP's members are folded away; a tap on the VIP row opens them,
        // and the rows are read again.
        if (!rows.contains("Bob")) {
            list.getChildAt(rows.indexOf("VIP (2)")).performClick();
            rows = texts(list, R.id.contact_group_title, R.id.contact_name);
        }
        // VIP's members follow its row directly, Bob then Carol, and Alice, who has no tag,
        // appears nowhere.
        assertEquals(rows.toString(), "Bob", rows.get(rows.indexOf("VIP (2)") + 1));
        assertEquals("Carol", rows.get(rows.indexOf("VIP (2)") + 2));
        assertTrue(!rows.contains("Alice"));

        // A tap on Bob's row opens PersonActivity, and the tag setting menu item opens
        // TagSettingActivity.
        list.getChildAt(rows.indexOf("Bob")).findViewById(R.id.contact_root).performClick();
        assertEquals(PersonActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        shadowOf(activity).clickMenuItem(R.id.action_tag_setting);
        assertEquals(TagSettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Once the last tag is deleted in tag settings, the Tags screen opens and lists none. */
    @Test
    public void tagScreenWithNoTagsListsNone() {
        RecyclerView settings = Robolectric.buildActivity(TagSettingActivity.class).setup().get().findViewById(R.id.tag_setting_recycler_view);
        // Without an item animator, deleted rows leave at once, so the loop sees the true count.
        settings.setItemAnimator(null);
        // Deletes the first row and confirms, repeating until no titles remain; both tags from
        // setUp go this way.
        while (!texts(settings, R.id.contact_group_title).isEmpty()) {
            settings.getChildAt(0).findViewById(R.id.tag_setting_delete).performClick();
            ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        }
        TagActivity activity = Robolectric.buildActivity(TagActivity.class).setup().get();
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.tag_recycler_view)).getAdapter().getItemCount());
    }

    /** TagEditDialog for one person: tick Friends and type a new tag; done adds both and keeps VIP. */
    @Test
    public void editPersonsTags() {
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArrayList<Person> one = new ArrayList<>();
        // The cached Bob is passed, the same object the person list holds.
        one.add(PersonManager.getInstance().getPersonCache(bob.getId()));
        PersonControls.addTag(host, one, null);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        RecyclerView list = dialog.getCustomView().findViewById(R.id.tag_recycler_view);
        // The dialog's list is laid out so its checkbox rows exist.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 3000);
        for (int i = 0; i < list.getChildCount(); i++) {
            CheckBox box = list.getChildAt(i).findViewById(R.id.tag_multi_user_check_box);
            // Only the Friends box is ticked, after checking that it started unticked; VIP is left
            // as it was.
            if (box.getText().toString().equals("Friends")) {
                assertTrue(!box.isChecked());
                box.performClick();
            }
        }
        ((EditText) dialog.getCustomView().findViewById(R.id.tag_edit_text)).setText("Gold");
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        // Waits for the change to reach Bob: Friends and Gold added, VIP kept, sorted as [Friends,
        // Gold, VIP]. Gold must also now exist as a tag.
        assertTrue(TestEnv.waitFor(() -> tagTitles(bob).toString().equals("[Friends, Gold, VIP]")));
        assertTrue(RawContactGroup.fetchByTagName("Gold") != null);
    }

    /** TagEditDialog for three people: done with no change gives no one a tag the others hold. */
    @Test
    public void doneWithoutChangeKeepsTags() {
        MainActivity host = Robolectric.buildActivity(MainActivity.class).setup().get();
        ArrayList<Person> all = new ArrayList<>();
        // All three people from setUp, each read from the cache.
        for (Person p : PersonManager.getInstance().getPersonListCache()) all.add(PersonManager.getInstance().getPersonCache(p.getId()));
        assertEquals(3, all.size());
        PersonControls.addTag(host, all, null);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("[]", tagTitles(alice).toString());
        assertEquals("[VIP]", tagTitles(bob).toString());
    }

    /** Tag settings: add (a duplicate is refused), rename, delete, and a drag reorder stored on leaving. */
    @Test
    public void tagSettingsAddRenameDeleteReorder() {
        ActivityController<TagSettingActivity> controller = Robolectric.buildActivity(TagSettingActivity.class).setup();
        TagSettingActivity activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.tag_setting_recycler_view);
        list.setItemAnimator(null); // rows leaving by animation would still count as children
        // Start order is VIP before Friends, each shown with its member count.
        assertEquals("[VIP (2), Friends (0)]", texts(list, R.id.contact_group_title).toString());

        // Adds Gold, then VIP again; the second is a duplicate and must be refused with
        // toast_tag_already_exists.
        for (String title : new String[]{"Gold", "VIP"}) {
            activity.findViewById(R.id.tag_setting_add_button).performClick();
            MaterialDialog add = (MaterialDialog) ShadowDialog.getLatestDialog();
            add.getInputEditText().setText(title);
            add.getActionButton(DialogAction.POSITIVE).performClick();
        }
        assertEquals(activity.getString(R.string.toast_tag_already_exists), ShadowToast.getTextOfLatestToast());
        // Only Gold was added, placed last with no members.
        assertEquals("[VIP (2), Friends (0), Gold (0)]", texts(list, R.id.contact_group_title).toString());

        // rename Friends to Family
        list.getChildAt(1).findViewById(R.id.tag_setting_edit).performClick();
        MaterialDialog rename = (MaterialDialog) ShadowDialog.getLatestDialog();
        // The rename dialog opens with the current title filled in.
        assertEquals("Friends", rename.getInputEditText().getText().toString());
        rename.getInputEditText().setText("Family");
        rename.getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("[VIP (2), Family (0), Gold (0)]", texts(list, R.id.contact_group_title).toString());

        // delete Gold after confirming
        list.getChildAt(2).findViewById(R.id.tag_setting_delete).performClick();
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("[VIP (2), Family (0)]", texts(list, R.id.contact_group_title).toString());

        // the drag handle's move, as the touch helper reports it: Family above VIP
        ((io.android.textory.app.activity.settings.TagSettingAdapter) list.getAdapter()).onItemMove(1, 0);
        // Pausing, stopping and finishing the screen is the leaving step after which the new order
        // must be stored.
        controller.pause().stop();
        activity.finish();

        List<String> stored = new ArrayList<>();
        // Tags read back by priority: Family first, VIP next, and Gold gone.
        for (RawContactGroup g : RawContactGroup.fetchTagList(io.android.textory.app.activity.tag.SortOrder.PRIORITY)) {
            stored.add(g.getGroupTitle());
        }
        assertEquals("[Family, VIP]", stored.toString());
        // No Gold tag with a null deletion time remains.
        assertTrue(RawContactGroup.fetchByTagNameIsNullDeletedAt("Gold") == null);
    }

    /** A tag whose title holds a double quote, added in tag settings, is stored on the server. */
    @Test
    public void tagWithQuoteReachesServer() {
        // The title holds double quotes, which must survive the trip to the server, or the wait in
        // addSyncedTag fails.
        addSyncedTag("The \"Gold\" club");
    }

    /** Signs up, starts the people sync, adds the tag in tag settings and waits until the server has given it an id. */
    private static TagSettingActivity addSyncedTag(String title) {
        // Sign-up comes from PeopleTabTest; the sync needs a real account to reach the server.
        io.android.textory.app.activity.main.PeopleTabTest.signUp();
        Robolectric.buildActivity(MainActivity.class).setup();   // the main screen starts the people sync
        TagSettingActivity activity = Robolectric.buildActivity(TagSettingActivity.class).setup().get();
        activity.findViewById(R.id.tag_setting_add_button).performClick();
        MaterialDialog add = (MaterialDialog) ShadowDialog.getLatestDialog();
        add.getInputEditText().setText(title);
        add.getActionButton(DialogAction.POSITIVE).performClick();
        // The lookup uses the exact title, quotes included.
        assertTrue(TestEnv.waitFor(() -> RawContactGroup.fetchByTagName(title).getGroupId() != null));
        return activity;
    }

    /** A tag added in tag settings and renamed there once the sync has stored it is one tag, renamed, on the server. */
    @Test
    public void tagAddedThenRenamedIsOneTagOnServer() {
        TagSettingActivity activity = addSyncedTag("Gold");

        RecyclerView list = activity.findViewById(R.id.tag_setting_recycler_view);
        // Finds Gold's row by its title and count, Gold (0), and taps that row's edit button.
        list.getChildAt(texts(list, R.id.contact_group_title).indexOf("Gold (0)")).findViewById(R.id.tag_setting_edit).performClick();
        MaterialDialog rename = (MaterialDialog) ShadowDialog.getLatestDialog();
        rename.getInputEditText().setText("Platinum");
        rename.getActionButton(DialogAction.POSITIVE).performClick();
        // Re-reads the server's tag list until the live tags named Gold or Platinum come to
        // exactly [Platinum]. A Gold still alive, or a second Platinum, keeps it waiting.
        assertTrue(TestEnv.waitFor(() -> {
            List<String> names = new ArrayList<>();
            for (com.google.gson.JsonElement e : io.android.textory.app.activity.settings.SettingsTestSupport.get("/v1.3/tags").getAsJsonArray("data")) {
                com.google.gson.JsonObject t = e.getAsJsonObject();
                String name = t.get("tagName").getAsString();
                // A tag counts as live only when deletedAt is absent or JSON null.
                if ((!t.has("deletedAt") || t.get("deletedAt").isJsonNull()) && (name.equals("Gold") || name.equals("Platinum"))) names.add(name);
            }
            return names.toString().equals("[Platinum]");
        }));
    }
}
