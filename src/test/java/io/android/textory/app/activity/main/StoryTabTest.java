/*
 * Robolectric tests of the main screen's stories tab, the tab at index 1 of the main tab layout.
 * Each test first signs up through StoryFixtures, stores people and stories, builds MainActivity
 * with setup() and selects that tab. It then waits for the list's adapter to reach the expected
 * row count, because the list fills after the tab is shown. Only then does it lay the list out and
 * read rows through rowNames. The field main keeps the current test's activity controller, so the
 * @After method can close the activity even when an assertion failed.
 */
package io.android.textory.app.activity.main;

import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import io.android.textory.R;
import io.android.textory.TestEnv;
import io.android.textory.app.activity.story.StoryListAdapter;
import io.android.textory.app.view.CustomSearchView;
import io.android.textory.data.RealmUtils;
import io.android.textory.model.story.Story;
import io.android.textory.model.story.StoryFixtures;
import io.realm.Realm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StoryTabTest {
    /**
     * Null until a test builds the activity; each test that builds one stores its controller here
     * for closeMain.
     */
    private ActivityController<MainActivity> main;

    /** The main screen is closed as on leaving the app: its stories tab gives up the sync title's notifier. */
    @After
    public void closeMain() {
        // The null check covers a test that fails before it builds the activity. Closing goes
        // through pause, then stop, then destroy, as the lifecycle requires.
        if (main != null) main.pause().stop().destroy();
    }

    /** The stories tab lists the latest story of each person; the search keeps the matching ones. */
    @Test
    public void storiesTabListsLatestStoriesAndSearches() {
        StoryFixtures.signUp();
        Story.createNote(StoryFixtures.savedPerson("p-alice", "Alice", "01011112222"), "lunch order at noon", null, -1);
        Story.createNote(StoryFixtures.savedPerson("p-bob", "Bob", "01033334444"), "call back tomorrow", null, -1);

        MainActivity activity = (main = Robolectric.buildActivity(MainActivity.class).setup()).get();
        TabLayout tabs = activity.findViewById(R.id.main_tab_layout);
        // Index 1 must be the stories tab: the main_story_* views looked up below belong to it.
        tabs.getTabAt(1).select();
        final RecyclerView list = activity.findViewById(R.id.main_story_recycler_view);
        // One row per person: two people with one note each give a count of 2. The null check is
        // needed because the adapter may not be set yet when polling starts.
        assertTrue(TestEnv.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2));
        // measure(0, 0) passes unspecified specs. The layout to 480x2000 is what creates the child
        // rows; without it getChildCount is 0 and rowNames returns "".
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // contains, not equals, because the order of the two rows is not fixed by this test.
        assertTrue(rowNames(list).contains("Alice"));

        CustomSearchView search = activity.findViewById(R.id.main_story_search_view);
        // Submitting "lunch" keeps only Alice's note, so the count is expected to fall from 2 to 1
        // asynchronously.
        search.setQuery("lunch", true);
        assertTrue(TestEnv.waitFor(() -> list.getAdapter().getItemCount() == 1));
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        // With a single row rowNames adds no comma, so the whole string must be exactly "Alice".
        assertEquals("Alice", rowNames(list));
    }

    /** Tapping a person's avatar selects them; tapping it again deselects them. */
    @Test
    public void avatarTapTwiceDeselects() {
        StoryFixtures.signUp();
        Story.createNote(StoryFixtures.savedPerson("p-alice", "Alice", "01011112222"), "lunch order at noon", null, -1);
        MainActivity activity = (main = Robolectric.buildActivity(MainActivity.class).setup()).get();
        ((TabLayout) activity.findViewById(R.id.main_tab_layout)).getTabAt(1).select();
        final RecyclerView list = activity.findViewById(R.id.main_story_recycler_view);
        assertTrue(TestEnv.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1));
        // The same adapter instance is checked after both taps.
        StoryListAdapter adapter = (StoryListAdapter) list.getAdapter();
        // The first pass expects the tap to select row 0 and the second to deselect it. Each pass
        // lays the list out again, so it clicks the row as bound at that moment.
        for (boolean selected : new boolean[]{true, false}) {
            list.measure(0, 0);
            list.layout(0, 0, 480, 2000);
            list.getChildAt(0).findViewById(R.id.story_list_image).performClick();
            assertEquals(selected, adapter.isSelected(0));
        }
    }

    /** After a story sync ("storysync" push) the tab's title is its own, not the sync's word. */
    @Test
    public void storiesTitleAfterASyncIsTheTabsOwn() {
        StoryFixtures.signUp();
        StoryFixtures.savedPerson("p-alice", "Alice", "01011112222");
        // nanoTime makes the content unique, so the query at the wait matches only this test's
        // story and not one stored by an earlier test.
        String words = "added on the web " + System.nanoTime();
        StoryFixtures.webStory(words);
        MainActivity activity = (main = Robolectric.buildActivity(MainActivity.class).setup()).get();
        ((TabLayout) activity.findViewById(R.id.main_tab_layout)).getTabAt(1).select();

        StoryFixtures.storySyncPush();
        // This waits until the pushed sync has written the web story into the story Realm, before
        // the title is checked.
        assertTrue(TestEnv.waitFor(() -> Realm.getInstance(RealmUtils.storyConfig).where(Story.class).equalTo("mContent", words).findFirst() != null));
        // Idling the main looper runs the title updates posted by the sync, so the assertion sees
        // the final title.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(activity.getString(R.string.main_tab_story), activity.getTitle().toString());
    }

    /**
     * Joins the name text of every laid-out row with commas, for example "Alice,Bob". It returns
     * "" when the list has no children.
     */
    private static String rowNames(RecyclerView list) {
        StringBuilder names = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            names.append(names.length() > 0 ? "," : "").append(((TextView) row.findViewById(R.id.story_list_name)).getText());
        }
        return names.toString();
    }
}
