package io.android.textory.app.activity.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import io.android.textory.R;
import io.android.textory.TestEnv;
import io.android.textory.app.activity.person.PersonActivity;
import io.android.textory.app.view.CustomSearchView;
import io.android.textory.model.contact.RawContact;
import io.android.textory.model.contact.RawContactName;
import io.android.textory.model.contact.RawContactPhone;
import io.android.textory.model.person.Person;
import io.android.textory.model.person.PersonManager;
import io.android.textory.util2.ResultCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class PeopleTabTest {

    @Before
    public void setUp() {
        TestEnv.server();
    }

    /**
     * As in a new process (the test JVM keeps the app's singletons between tests): no people sync
     * manager yet; then registers a fresh e-mail account through the app, which signs it in, and
     * starts the settings as the login screen does. The main screen then starts the people sync.
     */
    public static void signUp() {
        stopSync();
        TestEnv.freshProcess();
        io.android.textory.app.activity.settings.SettingsTestSupport.signUp();
    }

    /** Stops the people sync a signed-up test left running: its next download would store that account's people here. */
    public static void stopSync() {
        try {
            // a sync run or upload of the last test still under way would, once done, download with no session (a 401 logs out)
            final java.lang.reflect.Field gate = io.android.textory.model.person.PersonSyncManager.class.getDeclaredField("completeUploadingPeople");
            final java.lang.reflect.Field counter = io.android.textory.model.person.PersonSyncManager.class.getDeclaredField("mSyncCounter");
            java.lang.reflect.Field f = io.android.textory.model.person.PersonSyncManager.class.getDeclaredField("sInstance");
            gate.setAccessible(true);
            counter.setAccessible(true);
            f.setAccessible(true);
            final Object old = f.get(null);
            TestEnv.waitFor(() -> (Boolean) gate.get(null) && (old == null || counter.getInt(old) == 0));
            if (old != null) ((io.android.textory.model.person.PersonSyncManager) old).stop();
            f.set(null, null);
            Object[][] initial = {{"completeUploadingPeople", true}, {"lastUpdatedCompleteUploadingPeople", null},
                    {"SET_UPDATE_PERSON", false}, {"SET_ADD_PERSON", false}};
            for (Object[] v : initial) {
                f = io.android.textory.model.person.PersonSyncManager.class.getDeclaredField((String) v[0]);
                f.setAccessible(true);
                f.set(null, v[1]);
            }
            io.android.textory.model.person.PersonSyncManager.truncate();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Waits until the people sync has had no run or request under way for a second: an answer it
     * asked for before a test's change (a people download) would overwrite that change.
     */
    public static void awaitQuietSync() {
        final long[] since = {Long.MAX_VALUE};
        assertTrue(TestEnv.waitFor(() -> {
            java.lang.reflect.Field counter = io.android.textory.model.person.PersonSyncManager.class.getDeclaredField("mSyncCounter");
            counter.setAccessible(true);
            since[0] = counter.getInt(io.android.textory.model.person.PersonSyncManager.getInstance()) > 0
                    ? Long.MAX_VALUE : Math.min(since[0], System.currentTimeMillis());
            return System.currentTimeMillis() - since[0] > 1000;
        }));
    }

    /** Saves a person through PersonManager, as the add screen does, and waits for the write. */
    public static Person save(String given, String number, boolean favorite) {
        RawContact raw = new RawContact(number.hashCode());
        raw.setName(new RawContactName(raw.getId(), given, null, null, null, null, null, null, null, null));
        raw.addPhone(new RawContactPhone(raw.getId(), 2, "", number, null, true));
        Person person = Person.create(raw);
        person.setFavorite(favorite);
        final AtomicInteger done = new AtomicInteger();
        PersonManager.getInstance().setPerson(person, new ResultCallback() {
            @Override
            public Object call() {
                done.incrementAndGet();
                return null;
            }
        });
        assertTrue(TestEnv.waitFor(() -> done.get() == 1));
        return person;
    }

    private static List<String> rowTexts(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 20000);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView t = row.findViewById(R.id.person_section_title);
            if (t == null) t = row.findViewById(R.id.contact_name);
            out.add(t.getText().toString());
        }
        return out;
    }

    /** Favourites first, then "All N" and everyone; search narrows; a tap opens the person. */
    @Test
    public void peopleTabListsFavouritesAllSearchAndOpensPerson() {
        save("Alice", "01011112222", true);
        save("Bob", "01033334444", false);
        save("Carol", "01055556666", false);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainPeopleFragment tab = (MainPeopleFragment) activity.getSupportFragmentManager().findFragmentByTag("people");
        RecyclerView list = tab.getView().findViewById(R.id.main_people_recycler_view);
        List<String> rows = rowTexts(list);
        assertEquals("[Favourites 1, Alice, All 3, Alice, Bob, Carol]", rows.toString());
        assertEquals("People (3)", activity.getTitle().toString());

        CustomSearchView search = tab.getView().findViewById(R.id.main_people_search_view);
        search.setQuery("car", true);
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("[All 1, Carol]", rowTexts(list).toString());

        list.getChildAt(1).findViewById(R.id.contact_root).performClick();
        assertEquals(PersonActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** A tab built while the account has no one lists the people and the favourite added then. */
    @Test
    public void tabBuiltEmptyListsPeopleAddedLater() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        MainPeopleFragment tab = (MainPeopleFragment) activity.getSupportFragmentManager().findFragmentByTag("people");
        RecyclerView list = tab.getView().findViewById(R.id.main_people_recycler_view);
        save("Alice", "01011112222", true);
        save("Bob", "01033334444", false);
        assertTrue(TestEnv.waitFor(() -> rowTexts(list).toString().equals("[Favourites 1, Alice, All 2, Alice, Bob]")));
        assertEquals("People (2)", activity.getTitle().toString());
    }

    /** The tab's menu opens contact management and the tags. */
    @Test
    public void menuOpensContactManagementAndTags() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_manage_contact);
        assertEquals(io.android.textory.app.activity.contact.ManageContactActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        Shadows.shadowOf(activity).clickMenuItem(R.id.action_tags);
        assertEquals(io.android.textory.app.activity.tag.TagActivity.class.getName(),
                Shadows.shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Touching a letter of the A-Z index brings that letter's first person to the top (two favourites above). */
    @Test
    public void indexLetterScrollsToItsSection() {
        save("Alice", "01011112222", true);
        save("Bob", "01033334444", true);
        for (String name : new String[]{"Carol", "Dave", "Erin", "Frank", "Gina", "Hank", "Ivy", "Jack", "Kim", "Leo"}) {
            save(name, "0107777" + Math.abs(name.hashCode() % 10000), false);
        }
        // the index lists the people already on the server
        signUp();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(TestEnv.waitFor(() -> Person.getNeedCreateCount() == 0));
        MainPeopleFragment tab = (MainPeopleFragment) activity.getSupportFragmentManager().findFragmentByTag("people");
        RecyclerView list = tab.getView().findViewById(R.id.main_people_recycler_view);
        View indexBar = tab.getView().findViewById(R.id.main_people_index_bar);
        assertTrue(TestEnv.waitFor(() -> {
            java.lang.reflect.Field f = indexBar.getClass().getDeclaredField("letters");
            f.setAccessible(true);
            return ((List<?>) f.get(indexBar)).size() == 13;
        }));
        assertEquals(View.VISIBLE, indexBar.getVisibility());
        // entries: top, A..L (13); touch the middle of "D"
        float y = indexBar.getHeight() * (4.5f / 13);
        indexBar.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, indexBar.getWidth() / 2f, y, 0));
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
        TextView first = list.getChildAt(0).findViewById(R.id.contact_name);
        assertEquals("Dave", first.getText().toString());
    }
}
